/*
 * Sends updated guest details to the host app. callUpdateGuestDetailsApi logs the full request
 * body, stores the caller's listeners, then hands the body, the update endpoint and this instance,
 * as both success and error listener, to callAPI. onResponse and onErrorResponse log the reply and
 * forward it unchanged to the stored listeners.
 */
package com.pos.mpos.api.hostapp.activation

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints

import java.util.HashMap

import org.json.JSONObject

/**
 * API call for Host App Update Guest Details  API
 */
class HostAppUpdateGuestDetailsApi : BaseAPI(), Response.ErrorListener,
    Response.Listener<JSONObject> {
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null
    private var context: Context? = null

    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

    fun callUpdateGuestDetailsApi(
        context: Context,
        obj: JSONObject,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        // Logs the whole body at error level before it is sent, so every field the caller put in
        // shows up in the log.
        Log.e("REQUEST*****=",obj.toString())
        this.context = context
        this.responseListener = responseListener
        this.errorListener = errorListener

        callAPI(
            context,
            Endpoints.getHostAppAUpdateGuestDetails(),
            obj,
            this,
            this,
            prepareHeaders()
        )
    }


    /**
     * The !! depends on callUpdateGuestDetailsApi having stored errorListener first.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Log.d("host App error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("host App respones", response.toString())
        responseListener!!.onResponse(response)
    }
}
