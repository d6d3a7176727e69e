/*
 * Sends a host app activation request tagged with the device's selected POS point.
 * callActivationApi loads the saved SelectedPosPoint from Prefs and, if one exists, adds its shift
 * and point fields to the caller's JSON body. It then stores the listeners and hands the body, the
 * activation endpoint and this instance, as both listeners, to callAPI. onResponse and
 * onErrorResponse log the reply and forward it unchanged.
 */
package com.pos.mpos.api.hostapp.activation

import android.content.Context
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError
import com.pos.mpos.R
import com.pos.mpos.api.BaseAPI
import com.pos.mpos.common.Endpoints
import com.pos.mpos.settings.Prefs
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * API call for Host App Activation  API
 */
class HostAppActivationApi : BaseAPI(),Response.ErrorListener, Response.Listener<JSONObject> {
    private var responseListener: Response.Listener<JSONObject>? = null
    private var errorListener: Response.ErrorListener? = null  
    private var context: Context? = null  
  
    private fun prepareHeaders(): HashMap<String, String> {
        return HashMap()
    }
  
    /**
     * The JSONException can come from the puts into the body.
     */
    @Throws(JSONException::class)
    fun callActivationApi(context: Context, obj: JSONObject, responseListener: Response.Listener<JSONObject>,  errorListener: Response.ErrorListener) {  
        // The stored object is looked up under the key given by the
        // pref_screen_pos_settings_Selected string resource; null is the default when nothing is
        // stored.
        val selectedPosPoint: SelectedPosPoint? = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint::class.java, null)  
        // With no selected point the body is sent as the caller built it, without shift_id,
        // pos_point_id or pos_point_name.
        if (selectedPosPoint != null) {  
            // Each put overwrites a key of the same name the caller may already have set.
            obj.put("shift_id", selectedPosPoint.shiftId)  
            obj.put("pos_point_id", selectedPosPoint.posPointSettings.pos_point_id)  
            obj.put("pos_point_name", selectedPosPoint.posPointSettings.pos_point_name)  
        }  
        this.context = context  
        this.responseListener = responseListener  
        this.errorListener = errorListener  
        callAPI(  
            context,  
            Endpoints.getHostappActivate(),  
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
        Log.d("Host App  respones", response.toString())  

        responseListener!!.onResponse(response)  

    }  
}
