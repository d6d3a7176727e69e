/*
 * Sends an update of GM booking time slots. callGetGMBookingTimeSlotsUpdate saves the caller's
 * listeners, then gives callAPI the JSON body, the update endpoint and this instance as both
 * listeners. The reply then reaches onResponse or onErrorResponse, which log it and relay it
 * unchanged to whichever listeners the most recent call stored.
 */
package com.pos.mpos.api.gmtimeslotdetails

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints

import java.util.HashMap

import org.json.JSONObject

/**
 * API call for GM booking time slot update
 */
class GMbookingTimeSlotsUpdate : BaseAPI(),
    Response.ErrorListener,
    Response.Listener<JSONObject> {
    /**
     * Shared by every call on this instance, so one instance should carry one update at a time for
     * replies to reach the right caller.
     */
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null
    private var context: Context? = null

    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

    fun callGetGMBookingTimeSlotsUpdate(
        context: Context,
        obj: JSONObject,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        this.context = context
        this.responseListener = responseListener
        this.errorListener = errorListener

        callAPI(
            context,
            Endpoints.getGmUpdateTimeslot(),
            obj,
            this,
            this,
            prepareHeaders()
        )
    }

    override fun onErrorResponse(error: VolleyError?) {
        Log.d("GMTime error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("GMTime respones", response.toString())

        responseListener!!.onResponse(response)
    }
}
