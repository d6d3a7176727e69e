package com.pos.mpos.api;

import android.content.Context;

import com.android.volley.Response;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.utils.ApiHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends a card payment (an Adyen Terminal API SaleToPOIRequest) to the Adyen cloud terminal API,
 * which passes it to the POS point's terminal and answers when the card was read; hence the long
 * timeout.
 */
public class AdyenPaymentApi extends BaseAPI {

    private final Context context;

    public AdyenPaymentApi(Context context) {
        this.context = context;
    }

    /**
     * Without a configured key, the request goes out with no key header.
     */
    public void requestPayment(JSONObject saleToPOIRequest, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> headers = new HashMap<>();
        // The cloud API authenticates the distributor's merchant account by its API key.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null
                && UserManager.getUser().getDistributorSettings().getAdyen_details() != null
                && UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_api_key() != null) {
            headers.put("x-API-key", UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_api_key());
        }
        // false sends only the key header and none of the app's headers. The context passed in
        // takes precedence over the constructor's.
        callAPI(context != null ? context : this.context, Endpoints.getAdyenPaymentTerminal(), saleToPOIRequest, listener, errorListener, headers, ApiHandler.DEFAULT_TIMEOUT_MS_ADYEN, false);
    }
}
