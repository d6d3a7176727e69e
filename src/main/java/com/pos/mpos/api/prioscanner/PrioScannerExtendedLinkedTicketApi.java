/*
 * Fetches the extended linked-ticket data for a scanned pass and reports it through an
 * ApiScanPassListener. getLinkedExtendedList stores the dialog and listener in fields and adds
 * channel_type 10 to the caller's JSON. When a POS point is selected, it also adds that point's
 * id, name, shift id and start balance, then posts the JSON with this object as both callbacks. A
 * TAG_SUCCESS reply is mapped whole onto ScannerModalWithoutTicketsListingModal; any other status,
 * or a missing status, goes to onFailureScannPass. Both callbacks call dismissDialog on the stored
 * dialog without a null check, so a non-null dialog is required.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrioScannerExtendedLinkedTicketApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    RequestQueue requestQueue;
    private ApiScanPassListener apiScanPassListener;
    private Context context;
    private ProgressBarDialog progressBarDialog;


    public PrioScannerExtendedLinkedTicketApi(Context context) {
        this.context = context;
    }

    public void getLinkedExtendedList(JSONObject jsonObjectPrio, ProgressBarDialog progressBarDialog, ApiScanPassListener apiScanPassListener) {
        this.progressBarDialog = progressBarDialog;
        this.apiScanPassListener = apiScanPassListener;

        // POS settings are read through the application context from VenueApp, not through the
        // context passed to the constructor.
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);


        try {
            // channel_type is sent with every request, even when no POS point is selected.
            jsonObjectPrio.put("channel_type", 10);

            if (selectedPosPoint != null) {
                jsonObjectPrio.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObjectPrio.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObjectPrio.put("shift_id", selectedPosPoint.getShiftId());
                jsonObjectPrio.put("start_amount", selectedPosPoint.getStartBalance());
            }

        } catch (JSONException e) {
            // A failed put is only logged. The request is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }

        callAPI(context, Endpoints.getExtendedLinkdedTicket(), jsonObjectPrio, this, this, prepareHeaders());
    }

    /**
     * Returns an empty map, so this class adds no headers of its own.
     */
    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> requestHeaders = new HashMap<>();

        return requestHeaders;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        // The dialog is closed before the listener is told of the network error.
        progressBarDialog.dismissDialog();

        apiScanPassListener.onVolleyError(volleyError);
    }

    @Override
    public void onResponse(JSONObject response) {


        try {
            // A reply without a status key becomes a failure with an empty message.
            if (response != null && response.has("status")) {

                int status = response.getInt("status"); // api status


                if (status == LoginPrioDataModal.TAG_SUCCESS) {

                    apiScanPassListener.onSuccessScanPassWithoutTicketListing(new Gson().fromJson(response.toString(), ScannerModalWithoutTicketsListingModal.class));
                } else {

                    // errorMessage takes precedence over message; if the reply has neither key, no
                    // callback runs, but the dialog is still dismissed below.
                    if (response.has("errorMessage")) {

                        apiScanPassListener.onFailureScannPass(response.getString("errorMessage"));
                    } else if (response.has("message")) {

                        apiScanPassListener.onFailureScannPass(response.getString("message"));
                    }


                }
            } else {

                apiScanPassListener.onFailureScannPass("");
            }
        } catch (JSONException | JsonParseException e) {
            // JSON or Gson errors become an empty-message failure; other exceptions end handling
            // without a callback.
            e.printStackTrace();
            apiScanPassListener.onFailureScannPass("");
        } catch (Exception e) {

        }

        // Runs after every handled reply, including replies for which no callback ran.
        progressBarDialog.dismissDialog();


    }
}
