/*
 * Sends a deactivate visitor pass request through callAPI and passes the JSON reply to an
 * ApiDeactivatePassListener. deactivatePass stores the listener first, because this instance
 * handles both the Volley success callback and the error callback. A later call replaces the
 * listener. A success reply shows a local string resource rather than the server's message.
 */
package com.pos.mpos.api.prioscanner

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.prioscanner.listener.ApiDeactivatePassListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal

import org.json.JSONObject

class PrioScannerDeactivateUserPass(private val mContext: Context) : BaseAPI(),
    Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Set only by deactivatePass. While it is null, every reply and every Volley error is ignored.
     */
    private var mApiDeactivatePassListener: ApiDeactivatePassListener? = null

    override fun onErrorResponse(error: VolleyError?) {
        mApiDeactivatePassListener?.onVolleyError(error!!)
    }

    override fun onResponse(response: JSONObject?) {

        // The status is checked for success first, then for an authorization error. Any message
        // the server sends with a success status is ignored here.
        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
            mApiDeactivatePassListener?.let {
                // The success text comes from the app's string resources through mContext, not
                // from the reply.
                val message = mContext.getString(R.string.successfully_pass_deactivated)
                it.onSuccessDeactivatePAss(message)
            }
        } else if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
            mApiDeactivatePassListener?.let {
                val message = response.getString("message")
                it.onAuthorizationError(message)
            }
        } else if (response != null && response.has("message")) {
            mApiDeactivatePassListener?.let {
                val message = response.getString("message")
                it.onErrorDeactivatingPass(message)
            }
        } else {
            // A null reply, or one without a message, still reports an error, with an empty text.
            mApiDeactivatePassListener?.onErrorDeactivatingPass("")
        }
    }

    /**
     * Returns a new empty map, so no extra headers are added by this class.
     */
    private fun prepareHeaders(): HashMap<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    fun deactivatePass(request: JSONObject, mApiDeactivatePassListener: ApiDeactivatePassListener) {
        this.mApiDeactivatePassListener = mApiDeactivatePassListener
        // This instance is passed as both the success listener and the error listener.
        callAPI(mContext, Endpoints.getPrioscannerDeactivateVisitorPass(), request, this, this, prepareHeaders())
    }
}
