/*
 * Sends a pass activation request and, when the server reports success, opens the completion
 * screen with the request data completed by passes from the response. The caller's request string
 * is parsed into JSON and posted to the given endpoint with anonymous listeners. Both listeners
 * close the progress dialog and report problems in a Snackbar on the given view.
 */
package com.pos.mpos.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassCompletedActivity;
import com.pos.mpos.shop.payment.priopass.activate.CollectiveActivatePassData;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriopassActivationApi extends BaseAPI {
    private Context context;

    public PriopassActivationApi(Context context){
        this.context = context;
    }

    /**
     * request must be a JSON string that also maps onto CollectiveActivatePassData, because it is
     * posted and then parsed again with Gson on success.
     */
    public void requestDataForActivation(final View view, final Activity activity, final String request, String endPoint, final ProgressBarDialog dialog){
        FirebaseCrashlytics.getInstance().log("6"+"RequestForActivation" + "yes");
        Volley.newRequestQueue(context).getCache().clear();
        try {
            // If request is not valid JSON, the exception is printed and no request is sent,
            // leaving the progress dialog open.
            JSONObject object = new JSONObject(request);

            HashMap<String, String> header = new HashMap<>();

            callAPI(context,endPoint,object,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    FirebaseCrashlytics.getInstance().log("6"+"RequestForActivation" + " response"+response.toString());
                    try {
                        // Success means a status string equal to "success", ignoring case.
                        // Failures show errorMessage or message; a response with neither shows
                        // nothing.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                            Gson gson = new Gson();
                            CollectiveActivatePassData objekt = gson.fromJson(request,CollectiveActivatePassData.class);
                            // When with_pass is 0, each pass detail takes the pass of the first
                            // remaining response entry with the same age, ignoring case. Removing
                            // the matched entry stops it from being used twice. Example: details
                            // adult, adult, child and passes [adult P1, child P2, adult P3] give
                            // P1, P3, P2; details with no match keep their existing pass.
                            if(objekt.getWith_pass() == 0){
                                JSONArray array = response.getJSONArray("passes");
                                for(int i=0; i < objekt.getPass_details().size();i++) {
                                    for(int k = 0; k<array.length();k++){
                                        JSONObject jsonObject = array.getJSONObject(k);
                                        if(objekt.getPass_details().get(i).getAge().equalsIgnoreCase(jsonObject.getString("age"))){
                                            objekt.getPass_details().get(i).setPass(jsonObject.getString("pass"));
                                            array.remove(k);
                                            break;
                                        }
                                    }
                                }
                            }


                            // The updated object is passed as JSON in the "activationData" extra,
                            // and the current activity is finished so it is not left on the back
                            // stack.
                            String jsonString = gson.toJson(objekt);
                            Intent intent = new Intent(PriopassActivationApi.this.context, ActivatePrioPassCompletedActivity.class);
                            intent.putExtra("activationData",jsonString);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if (response.has("errorMessage")) {
                            Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (dialog != null && dialog.isProgressDialogShowing()) {
                        dialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a transport or server error, the failure is logged, the progress dialog
                    // is closed and the generic server error message is shown.
                    FirebaseCrashlytics.getInstance().log("6"+"RequestForActivation" + " error"+error.toString());
                    if (dialog != null && dialog.isProgressDialogShowing()) {
                        dialog.dismissDialog();
                    }
                    Snackbar.make(view, activity.getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                }
            },header);

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }
}
