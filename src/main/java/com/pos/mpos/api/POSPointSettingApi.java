/*
 * Sends a cashier shift change to the server and, once the server confirms it, records the new
 * shift on the device and restarts its shift listeners. UpdateCashierData stores its arguments in
 * fields, builds a "shifts_data" array and posts it through callAPI with this same object as both
 * listener and error listener. onResponse and onErrorResponse then read those fields, so a
 * response is handled with the values from the latest UpdateCashierData call. With no saved
 * selected POS point the array holds one start record; otherwise it holds a start record for the
 * new point and an end record for the saved one, with sale totals from CashierShiftReport.
 */
package com.pos.mpos.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.POSSettings;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks for the request sent by UpdateCashierData come back to this instance, so one instance
 * serves one shift change at a time.
 */
public class POSPointSettingApi extends BaseAPI  implements Response.ErrorListener, Response.Listener<JSONObject> {
    private Context context;
    private POSSettings settings;
    private ProgressBarDialog progressBarDialog;
    private Dialog dialog;
    /**
     * posPointSettings is the point the new shift opens on; it goes into the start record and is
     * saved as the selected point on success.
     */
    private Distributor.PosPointSettings posSettings, posPointSettings;
    /**
     * amount, shiftId and startTime are kept only so onResponse can build the SelectedPosPoint it
     * saves.
     */
    private double amount;
    private long shiftId;
    private String startTime;


    public POSPointSettingApi(Context context){
        this.context = context;

    }

