/*
 * Shows one catalogue ticket and turns the cashier's choices into a Booking for TicketManager's
 * shopping cart. Choices flow downward: the bookable dates fill the date strip, the chosen date
 * gives its slots, the selected slot gives maxCapacity and capacity, and those limits bound the
 * counts per ticket type and the extras. A change higher up resets the counts below it. Combi
 * ticket parts each keep their own date and slot in combiTicketsModels, and each part can lower
 * the limits. Adding goes through a third-party reservation, a barcode request, a server capacity
 * block or a direct add. Server replies come back through the ApiResponseListener methods.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.databinding.ShopTicketDetailFragmentBinding;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.ReserveCapacityRequestModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.model.thirdparty.ThirdPartyReserveModel;
import com.pos.mpos.shop.ticketlisting.BaseTicketFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.PerAgeOrPerTicketAdapter;
import com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter.TicketTimeSlotCombiTicketListAdapter;
import com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter.TicketTimeSlotListAdapter;
import com.pos.mpos.api.reservecapacity.ReserveApiCallBack;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Detail of one ticket of the catalogue (argument "selectedTicket"; "selectedClusterParent" is the
 * cluster ticket it was picked from, 0 if none), where the cashier chooses a date and time slot
 * (reservation tickets), the dates and slots of a combi ticket's parts, a count per ticket type and
 * extra options, and adds the booking to the cart. Depending on the ticket, adding first reserves
 * barcodes (pass tickets), third-party tickets or slot capacity on the server; the host is told
 * through {@link TicketDetailListener} once the booking is in the cart.
 */
public class TicketDetailFragment extends BaseTicketFragment implements View.OnClickListener, ApiResponseListener {

    /** Told when the booking went into the cart. */
    public interface TicketDetailListener {
        /**
         * Every call in this class passes true for openShoppingCartFragment. The booking passed is
         * the cart entry that now holds the tickets. After a merge in addBookingToCart, that is
         * the older cart entry and not this screen's own booking.
         */
        void onProductAddedToShoppingCart(Booking booking, boolean openShoppingCartFragment);
    }

    /** Days shown in the date strip, starting today. */
    private static final int DATE_LIST_SIZE = 30;
    /**
     * Sent unchanged as the channel type of the capacity reservation request built in
     * reserveCapacity.
     */
    private static final String CHANNEL_TYPE = "10";

    /**
     * Root of the inflated binding. It is also the anchor view for every Snackbar shown by this
     * fragment.
     */
    public View rootView;
    /**
     * The date chosen on the main strip. initTicket sets it only when a reservation ticket has a
     * bookable date or is third-party, and onSelected sets it after a pick. Otherwise it stays
     * null, so the methods that read it either check it first or run only on reservation paths.
     */
    public Calendar myCalendar;
    /**
     * Parts of a combi ticket, rebuilt by setUpCombiTickets and empty for other tickets.
     * setMaxCapacity, getBookSizeMax and addToCart all read it, so it must be filled before the
     * limits are first worked out.
     */
    public ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();
    /**
     * Adapter of the main slot strip. It is null when the chosen date has no slots, and other
     * methods read that null as "no slot chosen".
     */
    public TicketTimeSlotListAdapter ticketTimeSlotListAdapter;
    /**
     * The "no time slot" text. Its visibility also decides whether selectedSlot() hands out the
     * adapter's selection.
     */
    public TextView tvNoTimeSlot;

