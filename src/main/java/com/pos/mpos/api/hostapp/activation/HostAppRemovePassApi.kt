/*
 * Sends a host app request that removes a pass. callRemovePassApi stores the caller's listeners,
 * then gives callAPI the JSON body, the remove pass endpoint and this instance as both Volley
 * listeners. Replies come back through onResponse or onErrorResponse, which log them and pass them
 * unchanged to the listeners the last call stored.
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
 * API call for Host App Remove Pass  API
 */
class HostAppRemovePassApi : BaseAPI(),Response.ErrorListener,
    Response.Listener<JSONObject> {
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null
    private var context: Context? = null

    /**
     * A fresh empty map, so this request adds no headers of its own.
     */
    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

    fun callRemovePassApi(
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
            Endpoints.getHostappRemovePass(),
            obj,
            this,
            this,
            prepareHeaders()
        )
    }


    /**
     * Works only after callRemovePassApi has set errorListener; the !! throws if it is still null.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Log.d("Host App error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("Host App respones", response.toString())

        responseListener!!.onResponse(response)
    }
}
