/*
 * Shows one group booking for check-in and carries out what the operator decides for it.
 * onCreateView fills the views in a fixed order: initView binds them, getArgumentData reads the
 * booking model, pass number, flags and an optional reservation slot from the arguments, and
 * setData fills counts, slot panels, both ticket adapters and the total. Confirming collects the
 * prepaid ticket ids picked per type and posts one redeem request, whose reply routes to a done or
 * expired screen. One-by-one check-in instead requests a fresh listing and swaps in
 * PriooneByoneDetailFragment. Picking a new slot in the reservation dialog fills selectedSlot and
 * isEdited, which the redeem request then reads.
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
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity;
import com.pos.mpos.prioscanner.groupcheckin.adapter.PrioScannerGroupCheckinDetailUnusedAdapter;
import com.pos.mpos.prioscanner.groupcheckin.adapter.PrioScannerGroupCheckinDetailusedAdapter;
import com.pos.mpos.prioscanner.listener.ApiPostPaidListingListener;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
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
 * Registered as the click listener for the buttons and panels, and passed as the callback object
 * to every ApiHandler request it makes. Replies from the redeem, scan-pass and postpaid-listing
 * calls therefore arrive in the overridden methods below, which must close the loading dialog that
 * was shown before the call.
 */
public class PrioGroupCheckInDetailFragment extends Fragment implements
        View.OnClickListener,
        ApiPrioConfirmedPass,
        ApiScanPassListener,
        ApiPostPaidListingListener {

    /**
     * Read from the arguments only when the key is present, else false. When true, one-by-one
     * check-in goes through the postpaid listing request, reject opens the cancel screen for this
     * visitor group, the redeem request carries pass_no, and onSuccessListing forwards the flag to
     * the next fragment.
     */
    public boolean postpaidProcess;
    RecyclerView rvConfirmedTickets;
    ImageView ivConfirmedStatusRightArrow;
    TextView tvCancel, tvConfirm;
    LinearLayout llConfirm;
    TextView tvTicketConfirmedStatus;
    LinearLayout llConfirmTicket, llPrepaidParent;
    RecyclerView rvConfirmedExtraOptions;
    LinearLayout llDay, llNonSpecificFrom, llNonSpecificTill;
    ImageView ivCheckIn, ivAlertTimer;
    TextView tvReservedCount;
    TextView tvHotelName;
    LinearLayout llShowUsedUnusedStatus;
    SwitchCompat switchButton;
    LinearLayout llShowUnusedPasses;
    NestedScrollView nsScrollView;
    TextView tvDay, tvFromTime, tvFrom, tvTill;
    /**
     * Booking being shown, set once in getArgumentData. Nearly every method reads
     * getData().get(0), so the arguments must carry a model with at least one data entry, or
     * setData throws while the view is being created.
     */
    PrioScannerTicketListModal prioScannerTicketListModal;
    RecyclerView rvPendingTickets;
    RecyclerView rvPendingExtraOptions;
    TextView TvTotalLabel;
    TextView tvTotalValue;
    LinearLayout llScrollArrow;
    LinearLayout llCancel, llCancelParent, llOneByOneCheckIn;
    LinearLayout llAlert, llFromLayoutParent, llTimerParent;
    Button btnReject, btnAllowToEnter, btnOneByOneCheckIn;
    LinearLayout llConfirmParent;
    TextView tvTimeValue, tvReservationTimeValue;
    TextView tvTimeLabelText, tvReservationTimeLabelText;
    TextView tvTicketTitle;
    LinearLayout llSpecific, llArrivalStatus, llConfirmationAlert, llFromLayout;
    /**
     * Pass number taken from the TAG_PREVIOUS_PASS argument; it is handed to both adapters, sent
     * as pass_no in the scan-pass and postpaid redeem requests, passed to the cancel screen and
     * forwarded to the next fragment.
     */
    String mPassNumber;
    ImageView ivTimerIcon, ivReservationTimer;
    private LinearLayout llTotalLayout;
    private Activity mActivity;
    /**
     * Loading dialog shared by the three request methods; each call replaces it with a new
     * instance, and the reply callbacks dismiss whichever one is current.
     */
    private ProgressBarDialog progressBarDialog;
    PrioScannerGroupCheckinDetailUnusedAdapter prioScannerGroupCheckinDetailUnusedAdapter;
    PrioScannerGroupCheckinDetailusedAdapter prioScannerGroupCheckinDetailusedAdapter;
    /**
     * Whether the used-ticket list is expanded. It flips only in onAnimationEnd, so while a slide
     * is running it still holds the state from before the tap.
     */
    boolean isUsedShown = false;
    private LinearLayout llDate;
    private TextView tvDate;
    /**
     * Holds only 0 or 1. It becomes 1 when a slot came in through the arguments or the dialog
     * picked a slot other than the booking's stored one, and returns to 0 when the dialog hands
     * back the stored slot. callGroupCheckInRequest reads it to choose between sending
     * selectedSlot with the previous values or the booking's own slot.
     */
    private int isEdited = 0;
    /**
     * Controls whether the total row is shown; stays true unless the arguments carry
     * TAG_SHOW_PRICE, and is passed on to the done screen and to the next fragment.
     */
    public boolean showPrice = true;
    /**
     * Slot chosen for this check-in. Once filled it holds exactly one TimeSlot at index 0, because
     * every writer clears the list before adding. It stays null when neither the arguments nor the
     * dialog supplied one; callGroupCheckInRequest only reads it when isEdited is 1, which is set
     * on those same paths.
     */
    SlotsPerDate selectedSlot = null;
    /**
     * Reference to the reservation dialog while it is open; both dialog callbacks set it back to
     * null, so the next tap on the reservation panel can open a new one.
     */
    PrioScannerReservationDialogFragment prioScannerReservationDialogFragment = null;

    /**
     * Returns an instance with no arguments attached. setArguments must be called before the view
     * is created, since getArgumentData and onCreateView read getArguments() without a null check.
     */
    public static Fragment newInstance() {
        return new PrioGroupCheckInDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies everything the screen needs out of the arguments into fields. The flags keep their
     * field defaults when their keys are absent, and the model cast requires the serialized object
     * to be a PrioScannerTicketListModal.
     */
    private void getArgumentData() {
        prioScannerTicketListModal = (PrioScannerTicketListModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        mPassNumber = getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS)) {
            postpaidProcess = getArguments().getBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, false);
        }
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE)) {
            showPrice = getArguments().getBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true);
        }
        // A reservation date in the arguments means a slot was chosen on an earlier screen. It is
        // rebuilt here as a SlotsPerDate with that date and the passed TimeSlot. The list is
        // cleared first, so it holds exactly that one slot.
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA)) {
            if (selectedSlot == null)
                selectedSlot = new SlotsPerDate();
            selectedSlot.setDate(getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA));
            selectedSlot.setActive(true);
            selectedSlot.getTimeslots().clear();
            selectedSlot.getTimeslots().add((TimeSlot) getArguments().getSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS));
        }
    }


    /**
     * Each step depends on the one before. initView must bind the views before anything writes to
     * them, and getArgumentData must fill the model before setData reads it. The reservation block
     * below runs after setData, so it overrides the slot panels that were set from the booking.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_prio_group_checkin, container, false);
        initView(rootView);
        getArgumentData();
        setData();
        setClickListener();
        checkScrollListner();

        // When a slot came in through the arguments, it replaces what setReservationTicketDetails
        // showed. The panel matching its type is shown, the arrival-status row is hidden, and the
        // date row shows the slot date in the distributor format. The confirmation alert replaces
        // the timing alert, and isEdited becomes 1 so the redeem request sends this slot.
        if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA)) {
            // Picks one of three layouts. A full-day slot, as judged by AppUtil.isFullDayTypeSlot,
            // shows the day label. A slot whose type is "specific" shows one time, taken from its
            // to_time. Any other type shows both from and till; for example, a slot from 10:00 to
            // 12:00 puts 10:00 and 12:00 in the two rows.
            if (AppUtil.isFullDayTypeSlot(selectedSlot.getTimeslots().get(0).getType(), selectedSlot.getTimeslots().get(0).getFrom_time(), selectedSlot.getTimeslots().get(0).getTo_time())) {
                llDay.setVisibility(View.VISIBLE);
                llSpecific.setVisibility(View.GONE);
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
            llArrivalStatus.setVisibility(View.GONE);
            llDate.setVisibility(View.VISIBLE);
            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedSlot.getDate()));
            isEdited = 1;
            llAlert.setVisibility(View.GONE);
            llConfirmationAlert.setVisibility(View.VISIBLE);
        }
        // The booking note, when present and non-empty, is shown once in a popup as the view is
        // created.
        if (prioScannerTicketListModal != null) {
            if (prioScannerTicketListModal.getBooking_note() != null) {
                if (!prioScannerTicketListModal.getBooking_note().isEmpty())
                    showNotePopUp(prioScannerTicketListModal);
            }
        }
        return rootView;
    }

    /**
     * Both attach overloads store the host as mActivity, which showNotePopUp uses to build its
     * dialog; the cast requires the host context to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Older attach entry point; stores the same host reference as the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Shows the booking note in a NoteDialog titled with the attention string. The OK callback
     * does nothing, so the popup only informs and changes no state.
     */
    public void showNotePopUp(PrioScannerTicketListModal prioScannerTicketListModal) {
        new NoteDialog(mActivity, mActivity.getString(R.string.attention), false,
                prioScannerTicketListModal.getBooking_note()).showAddNoteDialog(
                        new NoteDialogCallBack() {
            @Override
            public void onNoteOkButton(String message) {
            }
        });
    }

    /**
     * Binds every view used later and gives each of the four RecyclerViews a vertical
     * LinearLayoutManager before setData attaches adapters to them. The date row starts hidden and
     * is shown only when a changed slot is in effect.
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
        llArrivalStatus = (LinearLayout) view.findViewById(R.id.llArrivalStatus);
        tvFromTime = (TextView) view.findViewById(R.id.tvFromTime);
        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        tvDay = (TextView) view.findViewById(R.id.tvDay);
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
        btnOneByOneCheckIn = (Button) view.findViewById(R.id.btnOneByOneCheckIn);
        llConfirmationAlert = (LinearLayout) view.findViewById(R.id.llConfirmationAlert);
        llCancelParent = (LinearLayout) view.findViewById(R.id.llCancelParent);
        llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        llOneByOneCheckIn = (LinearLayout) view.findViewById(R.id.llOneByOneCheckIn);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        llConfirmParent = (LinearLayout) view.findViewById(R.id.llConfirmParent);
        llConfirm = (LinearLayout) view.findViewById(R.id.llConfirm);
        tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        llTotalLayout = (LinearLayout) view.findViewById(R.id.llTotalLayout);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        llDate.setVisibility(View.GONE);
        llDate.setVisibility(View.GONE);
    }

    /**
     * All buttons and panels route to onClick. The reservation panel gets a listener only while no
     * ticket of the booking is used, so its slot cannot be changed after a partial check-in. The
     * used-status row gets its listener in setConfirmedAndPendingStatus instead.
     */
    private void setClickListener() {
        btnReject.setOnClickListener(this);
        btnAllowToEnter.setOnClickListener(this);
        btnOneByOneCheckIn.setOnClickListener(this);
        llCancelParent.setOnClickListener(this);
        llConfirmParent.setOnClickListener(this);

        if (getUsedCount() == 0) {
            llPrepaidParent.setOnClickListener(this);
        }
    }

    /**
     * Fills the screen from the booking. The total shown here is computed from the temp_count
     * values the ticket types already hold when the view is created.
     */
    private void setData() {
        setHeaderData();
        setConfirmedAndPendingStatus();
        // Title is looked up through TranslationManager by ticket id and the title key, with the
        // model's own title passed as the default.
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(prioScannerTicketListModal.getData().get(0).getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioScannerTicketListModal.getData().get(0).getTitle()));
        setReservationTicketDetails();
        setTicketAdapter();
        setTotalPrice(refreshAmount());
        setUsedTicketAdapter();
        HideOrShowAlert();
        HideOrShowOneByOneCheckIn();
        // Hides the whole total row when prices are not to be shown; the amount is still computed
        // and set.
        if (showPrice)
            llTotalLayout.setVisibility(View.VISIBLE);
        else
            llTotalLayout.setVisibility(View.GONE);
    }

    /**
     * One-by-one check-in is offered only when the booking model allows it; a null model also
     * hides it.
     */
    private void HideOrShowOneByOneCheckIn() {
        if (prioScannerTicketListModal != null) {
            if (prioScannerTicketListModal.isShow_one_by_one_entry_allowed())
                llOneByOneCheckIn.setVisibility(View.VISIBLE);
            else
                llOneByOneCheckIn.setVisibility(View.GONE);
        } else llOneByOneCheckIn.setVisibility(View.GONE);
    }

    /**
     * Tickets not yet used, found as total_count minus total_used; for example, 10 booked and 3
     * used gives 7.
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
     * The pending-count badge appears only when at least one ticket remains; the hotel name is
     * always set.
     */
    private void setHeaderData() {
        if (getPendingTicketCount() > 0) {
            tvReservedCount.setVisibility(View.VISIBLE);
            tvReservedCount.setText(String.valueOf(getPendingTicketCount()));
        } else tvReservedCount.setVisibility(View.GONE);
        tvHotelName.setText(prioScannerTicketListModal.getData().get(0).getHotel_name());
    }

    /**
     * With any used tickets, the status row reads used of total plus the confirmed string, for
     * example "3 of 10" followed by that string. The row then becomes tappable to expand the used
     * list. With none used, it is hidden and never gets a listener.
     */
    private void setConfirmedAndPendingStatus() {
        if (getUsedCount() > 0) {
            llShowUsedUnusedStatus.setVisibility(View.VISIBLE);
            tvTicketConfirmedStatus.setText(prioScannerTicketListModal.getData().get(0).getTotal_used()
                    + " of " + getTotalCount() + " " + getString(R.string.confirmed));
            llShowUsedUnusedStatus.setOnClickListener(this);
        } else llShowUsedUnusedStatus.setVisibility(View.GONE);
    }

    /**
     * Shows the reservation panel only for bookings whose is_reservation equals TAG_SUCCESS. It
     * chooses the day, specific or from-till layout from the stored timeslot type and times, by
     * the same rules as the argument slot. The dialog callback also calls it to restore the
     * booking's own slot.
     */
    private void setReservationTicketDetails() {
        if (prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
            llPrepaidParent.setVisibility(View.VISIBLE);
            if (AppUtil.isFullDayTypeSlot(prioScannerTicketListModal.getData().get(0).getTimeslot(), prioScannerTicketListModal.getData().get(0).getFrom_time(), prioScannerTicketListModal.getData().get(0).getTo_time())) {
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
            tvReservationTimeLabelText.setVisibility(View.GONE);
            llArrivalStatus.setVisibility(View.VISIBLE);
            // Status 0 shows the on-schedule text, and statuses 1 and 2 show the stored arrival
            // time; any other value leaves the text as it was.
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
        } else {
            llPrepaidParent.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the timing alert and the confirmation alert. Non-reservation bookings and
     * arrival status 0 show the confirmation alert. Statuses 1 and 2 show the timing alert with
     * the arrival time and hide its label. Other statuses leave both as they were.
     */
    private void HideOrShowAlert() {
        if (prioScannerTicketListModal.getData().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
            switch (prioScannerTicketListModal.getData().get(0).getArrival_status())
            {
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
     * Sums temp_count times price across the booking's ticket types. For example, 2 tickets at
     * 15.0 and 1 at 7.5 give 37.5. Types with temp_count 0 add nothing, and an empty type list
     * gives 0.
     */
    public double refreshAmount() {
        //total
        double totalValue = 0;
        for (int i = 0; i < prioScannerTicketListModal.getData().get(0).getTypes().size(); i++) {
            totalValue = totalValue + prioScannerTicketListModal.getData().get(0).getTypes().get(i).getTemp_count()*prioScannerTicketListModal.getData().get(0).getTypes().get(i).getPrice();
        }
        return totalValue;
    }

    /**
     * Formats the amount through LocaleUtil without a currency symbol.
     */
    public void setTotalPrice(double totalValue) {
        tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(totalValue));
    }

    /**
     * Unused-ticket list; the adapter receives this fragment, the booking's types, the pass
     * number, the first data entry and the allow-adjustment setting.
     */
    private void setTicketAdapter() {
        prioScannerGroupCheckinDetailUnusedAdapter = new PrioScannerGroupCheckinDetailUnusedAdapter(this,
                prioScannerTicketListModal.getData().get(0).getTypes(),
                mPassNumber,
                prioScannerTicketListModal.getData().get(0),
                prioScannerTicketListModal.getAllow_adjustment());
        rvPendingTickets.setAdapter(prioScannerGroupCheckinDetailUnusedAdapter);
    }
    /**
     * Used-ticket list, built from the same booking data but without the adjustment setting.
     */
    private void setUsedTicketAdapter() {
        prioScannerGroupCheckinDetailusedAdapter = new PrioScannerGroupCheckinDetailusedAdapter(this,
                prioScannerTicketListModal.getData().get(0).getTypes(),
                mPassNumber,
                prioScannerTicketListModal.getData().get(0));
        rvConfirmedTickets.setAdapter(prioScannerGroupCheckinDetailusedAdapter);
    }

    /**
     * Dispatches by view id; a button and a panel share a branch through case fall-through, so
     * they behave the same.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAllowToEnter:
            case R.id.llConfirmParent:
                // Builds the selection from the first temp_count entries of each type's
                // prepaid_ticket_id list. For example, a type with ids [a, b, c] and temp_count 2
                // adds a and b. temp_count must not exceed the list size, or get(j) throws.
                JSONArray prepaidids = new JSONArray();
                for (int i = 0; i < prioScannerTicketListModal.getData().get(0).getTypes().size(); i++) {
                    for (int j = 0; j < prioScannerTicketListModal.getData().get(0).getTypes().get(i).getTemp_count(); j++) {
                        prepaidids.put(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getPrepaid_ticket_id().get(j));
                    }
                }
                // An empty selection only shows a toast asking for a quantity. Otherwise, the
                // redeem request is sent only when NetworkUtil reports a connection.
                if (prepaidids.length() > 0) {
                    if (NetworkUtil.getConnectivityStatusString(getActivity()))
                        callGroupCheckInRequest(prepaidids);
                    else
                        Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), getString(R.string.please_select_quatity_to_redeem), Toast.LENGTH_SHORT).show();
                break;
            // Needs a connection. Postpaid bookings request a postpaid listing for the current
            // selection; others rescan the pass with the one-by-one flag. Both replies lead to
            // PriooneByoneDetailFragment on success.
            case R.id.btnOneByOneCheckIn:
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    if (postpaidProcess) {
                        groupCheckInApiCall();
                    } else
                        callScanPassApiForOneByOne(mPassNumber);
                } else
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                break;
            // Leaves this screen. Outside the postpaid flow it reopens the scanner; inside it, it
            // opens the cancel screen with the visitor group number and pass number. The host
            // activity is finished in both cases.
            case R.id.btnReject:
            case R.id.llCancelParent:
                if (!postpaidProcess) {
                    startActivity(new Intent(getActivity(), PrioScanner.class));
                    getActivity().finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_VISITOR_GROUP_NO,
                            prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
                    bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, mPassNumber);
                    Intent intent = new Intent(getActivity(), PrioTicketCancelActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            // Opens the slot dialog. A tap is ignored when a dialog created earlier has not
            // reported back and its dialog is missing or showing, so a second dialog is not
            // stacked on the first.
            case R.id.llPrepaidParent:
                if (prioScannerReservationDialogFragment != null) {
                    if (prioScannerReservationDialogFragment == null || prioScannerReservationDialogFragment.getDialog() == null || prioScannerReservationDialogFragment.getDialog().isShowing())
                        return;
                }
                // No slot change is allowed once any ticket of the booking is used.
                if (getUsedCount() != 0){
                   return;
                }
                if (prioScannerTicketListModal.getData().get(0).getIs_reservation()==LoginPrioDataModal.TAG_SUCCESS) {
                    // The dialog opens only for reservation bookings whose model marks them
                    // editable with the value 1; other taps do nothing.
                    if (prioScannerTicketListModal.getIs_editable() == 1) {
                        ReservationSlotsExtraDataModel model = new ReservationSlotsExtraDataModel();
                        model.setTicketId(prioScannerTicketListModal.getData().get(0).getTicket_id());
                        model.setSharedCapacityId(prioScannerTicketListModal.getData().get(0).getShared_capacity_id());
                        model.setOwnCapacityId(prioScannerTicketListModal.getData().get(0).getOwn_capacity_id());
                        // The dialog starts from the slot already picked, if any, and otherwise
                        // from the booking's stored date and times.
                        if (selectedSlot != null) {
                            model.setSelectedDate(selectedSlot.getDate());
                            model.setFromTime(selectedSlot.getTimeslots().get(0).getFrom_time());
                            model.setToTime(selectedSlot.getTimeslots().get(0).getTo_time());
                        } else {
                            model.setSelectedDate(prioScannerTicketListModal.getData().get(0).getReservation_date());
                            model.setFromTime(prioScannerTicketListModal.getData().get(0).getFrom_time());
                            model.setToTime(prioScannerTicketListModal.getData().get(0).getTo_time());
                        }

                        // Each ticket type with tickets left (count minus used_count not zero) is
                        // passed to the dialog with its id, dates, pax, capacity and full count.
                        // Fully used types are left out.
                        model.setPreAssignedId(0L);
                        ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes = new ArrayList<>();
                        for (int i = 0; i < prioScannerTicketListModal.getData().get(0).getTypes().size(); i++) {
                            if ((prioScannerTicketListModal.getData().get(0).getTypes().get(i).getCount() - prioScannerTicketListModal.getData().get(0).getTypes().get(i).getUsed_count()) != 0) {
                                ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
                                ticketType.setTpsId(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getTps_id());
                                ticketType.setStartDate(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getStart_date());
                                ticketType.setEndDate(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getEnd_date());
                                ticketType.setPax(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getPax());
                                ticketType.setCapacity(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getCapacity());
                                ticketType.setCount(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getCount());
                                ticketTypes.add(ticketType);
                            }
                        }
                        model.setTicketTypes(ticketTypes);
                        // The dialog gets the prepared model and a callback, and is shown through
                        // getFragmentManager under a fixed tag.
                        prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment
                                .newInstance(
                                        model,
                                        new ReservationSlotsCallback() {
                                            @Override
                                            public void onDateChange(String date, TimeSlot timeSlot) {
                                                // Called with the slot the operator picked. The
                                                // dialog reference is cleared so the panel can open
                                                // again. selectedSlot is replaced by this single
                                                // slot before the panels are redrawn by its type.
                                                prioScannerReservationDialogFragment = null;
                                                if (selectedSlot == null)
                                                    selectedSlot = new SlotsPerDate();
                                                selectedSlot.setDate(date);
                                                selectedSlot.setActive(true);
                                                selectedSlot.getTimeslots().clear();
                                                selectedSlot.getTimeslots().add(timeSlot);
                                                // Same three-way layout rule as in onCreateView,
                                                // applied to the picked slot.
                                                if (AppUtil.isFullDayTypeSlot(timeSlot.getType(), timeSlot.getFrom_time(), timeSlot.getTo_time())) {
                                                    llSpecific.setVisibility(View.GONE);
                                                    llDay.setVisibility(View.VISIBLE);
                                                    llNonSpecificFrom.setVisibility(View.GONE);
                                                    llNonSpecificTill.setVisibility(View.GONE);
                                                    tvDay.setText(R.string.day);
                                                } else if (timeSlot.getType().equalsIgnoreCase("specific")) {
                                                    llSpecific.setVisibility(View.VISIBLE);
                                                    llDay.setVisibility(View.GONE);
                                                    llNonSpecificFrom.setVisibility(View.GONE);
                                                    llNonSpecificTill.setVisibility(View.GONE);
                                                    tvFromTime.setText(timeSlot.getTo_time());
                                                } else {
                                                    llSpecific.setVisibility(View.GONE);
                                                    llDay.setVisibility(View.GONE);
                                                    llNonSpecificFrom.setVisibility(View.VISIBLE);
                                                    llNonSpecificTill.setVisibility(View.VISIBLE);
                                                    tvFrom.setText(timeSlot.getFrom_time());
                                                    tvTill.setText(timeSlot.getTo_time());
                                                }
                                                // The stored arrival status does not describe a
                                                // newly picked slot, so its row is hidden.
                                                llArrivalStatus.setVisibility(View.GONE);
                                                // Decides whether the pick counts as an edit. An
                                                // empty stored reservation date always counts as
                                                // one. With a stored date, the same date and the
                                                // same from and to times restore the booking's own
                                                // display and set isEdited to 0. Any other date or
                                                // time shows the new date and sets isEdited to 1.
                                                // All comparisons ignore case.
                                                if (prioScannerTicketListModal.getData().get(0).getReservation_date().isEmpty()) {
                                                    llDate.setVisibility(View.VISIBLE);
                                                    tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));
                                                    isEdited=1;
                                                    llAlert.setVisibility(View.GONE);
                                                    llConfirmationAlert.setVisibility(View.VISIBLE);
                                                }
                                                else{
                                                    if (prioScannerTicketListModal.getData().get(0).getReservation_date().equalsIgnoreCase(date)) {
                                                        if (prioScannerTicketListModal.getData().get(0).getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time())
                                                                && prioScannerTicketListModal.getData().get(0).getTo_time().equalsIgnoreCase(timeSlot.getTo_time()))
                                                        {
                                                            llDate.setVisibility(View.GONE);
                                                            tvDate.setText("");
                                                            isEdited=0;
                                                            setReservationTicketDetails();
                                                            HideOrShowAlert();
                                                        }
                                                        else{
                                                            llDate.setVisibility(View.VISIBLE);
                                                            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));
                                                            isEdited=1;
                                                            llAlert.setVisibility(View.GONE);
                                                            llConfirmationAlert.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                    else{
                                                        llDate.setVisibility(View.VISIBLE);
                                                        tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));
                                                        isEdited=1;
                                                        llAlert.setVisibility(View.GONE);
                                                        llConfirmationAlert.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }

                                            // Closing without a pick only clears the reference;
                                            // selectedSlot and isEdited keep their values.
                                            @Override
                                            public void onCancel() {
                                                prioScannerReservationDialogFragment = null;
                                            }
                                        });
                        prioScannerReservationDialogFragment.show(getFragmentManager(), "PrioScannerReservationDialogFragment");
                    }
                }
                break;
            // Expands or collapses the used-ticket list with a slide. The row's listener is
            // removed at once and restored in onAnimationEnd, so taps during the animation are
            // dropped and isUsedShown cannot be flipped twice.
            case R.id.llShowUsedUnusedStatus:
                llShowUsedUnusedStatus.setOnClickListener(null);
                if (!isUsedShown) {
                    ivConfirmedStatusRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
                    // Expanding makes the used list visible and hides the unused-pass section
                    // before the slide-in starts.
                    Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
                    llConfirmTicket.setVisibility(View.VISIBLE);
                    llShowUnusedPasses.setVisibility(View.GONE);
                    llConfirmTicket.startAnimation(animationIn);
                    animationIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isUsedShown = true;
                            llShowUsedUnusedStatus.setOnClickListener(PrioGroupCheckInDetailFragment.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    ivConfirmedStatusRightArrow.setImageResource(R.drawable.ic_chevron_right_white_24dp);
                    // Collapsing shows the unused-pass section first. The used list is hidden only
                    // when the slide-out ends, so it stays visible while it animates.
                    Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
                    llShowUnusedPasses.setVisibility(View.VISIBLE);
                    llConfirmTicket.startAnimation(animationOut);
                    animationOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isUsedShown = false;
                            llConfirmTicket.setVisibility(View.GONE);
                            llShowUsedUnusedStatus.setOnClickListener(PrioGroupCheckInDetailFragment.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                break;
        }
    }

    /**
     * Redeems the selected prepaid ids in one request. The progress dialog is dismissed by the
     * confirmed, failure, volley or authorization callback. Any exception while building the
     * request is printed and the dialog is dismissed.
     */
    private void callGroupCheckInRequest(JSONArray prepaidids) {
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            // Cashier id and full name come from the supplier cashier of the logged-in user.
            jsonObject.put("cashier_id", UserManager.getUser().getSupplierCashier().getUser_id());
            jsonObject.put("cashier_name", UserManager.getUser().getSupplierCashier().getFname()+ " " + UserManager.getUser().getSupplierCashier().getLname());
            jsonObject.put("visitor_group_no", prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
            jsonObject.put("prepaid_ticket_ids", prepaidids);
            // The group check-in flag is the booking's checkin_action, passed through unchanged.
            jsonObject.put("is_group_check_in", prioScannerTicketListModal.getCheckin_action());
            jsonObject.put("is_reservation", prioScannerTicketListModal.getData().get(0).getIs_reservation());
            // Capacity ids are sent only for reservation bookings; others send empty strings under
            // the same keys.
            if (prioScannerTicketListModal.getData().get(0).getIs_reservation()==LoginPrioDataModal.TAG_SUCCESS)
            {
                jsonObject.put("own_capacity_id", prioScannerTicketListModal.getData().get(0).getOwn_capacity_id());
                jsonObject.put("shared_capacity_id", prioScannerTicketListModal.getData().get(0).getShared_capacity_id());
            }
            else{
                jsonObject.put("own_capacity_id", "");
                jsonObject.put("shared_capacity_id", "");
            }
            jsonObject.put("ticket_id", prioScannerTicketListModal.getData().get(0).getTicket_id());
            // An edited slot sends the picked date, times and type, together with the booking's
            // stored values as the previous fields. selectedSlot is non-null here, because every
            // path that sets isEdited to 1 fills it first.
            if (isEdited==1)
            {
                jsonObject.put("is_edited", 1);
                jsonObject.put("selected_date", selectedSlot.getDate());
                jsonObject.put("from_time", selectedSlot.getTimeslots().get(0).getFrom_time());
                jsonObject.put("to_time", selectedSlot.getTimeslots().get(0).getTo_time());
                jsonObject.put("slot_type", selectedSlot.getTimeslots().get(0).getType());
                jsonObject.put("previous_selected_date", prioScannerTicketListModal.getData().get(0).getReservation_date());
                jsonObject.put("previous_from_time", prioScannerTicketListModal.getData().get(0).getFrom_time());
                jsonObject.put("previous_to_time", prioScannerTicketListModal.getData().get(0).getTo_time());
                jsonObject.put("previous_slot_type", prioScannerTicketListModal.getData().get(0).getSlot_type());
            }
            else{
                // Without an edit, the previous fields are empty. Reservation bookings send their
                // stored slot as the selection, and others send empty values.
                jsonObject.put("is_edited", 0);
                jsonObject.put("previous_selected_date", "");
                jsonObject.put("previous_from_time", "");
                jsonObject.put("previous_to_time", "");
                jsonObject.put("previous_slot_type", "");

                if (prioScannerTicketListModal.getData().get(0).getIs_reservation()==LoginPrioDataModal.TAG_SUCCESS) {
                    jsonObject.put("selected_date", prioScannerTicketListModal.getData().get(0).getReservation_date());
                    jsonObject.put("from_time", prioScannerTicketListModal.getData().get(0).getFrom_time());
                    jsonObject.put("to_time",prioScannerTicketListModal.getData().get(0).getTo_time());
                    jsonObject.put("slot_type", prioScannerTicketListModal.getData().get(0).getSlot_type());
                }
                else{
                    jsonObject.put("selected_date", "");
                    jsonObject.put("from_time", "");
                    jsonObject.put("to_time", "");
                    jsonObject.put("slot_type", "");
                }
            }
            // The pass number is added only in the postpaid flow.
            if (postpaidProcess)
                jsonObject.put("pass_no", mPassNumber);
            // Sends the device time from LocaleUtil in three forms: GMT milliseconds, a formatted
            // local time and the time zone id.
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            // The selected POS point is read from Prefs; when none is stored, the point and shift
            // keys are left out of the request.
            SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getActivity().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            // Replies come back to onConfirmedPass, onFailureConfirmPass, onVolleyError or
            // onAuthorizationError, each of which closes the dialog.
            apiHandler.providePrioScannerGroupCheckInRedeemPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Closes the redeem dialog and clears the field, but only while it is showing; a dialog that
     * is already closed keeps its reference.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null) {
            if (progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
                progressBarDialog = null;
            }
        }
    }

    /**
     * Shows llScrollArrow while more content lies below. The listener registered on the
     * ViewTreeObserver recomputes on each scroll change, reading live sizes rather than any values
     * taken when it was added.
     */
    private void checkScrollListner() {
        final View view = nsScrollView.getChildAt(nsScrollView.getChildCount() - 1);
        final int contentHeight = view.getHeight();
        final int viewportHeight = nsScrollView.getHeight();
        final int verticalPadding = nsScrollView.getPaddingTop() + nsScrollView.getPaddingBottom();

        // Show the scroll arrow until the bottom is reached, unless the content fits entirely
        nsScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Distance from the visible bottom to the end of the last child: its bottom minus
                // the sum of the scroll view height and scrollY. A child ending at 2000 in an
                // 800-high view scrolled to 1200 gives 0, so the arrow hides.
                int diffBottom = (nsScrollView.getChildAt(nsScrollView.getChildCount() - 1).getBottom() -
                        (nsScrollView.getHeight() + nsScrollView
                                .getScrollY()));

                int currenHeight = (nsScrollView.getChildAt(nsScrollView.getChildCount() - 1).getHeight());
                // True when the scroll view is at least as tall as the child plus vertical
                // padding. There is then nothing to scroll to, and the arrow stays hidden even
                // when not at the bottom.
                boolean contentFits = (nsScrollView.getHeight() >= (currenHeight + nsScrollView.getPaddingTop() +
                        nsScrollView.getPaddingBottom()));

                if (diffBottom == 0) {
                    llScrollArrow.setVisibility(View.GONE);
                    Log.e("reached******", "bottom");
                } else {
                    Log.e("reached******", "no");
                    llScrollArrow.setVisibility(View.VISIBLE);
                    if (contentFits)
                        llScrollArrow.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Opens the expired-ticket screen for a countdown ticket; the three branches differ only in
     * the ticket type passed. is_late not equal to TAG_SUCCESS with an empty countdown gives
     * TICKET_TYPE_VALID; with a countdown it gives TICKET_TYPE_VALID_WITH_TIME. is_late equal to
     * TAG_SUCCESS with a countdown gives TICKET_TYPE_EXPIRED_WITH_TIME. The remaining case matches
     * no branch, so nothing opens. Each branch finishes the host, which must be a
     * PrioScannerSuperActivity for the casts.
     */
    private void callExpiredActivity(ScannerModalWithoutTicketsListingModal ticketsListingModal) {
        if (ticketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS
                && ticketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME,
                    ticketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT,
                    ticketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT,
                    ticketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON,
                    ticketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID,
                    ticketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER,
                    ticketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE,
                    ticketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME,
                    ticketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID,
                    ticketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID,
                    ticketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID,
                    ticketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE,
                    TranslationManager.getDefaultTicketKeyTranslation(
                            ticketsListingModal.getData().getTicket_id(),
                            TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                            ticketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE,
                    ticketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,
                    ticketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) getActivity()).startActivity(intent);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (ticketsListingModal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS
                && !ticketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME,
                    ticketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT,
                    ticketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT,
                    ticketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON,
                    ticketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID,
                    ticketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER,
                    ticketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE,
                    ticketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME,
                    ticketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID,
                    ticketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID,
                    ticketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID,
                    ticketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE,
                    TranslationManager.getDefaultTicketKeyTranslation(
                            ticketsListingModal.getData().getTicket_id(),
                            TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                            ticketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE,
                    ticketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,
                    ticketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) getActivity()).startActivity(intent);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (ticketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS
                && !ticketsListingModal.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME,
                    ticketsListingModal.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT,
                    ticketsListingModal.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT,
                    ticketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON,
                    ticketsListingModal.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID,
                    ticketsListingModal.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER,
                    ticketsListingModal.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE,
                    ticketsListingModal.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME,
                    ticketsListingModal.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID,
                    ticketsListingModal.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID,
                    ticketsListingModal.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID,
                    ticketsListingModal.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE,
                    TranslationManager.getDefaultTicketKeyTranslation(
                            ticketsListingModal.getData().getTicket_id(),
                            TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                            ticketsListingModal.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE,
                    ticketsListingModal.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,
                    ticketsListingModal.getData().getChannel_type());
            ((PrioScannerSuperActivity) getActivity()).startActivity(intent);
            ((PrioScannerSuperActivity) getActivity()).finish();
        }
    }

    /**
     * Routes a successful redeem reply after logging a redeemed event to MyFireBaseAnalytics.
     * Countdown tickets go to callExpiredActivity, prepaid or not. Otherwise the done screen
     * opens, offering group check-in only for a prepaid reply whose show_group_checkin_button
     * equals TAG_SUCCESS.
     */
    private void ShowDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal ticketsListingModal) {
        MyFireBaseAnalytics.sendRedeem(ticketsListingModal, "redeemed");
        if (ticketsListingModal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
            if (ticketsListingModal.getData().getIs_scan_countdown()
                    == LoginPrioDataModal.TAG_SUCCESS) {
                 callExpiredActivity(ticketsListingModal);
            } else {
                if (ticketsListingModal.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS)
                    showDoneScreen(ticketsListingModal, true);
                else
                    showDoneScreen(ticketsListingModal, false);
            }
        } else {
            if (ticketsListingModal.getData().getIs_scan_countdown()
                    == LoginPrioDataModal.TAG_SUCCESS)
                 callExpiredActivity(ticketsListingModal);
            else
                 showDoneScreen(ticketsListingModal, false);
        }
    }

    /**
     * Opens the confirmed screen and finishes the host. It passes the reply's hotel name, price,
     * translated title, type, label, the quantity as a string, the whole reply and the show-price
     * flag.
     */
    private void showDoneScreen(ScannerModalWithoutTicketsListingModal ticketsListingModal,
                                boolean show_group_check_in) {
        Intent intent = new Intent(getActivity(), PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, ticketsListingModal.getData().getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, ticketsListingModal.getData().getPrice());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, show_group_check_in);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE,
                TranslationManager.getDefaultTicketKeyTranslation(
                        ticketsListingModal.getData().getTicket_id(),
                        TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                        ticketsListingModal.getData().getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE,
                ticketsListingModal.getData().convertLongToInt(
                        ticketsListingModal.getData().getTicket_type()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT,
                ticketsListingModal.getData().getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, ticketsListingModal);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(ticketsListingModal.getData().getCount()));
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, showPrice);
        // The confirmed-ticket extra is added only when this screen's own booking is a
        // reservation, and its value is the reply's is_redeem.
        if (prioScannerTicketListModal.getData().get(0).getIs_reservation()==LoginPrioDataModal.TAG_SUCCESS)
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, ticketsListingModal.getData().getIs_redeem());
        ((PrioScannerSuperActivity) getActivity()).startActivity(intent);
        ((PrioScannerSuperActivity) getActivity()).finish();
    }

    /**
     * The next screen is started before the loading dialog is dismissed.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal ticketsListingModal) {
        ShowDoneOrExpiredCase(ticketsListingModal);
        hideProgressDialog();
    }

    /**
     * Closes the dialog and shows the server message as a toast; the screen stays open, so the
     * operator can adjust the selection and try again.
     */
    @Override
    public void onFailureConfirmPass(String errormsg) {
        hideProgressDialog();
        Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as a failure, but the message comes from BaseAPI parsing the Volley error.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
    }

    /**
     * A supplier cashier is signed out through User.signOut. Any other cashier type, or no user at
     * all, only finishes the host activity.
     */
    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
        if (UserManager.getUser() != null) {
            if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                User.signOut(getActivity(), true);
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Used by the scan-pass and listing replies; unlike hideProgressDialog, it dismisses without
     * clearing the field.
     */
    private void hideProgressBar() {
        if (progressBarDialog != null) {
            if (progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
        }
    }

    /**
     * A reply without a ticket listing cannot feed the one-by-one screen, so it is reported with
     * the something-went-wrong toast.
     */
    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal
                                                              ticketsListingModal) {
        hideProgressBar();
        Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Only a listing whose show_group_checkin_listing equals 2 opens PriooneByoneDetailFragment
     * through the host's setFragment. The bundle carries the new model, the pass number and, when
     * present, the reservation date and slot from this fragment's arguments. Anything else,
     * including a null listing, shows an error toast.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal ticketListModal) {
        hideProgressBar();
        if (ticketListModal != null && ticketListModal.getShow_group_checkin_listing() == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, ticketListModal);
            bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, mPassNumber);
            if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA)) {
                bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA, getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA));
                bundle.putSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS, (TimeSlot) getArguments().getSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS));
            }
            ((PrioScannerGroupCheckInDetailActivity) getActivity()).
                    setFragment(new PriooneByoneDetailFragment(), bundle, true);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A Prio ticket listing reply is not used on this screen and is reported as an error, only
     * while the fragment still has an activity.
     */
    @Override
    public void onSuccessScanPassWithPrioTicketListing(
            PrioTicketListingModel ticketListModal) {
        hideProgressBar();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the failure message only while the fragment still has an activity.
     */
    @Override
    public void onFailureScannPass(String errormsg) {
        hideProgressBar();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), errormsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the custom message as a toast; the alert type is ignored.
     */
    @Override
    public void onCustomMessage(String msg, int alertType) {
        hideProgressBar();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rescans the pass with one_by_one_checkin set for this ticket id, so the reply can be a
     * ticket listing. Time and POS point fields are filled as in the redeem request, and replies
     * arrive in the ApiScanPassListener methods above.
     */
    private void callScanPassApiForOneByOne(String passNumber) {
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNumber);
            jsonObject.put("ticket_id", prioScannerTicketListModal.getData().get(0).getTicket_id());
            jsonObject.put("one_by_one_checkin", true);
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getActivity().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            apiHandler.providePrioScannerPassApi().requestPrioScannerPass(jsonObject, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Postpaid path for one-by-one check-in. It builds the same selection as the confirm branch of
     * onClick but sends it as a single string, with action 1 and the formatted device time. The
     * reply arrives in onSuccessListing or onErrorListing.
     */
    private void groupCheckInApiCall() {
        try {
            JSONArray prepaidids = new JSONArray();
            for (int i = 0; i < prioScannerTicketListModal.getData().get(0).getTypes().size(); i++) {
                for (int j = 0; j < prioScannerTicketListModal.getData().get(0).getTypes().get(i).getTemp_count(); j++) {
                    prepaidids.put(prioScannerTicketListModal.getData().get(0).getTypes().get(i).getPrepaid_ticket_id().get(j));
                }
            }
            // Joins the ids with commas and no trailing comma; for example, ids 11, 12 and 15 give
            // "11,12,15". With nothing selected, the string is empty and the request is still
            // sent.
            StringBuffer selectedPrepaidids = new StringBuffer();
            for (int i = 0; i < prepaidids.length(); i++) {
                if (i == prepaidids.length() - 1)
                    selectedPrepaidids.append(prepaidids.get(i));
                else
                    selectedPrepaidids.append(prepaidids.get(i) + ",");
            }
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ticket_id", prioScannerTicketListModal.getData().get(0).getTicket_id());
            jsonObject.put("prepaid_ticket_ids", selectedPrepaidids.toString());
            jsonObject.put("visitor_group_no", prioScannerTicketListModal.getData().get(0).getVisitor_group_no());
            // museum_id is the supplier id for supplier cashiers and the distributor's own
            // supplier id for every other cashier type.
            if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                jsonObject.put("museum_id", UserManager.getUser().getSupplierId());
            } else {
                jsonObject.put("museum_id", UserManager.getUser().getDistributorSettings().getOwn_supplier_id());
            }
            jsonObject.put("action", 1);
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            apiHandler.providePrioScannerPostPaidListing().getPostPaidListing(jsonObject, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as onSuccessScanPassWithTicketListing, but the bundle also carries the postpaid
     * and show-price flags so the next fragment stays in this flow.
     */
    @Override
    public void onSuccessListing(PrioScannerTicketListModal ticketListModal) {
        hideProgressBar();
        if (ticketListModal != null && ticketListModal.getShow_group_checkin_listing() == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, ticketListModal);
            bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, mPassNumber);
            bundle.putBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, postpaidProcess);
            bundle.putBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, showPrice);
            if (getArguments().containsKey(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA)) {
                bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA, getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA));
                bundle.putSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS, (TimeSlot) getArguments().getSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS));
            }
            ((PrioScannerGroupCheckInDetailActivity) getActivity()).
                    setFragment(new PriooneByoneDetailFragment(), bundle, true);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes the dialog and shows the error as a long toast; the screen stays open.
     */
    @Override
    public void onErrorListing(String error) {
        hideProgressBar();
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();

    }

    /**
     * Required by one of the implemented listener interfaces; it does nothing here.
     */
    @Override
    public void OnGroupCheckinConfirm(String msg) {
        
    }
}
