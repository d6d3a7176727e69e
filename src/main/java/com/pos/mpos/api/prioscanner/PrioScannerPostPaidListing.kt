/*
 * Requests the post-paid ticket listing through callAPI and passes the reply to an
 * ApiPostPaidListingListener. getPostPaidListing stores the listener before the call, and this
 * instance receives both Volley callbacks. On success, the whole JSON reply is turned into a
 * PrioScannerTicketListModal with Gson. The other branches pass on only a message string.
 */
package com.pos.mpos.api.prioscanner

import android.content.Context

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.prioscanner.listener.ApiPostPaidListingListener
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal

import org.json.JSONObject

class PrioScannerPostPaidListing(private val mContext: Context) : BaseAPI(),
    Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Set only by getPostPaidListing. While it is null, every reply and every error is dropped.
     */
    private var mApiPostPaidListingListener: ApiPostPaidListingListener? = null

    override fun onErrorResponse(error: VolleyError?) {
        mApiPostPaidListingListener?.onVolleyError(error!!)
    }

    override fun onResponse(response: JSONObject?) {

        // The status is checked for success first, then for an authorization error. If neither
        // matches, the presence of a message decides the error text.
        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
            mApiPostPaidListingListener?.let {
                // The whole reply object is serialized back to text and parsed by Gson. Fields of
                // PrioScannerTicketListModal whose names match the JSON keys get filled.
                val mPostPaidListingmodal =
                    Gson().fromJson(response.toString(), PrioScannerTicketListModal::class.java)
                it.onSuccessListing(mPostPaidListingmodal)
            }
        } else if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
            mApiPostPaidListingListener?.let {
                // optString gives an empty text when the message is absent. The two branches below
                // only reach the listener when a message exists or with an empty text.
                val message = response.optString("message")
                it.onAuthorizationError(message)
            }
        } else if (response != null && response.has("message")) {
            mApiPostPaidListingListener?.let {
                val message = response.getString("message")
                it.onErrorListing(message)
            }
        } else {
            // A null reply, or one without a message, ends here with an empty error text.
            mApiPostPaidListingListener?.onErrorListing("")
        }
    }

    /**
     * Returns a new empty map, so no extra headers are sent by this class.
     */
    private fun prepareHeaders(): HashMap<String, String> {
        val params = HashMap<String, String>()
        return params
    }

    fun getPostPaidListing(request: JSONObject, mApiPostPaidListingListener: ApiPostPaidListingListener) {
        this.mApiPostPaidListingListener = mApiPostPaidListingListener
        // This instance is passed as both the success listener and the error listener.
        callAPI(mContext, Endpoints.getGetPostPaidListingApi(), request, this, this, prepareHeaders())
    }
}
