/*
 * Shows the unused tickets of a scanned group and checks them all in with one request. onCreate
 * reads the group details from the intent and leaves for the scanner when they are missing;
 * otherwise showData fills the views and decides whether the reservation alert or the confirm and
 * cancel row is shown. A click on either confirm control builds the JSON request in
 * confirmGroupCheckIn and sends it with this activity as the listener. Every callback first
 * dismisses the shared progress dialog. Success opens the confirmed screen; failures show a toast
 * and leave the screen open so the request can be retried.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.prioscanner.adapter.PrioScannerGroupCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.groupcheckin.PrioGroupCheckInDetails;
import com.pos.mpos.prioscanner.modal.groupcheckin.TicketDetail;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lets the rest of a group in after one of its passes was scanned: it shows the group's unused
 * tickets with the total and the reservation, and checks them in together through
 * api/confirm_group_chekin. A reservation that is not active now is shown as an alert that must be
 * confirmed first. On success the confirmed screen lists the checked-in tickets.
 */
public class PrioScannerGroupCheckInActivity extends PrioScannerSuperActivity implements View.OnClickListener, ApiPrioConfirmedPass {

    /**
     * Intent extra key for the scanned pass, sent to the server as "pass_no".
     */
    public static final String TAG_PASS_NUMBER = "pass_number";

    /**
     * Comes from the intent and is read by showData, by the request and by the success screen.
     * onCreate stops early when it is null, so later methods can rely on it.
     */
    private PrioGroupCheckInDetails groupCheckInDetails;
    /**
     * Stays an empty string, not null, when the intent has no pass number, so "pass_no" is still
     * sent.
     */
    private String passNumber = "";
    /**
     * Holds the dialog of the request in flight, and is null when no request is running.
     */
    private ProgressBarDialog progressBarDialog;

