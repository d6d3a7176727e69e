/*
 * Shows a full-screen dialog for moving an existing booking to another date and time slot.
 * reservationDialog builds the window and passes the supplied per-date slot lists to
 * setTicketDateAndCalculateDays. That method keeps the dates that can still be booked, in two
 * parallel lists of calendar days and their slots. initCalendarView limits the calendar to those
 * days, and initTimeSlotAdapter fills a spinner whose entries are enabled by remaining capacity
 * against the booking's seat count and by the current time. For third-party tickets, picking a day
 * requests live slots, and onSuccessTimeSlots feeds the reply back through the same path; the
 * update button sends the chosen date and slot to the booking API.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.FetchTicketDetails;
import com.pos.mpos.bookingoverview.UpdateTimeSlot;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ApiResponseListener so it can receive live slot replies for third-party tickets.
 * reservationDialog must be called after construction, because every other method uses the dialog,
 * model and order details it sets.
 */
public class EditReservationDialog implements View.OnClickListener, ApiResponseListener {
    private Context context;
    private Dialog dialog;
    private MaterialCalendarView calendarView;
    private ImageView ivClose, ivDownArrowShift;
    private Button updateButton;
    private Spinner spTimeSlop;
    private TextView tvNoTimeSlot;
    private ArrayAdapter timeSlotArrayAdapter;
    private BookingOverviewDetailModel.OrderDetails orderDetails;
    private LinearLayout llSpinner;
    BookingOverviewDetailModel bookingOverviewDetailModel;
    /**
     * Holds the day whose slots the spinner currently shows; the adapter compares it with the
     * current time to decide whether the time-of-day rule applies.
     */
    private Calendar myCalendar;
    /**
     * calendars and slotsPerDates are filled in lockstep, so index i of one always describes the
     * same date as index i of the other; setTimeSlotAdapter depends on this pairing.
     */
    private ArrayList<CalendarDay> calendars;
    private ArrayList<SlotsPerDate> slotsPerDates;
    private UpdateTimeSlot updateTimeSlot;
    boolean isTicketThirdParty = false;
    private boolean isAnyDateAvailable = false;
    /**
     * selectedTimeSlot holds the chosen slot as from-time and to-time joined by a hyphen, or is
     * empty when nothing bookable is chosen; the update button refuses to send while it is empty.
     */
    private String selectedTimeSlot = "", selectedTimeSlotType = "";
    /**
     * The parameters of setTimeSlotAdapter and initTimeSlotAdapter share this name and shadow it,
     * so those methods read their argument rather than this field.
     */
    private boolean SET_SELECTED_TIME_SLOT = false;

    /**
     * Returns null until reservationDialog has run.
     */
    public Dialog getReserveDialog() {
        return this.dialog;
    }

    public EditReservationDialog(Context context) {
        this.context = context;
    }

