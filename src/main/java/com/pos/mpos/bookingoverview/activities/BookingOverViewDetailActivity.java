/*
 * Shows one booking's details and lets the cashier reschedule it, edit its notes and booking
 * details, list its passes, cancel it or print its tickets again. onCreate reads the booking from
 * the intent and stores it in the statics. It then builds the reprint data and fills the views
 * through setData, which calls the section setters in turn. Dialogs and API calls report back
 * through the listener methods this class implements: timeSlotUpdated, notesUpdated, cancelTicket
 * and the slot-fetch callbacks. Each of these changes the booking held in the model field, redraws
 * the affected section and rebuilds the reprint list, so a later reprint prints the current state.
 */
package com.pos.mpos.bookingoverview.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.cancelorder.ScanPassApi;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.FetchTicketDetails;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.bookingoverview.UpdateNotes;
import com.pos.mpos.bookingoverview.UpdateTimeSlot;
import com.pos.mpos.bookingoverview.adapter.BookingExtraOptionAdapter;
import com.pos.mpos.bookingoverview.adapter.BookingTicketTypeAdapter;
import com.pos.mpos.bookingoverview.adapter.SubTicketAdapter;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.dialog.EditOrderDetailsDialog;
import com.pos.mpos.bookingoverview.dialog.EditReservationDialog;
import com.pos.mpos.bookingoverview.dialog.ViewPassCityCardListingDialog;
import com.pos.mpos.bookingoverview.dialog.ViewPassListingDialog;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.bookingoverview.model.UpdateReservationResponseModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Detail screen of one booking (the Serializable "details" extra, a BookingOverviewDetailModel from
 * firebase/order_details). It shows the order, the reservation, the booked types, extra options,
 * sub tickets and the pass numbers, and offers: edit note and booking details, reschedule
 * (reservations not used yet), pass lists with redeem, cancel, and reprint.
 * <p>
 * The booking and its reprint data are kept in the statics while the screen is open, because the
 * printer formats read them from there; they are cleared when the screen goes away.
 */
