/*
 * Sends a host app search request. callGetSearchResults first writes an allow_activation flag into
 * the caller's JSON body from the current user, then stores the listeners and passes the body, the
 * search endpoint and this instance, as both listeners, to callAPI. onResponse and onErrorResponse
 * log the reply and forward it to the stored listeners.
 */
package com.pos.mpos.api.hostapp

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.auth.UserManager
import com.pos.mpos.common.Endpoints

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * API call for Host App Search  API
 */
class HostAppSearchApi : BaseAPI(),Response.ErrorListener,
    Response.Listener<JSONObject> {
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null
    private var context: Context? = null

    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * The JSONException can come from the put into the caller's body below.
     */
    @Throws(JSONException::class)
    fun callGetSearchResults(
        context: Context,
        obj: JSONObject,
        responseListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        // put changes the caller's object and overwrites any allow_activation already in it.
        // Example: a user with no supplier cashier gets allow_activation 1; otherwise the
        // cashier's own allow_activation value is copied in.
        obj.put("allow_activation", if(UserManager.getUser().supplierCashier!=null)UserManager.getUser().supplierCashier.allow_activation else 1)
        this.context = context
        this.responseListener = responseListener
        this.errorListener = errorListener

        callAPI(
            context,
            Endpoints.getHostappSearch(),
            obj,
            this,
            this,
            prepareHeaders()
        )
    }


    override fun onErrorResponse(error: VolleyError?) {
        Log.d("Host App error", error.toString())
        errorListener!!.onErrorResponse(error)
    }

    override fun onResponse(response: JSONObject?) {
        Log.d("Host App respones", response.toString())

        responseListener!!.onResponse(response)

    }
}
