/*
 * Sends booking-overview requests to the server and turns each JSON answer into on-screen feedback
 * or a callback. Each public method builds or adjusts a request object, clears a Volley cache, and
 * passes the endpoint, request and two anonymous listeners to the inherited callAPI. The response
 * listener then branches on the integer "status" field, where 1 means success. The first four
 * methods show and later dismiss their own ProgressBarDialog, while requestTimeSlots only
 * dismisses one that the caller passes in. Every method relies on the constructor's context, which
 * getBookingDetails casts to specific Activity types.
 */
package com.pos.mpos.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.UpdateNotes;
import com.pos.mpos.bookingoverview.UpdateTimeSlot;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsApi extends BaseAPI {

    /**
     * Used for dialogs, toasts, request queues and starting activities. It must be an Activity on
     * the fromGuestManifest path of getBookingDetails and a BookingOverViewListingActivity on its
     * isBookingOrderOverview path, or the casts there throw.
     */
    private Context context;

    public BookingDetailsApi(Context context) {
        this.context = context;
    }

    /**
     * get booking details
     *
     * @param requestObject    request object
     * @param fromGuestManifest
     */
    public void getBookingDetails(JSONObject requestObject, final View view, final boolean isBookingOrderOverview, final boolean fromGuestManifest) {
        // The dialog is shown before the request is queued and is dismissed by whichever listener
        // runs. If building or queuing the request throws, the catch at the end only prints the
        // error.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        // Clears the HTTP cache of the queue callAPI uses.
        getRequestQueue(context).getCache().clear();
        try {
            // No headers are added, so the empty map goes to callAPI as it is.
            HashMap<String, String> mHeaders = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewDetailsApi(), requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Success needs a "status" key whose integer value is 1. For example,
                        // {"status":1,...} opens the detail screen, while
                        // {"status":0,"message":"x"} shows "x". A non-numeric status makes getInt
                        // throw, and the catch below only prints that.
                        if (response.has("status") && response.getInt("status") == 1) {
                            Log.e("getBookingDetailsApi===", response.toString());
                            Intent bookingDetailIntent = new Intent(context, BookingOverViewDetailActivity.class);
                            // Gson maps the whole response onto the detail model. The model is
                            // handed to the detail activity as a Serializable under the key
                            // "details", so the model type has to stay Serializable for
                            // putSerializable to accept it.
                            BookingOverviewDetailModel bookingOverviewDetailModel = new Gson().fromJson(response.toString(), BookingOverviewDetailModel.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("details", bookingOverviewDetailModel);
                            // This flag is only ever set to true; when the call does not come from
                            // the guest manifest, the key is simply absent from the bundle.
                            if (fromGuestManifest){
                                bundle.putBoolean(BookingOverViewDetailActivity.COMING_FROM_TAG, true);
                            }
                            bookingDetailIntent.putExtras(bundle);
                            context.startActivity(bookingDetailIntent);
                            // startActivity returns before the new screen is created, so these
                            // static fields on the detail activity are nulled before that screen
                            // starts. The calling screen is then finished, which is why context
                            // must be an Activity here.
                            if (fromGuestManifest){
                                BookingOverViewDetailActivity.bookingOverviewDetailModel = null;
                                BookingOverViewDetailActivity.orderRePrintModelList = null;
                                ((Activity)context).finish();
                            }
                            // After 200 ms, and only if the listing screen shows exactly three
                            // tabs, that screen is switched to its today tab. The Handler is bound
                            // to the looper of the thread running onResponse.
                            if (isBookingOrderOverview){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (((BookingOverViewListingActivity)context).tabLayout.getTabCount() == 3){
                                            ((BookingOverViewListingActivity)context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((BookingOverViewListingActivity)context).setTodayTabAfterGoingToDetail();
                                                }
                                            });
                                        }
                                    }
                                }, 200);
                            }
                        }else if (response.has("errorMessage")) {
                            if (view != null) {
                                Snackbar snack = Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                                snack.show();
                            } else {
                                Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.has("message")) {
                            if (view != null) {
                                Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                                snack.show();
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (view != null) {
                                Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                                snack.show();
                            } else {
                                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dismissal sits after the try, so the dialog closes even when reading the
                    // response threw.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure shows only the generic server_error text; the details of
                    // the error are not shown.
                    if (view != null) {
                        Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                        snack.show();
                    } else {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, mHeaders);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * to update notes api
     *
     * @param dialog            to dismiss dialog on success api call
     * @param requestObject     object holding data of update notes
     * @param view              for snack bar message
     * @param updateNotes       to sync data after success on call back
     * @param notes
     * @param clientRef
     * @param bookingName
     * @param bookingEmail
     */
    public void updateNotes(final Dialog dialog, final BookingOverviewDetailModel bookingOverviewDetailModel,
                            JSONObject requestObject, final View view, final UpdateNotes updateNotes,
                            final String notes, final String clientRef, final String bookingName, final String bookingEmail) {
        // The progress dialog follows the same show-then-dismiss pattern as in getBookingDetails.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        // A separate queue is created here only so that its cache can be emptied; the request
        // itself goes through callAPI.
        Volley.newRequestQueue(context).getCache().clear();
        try {
            HashMap<String, String> mHeaders = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewUpdateNotes(), requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // On success, the four edited values are copied into the order details of
                        // the caller's model. The callback then receives that same model instance,
                        // so whoever holds it sees the edits without fetching again.
                        if (response.has("status") && response.getInt("status") == 1) {
                            /*to manually sync notes changes into source model*/
                            bookingOverviewDetailModel.getOrder_details().setBooking_name(bookingName);
                            bookingOverviewDetailModel.getOrder_details().setNote(notes);
                            bookingOverviewDetailModel.getOrder_details().setClient_reference(clientRef);
                            bookingOverviewDetailModel.getOrder_details().setBooking_email(bookingEmail);
                        /*sync to source model*/
                            updateNotes.notesUpdated(bookingOverviewDetailModel);
                       /*dismiss dialog*/
                            dialog.dismiss();
                            if (response.has("message")) {
                                Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                                snack.show();
                            }
                        }else if (response.has("errorMessage")) {
                            Snackbar snack = Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                            snack.show();
                        } else if (response.has("message")) {
                            Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                            snack.show();
                        } else {
                            Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                            snack.show();
                        }
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                    snack.show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, mHeaders);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * cancel the whole ticket according to order id
     *
     * @param requestObject  new object to be sent to on api call
     * @param view
     * @param cancelledTicket
     * @param isCityCard
     */
    public void cancelTicket(JSONObject requestObject, final View view, final CancelledTicket cancelledTicket, boolean isCityCard) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        Volley.newRequestQueue(context).getCache().clear();
        try {
            // isCityCard picks the city-card cancel endpoint; otherwise the ordinary ticket cancel
            // endpoint is used.
            String endPoint = isCityCard ? Endpoints.getBookingOverviewCancelCityCard() : Endpoints.getBookingOverviewCancelTicket();

            // The selected POS point is read from preferences under the POS settings key. When one
            // is stored, its start balance is added as start_amount, which changes the caller's
            // own requestObject. When none is stored, the request is sent without that field.
            SelectedPosPoint posPoint = Prefs.with(VenueApp.getAppContext())
                    .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (posPoint != null) {
                requestObject.put("start_amount", posPoint.getStartBalance());
            }
            HashMap<String, String> mHeaders = new HashMap<>();
            callAPI(context, endPoint, requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                       /*handle response*/
                        if (response.has("status") && response.getInt("status") == 1) {
                            // The raw response goes to the callback first, and the optional
                            // message is shown after the callback returns.
                            cancelledTicket.cancelTicket(response);
                            if (response.has("message")) {
                                Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                                snack.show();
                            }
                        }else if (response.has("errorMessage")) {
                            Snackbar snack = Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                            snack.show();
                        } else if (response.has("message")) {
                            Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                            snack.show();
                        } else {
                            Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                            snack.show();
                        }
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                    snack.show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, mHeaders);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * update the old time slot to new time slot according to given date
     *
     * @param requestObject
     * @param view
     * @param updateTimeSlot
     * @param dialog
     */
    public void updateTimeSlot(JSONObject requestObject, final View view, final UpdateTimeSlot updateTimeSlot, final Dialog dialog) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        Volley.newRequestQueue(context).getCache().clear();
        try {
            HashMap<String, String> mHeaders = new HashMap<>();
            callAPI(context, Endpoints.getBookingOverviewConfirmDayTimeUpdate(), requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Every response is written to the Crashlytics log before it is read, so it is
                    // attached to any later crash report.
                    FirebaseCrashlytics.getInstance().log("6Response="+response.toString());
                    try {
                        if (response.has("status") && response.getInt("status") == 1) {
                            // The edit dialog is closed before anything is parsed, so it is
                            // already gone if reading the fields below throws.
                            dialog.dismiss();

                            UpdateReservationResponseModel updateReservationResponseModel = new Gson().fromJson(response.toString(), UpdateReservationResponseModel.class);
                            // Both callback overloads run in this order. The date and times they
                            // receive come from the caller's request, not from the response, and
                            // the second overload also gets "timeslot" and the parsed model. All
                            // four keys must be present in requestObject; otherwise getString
                            // throws and the later steps, including the message, are skipped.
                            updateTimeSlot.timeSlotUpdated(requestObject.getString("selected_date"), requestObject.getString("from_time"),
                                    requestObject.getString("to_time"));
                            updateTimeSlot.timeSlotUpdated(requestObject.getString("selected_date"), requestObject.getString("from_time"),
                                    requestObject.getString("to_time"), requestObject.getString("timeslot"), updateReservationResponseModel);
                            if (response.has("message")) {
                                Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                                snack.show();
                            }
                        }else if (response.has("errorMessage")) {
                            Snackbar snack = Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                            snack.show();
                        } else if (response.has("message")) {
                            Snackbar snack = Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT);
                            snack.show();
                        } else {
                            Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                            snack.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dismissal is outside the try, so it runs even when a field was missing.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar snack = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                    snack.show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, mHeaders);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /*request time slots*/
    public void requestTimeSlots(BookingOverviewDetailModel bookingOverviewDetailModel,
                                 String selectedDate, final ProgressBarDialog progressBarDialog,
                                 final ApiResponseListener apiResponseListener) {
        // Unlike the methods above, this one shows no dialog of its own. The caller shows
        // progressBarDialog, which may be null, and either listener dismisses it.
        Volley.newRequestQueue(context).getCache().clear();
        try {
            /*creating object for request*/
            Gson gson = new Gson();
            JSONObject requestObject = new JSONObject();
            requestObject.put("ticket_id", bookingOverviewDetailModel.getOrder_details().getTicket_id());
            requestObject.put("selected_date", selectedDate);
            // third_party_details is written by Gson and parsed back, so it is sent as a nested
            // JSON object. If it is null, Gson writes "null", the JSONObject constructor throws,
            // and the catch below ends the call without sending anything.
            requestObject.put("third_party_details", new JSONObject(gson.toJson(bookingOverviewDetailModel.getOrder_details().getThird_party_details())));
            HashMap<String, String> mHeaders = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketSlotsAvailability(), requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Status 1 passes the whole response to onSuccessTimeSlots. Status 0
                        // passes errorMessage, or else message, as text to onErrorTimeSlots; with
                        // neither key it falls back to onErrorTimeSlotsVolley(null). A missing or
                        // other status, for example {"status":2}, also goes to
                        // onErrorTimeSlotsVolley(null).
                        if (response.has("status") && response.getInt("status") == 1) {
                            apiResponseListener.onSuccessTimeSlots(response);
                        }else if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                apiResponseListener.onErrorTimeSlots(response.getString("errorMessage"));
                            }else if (response.has("message")) {
                                apiResponseListener.onErrorTimeSlots(response.getString("message"));
                            }
                            else {
                                apiResponseListener.onErrorTimeSlotsVolley(null);
                            }
                        } else {
                            apiResponseListener.onErrorTimeSlotsVolley(null);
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
                    // Transport failures pass the real VolleyError, while the response paths above
                    // pass null to this same method.
                    apiResponseListener.onErrorTimeSlotsVolley(error);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, mHeaders);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
