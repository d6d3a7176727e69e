package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDateListEditDialogAdapter;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {
    public View rootView;
    public Booking booking;
    private Context dialogContext;
    public ProgressBarDialog progressBarDialog;
    private SavingAsync savingAsync;
    public RelativeLayout rlEditCartItemDialog;
    private RecyclerView rvEditItems;
    private TextView ticketTitle;
    private TextView ticketSubTitle;
    private View fillerview;
    private RecyclerView rvDateList;
    private TextView tvNoDate;
    private TextView cartTotalPrice;
    private Button cancelAction;
    private Button confirmAction;
    private LinearLayout llTicketTimeSlot;
    private TextView tvNoTimeSlot;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    private TicketDateListEditDialogAdapter ticketDateListAdapter;
    CombiTasks combiTasks;
    private long maxCapacity;
    private long totalSelectedTickets;
    private LinearLayout llExtrOption, llAvailableTickets, llDatePicker, llHeader;
    private double totalPrice;
    public ShoppingCartEditItemAdapter editItemAdapter;
    private RecyclerView extraOptionList;
    private TextView tvError;
    RecyclerView rvCombiTickets;
    public Calendar myCalendar;
    private TextView tvOtherDate;
    private View availabilityDivider;
    public RecyclerView rvTimeSlots;
    private TimeSlot tempSlotSelected;
    private TextView ticketCapacity;
    private TextView tvTypeHeader;

    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
    LinearLayoutManager linearLayoutManagerForDate, linearLayoutManagerForSlots;
    ArrayList<TimeSlot> slots;
    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();

    /**
     * Zeroes every ticket-type count, discount count and extra-option count, both per booking and
     * per ticket, then refreshes the list, the extra options and the total. Called on every date
     * or slot change, so any earlier selection is lost.
     */
    private void resetTicketTypes() {
        totalPrice = 0;
        for (int i = 0; i < editItemAdapter.getPost_orders().getBookingList().size(); i++) {
            editItemAdapter.getPost_orders().getBookingList().get(i).setCount(0L);
            editItemAdapter.getPost_orders().getBookingList().get(i).setDiscountCount(0L);

            for (int ex = 0; ex < editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().size(); ex++) {
                for (int exOp = 0; exOp < editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().get(ex).getOptions().size(); exOp++) {
                    editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().get(ex).getOptions().get(exOp).setCount(0L);
                }
            }
        }
        for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
            for (int exOp = 0; exOp < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); exOp++) {
                editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().get(exOp).setCount(0L);
            }
        }
        // Add-button state is computed from the count selected before this reset, so it must run
        // before totalSelectedTickets is cleared to 0 below.
        if (!editItemAdapter.checkCapacity(totalSelectedTickets))
            editItemAdapter.setDisableAllAddbuttons(true);
        else editItemAdapter.setDisableAllAddbuttons(false);
        totalSelectedTickets = 0;

        editItemAdapter.notifyDataSetChanged();
        setExtraOptionsAdapter();
        setTotalPrice(0.0);
    }

    /**
     * The slot adapter also receives the current calendar so its per-slot availability uses the
     * same date and count.
     */
    public void setSelectedTotalTicketCount(long totalSelectedTickets) {
        this.totalSelectedTickets = totalSelectedTickets;
        if (ticketTimeSlotListAdapter != null)
            ticketTimeSlotListAdapter.setCalendarAndTotalCount(myCalendar, totalSelectedTickets);

    }

    public long getTotalSelectedTickets() {
        return totalSelectedTickets;
    }

    /**
     * True as soon as one booking detail covers the date; with no details at all the result is
     * false. The date is read in the distributor's time zone, so the weekday can differ from the
     * device's.
     */
    private boolean checkWeatherInDateRange(Date startDate) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
        c.setTime(startDate);
        boolean isInRange = false;
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            String start_date = booking.getBookingType().getBookingDetails().get(i).getStart_date();
            String end_date = booking.getBookingType().getBookingDetails().get(i).getEnd_date();
            int day = booking.getBookingType().getBookingDetails().get(i).getDay();

            // A detail entry only counts when both its start and end dates are present and
            // non-empty; entries missing either are skipped, not treated as open-ended.
            if (start_date != null && !start_date.isEmpty() && end_date != null && !end_date.isEmpty() && LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(start_date, false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end_date, false), c.getTime(), day)) {

                // A day of 0 matches any weekday within the range. Any other value must equal
                // Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
                if (day != 0) {
                    if (c.get(Calendar.DAY_OF_WEEK) == day) {
                        isInRange = true;
                        break;
                    }
                } else {
                    isInRange = true;
                    break;
                }
            }
        }
        return isInRange;
    }


    boolean isAnyDateAvailable = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.dialogContext = context;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.dialogContext = activity;
    }


    /**
     * Only dismisses when the dialog exists and is showing, so it can be called repeatedly.
     */
    private void hideProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
    }

    @Override
    public void onDateSelected(Calendar calendar, int i) {
        // Reservation tickets with a chosen slot take their capacity from that slot; all other
        // cases fall back to the ticket-level maximum.
        if (booking.getTicket() != null && booking.getTicket().getDetails() != null && booking.getTicket().getDetails().getIs_reservation() == 1 && ticketTimeSlotListAdapter != null && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null)
            setCapacityOnTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot(), true);
        else
            setMaxCapacity(null, checkWhetherTicketExists());
        // Counts are cleared after the capacity changes so the add buttons are rechecked against
        // the new limit.
        resetTicketTypes();
    }

    @Override
    public void onSlotSelected(TimeSlot timeSlot, int position) {
        if (booking.getTicket() != null && booking.getTicket().getDetails() != null && booking.getTicket().getDetails().getIs_reservation() == 1 && ticketTimeSlotListAdapter != null && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null)
            setCapacityOnTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot(), true);
        else
            setMaxCapacity(null, checkWhetherTicketExists());
        resetTicketTypes();
    }

    // Cancels any running combi ticket task and starts a new one
    private void setUpCombiTickets(int fromPosition, boolean isCancellingTasks) {
        if (combiTasks != null)
            combiTasks.cancel(true);
        combiTasks = new CombiTasks(this, fromPosition, isCancellingTasks);
        combiTasks.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
    }

    private void cancelTasks() {
        if (calculateDaysAsync != null)
            calculateDaysAsync.cancel(true);
        if (savingAsync != null)
            savingAsync.cancel(true);
        if (combiTasks != null)
            combiTasks.cancel(true);
        hideProgressBar();
    }

    @Override
    public void onDetach() {
        // Background tasks are cancelled before detaching so none of them touch views or the
        // context afterwards.
        cancelTasks();
        super.onDetach();
    }

    private calculateDaysAsync calculateDaysAsync;
    private final Date currentDate = new Date();
    ArrayList<Calendar> calendars = new ArrayList<>();
    Date calendarDate = new Date();

    /**
     * Stops every running task, including saving and combi tasks, and closes the progress dialog
     * before starting a new day calculation. Nothing starts once the fragment has left its
     * activity.
     */
    private void setTicketDateAndCalculateDays(boolean isAnyTicketAdded, int fromPosition) {
        cancelTasks();
        if (getActivity() != null && isAdded()) {
            calculateDaysAsync = new calculateDaysAsync(fromPosition, isAnyTicketAdded);
            calculateDaysAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
        }
    }


    /**
     * Starts from the booking's saved date. On a parse failure myCalendar keeps the current time
     * instead of the saved date.
     */
    void setMyCalendar(boolean isResetCount) {
        myCalendar = Calendar.getInstance();
        try {
            myCalendar.setTime(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelectedDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        updateLabel(false, isResetCount);
    }

    /**
     * Returns the first calendar on or after today's date in the distributor's time zone; if all
     * are earlier, or parsing fails, the first entry is used. Throws on an empty list.
     */
    public Calendar getFirstAvailableCalendar(ArrayList<Calendar> calendars) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        String currentDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
        try {
            // Formatting and parsing back drops the time of day, so a calendar at midnight today
            // still counts as not before today.
            Date today = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(currentDate);
            Calendar firstDate = null;
            for (Calendar calendar : calendars) {
                if (!calendar.getTime().before(today)) {
                    firstDate = calendar;
                    break;
                }

            }
            if (firstDate != null) {
                return firstDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // no date from today onwards, fall back to the first one
        return calendars.get(0);
    }

    private void updateLabel(boolean isForSetCapacity, boolean isResetCount) {
        ticketDateListAdapter.setSelectedDate(myCalendar);
        // calendarDate is only a fallback for the slot filter; the selected myCalendar takes
        // precedence when set.
        calendarDate = getFirstAvailableCalendar(calendars).getTime();

        if (ticketTimeSlotListAdapter != null) {
            initTimeSlotAdapter(isResetCount, true);
            setTicketTimeSlot(isResetCount);
        }
        if (isForSetCapacity) {
            resetTicketTypes();
        }

    }

    /**
     * A null date means the date when this dialog was created. A day whose slots are all inactive
     * is treated like a day with no slots, giving an empty list.
     */
    private ArrayList<TimeSlot> filterTimeSlotListOnDate(Date date) {
        if (date == null)
            date = currentDate;
        ArrayList<TimeSlot> list = null;
        if (booking.getTicket() != null)
            list = booking.getTicket().getTimeSlotsPerDays(date).getTimeslots();
        if (list != null) {
            boolean isActiveSlot = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).is_active())
                    isActiveSlot = true;
            }
            if (isActiveSlot)
                return list;
            else {
                return new ArrayList<TimeSlot>();
            }
        } else {
            return new ArrayList<TimeSlot>();
        }
    }

    private void initTimeSlotAdapter(boolean isResetCount, boolean isCheckDate) {
        if (isReservation()) {
            if (isCheckDate) {
                // The myCalendar filter below replaces this result whenever a date is selected, so
                // calendarDate only matters while myCalendar is null.
                slots = filterTimeSlotListOnDate(calendarDate);
                if (myCalendar != null) {
                    slots = filterTimeSlotListOnDate(myCalendar.getTime());
                }
            }
            // Tickets that are not third-party show no slots unless some date is available.
            if (booking.getTicket().getDetails().getThird_party_ticket() != 1 && !isAnyDateAvailable) {
                slots = new ArrayList<TimeSlot>();
            }
            if (slots.size() != 0) {
                tvNoTimeSlot.setVisibility(View.GONE);
                rvTimeSlots.setVisibility(View.VISIBLE);
                ticketTimeSlotListAdapter = new EditCartTimeSlotListAdapter(this, slots, getActivity(), myCalendar, totalSelectedTickets, this);
                boolean isSlotSelected = false;
                for (int i = 0; i < slots.size(); i++) {
                    TimeSlot slot = slots.get(i);
                    // With a reset, only the slot already saved on the booking is selected, and
                    // only while it is active and has capacity. Without a reset, the remembered
                    // slot wins, otherwise the first active slot with capacity.
                    if (isResetCount) {
                        // Slots are matched by their string form, ignoring case, not by identity.
                        if (slot.getTotal_capacity() != 0 && slot.is_active() && slot.toString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                            ticketTimeSlotListAdapter.setSelection(i);
                            isSlotSelected = true;
                            break;
                        }
                    } else {
                        if (tempSlotSelected != null && slot.getTotal_capacity() != 0 && slot.is_active() && slot.toString().equalsIgnoreCase(tempSlotSelected.toString())) {
                            ticketTimeSlotListAdapter.setSelection(i);
                            isSlotSelected = true;
                            // The remembered slot is consumed once so that later rebuilds fall
                            // back to the first usable slot.
                            tempSlotSelected = null;
                            break;
                        } else if (slot.getTotal_capacity() != 0 && slot.is_active()) {
                            ticketTimeSlotListAdapter.setSelection(i);
                            isSlotSelected = true;
                            break;
                        }

                    }
                }
                // The list shows only when a slot was actually selected; otherwise the no-slot
                // message replaces it even though slots exist.
                if ((booking.getTicket().getDetails().getThird_party_ticket() == 1 || isAnyDateAvailable) && isSlotSelected) {
                    tvNoTimeSlot.setVisibility(View.GONE);
                    rvTimeSlots.setVisibility(View.VISIBLE);
                } else {
                    tvNoTimeSlot.setVisibility(View.VISIBLE);
                    rvTimeSlots.setVisibility(View.GONE);
                }
            } else {
                tvNoTimeSlot.setVisibility(View.VISIBLE);
                rvTimeSlots.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Capacity left for this booking. It is the maximum minus tickets that other cart items hold
     * for the same date and slot; for example 20 − 8 = 12. Needs myCalendar and the slot adapter
     * to be set.
     */
    public long getMaxCapacity() {
        String date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime());
        return maxCapacity - TicketManager.getOthersTicketCount(booking, date, ticketTimeSlotListAdapter.getSelectedTimeSlotAsString(), combiTicketsModels);
    }


    private void showAvailabilities() {
        if (isReservation()) {
            llTicketTimeSlot.setVisibility(View.VISIBLE);

        } else {
            llTicketTimeSlot.setVisibility(View.GONE);
        }
    }

    private void initView() {
        rvCombiTickets = (RecyclerView) rootView.findViewById(R.id.rvCombiTickets);
        rvCombiTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        llDatePicker = (LinearLayout) rootView.findViewById(R.id.llDatePicker);
        llHeader = (LinearLayout) rootView.findViewById(R.id.llHeader);
        tvNoDate = (TextView) rootView.findViewById(R.id.tvNoDate);
        tvError = (TextView) rootView.findViewById(com.citysightseeing.mpos.R.id.tvError);
        extraOptionList = (RecyclerView) rootView.findViewById(R.id.extraOptionList);
        llExtrOption = (LinearLayout) rootView.findViewById(R.id.llExtrOption);
        llAvailableTickets = (LinearLayout) rootView.findViewById(R.id.llAvailableTickets);
        llTicketTimeSlot = (LinearLayout) rootView.findViewById(R.id.llTicketTimeSlot);
        rlEditCartItemDialog = (RelativeLayout) rootView.findViewById(R.id.rlEditCartItemDialog);
        ticketTitle = (TextView) rootView.findViewById(R.id.ticketTitle);
        ticketSubTitle = (TextView) rootView.findViewById(R.id.ticketSubtitle);
        rvEditItems = (RecyclerView) rootView.findViewById(R.id.rvEditItems);
        tvNoTimeSlot = (TextView) rootView.findViewById(R.id.tvNoTimeSlot);
        ticketCapacity = (TextView) rootView.findViewById(R.id.ticketCapacity);
        tvTypeHeader = (TextView) rootView.findViewById(R.id.tvTypeHeader);
        availabilityDivider = rootView.findViewById(R.id.availabilityDivider);
        cartTotalPrice = (TextView) rootView.findViewById(R.id.cartTotalPrice);
        cancelAction = (Button) rootView.findViewById(R.id.cancel_button);
        confirmAction = (Button) rootView.findViewById(R.id.confirm_button);
        fillerview = (View) rootView.findViewById(R.id.fillerView);
        rvTimeSlots = (RecyclerView) rootView.findViewById(R.id.rvTimeSlots);

        linearLayoutManagerForSlots =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTimeSlots.setLayoutManager(linearLayoutManagerForSlots);
        rvDateList = (RecyclerView) rootView.findViewById(R.id.rvDateList);
        linearLayoutManagerForDate =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvDateList.setLayoutManager(linearLayoutManagerForDate);
        tvOtherDate = (TextView) rootView.findViewById(R.id.tvOtherDate);
        llHeader.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimaryDark());
        cancelAction.setOnClickListener(this);
        confirmAction.setOnClickListener(this);
        tvOtherDate.setOnClickListener(this);
        tvOtherDate.setOnClickListener(this);
    }

    private void setColors() {
        EdgeEffect edgeEffect = new EdgeEffect(VenueApp.getAppContext());

        ticketCapacity.setBackgroundColor(colorAccent);
        cancelAction.setTextColor(colorPrimary);
        confirmAction.setTextColor(colorPrimary);

    }

    private void initAdapter() {
        editItemAdapter = new ShoppingCartEditItemAdapter(booking, this, getActivity());
        rvEditItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvEditItems.setAdapter(editItemAdapter);
        // The item list scrolls with the outer layout instead of on its own.
        rvEditItems.setNestedScrollingEnabled(false);
        rvEditItems.setHasFixedSize(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Makes the dialog fill the screen; the window size can only be set once the dialog
            // exists, which is why this runs in onStart.
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Stores the raw total and shows it formatted for the locale. resetTicketTypes passes 0.0
     * after clearing counts.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
        cartTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
    }

}
