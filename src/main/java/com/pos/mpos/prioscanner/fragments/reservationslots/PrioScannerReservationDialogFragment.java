/*
 * A dialog fragment is built by newInstance, which stores the booking data in the arguments bundle
 * and the callback in a plain field. onCreateView wires the views and starts readSlots, which
 * shows a loader and picks one of four availability reads. Every outcome of that read removes the
 * database listeners, closes the loader and hands a list to showDates, which gets an empty list on
 * error or on no data. showDates fills perDates and the date spinner, showSlots swaps the slot
 * list for the chosen date, and onClick passes the selected slot and selectedDate to the callback
 * or reports a cancel.
 */
package com.pos.mpos.prioscanner.fragments.reservationslots;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.prioscanner.adapter.reservationslots.PrioScannerReservationSlotsAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the cashier move a reservation to another date and time slot. The slots are read live from
 * the ticket's availability (by its own, shared or both capacities), kept only where all the
 * booking's tickets still fit, and offered per date; the chosen slot goes to the callback.
 */
public class PrioScannerReservationDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Key for extraData in the arguments bundle; unlike the callback, the data stored under it
     * survives recreation of the dialog.
     */
    private static final String TAG_EXTRA_DATA = "reservationExtraData";

    private ReservationSlotsExtraDataModel extraData;
    private ReservationSlotsCallback reservationSlotsCallback;
    /**
     * Dates offered in the spinner, in spinner order. showSlots indexes it by spinner position, so
     * it is refilled together with the spinner adapter.
     */
    private final List<SlotsPerDate> perDates = new ArrayList<>();
    /**
     * Starts as the booking's current date and is then set by showSlots to the date being shown,
     * so the confirm path reports the date whose slots the choice came from.
     */
    private String selectedDate;

    private Spinner spDates;
    private RecyclerView rvSlots;
    private TextView tvNoTimeSlot;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * Created on the first showSlots call and reused after that; later dates only replace its
     * list.
     */
    private PrioScannerReservationSlotsAdapter slotsAdapter;
    private ProgressBarDialog progressBarDialog;

    public static PrioScannerReservationDialogFragment newInstance(ReservationSlotsExtraDataModel extraData, ReservationSlotsCallback reservationSlotsCallback) {
        PrioScannerReservationDialogFragment fragment = new PrioScannerReservationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_EXTRA_DATA, extraData);
        fragment.setArguments(bundle);
        // Kept in a field rather than the bundle, so a recreated instance has no callback.
        fragment.reservationSlotsCallback = reservationSlotsCallback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // buttons, which report to the callback.
        setCancelable(false);
        // The callback is set only by newInstance, so a recreated dialog has none and could not
        // deliver the chosen slot: it closes, and the slot is picked again from a fresh one.
        if (savedInstanceState != null && reservationSlotsCallback == null) {
            dismissAllowingStateLoss();
        }
        if (getArguments() != null) {
            extraData = (ReservationSlotsExtraDataModel) getArguments().getSerializable(TAG_EXTRA_DATA);
        }
        // An empty model is used when the arguments are missing, so extraData itself is not null
        // for the later methods.
        if (extraData == null) {
            extraData = new ReservationSlotsExtraDataModel();
        }
        selectedDate = extraData.getSelectedDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prio_scanner_reservation_slots, container, false);
        spDates = view.findViewById(R.id.spDates);
        rvSlots = view.findViewById(R.id.rvSlots);
        tvNoTimeSlot = view.findViewById(R.id.tvNoTimeSlot);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel = view.findViewById(R.id.btnCancel);
        rvSlots.setLayoutManager(new LinearLayoutManager(getActivity()));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Confirm stays hidden until something calls hideOrVisibleConfirmButton(true); showSlots
        // hides it again on every date change.
        hideOrVisibleConfirmButton(false);
        readSlots();
        return view;
    }

    /**
     * How many places the booking takes: each ticket its capacity when pax capacity is on.
     */
    public long getTicketCount() {
        long count = 0;
        if (extraData != null && extraData.getTicketTypes() != null) {
            for (ReservationSlotsExtraDataModel.TicketType ticketType : extraData.getTicketTypes()) {
                // For example, with pax capacity on, a type with capacity 3 and count 2 adds 6.
                // With it off, or with capacity 0, each ticket counts as 1, so the same type adds
                // 2.
                long perTicket = VenueApp.IS_PAX_CAPACITY_ENABLE && ticketType.getCapacity() > 0 ? ticketType.getCapacity() : 1;
                count += ticketType.getCount() * perTicket;
            }
        }
        return count;
    }

    /**
     * Checks for null because it can be called before onCreateView has found the button.
     */
    public void hideOrVisibleConfirmButton(boolean visible) {
        if (btnConfirm != null) {
            btnConfirm.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void readSlots() {
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));
        TimeSlotListener listener = new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> timeSlotsList) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                hideProgressDialog();
                showDates(timeSlotsList);
            }

            @Override
            public void onError() {
                ScannerFirebaseDatabse.removeValueEventListeners();
                hideProgressDialog();
                // Errors and empty data both end here with an empty list, which showDates turns
                // into the no-slots message.
                showDates(new ArrayList<SlotsPerDate>());
            }

            @Override
            public void emptyData() {
                onError();
            }
        };
        ScannerFirebaseDatabse database = new ScannerFirebaseDatabse();
        // Flag off reads live slots by ticket alone. With the flag on, a zero shared id reads by
        // the own capacity id (own 12, shared 0 reads by 12), and a zero own id reads by the
        // shared id. Two non-zero ids use the combined read. When both ids are 0, the second
        // branch runs with 0.
        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
            database.readTicketLiveTimeslots(extraData.getTicketId(), listener, getActivity(), progressBarDialog);
        } else if (extraData.getSharedCapacityId() == 0) {
            database.readTicketTimeslots(extraData.getTicketId(), listener, getActivity(), extraData.getOwnCapacityId(), progressBarDialog);
        } else if (extraData.getOwnCapacityId() == 0) {
            database.readTicketTimeslots(extraData.getTicketId(), listener, getActivity(), extraData.getSharedCapacityId(), progressBarDialog);
        } else {
            database.readTicketTimeSlotsForShareCapacity(extraData.getTicketId(), extraData.getSharedCapacityId(), extraData.getOwnCapacityId(), listener, progressBarDialog);
        }
    }

    private void showDates(List<SlotsPerDate> slots) {
        Activity activity = getActivity();
        // The result can arrive after the dialog has left its activity or before the views exist;
        // the loader was already closed by the listener.
        if (activity == null || spDates == null) {
            return;
        }
        perDates.clear();
        // Only a PrioScannerSuperActivity host filters the dates and slots against the booking's
        // type counts and capacity ids; any other host shows the list as it came.
        if (activity instanceof PrioScannerSuperActivity) {
            perDates.addAll(((PrioScannerSuperActivity) activity).enableDisableDateAndSlots(slots, getTypesCounts(), extraData.getOwnCapacityId(), extraData.getSharedCapacityId()));
        } else {
            perDates.addAll(slots);
        }
        // With nothing to offer, the spinner and list are hidden and the message is shown; confirm
        // stays hidden, so only cancel is left.
        if (perDates.isEmpty()) {
            spDates.setVisibility(View.GONE);
            rvSlots.setVisibility(View.GONE);
            tvNoTimeSlot.setVisibility(View.VISIBLE);
            return;
        }
        tvNoTimeSlot.setVisibility(View.GONE);
        spDates.setVisibility(View.VISIBLE);
        rvSlots.setVisibility(View.VISIBLE);
        List<String> dates = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < perDates.size(); i++) {
            dates.add(perDates.get(i).getDate());
            // The match ignores case. When no date matches, index 0 (the first date) is used. When
            // dates repeat, the last match wins.
            if (perDates.get(i).getDate().equalsIgnoreCase(selectedDate)) {
                selectedIndex = i;
            }
        }
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, dates);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDates.setAdapter(dateAdapter);
        spDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSlots(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // showSlots is also called directly so the list fills at once, without waiting for the
        // spinner's listener; a later listener call for the same position only reloads the same
        // list.
        spDates.setSelection(selectedIndex);
        showSlots(selectedIndex);
    }

    private void showSlots(int datePosition) {
        // datePosition must be a valid index into perDates, which holds because it comes from the
        // spinner built from that list.
        selectedDate = perDates.get(datePosition).getDate();
        ArrayList<TimeSlot> timeSlots = perDates.get(datePosition).getTimeslots();
        if (slotsAdapter == null) {
            slotsAdapter = new PrioScannerReservationSlotsAdapter(this, getActivity(), timeSlots);
            rvSlots.setAdapter(slotsAdapter);
        } else {
            slotsAdapter.notifySelectDateAndTimeAdapter(timeSlots);
        }
        // A selection made under the previous date no longer applies, so confirm is hidden until a
        // slot of this date is chosen.
        hideOrVisibleConfirmButton(false);
    }

    /**
     * Maps each ticket type to one TypesCount, in the same order, for the availability check in
     * enableDisableDateAndSlots.
     */
    private ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> getTypesCounts() {
        ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts = new ArrayList<>();
        for (ReservationSlotsExtraDataModel.TicketType ticketType : extraData.getTicketTypes()) {
            ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
            typesCount.setTps_id(ticketType.getTpsId());
            typesCount.setStart_date(ticketType.getStartDate());
            typesCount.setEnd_date(ticketType.getEndDate());
            typesCount.setPax(ticketType.getPax());
            typesCount.setCapacity(ticketType.getCapacity());
            typesCount.setCount(ticketType.getCount());
            typesCounts.add(typesCount);
        }
        return typesCounts;
    }

    @Override
    public void onClick(View view) {
        if (view == btnConfirm) {
            TimeSlot selected = null;
            if (slotsAdapter != null) {
                // The first slot flagged as selected in the adapter's list is the one confirmed.
                for (TimeSlot timeSlot : slotsAdapter.getmList()) {
                    if (timeSlot.isSelected()) {
                        selected = timeSlot;
                        break;
                    }
                }
            }
            // Without a selection, the dialog stays open and confirm is hidden again.
            if (selected == null) {
                hideOrVisibleConfirmButton(false);
                return;
            }
            // The dialog is dismissed before the callback runs, with state loss allowed so the
            // dismiss also works after the activity has saved its state.
            dismissAllowingStateLoss();
            if (reservationSlotsCallback != null) {
                reservationSlotsCallback.onDateChange(selectedDate, selected);
            }
        } else if (view == btnCancel) {
            // Cancel also removes the listeners, which covers a read that is still pending when
            // the user leaves.
            ScannerFirebaseDatabse.removeValueEventListeners();
            dismissAllowingStateLoss();
            if (reservationSlotsCallback != null) {
                reservationSlotsCallback.onCancel();
            }
        }
    }

    /**
     * Clearing the reference makes repeated calls do nothing, since both listener outcomes and
     * onDestroyView call this method.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        progressBarDialog = null;
    }

    @Override
    public void onDestroyView() {
        // Closes a loader that is still open when the view goes away, such as while a read is
        // pending, so it is not left over the activity.
        hideProgressDialog();
        super.onDestroyView();
    }
}
