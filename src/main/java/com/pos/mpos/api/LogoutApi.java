/*
 * Posts logout data to the user-logout endpoint. On status 1 it removes the user's FCM token
 * through the realtime database, passing isLogout on; otherwise it shows the server's error text
 * or a generic error. The given progress dialog is dismissed after every reply and every error.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context context;
    private ProgressBarDialog progressBarDialog;
    /**
     * Passed unchanged to deleteUserFcmToken; it is not used anywhere else in this class.
     */
    private boolean isLogout;

    public LogoutApi(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only to send the request; toasts and the token deletion use the
     * context given to the constructor. progressBarDialog may be null.
     */
    public void requestLogout(JSONObject data, ProgressBarDialog progressBarDialog, Context context, boolean isLogout){
        this.progressBarDialog = progressBarDialog;
        this.isLogout = isLogout;
        callAPI(context, Endpoints.getUserLogout(), data, this, this, prepareHeaders());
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
            // A missing status or any value other than 1 falls through to the message checks.
            // errorMessage is preferred over message, then the generic server error is used.
            if (response.has("status") && response.getInt("status") == 1) {
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), context, isLogout);
            } else if (response.has("errorMessage")) {
                Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
            } else if (response.has("message")) {
                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A non-numeric status or an unreadable message lands here; the dialog is still
            // dismissed below because that code sits outside the try.
            e.printStackTrace();
        }

        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }
}