    /**
     * Only an isThirdParty of exactly 1 marks the ticket as third party; any other value takes the
     * local-slot path. The dialog cannot be cancelled by touch, and Back is consumed so that
     * listeners are cleared before dismissal.
     */
    public void reservationDialog(List<SlotsPerDate> slotsPerDates, BookingOverviewDetailModel bookingOverviewDetailModel, long isThirdParty, UpdateTimeSlot updateTimeSlot) {

        if (isThirdParty == 1) {
            isTicketThirdParty = true;
        } else {
            isTicketThirdParty = false;
        }

        this.bookingOverviewDetailModel = bookingOverviewDetailModel;
        long ticketId = bookingOverviewDetailModel.getOrder_details().getTicket_id();
        orderDetails = bookingOverviewDetailModel.getOrder_details();
        this.updateTimeSlot = updateTimeSlot;

        // A translucent, title-less theme lets the layout cover the screen, while FLAG_DIM_BEHIND
        // with a dim amount of 0.60 darkens the screen behind it.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.booking_overview_edit_reservation_dialog);
        dialog.getWindow().getAttributes().dimAmount = 0.60f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        initViews();

        // Runs before show, so the calendar and spinner are already filled, or the dialog already
        // dismissed, by the time it would appear.
        setTicketDateAndCalculateDays(ticketId, orderDetails.getSelected_date(), orderDetails.getFrom_time(), orderDetails.getTo_time(), slotsPerDates);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FetchTicketDetails.clearListeners();
                    EditReservationDialog.this.dialog.dismiss();
                }
                // Returning true for every key code consumes all key events, not only Back.
                return true;
            }
        });
        dialog.show();

    }

    private void initViews() {
        ivDownArrowShift = dialog.findViewById(R.id.ivDownArrowShift);
        llSpinner = dialog.findViewById(R.id.llSpinner);
        ivClose = dialog.findViewById(com.citysightseeing.mpos.R.id.ivClose);
        spTimeSlop = dialog.findViewById(R.id.spTimeSlop);
        ivClose.setOnClickListener(this);
        tvNoTimeSlot = dialog.findViewById(R.id.tvNoTimeSlot);
        updateButton = dialog.findViewById(R.id.updateButton);
        updateButton.setOnClickListener(this);
        ivDownArrowShift.setOnClickListener(this);
    }

    /**
     * Decides whether a date falls inside a seasonal window of any booked ticket; the dialog calls
     * it only when seasonal dates are switched on.
     */
    private boolean checkWeatherInDateRange(Date selectedDate) {
        boolean isDateInRange = false;
        boolean firstTime = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
        calendar.setTime(selectedDate);

        // Stops at the first ticket whose start/end range, with its day rule from getDay, contains
        // the date; time of day is cleared first so only the calendar day counts.
        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {
            String startDate = bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getStart_date();
            String endDate = bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getEnd_date();
            if (startDate != null && !startDate.isEmpty() && (endDate != null && !endDate.isEmpty())) {
                Date StartDate = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(startDate, false);
                Date EndDate = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(endDate, false);
                firstTime = true;
                if (LocaleUtil.dateIsInBetweenRange(StartDate, EndDate, LocaleUtil.setTimeToO(calendar.getTime()), bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getDay())) {
                    isDateInRange = true;
                    break;
                }
            }
        }
        // If no ticket has both a start and an end date, there is no window to respect and every
        // date passes; only when some window exists can the result be false.
        if (firstTime) {
            return isDateInRange;
        } else {
            return true;
        }
    }

    /**
     * Rebuilds the allowed dates from scratch on each call; the ticketId, fromTime and toTime
     * arguments are not read here, and only selectedDate is passed on to the calendar.
     */
    public void setTicketDateAndCalculateDays(long ticketId, String selectedDate, String fromTime, String toTime, List<SlotsPerDate> slotsPerDates) {
        calendars = new ArrayList<>();
        this.slotsPerDates = new ArrayList<>();
        isAnyDateAvailable = false;
        if (slotsPerDates != null && slotsPerDates != null && slotsPerDates.size() > 0) {
            for (int date = 0; date < slotsPerDates.size(); date++) {
                String dateString = slotsPerDates.get(date).getDate();

                try {
                    Date slotDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(dateString);
                    Calendar selectedCalendar = Calendar.getInstance();
                    boolean withInRangeDate = true;
                    boolean allowDate = false;
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    // Formatting the current time and parsing it back gives today in the same
                    // format and distributor time zone as slotDate, so the before check compares
                    // like with like.
                    String currentDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
                    Date today = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(currentDate);
                    if (VenueApp.IS_WITH_SEASONAL_DATES)
                        withInRangeDate = checkWeatherInDateRange(slotDate);
                    // When past booking is allowed, earlier dates are kept; otherwise a date
                    // before today is dropped, while today itself is kept.
                    if (UserManager.allowPastBooking()) {
                        allowDate = true;
                    } else {
                        allowDate = !slotDate.before(today);
                    }
                    // A date is kept only if it has at least one slot, passes the past-date rule
                    // and passes the seasonal check; calendars and this.slotsPerDates gain one
                    // entry each, keeping their indices aligned.
                    if (slotsPerDates.get(date).getTimeslots().size() > 0 && allowDate && withInRangeDate) {
                        selectedCalendar.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
                        selectedCalendar.setTime(slotDate);
                        CalendarDay calendarDay = CalendarDay.from(selectedCalendar);
                        calendars.add(calendarDay);
                        this.slotsPerDates.add(slotsPerDates.get(date));
                        isAnyDateAvailable = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // isAnyDateAvailable is reset on every call, so it reflects only the current list.
            // Both branches only build the calendar when at least one date was kept.
            if (isAnyDateAvailable) {
                if (calendars.size() > 0) {
                    initCalendarView(calendars, selectedDate);
                }
            } else {
                if (calendars.size() > 0) {
                    initCalendarView(calendars, selectedDate);
                }
                llSpinner.setVisibility(View.GONE);
                tvNoTimeSlot.setVisibility(View.VISIBLE);
                selectedTimeSlot = "";
                Toast.makeText(context, "No Available Date", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached for a null or empty list; the dialog closes and the FetchTicketDetails
            // listeners are cleared, as on the other closing paths.
            Toast.makeText(context, "Ticket Detail Missing", Toast.LENGTH_SHORT).show();
            FetchTicketDetails.clearListeners();
            dialog.dismiss();
        }

    }

    /**
     * Disables every calendar day not present in the given list, relying on CalendarDay equality
     * for contains.
     */
    private class PrimeDayDisableDecorator implements DayViewDecorator {

        ArrayList<CalendarDay> calendars;

        public PrimeDayDisableDecorator(ArrayList<CalendarDay> calendarDays) {
            calendars = calendarDays;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return !calendars.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {

            view.setDaysDisabled(true);
        }
    }

    public void initCalendarView(ArrayList<CalendarDay> calendars, String selectedDate) {

        calendarView = dialog.findViewById(R.id.calendarView);

        // Third-party tickets get no disabling decorator, because their slots are fetched live for
        // whatever day is picked.
        if (!isTicketThirdParty) {
            PrimeDayDisableDecorator primeDayDisableDecorator = new PrimeDayDisableDecorator(calendars);
            calendarView.addDecorator(primeDayDisableDecorator);
        }

        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_DEFAULTS | MaterialCalendarView.SHOW_OUT_OF_RANGE | MaterialCalendarView.SHOW_OTHER_MONTHS);

        calendarView.setSelectionColor(context.getResources().getColor(R.color.colorPrimaryDark));

        calendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Medium);

        calendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Medium);


        calendarView.setTileSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        (float) 36, context.getResources().getDisplayMetrics()));

        calendarView.setTitleAnimationOrientation(MaterialCalendarView.HORIZONTAL);
        // Reads selectedDate as year-month-day split on hyphens and subtracts one from the month,
        // so a month part of 03 becomes index 2 in the zero-based form this CalendarDay.from call
        // takes.
        CalendarDay currentDate = CalendarDay.from(Integer.parseInt(selectedDate.split("-")[0]), Integer.parseInt(selectedDate.split("-")[1]) - 1, Integer.parseInt(selectedDate.split("-")[2]));
        // If the booking's own date is not bookable, the first kept date is selected instead;
        // callers only get here when at least one date was kept.
        if (!calendars.contains(currentDate))
            currentDate = calendars.get(0);
        calendarView.setCurrentDate(currentDate);
        calendarView.setSelectedDate(currentDate);

        myCalendar = Calendar.getInstance();
        myCalendar.setTime(currentDate.getDate());

        // Bounds come from the first and last kept entries, so they span the earliest and latest
        // dates only when the input list is in date order.
        if (!isTicketThirdParty) {
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.MONDAY)
                    .setMinimumDate(calendars.get(0))
                    .setMaximumDate(calendars.get(calendars.size() - 1))
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        } else {
            // Third-party tickets get no upper bound, and the lower bound is the current moment.
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.MONDAY)
                    .setMinimumDate(Calendar.getInstance().getTime())

                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        }
        // For local tickets a new day just switches the spinner to the cached slots for that day;
        // for third-party tickets it fetches live slots, which come back through
        // onSuccessTimeSlots.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                if (!isTicketThirdParty) {
                    SET_SELECTED_TIME_SLOT = false;
                    setTimeSlotAdapter(date, SET_SELECTED_TIME_SLOT);
                } else {
                    apiCallForLiveSlots(date.getDate());
                }
            }
        });

        // Fills the spinner for the initially selected day right away, choosing the first bookable
        // slot instead of matching the booking's own slot.
        SET_SELECTED_TIME_SLOT = false;
        setTimeSlotAdapter(currentDate, false);
    }

    private void setTimeSlotAdapter(CalendarDay date, boolean SET_SELECTED_TIME_SLOT) {

        // indexOf finds the day in calendars, and the same index gives its slots in slotsPerDates
        // because the two lists are filled together.
        ArrayList<TimeSlot> timeSlots = slotsPerDates.get(calendars.indexOf(date)).getTimeslots();
        myCalendar = Calendar.getInstance();
        // Sets the day the adapter's same-day check compares against, so it must be updated before
        // the adapter is built.
        myCalendar.setTime(date.getDate());

        initTimeSlotAdapter(timeSlots, SET_SELECTED_TIME_SLOT);
    }

    /**
     * Number of seats the booking needs, summed as quantity times capacity over its booked
     * tickets; for example quantities 3 and 1 with capacities 1 and 2 give 3 + 2 = 5.
     */
    private long quantity() {
        long quantity = 0;
        for (int i = 0; i < orderDetails.getBooked_tickets().size(); i++) {
            quantity = quantity + (orderDetails.getBooked_tickets().get(i).getQuantity() * orderDetails.getBooked_tickets().get(i).getCapacity());
        }
        return quantity;
    }

    private void initTimeSlotAdapter(ArrayList<TimeSlot> slots, boolean SET_SELECTED_TIME_SLOT) {
        // Spinner rows come from this adapter; isEnabled decides which rows can be picked in the
        // drop-down, and getDropDownView colours rows by a similar rule.
        timeSlotArrayAdapter = new ArrayAdapter<TimeSlot>(context, R.layout.time_slot_view, slots) {
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                boolean isEnable;
                long totalCapacity = slots.get(position).getTotal_capacity();
                long bookings = slots.get(position).getBookings();
                long blocked = slots.get(position).getBlocked();
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                String to_time = slots.get(position).getTo_time();
                String from_time = slots.get(position).getFrom_time();

                boolean allowToBook;

                if (UserManager.allowPastBooking()) {
                    allowToBook = true;
                } else {

                    // A slot is still bookable today if its end time is not earlier than now: at
                    // 14:30, an end of 14:45 passes because the hours match and 45 >= 30, while
                    // 14:15 fails.
                    if (to_time.contains(":")) {
                        String[] items = to_time.split(":");
                        int hourTotime = Integer.parseInt(items[0].trim());
                        int minTotime = Integer.parseInt(items[1].trim());
                        allowToBook = hourTotime == hour ? minTotime >= min : hourTotime > hour;
                        if (!allowToBook) {
                            // A slot ending at 00:00 runs to midnight, so its start time is
                            // checked instead: at 14:30, a 22:00-00:00 slot passes because 22 >
                            // 14.
                            if (to_time.equalsIgnoreCase("00:00")) {
                                String startTimes[] = from_time.split(":");
                                int fromTimeHr = Integer.parseInt(startTimes[0].trim());
                                int frommMin = Integer.parseInt(startTimes[1].trim());
                                allowToBook = fromTimeHr == hour ? frommMin >= min : fromTimeHr > hour;
                            }
                        }
                    } else allowToBook = false;
                }

                // The time-of-day rule only matters when the shown day is today; on any other day
                // every slot passes it.
                if (!LocaleUtil.isSameDay(myCalendar, cal))
                    allowToBook = true;


                // Remaining seats are total capacity minus bookings and blocked seats: total 20
                // with 12 bookings and 3 blocked leaves 5, which allows a booking needing 5 seats
                // but not 6; zero total or zero remaining always disables the slot.
                if (slots.get(position).is_active() && ((totalCapacity - (bookings + blocked)) >= (quantity())) && (totalCapacity != 0 && (totalCapacity - (bookings + blocked)) != 0 && allowToBook))
                    isEnable = true;
                else
                    isEnable = false;
                return isEnable;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View mView = convertView;
                // A recycled row is reused; only when none is given is a new row inflated.
                if (mView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mView = inflater.inflate(R.layout.spinner_item_time_slot, null);
                }

                if (position < slots.size()) {
                    TextView tvAvailability = mView.findViewById(R.id.spinnerTarget);

                    // The row reads as the slot text followed by the seats left, and only that
                    // appended part, from the end of the slot text to the end of the string, is
                    // coloured with colorPrimary.
                    String dateTime = slots.get(position).toString() + " ( " + (slots.get(position).getTotal_capacity() - (slots.get(position).getBookings() + slots.get(position).getBlocked())) + " " + context.getString(R.string.left) + " )";
                    Spannable spannable = new SpannableString(dateTime);
                    spannable.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                            slots.get(position).toString().length(), // start
                            dateTime.length(), // end
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // behaviour
                    );
                    tvAvailability.setText(spannable);

                    long totalCapacity = slots.get(position).getTotal_capacity();
                    long bookings = slots.get(position).getBookings();
                    long blocked = slots.get(position).getBlocked();
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int min = cal.get(Calendar.MINUTE);
                    String to_time = slots.get(position).getTo_time();
                    String from_time = slots.get(position).getFrom_time();

                    boolean allowToBook;

                    if (UserManager.allowPastBooking()) {
                        allowToBook = true;
                    } else {
                        if (to_time.contains(":")) {
                            String[] items = to_time.split(":");
                            int hourTotime = Integer.parseInt(items[0].trim());
                            int minTotime = Integer.parseInt(items[1].trim());
                            allowToBook = hourTotime == hour ? minTotime >= min : hourTotime > hour;
                            if (!allowToBook) {
                                if (to_time.equalsIgnoreCase("00:00")) {
                                    String startTimes[] = from_time.split(":");
                                    int fromTimeHr = Integer.parseInt(startTimes[0].trim());
                                    int frommMin = Integer.parseInt(startTimes[1].trim());
                                    allowToBook = fromTimeHr == hour ? frommMin >= min : fromTimeHr > hour;
                                }
                            }
                        } else {
                            allowToBook = false;
                        }
                    }

                    if (!LocaleUtil.isSameDay(myCalendar, cal))
                        allowToBook = true;

                    // Bookable rows are shown black on white and all others charcoal on light
                    // grey, using the same capacity, active and time checks as isEnabled.
                    if (slots.get(position).is_active() && ((totalCapacity - (bookings + blocked)) >= (quantity())) && (totalCapacity != 0 && (totalCapacity - (bookings + blocked)) != 0)) {
                        if (allowToBook && slots.get(position).is_active()) {
                            tvAvailability.setTextColor(context.getResources().getColor(android.R.color.black));
                            tvAvailability.setBackgroundResource(R.color.white);
                        } else {
                            tvAvailability.setTextColor(context.getResources().getColor(R.color.charcoal));
                            tvAvailability.setBackgroundResource(R.color.light_gray);
                        }
                    } else {
                        tvAvailability.setTextColor(context.getResources().getColor(R.color.charcoal));
                        tvAvailability.setBackgroundResource(R.color.light_gray);
                    }
                }

                return mView;
            }

        };
        // With no slots the spinner and its listener are left as they were; on the local path this
        // does not happen, because only dates with at least one slot are kept.
        if (timeSlotArrayAdapter.getCount() > 0) {
            spTimeSlop.setAdapter(timeSlotArrayAdapter);
            spTimeSlop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen slot is stored as from-time and to-time joined by a hyphen, which
                    // callApi splits again to fill from_time and to_time.
                    selectedTimeSlot = slots.get(position).getFrom_time() + "-" + slots.get(position).getTo_time();
                    selectedTimeSlotType = slots.get(position).getType();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            FirebaseCrashlytics.getInstance()
                    .log("6BookedTicketTimeSlot" + orderDetails.getFrom_time() + " - " + orderDetails.getTo_time());

            // When asked, preselects the slot whose text matches the booking's current from and to
            // times.
            if (SET_SELECTED_TIME_SLOT) {
                for (int k = 0; k < slots.size(); k++) {
                    FirebaseCrashlytics.getInstance()
                            .log("6BookedSlots" + slots.get(k).toString());
                    if (slots.get(k).toString().equalsIgnoreCase((orderDetails.getFrom_time() + " - " + orderDetails.getTo_time()))) {
                        spTimeSlop.setSelection(k);
                        break;
                    }
                }
            } else {
                // Otherwise selects the first slot that passes the same capacity, time and active
                // checks as isEnabled; if none passes, the spinner is hidden and the no-slot
                // message shown.
                boolean isNoSlotAvailable = true;
                for (int k = 0; k < slots.size(); k++) {
                    long totalCapacity = slots.get(k).getTotal_capacity();
                    long bookings = slots.get(k).getBookings();
                    long blocked = slots.get(k).getBlocked();
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int min = cal.get(Calendar.MINUTE);
                    String to_time = slots.get(k).getTo_time();
                    String from_time = slots.get(k).getFrom_time();

                    boolean allowToBook;

                    if (UserManager.allowPastBooking()) {
                        allowToBook = true;
                    } else {
                        // Unlike the adapter's checks, this loop guards against a null end time,
                        // treating it as not bookable.
                        if (to_time != null && to_time.contains(":")) {
                            String[] items = to_time.split(":");
                            int hourTotime = Integer.parseInt(items[0].trim());
                            int minTotime = Integer.parseInt(items[1].trim());
                            allowToBook = hourTotime == hour ? minTotime >= min : hourTotime > hour;
                            if (!allowToBook) {
                                if (to_time.equalsIgnoreCase("00:00")) {
                                    String startTimes[] = from_time.split(":");
                                    int fromTimeHr = Integer.parseInt(startTimes[0].trim());
                                    int frommMin = Integer.parseInt(startTimes[1].trim());
                                    allowToBook = fromTimeHr == hour ? frommMin >= min : fromTimeHr > hour;
                                }
                            }
                        } else {
                            allowToBook = false;
                        }
                    }

                    if (!LocaleUtil.isSameDay(myCalendar, cal))
                        allowToBook = true;

                    if (((totalCapacity - (bookings + blocked)) >= (quantity())) && (totalCapacity != 0 && (totalCapacity - (bookings + blocked)) != 0)) {
                        if (allowToBook && slots.get(k).is_active()) {
                            isNoSlotAvailable = false;
                            spTimeSlop.setSelection(k);
                            break;
                        }
                    }
                }

                if (isNoSlotAvailable) {
                    llSpinner.setVisibility(View.GONE);
                    tvNoTimeSlot.setVisibility(View.VISIBLE);
                    // Clearing the selection makes the update button show its warning instead of
                    // sending an unbookable slot.
                    selectedTimeSlot = "";
                } else {
                    llSpinner.setVisibility(View.VISIBLE);
                    tvNoTimeSlot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Closing clears the FetchTicketDetails listeners before dismissing, as the Back key does;
        // the arrow icon opens the spinner's drop-down.
        switch (v.getId()) {
            case com.citysightseeing.mpos.R.id.ivClose:
                FetchTicketDetails.clearListeners();
                dialog.dismiss();
                break;
            case R.id.ivDownArrowShift:
                spTimeSlop.performClick();
                break;
            case R.id.updateButton:
                // An empty selection means no bookable slot was chosen, so a message is shown
                // instead of a request.
                if (selectedTimeSlot.isEmpty()) {
                    Snackbar.make(dialog.findViewById(R.id.llRoot), context.getString(R.string.select_valid_time_slot), Snackbar.LENGTH_SHORT).show();
                } else {
                    this.callApi();
                }
                break;
        }
    }

    private void callApi() {
        // Without connectivity no request is built, and only a message is shown.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            try {
                ApiHandler apiHandler = new ApiHandler(context);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("order_id", orderDetails.getOrder_id());
                jsonObject.put("ticket_id", orderDetails.getTicket_id());
                CalendarDay selectedDate = calendarView.getSelectedDate();
                // CalendarDay months are zero-based, so one is added and single-digit months and
                // days are zero-padded: month index 2 and day 7 give year-03-07.
                jsonObject.put("selected_date", selectedDate.getMonth() + 1 < 10 ?
                        (selectedDate.getDay() < 10 ?
                                selectedDate.getYear() + "-" + "0" + (selectedDate.getMonth() + 1) + "-" + "0" + selectedDate.getDay() :
                                selectedDate.getYear() + "-" + "0" + (selectedDate.getMonth() + 1) + "-" + selectedDate.getDay()) :
                        (selectedDate.getDay() < 10 ?
                                selectedDate.getYear() + "-" + (selectedDate.getMonth() + 1) + "-" + "0" + selectedDate.getDay() :
                                selectedDate.getYear() + "-" + (selectedDate.getMonth() + 1) + "-" + selectedDate.getDay()));

                // Splits the stored from-to string on its hyphen; this expects the time parts
                // themselves to contain no hyphen.
                jsonObject.put("from_time", selectedTimeSlot.split("-")[0]);
                jsonObject.put("to_time", selectedTimeSlot.split("-")[1]);
                jsonObject.put("timeslot", selectedTimeSlotType);

                jsonObject.put("booking_date_time",
                        bookingOverviewDetailModel.getOrder_details().getBooking_date_time());
                // booking_id is sent only when a prepaid ticket id exists, and ticket_status only
                // when it differs from -1, which the code treats as no status.
                if (bookingOverviewDetailModel.getOrder_details().getPrepaid_ticket_id() != null) {
                    jsonObject.put("booking_id",
                            bookingOverviewDetailModel.getOrder_details().getPrepaid_ticket_id());
                }
                if (bookingOverviewDetailModel.getOrder_details().getTicket_status() != -1) {
                    jsonObject.put("ticket_status",
                            bookingOverviewDetailModel.getOrder_details().getTicket_status());
                }

                // The root view, callback and dialog are handed to the booking API along with the
                // request body.
                apiHandler.provideBookingDetailsApi().updateTimeSlot(jsonObject, dialog.findViewById(R.id.llRoot), updateTimeSlot, dialog);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } else {
            Snackbar.make(dialog.findViewById(R.id.llRoot), context.getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccessTimeSlots(JSONObject jsonObject) {
        // The live reply describes a single date, so it is wrapped in a one-item list and run
        // through the same filtering and calendar setup as the initial data, replacing the kept
        // dates.
        SlotsPerDate slotsPerDate = new Gson().fromJson(jsonObject.toString(), SlotsPerDate.class);
        List<SlotsPerDate> slotsPerDates = new ArrayList<>();
        slotsPerDates.add(slotsPerDate);

        setTicketDateAndCalculateDays(orderDetails.getTicket_id(), orderDetails.getSelected_date(), orderDetails.getFrom_time(), orderDetails.getTo_time(), slotsPerDates);
    }

    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {
        // Network-level failures show a generic server error, while onErrorTimeSlots shows the
        // server's message as given.
        Snackbar.make(dialog.findViewById(R.id.llRoot), context.getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorTimeSlots(String error) {
        Snackbar.make(dialog.findViewById(R.id.llRoot), error, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Left empty: this dialog passes itself as listener only to requestTimeSlots, so only the time
     * slot callbacks are used.
     */
    @Override
    public void onReserveTickets(JSONObject response, @Nullable Booking booking, @Nullable RecyclerView.ViewHolder viewHolder, @Nullable View view) {

    }

    @Override
    public void onReserveError(JSONObject response, VolleyError error, @Nullable Booking booking, @Nullable RecyclerView.ViewHolder viewHolder, @Nullable View view) {

    }

    @Override
    public void onCancelTicketError(JSONObject jsonObject, VolleyError error, @Nullable Booking booking, @Nullable RecyclerView.ViewHolder viewHolder, @Nullable View view) {

    }

    @Override
    public void onCancelTicketReservation(JSONObject jsonObject, @Nullable Booking booking, @Nullable RecyclerView.ViewHolder viewHolder, @Nullable View view) {

    }

    /**
     * Shows a full-screen progress dialog and requests slots for the picked date, formatted with
     * the distributor time zone; the progress dialog and this listener go along with the request.
     */
    private void apiCallForLiveSlots(Date date) {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        ApiHandler apiHandler = new ApiHandler(context);
        apiHandler.provideBookingDetailsApi().requestTimeSlots(bookingOverviewDetailModel, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(date), progressBarDialog, this);
    }
}
