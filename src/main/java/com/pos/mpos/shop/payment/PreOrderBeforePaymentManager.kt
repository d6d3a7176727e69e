/*
 * Sends the current order to a checkout service and, when the service confirms it, starts payment
 * on the current payment terminal. A caller goes through the shared companion instance and calls
 * sendOrderToServer, which stores the caller's state, shows a full-screen wait dialog and starts a
 * background task. The task builds the request JSON off the main thread, then posts it and hands
 * the reply to the payment terminal or shows a toast. Each call overwrites the stored activity,
 * order and listener.
 */
package com.pos.mpos.shop.payment

import android.os.AsyncTask
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest
import com.pos.mpos.shop.payment.model.Order
import com.pos.mpos.utils.ApiHandler
import com.pos.mpos.utils.PaymentTerminalUtil
import com.pos.mpos.widgets.ProgressBarDialog

import org.json.JSONObject

class PreOrderBeforePaymentManager {
    var activity: AppCompatActivity? = null
    var progressBar: ProgressBarDialog? = null
    var paymentListener: OrderStatusListener.PaymentListener? = null
    var prepareRequest: PrePareRequest? = null
    var order: Order? = null

    companion object{
        /**
         * One shared manager, so the fields above always hold the values from the most recent
         * sendOrderToServer call.
         */
        var instance = PreOrderBeforePaymentManager()
    }


    private fun showProgressBar(){
        progressBar = ProgressBarDialog(activity)
        progressBar!!.showLoadingDialogFull("",activity!!.getString(R.string.progress_dialog_please_wait))
    }

    private fun startPrepareRequest(){
        prepareRequest = PrePareRequest(activity!!,progressBar!!,paymentListener!!)
        prepareRequest!!.execute()
    }

    fun sendOrderToServer(activity: AppCompatActivity, order: Order, paymentListener: OrderStatusListener.PaymentListener){
        this.activity = activity
        this.order = order
        this.paymentListener = paymentListener
        // The dialog has to exist before the task starts, because startPrepareRequest passes
        // progressBar with a non-null assertion.
        showProgressBar()
        startPrepareRequest()
    }

    class PrePareRequest(var activity: AppCompatActivity?,var progressBar: ProgressBarDialog,var paymentListener: OrderStatusListener.PaymentListener): AsyncTask<Void,String,String>(){
        override fun doInBackground(vararg params: Void?): String {
            // Runs off the main thread and serialises the order that OrderHandler holds as
            // current, not the order passed to sendOrderToServer.
            return JsonRequest(activity!!).convertDataToJsonRequest(false,OrderHandler.getCurrentOrder().orderId,true)
        }

        /**
         * Runs on the main thread with the JSON string from doInBackground, so the dialog and
         * toasts can be touched from the callbacks.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            ApiHandler(activity!!).provideConfirmOrderApiInstance(false).requestDataCheckout(result,object :Response.Listener<JSONObject>{
                override fun onResponse(response: JSONObject?) {
                    progressBar?.dismissDialog()
                    // A status of 1 counts as confirmed; any other status, or a reply without the
                    // key, falls to the toast.
                    if (response?.has("status")!! && response?.getInt("status") == 1){
                        // The activity must be a SuperActivity for this cast to succeed.
                        PaymentTerminalUtil.getCurrentPaymentTerminal(activity).startPayment(activity as SuperActivity, OrderHandler.getCurrentOrder(), paymentListener)
                    }else{
                        Toast.makeText(activity!!,activity!!.getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show()
                    }

                }
            },object : Response.ErrorListener{
                override fun onErrorResponse(error: VolleyError?) {
                    progressBar?.dismissDialog()
                    Toast.makeText(activity!!,BaseAPI.parseVolleyError(error),Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

}