    /**
     * Both settings arguments are stored; the start record reads poSettings directly when nothing
     * is saved and the posPointSettings field otherwise, and both refer to the same poSettings
     * argument. startTime is not sent; the records use the current GMT time instead.
     */
    public void UpdateCashierData(POSSettings settings,
                                  ProgressBarDialog progressBarDialog,
                                  Dialog dialog,
                                  Distributor.PosPointSettings posSetting,
                                  Distributor.PosPointSettings poSettings,
                                  double amount, String startTime, long shiftId){
        this.settings = settings;
        this.progressBarDialog = progressBarDialog;
        this.dialog = dialog;
        this.posSettings = posSetting;
        this.posPointSettings = poSettings;
        this.amount = amount;
        this.startTime = startTime;
        this.shiftId = shiftId;

        // Clears the cache of a newly created Volley request queue before the request is built.
        Volley.newRequestQueue(context).getCache().clear();
        try {
            org.json.JSONArray array = new org.json.JSONArray();
            // Reads the selected point saved by an earlier successful onResponse; null means no
            // shift is open, so only a start record is sent.
            SelectedPosPoint point = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            String currentDate = LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss();
            if(point == null) {

                org.json.JSONObject startRecord = new org.json.JSONObject();
                // "1" marks a start record and "0" (the end record below) marks an end record. The
                // closing fields are sent as empty strings because the shift has only just begun.
                startRecord.put("start_end_shift", "1");
                startRecord.put("cashier_id", UserManager.getUser().getCashierId());
                startRecord.put("cashier_name", UserManager.getUser().getDisplayName());
                startRecord.put("pos_point_id", poSettings.getPos_point_id());
                startRecord.put("pos_point_name", poSettings.getPos_point_name());
                startRecord.put("location_code", poSettings.getLocation_code());
                startRecord.put("pos_point_admin_email", poSettings.getEmail_address());
                startRecord.put("start_amount", amount);
                startRecord.put("shift_id", shiftId);
                startRecord.put("start_time", currentDate);
                startRecord.put("end_time", "");
                startRecord.put("sale_by_cash", "");
                startRecord.put("sale_by_card", "");
                startRecord.put("sale_by_voucher", "");
                startRecord.put("refunded_cash_amount", "");
                startRecord.put("refunded_card_amount", "");
                array.put(startRecord);
            } else {
                org.json.JSONObject startRecord = new org.json.JSONObject();
                startRecord.put("start_end_shift", "1");
                startRecord.put("cashier_id", UserManager.getUser().getCashierId());
                startRecord.put("cashier_name", UserManager.getUser().getDisplayName());
                startRecord.put("pos_point_id", posPointSettings.getPos_point_id());
                startRecord.put("pos_point_name", posPointSettings.getPos_point_name());
                startRecord.put("location_code", posPointSettings.getLocation_code());
                startRecord.put("pos_point_admin_email", posPointSettings.getEmail_address());
                startRecord.put("shift_id", shiftId);
                startRecord.put("start_amount", amount);
                startRecord.put("start_time", currentDate);
                startRecord.put("end_time", "");
                startRecord.put("sale_by_cash", "");
                startRecord.put("sale_by_card", "");
                startRecord.put("sale_by_voucher", "");
                startRecord.put("refunded_cash_amount", "");
                startRecord.put("refunded_card_amount", "");

                array.put(startRecord);

                // Refreshes the static shift totals in CashierShiftReport before any of them are
                // read; the method is called again before the payment map is iterated.
                CashierShiftReport.calculateAmount();

                org.json.JSONObject endRecord = new org.json.JSONObject();
                endRecord.put("start_end_shift", "0");
                endRecord.put("cashier_id", UserManager.getUser().getCashierId());
                endRecord.put("cashier_name", UserManager.getUser().getDisplayName());
                // The end record describes the saved shift, not the new one: its point, shift id
                // and start balance.
                endRecord.put("pos_point_id", point.getPosPointSettings().getPos_point_id());
                endRecord.put("pos_point_name", point.getPosPointSettings().getPos_point_name());
                endRecord.put("location_code", point.getPosPointSettings().getLocation_code());
                endRecord.put("pos_point_admin_email", point.getPosPointSettings().getEmail_address());
                endRecord.put("shift_id", point.getShiftId());
                endRecord.put("start_amount", point.getStartBalance());
                // Prefers the start shift time set by onResponse when that shift was saved, and
                // falls back to the saved start time when that value is empty.
                if(point.getStartShiftTime().isEmpty()){
                    endRecord.put("start_time", point.getStartTime());
                }else {
                    endRecord.put("start_time", point.getStartShiftTime());
                }
                endRecord.put("end_time", currentDate);

                CashierShiftReport.calculateAmount();
                // Entries are keyed by payment type id and hold PaymentShiftModal totals. Cash
                // totals are summed across several keys, while card, invoice, voucher and external
                // card amounts are written directly from their own entries.
                Iterator it = CashierShiftReport.getPaymentManagement().entrySet().iterator();
                double total_sale_by_cash = 0;
                double total_refund_by_cash = 0;

                // Example: a CASH entry with amount 100, refunded 10 and web-end refunded 5, plus
                // a key-8 entry whose nested payments are cash 20 and card 30, gives sale_by_cash
                // 120 and refunded_cash_amount 15. The nested card 30 is not counted here, and
                // keys not listed below are ignored.
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    int keyTypeId = (int) pair.getKey();
                    PaymentShiftModal paymentShiftModal = (PaymentShiftModal) pair.getValue();

                    switch (keyTypeId) {
                        case OrderHandler.CASH:
                            // cash
                            total_sale_by_cash = total_sale_by_cash + paymentShiftModal.getAmount();
                            // Cash refunds add both the refunded and the web-end refunded amounts,
                            // while the card refund below uses only getRefundedAmount.
                            total_refund_by_cash = total_refund_by_cash + paymentShiftModal.getRefundedAmount() + paymentShiftModal.getWebEndRefundedAmount();
                            break;
                        case 8:
                            // only the cash part of the nested payments counts as cash
                            for (Map.Entry<String, PaymentShiftModal> nestedPayment : paymentShiftModal.getPayments().entrySet()) {
                                if (nestedPayment.getValue().getPaymentType() == OrderHandler.CASH) {
                                    total_sale_by_cash = total_sale_by_cash + nestedPayment.getValue().getAmount();
                                    total_refund_by_cash = total_refund_by_cash + (nestedPayment.getValue().getRefundedAmount()+nestedPayment.getValue().getWebEndRefundedAmount());
                                }
                            }
                            break;
                        // Same nested summing as key 8: only nested payments of type CASH add to
                        // the cash totals, and other nested types add nothing to the record.
                        case 9:
                            for (Map.Entry<String, PaymentShiftModal> nestedPayment : paymentShiftModal.getPayments().entrySet()) {

                                switch (nestedPayment.getValue().getPaymentType()) {
                                    case OrderHandler.CASH:
                                        total_sale_by_cash = total_sale_by_cash + nestedPayment.getValue().getAmount();
                                        total_refund_by_cash = total_refund_by_cash + (nestedPayment.getValue().getRefundedAmount()+nestedPayment.getValue().getWebEndRefundedAmount());
                                        break;
                                    case 6:
                                        double s = nestedPayment.getValue().getAmount();
                                        break;
                                }
                            }
                            break;
                        // The end record has no empty-string placeholders, so when the map has no
                        // card, invoice, voucher or external card entry, that key is left out of
                        // the end record.
                        case OrderHandler.CREDIT_DEBIT:
                            // card
                            endRecord.put("sale_by_card", paymentShiftModal.getAmount());
                            endRecord.put("refunded_card_amount", paymentShiftModal.getRefundedAmount());
                            break;
                        case OrderHandler.INVOICE:
                            endRecord.put("sale_by_invoice", paymentShiftModal.getAmount());
                            break;
                        case OrderHandler.VOUCHER:
                            endRecord.put("sale_by_voucher", paymentShiftModal.getAmount());
                            break;
                        case OrderHandler.INDIRECT_CARD:
                            endRecord.put("sale_by_external_card", paymentShiftModal.getAmount());
                            break;
                        default:
                            break;
                    }
                }
                // The cash totals are written even when no cash entry exists, so they are 0 rather
                // than absent.
                endRecord.put("sale_by_cash", total_sale_by_cash);
                endRecord.put("refunded_cash_amount", total_refund_by_cash);
                endRecord.put("refunded_cash_amount", total_refund_by_cash);
                array.put(endRecord);
            }

            org.json.JSONObject object = new org.json.JSONObject();
            object.put("shifts_data", array);
            // Posts {"shifts_data": [...]} with empty headers. If building the records throws (for
            // example, when the user is null), the error is only printed, no request is sent and
            // the dialogs stay as they are.
            callAPI(this.context, Endpoints.getUpdateCashierRegister(),object,this,this, prepareHeaders());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty map, so the request carries no extra headers.
     */
    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> header = new HashMap<>();
        return header;
    }