public class BookingOverViewDetailActivity extends SuperActivity implements View.OnClickListener,
        UpdateNotes, UpdateTimeSlot, TimeSlotListener, CancelledTicket {

    /**
     * Extra set to true when the screen was opened from the guest manifest.
     */
    public static String COMING_FROM_TAG = "coming_from_guest_manifest";

    /**
     * Holds the same instance as the model field from onCreate onwards; notesUpdated and rePrint
     * assign it again, and onDestroy clears it.
     */
    public static BookingOverviewDetailModel bookingOverviewDetailModel;
    /**
     * Always holds one entry built by buildRePrintModels from the booking; it is rebuilt after
     * each reschedule, cancellation and reprint, so the printer formats never see stale slot or
     * pass data.
     */
    public static List<OrderRePrintModel> orderRePrintModelList;

    /**
     * Item id of the reprint action, which is added to the menu at runtime; onOptionsItemSelected
     * matches clicks against it.
     */
    private static final int MENU_REPRINT = 1;

    /**
     * Value views of the detail rows; most sit inside one of the row layouts below, and the setRow
     * and setCount helpers hide and show them together.
     */
    private TextView tvReference, tvStatus, tvTicketTitle, tvMuseum, tvDate, tvFromTime, tvFromTimeLabel, tvTillTime, tvChannel,
            tvCashierName, tvPartnerName, tvGroupName, tvHotelName, tvBookingName, tvBookingEmail, tvClientReference, tvPaymentMethod,
            tvMerChantReference, tvCombi, tvSingle, tvNote, tvBookedCodes, tvUsedCodes, tvRefundedCodes, tvActivatedCodes,
            tvBleepPassesCodes, tvCombiDiscount, tvOptionDiscount, tvCancelOrder;
    /**
     * Row containers whose visibility depends on the data; the llInfo rows are the tap targets
     * that open the pass lists.
     */
    private LinearLayout llReserved, llEdit, llCashierName, llPartnerName, llGroupName, llHotelName, llBookingName, llBookingEmail,
            llClient, llMerChantReference, llNote, llEditOrderDetails, llUnusedPasses, llInfoBookedTickets, llUsedPasses,
            llInfoUsedTickets, llRefundedPasses, llInfoRefundedTickets, llActivatedPrioTickets, llInfoActivatedTickets,
            llBleepPasses, llInfoBleepPasses, llCombiDiscount, llOptionDiscount, llFooter;
    /**
     * Each list is filled once in setAdapters; nested scrolling is turned off in initView so they
     * scroll with the page.
     */
    private RecyclerView rvSubTicketList, rvTicketTable, rvExtraOptions;
    /**
     * Kept so the sub ticket list can be told whether the booking was cancelled.
     */
    private SubTicketAdapter subTicketAdapter;
    /**
     * Non-null only while a reschedule dialog exists; its dismiss listener resets the field to
     * null, so onSuccess can tell whether to open a new dialog or refresh the open one.
     */
    private EditReservationDialog editReservationDialog;
    /**
     * The booking shown here; the static may be replaced by another detail screen opened on top.
     */
    private BookingOverviewDetailModel model;

    /**
     * Stops before touching any view when the extra or its order details is missing, because every
     * setter reads order(). The statics are set before the views are filled, so the printer
     * formats can read this booking as soon as the screen is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_booking_over_view_detail, this);
        model = (BookingOverviewDetailModel) getIntent().getSerializableExtra("details");
        if (model == null || model.getOrder_details() == null) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bookingOverviewDetailModel = model;
        orderRePrintModelList = buildRePrintModels(model);
        initToolBar();
        initView();
        setData();
    }

    /**
     * The toolbar's back arrow finishes the screen; onDestroy then clears the statics.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview_detail));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up every view once and registers the clicks. The cancel button gets the theme's
     * primary colour here, and setData later decides whether it is shown at all.
     */
    private void initView() {
        tvReference = findViewById(R.id.tvReference);
        tvStatus = findViewById(R.id.tvStatus);
        tvTicketTitle = findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        tvMuseum = findViewById(R.id.tvMuseum);
        tvDate = findViewById(R.id.tvDate);
        tvFromTime = findViewById(R.id.tvFromTime);
        tvFromTimeLabel = findViewById(R.id.tvFromTimeLabel);
        tvTillTime = findViewById(R.id.tvTillTime);
        tvChannel = findViewById(R.id.tvChannel);
        tvCashierName = findViewById(R.id.tvCashierName);
        tvPartnerName = findViewById(R.id.tvPartnerName);
        tvGroupName = findViewById(R.id.tvGroupName);
        tvHotelName = findViewById(R.id.tvHotelName);
        tvBookingName = findViewById(R.id.tvBookingName);
        tvBookingEmail = findViewById(R.id.tvBookingEmail);
        tvClientReference = findViewById(R.id.tvClientReference);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        tvMerChantReference = findViewById(R.id.tvMerChantReference);
        tvCombi = findViewById(R.id.tvCombi);
        tvSingle = findViewById(R.id.tvSingle);
        tvNote = findViewById(R.id.tvNote);
        tvBookedCodes = findViewById(R.id.tvBookedCodes);
        tvUsedCodes = findViewById(R.id.tvUsedCodes);
        tvRefundedCodes = findViewById(R.id.tvRefundedCodes);
        tvActivatedCodes = findViewById(R.id.tvActivatedCodes);
        tvBleepPassesCodes = findViewById(R.id.tvBleepPassesCodes);
        tvCombiDiscount = findViewById(R.id.tvCombiDiscount);
        tvOptionDiscount = findViewById(R.id.tvOptionDiscount);
        tvCancelOrder = findViewById(R.id.tvCancelOrder);

        llReserved = findViewById(R.id.llReserved);
        llEdit = findViewById(R.id.llEdit);
        llCashierName = findViewById(R.id.llCashierName);
        llPartnerName = findViewById(R.id.llPartnerName);
        llGroupName = findViewById(R.id.llGroupName);
        llHotelName = findViewById(R.id.llHotelName);
        llBookingName = findViewById(R.id.llBookingName);
        llBookingEmail = findViewById(R.id.llBookingEmail);
        llClient = findViewById(R.id.llClient);
        llMerChantReference = findViewById(R.id.llMerChantReference);
        llNote = findViewById(R.id.llNote);
        llEditOrderDetails = findViewById(R.id.llEditOrderDetails);
        llUnusedPasses = findViewById(R.id.llUnusedPasses);
        llInfoBookedTickets = findViewById(R.id.llInfoBookedTickets);
        llUsedPasses = findViewById(R.id.llUsedPasses);
        llInfoUsedTickets = findViewById(R.id.llInfoUsedTickets);
        llRefundedPasses = findViewById(R.id.llRefundedPasses);
        llInfoRefundedTickets = findViewById(R.id.llInfoRefundedTickets);
        llActivatedPrioTickets = findViewById(R.id.llActivatedPrioTickets);
        llInfoActivatedTickets = findViewById(R.id.llInfoActivatedTickets);
        llBleepPasses = findViewById(R.id.llBleepPasses);
        llInfoBleepPasses = findViewById(R.id.llInfoBleepPasses);
        llCombiDiscount = findViewById(R.id.llCombiDiscount);
        llOptionDiscount = findViewById(R.id.llOptionDiscount);
        llFooter = findViewById(R.id.llFooter);

        rvSubTicketList = findViewById(R.id.rvSubTicketList);
        rvTicketTable = findViewById(R.id.rvTicketTable);
        rvExtraOptions = findViewById(R.id.rvExtraOptions);
        rvSubTicketList.setLayoutManager(new LinearLayoutManager(this));
        rvTicketTable.setLayoutManager(new LinearLayoutManager(this));
        rvExtraOptions.setLayoutManager(new LinearLayoutManager(this));
        rvSubTicketList.setNestedScrollingEnabled(false);
        rvTicketTable.setNestedScrollingEnabled(false);
        rvExtraOptions.setNestedScrollingEnabled(false);

        tvCancelOrder.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
        llEdit.setOnClickListener(this);
        llEditOrderDetails.setOnClickListener(this);
        llInfoBookedTickets.setOnClickListener(this);
        llInfoUsedTickets.setOnClickListener(this);
        llInfoRefundedTickets.setOnClickListener(this);
        llInfoActivatedTickets.setOnClickListener(this);
        llInfoBleepPasses.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
    }

    /**
     * Shortcut to the order details of the current model. It is never null after onCreate, because
     * onCreate finishes early without them. notesUpdated can swap the model, so this must be read
     * again on each use rather than cached.
     */
    private BookingOverviewDetailModel.OrderDetails order() {
        return model.getOrder_details();
    }

    /**
     * Fills the whole screen from the model. It runs again after a cancellation, so each section
     * sets its visibility in both directions instead of assuming the layout defaults. Trimmed
     * status and title fall back to an empty string when null, and the supplier name falls back to
     * the top-level one from the model. Each discount row appears only for an amount above zero.
     */
    private void setData() {
        BookingOverviewDetailModel.OrderDetails order = order();
        tvReference.setText(order.getOrder_id());
        tvStatus.setText(order.getOrder_status() != null ? order.getOrder_status().trim() : "");
        tvMuseum.setText(order.getSupplier_name() != null ? order.getSupplier_name().trim() : model.getSupplier_name());
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(order.getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, order.getTicket_title() != null ? order.getTicket_title().trim() : ""));
        setReservation();
        tvChannel.setText(order.getChannel_name());
        setRow(llCashierName, tvCashierName, model.getCashier_name());
        setRow(llPartnerName, tvPartnerName, model.getVoucher_partner());
        setRow(llGroupName, tvGroupName, model.getGroup_name());
        setRow(llHotelName, tvHotelName, model.getHotel_name());
        setOrderDetailRows();
        tvPaymentMethod.setText(OrderHandler.getPayMentName(order.getPayment_method()));
        setRow(llMerChantReference, tvMerChantReference, order.getMerchant_reference());
        setCombiBadge(order.getIs_combi_ticket() == 1);
        setPassCounts();
        setAdapters();

        if (order.getTotal_combi_discount() > 0) {
            llCombiDiscount.setVisibility(View.VISIBLE);
            tvCombiDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(order.getTotal_combi_discount())));
        } else {
            llCombiDiscount.setVisibility(View.GONE);
        }
        if (order.getDiscountCodeAmount() > 0) {
            llOptionDiscount.setVisibility(View.VISIBLE);
            tvOptionDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(order.getDiscountCodeAmount())));
        } else {
            llOptionDiscount.setVisibility(View.GONE);
        }
        // Cancelling needs a booking the server still lets cancel and a cashier who may cancel.
        boolean canCancel = order.getCan_cancelled() == 1 && order.getIs_cancelled() == 0 && allowRefundPassesManagement();
        llFooter.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        tvCancelOrder.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        // The reprint item depends on whether the booking is cancelled, so the menu is rebuilt
        // whenever the data is redrawn.
        invalidateOptionsMenu();
    }

    /**
     * Date and slot of a reservation, shown the way the booking lists show them; rescheduling is
     * offered while the booking is not cancelled and none of its passes was used.
     */
    private void setReservation() {
        // Any is_reservation value other than RESERVED_TICKET hides both the date block and the
        // reschedule action.
        BookingOverviewDetailModel.OrderDetails order = order();
        if (order.getIs_reservation() != BookingOverviewDetailModel.RESERVED_TICKET) {
            llReserved.setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
            return;
        }
        llReserved.setVisibility(View.VISIBLE);
        try {
            // When the stored date cannot be converted to the distributor's format, the raw string
            // is shown instead of leaving the field empty.
            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(order.getSelected_date()));
        } catch (Exception e) {
            e.printStackTrace();
            tvDate.setText(order.getSelected_date());
        }
        // Both start-time views are shown again first, because a reschedule can switch from a
        // specific or full-day slot back to a range.
        tvFromTime.setVisibility(View.VISIBLE);
        tvFromTimeLabel.setVisibility(View.VISIBLE);
        // For a slot of type specific only the end time is shown. A full-day slot shows the day
        // label in place of a time. Any other slot shows the from and to times.
        if (order.getTimeslot_type() != null && order.getTimeslot_type().equalsIgnoreCase("specific")) {
            tvFromTime.setVisibility(View.GONE);
            tvFromTimeLabel.setVisibility(View.GONE);
            tvTillTime.setText(order.getTo_time());
        } else if (AppUtil.isFullDayTypeSlot(order.getTimeslot_type(), order.getFrom_time(), order.getTo_time())) {
            tvFromTime.setVisibility(View.GONE);
            tvFromTimeLabel.setVisibility(View.GONE);
            tvTillTime.setText(getString(R.string.day));
        } else {
            tvTillTime.setText(order.getTo_time());
        }
        tvFromTime.setText(order.getFrom_time());
        // A booking without a pass object counts as unused, so it can still be rescheduled.
        boolean unused = order.getPassNo() == null || order.getPassNo().getUsed_passes().isEmpty();
        llEdit.setVisibility(order.getIs_cancelled() == 0 && unused ? View.VISIBLE : View.GONE);
    }

    /**
     * Called again from notesUpdated after the details dialog saves, so only these rows and the
     * edit action are redrawn.
     */
    private void setOrderDetailRows() {
        BookingOverviewDetailModel.OrderDetails order = order();
        setRow(llBookingName, tvBookingName, order.getBooking_name());
        setRow(llBookingEmail, tvBookingEmail, order.getBooking_email());
        setRow(llClient, tvClientReference, order.getClient_reference());
        setRow(llNote, tvNote, order.getNote());
        llEditOrderDetails.setVisibility(order.getIs_cancelled() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or whitespace-only value hides the whole row and clears the text. Anything else is
     * shown trimmed, so "  Smith " appears as "Smith".
     */
    private void setRow(View row, TextView value, String text) {
        if (text == null || text.trim().isEmpty()) {
            row.setVisibility(View.GONE);
            value.setText("");
        } else {
            row.setVisibility(View.VISIBLE);
            value.setText(text.trim());
        }
    }

    /**
     * The active badge gets white text on the primary colour, the other one greys out.
     */
    private void setCombiBadge(boolean isCombi) {
        // The primary colour is read from the theme attribute with references resolved, so
        // typedValue.data holds the colour itself and not a resource id.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        TextView active = isCombi ? tvCombi : tvSingle;
        TextView inactive = isCombi ? tvSingle : tvCombi;
        active.setTextColor(getResources().getColor(R.color.white));
        active.setBackgroundColor(typedValue.data);
        inactive.setTextColor(getResources().getColor(R.color.grey_700));
        inactive.setBackgroundColor(getResources().getColor(R.color.grey_300));
    }

    /**
     * Each pass getter returns a new list, so callers such as firstPass and cancelTicket can add
     * to it without changing the model's lists.
     */
    private ArrayList<String> unusedPasses() {
        ArrayList<String> list = new ArrayList<>();
        if (order().getPassNo() != null && order().getPassNo().getUnused_passes() != null)
            list.addAll(order().getPassNo().getUnused_passes());
        return list;
    }

    private ArrayList<String> usedPasses() {
        ArrayList<String> list = new ArrayList<>();
        if (order().getPassNo() != null)
            list.addAll(order().getPassNo().getUsed_passes());
        return list;
    }

    private ArrayList<String> refundedPasses() {
        ArrayList<String> list = new ArrayList<>();
        if (order().getPassNo() != null && order().getPassNo().getRefunded_passes() != null)
            list.addAll(order().getPassNo().getRefunded_passes());
        return list;
    }

    /**
     * Activated passes are objects, so each one is reduced to its pass number.
     */
    private ArrayList<String> activatedPasses() {
        ArrayList<String> list = new ArrayList<>();
        if (order().getActivated_passes() != null) {
            for (BookingOverviewDetailModel.OrderDetails.ActivatedPasses pass : order().getActivated_passes()) {
                list.add(pass.getPassNo());
            }
        }
        return list;
    }

    private ArrayList<String> bleepPasses() {
        ArrayList<String> list = new ArrayList<>();
        if (order().getBleep_passes() != null) list.addAll(order().getBleep_passes());
        return list;
    }

    /**
     * A booking counts as a city card order only when the flag is 1 and at least one card is
     * attached; the flag alone is not enough.
     */
    private boolean isCityCardOrder() {
        return order().getIs_citycard() == 1 && order().getCity_cards() != null && order().getCity_cards().size() > 0;
    }

    /**
     * A count of zero hides the row. One uses the singular string, so 1 gives "1 code", while 3
     * gives "3 codes" with the plural string.
     */
    private void setCount(View row, TextView value, int count) {
        if (count > 0) {
            row.setVisibility(View.VISIBLE);
            value.setText(count + " " + getString(count == 1 ? R.string.code : R.string.codes));
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * For a city card order the used row counts the cards instead of the used passes. The refunded
     * row is shown only to cashiers who may manage refunds.
     */
    private void setPassCounts() {
        setCount(llUnusedPasses, tvBookedCodes, unusedPasses().size());
        setCount(llUsedPasses, tvUsedCodes, isCityCardOrder() ? order().getCity_cards().size() : usedPasses().size());
        if (allowRefundPassesManagement()) {
            setCount(llRefundedPasses, tvRefundedCodes, refundedPasses().size());
        } else {
            llRefundedPasses.setVisibility(View.GONE);
        }
        setCount(llActivatedPrioTickets, tvActivatedCodes, activatedPasses().size());
        setCount(llBleepPasses, tvBleepPassesCodes, bleepPasses().size());
    }

    /**
     * Missing lists are replaced by empty ones so each adapter gets a list. The sub ticket and
     * extra option lists are hidden when empty, while the ticket type table is always shown.
     */
    private void setAdapters() {
        BookingOverviewDetailModel.OrderDetails order = order();
        ArrayList<BookingOverviewDetailModel.OrderDetails> subTickets = order.getSub_tickets() != null ? order.getSub_tickets() : new ArrayList<BookingOverviewDetailModel.OrderDetails>();
        subTicketAdapter = new SubTicketAdapter(this, subTickets, this);
        subTicketAdapter.setManuallyCancelled(order.getIs_cancelled() == 1);
        rvSubTicketList.setAdapter(subTicketAdapter);
        rvSubTicketList.setVisibility(subTickets.isEmpty() ? View.GONE : View.VISIBLE);
        rvTicketTable.setAdapter(new BookingTicketTypeAdapter(this, order.getBooked_tickets() != null ? order.getBooked_tickets() : new ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets>()));
        ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions> extraOptions = order.getPer_ticket_extra_option();
        rvExtraOptions.setAdapter(new BookingExtraOptionAdapter(this, extraOptions != null ? extraOptions : new ArrayList<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions>()));
        rvExtraOptions.setVisibility(extraOptions == null || extraOptions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Refunded passes are shown, and bookings cancelled, only to a cashier whose role the selected
     * POS point allows to cancel.
     */
    public boolean allowRefundPassesManagement() {
        // The selected POS point is read from preferences under the settings key. The method
        // returns false when that point, its settings, its role list, the user, the distributor
        // data or the cashier setting is missing.
        SelectedPosPoint posPoint = Prefs.with(VenueApp.getAppContext())
                .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (posPoint == null || posPoint.getPosPointSettings() == null || posPoint.getPosPointSettings().getAllow_cancellation_upon_scan() == null
                || UserManager.getUser() == null || UserManager.getUser().getDistributorData() == null
                || UserManager.getUser().getDistributorData().getCashierSetting() == null) {
            return false;
        }
        // Returns true at the first entry whose role equals the cashier's. For example, a cashier
        // with role 3 and allowed roles [1, 3] matches at index 1.
        for (int i = 0; i < posPoint.getPosPointSettings().getAllow_cancellation_upon_scan().size(); i++) {
            if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == posPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getUser_role()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each pass list dialog gets a fresh copy of the list, together with the number that the
        // call passes for that list. Activated and bleep passes are both opened with 3.
        switch (v.getId()) {
            case R.id.llEdit:
                editReservation();
                break;
            case R.id.llEditOrderDetails:
                new EditOrderDetailsDialog(this).ViewOrderDetailsDialog(model, this, findViewById(R.id.rlRoot));
                break;
            case R.id.llInfoBookedTickets:
                new ViewPassListingDialog(this).ViewPassDialog(unusedPasses(), 1, order().getSupplier_id());
                break;
            case R.id.llInfoUsedTickets:
                // A city card order lists its cards in the card dialog, whose title is the city
                // card label with its colon removed.
                if (isCityCardOrder()) {
                    new ViewPassCityCardListingDialog(this).ViewCityCardDialog(order().getCity_cards(), getString(R.string.city_card).replace(":", ""));
                } else {
                    new ViewPassListingDialog(this).ViewPassDialog(usedPasses(), 2, order().getSupplier_id());
                }
                break;
            case R.id.llInfoRefundedTickets:
                new ViewPassListingDialog(this).ViewPassDialog(refundedPasses(), 5, order().getSupplier_id());
                break;
            case R.id.llInfoActivatedTickets:
                new ViewPassListingDialog(this).ViewPassDialog(activatedPasses(), 3, order().getSupplier_id());
                break;
            case R.id.llInfoBleepPasses:
                new ViewPassListingDialog(this).ViewPassDialog(bleepPasses(), 3, order().getSupplier_id());
                break;
            case R.id.tvCancelOrder:
                confirmCancel();
                break;
        }
    }

    /**
     * Loads the ticket's available slots from the database, own and shared capacity as the
     * ticket has them; the result comes back through onSuccess, onError or emptyData.
     */
    private void editReservation() {
        // Without a connection nothing is loaded and no progress dialog is opened.
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
            return;
        }
        FetchTicketDetails fetchTicketDetails = new FetchTicketDetails();
        // The progress dialog is shown before the read starts and is handed to the fetch call.
        ProgressBarDialog dialog = new ProgressBarDialog(this);
        dialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
        BookingOverviewDetailModel.OrderDetails order = order();
        // Without shared capacity the live slots are read. Otherwise a zero id means the ticket
        // lacks that capacity: shared id 0 with own id 42 reads the slots of 42, and two non-zero
        // ids are read together.
        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
            fetchTicketDetails.readTicketLiveTimeslots(order.getTicket_id(), this, this, dialog);
        } else if (order.getShared_capacity_id() == 0L) {
            fetchTicketDetails.readTicketTimeslots(order.getTicket_id(), this, this, order.getOwn_capacity_id(), dialog);
        } else if (order.getOwn_capacity_id() == 0L) {
            fetchTicketDetails.readTicketTimeslots(order.getTicket_id(), this, this, order.getShared_capacity_id(), dialog);
        } else {
            fetchTicketDetails.readTicketTimeSlotsForShareCapacity(order.getTicket_id(), order.getShared_capacity_id(), order.getOwn_capacity_id(), this, dialog);
        }
    }

    @Override
    public void onSuccess(List<SlotsPerDate> timeSlotsList) {
        // When a reschedule dialog is already open, the new slots are passed into it with the
        // booking's current date and times instead of opening a second dialog.
        if (editReservationDialog != null && editReservationDialog.getReserveDialog() != null && editReservationDialog.getReserveDialog().isShowing()) {
            editReservationDialog.setTicketDateAndCalculateDays(order().getTicket_id(), order().getSelected_date(),
                    order().getFrom_time(), order().getTo_time(), timeSlotsList);
        } else {
            editReservationDialog = new EditReservationDialog(this);
            // Third-party tickets (is_third_party 1) fetch their slots per date from the supplier.
            editReservationDialog.reservationDialog(timeSlotsList, model, order().getIs_third_party(), this);
            if (editReservationDialog.getReserveDialog() != null) {
                // On dismiss the field is reset and the fetch listeners are cleared, so a later
                // slot result opens a new dialog instead of reaching this one.
                editReservationDialog.getReserveDialog().setOnDismissListener(d -> {
                    editReservationDialog = null;
                    FetchTicketDetails.clearListeners();
                });
            }
        }
    }

    @Override
    public void onError() {
        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void emptyData() {
        Toast.makeText(this, getString(R.string.ticket_detail_no_available_time_slot), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the variant with the slot type and the server's response is acted on.
     */
    @Override
    public void timeSlotUpdated(String key, String fromTime, String toTime) {
    }

    @Override
    public void timeSlotUpdated(String selectedDate, String fromTime, String toTime, String slotType, UpdateReservationResponseModel responseModel) {
        order().setSelected_date(selectedDate);
        order().setFrom_time(fromTime);
        order().setTo_time(toTime);
        order().setTimeslot_type(slotType);
        setReservation();
        orderRePrintModelList = buildRePrintModels(model);
    }

    @Override
    public void notesUpdated(BookingOverviewDetailModel bookingOverviewDetailModel) {
        model = bookingOverviewDetailModel;
        BookingOverViewDetailActivity.bookingOverviewDetailModel = bookingOverviewDetailModel;
        setOrderDetailRows();
    }

    /**
     * A booking with pass numbers is cancelled through the cancel flow of its order (looked up by
     * one of its passes); one without passes is cancelled here as a whole.
     */
    private void confirmCancel() {
        // The connection is checked before either cancel path, so neither the lookup nor the
        // confirmation starts while offline.
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // When a pass is found, no confirmation is asked here; the order is fetched by that pass
        // and the cancel flow continues from that response.
        final String passNo = firstPass();
        if (passNo != null) {
            new ScanPassApi(this).callRequestGetFullOrderDetails(passNo);
            return;
        }
        new AlertDialog.Builder(this).setMessage(getString(R.string.are_you_sure_to_cancel_ticket)).setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_positive), (dialog, id) -> cancelWholeBooking())
                .setNegativeButton(getString(R.string.alert_btn_negative), (dialog, id) -> dialog.cancel())
                .create().show();
    }

    /**
     * City card orders always return null, so they take the whole-booking cancel path. Otherwise
     * unused passes are checked before used ones, and blank entries are skipped. For example,
     * unused [" ", "P1 "] gives "P1".
     */
    private String firstPass() {
        if (isCityCardOrder()) return null;
        ArrayList<String> passes = unusedPasses();
        passes.addAll(usedPasses());
        for (String pass : passes) {
            if (pass != null && !pass.trim().isEmpty()) return pass.trim();
        }
        return null;
    }

    /**
     * The request sends the booking's slot and the current cashier's id and role, as well as the
     * id of the cashier who made the booking. Any exception, such as one while building the JSON,
     * is only printed, so no request is sent and the screen stays unchanged. The result comes back
     * through cancelTicket.
     */
    private void cancelWholeBooking() {
        try {
            BookingOverviewDetailModel.OrderDetails order = order();
            JSONObject request = new JSONObject();
            request.put("order_id", order.getOrder_id());
            request.put("ticket_id", order.getTicket_id());
            request.put("selected_date", order.getSelected_date());
            request.put("from_time", order.getFrom_time());
            request.put("to_time", order.getTo_time());
            request.put("booking_date_time", order.getBooking_date_time());
            request.put("refunded_by", UserManager.getUser().getCashierId());
            request.put("cashier_id", model.getCashier_id());
            request.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            // City card orders also send the numbers of all their cards, in list order.
            if (isCityCardOrder()) {
                org.json.JSONArray cards = new org.json.JSONArray();
                for (BookingOverviewDetailModel.OrderDetails.CityCards card : order.getCity_cards()) {
                    cards.put(card.getCity_card_no());
                }
                request.put("city_card_nos", cards);
            }
            new ApiHandler(this).provideBookingDetailsApi().cancelTicket(request, findViewById(R.id.rlRoot), this, isCityCardOrder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole booking was cancelled: every pass now counts as refunded.
     */
    @Override
    public void cancelTicket(JSONObject ticketCancelled) {
        // Both flags are changed so that setData hides the cancel button, the edit actions and the
        // reprint item.
        order().setIs_cancelled(1);
        order().setCan_cancelled(0);
        if (order().getPassNo() != null) {
            // Refunded passes keep their order, and the unused and used passes follow. For
            // example, refunded [A], unused [B, C] and used [D] become [A, B, C, D], with unused
            // and used left empty.
            ArrayList<String> refunded = refundedPasses();
            refunded.addAll(unusedPasses());
            refunded.addAll(usedPasses());
            order().getPassNo().setRefunded_passes(refunded);
            order().getPassNo().setUnused_passes(new ArrayList<String>());
            order().getPassNo().setUsed_passes(new ArrayList<String>());
        }
        // The status shows the localised cancelled text and not a value from the server.
        order().setOrder_status(getString(R.string.cancelled));
        setData();
        orderRePrintModelList = buildRePrintModels(model);
    }

    @Override
    public void cancelPartiallyTicket(JSONObject ticketCancelled, CancelOrderDetails cancelOrderDetails) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The model is null when onCreate finished early. The reprint item appears only when the
        // booking allows a reprint and is not cancelled.
        if (model != null && model.getAllow_reprint() == 1 && order().getIs_cancelled() == 0) {
            menu.add(Menu.NONE, MENU_REPRINT, Menu.NONE, getString(R.string.reprint)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REPRINT) {
            rePrint();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prints the booking's tickets again on the ticket printer; the printer formats read this
     * booking from the statics.
     */
    private void rePrint() {
        // The statics are pointed back at this screen's booking, because a detail screen opened on
        // top may have replaced them.
        bookingOverviewDetailModel = model;
        orderRePrintModelList = buildRePrintModels(model);
        final Printer printer = PrinterUtil.getSupportingPrinter(this, Printer.PrinterType.TICKET);
        // A missing printer and a printer whose model is NONE are treated the same: a message is
        // shown and nothing is printed.
        if (printer == null || Printer.PrinterModel.NONE.equals(printer.getPrinterModel())) {
            Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.no_printer_connected), Snackbar.LENGTH_SHORT).show();
            return;
        }
        printer.connect(this, false, printer.new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                // After connecting, the printer's ticket format prints and reports through the
                // printer's own print callback.
                printer.getPrinterTypes().get(Printer.PrinterType.TICKET).print(printer.printCallBack);
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                super.onConnectFailed(error);
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.unable_to_connect), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * What a reprint prints for this booking: the booked ticket with its types, passes and extra
     * options, the sub tickets of a combi, and the order's discounts.
     */
    static List<OrderRePrintModel> buildRePrintModels(BookingOverviewDetailModel detail) {
        // Returns an empty list when there are no order details, and one entry otherwise. Ticket
        // types are stored under their tps id as a string, and sub tickets under their ticket id,
        // so an entry with the same key replaces the earlier one.
        List<OrderRePrintModel> list = new ArrayList<>();
        BookingOverviewDetailModel.OrderDetails order = detail.getOrder_details();
        if (order == null) return list;
        OrderRePrintModel rePrint = new OrderRePrintModel();
        rePrint.setOrder_id(order.getOrder_id());
        rePrint.setBooking_date_time(order.getBooking_date_time());
        rePrint.setPayment_method(order.getPayment_method());
        rePrint.setMuseum(order.getSupplier_name() != null ? order.getSupplier_name() : detail.getSupplier_name());
        rePrint.setTicket_id(order.getTicket_id());
        rePrint.setTicket_title(order.getTicket_title());
        rePrint.setIs_combi_ticket(order.getIs_combi_ticket());
        rePrint.setIs_reservation(order.getIs_reservation());
        rePrint.setReservation_date(order.getSelected_date());
        rePrint.setSlot_type(order.getTimeslot_type());
        // Missing times become empty strings instead of null.
        rePrint.setFrom_time(order.getFrom_time() != null ? order.getFrom_time() : "");
        rePrint.setTo_time(order.getTo_time() != null ? order.getTo_time() : "");
        rePrint.setPass_type(order.getPass_type());
        rePrint.setGuest_notification(order.getGuest_notification());
        rePrint.setTotal_combi_discount(order.getTotal_combi_discount());
        rePrint.setDiscount_code_amount(order.getDiscountCodeAmount());
        if (order.getPer_ticket_extra_option() != null) {
            for (BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions option : order.getPer_ticket_extra_option()) {
                rePrint.getPer_ticket_extra_options().add(toExtraOption(option));
            }
        }
        if (order.getBooked_tickets() != null) {
            for (BookingOverviewDetailModel.OrderDetails.BookedTickets booked : order.getBooked_tickets()) {
                OrderRePrintModel.TicketType type = new OrderRePrintModel.TicketType();
                type.setType(Ticket.getTicketTypeTextShortened(booked.getTicket_type(), booked.getTicket_type_label()));
                type.setAge_group(booked.getAge_group());
                // A tps id that is not a number is stored as 0.
                try {
                    type.setTps_id(Long.parseLong(booked.getTps_id()));
                } catch (NumberFormatException e) {
                    type.setTps_id(0);
                }
                type.setQuantity(booked.getQuantity());
                type.setPrice(booked.getUnit_price());
                type.setNet_price(booked.getNet_price());
                // The tax rate is what the price adds on top of the net price, in percent.
                if (booked.getNet_price() > 0 && booked.getUnit_price() > booked.getNet_price()) {
                    type.setTax(Math.round((booked.getUnit_price() / booked.getNet_price() - 1) * 10000) / 100.0);
                }
                // Unused and used passes are printed as the type's passes, while refunded ones
                // only count toward the refund quantity.
                if (booked.getPassNo() != null) {
                    if (booked.getPassNo().getUnused_passes() != null) type.getPasses().addAll(booked.getPassNo().getUnused_passes());
                    type.getPasses().addAll(booked.getPassNo().getUsed_passes());
                    if (booked.getPassNo().getRefunded_passes() != null) type.setRefund_quantity(booked.getPassNo().getRefunded_passes().size());
                }
                if (booked.getExtra_options() != null) {
                    for (BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions option : booked.getExtra_options()) {
                        type.getPer_age_group_extra_options().add(toExtraOption(option));
                    }
                }
                rePrint.getTicket_types().put(String.valueOf(type.getTps_id()), type);
            }
        }
        if (order.getSub_tickets() != null) {
            for (BookingOverviewDetailModel.OrderDetails sub : order.getSub_tickets()) {
                // Each sub ticket of a combi is carried with its own supplier, slot and
                // notification data, so it prints with its own date and times.
                RequestModel.ItemReference item = new RequestModel.ItemReference();
                item.setTicket_id(sub.getTicket_id());
                item.setTicket_title(sub.getTicket_title());
                item.setSupplier_name(sub.getSupplier_name());
                item.setSlot_type(sub.getTimeslot_type());
                item.setSelected_date(sub.getSelected_date());
                item.setFrom_time(sub.getFrom_time());
                item.setTo_time(sub.getTo_time());
                item.setGuest_notification(sub.getGuest_notification());
                item.setPass_type(sub.getPass_type());
                rePrint.getSubticket_details().put(String.valueOf(sub.getTicket_id()), item);
            }
        }
        list.add(rePrint);
        return list;
    }

    /**
     * Copies one extra option into the print model, with the option's name used as the
     * description.
     */
    private static OrderRePrintModel.ExtraOption toExtraOption(BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions option) {
        OrderRePrintModel.ExtraOption extraOption = new OrderRePrintModel.ExtraOption();
        extraOption.setDescription(option.getName());
        extraOption.setQuantity(option.getQuantity());
        extraOption.setRefund_quantity(option.getRefund_quantity());
        extraOption.setPrice(option.getPrice());
        return extraOption;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The printer formats take a non-null list for a reprint, so the statics must not outlive
        // the screen; another detail screen opened on top keeps its own.
        if (isFinishing() && model != null && bookingOverviewDetailModel == model) {
            bookingOverviewDetailModel = null;
            orderRePrintModelList = null;
        }
    }

    @Override
    public void onAppOffline(View view) {
    }
}
