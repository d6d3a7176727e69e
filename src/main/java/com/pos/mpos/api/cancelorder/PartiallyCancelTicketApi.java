/*
 * Sends a partial cancellation for one ticket of an order to the partial-cancel endpoint, then
 * applies the server's answer to the in-memory order. cancelTicket cancels only the quantities
 * staged in each line's temp fields, while cancelTicketFromListing cancels every remaining
 * quantity. On a status of 1, both build a cancel receipt in the shared CancelReceiptManager,
 * reduce the ticket's quantities and update whether the ticket and order can still be cancelled.
 * They then record the refunded amount of each shift report entry, either directly or in a Prefs
 * queue drained by SyncOfflinePeakHours, and hand the response and updated order to the
 * CancelledTicket callback. The receipt is built before the quantities are reduced because the
 * reduction resets the very fields the receipt reads.
 */
package com.pos.mpos.api.cancelorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.cancelbooking.modal.ShiftReportRefundData;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelledTicketPasses;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.eloprinting.ELOCanelReceiptFormat;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request wrapper built on BaseAPI.callAPI; each public method makes one request and applies its
 * result through listeners that run when the response or error arrives.
 */
public class PartiallyCancelTicketApi extends BaseAPI {

    /**
     * Used to show the progress dialog, resolve string resources, read and write Prefs, check
     * connectivity and start the SyncOfflinePeakHours service, so it must be able to start
     * services.
     */
    Context context;

    public PartiallyCancelTicketApi(Context context) {
        this.context = context;
    }

