/*
 * Shows one group booking's tickets for one-by-one check-in: the unused tickets in a selectable
 * list with a running price total, the used tickets in a collapsible list, and the reservation
 * slot, arrival status and alerts read from the first data entry of the list model passed in the
 * arguments. onCreateView runs setup in a fixed order (bind views, read arguments, fill data and
 * adapters, attach listeners), and each later step reads the model and adapters that earlier steps
 * created. Confirming collects the prepaid ticket ids chosen in the unused adapter and posts them
 * with cashier, device time, POS point and reservation slot fields. The response callbacks then
 * open a confirmed screen or a countdown screen. selectedSlot and isEdited carry an edited
 * reservation, set from the arguments or from the reservation dialog, into that request.
 */
package com.pos.mpos.prioscanner.groupcheckin.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.NoteDialog;
import com.pos.mpos.common.NoteDialogCallBack;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.activity.PrioTicketCancelActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.groupcheckin.adapter.onebyone.PrioScannerOneByOneDetailUnsedAdapter;
import com.pos.mpos.prioscanner.groupcheckin.adapter.onebyone.PrioScannerOneByOneDetailusedAdapter;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and rows, and as the ApiPrioConfirmedPass
 * receiver for the redeem request, so every success, failure and authorization result of that
 * request comes back to the callback methods of this class.
 */
public class PriooneByoneDetailFragment extends Fragment implements View.OnClickListener, ApiPrioConfirmedPass {

    ImageView ivCheckIn;
    TextView tvReservedCount, tvHotelName;
    SwitchCompat switchButton;
    LinearLayout llShowUsedUnusedStatus, llConfirmTicket, llArrivalStatus, llPrepaidParent, llFromLayout, llScrollArrow, llAlert, llSpecific, llDay, llNonSpecificFrom, llConfirmationAlert,
            llNonSpecificTill, llTimerParent, llCancelParent,llFromLayoutParent,llShowUnusedPasses;
    TextView tvTicketConfirmedStatus, tvTicketTitle, TvTotalLabel, tvTotalValue, tvFromTime, tvDay, tvFrom, tvTill, tvTimeValue, tvTimeLabelText, tvCancel, tvConfirm, tvReservationTimeValue, tvReservationTimeLabelText;
    Button btnReject, btnAllowToEnter;
    RecyclerView rvConfirmedTickets, rvConfirmedExtraOptions, rvPendingTickets, rvPendingExtraOptions;
    ImageView ivConfirmedStatusRightArrow, ivAlertTimer,ivTimerIcon,ivReservationTimer;
    /**
     * True while the used-tickets panel is expanded. It flips only in onAnimationEnd, so it
     * describes the state after the slide animation has finished, not while it is running.
     */
    private boolean isUsedShown = false;
    /**
     * Model read from the arguments under TAG_SHOW_OBJECT. Most methods index getData().get(0), so
     * the screen assumes at least one data entry is present.
     */
    PrioScannerTicketListModal prioScannerTicketListModal;
    /**
     * Owns the selection state of the unused tickets; refreshAmount and the confirm branch of
     * onClick both read the selected rows or the selected position from it.
     */
    PrioScannerOneByOneDetailUnsedAdapter prioScannerOneByOneDetailUnsedAdapter;
    PrioScannerOneByOneDetailusedAdapter prioScannerOneByOneDetailusedAdapter;
    LinearLayout llCancel, llConfirm, llConfirmParent;
    /**
     * Pass number from the arguments. It is handed to both adapters, to the cancel screen, and to
     * the request body as pass_no in the postpaid flow.
     */
    String mPassNumber;
    NestedScrollView nsScrollView;
    /**
     * Set only when the arguments contain the postpaid key. It decides whether reject opens the
     * cancel screen and whether the request includes pass_no.
     */
    public boolean postpaidProcess;
    private LinearLayout llDate,llTotalLayout;
    private TextView tvDate;
    /**
     * 1 when the reservation slot differs from the booked one (set from the arguments or from the
     * dialog), 0 otherwise. callGroupCheckInRequest reads it to choose between sending the new
     * slot with the previous one, or only the original slot.
     */
    private int isEdited = 0;
    /**
     * Reference to the open reservation dialog. Both dialog callbacks set it back to null, and the
     * llPrepaidParent guard uses it to avoid opening a second dialog on top of one already
     * showing.
     */
    PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;
    /**
     * Returns a fragment with no arguments. Callers must call setArguments before the view is
     * created, because onCreateView and getArgumentData read getArguments() without a null check.
     */
    public static Fragment newInstance() {
        return new PriooneByoneDetailFragment();
    }