    private ShopTicketDetailFragmentBinding binding;
    private TicketDetailListener mCallback;
    private Ticket ticket;
    private Booking booking;
    private long selectedClusterParent;
    private TicketDateListAdapter ticketDateListAdapter;
    private LinearLayoutManager dateLayoutManager;
    private CombiTicketAdapter combiTicketAdapter;
    /**
     * Slots of the chosen date as given to the slot adapter. It is replaced on every date change,
     * server slot reply and slot change event.
     */
    private ArrayList<TimeSlot> slots = new ArrayList<>();
    /**
     * Bookable dates produced by calculateDays, sorted ascending. setDateList enables a strip day
     * only when it falls on one of them.
     */
    private ArrayList<Calendar> calendars = new ArrayList<>();
    /**
     * Upper limit of this booking: the slot's total capacity, or the ticket's maximum booking size
     * when there is no slot, lowered by the combi parts. setMaxCapacity never leaves it negative.
     */
    private long maxCapacity;
    /**
     * Places still free for this booking. subCapacities lowers it as tickets are chosen and
     * addCapacities raises it as they are removed. setMaxCapacity never leaves it below zero.
     */
    private long capacity;
    /**
     * Sum of the counts chosen across all ticket types, set through setSelectedTotalTicketCount.
     * Zero hides the per-ticket extras and makes addToCart refuse.
     */
    private long totalSelectedTickets;
    /**
     * Running total shown on screen. Apart from the reset to zero in resetTicketTypes, it changes
     * only by difference in addTotalPrice.
     */
    private double totalPrice;
    /**
     * Loading dialog of the last server call started here. onDestroyView dismisses it if it is
     * still showing.
     */
    private ProgressBarDialog progressBarDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TicketDetailListener; setCallback throws otherwise.
        setCallback(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the host is taken from this overload as well. setCallback only stores the
        // cast host, so running it from both overloads assigns the same object twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setCallback(activity);
        }
    }

    private void setCallback(Context context) {
        if (context instanceof TicketDetailListener) {
            mCallback = (TicketDetailListener) context;
        } else {
            // A host without the listener fails at attach time, before any booking can be added
            // with no one to tell.
            throw new ClassCastException(context.toString() + " must implement TicketDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing id, or an id absent from TicketManager's map, leaves ticket null.
            // onCreateView then shows the "not loaded" message instead of the form.
            ticket = TicketManager.getTicketMap().get(getArguments().getLong("selectedTicket"));
            // Defaults to 0 when the ticket was not opened from a cluster. The value is stored on
            // the booking as its immediate cluster parent.
            selectedClusterParent = getArguments().getLong("selectedClusterParent", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.shop_ticket_detail_fragment, container, false);
        // Gives the layout's bindings the custom theme's colours.
        binding.setColors(ThemeUtil.getCustomTheme(getActivity()).getColors());
        rootView = binding.getRoot();
        tvNoTimeSlot = binding.tvNoTimeSlot;

        binding.detailToolbar.setNavigationIcon(R.drawable.ic_up_action_holo_dark);
        // The toolbar's up arrow behaves like the system back button.
        binding.detailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        binding.addToCart.setOnClickListener(this);
        binding.favorite.setOnClickListener(this);
        binding.ticketLocation.setOnClickListener(this);
        // Parts of the shared layout that this screen does not use are hidden.
        binding.tvOtherDate.setVisibility(View.GONE);
        binding.floatingSearchView.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
        // The voucher-exception tag follows a static flag on PrioScannerFragment. The flag is read
        // once, when the view is created.
        binding.rlVoucherExceptionTag.setVisibility(PrioScannerFragment.VoucherException.voucherException ? View.VISIBLE : View.GONE);

        binding.ticketTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The lists sit inside the page's own scrolling container, so their nested scrolling is
        // turned off and the page scrolls as one.
        binding.ticketTypeList.setNestedScrollingEnabled(false);
        binding.extraOptionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.extraOptionList.setNestedScrollingEnabled(false);
        binding.rvTimeSlots.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Kept in a field because it is passed, together with the chosen date, to the date
        // adapter's setSelectedDate.
        dateLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.rvDateList.setLayoutManager(dateLayoutManager);
        binding.rvCombiTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvCombiTickets.setNestedScrollingEnabled(false);

        // Every later helper reads the ticket's details, so without them the form and the add
        // button are hidden, no booking is created, and the bare view is returned.
        if (ticket == null || ticket.getDetails() == null) {
            Toast.makeText(getActivity(), getString(R.string.ticket_not_loaded), Toast.LENGTH_SHORT).show();
            binding.llTicketTypes.setVisibility(View.GONE);
            binding.llTicketTimeSlot.setVisibility(View.GONE);
            toggleFabButton(View.GONE);
            return rootView;
        }
        // The single Booking this screen edits. The type counts, extras, date and slot chosen on
        // screen are all written into it.
        booking = new Booking(ticket, getActivity());
        booking.setImmediateClusterParentID(selectedClusterParent);
        // The connectivity state is stored now and read again at add time, because it may change
        // while the screen is open.
        booking.setBookingNetworkStatusOnline(NetworkUtil.getConnectivityStatusString(getActivity()));

        setTicketTexts();
        setFavoriteIcon();
        // totalPrice starts at zero, so this call only draws the formatted starting total.
        addTotalPrice(0, 0);
        // Runs last because it needs both the booking and the bound views.
        initTicket();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail screen brings its own toolbar; the listing's bar, search and tabs step aside.
        View appBar = getActivity().findViewById(R.id.appbar);
        // The activity may not have this bar, so a missing view is skipped; onDestroyView shows it
        // again.
        if (appBar != null) {
            appBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // getActivity() can be null once the fragment is detaching, so it is checked before
        // looking for the bar.
        View appBar = getActivity() != null ? getActivity().findViewById(R.id.appbar) : null;
        if (appBar != null) {
            appBar.setVisibility(View.VISIBLE);
        }
        // Dismissing the dialog here keeps it from staying over the next screen while a server
        // reply is still pending.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        super.onDestroyView();
    }

    @Override
    public View getCoordinatorLayout() {
        // Null before onCreateView has bound the layout.
        return binding != null ? binding.ticketDetailContainer : null;
    }

    private void setTicketTexts() {
        Ticket.Details details = ticket.getDetails();
        // The translated title, falling back to the ticket's own title, is shown in both the body
        // and the collapsing toolbar.
        String title = TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, details.getTitle());
        binding.ticketTitle.setText(title);
        binding.detailCollapsingToolbar.setTitle(title);
        binding.venueName.setText(details.getVenue_name());
        // The location button shows only when both coordinates are non-empty, because onClick
        // builds its geo URI from exactly these two strings.
        boolean hasLocation = details.getLatitude() != null && !details.getLatitude().isEmpty()
                && details.getLongitude() != null && !details.getLongitude().isEmpty();
        binding.ticketLocation.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
    }

    // region favourites

    private boolean isFavorite() {
        // Favourites are kept as ticket id strings, so the id is converted before the lookup.
        return TicketManager.getAllFavorites(getActivity()).contains(String.valueOf(ticket.getTicket_id()));
    }

    private void setFavoriteIcon() {
        binding.favorite.setImageResource(isFavorite() ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }

    /** Adds the ticket to the cashier's favourites on this device, or takes it out. */
    private void toggleFavorite() {
        // Without a user or their preferences nothing is stored, and the icon stays as it was.
        if (UserManager.getUser() == null || UserManager.getUser().getUserPreferences() == null) {
            return;
        }
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        if (local == null) {
            return;
        }
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back. An absent key gives an empty set.
        Set<String> favorites = new HashSet<>(local.getStringSet(getString(R.string.pref_ticket_favorites), new HashSet<String>()));
        String id = String.valueOf(ticket.getTicket_id());
        // remove returns false when the id was not there, so one call either removes the id or
        // adds it, never both.
        if (!favorites.remove(id)) {
            favorites.add(id);
        }
        // After the write the icon is redrawn from isFavorite, which reads through
        // TicketManager.getAllFavorites.
        local.edit().putStringSet(getString(R.string.pref_ticket_favorites), favorites).apply();
        setFavoriteIcon();
    }

    // endregion

    // region setup

    private boolean isReservation() {
        // Only the value 1 marks a reservation ticket; any other value is treated as
        // non-reservation.
        return ticket.getDetails().getIs_reservation() == 1;
    }

    private boolean isThirdParty() {
        // Only the value 1 marks a third-party ticket.
        return ticket.getDetails().getThird_party_ticket() == 1;
    }

    /** Pass tickets (barcode or QR code) get their pass numbers from the server when added. */
    private boolean checkPurchasedBarcodeOrQrCode() {
        return ticket.getDetails().getPass_type() == 2L || ticket.getDetails().getPass_type() == 3L;
    }

    private void initTicket() {
        // Combi parts are set up first, because setMaxCapacity, reached below through slot loading
        // or the non-reservation branch, reads combiTicketsModels.
        setUpCombiTickets();
        if (isReservation()) {
            binding.llTicketTimeSlot.setVisibility(View.VISIBLE);
            // calculateDays must run before setDateList, which enables strip days from calendars.
            calculateDays();
            setDateList();
            // A third-party ticket gets the strip even with no known dates, because its slots are
            // fetched from the server for whichever date is picked.
            if (!calendars.isEmpty() || isThirdParty()) {
                binding.llDatePicker.setVisibility(View.VISIBLE);
                binding.tvNoDate.setVisibility(View.GONE);
                // Starts on the earliest bookable date. A third-party ticket with no stored dates
                // starts on today.
                myCalendar = Calendar.getInstance();
                if (!calendars.isEmpty()) {
                    myCalendar.setTime(calendars.get(0).getTime());
                }
                if (ticketDateListAdapter != null) {
                    ticketDateListAdapter.setSelectedDate(myCalendar, dateLayoutManager);
                }
                loadSlotsForSelectedDate();
            } else {
                // With no bookable date the picker is replaced by the no-date text, and
                // showNoTimeSlot sets both limits to 0 so no tickets can be chosen.
                binding.llDatePicker.setVisibility(View.GONE);
                binding.tvNoDate.setVisibility(View.VISIBLE);
                showNoTimeSlot();
            }
        } else {
            binding.llTicketTimeSlot.setVisibility(View.GONE);
            // A non-reservation ticket's limit is its maximum booking size minus what the cart
            // already holds of it.
            setMaxCapacity(null);
        }
        // The type rows and per-ticket extras are built after the limits. With no tickets chosen
        // yet, setPerTicketExtraOptions hides the extras.
        initTicketTypeAdapter();
        setPerTicketExtraOptions();
        toggleFabButton(View.GONE);
    }

    private void initTicketTypeAdapter() {
        // A new adapter is built over the same booking each time, so it shows whatever counts the
        // booking holds at that moment.
        adapter = new TicketTypeListAdapter(booking, getActivity(), this);
        binding.ticketTypeList.setAdapter(adapter);
    }

    /**
     * The dates with slots that can still be booked: today only while one of its active slots has
     * capacity and has not ended (unless past booking is allowed), in season when seasonal dates
     * are on, later dates when they have slots.
     */
    private void calculateDays() {
        calendars = new ArrayList<>();
        if (ticket.getTime_slots_all_days() == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Date today;
        try {
            // Now is formatted and parsed back with the same distributor format used for the slot
            // days. This makes date.before(today) compare like with like. If parsing fails, the
            // raw current time is used instead.
            today = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(now.getTime()));
        } catch (ParseException e) {
            today = now.getTime();
        }
        for (SlotsPerDate day : ticket.getTime_slots_all_days()) {
            // Skips null days, days without a date, inactive days and days without slots.
            if (day == null || day.getDate() == null || !day.isActive() || day.getTimeslots() == null || day.getTimeslots().isEmpty()) {
                continue;
            }
            Date date;
            try {
                // A day whose date string does not parse is left out rather than failing the whole
                // list.
                date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(day.getDate());
            } catch (ParseException e) {
                continue;
            }
            if (!UserManager.allowPastBooking() && date.before(today)) {
                continue;
            }
            if (VenueApp.IS_WITH_SEASONAL_DATES && !isInSeason(date)) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Days other than today count as open once they get this far. Today needs an active
            // slot with capacity that has not yet ended. For example, at 16:00 with slots
            // 10:00–12:00 and 15:00–17:00, the second slot is still open, so today is listed.
            boolean open = !LocaleUtil.isSameDay(now, calendar);
            if (!open) {
                for (TimeSlot slot : day.getTimeslots()) {
                    if (slot.is_active() && slot.getTotal_capacity() > 0 && isSlotStillOpen(slot)) {
                        open = true;
                        break;
                    }
                }
            }
            // Third-party dates are listed even when nothing is open, because their slots come
            // live from the server.
            if (open || isThirdParty()) {
                calendars.add(calendar);
            }
        }
        // Sorted so that calendars.get(0) in initTicket is the earliest date.
        Collections.sort(calendars);
    }

    /**
     * A date is in season when one of the ticket's types is sold on it: within the type's start and
     * end date, on its weekday (day 0: any weekday), read in the distributor's time zone.
     */
    private boolean isInSeason(Date date) {
        Calendar day = Calendar.getInstance();
        // The weekday is read in the distributor's time zone, so a date near midnight is placed on
        // the same day the distributor sees.
        day.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
        day.setTime(date);
        // One matching ticket type is enough for the date to be in season.
        for (Ticket.Details.TicketTypeDetails typeDetails : ticket.getDetails().getTicket_type_details()) {
            String start = typeDetails.getStart_date();
            String end = typeDetails.getEnd_date();
            // Types without a start or end date are skipped. A ticket whose types all lack dates
            // is therefore never in season.
            if (start == null || start.isEmpty() || end == null || end.isEmpty()) {
                continue;
            }
            if (LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(start, false),
                    LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end, false), LocaleUtil.setTimeToO(day.getTime()), typeDetails.getDay())
                    && (typeDetails.getDay() == 0 || day.get(Calendar.DAY_OF_WEEK) == typeDetails.getDay())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A slot of today stays bookable until it ends (a slot ending at 00:00 until it starts),
     * unless past booking is allowed. A slot time without "HH:mm" counts as open.
     */
    private boolean isSlotStillOpen(TimeSlot slot) {
        if (UserManager.allowPastBooking()) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // At 14:30, a slot ending 14:45 is open (same hour, 45 ≥ 30) and one ending 14:15 is not.
        // A 22:00–00:00 slot is judged by its 22:00 start, so it is open.
        String time = slot.getTo_time();
        if ("00:00".equals(time)) {
            time = slot.getFrom_time();
        }
        if (time == null || !time.contains(":")) {
            return true;
        }
        // Only the first two parts are used, so "14:45:00" reads as 14:45. A time with a colon but
        // non-numeric parts counts as open.
        String[] parts = time.split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            int currentHour = now.get(Calendar.HOUR_OF_DAY);
            // Only hours and minutes are compared. Whether the slot's date is today is checked by
            // the callers.
            return hour > currentHour || (hour == currentHour && minute >= now.get(Calendar.MINUTE));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void setDateList() {
        ArrayList<OnScreenDateModel> dates = new ArrayList<>();
        // Always 30 days starting today, wherever the bookable dates fall. A bookable date beyond
        // that window has no day on the strip.
        for (int i = 0; i < DATE_LIST_SIZE; i++) {
            // Each strip day keeps the current time of day, which is fine because isSameDay
            // decides enablement by the day alone.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, i);
            OnScreenDateModel model = new OnScreenDateModel();
            model.setDate(day);
            // Every strip day is enabled for a third-party ticket. Other tickets enable a day only
            // when it matches a bookable date.
            boolean available = isThirdParty();
            for (Calendar calendar : calendars) {
                if (LocaleUtil.isSameDay(calendar, day)) {
                    available = true;
                    break;
                }
            }
            model.setEnabled(available);
            dates.add(model);
        }
        ticketDateListAdapter = new TicketDateListAdapter(dates, getActivity(), this);
        binding.rvDateList.setAdapter(ticketDateListAdapter);
    }

    /** The date strip reports a new date. */
    public void onSelected() {
        if (ticketDateListAdapter == null) {
            return;
        }
        if (myCalendar == null) {
            // Set when initTicket found no date, so a pick still has a calendar to write into.
            myCalendar = Calendar.getInstance();
        }
        myCalendar.setTime(ticketDateListAdapter.getSelectedDate());
        // Slots are loaded before the reset, so resetTicketTypes works out the limits from the new
        // date's selected slot.
        loadSlotsForSelectedDate();
        resetTicketTypes();
    }

    private String selectedDateKey() {
        // This string is the key used for the booking's date, for CartCount matching and for
        // server requests. It uses the same distributor format that calculateDays parses.
        return LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime());
    }

    /** Third-party slots come live from the server, the others from the ticket's availabilities. */
    private void loadSlotsForSelectedDate() {
        if (isThirdParty()) {
            // Offline, a third-party ticket shows a warning and falls back to the slots stored on
            // the ticket.
            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                progressBarDialog = new ProgressBarDialog(getActivity());
                progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_please_wait));
                // The reply arrives in onSuccessTimeSlots or in one of the error methods, which
                // build the slot strip.
                new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false)
                        .requestTimeSlots(ticket, selectedDateKey(), progressBarDialog, this);
                return;
            }
            Snackbar.make(rootView, getString(R.string.online_alert), Snackbar.LENGTH_LONG).show();
        }
        // Non-third-party tickets, and offline third-party ones, take the chosen date's stored
        // slots.
        slots = filterTimeSlotListOnDate(myCalendar.getTime());
        initTimeSlotAdapter();
    }

    /** Active slots of the day; a day whose slots are all inactive has none. */
    private ArrayList<TimeSlot> filterTimeSlotListOnDate(Date date) {
        ArrayList<TimeSlot> daySlots = new ArrayList<>();
        for (TimeSlot slot : ticket.getTimeSlotsPerDays(date).getTimeslots()) {
            if (slot.is_active()) {
                // Once any slot is active, the day's whole list is used, inactive slots included.
                // initTimeSlotAdapter skips inactive slots when choosing the default.
                daySlots = ticket.getTimeSlotsPerDays(date).getTimeslots();
                break;
            }
        }
        return daySlots;
    }

    /** Shows the day's slots and selects the first one that can be booked. */
    private void initTimeSlotAdapter() {
        if (slots.isEmpty()) {
            // The adapter is dropped, so selectedSlot(), getMaxCapacity and the reset paths all
            // treat the date as having no slot.
            ticketTimeSlotListAdapter = null;
            showNoTimeSlot();
            return;
        }
        ticketTimeSlotListAdapter = new TicketTimeSlotListAdapter(slots, getActivity(), myCalendar, totalSelectedTickets, this);
        binding.rvTimeSlots.setAdapter(ticketTimeSlotListAdapter);
        int selected = -1;
        boolean today = LocaleUtil.isSameDay(myCalendar, Calendar.getInstance());
        for (int i = 0; i < slots.size(); i++) {
            TimeSlot slot = slots.get(i);
            // Free places = total − (bookings + offline bookings + blocked). For example, 40 − (25
            // + 5 + 4) = 6. With 40 taken the slot is skipped.
            long left = slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings() + slot.getBlocked());
            // On today, a slot that has already ended is skipped even when it still has places.
            if (slot.is_active() && slot.getTotal_capacity() != 0 && left > 0 && (!today || isSlotStillOpen(slot))) {
                selected = i;
                break;
            }
        }
        // Every slot is full, inactive or ended: the adapter stays built but the no-slot text
        // shows, which makes selectedSlot() return null.
        if (selected == -1) {
            showNoTimeSlot();
            return;
        }
        tvNoTimeSlot.setVisibility(View.GONE);
        binding.rvTimeSlots.setVisibility(View.VISIBLE);
        ticketTimeSlotListAdapter.setSelection(selected);
    }

    private void showNoTimeSlot() {
        tvNoTimeSlot.setVisibility(View.VISIBLE);
        binding.rvTimeSlots.setVisibility(View.GONE);
        binding.llAvailableTickets.setVisibility(View.GONE);
        // Both limits drop to zero, so no ticket can be chosen until a slot is selected.
        maxCapacity = 0;
        capacity = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The slot list reports a selection; a slot picked by the cashier clears the counts, as they
     * were chosen against another slot's capacity.
     */
    public void TimeSlotSelectionChanged(int position, boolean userSelected) {
        if (ticketTimeSlotListAdapter == null) {
            return;
        }
        tvNoTimeSlot.setVisibility(View.GONE);
        binding.rvTimeSlots.setVisibility(View.VISIBLE);
        // setMaxCapacity runs first, because showAvailableTickets reads the capacity field it
        // sets.
        setMaxCapacity(ticketTimeSlotListAdapter.getSelectedTimeSlot());
        showAvailableTickets(ticketTimeSlotListAdapter.getSelectedTimeSlot());
        // A selection made without the cashier keeps the counts; the rows are only redrawn against
        // the new limits.
        if (userSelected) {
            resetTicketTypes();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows how many tickets are left in the slot once that drops to the ticket's alert count. */
    private void showAvailableTickets(TimeSlot slot) {
        // Reads the capacity field, not the slot. With an alert count of 5, capacity 3 shows "3"
        // and capacity 8 hides the row. A negative value would show as 0.
        long left = Math.max(0, capacity);
        if (left <= ticket.getDetails().getAlert_capacity_count()) {
            binding.llAvailableTickets.setVisibility(View.VISIBLE);
            binding.ticketCapacity.setText(String.valueOf(left));
        } else {
            binding.llAvailableTickets.setVisibility(View.GONE);
        }
    }

    // endregion

    // region capacity

    /**
     * Works out the limits for this booking: maxCapacity is the slot's total capacity (the ticket's
     * maximum booking size without a slot), lowered to the smallest of the combi parts; capacity is
     * what is still free of it after the server's bookings, offline bookings, blocked places and
     * what the cart already holds for the same slot.
     */
    private void setMaxCapacity(TimeSlot slot) {
        if (slot != null) {
            maxCapacity = slot.getTotal_capacity();
            // Example: total 50, bookings 20, offline 3, blocked 2, and 5 places in the cart for
            // the same date and slot give capacity 20 and maxCapacity 50.
            capacity = slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings() + slot.getBlocked())
                    - CartCount(selectedDateKey(), slot);
        } else if (isReservation()) {
            // A reservation ticket without a slot allows nothing.
            maxCapacity = 0;
            capacity = 0;
        } else {
            maxCapacity = ticket.getDetails().getBook_size_max();
            // Example: a maximum booking size of 10 with 4 of this ticket already in the cart
            // leaves capacity 6.
            capacity = maxCapacity - sameTicketInCart();
        }
        for (CombiTicketsModel part : combiTicketsModels) {
            TimeSlot partSlot = part.getSelectedSlot();
            // A reservation part with a slot caps both limits by that slot. A part slot of 30 with
            // 25 taken turns the 20 above into 5 and maxCapacity into 30. A reservation part
            // without a slot leaves both limits unchanged.
            if (part.getReservation() == 1 && partSlot != null) {
                maxCapacity = Math.min(maxCapacity, partSlot.getTotal_capacity());
                capacity = Math.min(capacity, partSlot.getTotal_capacity() - (partSlot.getBookings() + partSlot.getOffline_bookings() + partSlot.getBlocked()));
            } else if (part.getReservation() != 1) {
                // A non-reservation part caps both limits by its own maximum booking size, but
                // only when it is found in the ticket map.
                Ticket partTicket = TicketManager.getTicketMap().get(part.getTicketID());
                if (partTicket != null && partTicket.getDetails() != null) {
                    maxCapacity = Math.min(maxCapacity, partTicket.getDetails().getBook_size_max());
                    capacity = Math.min(capacity, partTicket.getDetails().getBook_size_max());
                }
            }
        }
        // Both limits are clamped so that a full slot or a full cart shows zero, not a negative
        // count.
        if (capacity < 0) {
            capacity = 0;
        }
        if (maxCapacity < 0) {
            maxCapacity = 0;
        }
    }

    /** Tickets of this (non-reservation) ticket already in the cart. */
    private long sameTicketInCart() {
        long quantity = 0;
        for (Booking inCart : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            if (inCart.getTicket() != null && ticket.getTicket_id().equals(inCart.getTicket().getTicket_id())
                    && inCart.getTicket().getDetails().getIs_reservation() != 1) {
                quantity += inCart.getTotalQuantity();
            }
        }
        return quantity;
    }

    /**
     * Places the cart already takes in this ticket's slot on that date (count times places per
     * ticket type), for bookings not yet sent to the server's bookings.
     */
    public long CartCount(String date, TimeSlot slot) {
        long count = 0;
        // With no slot, or no cart yet, nothing in the cart can share the slot.
        if (slot == null || TicketManager.getShoppingCart() == null) {
            return 0;
        }
        for (Booking inCart : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            if (inCart.getTicket() == null || !ticket.getTicket_id().equals(inCart.getTicket().getTicket_id())) {
                continue;
            }
            if (inCart.getTicket().getDetails().getIs_reservation() == 1
                    && date.equalsIgnoreCase(inCart.getSelectedDate())
                    && slot.toString().equalsIgnoreCase(inCart.getSelectedTimeSlot())) {
                for (Booking.BookingType.BookingDetails details : inCart.getBookingType().getBookingDetails()) {
                    // Places are count × places per ticket type, with a type's capacity of 0
                    // counted as 1. For example, 2 tickets at capacity 3 take 6 places, and 2 at
                    // capacity 0 take 2.
                    count += details.getCount() * Math.max(1, details.getCapacity());
                }
            }
        }
        return count;
    }

    /** Capacity of the booking's slot; for a reservation without slot nothing can be added. */
    public long getMaxCapacity() {
        if (isReservation() && myCalendar != null && ticketTimeSlotListAdapter != null) {
            // For a reservation with a date and slot adapter, what
            // TicketManager.getOthersTicketCount reports for the same date and slot text is
            // subtracted. Otherwise the plain maxCapacity is returned.
            return maxCapacity - TicketManager.getOthersTicketCount(booking, selectedDateKey(), ticketTimeSlotListAdapter.getSelectedTimeSlot().toString(), combiTicketsModels);
        }
        return maxCapacity;
    }

    public long getCapacity() {
        return capacity;
    }

    /** One ticket fewer chosen: one more place free. */
    public void addCapacities() {
        capacity++;
    }

    /** One more ticket chosen: one place fewer free. */
    public void subCapacities() {
        // Never lowered below zero, even when more removals than additions are reported.
        if (capacity > 0) {
            capacity--;
        }
    }

    /**
     * The largest booking the ticket and its combi parts allow: the smallest maximum booking size
     * among them (reservation parts count once they have a slot).
     */
    public long getBookSizeMax() {
        // Example: the ticket allows 20, with parts allowing 10 and 15, gives 10.
        long maxSize = ticket.getDetails().getBook_size_max();
        for (CombiTicketsModel part : combiTicketsModels) {
            Ticket partTicket = TicketManager.getTicketMap().get(part.getTicketID());
            // Parts missing from the map are skipped and do not limit the size.
            if (partTicket == null || partTicket.getDetails() == null) {
                continue;
            }
            // A reservation part without a chosen slot does not limit the size until one is
            // chosen.
            if (part.getReservation() == 1 && part.getSelectedSlot() == null) {
                continue;
            }
            maxSize = Math.min(maxSize, partTicket.getDetails().getBook_size_max());
        }
        return maxSize;
    }

    public void setSelectedTotalTicketCount(long totalSelectedTickets) {
        this.totalSelectedTickets = totalSelectedTickets;
        // The new count is passed to the slot adapter together with the chosen date, and only when
        // both exist.
        if (ticketTimeSlotListAdapter != null && myCalendar != null) {
            ticketTimeSlotListAdapter.setCalendarAndTotalCount(myCalendar, totalSelectedTickets);
        }
    }

    public long getTotalSelectedTickets() {
        return totalSelectedTickets;
    }

    /** Clears the counts, their extras and the total, e.g. after another date or slot was chosen. */
    private void resetTicketTypes() {
        // The counts are cleared inside the booking itself, so the adapters rebuilt below show
        // zeros.
        for (Booking.BookingType.BookingDetails details : booking.getBookingType().getBookingDetails()) {
            details.setCount(0);
            for (Ticket.TicketExtraOptions group : details.getExtra_options()) {
                for (Ticket.TicketExtraOptions.ExtraOptions option : group.getOptions()) {
                    option.setCount(0);
                }
            }
        }
        for (Ticket.TicketExtraOptions group : booking.getPer_ticket_extra_options()) {
            for (Ticket.TicketExtraOptions.ExtraOptions option : group.getOptions()) {
                option.setCount(0);
            }
        }
        // totalPrice is zeroed first, so addTotalPrice(0, 0) only redraws the figure.
        totalPrice = 0;
        addTotalPrice(0, 0);
        // The count is set to zero before setPerTicketExtraOptions runs, so that call hides the
        // extras.
        setSelectedTotalTicketCount(0);
        // The limits are worked out again. A reservation without a slot adapter keeps the zero
        // limits set by showNoTimeSlot.
        if (ticketTimeSlotListAdapter != null) {
            setMaxCapacity(ticketTimeSlotListAdapter.getSelectedTimeSlot());
        } else if (!isReservation()) {
            setMaxCapacity(null);
        }
        initTicketTypeAdapter();
        setPerTicketExtraOptions();
        toggleFabButton(View.GONE);
    }

    // endregion

    // region combi tickets

    /** The parts of a combi ticket, each with its own date and slot when it is a reservation. */
    private void setUpCombiTickets() {
        // Cleared first so that a second call does not leave duplicate parts.
        combiTicketsModels.clear();
        Ticket.Details details = ticket.getDetails();
        // Only a combi product with a non-empty cluster list gets part rows.
        if (details.getProduct_type() != Ticket.Details.COMBI_TICKET || details.getCluster_tickets() == null || details.getCluster_tickets().isEmpty()) {
            binding.rvCombiTickets.setVisibility(View.GONE);
            return;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (Long id : details.getCluster_tickets()) {
            Ticket partTicket = TicketManager.getTicketMap().get(id);
            // Duplicate ids, and parts missing from the map or without details, are skipped. The
            // part list can therefore be shorter than the cluster list.
            if (ids.contains(id) || partTicket == null || partTicket.getDetails() == null) {
                continue;
            }
            ids.add(id);
            CombiTicketsModel model = new CombiTicketsModel();
            model.setTicketID(id);
            model.setParentTicketId(ticket.getTicket_id());
            // A reservation part gets its bookable dates. The earliest is selected, along with
            // that day's slots, the strip days and a default slot chosen by defaultTimeSlot.
            if (partTicket.getDetails().getIs_reservation() == 1) {
                model.setReservation(1);
                ArrayList<Calendar> partCalendars = model.prepareCalendars(id, booking, false, Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), totalSelectedTickets);
                model.setCalendars(partCalendars);
                // With no dates the part has no calendar and no slot, and addToCart refuses while
                // any reservation part lacks a slot.
                if (partCalendars != null && !partCalendars.isEmpty()) {
                    model.setSelectedCalendar(partCalendars.get(0));
                    model.setSlots(model.filterTimeSlotListOnDate(partCalendars.get(0).getTime()));
                    model.setOnScreenDateModelListing(model.prepareDateList(partCalendars, id));
                    if (model.getSlots() != null && !model.getSlots().isEmpty()) {
                        model.setSelectedSlot(model.defaultTimeSlot(model.getSlots(), model.getSelectedCalendar(), totalSelectedTickets, false, new TimeSlot(), model));
                    }
                }
            } else {
                model.setReservation(0);
            }
            combiTicketsModels.add(model);
        }
        // Every cluster id was skipped, so the list stays hidden and no adapter is built.
        if (combiTicketsModels.isEmpty()) {
            binding.rvCombiTickets.setVisibility(View.GONE);
            return;
        }
        combiTicketAdapter = new CombiTicketAdapter();
        binding.rvCombiTickets.setAdapter(combiTicketAdapter);
        binding.rvCombiTickets.setVisibility(View.VISIBLE);
    }

    /** A part's date or slot changed: the limits and counts start again. */
    private void onCombiPartChanged() {
        if (ticketTimeSlotListAdapter != null) {
            // The main slot's limits are taken again, now with the changed part's slot in the
            // minimum.
            setMaxCapacity(ticketTimeSlotListAdapter.getSelectedTimeSlot());
        } else if (!isReservation()) {
            setMaxCapacity(null);
        }
        // resetTicketTypes clears counts chosen against the part's old date or slot.
        resetTicketTypes();
    }

    /** The combi ticket's parts: title, and for reservation parts a date strip and the day's slots. */
    private class CombiTicketAdapter extends RecyclerView.Adapter<CombiTicketAdapter.ViewHolder> implements DateSelectedCallback {

        @Override
        public void onDateSelected(Calendar calendar, int mainPosition) {
            // A new part date takes a default slot on that day, or none when the day has no slots.
            // The row is then redrawn and the main limits start again.
            CombiTicketsModel model = combiTicketsModels.get(mainPosition);
            model.setSelectedCalendar(calendar);
            model.setSlots(model.filterTimeSlotListOnDate(calendar.getTime()));
            if (model.getSlots() != null && !model.getSlots().isEmpty()) {
                model.setSelectedSlot(model.defaultTimeSlot(model.getSlots(), calendar, totalSelectedTickets, false, new TimeSlot(), model));
            } else {
                model.setSelectedSlot(null);
            }
            notifyItemChanged(mainPosition);
            onCombiPartChanged();
        }

        @Override
        public void onSlotSelected(TimeSlot slot, int mainPosition) {
            // The slot picked by the cashier replaces the part's slot, and the row and limits are
            // redone.
            combiTicketsModels.get(mainPosition).setSelectedSlot(slot);
            notifyItemChanged(mainPosition);
            onCombiPartChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_details_combi_tickets, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CombiTicketsModel model = combiTicketsModels.get(position);
            Ticket partTicket = TicketManager.getTicketMap().get(model.getTicketID());
            String title = partTicket != null && partTicket.getDetails() != null
                    ? TranslationManager.getDefaultTicketKeyTranslation(partTicket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, partTicket.getDetails().getTitle())
                    : "";
            // Shows "#<part id> - <title>"; the title is empty when the part is not in the map.
            holder.ticketTitle.setText("#" + model.getTicketID() + " - " + title);
            holder.tvOtherDate.setVisibility(View.GONE);

            // Only reservation parts with bookable dates get a date and slot picker.
            boolean hasDates = model.getReservation() == 1 && model.getCalendars() != null && !model.getCalendars().isEmpty();
            if (hasDates) {
                holder.llDatePicker.setVisibility(View.VISIBLE);
                holder.tvNoDate.setVisibility(View.GONE);
                // A new date adapter is built on each bind and given the row position, so picks
                // come back to onDateSelected with mainPosition.
                TicketCombiDateListAdapter dateAdapter = new TicketCombiDateListAdapter(position, model.getOnScreenDateModelListing(), getActivity(), this);
                holder.rvDateList.setAdapter(dateAdapter);
                if (model.getSelectedCalendar() != null) {
                    dateAdapter.setSelectedDate(model.getSelectedCalendar(), holder.dateLayoutManager);
                }
                if (model.getSlots() != null && !model.getSlots().isEmpty() && model.getSelectedCalendar() != null) {
                    TicketTimeSlotCombiTicketListAdapter slotAdapter = new TicketTimeSlotCombiTicketListAdapter(position, model.getSlots(), getActivity(), model.getSelectedCalendar(), totalSelectedTickets, this, model);
                    holder.rvTimeSlots.setAdapter(slotAdapter);
                    // The part's slot is found in the day's list by its text form. When none
                    // matches, the no-slot text shows.
                    int selected = model.getSelectedSlot() != null ? indexOfSlot(model.getSlots(), model.getSelectedSlot()) : -1;
                    if (selected >= 0) {
                        slotAdapter.setSelection(selected);
                        holder.tvNoTimeSlot.setVisibility(View.GONE);
                        holder.rvTimeSlots.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvNoTimeSlot.setVisibility(View.VISIBLE);
                        holder.rvTimeSlots.setVisibility(View.GONE);
                    }
                } else {
                    holder.rvTimeSlots.setAdapter(null);
                    holder.tvNoTimeSlot.setVisibility(View.VISIBLE);
                    holder.rvTimeSlots.setVisibility(View.GONE);
                }
            } else {
                holder.llDatePicker.setVisibility(View.GONE);
                holder.rvDateList.setAdapter(null);
                holder.rvTimeSlots.setAdapter(null);
                holder.tvNoDate.setVisibility(model.getReservation() == 1 ? View.VISIBLE : View.GONE);
                holder.tvNoTimeSlot.setVisibility(View.GONE);
                holder.rvTimeSlots.setVisibility(View.GONE);
            }

            // The collapsed row shows the part's chosen date and slot as text; the expanded row
            // hides them in favour of the pickers.
            TimeSlot selectedSlot = model.getSelectedSlot();
            if (model.getReservation() != 1) {
                holder.ticketDate.setVisibility(View.GONE);
                holder.ticketTimeSlot.setVisibility(View.GONE);
            } else if (selectedSlot != null && model.getSelectedCalendar() != null) {
                holder.ticketDate.setVisibility(model.getExpanded() ? View.GONE : View.VISIBLE);
                holder.ticketTimeSlot.setVisibility(model.getExpanded() ? View.GONE : View.VISIBLE);
                holder.ticketDate.setText(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(model.getSelectedCalendar().getTime()));
                holder.ticketTimeSlot.setText(selectedSlot.toString());
            } else {
                holder.ticketTimeSlot.setVisibility(View.GONE);
                holder.ticketDate.setVisibility(model.getExpanded() ? View.GONE : View.VISIBLE);
                // The text says there is no slot when the part has dates, and no date otherwise.
                holder.ticketDate.setText(hasDates ? getString(R.string.ticket_detail_no_available_time_slot) : getString(R.string.ticket_details_nodateavailable));
            }
            holder.llTicketTimeSlot.setVisibility(model.getExpanded() ? View.VISIBLE : View.GONE);
            // The arrow shows only when the row can expand, which is the same condition as the
            // click handler below.
            holder.ivArrow.setVisibility(hasDates ? View.VISIBLE : View.GONE);
            holder.ivArrow.setImageResource(model.getExpanded() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reservation parts with dates expand; clicks on other rows do nothing.
                    if (model.getReservation() == 1 && model.getCalendars() != null && !model.getCalendars().isEmpty()) {
                        model.setExpanded(!model.getExpanded());
                        notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return combiTicketsModels.size();
        }

        /**
         * Each row owns its own layout managers, because a RecyclerView cannot share one with
         * another list.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final LinearLayout llTicketTimeSlot;
            final LinearLayout llDatePicker;
            final ImageView ivArrow;
            final TextView ticketTitle;
            final TextView ticketDate;
            final TextView ticketTimeSlot;
            final TextView tvNoDate;
            final TextView tvNoTimeSlot;
            final TextView tvOtherDate;
            final RecyclerView rvDateList;
            final RecyclerView rvTimeSlots;
            final LinearLayoutManager dateLayoutManager;

            ViewHolder(View view) {
                super(view);
                llTicketTimeSlot = view.findViewById(R.id.llTicketTimeSlot);
                llDatePicker = view.findViewById(R.id.llDatePicker);
                ivArrow = view.findViewById(R.id.ivArrow);
                ticketTitle = view.findViewById(R.id.ticketTitle);
                ticketDate = view.findViewById(R.id.ticketDate);
                ticketTimeSlot = view.findViewById(R.id.ticketTimeSlot);
                tvNoDate = view.findViewById(R.id.tvNoDate);
                tvNoTimeSlot = view.findViewById(R.id.tvNoTimeSlot);
                tvOtherDate = view.findViewById(R.id.tvOtherDate);
                rvDateList = view.findViewById(R.id.rvDateList);
                rvTimeSlots = view.findViewById(R.id.rvTimeSlots);
                // Kept so that onBindViewHolder can pass it to the date adapter's setSelectedDate.
                dateLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                rvDateList.setLayoutManager(dateLayoutManager);
                rvTimeSlots.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }

    /**
     * Returns the first slot whose text equals the given slot's, ignoring case, or −1 when none
     * does.
     */
    private static int indexOfSlot(List<TimeSlot> daySlots, TimeSlot slot) {
        for (int i = 0; i < daySlots.size(); i++) {
            if (daySlots.get(i).toString().equalsIgnoreCase(slot.toString())) {
                return i;
            }
        }
        return -1;
    }

    // endregion

    // region price and extras

    /** Moves an amount of the total from old to newPrice and shows the total. */
    public void addTotalPrice(double old, double newPrice) {
        // Changes the total by difference. With a total of 10, moving one line from 4 to 6 gives
        // 12, and addTotalPrice(x, 0) removes x.
        totalPrice = totalPrice - old + newPrice;
        if (binding != null) {
            binding.totalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
        }
    }

    /** Shows the add button and the total while tickets are chosen. */
    public void toggleFabButton(int visibility) {
        // May be called before the view exists or after it is gone, so a missing binding is
        // ignored.
        if (binding == null) {
            return;
        }
        binding.addToCart.setVisibility(visibility);
        binding.llBookingPriceLabel.setVisibility(visibility);
    }

    /**
     * Per-ticket extra options show once tickets are chosen; with no tickets their counts (and
     * their price in the total) are cleared.
     */
    public void setPerTicketExtraOptions() {
        ArrayList<Ticket.TicketExtraOptions> perTicket = booking.getPer_ticket_extra_options();
        // A ticket without per-ticket extras never shows the extras section.
        if (perTicket == null || perTicket.isEmpty()) {
            binding.llExtrOption.setVisibility(View.GONE);
            return;
        }
        // With no tickets chosen, the extras chosen earlier are cleared and their price removed.
        // For example, 2 × 3.50 takes 7 off the total.
        if (totalSelectedTickets == 0) {
            double priceToRemove = 0;
            for (Ticket.TicketExtraOptions group : perTicket) {
                for (Ticket.TicketExtraOptions.ExtraOptions option : group.getOptions()) {
                    priceToRemove += option.getCount() * option.getPrice();
                    option.setCount(0);
                }
            }
            addTotalPrice(priceToRemove, 0);
            binding.llExtrOption.setVisibility(View.GONE);
            return;
        }
        binding.llExtrOption.setVisibility(View.VISIBLE);
        // The adapter is given the current ticket count, which it needs to offer one choice per
        // ticket.
        binding.extraOptionList.setAdapter(new PerAgeOrPerTicketAdapter(perTicket, getActivity(), booking, totalSelectedTickets, true, rootView, this));
    }

    /**
     * Mandatory per-ticket extra option groups need one choice per ticket (single) or every option
     * once per ticket (multiple select); a group breaking that is marked and the booking refused.
     */
    private boolean checkExtraOptions() {
        boolean valid = true;
        for (Ticket.TicketExtraOptions group : booking.getPer_ticket_extra_options()) {
            // Errors from an earlier check are cleared first, so a corrected group loses its mark.
            group.setERROR(0);
            // Optional groups are never checked.
            if (group.getOptional() != Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
                continue;
            }
            long chosen = 0;
            for (Ticket.TicketExtraOptions.ExtraOptions option : group.getOptions()) {
                chosen += option.getCount();
            }
            if (group.getSingle() == Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                // Multiple select: every option once per ticket. For example, 3 tickets and 2
                // options need 6 choices in total.
                if (chosen != group.getOptions().size() * totalSelectedTickets) {
                    group.setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                    valid = false;
                }
            } else if (chosen != totalSelectedTickets) {
                group.setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                valid = false;
            }
        }
        // The list is redrawn so the rows show the marks just set.
        if (!valid && binding.extraOptionList.getAdapter() != null) {
            binding.extraOptionList.getAdapter().notifyDataSetChanged();
        }
        return valid;
    }

    // endregion

    // region adding to the cart

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addToCart) {
            addToCart();
        } else if (id == R.id.favorite) {
            toggleFavorite();
        } else if (id == R.id.ticketLocation) {
            // The geo URI both centres the map and marks the point, using the same coordinates.
            Uri location = Uri.parse("geo:" + ticket.getDetails().getLatitude() + "," + ticket.getDetails().getLongitude()
                    + "?q=" + ticket.getDetails().getLatitude() + "," + ticket.getDetails().getLongitude());
            Intent intent = new Intent(Intent.ACTION_VIEW, location);
            // With no app able to open a geo URI, nothing happens.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    private TimeSlot selectedSlot() {
        // The adapter's selection counts only while the no-slot text is hidden. After
        // showNoTimeSlot, a leftover selection is not used.
        return ticketTimeSlotListAdapter != null && tvNoTimeSlot.getVisibility() != View.VISIBLE
                ? ticketTimeSlotListAdapter.getSelectedTimeSlot() : null;
    }

    private boolean isAnyReservationPart() {
        for (CombiTicketsModel part : combiTicketsModels) {
            if (part.getReservation() == 1) {
                return true;
            }
        }
        return false;
    }

    private void addToCart() {
        // The checks run in order, from no tickets, to slot, to combi parts, to extras. The first
        // failure shows its message and stops.
        if (totalSelectedTickets == 0) {
            Snackbar.make(rootView, getString(R.string.cart_edit_item_warning_atleast_one), Snackbar.LENGTH_SHORT).show();
            return;
        }
        TimeSlot slot = selectedSlot();
        if (isReservation()) {
            if (slot == null || myCalendar == null) {
                Snackbar.make(rootView, getString(R.string.ticket_details_no_available_time_slot), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The screen may have been open a while, so a slot on today is checked again for
            // having ended.
            if (LocaleUtil.isSameDay(myCalendar, Calendar.getInstance()) && !isSlotStillOpen(slot)) {
                Snackbar.make(rootView, getString(R.string.ticket_details_no_available_time_slot), Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        // Every reservation part of a combi ticket needs a slot.
        for (CombiTicketsModel part : combiTicketsModels) {
            if (part.getReservation() == 1 && part.getSelectedSlot() == null) {
                Snackbar.make(rootView, getString(R.string.sub_tickets_capacity_alert), Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        if (!checkExtraOptions()) {
            Snackbar.make(rootView, getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets), Snackbar.LENGTH_SHORT).show();
            return;
        }

        boolean online = NetworkUtil.getConnectivityStatusString(getActivity());
        // Connectivity is read again here. The branches below and addBookingToCart rely on this
        // value, not the one stored when the screen opened.
        booking.setBookingNetworkStatusOnline(online);
        if (isReservation()) {
            // The slot is stored on the booking in several forms, as text, object and type, before
            // any branch, so each server call and the cart see it.
            booking.setSelectedDate(selectedDateKey());
            booking.setSelectedTimeSlot(slot.toString());
            booking.setLastTimeSlotSelected(slot);
            booking.setStrbookingTicketTimeSlotType(slot.getType());
            booking.getBookingType().setTimeSlot(slot);
        }
        if (!combiTicketsModels.isEmpty()) {
            booking.setCombiTicketsModels(combiTicketsModels);
        }

        // Branch order decides the path. Third-party wins over pass tickets, which win over
        // capacity blocking, and only the final branch adds straight to the cart.
        if (isThirdParty()) {
            if (!online) {
                Snackbar.make(rootView, getString(R.string.online_alert), Snackbar.LENGTH_LONG).show();
                return;
            }
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_reserving_tickets));
            // For a "specific" slot the end time is sent, for other slot types the start time.
            // Without a slot the value is empty.
            String slotEnd = slot == null ? "" : ("specific".equalsIgnoreCase(slot.getType()) ? slot.getTo_time() : slot.getFrom_time());
            new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).requestReservedThirdPartyTickets(
                    slot, ticket, isReservation() ? selectedDateKey() : "", progressBarDialog, this, booking, slotEnd, slot == null ? "" : slot.toString());
        } else if (checkPurchasedBarcodeOrQrCode()) {
            if (!online) {
                Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG).show();
                return;
            }
            // On this path the API handler gets the host callback, the slot list and the slot's
            // index (at least 0), and this class does not call addBookingToCart.
            new ApiHandler(getActivity()).provideBarCodeApi().requestBarCode(slot, barcodeRequest(), progressBarDialog, rootView, ticket, booking,
                    isReservation() ? selectedDateKey() : "", slot == null ? "" : slot.toString(), slots, mCallback,
                    slot == null ? 0 : Math.max(0, ticketTimeSlotListAdapter.getSelectedPos()),
                    combiTicketsModels.isEmpty() ? null : combiTicketsModels, isAnyReservationPart());
        } else if (isReservation() && online && ticket.getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY) {
            reserveCapacity(slot);
        } else {
            addBookingToCart();
        }
    }

    /** The pass numbers to reserve: a count per ticket type (category) for the product. */
    private JSONObject barcodeRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("product_id", String.valueOf(ticket.getTicket_id()));
            request.put("machine_id", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            request.put("museum_id", String.valueOf(ticket.getDetails().getMuseum_id()));
            JSONObject items = new JSONObject();
            for (Booking.BookingType.BookingDetails details : booking.getBookingType().getBookingDetails()) {
                if (details.getCount() > 0) {
                    JSONObject item = new JSONObject();
                    // Only types with a count are sent, keyed by tps_id. For example, a type with
                    // tps_id 7 and count 2 becomes "7": {"category": …, "count": 2}.
                    item.put("category", Ticket.getTicketTypeTextForServer(details.getTicketType(), details.getTicket_type_label()).toLowerCase());
                    item.put("count", details.getCount());
                    items.put(String.valueOf(details.getTps_id()), item);
                }
            }
            request.put("items", items);
            // The release lists are sent empty, so no passes are released by this request.
            request.put("release_passes", new org.json.JSONArray());
            request.put("release_combi_passes", new org.json.JSONArray());
            request.put("release_blocked_passes", false);
            request.put("barcode_type", ticket.getDetails().getPass_type());
        } catch (JSONException e) {
            // On a JSONException the request is returned as far as it was built.
            e.printStackTrace();
        }
        return request;
    }

    /** Blocks the booking's places in the slot on the server before it goes into the cart. */
    private void reserveCapacity(TimeSlot slot) {
        ReserveCapacityRequestModel request = new ReserveCapacityRequestModel();
        request.setChannel_type(CHANNEL_TYPE);
        request.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        request.setIs_fresh_request(VenueApp.is_fresh_request);
        ReserveCapacityRequestModel.BookingDetailsModel block = new ReserveCapacityRequestModel.BookingDetailsModel();
        // The booking's own unique id identifies the block, and the selected date comes from what
        // addToCart already set.
        block.setBooking_id(booking.getBooking_Unique_id());
        block.setTicket_id(ticket.getTicket_id());
        block.setMuseum_id(String.valueOf(ticket.getDetails().getMuseum_id()));
        block.setSelected_date(booking.getSelectedDate());
        block.setFrom_time(slot.getFrom_time());
        block.setTo_time(slot.getTo_time());
        block.setSlot_type(slot.getType());
        // The quantity counts pax and per-type capacity, matching how CartCount counts places.
        block.setQuantity(booking.getTotalQuantityWithPaxAndCapacity());
        block.setOwn_capacity_id(ticket.getDetails().getOwn_capacity_id());
        block.setShared_capacity_id(ticket.getDetails().getShared_capacity_id());
        block.setTotal_capacity(slot.getTotal_capacity());
        ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> blocks = new ArrayList<>();
        blocks.add(block);
        request.setBlock(blocks);

        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_reserving_tickets));
        try {
            new ApiHandler(getActivity()).provideReserveCapacityApi().reserveCapacityApi(progressBarDialog, new JSONObject(new Gson().toJson(request)), new ReserveApiCallBack() {
                @Override
                public void onResponse(JSONObject object) {
                    // The booking is marked reserved before it goes into the cart. On error
                    // nothing is added and the form stays as it is.
                    booking.reserve();
                    addBookingToCart();
                }

                @Override
                public void onError() {
                    // the API showed why; the booking stays on screen
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the booking into the cart: counts and extras go onto a cart booking of the same ticket
     * (same date, slot and combi dates for reservations), otherwise the booking is added. Places
     * taken while offline count against the slot here.
     */
    private void addBookingToCart() {
        Booking target = null;
        for (Booking inCart : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            // Third-party cart entries are never merged into, so each keeps its own server
            // reservation.
            if (inCart.getTicket() == null || !ticket.getTicket_id().equals(inCart.getTicket().getTicket_id())
                    || inCart.getTicket().getDetails().getThird_party_ticket() == 1) {
                continue;
            }
            // A non-reservation booking matches on any date and slot. A reservation booking must
            // have the same date key and slot text.
            boolean sameSlot = !isReservation()
                    || (booking.getSelectedDate().equals(inCart.getSelectedDate()) && booking.getSelectedTimeSlot().equalsIgnoreCase(inCart.getSelectedTimeSlot()));
            // The combi part dates must match as well, and the number of type rows must be equal,
            // because the rows are paired by position below.
            if (sameSlot && inCart.checkCombiTicketDateMatchedWithOldBookings(inCart, combiTicketsModels)
                    && inCart.getBookingType().getBookingDetails().size() == booking.getBookingType().getBookingDetails().size()) {
                target = inCart;
                break;
            }
        }
        if (target != null) {
            // Counts are added row by row. For example, 2 adults in the cart plus 3 chosen now
            // gives 5 adults on the cart entry.
            for (int i = 0; i < target.getBookingType().getBookingDetails().size(); i++) {
                Booking.BookingType.BookingDetails from = booking.getBookingType().getBookingDetails().get(i);
                Booking.BookingType.BookingDetails to = target.getBookingType().getBookingDetails().get(i);
                to.addCount(from.getCount());
                addExtraCounts(from.getExtra_options(), to.getExtra_options());
            }
            addExtraCounts(booking.getPer_ticket_extra_options(), target.getPer_ticket_extra_options());
            TicketManager.getShoppingCart().updateShoppingCartItem(target);
        } else {
            TicketManager.getShoppingCart().addShoppingCartItem(booking);
        }
        // An offline reservation's places are added to the slot's offline bookings, so the next
        // setMaxCapacity on this slot subtracts them.
        if (isReservation() && !booking.isBookingNetworkStatusOnline() && ticketTimeSlotListAdapter != null) {
            TimeSlot slot = ticketTimeSlotListAdapter.getSelectedTimeSlot();
            slot.setOffline_bookings(slot.getOffline_bookings() + booking.getTotalQuantityWithPaxAndCapacity());
        }
        // Runs on both paths, with the booking's online state passed to TicketManager for tickets
        // that share capacity.
        TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
        Bundle bundle = new Bundle();
        bundle.putSerializable("booking", booking);
        VenueApp.getmFirebaseAnalytics().logEvent("add_to_cart", bundle);
        // The host gets the cart entry that holds the tickets: the merged older booking, or this
        // one.
        mCallback.onProductAddedToShoppingCart(target != null ? target : booking, true);
    }

    /** Adds the chosen extra option counts of one list onto the matching options of another. */
    private static void addExtraCounts(List<Ticket.TicketExtraOptions> from, List<Ticket.TicketExtraOptions> to) {
        if (from == null || to == null) {
            return;
        }
        // Options are paired by position up to the shorter list. For example, 1 chosen now plus 2
        // in the cart leaves 3.
        for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
            List<Ticket.TicketExtraOptions.ExtraOptions> fromOptions = from.get(i).getOptions();
            List<Ticket.TicketExtraOptions.ExtraOptions> toOptions = to.get(i).getOptions();
            for (int j = 0; j < Math.min(fromOptions.size(), toOptions.size()); j++) {
                toOptions.get(j).setCount(toOptions.get(j).getCount() + fromOptions.get(j).getCount());
            }
        }
    }

    // endregion

    // region server replies (third-party slots and reservations)

    @Override
    public void onSuccessTimeSlots(JSONObject response) {
        SlotsPerDate day = new Gson().fromJson(response.toString(), SlotsPerDate.class);
        if (day != null && day.getTimeslots() != null) {
            // A reply without a date is filed under the date that was asked for.
            if (day.getDate() == null) {
                day.setDate(selectedDateKey());
            }
            List<SlotsPerDate> days = ticket.getTime_slots_all_days();
            if (days == null) {
                days = new ArrayList<>();
                ticket.setTime_slots_all_days(days);
            }
            // Runs backwards so that removing an entry does not skip the one after it. Every older
            // entry for the date is replaced by the new reply.
            for (int i = days.size() - 1; i >= 0; i--) {
                if (day.getDate().equalsIgnoreCase(days.get(i).getDate())) {
                    days.remove(i);
                }
            }
            days.add(day);
            // The slots are copied into a new list for the adapter; the stored day keeps the
            // reply's own list.
            slots = new ArrayList<>(day.getTimeslots());
        } else {
            slots = new ArrayList<>();
        }
        initTimeSlotAdapter();
    }

    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {
        // On any error the date shows no slots and the limits drop to zero.
        slots = new ArrayList<>();
        showNoTimeSlot();
        Snackbar.make(rootView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorTimeSlots(String errorCode) {
        slots = new ArrayList<>();
        showNoTimeSlot();
        // The error code itself is shown as the message; a null code falls back to the generic
        // server error.
        Snackbar.make(rootView, errorCode != null ? errorCode : getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onReserveTickets(JSONObject response, Booking mBooking, RecyclerView.ViewHolder holder, View view) {
        try {
            // Without a booking_id in the reply, the reservation is not put into the cart.
            booking.setBooking_id(response.getString("booking_id"));
        } catch (JSONException e) {
            Snackbar.make(rootView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        ThirdPartyReserveModel reserveModel = new Gson().fromJson(response.toString(), ThirdPartyReserveModel.class);
        if (reserveModel != null && reserveModel.getOrderId() != null) {
            booking.setThirdPartyReserveOrderId(reserveModel.getOrderId());
        }
        if (reserveModel != null && reserveModel.getPrice() != null) {
            booking.setThirdPartyReservePrices(reserveModel.getPrice());
        }
        // A third-party booking is always added as a new cart entry, in line with addBookingToCart
        // never merging into third-party entries.
        TicketManager.getShoppingCart().addShoppingCartItem(booking);
        Bundle bundle = new Bundle();
        bundle.putSerializable("booking", booking);
        VenueApp.getmFirebaseAnalytics().logEvent("add_to_cart", bundle);
        mCallback.onProductAddedToShoppingCart(booking, true);
    }

    @Override
    public void onReserveError(JSONObject response, VolleyError error, Booking mBooking, RecyclerView.ViewHolder holder, View view) {
        String message = getString(R.string.server_error);
        // The message is taken from errorMessage if present, then from message, then the generic
        // server error.
        if (response != null && response.has("errorMessage")) {
            message = response.optString("errorMessage", message);
        } else if (response != null && response.has("message")) {
            message = response.optString("message", message);
        }
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelTicketReservation(JSONObject response, Booking mBooking, RecyclerView.ViewHolder holder, View view) {
        // nothing is cancelled from the detail screen
    }

    @Override
    public void onCancelTicketError(JSONObject response, VolleyError error, Booking mBooking, RecyclerView.ViewHolder holder, View view) {
        // nothing is cancelled from the detail screen
    }

    // endregion

    // region ticket events

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId) {
        // Only a reservation ticket that is not third-party and has a chosen date reacts. A
        // third-party ticket's slots come from its own server request.
        if (ticket == null || !ticket.getTicket_id().equals(ticketId) || !isReservation() || isThirdParty() || myCalendar == null) {
            return;
        }
        // The slots' bookings changed: the shown slot keeps its place, its capacity is read again.
        calculateDays();
        // The same date's slots are taken again from the updated ticket.
        slots = filterTimeSlotListOnDate(myCalendar.getTime());
        if (ticketTimeSlotListAdapter != null && !slots.isEmpty()) {
            ticketTimeSlotListAdapter.resetSlots(slots);
            setMaxCapacity(ticketTimeSlotListAdapter.getSelectedTimeSlot());
            showAvailableTickets(ticketTimeSlotListAdapter.getSelectedTimeSlot());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no adapter or no slots left, the strip is rebuilt and the default slot is
            // chosen afresh.
            initTimeSlotAdapter();
        }
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
        if (ticket != null && binding != null && details != null && ticket.getTicket_id().equals(details.getTicket_id())) {
            // Only the title, venue and location button are redrawn. Counts, slots and limits stay
            // as they are.
            setTicketTexts();
        }
    }

    @Override
    public void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributered, Ticket translated) {
        // Only a translation into the default language changes the texts this screen shows.
        if (ticket != null && binding != null && TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(selectedLanguageCode)) {
            setTicketTexts();
        }
    }

    @Override
    public void onTicketChanged(Ticket changed) {
        // the detail shows the ticket it was opened with
    }

    @Override
    public void onCategoryChanged(TicketCategory category) {
        // the detail shows no categories
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets tickets) {
        // the detail shows no cluster lists
    }

    @Override
    public void onAllTicketLoaded() {
        // the detail's ticket is already loaded
    }

    @Override
    public void onTranslatedCategory(String language, long categoryId, TicketCategory category) {
        // the detail shows no categories
    }

    // endregion
}
