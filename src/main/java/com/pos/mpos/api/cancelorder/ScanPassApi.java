/*
 * Fetches an order's details from the backend by pass number and sends the cashier either to a
 * ticket-listing screen for cancellation or to a status screen that explains why the order cannot
 * be cancelled. Both public methods post to the same endpoint through BaseAPI.callAPI, show a
 * progress dialog while waiting, and dismiss it in both callbacks. callRequestScanPass serves a
 * CancelBookingScanner host and callRequestGetFullOrderDetails a BookingOverViewDetailActivity
 * host; the callbacks cast the held activity to that type, so each method must only be called from
 * its matching screen. Non-success status codes from either path go through CallToNotValidPass.
 */
package com.pos.mpos.api.cancelorder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderTicketListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.activity.MuseumExpiredPartiallyCancelActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPassApi extends BaseAPI {
    /**
     * Used as the Context for dialogs, toasts and intents, and cast to the concrete host screen
     * inside the response callbacks.
     */
    private AppCompatActivity context;


    public ScanPassApi(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * Scanner path. On success it opens OrderTicketListingActivity with the parsed order and
     * finishes the scanner. A status other than success goes to CallToNotValidPass with the
     * scanner branch. A response with no status, or a network error, shows a toast and relaunches
     * the scanner.
     */
    public void callRequestScanPass(final String pass_No) {
        // One dialog per call; both anonymous callbacks capture it so either outcome can dismiss
        // it.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        // clearing the cache
        requestQueue.getCache().clear();
        // Stopping halts this local queue's dispatchers; the request below is sent by callAPI, not
        // through this queue.
        requestQueue.stop();
        try {
            JSONObject objData = new JSONObject();
            objData.put("pass_no", pass_No);
            // Empty string when no POS point is stored or no cancellation rule matches the
            // cashier's role; see getCancelTimeLimit.
            objData.put("cancel_time_limit", getCancelTimeLimit(context));
            // 0 marks a request from the scanner; the overview path sends 1 and an empty time
            // limit instead.
            objData.put("cancel_from_overview", 0);
            objData.put("cashier_id", UserManager.getUser().getCashierId());
            objData.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());

            // The language code is added only when TicketManager holds no tickets.
            if (TicketManager.getTicketMap().isEmpty()) {
                objData.put("language_code", TranslationManager.getDefaultLanguageKey());
            }
            // Passed empty as the last argument of callAPI.
            HashMap<String, String> data = new HashMap<>();


            callAPI(context, Endpoints.getOrderDetailsOnCancel(), objData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    try {
                        // Success needs a status key whose integer value equals TAG_SUCCESS; a
                        // status that is not an int makes getInt throw JSONException, which is
                        // caught below.
                        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                            Log.i("scan pass response", response.toString());
                            Gson gson = new Gson();
                            // Gson maps the whole response body onto CancelOrderDetails, which
                            // then travels as an intent extra to the listing screen.
                            CancelOrderDetails cancelOrderDetails = gson.fromJson(response.toString(), CancelOrderDetails.class);
                            Intent intent = new Intent(context, OrderTicketListingActivity.class);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, cancelOrderDetails);
                            // The listing is started before the scanner finishes, so the scanner
                            // is not left on the back stack.
                            context.startActivity(intent);
                            ((CancelBookingScanner) context).finish();


                        } else {
                            if (response != null && response.has("status")) {
                                // A status is present but is not success, so the code is turned
                                // into a specific error screen.
                                CallToNotValidPass(context, response.getInt("status"), false);
                            } else {
                                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                                // Restarting the scanner with its own launch intent and finishing
                                // the current instance gives the cashier a fresh scanner.
                                Intent intent = ((CancelBookingScanner) context).getIntent();
                                ((CancelBookingScanner) context).startActivity(intent);
                                ((CancelBookingScanner) context).finish();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Placed after the try/catch so the dialog is dismissed even when parsing the
                    // response threw.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures get the same toast and scanner relaunch as a response with
                    // no status.
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                    Intent intent = ((CancelBookingScanner) context).getIntent();
                    ((CancelBookingScanner) context).startActivity(intent);
                    ((CancelBookingScanner) context).finish();
                }
            }, data);


        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Overview path: same endpoint, but cancel_from_overview is 1, cancel_time_limit is empty and
     * no language code is sent. On success the listing is told it came from "details", and the
     * overview's bookingOverviewDetailModel and orderRePrintModelList are set to null before the
     * overview finishes.
     */
    public void callRequestGetFullOrderDetails(final String pass_no) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        // clearing the cache
        requestQueue.getCache().clear();
        requestQueue.stop();
        try {
            JSONObject objData = new JSONObject();
            objData.put("pass_no", pass_no);
            objData.put("cancel_time_limit", "");
            objData.put("cancel_from_overview", 1);
            objData.put("cashier_id", UserManager.getUser().getCashierId());
            objData.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            HashMap<String, String> data = new HashMap<>();


            callAPI(context, Endpoints.getOrderDetailsOnCancel(), objData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {


                    try {
                        if (response != null && response.has("status") && response.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                            Log.i("scan pass response", response.toString());
                            Gson gson = new Gson();
                            CancelOrderDetails cancelOrderDetails = gson.fromJson(response.toString(), CancelOrderDetails.class);
                            Intent intent = new Intent(context, OrderTicketListingActivity.class);
                            // "details" tells OrderTicketListingActivity it was opened from the
                            // booking overview rather than the scanner.
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, "details");
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, cancelOrderDetails);

                            ((BookingOverViewDetailActivity) context).startActivity(intent);
                            ((BookingOverViewDetailActivity) context).bookingOverviewDetailModel = null;
                            ((BookingOverViewDetailActivity) context).orderRePrintModelList = null;
                            ((BookingOverViewDetailActivity) context).finish();


                        } else {
                            if (response != null && response.has("status")) {
                                CallToNotValidPass(context, response.getInt("status"), true);
                            } else {
                                // Reached when there is no status; the toast text prefers
                                // errorMessage, then message, then the generic server error
                                // string.
                                if (response.has("errorMessage")) {
                                    Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                                } else if (response.has("message")) {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the scanner path, a network error leaves the overview screen open and
                    // starts nothing.
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, data);


        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Opens MuseumExpiredPartiallyCancelActivity with a ticket type chosen from the status code,
     * then finishes the host. comingFromOverview must match the real host type, because each
     * branch casts context to BookingOverViewDetailActivity or CancelBookingScanner. The branches
     * differ only in that cast and in the overview branch nulling its two cached fields before
     * finishing.
     */
    private void CallToNotValidPass(Context context, int status, boolean comingFromOverview) {
        if (comingFromOverview) {
            Intent intent = new Intent(((BookingOverViewDetailActivity) context), MuseumExpiredPartiallyCancelActivity.class);
            // Both branches send an empty ticket time and partiallyCancel true whatever the
            // status.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
            intent.putExtra("partiallyCancel", true);
            // Codes 0 and 4 both map to TICKET_TYPE_NOT_VALID; for example status 2 becomes
            // ORDER_ALREADY_CANCELLED. Any code not listed, such as 5, starts the screen with no
            // TAG_TICKET_TYPE extra at all.
            switch (status) {
                case 0:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID);
                    break;
                case 2:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_CANCELLED);
                    break;
                case 3:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.NOT_VALID_ANYMORE);
                    break;
                case 4:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID);
                    break;
                case 7:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_REDEEM);
                    break;
                case 8:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.CANT_CANCEL_BY_THIS_USER);
                    break;
                case 10:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.VOUCHER_CANT_BE_CANCELED);
                    break;
                case 11:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.CANT_BE_CANCELED);
                    break;
            }

            ((BookingOverViewDetailActivity) context).startActivity(intent);
            ((BookingOverViewDetailActivity) context).bookingOverviewDetailModel = null;
            ((BookingOverViewDetailActivity) context).orderRePrintModelList = null;
            ((BookingOverViewDetailActivity) context).finish();
        } else {
            // Scanner branch: the same mapping, but nothing on the host is cleared before it
            // finishes.
            Intent intent = new Intent(((CancelBookingScanner) context), MuseumExpiredPartiallyCancelActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
            intent.putExtra("partiallyCancel", true);
            // Same code-to-type table as the overview branch; a change to one table has to be made
            // to both.
            switch (status) {
                case 0:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID);
                    break;
                case 2:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_CANCELLED);
                    break;
                case 3:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.NOT_VALID_ANYMORE);
                    break;
                case 4:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID);
                    break;
                case 7:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.ORDER_ALREADY_REDEEM);
                    break;
                case 8:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.CANT_CANCEL_BY_THIS_USER);
                    break;
                case 10:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.VOUCHER_CANT_BE_CANCELED);
                    break;
                case 11:
                    intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.CANT_BE_CANCELED);
                    break;
            }

            ((CancelBookingScanner) context).startActivity(intent);

            ((CancelBookingScanner) context).finish();
        }
    }


    /**
     * Reads the selected POS point stored in preferences and returns the cancel time limit of the
     * allow_cancellation_upon_scan entry whose user_role matches the cashier's role.
     */
    private String getCancelTimeLimit(Context context) {
        SelectedPosPoint selectedPosPoint = Prefs.with(context)
                .getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        String cancel_time_limit = "";
        // Any missing POS point, user, distributor data or cashier setting skips the loop and
        // leaves the result empty.
        if (selectedPosPoint != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData()!=null && UserManager.getUser().getDistributorData().getCashierSetting() !=null) {
            // The loop never breaks, so if several entries match the role, the last one wins.
            for (int i = 0; i < selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().size(); i++) {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getUser_role()){

                    // A matching entry with a null limit falls back to "10 min"; for example, with
                    // entries role A to "30 min" and role B to null, a role B cashier gets "10
                    // min".
                    cancel_time_limit = selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getCancel_time_limit() != null ? selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getCancel_time_limit() : "10 min";

                }

            }
        }
        // An empty string here means no rule applied; callRequestScanPass still sends it as
        // cancel_time_limit.
        return cancel_time_limit;
    }
}