    /**
     * Slot picked for the reservation, holding a date and a single time slot at index 0. It stays
     * null until reservation data arrives in the arguments or the dialog reports a date change.
     */
    private SlotsPerDate selectedSlot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies the model, pass number and optional flags out of the arguments. The optional flags
     * are read only when their key is present, so postpaidProcess keeps false and showPrice keeps
     * true when the key is missing.
     */
    private void getArgumentData() {
        prioScannerTicketListModal = (PrioScannerTicketListModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        mPassNumber = getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS))
            postpaidProcess = getArguments().getBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, false);
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE))
            showPrice = getArguments().getBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true);

        // A reservation passed in the arguments replaces any slot already held: the date string is
        // stored, the slot is marked active, and the time slot list is cleared so it holds exactly
        // the one TimeSlot from TAG_SELECTED_SLOTS.
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA)) {
            if (selectedSlot == null) {
                selectedSlot = new SlotsPerDate();
            }
            selectedSlot.setDate(getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA));
            selectedSlot.setActive(true);
            // Clearing first keeps index 0, which every later reader uses, pointing at the newest
            // slot rather than at an older one left in the list.
            selectedSlot.getTimeslots().clear();
            selectedSlot.getTimeslots().add((TimeSlot) getArguments().getSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS));
        }
    }

    /**
     * The order matters. Views must exist before setData fills them, the model must be read before
     * setData and setClickListener index it, and the adapters created in setData must exist before
     * refreshAmount runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prio_group_checkin, container, false);
        initView(view);
        getArgumentData();
        setData();
        setClickListener();
        checkScrollListner();

        // Runs after setData so that a slot passed in the arguments overrides the booked slot that
        // setReservationTicketDetails showed. The screen then opens in the edited state with
        // isEdited at 1.
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA)) {
            // Picks one of three slot layouts from the single slot at index 0: full day shows the
            // day label, "specific" (case-insensitive) shows one time, and anything else shows a
            // from and till range.
            if (AppUtil.isFullDayTypeSlot(selectedSlot.getTimeslots().get(0).getType(),selectedSlot.getTimeslots().get(0).getFrom_time()
                    ,selectedSlot.getTimeslots().get(0).getTo_time())) {
                llSpecific.setVisibility(View.GONE);
                llDay.setVisibility(View.VISIBLE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llNonSpecificTill.setVisibility(View.GONE);
                tvDay.setText(getString(R.string.day));
            } else if (selectedSlot.getTimeslots().get(0).getType().equalsIgnoreCase("specific")) {
                llSpecific.setVisibility(View.VISIBLE);
                llDay.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llNonSpecificTill.setVisibility(View.GONE);
                tvFromTime.setText(selectedSlot.getTimeslots().get(0).getTo_time());
            } else {
                llSpecific.setVisibility(View.GONE);
                llDay.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.VISIBLE);
                llNonSpecificTill.setVisibility(View.VISIBLE);
                tvFrom.setText(selectedSlot.getTimeslots().get(0).getFrom_time());
                tvTill.setText(selectedSlot.getTimeslots().get(0).getTo_time());
            }
            // An edited slot hides the arrival status and shows the new date, formatted from
            // yyyy-MM-dd by LocaleUtil. The late alert is swapped for the confirmation alert,
            // matching what onDateChange does for an edited slot.
            llArrivalStatus.setVisibility(View.GONE);
            llDate.setVisibility(View.VISIBLE);
            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedSlot.getDate()));
            isEdited = 1;
            llAlert.setVisibility(View.GONE);
            llConfirmationAlert.setVisibility(View.VISIBLE);
        }

        // A booking note that is present and non-empty is shown in a dialog as soon as the view is
        // created.
        if (prioScannerTicketListModal != null && prioScannerTicketListModal.getBooking_note() != null && !prioScannerTicketListModal.getBooking_note().isEmpty()) {
            showNotePopUp(prioScannerTicketListModal);
        }
        return view;
    }

    /**
     * Both onAttach overloads store the host so that showNotePopUp has an Activity whichever
     * overload the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (Activity) context;

    }

    /**
     * Host activity saved in onAttach; it is used as the context and string source for the note
     * dialog.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Shows the booking note under the attention title. The OK callback is empty, so the dialog
     * only informs and does not change any state.
     */
    public void showNotePopUp(PrioScannerTicketListModal prioScannerTicketListModel) {
        NoteDialog noteDialog = new NoteDialog(mActivity, mActivity.getString(R.string.attention), false, prioScannerTicketListModel.getBooking_note());
        noteDialog.showAddNoteDialog(new NoteDialogCallBack() {
            @Override
            public void onNoteOkButton(String note) {
            }
        });
    }

    /**
     * Binds every view from fragment_prio_group_checkin. Each RecyclerView gets a vertical
     * LinearLayoutManager here, before setData attaches adapters, because a RecyclerView without a
     * layout manager shows no rows.
     */
    private void initView(View view) {
        ivCheckIn = (ImageView) view.findViewById(R.id.ivCheckIn);
        tvReservedCount = (TextView) view.findViewById(R.id.tvReservedCount);
        tvHotelName = (TextView) view.findViewById(R.id.tvHotelName);
        llShowUsedUnusedStatus = (LinearLayout) view.findViewById(R.id.llShowUsedUnusedStatus);
        switchButton = (SwitchCompat) view.findViewById(R.id.switchButton);
        tvTicketConfirmedStatus = (TextView) view.findViewById(R.id.tvTicketConfirmedStatus);
        ivConfirmedStatusRightArrow = (ImageView) view.findViewById(R.id.ivConfirmedStatusRightArrow);
        llConfirmTicket = (LinearLayout) view.findViewById(R.id.llConfirmTicket);
        rvConfirmedTickets = (RecyclerView) view.findViewById(R.id.rvConfirmedTickets);
        rvConfirmedTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvConfirmedExtraOptions = (RecyclerView) view.findViewById(R.id.rvConfirmedExtraOptions);
        rvConfirmedExtraOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        nsScrollView = (NestedScrollView) view.findViewById(R.id.nsScrollView);
        llShowUnusedPasses = (LinearLayout) view.findViewById(R.id.llShowUnusedPasses);
        llArrivalStatus = (LinearLayout) view.findViewById(R.id.llArrivalStatus);
        llPrepaidParent = (LinearLayout) view.findViewById(R.id.llPrepaidParent);
        llFromLayoutParent = (LinearLayout) view.findViewById(R.id.llFromLayoutParent);
        ivTimerIcon = (ImageView) view.findViewById(R.id.ivTimerIcon);
        ivReservationTimer = (ImageView) view.findViewById(R.id.ivReservationTimer);
        llFromLayout = (LinearLayout) view.findViewById(R.id.llFromLayout);
        llSpecific = (LinearLayout) view.findViewById(R.id.llSpecific);
        llDay = (LinearLayout) view.findViewById(R.id.llDay);
        llNonSpecificFrom = (LinearLayout) view.findViewById(R.id.llNonSpecificFrom);
        llNonSpecificTill = (LinearLayout) view.findViewById(R.id.llNonSpecificTill);
        llTimerParent = (LinearLayout) view.findViewById(R.id.llTimerParent);
        tvFromTime = (TextView) view.findViewById(R.id.tvFromTime);
        tvDay = (TextView) view.findViewById(R.id.tvDay);
        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        tvTill = (TextView) view.findViewById(R.id.tvTill);
        tvReservationTimeValue = (TextView) view.findViewById(R.id.tvReservationTimeValue);
        tvReservationTimeLabelText = (TextView) view.findViewById(R.id.tvReservationTimeLabelText);
        tvTicketTitle = (TextView) view.findViewById(R.id.tvTicketTitle);
        rvPendingTickets = (RecyclerView) view.findViewById(R.id.rvPendingTickets);
        rvPendingTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPendingExtraOptions = (RecyclerView) view.findViewById(R.id.rvPendingExtraOptions);
        rvPendingExtraOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        TvTotalLabel = (TextView) view.findViewById(R.id.TvTotalLabel);
        tvTotalValue = (TextView) view.findViewById(R.id.tvTotalValue);
        llScrollArrow = (LinearLayout) view.findViewById(R.id.llScrollArrow);
        llAlert = (LinearLayout) view.findViewById(R.id.llAlert);
        ivAlertTimer = (ImageView) view.findViewById(R.id.ivAlertTimer);
        tvTimeValue = (TextView) view.findViewById(R.id.tvTimeValue);
        tvTimeLabelText = (TextView) view.findViewById(R.id.tvTimeLabelText);
        btnReject = (Button) view.findViewById(R.id.btnReject);
        btnAllowToEnter = (Button) view.findViewById(R.id.btnAllowToEnter);
        llConfirmationAlert = (LinearLayout) view.findViewById(R.id.llConfirmationAlert);
        llCancelParent = (LinearLayout) view.findViewById(R.id.llCancelParent);
        llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        llConfirmParent = (LinearLayout) view.findViewById(R.id.llConfirmParent);
        llConfirm = (LinearLayout) view.findViewById(R.id.llConfirm);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        llTotalLayout = (LinearLayout) view.findViewById(R.id.llTotalLayout);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        // The edited-date row starts hidden; it becomes visible only when a slot differing from
        // the booking is chosen.
        llDate.setVisibility(View.GONE);
    }

    /**
     * Confirm and reject each have two triggers (a button and a parent layout) that share the same
     * onClick branches.
     */
    private void setClickListener() {
        btnReject.setOnClickListener(this);
        btnAllowToEnter.setOnClickListener(this);
        llCancelParent.setOnClickListener(this);
        llConfirmParent.setOnClickListener(this);
        // The reservation row opens the slot dialog only while no ticket of the group has been
        // used; once any ticket is used, the row gets no click listener at all.
        if (prioScannerTicketListModal.getData().get(0).getUsed_details().size() == 0)
            llPrepaidParent.setOnClickListener(this);
    }

    /**
     * setTicketAdapter has to run before setTotalPrice(refreshAmount()), because refreshAmount
     * reads the unused adapter that setTicketAdapter creates.
     */
    private void setData() {
        setHeaderData();
        setConfirmedAndPendingStatus();
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(prioScannerTicketListModal.getData().get(0).getTicket_id()),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioScannerTicketListModal.getData().get(0).getTitle()));
        setReservationTicketDetails();
        setTicketAdapter();
        setTotalPrice(refreshAmount());
        setUsedTicketAdapter();
        HideOrShowAlert();
        // showPrice comes from the arguments and defaults to true; it only toggles the total row,
        // and the total is still computed either way.
        if (showPrice)
            llTotalLayout.setVisibility(View.VISIBLE);
        else
            llTotalLayout.setVisibility(View.GONE);
    }

    /**
     * Tickets still waiting for check-in. For example, total_count 5 and total_used 2 gives 3.
     */
    private int getPendingTicketCount() {
        return prioScannerTicketListModal.getData().get(0).getTotal_count() - prioScannerTicketListModal.getData().get(0).getTotal_used();
    }

    private int getTotalCount() {
        return prioScannerTicketListModal.getData().get(0).getTotal_count();
    }

    private int getUsedCount() {
        return prioScannerTicketListModal.getData().get(0).getTotal_used();
    }

    /**
     * The badge shows the pending count only when it is above zero; at zero or below, the badge is
     * hidden. The hotel name is set in every case.
     */
    private void setHeaderData() {
        if (getPendingTicketCount() > 0) {
            tvReservedCount.setVisibility(View.VISIBLE);
            tvReservedCount.setText(String.valueOf(getPendingTicketCount()));
        } else {
            tvReservedCount.setVisibility(View.GONE);
        }
        tvHotelName.setText(prioScannerTicketListModal.getData().get(0).getHotel_name());
    }

    /**
     * The used/unused toggle row appears only when at least one ticket has been used, and only
     * then does it get its click listener.
     */
    private void setConfirmedAndPendingStatus() {
        if (getUsedCount() > 0) {
            llShowUsedUnusedStatus.setVisibility(View.VISIBLE);
            // The text is built as used count, the literal word "of", the total and the translated
            // confirmed string. For example, 2 used of 5 gives "2 of 5 " followed by that string.
            tvTicketConfirmedStatus.setText(String.valueOf(prioScannerTicketListModal.getData().get(0).getTotal_used()) + " " + "of" + " " + String.valueOf(getTotalCount()) + " " + getString(R.string.confirmed));
            llShowUsedUnusedStatus.setOnClickListener(this);
        } else {
            llShowUsedUnusedStatus.setVisibility(View.GONE);
        }
    }

    /**
     * For a reservation ticket, fills the slot layout from the booked timeslot, from_time and
     * to_time, and fills the arrival status. Non-reservation tickets hide the whole reservation
     * block.
     */
    private void setReservationTicketDetails() {
        if ((prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS)) {
            llPrepaidParent.setVisibility(View.VISIBLE);

            // Same three-way choice as in onCreateView, here fed from the booked slot fields
            // instead of from selectedSlot.
            if (AppUtil.isFullDayTypeSlot(prioScannerTicketListModal.getData().get(0).getTimeslot(),prioScannerTicketListModal.getData().get(0).getFrom_time()
                    ,prioScannerTicketListModal.getData().get(0).getTo_time())) {
                llSpecific.setVisibility(View.GONE);
                llDay.setVisibility(View.VISIBLE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llNonSpecificTill.setVisibility(View.GONE);
                tvDay.setText(getString(R.string.day));
            } else if (prioScannerTicketListModal.getData().get(0).getTimeslot().equalsIgnoreCase("specific")) {
                llSpecific.setVisibility(View.VISIBLE);
                llDay.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llNonSpecificTill.setVisibility(View.GONE);
                tvFromTime.setText(prioScannerTicketListModal.getData().get(0).getTo_time());
            } else {
                llSpecific.setVisibility(View.GONE);
                llDay.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.VISIBLE);
                llNonSpecificTill.setVisibility(View.VISIBLE);
                tvFrom.setText(prioScannerTicketListModal.getData().get(0).getFrom_time());
                tvTill.setText(prioScannerTicketListModal.getData().get(0).getTo_time());
            }
            // The arrival row is shown again here, which undoes the hiding done for an edited slot
            // when onDateChange reverts to the booked slot.
            llArrivalStatus.setVisibility(View.VISIBLE);
            tvReservationTimeLabelText.setVisibility(View.GONE);
            // arrival status: 0 on schedule, 1 and 2 show the arrival time
            switch (prioScannerTicketListModal.getData().get(0).getArrival_status()) {
                case 0:
                    tvReservationTimeValue.setText(getString(R.string.on_schedule));
                    break;
                case 1:
                    tvReservationTimeValue.setText(prioScannerTicketListModal.getData().get(0).getArrival_time());
                    break;
                case 2:
                    tvReservationTimeValue.setText(prioScannerTicketListModal.getData().get(0).getArrival_time());
                    break;
            }

        } else
            llPrepaidParent.setVisibility(View.GONE);
    }

    /**
     * Chooses between the late alert and the confirmation alert. For a reservation, status 0 shows
     * the confirmation alert, and statuses 1 and 2 show the late alert with the arrival time. Any
     * other status leaves both views as they were. Non-reservation tickets always show the
     * confirmation alert.
     */
    private void HideOrShowAlert() {
        if ((prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS)) {
            switch (prioScannerTicketListModal.getData().get(0).getArrival_status()) {
                case 0:
                    llAlert.setVisibility(View.GONE);
                    llConfirmationAlert.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    llAlert.setVisibility(View.VISIBLE);
                    llConfirmationAlert.setVisibility(View.GONE);
                    tvTimeValue.setText(prioScannerTicketListModal.getData().get(0).getArrival_time());
                    tvTimeLabelText.setVisibility(View.GONE);
                    break;
                case 2:
                    llAlert.setVisibility(View.VISIBLE);
                    llConfirmationAlert.setVisibility(View.GONE);
                    tvTimeValue.setText(prioScannerTicketListModal.getData().get(0).getArrival_time());
                    tvTimeLabelText.setVisibility(View.GONE);
                    break;
            }
        } else {
            llAlert.setVisibility(View.GONE);
            llConfirmationAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read from the arguments when present. It controls the total row here and is passed on to the
     * confirmed screen in showDoneScreen.
     */
    public boolean showPrice = true;

    /**
     * With adjustment allowed, adds up the price of every row marked isAdjustSelected; for
     * example, selected rows at 10.0 and 12.5 give 22.5. Otherwise it returns the price of the
     * single unused row at the adapter's selected position, or 0.0 when nothing is selected
     * (position -1).
     */
    public double refreshAmount() {
        double totalAmount = 0.0;
        if (prioScannerTicketListModal.getAllow_adjustment() == LoginPrioDataModal.TAG_SUCCESS) {
            for (int i = 0; i < prioScannerOneByOneDetailUnsedAdapter.getPrioTicketDetails().size(); i++) {
                if (prioScannerOneByOneDetailUnsedAdapter.getPrioTicketDetails().get(i).isAdjustSelected())
                    totalAmount += prioScannerOneByOneDetailUnsedAdapter.getPrioTicketDetails().get(i).getPrice();
            }
        } else {
            if (prioScannerOneByOneDetailUnsedAdapter.getSelectedPos() != -1)
                totalAmount = prioScannerTicketListModal.getData().get(0).getUnused_details().get(prioScannerOneByOneDetailUnsedAdapter.getSelectedPos()).getPrice();
        }
        return totalAmount;
    }

    /**
     * Formats the amount through LocaleUtil without a currency symbol.
     */
    public void setTotalPrice(double totalAmount) {
        tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(totalAmount));
    }

    /**
     * The adapter receives this fragment, the unused tickets, the pass number and the first data
     * entry. It runs in multi-select mode when allow_adjustment is 1.
     */
    private void setTicketAdapter() {
        prioScannerOneByOneDetailUnsedAdapter = new PrioScannerOneByOneDetailUnsedAdapter(this, prioScannerTicketListModal.getData().get(0).getUnused_details(),
                mPassNumber, prioScannerTicketListModal.getData().get(0), (prioScannerTicketListModal.getAllow_adjustment() == 1) ? true : false);
        rvPendingTickets.setAdapter(prioScannerOneByOneDetailUnsedAdapter);
        refreshAmount();
    }

    /**
     * Fills the used-tickets list. That list stays inside llConfirmTicket, which is shown only
     * through the toggle in onClick.
     */
    private void setUsedTicketAdapter() {
        prioScannerOneByOneDetailusedAdapter = new PrioScannerOneByOneDetailusedAdapter(this, prioScannerTicketListModal.getData().get(0).getUsed_details(), mPassNumber, prioScannerTicketListModal.getData().get(0));
        rvConfirmedTickets.setAdapter(prioScannerOneByOneDetailusedAdapter);
    }

    /**
     * Created for each request in callGroupCheckInRequest and cleared by hideProgressDialog, so a
     * non-null value means a loading dialog may still be open.
     */
    private ProgressBarDialog progressBarDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm: builds the list of prepaid ticket ids to redeem, using only the first id of
            // each chosen row, and sends it only when at least one id was chosen and the device
            // reports a connection.
            case R.id.btnAllowToEnter:
            case R.id.llConfirmParent:
                JSONArray array = new JSONArray();
                // The selection mode mirrors refreshAmount: every row marked in multi-select mode,
                // or the single selected position otherwise, so the ids sent match the rows priced
                // in the total.
                if (prioScannerTicketListModal.getAllow_adjustment() == LoginPrioDataModal.TAG_SUCCESS) {
                    for (int i = 0; i < prioScannerOneByOneDetailUnsedAdapter.getPrioTicketDetails().size(); i++) {
                        if (prioScannerOneByOneDetailUnsedAdapter.getPrioTicketDetails().get(i).isAdjustSelected())
                            array.put(prioScannerOneByOneDetailUnsedAdapter.getPrioTicketDetails().get(i).getPrepaid_ticket_id().get(0));
                    }
                } else {
                    if (prioScannerOneByOneDetailUnsedAdapter.getSelectedPos() != -1) {
                        array.put(prioScannerTicketListModal.getData().get(0).getUnused_details().get(prioScannerOneByOneDetailUnsedAdapter.getSelectedPos()).getPrepaid_ticket_id().get(0));
                    }
                }
                // An empty array means nothing was selected, so a toast asks the user to pick a
                // quantity and no request is made.
                if (array.length() > 0) {
                    if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                        callGroupCheckInRequest(array);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(getActivity(), getString(R.string.please_select_quatity_to_redeem), Toast.LENGTH_SHORT).show();
                break;
            // Reject: in the postpaid flow, opens the cancel screen with the visitor group number
            // and pass number; otherwise returns to the scanner. Both paths finish the host
            // activity.
            case R.id.btnReject:
            case R.id.llCancelParent:
                if (postpaidProcess) {
                    Bundle bundle = new Bundle();
                    bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_VISITOR_GROUP_NO, prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
                    bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, mPassNumber);
                    Intent intent = new Intent(getActivity(), PrioTicketCancelActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    startActivity(new Intent(getActivity(), PrioScanner.class));
                    getActivity().finish();
                }
                break;
            // Expands or collapses the used-tickets panel. The listener is removed before the
            // animation starts and restored in onAnimationEnd, so taps during the slide are
            // ignored and cannot start a second toggle midway.
            case R.id.llShowUsedUnusedStatus:
                llShowUsedUnusedStatus.setOnClickListener(null);
                if (!isUsedShown) {
                    ivConfirmedStatusRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
                    // Expanding makes the panel visible before the slide-in starts, hides the
                    // unused-passes block, and marks the state as shown only when the animation
                    // ends.
                    Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
                    llConfirmTicket.setVisibility(View.VISIBLE);
                    llShowUnusedPasses.setVisibility(View.GONE);
                    llConfirmTicket.startAnimation(slideDown);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isUsedShown = true;
                            llShowUsedUnusedStatus.setOnClickListener(PriooneByoneDetailFragment.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                } else {
                    // Collapsing shows the unused-passes block at once but keeps the panel visible
                    // until the slide-out ends, then sets it to GONE so the animation is visible
                    // while it plays.
                    ivConfirmedStatusRightArrow.setImageResource(R.drawable.ic_chevron_right_white_24dp);
                    Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
                    llShowUnusedPasses.setVisibility(View.VISIBLE);
                    llConfirmTicket.startAnimation(slideUp);
                    slideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isUsedShown = false;
                            llConfirmTicket.setVisibility(View.GONE);
                            llShowUsedUnusedStatus.setOnClickListener(PriooneByoneDetailFragment.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
                break;

            // Opens the slot dialog only when all of these hold: no dialog is tracked, or the
            // tracked one is not showing; no ticket is used; the ticket is a reservation; and the
            // list is editable.
            case R.id.llPrepaidParent:

                if ((prioScannerReservationDialogFragment == null || (prioScannerReservationDialogFragment.getDialog() != null && !prioScannerReservationDialogFragment.getDialog().isShowing()))
                        && getUsedCount() == 0 && prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                    if (prioScannerTicketListModal.getIs_editable() == 1) {
                        // start reservation flow
                        ArrayList<ReservationSlotsExtraDataModel.TicketType> tt = new ArrayList<>();

                        // Each unused row becomes one ticket type carrying its tps id, validity
                        // dates, pax, count and capacity, so the dialog can work out slots for
                        // exactly these tickets.
                        for (int i = 0; i < prioScannerTicketListModal.getData().get(0).getUnused_details().size(); i++) {
                            ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
                            ticketType.setTpsId(prioScannerTicketListModal.getData().get(0).getUnused_details().get(i).getTps_id());
                            ticketType.setStartDate(prioScannerTicketListModal.getData().get(0).getUnused_details().get(i).getStart_date());
                            ticketType.setEndDate(prioScannerTicketListModal.getData().get(0).getUnused_details().get(i).getEnd_date());
                            ticketType.setPax(prioScannerTicketListModal.getData().get(0).getUnused_details().get(i).getPax());
                            ticketType.setCount(prioScannerTicketListModal.getData().get(0).getUnused_details().get(i).getCount());
                            ticketType.setCapacity(prioScannerTicketListModal.getData().get(0).getUnused_details().get(i).getCapacity());
                            tt.add(ticketType);
                        }

                        ReservationSlotsExtraDataModel reservationSlotsExtraDataModel = new ReservationSlotsExtraDataModel();
                        reservationSlotsExtraDataModel.setTicketTypes(tt);
                        reservationSlotsExtraDataModel.setTicketId(prioScannerTicketListModal.getData().get(0).getTicket_id());
                        reservationSlotsExtraDataModel.setSharedCapacityId(prioScannerTicketListModal.getData().get(0).getShared_capacity_id());
                        reservationSlotsExtraDataModel.setOwnCapacityId(prioScannerTicketListModal.getData().get(0).getOwn_capacity_id());
                        // The dialog preselects the slot that is currently in effect: the edited
                        // selectedSlot when one exists, otherwise the booked date and times.
                        if (selectedSlot != null) {
                            reservationSlotsExtraDataModel.setSelectedDate(selectedSlot.getDate());
                            reservationSlotsExtraDataModel.setFromTime(selectedSlot.getTimeslots().get(0).getFrom_time());
                            reservationSlotsExtraDataModel.setToTime(selectedSlot.getTimeslots().get(0).getTo_time());
                        } else {
                            reservationSlotsExtraDataModel.setSelectedDate(prioScannerTicketListModal.getData().get(0).getReservation_date());
                            reservationSlotsExtraDataModel.setFromTime(prioScannerTicketListModal.getData().get(0).getFrom_time());
                            reservationSlotsExtraDataModel.setToTime(prioScannerTicketListModal.getData().get(0).getTo_time());
                        }
                        reservationSlotsExtraDataModel.setPreAssignedId(0L);

                        // The callbacks keep selectedSlot and the views in step with the dialog
                        // result; both callbacks null the dialog reference so the row can open a
                        // new dialog.
                        prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(reservationSlotsExtraDataModel, new ReservationSlotsCallback() {
                            @Override
                            public void onCancel() {
                                prioScannerReservationDialogFragment = null;
                            }

                            @Override
                            public void onDateChange(String selectedDate, TimeSlot timeslotObj) {
                                prioScannerReservationDialogFragment = null;

                                // The picked slot replaces selectedSlot's single time slot, so
                                // index 0 always holds the latest choice read by the request
                                // builder.
                                if (selectedSlot == null) {
                                    selectedSlot = new SlotsPerDate();
                                }
                                selectedSlot.setDate(selectedDate);
                                selectedSlot.setActive(true);
                                selectedSlot.getTimeslots().clear();
                                selectedSlot.getTimeslots().add(timeslotObj);
                                // Same three-way slot layout as in onCreateView, fed from the slot
                                // just picked.
                                if (AppUtil.isFullDayTypeSlot(timeslotObj.getType(),timeslotObj.getFrom_time(),timeslotObj.getTo_time())) {
                                    llSpecific.setVisibility(View.GONE);
                                    llDay.setVisibility(View.VISIBLE);
                                    llNonSpecificFrom.setVisibility(View.GONE);
                                    llNonSpecificTill.setVisibility(View.GONE);
                                    tvDay.setText(getString(R.string.day));
                                } else if (timeslotObj.getType().equalsIgnoreCase("specific")) {
                                    llSpecific.setVisibility(View.VISIBLE);
                                    llDay.setVisibility(View.GONE);
                                    llNonSpecificFrom.setVisibility(View.GONE);
                                    llNonSpecificTill.setVisibility(View.GONE);
                                    tvFromTime.setText(timeslotObj.getTo_time());
                                } else {
                                    llSpecific.setVisibility(View.GONE);
                                    llDay.setVisibility(View.GONE);
                                    llNonSpecificFrom.setVisibility(View.VISIBLE);
                                    llNonSpecificTill.setVisibility(View.VISIBLE);
                                    tvFrom.setText(timeslotObj.getFrom_time());
                                    tvTill.setText(timeslotObj.getTo_time());
                                }
                                llArrivalStatus.setVisibility(View.GONE);
                                // Compares the pick with the booking. The same date
                                // (case-insensitive) with matching from and to times reverts to
                                // the booked state with isEdited 0. A different date or time marks
                                // the slot as edited. An empty booked date always counts as
                                // edited.
                                if (!prioScannerTicketListModal.getData().get(0).getReservation_date().isEmpty()) {
                                    if (prioScannerTicketListModal.getData().get(0).getReservation_date().equalsIgnoreCase(selectedDate)) {

                                        if (prioScannerTicketListModal.getData().get(0).getFrom_time().equalsIgnoreCase(timeslotObj.getFrom_time()) && prioScannerTicketListModal.getData().get(0).getTo_time().equalsIgnoreCase(timeslotObj.getTo_time())) {
                                            llDate.setVisibility(View.GONE);
                                            tvDate.setText("");
                                            isEdited = 0;
                                            // Re-running these restores the arrival row and the
                                            // late-or-confirmation alert that the edited state had
                                            // hidden.
                                            setReservationTicketDetails();
                                            HideOrShowAlert();
                                        } else {
                                            llDate.setVisibility(View.VISIBLE);
                                            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedDate));
                                            isEdited = 1;
                                            llAlert.setVisibility(View.GONE);
                                            llConfirmationAlert.setVisibility(View.VISIBLE);

                                        }
                                    } else {
                                        llDate.setVisibility(View.VISIBLE);
                                        tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedDate));
                                        isEdited = 1;
                                        llAlert.setVisibility(View.GONE);
                                        llConfirmationAlert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    llDate.setVisibility(View.VISIBLE);
                                    tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedDate));
                                    isEdited = 1;
                                    llAlert.setVisibility(View.GONE);
                                    llConfirmationAlert.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // Shown through the platform fragment manager under a fixed tag.
                        prioScannerReservationDialogFragment.show(getFragmentManager(), "PrioScannerReservationDialogFragment");
                    }
                }
                break;

        }
    }

    /**
     * Builds and sends the redeem request for the given prepaid ticket ids. The progress dialog is
     * shown first and is dismissed by each callback. Any exception while building the body is
     * printed, dismisses the progress dialog and is shown to the user.
     */
    private void callGroupCheckInRequest(JSONArray prepaidTicketIds) {
        try {
            // The loading dialog is opened before the body is built, so the catch block and each
            // API callback must dismiss it.
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apHandler = new ApiHandler(getActivity());

            JSONObject body = new JSONObject();
            // The cashier comes from the signed-in user's supplier cashier record; the name is
            // first and last name joined by a single space.
            body.put("cashier_id", UserManager.getUser().getSupplierCashier().getUser_id());
            body.put("cashier_name", UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname());
            body.put("visitor_group_no", prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
            body.put("prepaid_ticket_ids", prepaidTicketIds);
            // is_group_check_in carries the list model's checkin_action value as it is.
            body.put("is_group_check_in", prioScannerTicketListModal.getCheckin_action());
            body.put("is_reservation", prioScannerTicketListModal.getData().get(0).getIs_reservation());
            // Capacity ids are sent only for reservation tickets; non-reservation tickets send
            // empty strings under the same keys.
            if (prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                body.put("own_capacity_id", prioScannerTicketListModal.getData().get(0).getOwn_capacity_id());
                body.put("shared_capacity_id", prioScannerTicketListModal.getData().get(0).getShared_capacity_id());
            } else {
                body.put("own_capacity_id", "");
                body.put("shared_capacity_id", "");
            }
            body.put("ticket_id", prioScannerTicketListModal.getData().get(0).getTicket_id());
            // An edited slot sends the new date, times and type from selectedSlot together with
            // the booked values under the previous_ keys, so the request holds both the old and
            // the new slot.
            if (isEdited == 1) {
                body.put("is_edited", 1);
                body.put("selected_date", selectedSlot.getDate());
                body.put("from_time", selectedSlot.getTimeslots().get(0).getFrom_time());
                body.put("to_time", selectedSlot.getTimeslots().get(0).getTo_time());
                body.put("slot_type", selectedSlot.getTimeslots().get(0).getType());
                body.put("previous_selected_date", prioScannerTicketListModal.getData().get(0).getReservation_date());
                body.put("previous_from_time", prioScannerTicketListModal.getData().get(0).getFrom_time());
                body.put("previous_to_time", prioScannerTicketListModal.getData().get(0).getTo_time());
                body.put("previous_slot_type", prioScannerTicketListModal.getData().get(0).getSlot_type());
            } else {
                // Without an edit, the previous_ keys are empty and the selected_ keys repeat the
                // booked slot for reservations, or are empty for other tickets.
                body.put("is_edited", 0);
                body.put("previous_selected_date", "");
                body.put("previous_from_time", "");
                body.put("previous_to_time", "");
                body.put("previous_slot_type", "");
                if (prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                    body.put("selected_date", prioScannerTicketListModal.getData().get(0).getReservation_date());
                    body.put("from_time", prioScannerTicketListModal.getData().get(0).getFrom_time());
                    body.put("to_time", prioScannerTicketListModal.getData().get(0).getTo_time());
                    body.put("slot_type", prioScannerTicketListModal.getData().get(0).getSlot_type());
                } else {
                    body.put("selected_date", "");
                    body.put("from_time", "");
                    body.put("to_time", "");
                    body.put("slot_type", "");
                }
            }

            // pass_no is added only in the postpaid flow; otherwise the key is left out of the
            // body.
            if (postpaidProcess) {
                body.put("pass_no", mPassNumber);
            }
            // Device time is sent both as GMT milliseconds and as a yyyy-MM-dd HH:mm:ss string,
            // together with the time zone id.
            body.put("device_time", LocaleUtil.getGMTCurrentMillis());
            body.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            body.put("time_zone", LocaleUtil.getTimeZoneId());

            // The POS point id, name and shift id are added only when a POS point selection is
            // stored in preferences; otherwise those keys are left out.
            SelectedPosPoint selectedPos = Prefs.with(getActivity()).getObject(getActivity().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPos != null) {
                body.put("pos_point_id", selectedPos.getPosPointSettings().getPos_point_id());
                body.put("pos_point_name", selectedPos.getPosPointSettings().getPos_point_name());
                body.put("shift_id", selectedPos.getShiftId());
            }
            // Passes this fragment as the ApiPrioConfirmedPass receiver, so the outcome arrives at
            // onConfirmedPass, onFailureConfirmPass, onVolleyError or onAuthorizationError.
            apHandler.providePrioScannerGroupCheckInRedeemPassApi().requestPrioScannerConfirmedPass(body, this);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the body never reaches the API, so no callback would close
            // the loading dialog; it is closed here before the exception text is shown.
            hideProgressDialog();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the dialog only if it is still showing, then clears the field, so a second call does
     * nothing.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * Shows the scroll-down arrow while more content lies below the visible area and the content
     * is taller than the scroll view.
     */
    private void checkScrollListner() {
        int height = nsScrollView.getChildAt(nsScrollView.getChildCount() - 1).getHeight();
        boolean isScrollable = nsScrollView.getHeight() < height + nsScrollView.getPaddingTop() + nsScrollView.getPaddingBottom();
        nsScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = nsScrollView.getChildAt(nsScrollView.getChildCount() - 1);

                // The distance from the bottom of the last child to the bottom of the visible
                // area. For example, a child bottom of 1500, a view height of 1000 and scrollY 500
                // give 0, which means the view is scrolled to the end.
                int diff = (view.getBottom() - (nsScrollView.getHeight() + nsScrollView
                        .getScrollY()));

                int height = nsScrollView.getChildAt(nsScrollView.getChildCount() - 1).getHeight();
                // Content is scrollable when the view is shorter than the child plus the vertical
                // padding. For example, a 1000 px view with a 1400 px child and 16 px padding top
                // and bottom is scrollable.
                boolean isScrollable = nsScrollView.getHeight() < height + nsScrollView.getPaddingTop() + nsScrollView.getPaddingBottom();
                if (diff == 0) {
                    llScrollArrow.setVisibility(View.GONE);
                    Log.e("reached******", "bottom");
                } else {
                    Log.e("reached******", "no");
                    llScrollArrow.setVisibility(View.VISIBLE);
                    // A non-zero distance with content that fits still hides the arrow, because no
                    // scrolling is possible.
                    if (!isScrollable) {
                        llScrollArrow.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Opens the countdown screen with the same extras in each branch; only the ticket type
     * changes. Not late with no countdown gives valid, not late with a countdown gives valid with
     * time, and late with a countdown gives expired with time. Late with no countdown matches no
     * branch, so no screen is started.
     */
    private void callExpiredActivity(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent itCountDown = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) getActivity()).startActivity(itCountDown);
            ((PrioScannerSuperActivity) getActivity()).finish();

        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            // Not late with a non-empty countdown interval: the screen gets the valid-with-time
            // type so it can show the remaining time.
            Intent itCountDown = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) getActivity()).startActivity(itCountDown);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !scannerModalWithoutTicketsListingModal.getData().getCountdown_interval().isEmpty()) {
            // Late with a non-empty countdown interval: the screen gets the expired-with-time
            // type.
            Intent itCountDown = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, scannerModalWithoutTicketsListingModal.getData().getShow_extend_button());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, scannerModalWithoutTicketsListingModal.getData().getPass_no());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, scannerModalWithoutTicketsListingModal.getData().getTicket_type());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, scannerModalWithoutTicketsListingModal.getData().getUpsell_left_time());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, scannerModalWithoutTicketsListingModal.getData().getTps_id());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, scannerModalWithoutTicketsListingModal.getData().getVisitor_group_no());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
            itCountDown.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, scannerModalWithoutTicketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) getActivity()).startActivity(itCountDown);
            ((PrioScannerSuperActivity) getActivity()).finish();
        }

    }

    /**
     * Records the redeem in analytics first, then routes the response. A countdown ticket goes to
     * the countdown screen. A prepaid ticket with the group check-in flag opens the confirmed
     * screen with the check-in option. Every other case opens the confirmed screen without that
     * option.
     */
    private void ShowDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        MyFireBaseAnalytics.sendRedeem(scannerModalWithoutTicketsListingModal, "redeemed");
        if (scannerModalWithoutTicketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal);
            } else if (scannerModalWithoutTicketsListingModal.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                showDoneScreen(scannerModalWithoutTicketsListingModal, true);
            } else {
                showDoneScreen(scannerModalWithoutTicketsListingModal, false);
            }
        } else {
            // Non-prepaid tickets never get the group check-in option on the confirmed screen.
            if (scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(scannerModalWithoutTicketsListingModal);
            } else {
                showDoneScreen(scannerModalWithoutTicketsListingModal, false);
            }
        }
    }

    /**
     * Passes the response data to the confirmed screen and finishes the host, so back does not
     * return to this list.
     */
    private void showDoneScreen(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal, boolean canShowCheckIn) {
        Intent itDoneScreen = new Intent(getActivity(), PrioScannerConfirmedActivity.class);
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, scannerModalWithoutTicketsListingModal.getData().getPrice());
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, canShowCheckIn);
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(scannerModalWithoutTicketsListingModal.getData().getTicket_id()),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        // The ticket type is converted to an int through the response data's own helper before it
        // is put in the extras.
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, scannerModalWithoutTicketsListingModal.getData().convertLongToInt(scannerModalWithoutTicketsListingModal.getData().getTicket_type()));
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, scannerModalWithoutTicketsListingModal.getData().getTicket_type_label());
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
        itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(scannerModalWithoutTicketsListingModal.getData().getCount()));
        itDoneScreen.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, showPrice);
        // The confirmed-ticket extra depends on this fragment's list model being a reservation,
        // not on the response, and it carries the response's is_redeem value.
        if ((prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS)) {
            itDoneScreen.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, scannerModalWithoutTicketsListingModal.getData().getIs_redeem());
        }
        ((PrioScannerSuperActivity) getActivity()).startActivity(itDoneScreen);
        ((PrioScannerSuperActivity) getActivity()).finish();
    }

    /**
     * Navigation is started before the loading dialog is closed; the host activity is finished
     * inside the routing methods.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        ShowDoneOrExpiredCase(scannerModalWithoutTicketsListingModal);
        hideProgressDialog();
    }

    /**
     * A server-reported failure closes the loading dialog and shows the server message; the user
     * stays on this screen with the same selection.
     */
    @Override
    public void onFailureConfirmPass(String message) {
        hideProgressDialog();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Network or HTTP errors are turned into a message by BaseAPI before being shown.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
    }

    /**
     * An authorization failure signs a supplier cashier out; for any other user, or when no user
     * is stored, it only finishes the host activity.
     */
    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
        if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            User.signOut(getActivity(), true);
        } else
            getActivity().finish();
    }

    @Override
    public void OnGroupCheckinConfirm(String message) {

    }
}