    private Button btnAllowGroupToEnter, btnReject;
    private LinearLayout llAlert, llConfirmOrCancelParent, llConfirm, llCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_group_check);
        groupCheckInDetails = (PrioGroupCheckInDetails) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        // The pass number is optional. Without the extra, passNumber keeps its empty default.
        if (getIntent().hasExtra(TAG_PASS_NUMBER)) {
            passNumber = getIntent().getStringExtra(TAG_PASS_NUMBER);
        }
        // Without group details there is nothing to show or send. The return keeps initView and
        // showData from running.
        if (groupCheckInDetails == null) {
            onBackPressed();
            return;
        }
        initView();
        showData();
    }

    private void initView() {
        btnAllowGroupToEnter = findViewById(R.id.btnAllowGroupToEnter);
        btnReject = findViewById(R.id.btnReject);
        llAlert = findViewById(R.id.llAlert);
        llConfirmOrCancelParent = findViewById(R.id.llConfirmOrCancelParent);
        llConfirm = findViewById(R.id.llConfirm);
        llCancel = findViewById(R.id.llCancel);
        // The alert's allow button and the confirm row send the same request, and the reject
        // button and the cancel row both leave the screen; onClick tells them apart by identity.
        btnAllowGroupToEnter.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        llCancel.setOnClickListener(this);
    }

    private void showData() {
        TextView tvTicketTitle = findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        TextView tvShortDesc = findViewById(R.id.tvShortDesc);
        TextView tvReservedCount = findViewById(R.id.tvReservedCount);
        TextView tvTotalValue = findViewById(R.id.tvTotalValue);
        if (groupCheckInDetails.getOrderDetails() != null) {
            tvTicketTitle.setText(groupCheckInDetails.getOrderDetails().getTicketTitle());
            tvShortDesc.setText(groupCheckInDetails.getOrderDetails().getHotelName());
        }
        // Shows used tickets out of the total. Both numbers are placed into the format string
        // exactly as the model holds them.
        tvReservedCount.setText(getString(R.string.group_check_in_used_of_total, groupCheckInDetails.getUsedTickets(), groupCheckInDetails.getTotalTickets()));

        // A missing ticket list is treated as empty, so the adapter, the total and the visibility
        // check below work without null checks.
        ArrayList<TicketDetail> ticketDetails = groupCheckInDetails.getTicketDetails() != null ? groupCheckInDetails.getTicketDetails() : new ArrayList<TicketDetail>();
        RecyclerView rvUnusedTickets = findViewById(R.id.rvUnusedTickets);
        rvUnusedTickets.setLayoutManager(new LinearLayoutManager(this));
        rvUnusedTickets.setAdapter(new PrioScannerGroupCheckInDetailsAdapter(this, ticketDetails, PrioScannerGroupCheckInDetailsAdapter.MODE_GROUP_CHECK_IN));
        // The unused-passes section is hidden when there are no tickets to list.
        findViewById(R.id.llShowUnusedPasses).setVisibility(ticketDetails.isEmpty() ? View.GONE : View.VISIBLE);
        double total = 0;
        for (TicketDetail ticketDetail : ticketDetails) {
            // Each line adds reserved count times price. For example, "2" and "12.50" add 25.0. A
            // missing or unreadable value counts as 0 and so adds nothing.
            total += parse(ticketDetail.getTicketsReserved()) * parse(ticketDetail.getPrice());
        }
        tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(total));
        // The prepaid block is hidden exactly when the group is prepaid, that is, when the flag
        // equals TAG_SUCCESS.
        findViewById(R.id.llPrepaidParent).setVisibility(groupCheckInDetails.getIsprepaid() == LoginPrioDataModal.TAG_SUCCESS ? View.GONE : View.VISIBLE);

        boolean isReservation = groupCheckInDetails.getIsResrvation() == LoginPrioDataModal.TAG_SUCCESS;
        findViewById(R.id.LLFromLayoutParent).setVisibility(isReservation ? View.VISIBLE : View.GONE);
        findViewById(R.id.llTimerParent).setVisibility(isReservation ? View.VISIBLE : View.GONE);
        if (isReservation) {
            // A timeslot of "specific" (case ignored) shows the single-slot row; any other value,
            // or null, shows the separate from and till rows.
            boolean specific = groupCheckInDetails.getTimeslot() != null && groupCheckInDetails.getTimeslot().equalsIgnoreCase("specific");
            findViewById(R.id.llSpecific).setVisibility(specific ? View.VISIBLE : View.GONE);
            findViewById(R.id.llNonSpecificFrom).setVisibility(specific ? View.GONE : View.VISIBLE);
            findViewById(R.id.llNonSpecifiTill).setVisibility(specific ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tvFromTime)).setText(groupCheckInDetails.getBookedToTime());
            ((TextView) findViewById(R.id.tvFrom)).setText(groupCheckInDetails.getBookedFromTime());
            ((TextView) findViewById(R.id.tvTill)).setText(groupCheckInDetails.getBookedToTime());
            ((TextView) findViewById(R.id.tvReservationTimeLabelText)).setText(groupCheckInDetails.getReservationTimeNotificationText());
            ((TextView) findViewById(R.id.tvReservationTimeValue)).setText(groupCheckInDetails.getReservationTimeNotificationValue());
        }
        // A reservation outside its time has to be let in on purpose.
        boolean notActiveNow = isReservation && groupCheckInDetails.getIsCurrentlyActive() != LoginPrioDataModal.TAG_SUCCESS;
        // When the alert shows, the confirm and cancel row is hidden, and the reverse. Either way,
        // one pair of controls is available to let the group in or turn it away.
        llAlert.setVisibility(notActiveNow ? View.VISIBLE : View.GONE);
        llConfirmOrCancelParent.setVisibility(notActiveNow ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns a missing, empty or non-numeric string into 0 instead of throwing, so one bad line
     * cannot break the total.
     */
    private static double parse(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnAllowGroupToEnter || view == llConfirm) {
            // The request is only sent with a connection; offline, a toast is shown and no dialog
            // is opened.
            if (NetworkUtil.getConnectivityStatusString(this)) {
                confirmGroupCheckIn();
            } else {
                Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }
        } else if (view == btnReject || view == llCancel) {
            // Rejecting sends nothing to the server and returns to the scanner.
            onBackPressed();
        }
    }

    private void confirmGroupCheckIn() {
        try {
            // The dialog is shown before the JSON is built, so any exception while building it
            // must also dismiss it; the catch block does this.
            progressBarDialog = new ProgressBarDialog(this);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNumber);
            jsonObject.put("visitor_group_no", groupCheckInDetails.getVisitorGroupNo());
            jsonObject.put("ticket_id", groupCheckInDetails.getTicketId());
            jsonObject.put("action", groupCheckInDetails.getAction());
            jsonObject.put("is_prepaid", groupCheckInDetails.getIsprepaid());
            jsonObject.put("is_pre_booked_ticket", groupCheckInDetails.getIsPreBookedTicket());
            JSONArray prepaidTicketIds = new JSONArray();
            if (groupCheckInDetails.getTicketDetails() != null) {
                for (TicketDetail ticketDetail : groupCheckInDetails.getTicketDetails()) {
                    // Each listed ticket contributes its prepaid ticket id, and an empty array is
                    // sent when the group has no ticket details.
                    prepaidTicketIds.put(ticketDetail.getPrepaidTicketId());
                }
            }
            jsonObject.put("prepaid_ticket_ids", prepaidTicketIds);
            // Sends device time both as GMT milliseconds and as formatted text with the time zone
            // id, so the server gets the moment and the local clock.
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // The point-of-sale id, its name and the shift id are sent only when a point-of-sale
            // has been selected and saved in preferences.
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            // The call returns before the server answers, and the result comes back through this
            // activity's callbacks, each of which dismisses the dialog.
            new ApiHandler(this).providePrioScannerGroupCheckInConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    private void hideProgressDialog() {
        // Nulling the field makes repeated calls harmless, for example when a callback and
        // onDestroy both run.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        progressBarDialog = null;
    }

    /**
     * The group is in: the confirmed screen lists the checked-in ticket types with their total.
     */
    @Override
    public void OnGroupCheckinConfirm(String message) {
        hideProgressDialog();
        Intent intent = new Intent(this, PrioScannerConfirmedActivity.class);
        // Passes the same ticket list the screen showed, or an empty list, to the confirmed
        // screen.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN, groupCheckInDetails.getTicketDetails() != null ? groupCheckInDetails.getTicketDetails() : new ArrayList<TicketDetail>());
        if (groupCheckInDetails.getOrderDetails() != null) {
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, groupCheckInDetails.getOrderDetails().getHotelName());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, groupCheckInDetails.getOrderDetails().getTicketTitle());
        }
        // The confirmed screen is told not to offer group check-in again for this group.
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false);
        startActivity(intent);
        // finish removes this screen, so going back from the confirmed screen does not return to
        // an already checked-in group.
        finish();
    }

    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal confirmPassModal) {
        // A plain confirmed-pass answer is handled the same way as a group check-in success.
        OnGroupCheckinConfirm("");
    }

    @Override
    public void onFailureConfirmPass(String message) {
        hideProgressDialog();
        // Falls back to a generic message when the server sends none.
        Toast.makeText(this, message == null || message.isEmpty() ? getString(R.string.something_went_wrong) : message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        // The network error's text, as parsed by BaseAPI, is shown as it is.
        Toast.makeText(this, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
        // Authorization failures show only the generic message, and the server's message is not
        // displayed.
        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the scanner, even when this screen was reached from elsewhere, and
        // closes this screen.
        startActivity(new Intent(this, PrioScanner.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog from outliving its window.
        hideProgressDialog();
        super.onDestroy();
    }
}