    /**
     * Cancels the quantities staged in the ticket's temp fields. pos is the ticket's index in
     * cancelOrderDetails' ticket list and is used for both set and remove, so it must stay valid
     * until the response arrives. params is changed in place, view anchors every snackbar, and
     * cancelledTicket is only notified on a successful status.
     */
    public void cancelTicket(final int pos, final CancelOrderDetails cancelOrderDetails, final Ticket ticket, final JSONObject params, final View view, final CancelledTicket cancelledTicket) {
        // The dialog is shown before the request and dismissed in whichever listener runs. The
        // success listener dismisses it only after all local updates have finished.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        // This builds a new default Volley queue only to clear its disk cache. Responses cached by
        // earlier requests in that cache are dropped before this request goes out.
        Volley.newRequestQueue(context).getCache().clear();


        try{

            // The selected POS point is read from Prefs through the application context, not the
            // passed context. When nothing is stored, the default is null and start_amount is
            // simply left out of the request.
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null){
                // This writes into the caller's params object, so a caller that reuses the same
                // JSONObject will send the start balance again.
                params.put("start_amount", selectedPosPoint.getStartBalance());
            }
            // An empty header map is passed, so any headers come only from what callAPI adds
            // itself.
            final HashMap<String, String> headers = new HashMap<>();

            callAPI(context, Endpoints.getPARTIALLY_CANCEl_ORDER(), params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Only a numeric status of exactly 1 counts as success. A missing status,
                        // or a value such as 0 or 2, goes to the error branch, which shows a
                        // message.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {


                            double totalAmount = 0.0;
                            // These default to 0 when the response omits them, and a 0 is then
                            // passed on to the location count and the shift records.
                            long shift_id =0 , pos_point_id = 0;
                            int payment_type = 0;
                            if (jsonObject != null){
                                // The fields are read in order, so a failure on one keeps the
                                // values read before it. For example, a non-numeric total_amount
                                // leaves shift_id, pos_point_id and payment_type parsed but
                                // totalAmount at 0.0.
                                try {
                                    shift_id = jsonObject.has("shift_id") ? jsonObject.getLong("shift_id") : 0;
                                    pos_point_id = jsonObject.has("pos_point_id")? jsonObject.getLong("pos_point_id") : 0;
                                    payment_type = jsonObject.has("payment_type") ? jsonObject.getInt("payment_type") : 0;
                                    totalAmount = jsonObject.has("total_amount") ? jsonObject.getDouble("total_amount") : 0.0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // This starts as an empty list, so a response without
                            // cancelled_tickets gives a count of 0 and a receipt with no cancelled
                            // passes.
                            List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList<>();

                            if (jsonObject.has("cancelled_tickets")) {
                                JSONArray cancelledTicketsArray = jsonObject.getJSONArray("cancelled_tickets");
                                Type passesType = new TypeToken<ArrayList<CancelledTicketPasses>>() {
                                }.getType();
                                // Gson maps the array's text form into CancelledTicketPasses
                                // objects. The TypeToken keeps the element type, which would
                                // otherwise be lost to erasure in a plain ArrayList.class.
                                cancelledTicketPasses = new Gson().fromJson(String.valueOf(cancelledTicketsArray), passesType);
                            }
                            // The count adds up the quantity of every cancelled pass entry. For
                            // example, entries with quantities 2 and 1 give 3.
                            long totalCount = 0;
                            for (int i = 0; i < cancelledTicketPasses.size(); i++) {
                                totalCount =   totalCount + cancelledTicketPasses.get(i).getQuantity();
                            }



                            // Reports the cancelled pass count from the server's response, not the
                            // locally staged quantities, together with the response's POS point
                            // and shift ids.
                            LocationUtil.getInstance().MangeTicketCountBookingOnLocation(totalCount, pos_point_id, shift_id);


                            // This must run before the loop below, because it selects receipt
                            // lines by tempQuantity > 0 and that loop resets every tempQuantity to
                            // 0. Reversed, the receipt would hold no ticket type lines.
                            setCancelReceiptData(cancelOrderDetails, ticket, totalAmount, payment_type, cancelledTicketPasses);




                            // qtyCancelled adds up the staged temp quantities, and
                            // totalRemainingQty adds up what is left after subtracting them. For
                            // example, quantities 3 and 2 with temp 1 and 0 give qtyCancelled 1,
                            // new quantities 2 and 2, and totalRemainingQty 4.
                            int qtyCancelled = 0 , totalRemainingQty = 0;
                            for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
                                qtyCancelled = qtyCancelled + ticket.getTicketTypeDetails().get(i).getTempQuantity();
                                // The subtraction comes before the temp reset on the next line.
                                // Swapping them would subtract 0 and leave the quantity unchanged.
                                ticket.getTicketTypeDetails().get(i).setQuantity(ticket.getTicketTypeDetails().get(i).getQuantity() - ticket.getTicketTypeDetails().get(i).getTempQuantity());
                                ticket.getTicketTypeDetails().get(i).setTempQuantity(0);

                                totalRemainingQty = totalRemainingQty + ticket.getTicketTypeDetails().get(i).getQuantity();
                                // Removes the clustering ids staged in the temp list from the
                                // line's clustering ids. For example, ids [a, b, c] with temp [b]
                                // become [a, c], and the temp list is replaced by an empty one.
                                ArrayList<String> clusterId_copy = new ArrayList<>();
                                // Lines whose clustering ids are null or empty are skipped, so
                                // their temp clustering ids are not cleared either.
                                if (ticket.getTicketTypeDetails().get(i).getClustering_ids() != null &&ticket.getTicketTypeDetails().get(i).getClustering_ids().size() > 0) {
                                    ArrayList<String> clusterId = ticket.getTicketTypeDetails().get(i).getTempClusteringIds();
                                    for (int kj = 0; kj < ticket.getTicketTypeDetails().get(i).getClustering_ids().size(); kj++) {
                                        if (!clusterId.contains(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(kj))) {
                                            clusterId_copy.add(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(kj));
                                        }
                                    }
                                    clusterId = new ArrayList<>();
                                    ticket.getTicketTypeDetails().get(i).setTempClusteringIds(clusterId);

                                    ticket.getTicketTypeDetails().get(i).setClustering_ids(clusterId_copy);

                                }
                                // Per-age extra options keep the same rule as the ticket type
                                // lines: each option's quantity drops by its staged temp quantity,
                                // and the temp quantity is then cleared.
                                for (int ij = 0; ij < ticket.getTicketTypeDetails().get(i).getExtraOptions().size(); ij++) {
                                    for (int ik = 0; ik < ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().size(); ik++) {
                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).setQuantity(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).getQuantity() - ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).getTempQuantity());
                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).setTempQuantity(0);
                                    }
                                }
                            }

                            // Per-ticket extra options are reduced the same way, but they do not
                            // count toward totalRemainingQty. Only ticket type quantities decide
                            // whether the ticket is fully cancelled.
                            for (int ij = 0; ij < ticket.getPerTicketExtraOption().size(); ij++) {
                                for (int ik = 0; ik < ticket.getPerTicketExtraOption().get(ij).getOptions().size(); ik++) {
                                    ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).setQuantity(ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).getQuantity() - ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).getTempQuantity());
                                    ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).setTempQuantity(0);
                                }
                            }
                            boolean ticketCompletelyCancel = false;

                            // When no ticket type quantity remains, canCancelled is set to 0. The
                            // order-level sum below then leaves this ticket out, and the ticket is
                            // removed from the list near the end of the success path.
                            if (totalRemainingQty == 0) {
                                ticket.setCanCancelled(0);
                                ticketCompletelyCancel = true;
                            }
                            // The status text puts the cancelled count before the localized
                            // refunded string, for example "1 " followed by that string.
                            ticket.setOrderStatus(qtyCancelled + " "+context.getString(R.string.refunded));
                            // The ticket is written back at pos before the order-wide sum, so that
                            // sum already sees the reduced quantities.
                            cancelOrderDetails.getOrderDetails().getTickets().set(pos, ticket);
                            int totalQtyRemaining = 0;
                            // Adds up the remaining ticket type quantities, but only of tickets
                            // whose canCancelled equals LoginPrioDataModal.TAG_SUCCESS. For
                            // example, one ticket with canCancelled 0 and another with TAG_SUCCESS
                            // and quantities 2 and 0 give 2.
                            for (int i = 0; i < cancelOrderDetails.getOrderDetails().getTickets().size(); i++) {
                                if (cancelOrderDetails.getOrderDetails().getTickets().get(i).getCanCancelled() == LoginPrioDataModal.TAG_SUCCESS) {
                                    for (int k = 0; k < cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().size(); k++) {
                                        int qty = cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(k).getQuantity();
                                        totalQtyRemaining = totalQtyRemaining + qty;
                                    }
                                }
                            }
                            // A zero sum marks the whole order as no longer cancellable. A
                            // positive sum leaves canCancelOrder as it was.
                            if (totalQtyRemaining == 0){
                                cancelOrderDetails.setCanCancelOrder(0);
                            }

                            // Each shift report entry becomes one refund record. When the array is
                            // absent, no refund is recorded here, but the sync service below is
                            // still started.
                            if (jsonObject.has("shift_report_array")) {
                                JSONArray shiftReportArray = jsonObject.getJSONArray("shift_report_array");
                                Type passesType = new TypeToken<ArrayList<ShiftReportRefundData>>() {
                                }.getType();
                                List<ShiftReportRefundData> shiftReportListArray = new Gson().fromJson(String.valueOf(shiftReportArray), passesType);

                                // Order id and timezone come from the order, and booking date,
                                // cashier, POS point, amount, user id, shift and payments come
                                // from the entry. The payment type comes from the top-level
                                // response and is the same for every entry.
                                for (int i = 0; i < shiftReportListArray.size(); i++) {
                                    PassesOrderId passesOrderId = new PassesOrderId();
                                    passesOrderId.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
                                    passesOrderId.setTime(shiftReportListArray.get(i).getBooking_date());
                                    passesOrderId.setCashierId(String.valueOf(shiftReportListArray.get(i).getCashier_id()));
                                    passesOrderId.setPosPointId(shiftReportListArray.get(i).getPos_point_id());
                                    passesOrderId.setTimeZone(cancelOrderDetails.getOrderDetails().getTimezone());
                                    passesOrderId.setBookingDateTime(shiftReportListArray.get(i).getBooking_date());
                                    passesOrderId.setTotalAmount(shiftReportListArray.get(i).getAmount());
                                    passesOrderId.setPaymentType(payment_type);
                                    passesOrderId.setUserId(shiftReportListArray.get(i).getFirebase_user_id());
                                    passesOrderId.setShiftId(shiftReportListArray.get(i).getShift_id());
                                    passesOrderId.setPayments(shiftReportListArray.get(i).getPayments());
                                    // When the device is online, the refund goes straight to
                                    // CashierShiftReport.syncRefundedAmount. When it is offline,
                                    // it is added to the Prefs queue that SyncOfflinePeakHours
                                    // works through.
                                    if (NetworkUtil.getConnectivityStatusString(context)) {
                                        CashierShiftReport.syncRefundedAmount(context, passesOrderId);
                                    } else {

                                             // The peak hour slot is taken from ShiftConstants'
                                             // list at its current position. The same slot is used
                                             // as a path segment and as the lookup key in the
                                             // stored peak hours.
                                             String  peakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());

                                        // The queue is read, one entry is appended and the whole
                                        // object is saved back. Entries therefore build up across
                                        // calls, and a missing queue starts as a new empty one.
                                        PeakHoursOfflineAmountManagement offlineEntries = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
                                        if (offlineEntries == null ){
                                            offlineEntries = new PeakHoursOfflineAmountManagement();
                                        }


                                        // Each queued entry carries the amount, distributor,
                                        // cashier, refunded flag, payment type, target path, index
                                        // and split payments that the sync service needs.
                                        PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                                        peakHoursData.setAmount(passesOrderId.getTotalAmount());
                                        peakHoursData.setDistributor_id(UserManager.getUser().getDistributorID());
                                        peakHoursData.setCashier_id(UserManager.getUser().getCashierId());
                                        peakHoursData.setRefunded(true);
                                        peakHoursData.setPaymentType(passesOrderId.getPaymentType());

                                        // The path is built from the entry's fields. For example,
                                        // user "abc", cashier "5", time value t, POS point 3,
                                        // shift 12 and slot p give
                                        // users/abc/shiftreports/5/t/3/12/peakHours/p.
                                        String path = "users/" + passesOrderId.getUserId() + "/shiftreports/" + passesOrderId.getCashierId() + "/" + passesOrderId.getTime()
                                                + "/" + String.valueOf(passesOrderId.getPosPointId()) + "/" + String.valueOf(passesOrderId.getShiftId()) + "/peakHours/"+ peakHour;

                                        peakHoursData.setPath(path);
                                        // An index of -1 means "not found" and is stored as an
                                        // empty string. Only a found position is stored as its
                                        // decimal text.
                                        int index = -1;
                                        // Only a payment type of 9 gets an index lookup and a
                                        // split-payment map. Any other type gets an empty map and
                                        // an empty index.
                                        if (payment_type == 9) {
                                            HashMap<String, List<PaymentShiftModal>> peakHours = null;
                                            // get cashier data from local storage
                                            if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                                                peakHours = UserManager.getUser().getCashierShiftReport().getPeakHours();
                                            }
                                            // When there is no user or no shift report, an empty
                                            // map is used, so containsKey fails and the index is
                                            // stored as an empty string.
                                            if (peakHours == null) {
                                                peakHours = new HashMap<>();
                                            }

                                            // Finds the first position in this slot's payment list
                                            // whose type is 9. For example, types [1, 9, 9] give
                                            // index "1", and types [1, 2] give "".
                                            if (peakHours.containsKey(peakHour))
                                            {
                                                List<PaymentShiftModal> paymentList = peakHours.get(peakHour);
                                                if (paymentList != null && (paymentList == null || paymentList.size() != 0)) {
                                                    for (int ij = 0; ij < paymentList.size(); ij++) {
                                                        if (paymentList.get(ij).getPaymentType() == 9) {
                                                            index = ij;
                                                            break;
                                                        }
                                                    }
                                                    if (index == -1) {
                                                        peakHoursData.setIndex("");
                                                    } else {
                                                        peakHoursData.setIndex(String.valueOf(index));
                                                    }
                                                } else {
                                                    peakHoursData.setIndex("");
                                                }
                                            } else {
                                                peakHoursData.setIndex("");
                                            }
                                            // The split payments are keyed by payment type text,
                                            // and a later payment with the same type replaces the
                                            // earlier one. For example, type 1 for 5.0 and then
                                            // type 1 for 3.0 leaves only "1" mapped to 3.0.
                                            HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> hashMap = new HashMap<>();
                                            for (int k = 0; k < passesOrderId.getPayments().size(); k++) {
                                                PeakHoursOfflineAmountManagement.ManualSplitPayments splitPayments = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                                                splitPayments.setAmount(passesOrderId.getPayments().get(k).getAmount());
                                                splitPayments.setPaymentType(passesOrderId.getPayments().get(k).getPayment_type());
                                                hashMap.put(String.valueOf(passesOrderId.getPayments().get(k).getPayment_type()), splitPayments);
                                            }
                                            peakHoursData.setPayments(hashMap);
                                        } else {
                                            peakHoursData.setPayments(new HashMap<>());
                                            peakHoursData.setIndex("");
                                        }


                                        // The entry is saved right away for each shift report
                                        // element, so entries queued before a later exception in
                                        // the loop stay stored.
                                        offlineEntries.getPeakHoursData().add(peakHoursData);
                                        Prefs.with(context).save(context.getString(R.string.pref_key_sync_firebase_peak_hours), offlineEntries);

                                    }

                                }
                            }
                            // The service is started only when isMyServiceRunning reports it is
                            // not already running, and this happens on every successful response
                            // whether the device is online or offline.
                            if (!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
                                Intent syncFirebase = new Intent(context, SyncOfflinePeakHours.class);
                                context.startService(syncFirebase);
                            }

                            // On success, a snackbar is shown only when the server sends a
                            // message. Otherwise the user sees no confirmation text here.
                            if (jsonObject.has("message")) {
                                Snackbar snackbar = Snackbar.make(view, jsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }

                            // The fully cancelled ticket is removed only after set(pos) and the
                            // order-wide sum have used the index, and before the callback, so the
                            // callback sees the list without it.
                            if (ticketCompletelyCancel) {
                                cancelOrderDetails.getOrderDetails().getTickets().remove(pos);
                            }

                            // The callback gets the raw response and the updated order details,
                            // including the receipt already stored in CancelReceiptManager.
                            cancelledTicket.cancelPartiallyTicket(jsonObject, cancelOrderDetails);
                            // A new ELOCanelReceiptFormat is created only so its order lines can
                            // be written to the Crashlytics log.
                            ELOCanelReceiptFormat eloCanelReceiptFormat = new ELOCanelReceiptFormat();
                            FirebaseCrashlytics.getInstance().log("6elo cancel receipt" + eloCanelReceiptFormat.getOrderLines());
                        } else {
                            // Non-success messages are chosen in order: errorMessage first, then
                            // message, then the generic server_error string.
                            if (jsonObject.has("errorMessage")){
                                Snackbar snackbar = Snackbar.make(view, jsonObject.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else if (jsonObject.has("message")) {

                                Snackbar snackbar = Snackbar.make(view, jsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else {
                                Snackbar snackbar = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        }
                        // The dismissal sits inside the try block, so it runs only when no
                        // JSONException was thrown earlier in this listener.
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                // Network and HTTP failures show the generic server error and close the dialog.
                // The order, ticket and receipt are left unchanged.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar snackbar = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, headers);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the cancel receipt for a cancellation from the listing. Lines and options are chosen
     * by current quantity > 0, and each one's full quantity is used, so it must run before the
     * caller sets those quantities to zero.
     */
    private void setCancelReceiptDataFromListing(CancelOrderDetails cancelOrderDetails, Ticket ticket, double totalAmount, int payment_type, List<CancelledTicketPasses> cancelledTicketPasses) {
        // initManager comes before getCancelReceiptsDetail, so the detail filled in below is the
        // one the manager holds after it is reset. It is then stored back at the end.
        CancelReceiptManager.initManager();

        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(cancelOrderDetails.getOrderDetails().getOrderId()));
        cancelReceiptsDetail.setCombiDiscount(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order());
        cancelReceiptsDetail.setOptionDiscount(cancelOrderDetails.getOrderDetails().getDiscountCodeAmount());
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPasses);
        // The order ticket passes are always set to an empty list. Only the cancelled passes from
        // the response are carried on the receipt.
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());
        cancelReceiptsDetail.setPaymentType(payment_type);
        cancelReceiptsDetail.setTotalRendedAmount(totalAmount);
        // The receipt always holds exactly one TicketData, which describes only the ticket being
        // cancelled.
        ArrayList<CancelReceiptsDetail.TicketData> listTicketsData = new ArrayList<>();

        CancelReceiptsDetail.TicketData ticketData = new CancelReceiptsDetail.TicketData();

        ticketData.setGuestManifest(ticket.getGuestNotification());
        ticketData.setTicketId(ticket.getTicketId());
        ticketData.setFromTime(ticket.getFromTime());
        ticketData.setToTime(ticket.getToTime());
        ticketData.setSelectedDate(ticket.getSelectedDate());
        ticketData.setTicketTitle(ticket.getTitle());
        ticketData.setSlot_type(ticket.getTimeslotType());
        List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketTypeDetailsList = new ArrayList<>();
        List<ExtraOptions> extraOptionsListForTicket = new ArrayList<>();
        for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
            // Ticket types with a quantity of 0 are left off the receipt. For example, quantities
            // 2 and 0 give one receipt line with quantity 2.
            if (ticket.getTicketTypeDetails().get(i).getQuantity() > 0) {
                CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                ticketTypeDetails.setAgeGroup(ticket.getTicketTypeDetails().get(i).getAgeGroup());
                ticketTypeDetails.setUnitPrice(ticket.getTicketTypeDetails().get(i).getUnitPrice());
                ticketTypeDetails.setTicketType(ticket.getTicketTypeDetails().get(i).getTicketType());
                ticketTypeDetails.setTicket_type_label(ticket.getTicketTypeDetails().get(i).getTicketTypeText());
                ticketTypeDetails.setTpsId(ticket.getTicketTypeDetails().get(i).getTpsId());
                ticketTypeDetails.setQuantity(ticket.getTicketTypeDetails().get(i).getQuantity());
                List<ExtraOptions> extraOptionsList = new ArrayList<>();
                // Each per-age option group is copied with only the options whose quantity is
                // above 0, and the copy is kept only when at least one option remains.
                for (int kj = 0; kj < ticket.getTicketTypeDetails().get(i).getExtraOptions().size(); kj++) {
                    ExtraOptions extraOptions = new ExtraOptions();
                    extraOptions.setId(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getId());
                    extraOptions.setMain_description(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getMain_description());
                    extraOptions.setSingle(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getSingle());
                    extraOptions.setOptional(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptional());
                    ArrayList<ExtraOptions.Options> optionsArrayList = new ArrayList<>();
                    for (int ktl = 0; ktl < ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().size(); ktl++) {
                        if (ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getQuantity() > 0) {
                            ExtraOptions.Options optionsData = new ExtraOptions.Options();
                            optionsData.setPrice(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getPrice());
                            optionsData.setTax(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getTax());
                            optionsData.setQuantity(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getQuantity());
                            optionsData.setDescription(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getDescription());
                            optionsData.setNet_price(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getNet_price());
                            optionsArrayList.add(optionsData);
                        }
                    }
                    extraOptions.setOptions(optionsArrayList);
                    // Empty groups are dropped, so a ticket type whose options all have a quantity
                    // of 0 gets an empty per-age list instead of empty groups.
                    if (optionsArrayList.size() > 0) {
                        extraOptionsList.add(extraOptions);
                    }
                }
                ticketTypeDetails.setExtraOptionsPerAge(extraOptionsList);
                ticketTypeDetailsList.add(ticketTypeDetails);
            }
        }
        ticketData.setTicketTypeDetails(ticketTypeDetailsList);

        // Per-ticket extra options are filtered the same way by quantity > 0 and are attached to
        // the TicketData rather than to a ticket type line.
        for (int ij = 0; ij < ticket.getPerTicketExtraOption().size(); ij++) {
            ExtraOptions extraOptionsForTicket = new ExtraOptions();
            extraOptionsForTicket.setId(ticket.getPerTicketExtraOption().get(ij).getId());
            extraOptionsForTicket.setMain_description(ticket.getPerTicketExtraOption().get(ij).getMain_description());
            extraOptionsForTicket.setSingle(ticket.getPerTicketExtraOption().get(ij).getSingle());
            extraOptionsForTicket.setOptional(ticket.getPerTicketExtraOption().get(ij).getOptional());
            ArrayList<ExtraOptions.Options> optionsArrayListForTicket = new ArrayList<>();
            for (int kp = 0; kp < ticket.getPerTicketExtraOption().get(ij).getOptions().size(); kp++) {
                if (ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getQuantity() > 0) {
                    ExtraOptions.Options optionsDataForTicket = new ExtraOptions.Options();
                    optionsDataForTicket.setPrice(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getPrice());
                    optionsDataForTicket.setTax(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getTax());
                    optionsDataForTicket.setQuantity(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getQuantity());
                    optionsDataForTicket.setDescription(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getDescription());
                    optionsDataForTicket.setNet_price(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getNet_price());
                    optionsArrayListForTicket.add(optionsDataForTicket);
                }

            }
            extraOptionsForTicket.setOptions(optionsArrayListForTicket);
            if (optionsArrayListForTicket.size() > 0) {
                extraOptionsListForTicket.add(extraOptionsForTicket);


            }

        }
        ticketData.setExtraOptionsPerTicket(extraOptionsListForTicket);


        listTicketsData.add(ticketData);
        cancelReceiptsDetail.setTicketData(listTicketsData);

        // The filled detail is stored back in CancelReceiptManager, where the later receipt step
        // reads it.
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }

    /**
     * Builds the cancel receipt for a partial cancellation. Lines and options are chosen by
     * tempQuantity > 0, and their temp quantities become the receipt quantities, so it must run
     * before cancelTicket resets the temp fields.
     */
    private void setCancelReceiptData(CancelOrderDetails cancelOrderDetails, Ticket ticket, double totalAmount, int payment_type, List<CancelledTicketPasses> cancelledTicketPasses) {
        // The manager is reset before the detail is read, so nothing from an earlier receipt
        // carries over into this one.
        CancelReceiptManager.initManager();

        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(cancelOrderDetails.getOrderDetails().getOrderId()));
        cancelReceiptsDetail.setCombiDiscount(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order());
        cancelReceiptsDetail.setOptionDiscount(cancelOrderDetails.getOrderDetails().getDiscountCodeAmount());
        cancelReceiptsDetail.setPaymentType(payment_type);
        cancelReceiptsDetail.setTotalRendedAmount(totalAmount);
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPasses);
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());
        ArrayList<CancelReceiptsDetail.TicketData> listTicketsData = new ArrayList<>();

        CancelReceiptsDetail.TicketData ticketData = new CancelReceiptsDetail.TicketData();

        ticketData.setGuestManifest(ticket.getGuestNotification());
        ticketData.setTicketId(ticket.getTicketId());
        ticketData.setFromTime(ticket.getFromTime());
        ticketData.setToTime(ticket.getToTime());
        ticketData.setSelectedDate(ticket.getSelectedDate());
        ticketData.setTicketTitle(ticket.getTitle());
        ticketData.setSlot_type(ticket.getTimeslotType());
        List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketTypeDetailsList = new ArrayList<>();
        List<ExtraOptions> extraOptionsListForTicket = new ArrayList<>();
        for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
            // Only ticket types with staged units appear. For example, temp quantities 1 and 0
            // give a single line with quantity 1, even if that type still holds more units.
            if (ticket.getTicketTypeDetails().get(i).getTempQuantity() > 0) {
                CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                ticketTypeDetails.setAgeGroup(ticket.getTicketTypeDetails().get(i).getAgeGroup());
                ticketTypeDetails.setUnitPrice(ticket.getTicketTypeDetails().get(i).getUnitPrice());
                ticketTypeDetails.setTicketType(ticket.getTicketTypeDetails().get(i).getTicketType());
                ticketTypeDetails.setTicket_type_label(ticket.getTicketTypeDetails().get(i).getTicketTypeText());
                ticketTypeDetails.setTpsId(ticket.getTicketTypeDetails().get(i).getTpsId());
                // The receipt quantity is the staged temp quantity, not the ticket type's full
                // quantity.
                ticketTypeDetails.setQuantity(ticket.getTicketTypeDetails().get(i).getTempQuantity());
                List<ExtraOptions> extraOptionsList = new ArrayList<>();
                for (int kj = 0; kj < ticket.getTicketTypeDetails().get(i).getExtraOptions().size(); kj++) {
                    ExtraOptions extraOptions = new ExtraOptions();
                    extraOptions.setId(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getId());
                    extraOptions.setMain_description(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getMain_description());
                    extraOptions.setSingle(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getSingle());
                    extraOptions.setOptional(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptional());
                    ArrayList<ExtraOptions.Options> optionsArrayList = new ArrayList<>();
                    for (int ktl = 0; ktl < ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().size(); ktl++) {
                        // Options are selected and quantified by their temp quantity, in the same
                        // way as the ticket type lines above.
                        if (ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getTempQuantity() > 0) {
                            ExtraOptions.Options optionsData = new ExtraOptions.Options();
                            optionsData.setPrice(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getPrice());
                            optionsData.setTax(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getTax());
                            optionsData.setQuantity(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getTempQuantity());
                            optionsData.setDescription(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getDescription());
                            optionsData.setNet_price(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(kj).getOptions().get(ktl).getNet_price());
                            optionsArrayList.add(optionsData);
                        }
                    }
                    extraOptions.setOptions(optionsArrayList);
                    // A group is added only when at least one of its options has a staged
                    // quantity.
                    if (optionsArrayList.size() > 0) {
                        extraOptionsList.add(extraOptions);
                    }
                }
                ticketTypeDetails.setExtraOptionsPerAge(extraOptionsList);
                ticketTypeDetailsList.add(ticketTypeDetails);
            }
        }
        ticketData.setTicketTypeDetails(ticketTypeDetailsList);


        for (int ij = 0; ij < ticket.getPerTicketExtraOption().size(); ij++) {
            ExtraOptions extraOptionsForTicket = new ExtraOptions();
            extraOptionsForTicket.setId(ticket.getPerTicketExtraOption().get(ij).getId());
            extraOptionsForTicket.setMain_description(ticket.getPerTicketExtraOption().get(ij).getMain_description());
            extraOptionsForTicket.setSingle(ticket.getPerTicketExtraOption().get(ij).getSingle());
            extraOptionsForTicket.setOptional(ticket.getPerTicketExtraOption().get(ij).getOptional());
            ArrayList<ExtraOptions.Options> optionsArrayListForTicket = new ArrayList<>();
            for (int kp = 0; kp < ticket.getPerTicketExtraOption().get(ij).getOptions().size(); kp++) {
                // Per-ticket options follow the same temp-quantity rule, so a per-ticket option
                // with nothing staged is left off the receipt.
                if (ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getTempQuantity() > 0) {
                    ExtraOptions.Options optionsDataForTicket = new ExtraOptions.Options();
                    optionsDataForTicket.setPrice(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getPrice());
                    optionsDataForTicket.setTax(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getTax());
                    optionsDataForTicket.setQuantity(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getTempQuantity());
                    optionsDataForTicket.setDescription(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getDescription());
                    optionsDataForTicket.setNet_price(ticket.getPerTicketExtraOption().get(ij).getOptions().get(kp).getNet_price());
                    optionsArrayListForTicket.add(optionsDataForTicket);
                }

            }
            extraOptionsForTicket.setOptions(optionsArrayListForTicket);
            if (optionsArrayListForTicket.size() > 0) {
                extraOptionsListForTicket.add(extraOptionsForTicket);


            }

        }
        // The per-ticket option groups hang off the single TicketData and not off any ticket type
        // line.
        ticketData.setExtraOptionsPerTicket(extraOptionsListForTicket);


        listTicketsData.add(ticketData);
        cancelReceiptsDetail.setTicketData(listTicketsData);

        // The detail is stored back in the manager, ready for the receipt step the callback
        // starts.
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }


    /**
     * Cancels everything that remains on the ticket. The request and the response handling match
     * cancelTicket except that full quantities are used: the receipt takes current quantities, and
     * every quantity is set to zero, so the ticket is always removed from the order's list.
     */
    public void cancelTicketFromListing(final int pos, final CancelOrderDetails cancelOrderDetails, final Ticket ticket, final JSONObject params, final View view, final CancelledTicket cancelledTicket) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        // Drops cached responses from Volley's default disk cache before the request is sent, in
        // the same way as cancelTicket.
        Volley.newRequestQueue(context).getCache().clear();


        try{

            // The POS point's start balance is added to the caller's params only when a point is
            // stored in Prefs.
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null){
                params.put("start_amount", selectedPosPoint.getStartBalance());
            }
            final HashMap<String, String> headers = new HashMap<>();

            callAPI(context, Endpoints.getPARTIALLY_CANCEl_ORDER(), params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Any status other than exactly 1 shows the server's error or message, and
                        // the ticket is left unchanged.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {


                            double totalAmount = 0.0;
                            long shift_id =0 , pos_point_id = 0;
                            int payment_type = 0;
                            if (jsonObject != null){
                                try {
                                    // Missing fields fall back to 0. A parse failure keeps the
                                    // values already read and leaves the later ones at 0.
                                    shift_id = jsonObject.has("shift_id") ? jsonObject.getLong("shift_id") : 0;
                                    pos_point_id = jsonObject.has("pos_point_id")? jsonObject.getLong("pos_point_id") : 0;
                                    payment_type = jsonObject.has("payment_type") ? jsonObject.getInt("payment_type") : 0;
                                    totalAmount = jsonObject.has("total_amount") ? jsonObject.getDouble("total_amount") : 0.0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList<>();

                            if (jsonObject.has("cancelled_tickets")) {
                                JSONArray cancelledTicketsArray = jsonObject.getJSONArray("cancelled_tickets");
                                Type passesType = new TypeToken<ArrayList<CancelledTicketPasses>>() {
                                }.getType();
                                // The cancelled passes are parsed through Gson with a TypeToken so
                                // the list element type is kept.
                                cancelledTicketPasses = new Gson().fromJson(String.valueOf(cancelledTicketsArray), passesType);
                            }
                            // The pass quantities are added up. For example, quantities 1, 1 and 2
                            // give a count of 4 for LocationUtil.
                            long totalCount = 0;
                            for (int i = 0; i < cancelledTicketPasses.size(); i++) {
                                totalCount =   totalCount + cancelledTicketPasses.get(i).getQuantity();
                            }


                            // This runs while the quantities are still intact, because the loop
                            // below subtracts every quantity from itself. Run after it, the
                            // receipt would list no ticket types or options.
                            setCancelReceiptDataFromListing(cancelOrderDetails, ticket, totalAmount, payment_type, cancelledTicketPasses);


                            LocationUtil.getInstance().MangeTicketCountBookingOnLocation(totalCount, pos_point_id, shift_id);




                            // Cancelling from the listing refunds every remaining ticket, so all quantities drop to zero
                            int qtyCancelled = 0 , totalRemainingQty = 0;
                            for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
                                // Quantities 3 and 2, for example, give qtyCancelled 5 and both
                                // set to 0, so the status reads "5 " followed by the localized
                                // refunded text.
                                qtyCancelled = qtyCancelled + ticket.getTicketTypeDetails().get(i).getQuantity();
                                ticket.getTicketTypeDetails().get(i).setQuantity(ticket.getTicketTypeDetails().get(i).getQuantity() - ticket.getTicketTypeDetails().get(i).getQuantity());
                                ticket.getTicketTypeDetails().get(i).setTempQuantity(0);

                                // Because each quantity has just been set to its own value minus
                                // itself, this sum stays 0 in this method.
                                totalRemainingQty = totalRemainingQty + ticket.getTicketTypeDetails().get(i).getQuantity();
                                ArrayList<String> clusterId_copy = new ArrayList<>();
                                // Clustering ids staged in the temp list are still removed, and
                                // the temp list is emptied, as in cancelTicket.
                                if (ticket.getTicketTypeDetails().get(i).getClustering_ids() != null &&ticket.getTicketTypeDetails().get(i).getClustering_ids().size() > 0) {
                                    ArrayList<String> clusterId = ticket.getTicketTypeDetails().get(i).getTempClusteringIds();
                                    for (int kj = 0; kj < ticket.getTicketTypeDetails().get(i).getClustering_ids().size(); kj++) {
                                        if (!clusterId.contains(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(kj))) {
                                            clusterId_copy.add(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(kj));
                                        }
                                    }
                                    clusterId = new ArrayList<>();
                                    ticket.getTicketTypeDetails().get(i).setTempClusteringIds(clusterId);

                                    ticket.getTicketTypeDetails().get(i).setClustering_ids(clusterId_copy);

                                }
                                // Each per-age option's quantity is set to zero by subtracting it
                                // from itself, and its temp quantity is cleared.
                                for (int ij = 0; ij < ticket.getTicketTypeDetails().get(i).getExtraOptions().size(); ij++) {
                                    for (int ik = 0; ik < ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().size(); ik++) {
                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).setQuantity(ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).getQuantity() - ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).getQuantity());
                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(ij).getOptions().get(ik).setTempQuantity(0);
                                    }
                                }
                            }

                            // Per-ticket options are zeroed the same way, so no option quantity is
                            // left on the ticket.
                            for (int ij = 0; ij < ticket.getPerTicketExtraOption().size(); ij++) {
                                for (int ik = 0; ik < ticket.getPerTicketExtraOption().get(ij).getOptions().size(); ik++) {
                                    ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).setQuantity(ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).getQuantity() - ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).getQuantity());
                                    ticket.getPerTicketExtraOption().get(ij).getOptions().get(ik).setTempQuantity(0);
                                }
                            }
                            boolean ticketCompletelyCancel = false;

                            // Since totalRemainingQty is 0 here, this branch is always taken. The
                            // ticket always becomes non-cancellable and is removed below.
                            if (totalRemainingQty == 0) {
                                ticket.setCanCancelled(0);
                                ticketCompletelyCancel = true;
                            }
                            ticket.setOrderStatus(qtyCancelled + " "+context.getString(R.string.refunded));
                            // The zeroed ticket is written back before the order-wide sum. Its
                            // canCancelled of 0 keeps it out of that sum.
                            cancelOrderDetails.getOrderDetails().getTickets().set(pos, ticket);
                            int totalQtyRemaining = 0;
                            // Only tickets whose canCancelled equals TAG_SUCCESS are counted. When
                            // they hold no units, the whole order is marked as not cancellable.
                            for (int i = 0; i < cancelOrderDetails.getOrderDetails().getTickets().size(); i++) {
                                if (cancelOrderDetails.getOrderDetails().getTickets().get(i).getCanCancelled() == LoginPrioDataModal.TAG_SUCCESS) {
                                    for (int k = 0; k < cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().size(); k++) {
                                        int qty = cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(k).getQuantity();
                                        totalQtyRemaining = totalQtyRemaining + qty;
                                    }
                                }
                            }
                            if (totalQtyRemaining == 0){
                                cancelOrderDetails.setCanCancelOrder(0);
                            }

                            // Each shift report entry turns into one refund, which is synced right
                            // away when online or queued in Prefs when offline.
                            if (jsonObject.has("shift_report_array")) {
                                JSONArray shiftReportArray = jsonObject.getJSONArray("shift_report_array");
                                Type passesType = new TypeToken<ArrayList<ShiftReportRefundData>>() {
                                }.getType();
                                List<ShiftReportRefundData> shiftReportListArray = new Gson().fromJson(String.valueOf(shiftReportArray), passesType);

                                for (int i = 0; i < shiftReportListArray.size(); i++) {
                                    PassesOrderId passesOrderId = new PassesOrderId();
                                    passesOrderId.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
                                    passesOrderId.setTime(shiftReportListArray.get(i).getBooking_date());
                                    passesOrderId.setCashierId(String.valueOf(shiftReportListArray.get(i).getCashier_id()));
                                    passesOrderId.setPosPointId(shiftReportListArray.get(i).getPos_point_id());
                                    passesOrderId.setTimeZone(cancelOrderDetails.getOrderDetails().getTimezone());
                                    passesOrderId.setBookingDateTime(shiftReportListArray.get(i).getBooking_date());
                                    passesOrderId.setTotalAmount(shiftReportListArray.get(i).getAmount());
                                    // The payment type for every entry comes from the top-level
                                    // response.
                                    passesOrderId.setPaymentType(payment_type);
                                    passesOrderId.setUserId(shiftReportListArray.get(i).getFirebase_user_id());
                                    passesOrderId.setShiftId(shiftReportListArray.get(i).getShift_id());
                                    passesOrderId.setPayments(shiftReportListArray.get(i).getPayments());
                                    if (NetworkUtil.getConnectivityStatusString(context)) {
                                        CashierShiftReport.syncRefundedAmount(context, passesOrderId);
                                    } else {

                                        // The current peak hour slot serves as both the last path
                                        // segment and the key for the index lookup.
                                        String  peakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());

                                        // The same read, append and save cycle as in cancelTicket,
                                        // so queued entries from both methods share one Prefs key.
                                        PeakHoursOfflineAmountManagement offlineEntries = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
                                        if (offlineEntries == null ){
                                            offlineEntries = new PeakHoursOfflineAmountManagement();
                                        }


                                        PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                                        peakHoursData.setAmount(passesOrderId.getTotalAmount());
                                        peakHoursData.setDistributor_id(UserManager.getUser().getDistributorID());
                                        peakHoursData.setCashier_id(UserManager.getUser().getCashierId());
                                        peakHoursData.setRefunded(true);
                                        peakHoursData.setPaymentType(passesOrderId.getPaymentType());

                                        // The path layout is the same as in cancelTicket: users,
                                        // user id, shiftreports, cashier, time, POS point, shift,
                                        // peakHours and slot.
                                        String path = "users/" + passesOrderId.getUserId() + "/shiftreports/" + passesOrderId.getCashierId() + "/" + passesOrderId.getTime()
                                                + "/" + String.valueOf(passesOrderId.getPosPointId()) + "/" + String.valueOf(passesOrderId.getShiftId()) + "/peakHours/"+ peakHour;

                                        peakHoursData.setPath(path);
                                        int index = -1;
                                        // Only payment type 9 gets the first-matching index and
                                        // the split-payment map. Other types get an empty map and
                                        // an empty index.
                                        if (payment_type == 9) {
                                            HashMap<String, List<PaymentShiftModal>> peakHours = null;
                                            // get cashier data from local storage
                                            if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                                                peakHours = UserManager.getUser().getCashierShiftReport().getPeakHours();
                                            }
                                            if (peakHours == null) {
                                                peakHours = new HashMap<>();
                                            }

                                            if (peakHours.containsKey(peakHour))
                                            {
                                                List<PaymentShiftModal> paymentList = peakHours.get(peakHour);
                                                // Finds the first type-9 payment in the slot's list.
                                                // An empty list, a missing slot or no match leaves
                                                // the index as an empty string.
                                                if (paymentList != null && (paymentList == null || paymentList.size() != 0)) {
                                                    for (int ij = 0; ij < paymentList.size(); ij++) {
                                                        if (paymentList.get(ij).getPaymentType() == 9) {
                                                            index = ij;
                                                            break;
                                                        }
                                                    }
                                                    if (index == -1) {
                                                        peakHoursData.setIndex("");
                                                    } else {
                                                        peakHoursData.setIndex(String.valueOf(index));
                                                    }
                                                } else {
                                                    peakHoursData.setIndex("");
                                                }
                                            } else {
                                                peakHoursData.setIndex("");
                                            }
                                            // When several split payments share a type, the last
                                            // one wins, because they are keyed by payment type
                                            // text.
                                            HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> hashMap = new HashMap<>();
                                            for (int k = 0; k < passesOrderId.getPayments().size(); k++) {
                                                PeakHoursOfflineAmountManagement.ManualSplitPayments splitPayments = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                                                splitPayments.setAmount(passesOrderId.getPayments().get(k).getAmount());
                                                splitPayments.setPaymentType(passesOrderId.getPayments().get(k).getPayment_type());
                                                hashMap.put(String.valueOf(passesOrderId.getPayments().get(k).getPayment_type()), splitPayments);
                                            }
                                            peakHoursData.setPayments(hashMap);
                                        } else {
                                            peakHoursData.setPayments(new HashMap<>());
                                            peakHoursData.setIndex("");
                                        }


                                        // The entry is saved to Prefs right away, before the next
                                        // shift report element is handled.
                                        offlineEntries.getPeakHoursData().add(peakHoursData);
                                        Prefs.with(context).save(context.getString(R.string.pref_key_sync_firebase_peak_hours), offlineEntries);

                                    }

                                }
                            }
                            // The sync service is started after every successful response unless
                            // it is already running.
                            if (!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
                                Intent syncFirebase = new Intent(context, SyncOfflinePeakHours.class);
                                context.startService(syncFirebase);
                            }

                            if (jsonObject.has("message")) {
                                Snackbar snackbar = Snackbar.make(view, jsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }

                            // This is always true in this method, so the ticket at pos is removed
                            // before the callback runs.
                            if (ticketCompletelyCancel) {
                                cancelOrderDetails.getOrderDetails().getTickets().remove(pos);
                            }

                            // The callback gets the order without this ticket, plus the receipt
                            // stored earlier in CancelReceiptManager.
                            cancelledTicket.cancelPartiallyTicket(jsonObject, cancelOrderDetails);
                            ELOCanelReceiptFormat eloCanelReceiptFormat = new ELOCanelReceiptFormat();
                            FirebaseCrashlytics.getInstance().log("6elo cancel receipt" + eloCanelReceiptFormat.getOrderLines());
                        } else {
                            // Failure messages are chosen in order: errorMessage, then message,
                            // then the generic server_error resource.
                            if (jsonObject.has("errorMessage")){
                                Snackbar snackbar = Snackbar.make(view, jsonObject.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else if (jsonObject.has("message")) {

                                Snackbar snackbar = Snackbar.make(view, jsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else {
                                Snackbar snackbar = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        }
                        // The dialog is closed at the end of the success handler, but only when no
                        // JSONException was thrown before this point.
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
                    // A failed request leaves the order untouched and only shows the generic error
                    // and closes the dialog.
                    Snackbar snackbar = Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, headers);

        }catch (Throwable e){
            // This catch covers only building and sending the request. Exceptions thrown later
            // inside the listeners do not reach it.
            e.printStackTrace();
        }
    }


}
