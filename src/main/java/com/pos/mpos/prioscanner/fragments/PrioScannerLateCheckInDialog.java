/*
 * Shows a full-screen, non-cancelable dialog for a late check-in scan. It fills its views from one
 * ScannerModalWithoutTicketsListingModal and hands the staff decision back through
 * PrioScannerLateCheckInDialogCallBack. The constructor only stores the modal and the callback.
 * onCreate then looks up the views, binds the data and attaches click listeners, in that order,
 * because binding writes into the views the lookup found. The slot section shows one of three
 * layouts: a full-day row, a single time row for "specific" slots, or a from/till pair.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.adapter.PrioScannerEarlyCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

public class PrioScannerLateCheckInDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private View view;
    private LinearLayout llPrepaidParent, llDate, llSpecific, llDay, llAlert;
    private TextView tvFromTime, tvTill, tvFrom, tvDay, tvDate;
    private Button btnReject, btnAllowToEnter;
    private String scanresult;
    private Context context;
    private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;
    private LinearLayout llNonSpecificFrom, llNonSpecifiTill;
    private ProgressBarDialog progressBarDialog;
    private ApiHandler apiHandler;
    private TextView tvTimeLabelText;
    private TextView tvTotalValue;
    private RecyclerView rvTickets;
    private TextView tvTicketTitle;
    private TextView tvHotelName;
    private TextView tvTimeValue;
    private PrioScannerLateCheckInDialogCallBack prioScannerLateCheckInDialogCallBack;
    public static ArrayList<SlotsPerDate> perDates = new ArrayList<>();
    private ArrayList<PassModal> mPassModals;
    String mPassNumber;
    private String START_COUNT;
    /**
     * The scan result whose getData() feeds every view and the allow decision; onCreate and
     * onClick both read it, so it and its data must be non-null before show() is called.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window behind is dimmed at half strength and this window is stretched to the full
        // screen before setContentView inflates the layout.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.fragment_prio_late_check_in);
        // With both flags off, touching outside does not close the dialog and the default back
        // handling does not cancel it. It closes only through the two buttons or the overridden
        // onBackPressed, and each of those reports to the callback first.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // setData and setOnClickListener use the view fields assigned here, so initView must run
        // first.
        initView();
        setData();
        setOnClickListener();

    }

    public PrioScannerLateCheckInDialog(Context context, ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, PrioScannerLateCheckInDialogCallBack prioScannerLateCheckInDialogCallBack) {
        // The custom theme is applied here at construction; nothing is inflated until onCreate
        // runs after show().
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.scannerModalWithoutTicketsListingModal = scannerModalWithoutTicketsListingModal;
        this.prioScannerLateCheckInDialogCallBack = prioScannerLateCheckInDialogCallBack;
    }

    private void initView() {
        btnReject = findViewById(R.id.btnReject);
        btnAllowToEnter = findViewById(R.id.btnAllowToEnter);
        tvTimeValue = findViewById(R.id.tvTimeValue);
        tvTimeLabelText = findViewById(R.id.tvTimeLabelText);
        tvTotalValue = findViewById(R.id.tvTotalValue);
        tvTicketTitle = findViewById(R.id.tvTicketTitle);
        tvHotelName = findViewById(R.id.tvHotelName);
        rvTickets = findViewById(R.id.rvTickets);
        // The layout manager is set before setData attaches the adapter, since a RecyclerView
        // without one lays out no rows.
        rvTickets.setLayoutManager(new LinearLayoutManager(context));
        llSpecific = findViewById(R.id.llSpecific);
        llDay = findViewById(R.id.llDay);
        tvDay = findViewById(R.id.tvDay);
        llNonSpecificFrom = findViewById(R.id.llNonSpecificFrom);
        llNonSpecifiTill = findViewById(R.id.llNonSpecifiTill);
        llPrepaidParent = findViewById(R.id.llPrepaidParent);
        llAlert = findViewById(R.id.llAlert);
        tvFromTime = findViewById(R.id.tvFromTime);
        tvFrom = findViewById(R.id.tvFrom);
        tvTill = findViewById(R.id.tvTill);

        llDate = findViewById(R.id.llDate);
        tvDate = findViewById(R.id.tvDate);

        // The date row is hidden here, and setData never makes it visible.
        llDate.setVisibility(View.GONE);


    }


    private void setData() {
        tvHotelName.setText(scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        // The total is formatted as a locale price without a currency symbol.
        tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(scannerModalWithoutTicketsListingModal.getData().getTotal_amount()));
        tvTimeValue.setText(scannerModalWithoutTicketsListingModal.getData().getLate_checkin_time());
        tvTimeLabelText.setText("");

        // The full-day check comes first. AppUtil decides from the slot type plus the from and to
        // times, and on a match the day row replaces the time rows whatever the slot type text
        // says.
        if (AppUtil.isFullDayTypeSlot(scannerModalWithoutTicketsListingModal.getData().getSlot_type(), scannerModalWithoutTicketsListingModal.getData().getFrom_time(), scannerModalWithoutTicketsListingModal.getData().getTo_time())) {
            llDay.setVisibility(android.view.View.VISIBLE);
            llSpecific.setVisibility(android.view.View.GONE);
            llNonSpecificFrom.setVisibility(android.view.View.GONE);
            llNonSpecifiTill.setVisibility(android.view.View.GONE);

            tvDay.setText(context.getString(R.string.day));
        } else {
            // The comparison ignores case, so "Specific" and "SPECIFIC" both match; every other
            // slot type takes the from/till branch.
            if (scannerModalWithoutTicketsListingModal.getData().getSlot_type().toLowerCase().equalsIgnoreCase("specific")) {
                llSpecific.setVisibility(android.view.View.VISIBLE);
                llNonSpecificFrom.setVisibility(android.view.View.GONE);
                llDay.setVisibility(android.view.View.GONE);
                // The single time row shows the slot's to time.
                tvFromTime.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
            } else {
                llSpecific.setVisibility(android.view.View.GONE);
                llNonSpecificFrom.setVisibility(android.view.View.VISIBLE);
                llDay.setVisibility(android.view.View.GONE);
                tvFrom.setText(scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                tvTill.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
            }
        }

        // The ticket rows come from the scan's types count and are rendered by the early check-in
        // details adapter.
        PrioScannerEarlyCheckInDetailsAdapter prioScannerEarlyCheckInDetailsAdapter = new PrioScannerEarlyCheckInDetailsAdapter(context, scannerModalWithoutTicketsListingModal.getData().getTypes_count());
        rvTickets.setAdapter(prioScannerEarlyCheckInDetailsAdapter);

        // The button label follows the card flag: TAG_SUCCESS gives the city card activation text,
        // 0 gives the allow entry text, and any other value keeps the label from the layout.
        if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {
            btnAllowToEnter.setText(context.getString(R.string.activate_city_card));
        } else if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == 0) {
            btnAllowToEnter.setText(context.getString(R.string.prio_scanner_allow_entry));
        }
    }


    private void setOnClickListener() {
        btnReject.setOnClickListener(this);
        btnAllowToEnter.setOnClickListener(this);
    }

    /**
     * The back key counts as a reject. Because the dialog is not cancelable, super does not cancel
     * it, so the callback and dismiss here are what close it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInRejectButton();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.btnReject:
                prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInRejectButton();
                dismiss();
                break;
            case R.id.btnAllowToEnter:
                // The card flag is passed on as allowFrom, so the receiver can tell card
                // activation (TAG_SUCCESS) from plain entry (0). For any other flag value the
                // click does nothing and the dialog stays open.
                if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {
                    prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInAllowButton(LoginPrioDataModal.TAG_SUCCESS);
                    dismiss();
                } else if (scannerModalWithoutTicketsListingModal.getData().getCitysightseen_card() == 0) {
                    prioScannerLateCheckInDialogCallBack.onPrioScannerLateCheckInAllowButton(0);
                    dismiss();
                }
                break;
        }
    }
}
