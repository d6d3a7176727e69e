/*
 * Requests guest details from the host app endpoint. callGuestDetailsApi keeps the caller's
 * listeners, then passes the Activity, the body, the endpoint and this instance, as both
 * listeners, to callAPI. onResponse and onErrorResponse log the reply and forward it to those
 * stored listeners.
 */
package com.pos.mpos.api.hostapp.activation

import android.app.Activity
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints

import java.util.HashMap

import org.json.JSONObject

class HostAppGuestDetailsApi : BaseAPI(),
    Response.ErrorListener,
    Response.Listener<JSONObject> {
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null
    /**
     * Held as an Activity rather than a Context; callAPI receives the same Activity.
     */
    private var activity: Activity? = null


    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

    fun callGuestDetailsApi(
        activity: Activity,
        obj: JSONObject,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        this.activity = activity
        this.responseListener = responseListener
        this.errorListener = errorListener

        callAPI(
            activity,
            Endpoints.getHostappGuestDetails(),
            obj,
            this,
            this,
            prepareHeaders()
        )
    }


    /**
     * The !! expects callGuestDetailsApi to have stored errorListener before any reply arrives.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Log.d("Host App error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("Host App  respones", response.toString())
        responseListener!!.onResponse(response)
    }
}
