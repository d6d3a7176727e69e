/*
 * Posts a request to the check-Priopass endpoint and reports the outcome to a callback, with this
 * object acting as both Volley listeners.
 */
package com.pos.mpos.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.payment.priopass.callback.CheckPrioPassCallBack;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckPriopassApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context context;
    /**
     * This field is replaced on each checkPrioPass call, so a response that arrives after a second
     * call on the same instance goes to the newer callback.
     */
    CheckPrioPassCallBack checkPrioPassCallBack;

    public CheckPriopassApi(Context context) {
        this.context = context;
    }

    /**
     * The request uses requestContext, not the context given to the constructor.
     */
    public void checkPrioPass(JSONObject jsonObject, Context requestContext, CheckPrioPassCallBack callBack) {
        checkPrioPassCallBack = callBack;
        callAPI(requestContext, Endpoints.getCheckPriopass(),jsonObject, CheckPriopassApi.this, CheckPriopassApi.this, prepareHeaders());
    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> mHeaders = new HashMap<>();
        return mHeaders;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        checkPrioPassCallBack.onVolleyError(volleyError);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Status 1 goes to onSuccess, and status 0, a missing status or any other value goes
            // to onFailure. A non-numeric status makes getInt throw; that is only printed, and no
            // callback runs.
            if(jsonObject.has("status") && jsonObject.getInt("status") == 1){
                checkPrioPassCallBack.onSuccess(jsonObject);
            }else if (jsonObject.has("status") && jsonObject.getInt("status") == 0) {
                checkPrioPassCallBack.onFailure(jsonObject);
            } else {
                checkPrioPassCallBack.onFailure(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
