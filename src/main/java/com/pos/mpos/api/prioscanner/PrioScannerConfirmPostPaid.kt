/*
 * Sends a confirm post-paid request through callAPI and passes the JSON reply to an
 * ApiConfirmPostPaidListener. confirmPostPaid stores the listener before it calls callAPI. This
 * instance is both the Volley success callback and the error callback, so the listener must be set
 * before any reply arrives. A later call replaces the listener that is stored.
 */
package com.pos.mpos.api.prioscanner

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.prioscanner.listener.ApiConfirmPostPaidListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal

import org.json.JSONObject

class PrioScannerConfirmPostPaid(private val mContext: Context) : BaseAPI(),
    Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Set only by confirmPostPaid. While it is null, every reply and every Volley error is dropped
     * without notice.
     */
    private var mApiConfirmPostPaidListener: ApiConfirmPostPaidListener? = null

    override fun onErrorResponse(error: VolleyError?) {
        mApiConfirmPostPaidListener?.onVolleyError(error!!)
    }

    override fun onResponse(response: JSONObject?) {

        // The status is checked for success first, then for an authorization error. Only when
        // neither matches does the presence of a message decide the error text. On success, the
        // server's own message goes to onSuccessConfirmPostPaid.
        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
            mApiConfirmPostPaidListener?.let {
                val message = response.getString("message")
                it.onSuccessConfirmPostPaid(message)
            }
        } else if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
            mApiConfirmPostPaidListener?.let {
                val message = response.getString("message")
                it.onAuthorizationError(message)
            }
        } else if (response != null && response.has("message")) {
            mApiConfirmPostPaidListener?.let {
                val message = response.getString("message")
                it.onErrorConfirmPostPaid(message)
            }
        } else {
            // Covers a null reply, or one with no message. The listener still gets an error, with
            // an empty text.
            mApiConfirmPostPaidListener?.onErrorConfirmPostPaid("")
        }
    }

    /**
     * Returns a new empty map, so this class adds no extra headers to the request.
     */
    private fun prepareHeaders(): HashMap<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    fun confirmPostPaid(request: JSONObject, mApiConfirmPostPaidListener: ApiConfirmPostPaidListener) {
        this.mApiConfirmPostPaidListener = mApiConfirmPostPaidListener
        // This instance is passed twice, as the success listener and as the error listener, so the
        // reply reaches onResponse or onErrorResponse above.
        callAPI(mContext, Endpoints.getPrioscannerConfirmPostPaidTickets(), request, this, this, prepareHeaders())
    }
}
