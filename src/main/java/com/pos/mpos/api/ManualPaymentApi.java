/*
 * Turns a ManualPaymentRequestModel into JSON with Gson and posts it to the manual-payment
 * endpoint. The model is kept so a successful reply can use it. On status 1 the payment is
 * recorded in the cashier shift report, the server message is shown, the receipt screen opens with
 * the model, and the ManualPaymentActivity closes. Other replies and errors show a message. The
 * dialog is dismissed after every outcome.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.cpos.manualpayment.activity.ManualPaymentActivity;
import com.pos.mpos.cpos.manualpayment.activity.ShowManualPaymentReceiptActivity;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualPaymentApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context context;
    /**
     * Set by requestManualPayment and read in onResponse, both for syncing the shift report and as
     * the receipt's intent extra.
     */
    ManualPaymentRequestModel model;
    private ProgressBarDialog progressBarDialog;

    public ManualPaymentApi(Context context) {
        this.context = context;
    }

    /**
     * Only the context argument sends the request; the response handling uses the constructor's
     * context, which must be a ManualPaymentActivity.
     */
    public void requestManualPayment(ManualPaymentRequestModel manualPaymentRequestModel, ProgressBarDialog progressBarDialog, Context context) {
        this.progressBarDialog = progressBarDialog;
        this.model = manualPaymentRequestModel;
        Gson gson = new Gson();
        try {
            // If Gson's output cannot be parsed, the exception is printed and no request is sent,
            // so no callback runs.
            JSONObject object = new JSONObject(gson.toJson(manualPaymentRequestModel));
            callAPI(context, Endpoints.getManualPayment(), object, this, this, prepareHeaders());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        return headers;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();

        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("status") && response.getInt("status") == 1) {
                // The payment is recorded in the shift report before the success message is read.
                // A reply with status 1 but no message therefore syncs the payment, then throws,
                // and skips the receipt.
                CashierShiftReport.syncManualPayment(context, model);
                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, ShowManualPaymentReceiptActivity.class);
                intent.putExtra(ManualPaymentRequestModel.MANUAL_PAYMENT_TAG, model);
                // The receipt activity is started before the payment screen is finished, so the
                // user lands on the receipt.
                context.startActivity(intent);
                ((ManualPaymentActivity) context).finish();
            } else if (response.has("errorMessage")) {
                Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after both success and failure replies, including a JSONException caught
        // above.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }
}
