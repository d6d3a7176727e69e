/*
 * Sends cancel-booking requests to the server and turns each reply into the shared cancel receipt
 * before OrderCancelledActivity is opened. cancelOrder serves the ticket listing screen: it builds
 * its request from a CancelOrderDetails and records each returned shift report refund. A refund
 * goes to the Firebase realtime database when the device is online; otherwise it is queued in
 * preferences for the SyncOfflinePeakHours service. Then cancelOrder fills the receipt and changes
 * screen. cancelOrderFromCompleteScreen does the same for the order just completed, taking its
 * data from OrderHandler's current order. Every receipt builder resets CancelReceiptManager, fills
 * its detail object and stores it back, so the last builder called decides what the receipt holds.
 */
package com.pos.mpos.api.cancelorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderTicketListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.cancelbooking.modal.ShiftReportRefundData;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelledTicketPasses;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder;
import static com.pos.mpos.shop.payment.OrderHandler.getPaymentMethod;

/**
 * Uses the inherited callAPI to send each request together with a response listener and an error
 * listener. The two static setCancelReceiptDataFromOrderComplete overloads read only
 * OrderHandler's current order, so they can be called without an instance.
 */
public class CancelOrderApi extends BaseAPI {
    /**
     * Context given at construction and used by cancelOrder for its dialog, preferences, network
     * check and navigation. After a successful cancel it is cast to OrderTicketListingActivity, so
     * instances that call cancelOrder must be built with that activity.
     */
    Context context;
    public CancelOrderApi(Context context) {
        this.context = context;
    }
    /**
     * Fills the shared cancel receipt from the server's reply and from the order details that were
     * cancelled. The receipt is marked as a full order cancel, its order ticket passes are left
     * empty, and the cancelled passes and refunded total come from the reply. Each ticket of the
     * order is copied into a TicketData, keeping only ticket types, option groups and options
     * whose quantity is above zero.
     */
    private void setCancelReceiptData(CancelOrderDetails cancelOrderDetails, double totalAmountRefunded, int paymentType, List<CancelledTicketPasses> cancelledTicketPasses) {

        // initManager is called before the detail is read, and the filled detail is handed back to
        // setCancelReceiptsDetail at the end; both static builders below follow the same order.
        CancelReceiptManager.initManager();
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(cancelOrderDetails.getOrderDetails().getOrderId()));
        // All three receipt builders in this class set the full order cancel flag to true, so
        // partial cancels are not built here.
        cancelReceiptsDetail.setFullOrderCancel(true);
        cancelReceiptsDetail.setCombiDiscount(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order());
        // The option discount is the sum of cashier_discount over the cancelled passes, e.g.
        // passes with 2.5 and 1.5 give 4.0; an empty list gives 0.0.
        double optionDiscountAmount = 0.0;
        for (int i = 0; i < cancelledTicketPasses.size(); i++) {
            optionDiscountAmount = optionDiscountAmount + cancelledTicketPasses.get(i).getCashier_discount();
        }
        cancelReceiptsDetail.setOptionDiscount(optionDiscountAmount);
        cancelReceiptsDetail.setPaymentType(paymentType);
        cancelReceiptsDetail.setTotalRendedAmount(totalAmountRefunded);
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPasses);
        // Only the passes the server returned as cancelled go on this receipt, so the order's own
        // pass list is set empty.
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());

        ArrayList<CancelReceiptsDetail.TicketData> dataList = new ArrayList<>();
        // Builds one TicketData per ticket of the cancelled order, in the order's ticket sequence,
        // whatever the cancelled quantity of that ticket was.
        for (int i = 0; i < cancelOrderDetails.getOrderDetails().getTickets().size(); i++) {
            Ticket booking = cancelOrderDetails.getOrderDetails().getTickets().get(i);
            CancelReceiptsDetail.TicketData ticketData = new CancelReceiptsDetail.TicketData();
            ticketData.setGuestManifest(booking.getGuestNotification());
            ticketData.setTicketId(booking.getTicketId());
            ticketData.setFromTime(booking.getFromTime());
            ticketData.setToTime(booking.getToTime());
            ticketData.setSelectedDate(booking.getSelectedDate());
            // The ticket id is a string here and is parsed to a long for the translation lookup,
            // with the order's title passed as the third argument. A non-numeric id throws
            // NumberFormatException, which the try block in cancelOrder's success path catches, so
            // the receipt, ticket count update and navigation are then skipped.
            String ticketTl = TranslationManager.getDefaultTicketKeyTranslationForPrint(Long.parseLong(booking.getTicketId()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTitle());
            ticketData.setTicketTitle(ticketTl);
            ticketData.setSlot_type(booking.getTimeslotType());
            List<ExtraOptions> ticketData_extraOptions_list = new ArrayList<>();
            List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketData_TktTypeDetils_list = new ArrayList<>();
            for (int j = 0; j < booking.getTicketTypeDetails().size(); j++) {
                // Ticket types with a quantity of zero or less are left off the receipt; e.g. an
                // order with 2 adults and 0 children yields one TicketTypeDetails, for the adults
                // only.
                if (booking.getTicketTypeDetails().get(j).getQuantity().intValue()>0) {
                    CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                    ticketTypeDetails.setAgeGroup(booking.getTicketTypeDetails().get(j).getAgeGroup());
                    ticketTypeDetails.setUnitPrice(booking.getTicketTypeDetails().get(j).getUnitPrice());
                    ticketTypeDetails.setTicketType(booking.getTicketTypeDetails().get(j).getTicketType().intValue());
                    ticketTypeDetails.setTicket_type_label(booking.getTicketTypeDetails().get(j).getTicketTypeText());
                    ticketTypeDetails.setTpsId(booking.getTicketTypeDetails().get(j).getTpsId().intValue());
                    ticketTypeDetails.setQuantity(booking.getTicketTypeDetails().get(j).getQuantity().intValue());

                    List<ExtraOptions> ticketData_Abs_extraOptions_list = new ArrayList<>();
                    // Extra options chosen per age group are copied field by field into new
                    // ExtraOptions objects, so the receipt does not share option objects with the
                    // order details.
                    for (int k = 0; k < booking.getTicketTypeDetails().get(j).getExtraOptions().size(); k++) {
                        ExtraOptions ticketData_AbsextraOptions = new ExtraOptions();
                        ticketData_AbsextraOptions.setId(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getId());
                        ticketData_AbsextraOptions.setMain_description(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getMain_description());
                        ticketData_AbsextraOptions.setSingle(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getSingle());
                        ticketData_AbsextraOptions.setOptional(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptional());
                        ArrayList<ExtraOptions.Options> optionsArray = new ArrayList<>();
                        for (int o = 0; o < booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().size(); o++) {
                            // Options with zero quantity are dropped, and a group is kept below
                            // only if at least one option survives; e.g. a group with quantities 0
                            // and 0 disappears, while 0 and 1 keeps the single chosen option.
                            if (booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(o).getQuantity()>0) {
                                ExtraOptions.Options options = new ExtraOptions.Options();
                                options.setPrice(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(o).getPrice());
                                options.setTax(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(o).getTax());
                                options.setQuantity(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(o).getQuantity());
                                options.setDescription(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(o).getDescription());
                                options.setNet_price(booking.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(o).getNet_price());
                                optionsArray.add(options);
                            }
                        }
                        ticketData_AbsextraOptions.setOptions(optionsArray);
                        if (optionsArray.size()>0) {
                            ticketData_Abs_extraOptions_list.add(ticketData_AbsextraOptions);
                        }
                    }
                    ticketTypeDetails.setExtraOptionsPerAge(ticketData_Abs_extraOptions_list);

                    ticketData_TktTypeDetils_list.add(ticketTypeDetails);
                }
            }
            ticketData.setTicketTypeDetails(ticketData_TktTypeDetils_list);

            // Per-ticket extra options, held on the ticket rather than on a ticket type, go
            // through the same filter: options with quantity above zero are copied and groups left
            // empty are dropped.
            for (int m = 0; m < booking.getPerTicketExtraOption().size(); m++) {
                ExtraOptions ticketData_extraOptions = new ExtraOptions();
                ticketData_extraOptions.setId(booking.getPerTicketExtraOption().get(m).getId());
                ticketData_extraOptions.setMain_description(booking.getPerTicketExtraOption().get(m).getMain_description());
                ticketData_extraOptions.setSingle(booking.getPerTicketExtraOption().get(m).getSingle());
                ticketData_extraOptions.setOptional(booking.getPerTicketExtraOption().get(m).getOptional());
                ArrayList<ExtraOptions.Options> optionsArray = new ArrayList<>();
                for (int n = 0; n < booking.getPerTicketExtraOption().get(m).getOptions().size(); n++) {
                    if (booking.getPerTicketExtraOption().get(m).getOptions().get(n).getQuantity()>0) {
                        ExtraOptions.Options options = new ExtraOptions.Options();
                        options.setPrice(booking.getPerTicketExtraOption().get(m).getOptions().get(n).getPrice());
                        options.setTax(booking.getPerTicketExtraOption().get(m).getOptions().get(n).getTax());
                        options.setQuantity(booking.getPerTicketExtraOption().get(m).getOptions().get(n).getQuantity());
                        options.setDescription(booking.getPerTicketExtraOption().get(m).getOptions().get(n).getDescription());
                        options.setNet_price(booking.getPerTicketExtraOption().get(m).getOptions().get(n).getNet_price());
                        optionsArray.add(options);
                    }
                }
                ticketData_extraOptions.setOptions(optionsArray);
                if (optionsArray.size()>0) {
                    ticketData_extraOptions_list.add(ticketData_extraOptions);
                }
            }
            ticketData.setExtraOptionsPerTicket(ticketData_extraOptions_list);

            dataList.add(ticketData);
        }
        // Stores the completed detail back in the manager once every ticket has been added.
        cancelReceiptsDetail.setTicketData(dataList);
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }
    /**
     * Looks up the cancel time limit for the current user's role in the
     * allow_cancellation_upon_scan entries of the POS point saved in preferences. It returns an
     * empty string when no POS point is saved, the user or its cashier setting is missing, or no
     * entry matches the role. A matching entry with a null limit yields "10 min". The loop does
     * not stop at a match, so with several entries for the same role the last one wins, e.g.
     * limits "5 min" then "15 min" return "15 min".
     */
    private String getCancelTimeLimit(Context context) {
        SelectedPosPoint posPointSelected = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        String strLimit = "";
        if (posPointSelected!=null&&UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null ) {
            for (int cstm_i = 0; cstm_i < posPointSelected.getPosPointSettings().getAllow_cancellation_upon_scan().size(); cstm_i++) {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == posPointSelected.getPosPointSettings().getAllow_cancellation_upon_scan().get(cstm_i).getUser_role()) {
                    strLimit = posPointSelected.getPosPointSettings().getAllow_cancellation_upon_scan().get(cstm_i).getCancel_time_limit()!=null?posPointSelected.getPosPointSettings().getAllow_cancellation_upon_scan().get(cstm_i).getCancel_time_limit():"10 min";
                }
            }
        }
        return strLimit;
    }
    /**
     * Cancels the whole order shown on the ticket listing screen. A progress dialog stays up until
     * the reply or error arrives, and is also closed if building the request throws. An empty
     * ActionType sends the limit from getCancelTimeLimit with action_performed 4; any other value
     * sends an empty limit with action_performed 2. On success the refund is booked into shift
     * reports, the receipt is built and the screen moves to OrderCancelledActivity.
     */
    public void cancelOrder(String orderId,View view, CancelOrderDetails cancelOrderDetails, String ActionType) {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.getCache().clear();
        try {
            // Get Cancel Order Request
            JSONObject jsonRequest = new JSONObject();
            // The receipt and the cancelled screen use the order id inside cancelOrderDetails, not
            // this parameter, so orderId must name the same order.
            jsonRequest.put("order_id", orderId);
            // refunded_by is the signed-in cashier while cashier_id is the cashier recorded on the
            // order details, so the two differ when one cashier cancels another's order.
            jsonRequest.put("refunded_by", UserManager.getUser().getCashierId());
            jsonRequest.put("cashier_id", cancelOrderDetails.getCashierId());
            // A null ActionType throws here; the outer catch then logs it and closes the dialog,
            // and no request is sent.
            if (ActionType.isEmpty()) {
                jsonRequest.put("cancel_time_limit", getCancelTimeLimit(context));
                jsonRequest.put("action_performed", 4);
            }
            else{
                jsonRequest.put("cancel_time_limit", "");
                jsonRequest.put("action_performed", 2);
            }
            // Gathers the clustering ids of every ticket type of every ticket into one flat array.
            // Ticket types whose list is null or empty add nothing, and duplicate ids are kept as
            // they appear.
            JSONArray cluster_idsObj = new JSONArray();
            for (int i = 0; i < cancelOrderDetails.getOrderDetails().getTickets().size(); i++){
                for (int j = 0; j < cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().size(); j++){
                    if (!(cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(j).getClustering_ids() == null)) {
                        if(cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(j).getClustering_ids().size() > 0) {
                            for (int k = 0; k < cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(j).getClustering_ids().size(); k++) {
                                cluster_idsObj.put(cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(j).getClustering_ids().get(k));
                            }
                        }
                    }
                }
            }
            jsonRequest.put("cluster_ids", cluster_idsObj);
            // cashier_type and cashier_name come from the signed-in user. A missing user,
            // distributor data or cashier setting throws and ends in the outer catch without a
            // request.
            jsonRequest.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            jsonRequest.put("cashier_name", UserManager.getUser().getDisplayName());
            jsonRequest.put("booking_date_time", cancelOrderDetails.getOrderDetails().getBookingDateTime());
            // start_amount is added only when a POS point is saved in preferences. This read goes
            // through the application context, while getCancelTimeLimit uses the stored context.
            SelectedPosPoint posPointSelected = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (posPointSelected != null) jsonRequest.put("start_amount", posPointSelected.getStartBalance());
            HashMap<String, String> headers = new HashMap<>();

            // The listeners below run when the reply arrives, after cancelOrder has returned. They
            // capture view, cancelOrderDetails and the dialog, so those must still be usable at
            // that point.
            callAPI(context, Endpoints.getCancelBooking(), jsonRequest, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only status 1 counts as success. Any other reply shows errorMessage,
                        // else message, else the generic server error, and leaves the screen as it
                        // is.
                        if (response.has("status") && response.getInt("status") == 1) {
                            List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList<>();
                            // Defaults used when the reply lacks a field: no refund amount,
                            // payment type 0, and POS point and shift 0 for the ticket count
                            // update.
                            double totalAmountRefunded = 0.0;
                            long pos_point_id = 0;
                            long shiftId = 0;
                            int paymentType = 0;
                            if (response != null) {
                                // Any exception in this block skips the rest of it. The receipt
                                // below is still built, but it may miss cancelled passes or keep
                                // the default amount and payment type.
                                try {
                                    if (response.has("payment_type")) {
                                        paymentType = response.getInt("payment_type");
                                    }

                                    if (response.has("total_amount")) {
                                        totalAmountRefunded = response.getDouble("total_amount");
                                    }

                                    /*add shift report data for new shift report detail*/
                                    if (response.has("shift_report_array")) {
                                        // Each entry of shift_report_array, parsed with Gson,
                                        // becomes a PassesOrderId. The order id and timezone come
                                        // from the order details and every other field comes from
                                        // the entry, with the payment type taken from the top of
                                        // the reply.
                                        JSONArray shiftRepOrtInfoObject = response.getJSONArray("shift_report_array");
                                        Type founderType = new TypeToken<ArrayList<ShiftReportRefundData>>() {
                                        }.getType();
                                        List<ShiftReportRefundData> shiftReportRefundDataList = new Gson().fromJson(String.valueOf(shiftRepOrtInfoObject), founderType);
                                        for (int x = 0; x < shiftReportRefundDataList.size(); x++) {
                                            PassesOrderId shiftReport = new PassesOrderId();
                                            shiftReport.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
                                            shiftReport.setTime(shiftReportRefundDataList.get(x).getBooking_date());
                                            shiftReport.setCashierId(String.valueOf(shiftReportRefundDataList.get(x).getCashier_id()));
                                            shiftReport.setPosPointId(shiftReportRefundDataList.get(x).getPos_point_id());
                                            // pos_point_id and shiftId are overwritten for each
                                            // entry, so the ticket count update below uses the
                                            // values of the last entry, or 0 when the array is
                                            // absent or empty.
                                            pos_point_id = shiftReportRefundDataList.get(x).getPos_point_id();
                                            shiftId = shiftReportRefundDataList.get(x).getShift_id();
                                            shiftReport.setTimeZone(cancelOrderDetails.getOrderDetails().getTimezone());
                                            shiftReport.setBookingDateTime(shiftReportRefundDataList.get(x).getBooking_date());
                                            shiftReport.setTotalAmount(shiftReportRefundDataList.get(x).getAmount());
                                            shiftReport.setPaymentType(paymentType);
                                            shiftReport.setUserId(shiftReportRefundDataList.get(x).getFirebase_user_id());
                                            shiftReport.setShiftId(shiftReportRefundDataList.get(x).getShift_id());
                                            shiftReport.setPayments(shiftReportRefundDataList.get(x).getPayments());

                                            // With a connection the shift report is handed to the
                                            // user database of the Firebase realtime database;
                                            // without one it is queued in preferences as a
                                            // refunded peak-hours entry.
                                            if (NetworkUtil.getConnectivityStatusString(context)) {
                                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportforCancelOrder(shiftReport);
                                            } else {
                                                // Offline: store the refund so the peak hours sync service can upload it later
                                                String peakHourStr = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                                                // The queue is read fresh for each entry and saved
                                                // again after appending, so several shift report
                                                // entries accumulate in one stored object. When
                                                // nothing is stored yet, a new queue object is
                                                // created.
                                                PeakHoursOfflineAmountManagement offlineEntries = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
                                                if (offlineEntries == null) {
                                                    offlineEntries = new PeakHoursOfflineAmountManagement();
                                                }
                                                PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                                                peakHoursData.setAmount(shiftReport.getTotalAmount());
                                                peakHoursData.setDistributor_id(UserManager.getUser().getDistributorID());
                                                peakHoursData.setCashier_id(UserManager.getUser().getCashierId());
                                                peakHoursData.setRefunded(true);
                                                peakHoursData.setPaymentType(shiftReport.getPaymentType());
                                                // Builds the target path from the shift report as
                                                // users/user id/shiftreports/cashier id/time/pos
                                                // point id/shift id/peakHours/peak hour. For user
                                                // u1, cashier 7, time T, POS point 3, shift 12 and
                                                // peak hour P it is
                                                // users/u1/shiftreports/7/T/3/12/peakHours/P; the
                                                // time is the entry's booking_date.
                                                peakHoursData.setPath("users/" + shiftReport.getUserId() + "/shiftreports/" + shiftReport.getCashierId() + "/" + shiftReport.getTime() + "/" + String.valueOf(shiftReport.getPosPointId()) + "/" + String.valueOf(shiftReport.getShiftId()) + "/peakHours/" + peakHourStr);
                                                // Payment type 9 is the only type that records an
                                                // index and a split of payments; every other type
                                                // stores an empty payments map and an empty index.
                                                if (paymentType == 9) {
                                                    HashMap<String, List<PaymentShiftModal>> peakHourMap = null;
                                                    if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                                                        peakHourMap = UserManager.getUser().getCashierShiftReport().getPeakHours();
                                                    }
                                                    if (peakHourMap == null) {
                                                        peakHourMap = new HashMap<>();
                                                    }
                                                    // The index is the position of the first payment
                                                    // type 9 entry in the cashier's current shift report
                                                    // for this peak hour; e.g. a list of types 1, 9, 9
                                                    // gives "1". It is empty when the user has no shift
                                                    // report, the peak hour is absent, its list is null
                                                    // or empty, or no entry has type 9.
                                                    if (peakHourMap.containsKey(peakHourStr)) {
                                                        List<PaymentShiftModal> peakHourList = peakHourMap.get(peakHourStr);
                                                        if (peakHourList != null && peakHourList.size() != 0) {
                                                            int index = -1;
                                                            for (int i = 0; i < peakHourList.size(); i++) {
                                                                if (peakHourList.get(i).getPaymentType() == 9) {
                                                                    index = i;
                                                                    break;
                                                                }
                                                            }
                                                            if (index != -1) {
                                                                peakHoursData.setIndex(String.valueOf(index));
                                                            } else {
                                                                peakHoursData.setIndex("");
                                                            }
                                                        } else {
                                                            peakHoursData.setIndex("");
                                                        }
                                                    } else {
                                                        peakHoursData.setIndex("");
                                                    }

                                                    // Splits the refund by payment type, keyed by the
                                                    // type as a string. When two payments share a type
                                                    // the later one replaces the earlier, e.g. payments
                                                    // of type 2 for 5.0 then 8.0 leave only 8.0 under
                                                    // "2".
                                                    HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> hashMap = new HashMap<>();
                                                    for (int i = 0; i < shiftReport.getPayments().size(); i++) {
                                                        PeakHoursOfflineAmountManagement.ManualSplitPayments manualSplitPayments = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                                                        manualSplitPayments.setAmount(shiftReport.getPayments().get(i).getAmount());
                                                        manualSplitPayments.setPaymentType(shiftReport.getPayments().get(i).getPayment_type());
                                                        hashMap.put(String.valueOf(shiftReport.getPayments().get(i).getPayment_type()), manualSplitPayments);
                                                    }
                                                    peakHoursData.setPayments(hashMap);
                                                } else {
                                                    peakHoursData.setPayments(new HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments>());
                                                    peakHoursData.setIndex("");
                                                }

                                                // Appends the entry and saves the whole queue under
                                                // the peak hours sync key.
                                                offlineEntries.getPeakHoursData().add(peakHoursData);
                                                Prefs.with(context).save(context.getString(R.string.pref_key_sync_firebase_peak_hours), offlineEntries);
                                            }
                                        }
                                    }
                                    // The sync service is started whenever it is not already
                                    // running, online or offline, and even when the reply held no
                                    // shift reports.
                                    if (!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
                                        context.startService(new Intent(context, SyncOfflinePeakHours.class));
                                    }

                                    // Cancelled passes are appended to the list declared above and
                                    // later feed both the receipt and the ticket count.
                                    if (response.has("cancelled_tickets")) {
                                        JSONArray cancelledticketsInfoObject = response.getJSONArray("cancelled_tickets");
                                        Type founderType = new TypeToken<ArrayList<CancelledTicketPasses>>() {}.getType();
                                        cancelledTicketPasses.addAll(new Gson().fromJson(String.valueOf(cancelledticketsInfoObject), founderType));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Builds the receipt, updates the location's ticket count, shows the
                            // server message and leaves the screen. A failure at any step is
                            // logged and skips the steps after it.
                            try {
                                setCancelReceiptData(cancelOrderDetails, totalAmountRefunded, paymentType, cancelledTicketPasses);

                                long ticketCount = 0;
                                // The ticket count is the sum of quantities over the cancelled
                                // passes, e.g. passes of 2 and 3 give 5; with no passes it is 0.
                                for (int i = 0; i < cancelledTicketPasses.size(); i++) {
                                    ticketCount += cancelledTicketPasses.get(i).getQuantity();
                                }
                                LocationUtil.getInstance().MangeTicketCountBookingOnLocation(ticketCount, pos_point_id, shiftId);

                                // The success message is optional; the screen is left even when no
                                // message is shown.
                                if (response.has("message")) {
                                    Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                                }
                                // The stored context must be an OrderTicketListingActivity;
                                // otherwise the cast throws, the catch logs it, and the user stays
                                // on the current screen.
                                CallToCancelBooking(cancelOrderDetails.getOrderDetails().getOrderId(), (OrderTicketListingActivity)context);
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (response.has("errorMessage")) {
                            Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every branch above, including a caught exception, so the dialog
                    // is closed whichever branch ran.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request shows the generic server error and makes no local changes
                    // to shift reports, the receipt or the screen.
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, headers);

        } catch (Throwable ex) {
            // Any Throwable raised while building the request or calling callAPI lands here; the
            // dialog is closed so the screen is usable again.
            ex.printStackTrace();
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
        }
    }

    /**
     * Opens OrderCancelledActivity with the order id and finishes the given activity, so going
     * back does not return to the listing of the cancelled order.
     */
    private void CallToCancelBooking(String orderId, Activity activity){
        Intent returnIntent = new Intent(activity, OrderCancelledActivity.class);
        returnIntent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, orderId);
        activity.startActivity(returnIntent);
        activity.finish();
    }

    /**
     * Builds the cancel receipt from OrderHandler's current order rather than from a server reply.
     * The refunded total is computed from the cart, the cancelled pass list is empty and the
     * order's own ticket passes are kept. Every value is read through getCurrentOrder(), so a
     * current order with items must be set before this is called.
     */
    public static void setCancelReceiptDataFromOrderComplete() {

        CancelReceiptManager.initManager();
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(getCurrentOrder().getOrderId()));
        cancelReceiptsDetail.setFullOrderCancel(true);
        cancelReceiptsDetail.setCombiDiscount(getCurrentOrder().getItems().getCombiDiscount());
        // The payment type comes from OrderHandler's selected payment method.
        cancelReceiptsDetail.setPaymentType(getPaymentMethod());
        double totalRenderParam = 0.0;
        double card_cost = 0.0;
        double itemPrice = getCurrentOrder().getItems().getCartPrice();
        double combiDiscount = getCurrentOrder().getItems().getCombiDiscount();
        if (getCurrentOrder().getAdyenDetails() != null) {
            card_cost = getCurrentOrder().getAdyenDetails().getCreditcard_cost();
        }
        // The refunded total is cart price plus service cost minus combi discount price minus
        // cashier discount. With cart 100, service 5, combi 10 and cashier discount 3 it is 92;
        // with no service cost the same order gives 87. A zero or negative service cost is not
        // added.
        if (getCurrentOrder().getItems().getServiceCost() > 0) {
            totalRenderParam = itemPrice + getCurrentOrder().getItems().getServiceCost() - getCurrentOrder().getItems().getCombiDiscountPrice() - getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
            double serviceCost = getCurrentOrder().getItems().getServiceCost();
            double totalCobiDiscoutCost = getCurrentOrder().getItems().getCombiDiscountPrice();
            double calculatedDiscountCashierAmount = getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
        } else {
            totalRenderParam = itemPrice - getCurrentOrder().getItems().getCombiDiscountPrice() - getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
            combiDiscount = getCurrentOrder().getItems().getCombiDiscountPrice();
            double calculatedDiscountCashierAmount = getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
        }
        cancelReceiptsDetail.setTotalRendedAmount(totalRenderParam);
        // The option discount is the order's calculated cashier discount amount, the same value
        // subtracted from the total above.
        cancelReceiptsDetail.setOptionDiscount(getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
        // This overload lists the whole order's passes as order passes and no cancelled passes;
        // the overload taking a list does the reverse.
        cancelReceiptsDetail.setCancelledTicketPasses(new ArrayList<>());
        cancelReceiptsDetail.setOrderTicketPasses(getCurrentOrder().getTicketPasses());

        ArrayList<CancelReceiptsDetail.TicketData> dataList = new ArrayList<>();
        // Walks the shopping cart's values in the map's iteration order. values() and toArray()
        // are called again on each pass, so the cart must keep its contents while the loop runs.
        for (int i = 0; i < getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            CancelReceiptsDetail.TicketData ticketData = new CancelReceiptsDetail.TicketData();
            ticketData.setGuestManifest(booking.getTicket().getDetails().getGuest_notification());
            ticketData.setTicketId(String.valueOf(booking.getTicket().getTicket_id()));
            ticketData.setFromTime(booking.getBookingType().getFrom_date_time());
            ticketData.setToTime(booking.getBookingType().getTo_date_time());
            ticketData.setSelectedDate(booking.getSelectedDate());
            String ticketTl = TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle());
            ticketData.setTicketTitle(ticketTl);
            ticketData.setSlot_type(booking.getBookingType().getTypeSelcted());
            List<ExtraOptions> ticketData_extraOptions_list = new ArrayList<>();
            List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketData_TktTypeDetils_list = new ArrayList<>();
            for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                // Ticket types with a count of zero are skipped, as in setCancelReceiptData, and
                // the unit price recorded is the price after discount.
                if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                    CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                    ticketTypeDetails.setAgeGroup(booking.getBookingType().getBookingDetails().get(j).getAge_range());
                    ticketTypeDetails.setUnitPrice(booking.getBookingType().getBookingDetails().get(j).getPrice_after_discount());
                    // The ticket type is turned into a long through its string form, so a value
                    // that does not print as a whole number throws NumberFormatException to the
                    // caller.
                    ticketTypeDetails.setTicketType(Long.parseLong(booking.getBookingType().getBookingDetails().get(j).getTicketType().toString()));
                    ticketTypeDetails.setTicket_type_label(booking.getBookingType().getBookingDetails().get(j).getTicket_type_label().toString());
                    ticketTypeDetails.setTpsId(booking.getBookingType().getBookingDetails().get(j).getTps_id());
                    ticketTypeDetails.setQuantity(booking.getBookingType().getBookingDetails().get(j).getCount());

                    List<ExtraOptions> ticketData_Abs_extraOptions_list = new ArrayList<>();
                    // Per-age extra options are filtered on the count field by the same rule as
                    // setCancelReceiptData: zero-count options are dropped and groups left empty
                    // are not added.
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getExtra_options().size(); k++) {
                        ExtraOptions ticketData_AbsextraOptions = new ExtraOptions();
                        ticketData_AbsextraOptions.setId(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getExtra_option_id());
                        ticketData_AbsextraOptions.setMain_description(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getMain_description());
                        ticketData_AbsextraOptions.setSingle(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getSingle());
                        ticketData_AbsextraOptions.setOptional(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptional());
                        ArrayList<ExtraOptions.Options> optionsArray = new ArrayList<>();
                        for (int o = 0; o < booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().size(); o++) {
                            if (booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getCount() > 0) {
                                ExtraOptions.Options options = new ExtraOptions.Options();
                                options.setPrice(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getPrice());
                                options.setTax(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getTax());
                                options.setQuantity(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getCount());
                                options.setDescription(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getDescription());
                                options.setNet_price(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getNet_price());
                                optionsArray.add(options);
                            }
                        }
                        ticketData_AbsextraOptions.setOptions(optionsArray);
                        if (optionsArray.size() > 0) {
                            ticketData_Abs_extraOptions_list.add(ticketData_AbsextraOptions);
                        }
                    }
                    ticketTypeDetails.setExtraOptionsPerAge(ticketData_Abs_extraOptions_list);

                    ticketData_TktTypeDetils_list.add(ticketTypeDetails);
                }
            }
            ticketData.setTicketTypeDetails(ticketData_TktTypeDetils_list);

            // Per-ticket options follow the same rule; their ids come from getExtra_option_id.
            for (int m = 0; m < booking.getPer_ticket_extra_options().size(); m++) {
                ExtraOptions ticketData_extraOptions = new ExtraOptions();
                ticketData_extraOptions.setId(booking.getPer_ticket_extra_options().get(m).getExtra_option_id());
                ticketData_extraOptions.setMain_description(booking.getPer_ticket_extra_options().get(m).getMain_description());
                ticketData_extraOptions.setSingle(booking.getPer_ticket_extra_options().get(m).getSingle());
                ticketData_extraOptions.setOptional(booking.getPer_ticket_extra_options().get(m).getOptional());
                ArrayList<ExtraOptions.Options> optionsArray = new ArrayList<>();
                for (int n = 0; n < booking.getPer_ticket_extra_options().get(m).getOptions().size(); n++) {
                    if (booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount() > 0) {
                        ExtraOptions.Options options = new ExtraOptions.Options();
                        options.setPrice(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getPrice());
                        options.setTax(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getTax());
                        options.setQuantity(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount());
                        options.setDescription(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getDescription());
                        options.setNet_price(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getNet_price());
                        optionsArray.add(options);
                    }
                }
                ticketData_extraOptions.setOptions(optionsArray);
                if (optionsArray.size() > 0) {
                    ticketData_extraOptions_list.add(ticketData_extraOptions);
                }
            }
            ticketData.setExtraOptionsPerTicket(ticketData_extraOptions_list);

            dataList.add(ticketData);
        }
        // Stores the detail back in the manager, so the receipt reflects the cart as it stood
        // during this call.
        cancelReceiptsDetail.setTicketData(dataList);
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }

    /**
     * Builds the same receipt as the overload without arguments, but it lists the passes the
     * server returned as cancelled and leaves out the order's own passes.
     * cancelOrderFromCompleteScreen calls it after a successful cancel.
     */
    public static void setCancelReceiptDataFromOrderComplete(List<CancelledTicketPasses> cancelledTicketPasses) {

        CancelReceiptManager.initManager();
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(getCurrentOrder().getOrderId()));
        cancelReceiptsDetail.setFullOrderCancel(true);
        cancelReceiptsDetail.setCombiDiscount(getCurrentOrder().getItems().getCombiDiscount());
        // The option discount is set here, before the total, with the same value the other
        // overload uses.
        cancelReceiptsDetail.setOptionDiscount(getCurrentOrder().getItems().getCalculatedDiscountCashierAmount());
        cancelReceiptsDetail.setPaymentType(getPaymentMethod());
        double totalRenderParam = 0.0;
        double card_cost = 0.0;
        double itemPrice = getCurrentOrder().getItems().getCartPrice();
        double combiDiscount = getCurrentOrder().getItems().getCombiDiscount();
        if (getCurrentOrder().getAdyenDetails() != null) {
            card_cost = getCurrentOrder().getAdyenDetails().getCreditcard_cost();
        }
        // Same total rule as the other overload; e.g. cart 40, service 0, combi 4 and cashier
        // discount 1 give 35.
        if (getCurrentOrder().getItems().getServiceCost() > 0) {
            totalRenderParam = itemPrice + getCurrentOrder().getItems().getServiceCost() - getCurrentOrder().getItems().getCombiDiscountPrice() - getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
            double serviceCost = getCurrentOrder().getItems().getServiceCost();
            double totalCobiDiscoutCost = getCurrentOrder().getItems().getCombiDiscountPrice();
            double calculatedDiscountCashierAmount = getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
        } else {
            totalRenderParam = itemPrice - getCurrentOrder().getItems().getCombiDiscountPrice() - getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
            combiDiscount = getCurrentOrder().getItems().getCombiDiscountPrice();
            double calculatedDiscountCashierAmount = getCurrentOrder().getItems().getCalculatedDiscountCashierAmount();
        }
        cancelReceiptsDetail.setTotalRendedAmount(totalRenderParam);
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPasses);
        // The order's own passes are left empty because the cancelled passes above already
        // describe what was refunded.
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());

        ArrayList<CancelReceiptsDetail.TicketData> dataList = new ArrayList<>();
        // Ticket data comes from the current cart, not from the cancelled passes, so every cart
        // item appears on the receipt whatever the server returned.
        for (int i = 0; i < getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            CancelReceiptsDetail.TicketData ticketData = new CancelReceiptsDetail.TicketData();
            ticketData.setGuestManifest(booking.getTicket().getDetails().getGuest_notification());
            ticketData.setTicketId(String.valueOf(booking.getTicket().getTicket_id()));
            ticketData.setFromTime(booking.getBookingType().getFrom_date_time());
            ticketData.setToTime(booking.getBookingType().getTo_date_time());
            ticketData.setSelectedDate(booking.getSelectedDate());
            String ticketTl = TranslationManager.getDefaultTicketKeyTranslationForPrint(booking.getTicket().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle());
            ticketData.setTicketTitle(ticketTl);
            ticketData.setSlot_type(booking.getBookingType().getTypeSelcted());
            List<ExtraOptions> ticketData_extraOptions_list = new ArrayList<>();
            List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketData_TktTypeDetils_list = new ArrayList<>();
            for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                // Zero-count ticket types and zero-count options are dropped here as in the other
                // builders.
                if (booking.getBookingType().getBookingDetails().get(j).getCount()>0) {
                    CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                    ticketTypeDetails.setAgeGroup(booking.getBookingType().getBookingDetails().get(j).getAge_range());
                    ticketTypeDetails.setUnitPrice(booking.getBookingType().getBookingDetails().get(j).getPrice_after_discount());
                    ticketTypeDetails.setTicketType(Long.parseLong(booking.getBookingType().getBookingDetails().get(j).getTicketType().toString()));
                    ticketTypeDetails.setTicket_type_label(booking.getBookingType().getBookingDetails().get(j).getTicket_type_label().toString());
                    ticketTypeDetails.setTpsId(booking.getBookingType().getBookingDetails().get(j).getTps_id());
                    ticketTypeDetails.setQuantity(booking.getBookingType().getBookingDetails().get(j).getCount());

                    List<ExtraOptions> ticketData_Abs_extraOptions_list = new ArrayList<>();
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getExtra_options().size(); k++) {
                        ExtraOptions ticketData_AbsextraOptions = new ExtraOptions();
                        ticketData_AbsextraOptions.setId(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getExtra_option_id());
                        ticketData_AbsextraOptions.setMain_description(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getMain_description());
                        ticketData_AbsextraOptions.setSingle(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getSingle());
                        ticketData_AbsextraOptions.setOptional(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptional());
                        ArrayList<ExtraOptions.Options> optionsArray = new ArrayList<>();
                        for (int o = 0; o < booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().size(); o++) {
                            if (booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getCount() > 0) {
                                ExtraOptions.Options options = new ExtraOptions.Options();
                                options.setPrice(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getPrice());
                                options.setTax(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getTax());
                                options.setQuantity(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getCount());
                                options.setDescription(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getDescription());
                                options.setNet_price(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(k).getOptions().get(o).getNet_price());
                                optionsArray.add(options);
                            }
                        }
                        ticketData_AbsextraOptions.setOptions(optionsArray);
                        if (optionsArray.size() > 0) {
                            ticketData_Abs_extraOptions_list.add(ticketData_AbsextraOptions);
                        }
                    }
                    ticketTypeDetails.setExtraOptionsPerAge(ticketData_Abs_extraOptions_list);

                    ticketData_TktTypeDetils_list.add(ticketTypeDetails);
                }
            }
            ticketData.setTicketTypeDetails(ticketData_TktTypeDetils_list);

            for (int m = 0; m < booking.getPer_ticket_extra_options().size(); m++) {
                ExtraOptions ticketData_extraOptions = new ExtraOptions();
                ticketData_extraOptions.setId(booking.getPer_ticket_extra_options().get(m).getExtra_option_id());
                ticketData_extraOptions.setMain_description(booking.getPer_ticket_extra_options().get(m).getMain_description());
                ticketData_extraOptions.setSingle(booking.getPer_ticket_extra_options().get(m).getSingle());
                ticketData_extraOptions.setOptional(booking.getPer_ticket_extra_options().get(m).getOptional());
                ArrayList<ExtraOptions.Options> optionsArray = new ArrayList<>();
                for (int n = 0; n < booking.getPer_ticket_extra_options().get(m).getOptions().size(); n++) {
                    if (booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount() > 0) {
                        ExtraOptions.Options options = new ExtraOptions.Options();
                        options.setPrice(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getPrice());
                        options.setTax(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getTax());
                        options.setQuantity(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount());
                        options.setDescription(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getDescription());
                        options.setNet_price(booking.getPer_ticket_extra_options().get(m).getOptions().get(n).getNet_price());
                        optionsArray.add(options);
                    }
                }
                ticketData_extraOptions.setOptions(optionsArray);
                if (optionsArray.size() > 0) {
                    ticketData_extraOptions_list.add(ticketData_extraOptions);
                }
            }
            ticketData.setExtraOptionsPerTicket(ticketData_extraOptions_list);

            dataList.add(ticketData);
        }
        cancelReceiptsDetail.setTicketData(dataList);
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }
    /**
     * Cancels the order just completed on OrderCompletedActivity. The request takes the cashier,
     * the booking time and the order from the signed-in user and OrderHandler's current order. It
     * sends an empty cancel time limit, no cluster ids and action_performed 6. On success it books
     * the ticket count, builds the receipt with the returned cancelled passes and opens
     * OrderCancelledActivity; failures are shown as a Toast.
     */
    public void cancelOrderFromCompleteScreen( String orderId, Context contexts) {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(contexts);
        progressBarDialog.showLoadingDialogFull(null, contexts.getString(R.string.progress_dialog_please_wait));
        RequestQueue queue = Volley.newRequestQueue(contexts);
        queue.getCache().clear();
        try {
            // Get Cancel Order Request
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("order_id", orderId);
            // Both cashier_id and refunded_by are the signed-in cashier here, whereas cancelOrder
            // takes cashier_id from the order details.
            jsonRequest.put("cashier_id", UserManager.getUser().getCashierId());
            jsonRequest.put("refunded_by", UserManager.getUser().getCashierId());
            jsonRequest.put("cancel_time_limit", "");
            jsonRequest.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            jsonRequest.put("cashier_name", UserManager.getUser().getDisplayName());
            jsonRequest.put("action_performed", 6);
            // The booking time comes from the current order's request model, so the current order
            // must still be set when this runs.
            jsonRequest.put("booking_date_time", getCurrentOrder().getRequestModel().getBooking_date_time());
            SelectedPosPoint posPointSelected = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // start_amount is sent only when a POS point is saved in preferences.
            if (posPointSelected != null) jsonRequest.put("start_amount", posPointSelected.getStartBalance());
            HashMap<String, String> headers = new HashMap<>();

            callAPI(contexts, Endpoints.getCancelBooking(), jsonRequest, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only status 1 counts as success; otherwise errorMessage, then message,
                        // then the generic server error is shown as a Toast.
                        if (response.has("status") && response.getInt("status") == 1) {
                            List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList<>();
                            if (response.has("cancelled_tickets")) {
                                JSONArray cancelledticketsInfoObject = response.getJSONArray("cancelled_tickets");
                                Type founderType = new TypeToken<ArrayList<CancelledTicketPasses>>() {
                                }.getType();
                                // The parsed list replaces the empty one; if cancelled_tickets is
                                // missing, the receipt lists no cancelled passes.
                                cancelledTicketPasses = new Gson().fromJson(String.valueOf(cancelledticketsInfoObject), founderType);
                            }
                            // On success, the ticket count of the current order is booked against
                            // the pos point and shift saved in preferences, when one is saved.
                            SelectedPosPoint posPointSelected = Prefs.with(contexts).getObject(contexts.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                            if (posPointSelected != null)
                                LocationUtil.getInstance().MangeTicketCountBookingOnLocation(getCurrentOrder().getTotalTicketCount(), posPointSelected.getPosPointSettings().getPos_point_id(), posPointSelected.getShiftId());
                            // The receipt is built before the activity starts, so
                            // OrderCancelledActivity finds it already stored in
                            // CancelReceiptManager.
                            setCancelReceiptDataFromOrderComplete(cancelledTicketPasses);
                            // The extras pass OrderCancelledActivity the order id, mark that it
                            // came from OrderCompletedActivity and flag the cancel as online.
                            // contexts must be an OrderCompletedActivity, or the cast throws after
                            // the receipt is built and the catch below only logs it.
                            Intent returnIntent = new Intent(contexts, OrderCancelledActivity.class).putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, orderId)
                                    .putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, "OrderCompletedActivity")
                                    .putExtra(ScannerModalWithoutTicketsListingModal.TAG_IS_ONLINE, true);
                            ((OrderCompletedActivity) contexts).startActivity(returnIntent);
                            ((OrderCompletedActivity) contexts).finish();
                        } else if (response.has("errorMessage")) {
                            Toast.makeText(contexts, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Toast.makeText(contexts, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(contexts, contexts.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closes the dialog after any branch, including a caught exception.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only shows the generic server error; the completed order
                    // screen stays open.
                    Toast.makeText(contexts, contexts.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, headers);

        } catch (Throwable ex) {
            // Errors while building the request, such as no signed-in user or no current order,
            // end here without a request being sent.
            ex.printStackTrace();
            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
        }
    }
}
