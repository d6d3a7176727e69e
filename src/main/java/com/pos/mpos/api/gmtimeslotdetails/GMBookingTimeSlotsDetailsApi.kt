/*
 * Sends a request for GM booking time slot details and routes the reply back to the caller.
 * callGetGMBookingTimeSlotsDetails stores the caller's listeners, then hands the JSON body, the
 * bookings endpoint and this instance, as both success and error listener, to callAPI from
 * BaseAPI. onResponse and onErrorResponse log the reply and forward it unchanged.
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

class GMBookingTimeSlotsDetailsApi : BaseAPI(),
    Response.ErrorListener,
    Response.Listener<JSONObject> {
    /**
     * Every call replaces this, so two calls on one instance before the first reply send both
     * replies to the newer listener.
     */
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null
    private var context: Context? = null

    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

    fun callGetGMBookingTimeSlotsDetails(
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
            Endpoints.getGmGetTimeslotBookings(),
            obj,
            this,
            this,
            prepareHeaders()
        )

    }

    override fun onErrorResponse(error: VolleyError?) {
        Log.d("GMTime error", error.toString())
        // The !! holds only because callGetGMBookingTimeSlotsDetails stores the listener before
        // callAPI is reached.
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("GMTime respones", response.toString())

        responseListener!!.onResponse(response)
    }
}