    /**
     * On a network or server failure, a toast is shown and the progress dialog is closed; the
     * shift dialog stays open and nothing is saved.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(VenueApp.getAppContext(), VenueApp.getAppContext().getString(com.pos.mpos.R.string.server_error), Toast.LENGTH_SHORT).show();
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only an integer status of 1 counts as success. Otherwise the response's errorMessage
            // is shown first, then message, then a generic server error.
            if (response.has("status") && response.getInt("status") == 1) {

                // The new selected point gets the current GMT time as its start shift time; the
                // next UpdateCashierData call reads this saved object to build its end record.
                SelectedPosPoint seleted = new SelectedPosPoint();
                seleted.setStartBalance(amount);
                seleted.setStartTime(startTime);
                seleted.setStartShiftTime(LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
                seleted.setShiftId(shiftId);
                seleted.setPosPointSettings(posPointSettings);
                // The old value must be read before the save below. When none existed, no shift
                // was open, and a SuperActivity context is told to force its printer connection.
                SelectedPosPoint oldSelected = Prefs.with(context).getObject(context.getString(com.pos.mpos.R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if(oldSelected==null && context instanceof SuperActivity){
                    ((SuperActivity)context).forceFullyConnectPrinter(true);
                }
                Prefs.with(context).save(context.getString(com.pos.mpos.R.string.pref_screen_pos_settings_Selected), seleted);
                // Copies the new point's ticket show style into the user's LOCAL
                // SharedPreferences, only when the user, their preferences and the LOCAL entry all
                // exist; commit writes synchronously.
                if(UserManager.getUser()!=null&&UserManager.getUser().getUserPreferences()!=null&&UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)!=null){
                    ((SharedPreferences)UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).edit().putInt(context.getString(R.string.pref_key_ui_ticket_style),posPointSettings.getGeneral_settings().getTicket_show_style()).commit();
                }
                // Lets the settings screen that started the change reload its preference data.
                if(settings!=null) {
                    settings.setPrefData();
                }
                // Removes the existing shift listeners before new ones are attached for the new
                // point and shift id, keyed by today's GMT date.
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftListeners(MyFireBaseRealTimeDatabase.getShiftRefDatabase());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftGorOtherDateListeners(MyFireBaseRealTimeDatabase.getShiftRefOtherDateDatabase());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReport(UserManager.getUser().getUserID(),
                        UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), String.valueOf(seleted.getPosPointSettings().getPos_point_id()),
                        String.valueOf(seleted.getShiftId()));
                //get commision Targets
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getCommissionTargets(UserManager.getUser().getDistributorID(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), seleted,UserManager.getUser().getCashierId());
                // When ShiftConstants.getOriginalHours() is zero or less, getPreviousOrNextGMTDate
                // receives true for the second shift report query; otherwise it receives false.
                boolean isNextDate = false;
                if(ShiftConstants.getOriginalHours()<=0){
                    isNextDate = true;
                }
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportForOtherDate(UserManager.getUser().getUserID(),
                        UserManager.getUser().getCashierId(), LocaleUtil.getPreviousOrNextGMTDate(isNextDate), String.valueOf(seleted.getPosPointSettings().getPos_point_id()),
                        String.valueOf(seleted.getShiftId()));

                // Tells local receivers of "pos_point_loaded" that the selected point has changed.
                Intent intent = new Intent("pos_point_loaded");
                intent.putExtra("message", "PosPointsUpdated");
                // send broadcast
                LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);

                // Adds the new point id, point name and shift id to the Crashlytics log, then
                // records a shift analytics event.
                FirebaseCrashlytics.getInstance().log("4Pos Point ID" + String.valueOf(seleted.getPosPointSettings().getPos_point_id()));
                FirebaseCrashlytics.getInstance().log("4Pos Point Name" + seleted.getPosPointSettings().getPos_point_name());
                FirebaseCrashlytics.getInstance().log("4Shift ID" + String.valueOf(seleted.getShiftId()));
                MyFireBaseAnalytics.sendShiftEvent(seleted);

                // The shift dialog is closed only on success, so the cashier can retry after a
                // rejected request.
                dialog.dismiss();
            } else if (response.has("errorMessage")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
            } else if (response.has("message")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VenueApp.getAppContext(), VenueApp.getAppContext().getString(com.pos.mpos.R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after every handled response, including one whose handling threw, so the progress
        // dialog never stays up after a reply.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }

    }

}
