package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.shop.ticketlisting.ticketdetail.OnScreenDateModel;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDateListEditDialogAdapter;
import com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.editextraoptions.EditPerAgeOrPerTicketAdapter;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;

/**
 * Full-screen dialog for editing a shopping cart item: its date, time slot,
 * combi sub-tickets and extra options.
 */
public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {


    public RelativeLayout rlEditCartItemDialog;
    public View rootView;

    public RecyclerView rvTimeSlots;
    private EditCartCloseListener callback;


    private TextView ticketTitle;
    private TextView ticketSubTitle;
    private TextView tvNoDate;
    private TextView tvNoTimeSlot;

    private TextView ticketCapacity, cartTotalPrice;
    private TextView tvError;
    private TextView tvTypeHeader;

    private View availabilityDivider, fillerview;

    private LinearLayout llHeader;
    private RecyclerView rvDateList;

    private LinearLayout llDatePicker;
    public Calendar myCalendar;
    private final Date currentDate = new Date();
    ArrayList<Calendar> calendars = new ArrayList<>();
    boolean isAnyDateAvailable = false;
    private Button confirmAction;
    private Button cancelAction;

    Date calendarDate = new Date();
    int positionSelectedFromCart = 0;

    private TextView tvOtherDate;

    private RecyclerView rvEditItems, extraOptionList;

    private LinearLayout llExtrOption;
    private LinearLayout llAvailableTickets;
    private LinearLayout llTicketTimeSlot;
    private long maxCapacity;
    private boolean isTimeSlotChanged = false;
    private boolean isCapacityUpdated = false;
    private boolean isGettingLiveData = false;
    private long capacity;
    long tempCapacity = 0;

    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();
    RecyclerView rvCombiTickets;
    CombiShoppingCartEditAdapter combiShoppingCartEditAdapter;

    private EditPerAgeOrPerTicketAdapter editPerAgeOrPerTicketAdapter;
    public ShoppingCartEditItemAdapter editItemAdapter;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    private TicketDateListEditDialogAdapter ticketDateListAdapter;
    private SavingAsync savingAsync;
    private calculateDaysAsync calculateDaysAsync;
    public ProgressBarDialog progressBarDialog;
    public Booking booking;
    private long totalSelectedTickets;
    private double totalPrice;
    private int dateListSize = 7;

    private Timer timerTask;
    private int colorPrimary =  ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
    private Context dialogContext;

    CombiTasks combiTasks;
    private final int INITTICKET = 1,
            SLOTSUPDATED = 2,
            SLOTSFROMAPI = 3,
            SLOTSERROR = 4,
            INITTICKETPEREXTRA = 5;

    LinearLayoutManager linearLayoutManagerForDate, linearLayoutManagerForSlots;
    ArrayList<TimeSlot> slots;

    boolean inProgress = false;
    boolean isAnyReservationTicket;
    boolean currentSlotChanged = false;
    private TimeSlot tempSlotSelected;
    private long millis=0;



    /**
     * Reads the booking and its cart position from the arguments; without arguments both keep
     * their defaults, a null booking and position 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        if (getArguments() != null) {
            booking = (Booking) getArguments().getSerializable("booking");
            positionSelectedFromCart = getArguments().getInt("positionSelectedFromCart");
        }
        // The target fragment must implement EditCartCloseListener, otherwise a ClassCastException
        // with a clearer message is thrown. A missing target fragment casts fine and leaves
        // callback null.
        try {
            callback = (EditCartCloseListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView runs first because setColors, setViews and initTicket all work on the views it
        // looks up from rootView.
        rootView = inflater.inflate(R.layout.shop_shopping_cart_edit_dialog, container,
                false);
        initView();
        setColors();
        setViews();
        initTicket();
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    /**
     * Reservation tickets pick a date and time slot. Other tickets only show combi sub-tickets and
     * per-ticket extra options, so the time slot section and its divider are hidden.
     */
    private void initTicket() {
        if (isReservation()) {
            myCalendar = Calendar.getInstance();
            // If the stored date fails to parse, myCalendar keeps the current time.
            try {
                myCalendar.setTime(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelectedDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Third-party tickets need live slots from the API. When offline, a notice is shown
            // and the dates are set up from local data instead.
            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    apiCallForLiveSlots();
                }else {
                    Snackbar.make(rootView, getString(R.string.online_alert), Snackbar.LENGTH_LONG).show();
                    setTicketDateAndCalculateDays(true, INITTICKET);
                }
            } else {
                setTicketDateAndCalculateDays(true, INITTICKETPEREXTRA);
            }
        }else {
            setUpCombiTickets(INITTICKETPEREXTRA, true);
            initAdapter();
            llTicketTimeSlot.setVisibility(View.GONE);
            availabilityDivider.setVisibility(View.GONE);
            setPerTicketExtraOptions();
        }
    }

    /**
     * Builds a window of dateListSize days starting today. A day is enabled when a date in tickets
     * falls on the same calendar day; the time of day is ignored.
     */
    private void setDateList(ArrayList<Calendar> tickets, boolean isSelectedTicketAvailable) {

        ArrayList<OnScreenDateModel> ticketDates = new ArrayList<>();

        for (int i = 0; i < dateListSize; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, i);

            OnScreenDateModel dateModel = new OnScreenDateModel();

            dateModel.setDate(c);
            boolean isDateAvailable = false;

            for (int j = 0; j < tickets.size(); j++) {
                Calendar ticket = tickets.get(j);
                if (ticket.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH) &&
                        ticket.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                        ticket.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
                    isDateAvailable = true;
                    break;
                }
            }
            // Third-party ticket days are always enabled, because their availability is only known
            // after the live slot request.
            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                dateModel.setEnabled(true);
            }else {
                dateModel.setEnabled(isDateAvailable);
            }

            ticketDates.add(dateModel);
        }

        ticketDateListAdapter = new TicketDateListEditDialogAdapter(ticketDates, getActivity(), this);
        rvDateList.setAdapter(ticketDateListAdapter);
    }


    /**
     * Both myCalendar and calendarDate follow the chosen date so later slot requests and labels
     * use the same day.
     */
    public void onSelected() {

        if (ticketDateListAdapter != null) {
            myCalendar.setTime(ticketDateListAdapter.getSelectedDate());
            calendarDate.setTime(ticketDateListAdapter.getSelectedDate().getTime());

        }

        if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
            apiCallForLiveSlots();
        }else {
            initTimeSlotAdapter(false, true);
        }

        updateLabel(true, false);


    }
    /**
     * The progress dialog is handed to the request, and the result comes back through this
     * dialog's ApiResponseListener callbacks.
     */
    private void apiCallForLiveSlots() {
        ProgressBarDialog dialog = new ProgressBarDialog(getActivity());
        dialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));

        ApiHandler apiHandler = new ApiHandler(getActivity());

        // The date is formatted in the distributor's time zone, matching how the stored selected
        // date is parsed.
        apiHandler.provideThirdPartyTicketsApiInstance(false).requestTimeSlots(booking.getTicket(),
                LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),
                dialog,
                ShoppingCartEditItemDialog.this);
    }

    /**
     * Computes how many tickets this item can still hold in the given slot. The result is the slot
     * capacity, lowered to the smallest limit among the combi sub-tickets, minus offline and
     * blocked bookings when the booking is offline. It never goes below 0.
     */
    private void setMaxCapacity(TimeSlot selectedTimeSlot, boolean isCapacityIncrement) {
        Booking booking1 = null;
        long totalBlocked = 0, thisTicketBlocked = 0;
        // Adds up the booking counts of cart items for the same reservation ticket and slot.
        // thisTicketBlocked holds the part that belongs to this cart item.
        if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null && TicketManager.getShoppingCart().getShoppingCartList().values() != null && TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
                if (booking.getTicket().getTicket_id().equals(this.booking.getTicket().getTicket_id())) {
                    if (booking.getTicket().getDetails().getIs_reservation() == 1 &&
                            booking.getSelectedTimeSlot().equalsIgnoreCase(selectedTimeSlot.toString())) {
                        for (int j = 0; j < this.booking.getBookingType().getBookingDetails().size(); j++) {
                            if (!booking.getDistributorReference().equalsIgnoreCase(this.booking.getDistributorReference())) {
                                totalBlocked = totalBlocked + this.booking.getBookingType().getBookingDetails().get(j).getCount();
                            } else {
                                totalBlocked = totalBlocked + this.booking.getBookingType().getBookingDetails().get(j).getCount();
                                thisTicketBlocked = thisTicketBlocked + this.booking.getBookingType().getBookingDetails().get(j).getCount();
                            }
                        }
                    }
                }
            }

        }

        long maxOffline;
        // When this item holds nothing in the slot, the other items' totals are not subtracted
        // either.
        if (thisTicketBlocked == 0) {
            totalBlocked = 0;
        }
        if (selectedTimeSlot != null) {
            this.maxCapacity = selectedTimeSlot.getTotal_capacity();
            this.capacity = selectedTimeSlot.getTotal_capacity();
            // Example: 3 offline and 2 blocked in the slot, with 5 held in the cart of which 2 are
            // this item's, gives 3 + 2 - (5 - 2) = 2. On a capacity increase no offline deduction
            // applies.
            if (!isCapacityIncrement) {
                maxOffline = selectedTimeSlot.getOffline_bookings() + selectedTimeSlot.getBlocked() - (totalBlocked - thisTicketBlocked);
            } else {
                maxOffline = 0;
            }
        } else {
            // Without a slot, a reservation ticket has no capacity, and a non-reservation ticket
            // is limited by its book_size_max.
            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                this.maxCapacity = 0;
                this.capacity = 0;
            } else {
                this.maxCapacity = booking.getTicket().getDetails().getBook_size_max();
                this.capacity = booking.getTicket().getDetails().getBook_size_max();
            }
            maxOffline = 0;
        }


        // Finds this item as stored in the cart by distributor reference, to compare its old
        // sub-ticket slots.
        if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null && TicketManager.getShoppingCart().getShoppingCartList().values() != null && TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
                if (booking.getDistributorReference().equalsIgnoreCase(this.booking.getDistributorReference())) {
                    booking1 = booking;
                    break;
                }
            }
        }
        if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
            for (CombiTicketsModel eachSubTicket : combiTicketsModels) {
                // Offline bookings of the slot this cart item already holds are not counted again
                long oldSlotMaxOffline = 0;

                // The labelled block lets a match leave both loops at once. The first sub-ticket
                // with the same id and slot supplies oldSlotMaxOffline.
                OUTER:
                {
                    if (booking1 != null && booking1.getCombiTicketsModels() != null && booking1.getCombiTicketsModels().size() > 0) {

                        for (CombiTicketsModel oldTicketsModel : booking1.getCombiTicketsModels()) {
                            if (oldTicketsModel.getTicketID() == eachSubTicket.getTicketID()) {

                                if (oldTicketsModel.getSelectedSlot() != null && oldTicketsModel.getSelectedSlot().toString().equalsIgnoreCase(eachSubTicket.getSelectedSlot().toString())) {
                                    oldSlotMaxOffline = oldTicketsModel.getSelectedSlot().getOffline_bookings() + oldTicketsModel.getSelectedSlot().getBlocked();
                                    break OUTER;
                                }

                            }
                        }

                    }
                }

                // The largest offline deduction among the sub-tickets is kept, since the strictest
                // sub-ticket limits the whole combi.
                if (!isCapacityIncrement && eachSubTicket.getSelectedSlot() != null) {
                    if (eachSubTicket.getSelectedSlot().getOffline_bookings() + eachSubTicket.getSelectedSlot().getBlocked() - oldSlotMaxOffline > maxOffline) {
                        maxOffline = eachSubTicket.getSelectedSlot().getOffline_bookings() + eachSubTicket.getSelectedSlot().getBlocked() - oldSlotMaxOffline;
                    }
                }
                // Capacity is the minimum over sub-tickets. A sub-ticket with a slot uses that
                // slot's total capacity. A non-reservation sub-ticket without a lower slot
                // capacity uses its book_size_max, and only if it is present in the ticket map.
                if (eachSubTicket.getSelectedSlot() != null && eachSubTicket.getSelectedSlot().getTotal_capacity() < maxCapacity) {
                    maxCapacity = eachSubTicket.getSelectedSlot().getTotal_capacity();
                } else {
                    if (eachSubTicket.getReservation() != 1) {
                        Ticket subTicket = TicketManager.getTicketMap().get(eachSubTicket.getTicketID());
                        if (subTicket != null && subTicket.getDetails() != null) {
                            if (subTicket.getDetails().getBook_size_max() < maxCapacity) {
                                maxCapacity = subTicket.getDetails().getBook_size_max();
                            }

                        }
                    }
                }
            }
        }



        // Offline bookings are only deducted when the booking was made offline.
        if (booking.isBookingNetworkStatusOnline()){
            this.maxCapacity = this.maxCapacity ;
        }else {
            this.maxCapacity = this.maxCapacity - maxOffline;
        }

        // Both values are clamped to 0 so a negative remainder never reaches the UI.
        if (maxCapacity < 0) {
            capacity = 0;
            maxCapacity = 0;
        }

    }

    /**
     * Returns the smallest book_size_max over the main ticket and its combi sub-tickets that are
     * found in the ticket map.
     */
    public long getBookSizeMax() {
        long maxSize = 0;
        // Once set, isAnyReservationTicket stays true for the life of the dialog.
        if (!isAnyReservationTicket && booking.getTicket().getDetails().getIs_reservation() == 1) {
            isAnyReservationTicket = true;
        }
        if (isAnyReservationTicket) {
            // Both branches read the same limit. Without a selected slot and with book_size_max 0,
            // maxSize stays 0, and then no sub-ticket can lower it.
            if (ticketTimeSlotListAdapter != null && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null){
                maxSize = booking.getTicket().getDetails().getBook_size_max();
            }else if (booking.getTicket().getDetails().getBook_size_max() != 0){
                maxSize = booking.getTicket().getDetails().getBook_size_max();
            }
            if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                for (CombiTicketsModel eachSubTicket : combiTicketsModels) {
                    Ticket subTicket = TicketManager.getTicketMap().get(eachSubTicket.getTicketID());
                    if (subTicket != null && subTicket.getDetails() != null) {
                        // Reservation sub-tickets only limit the size once they have a selected
                        // slot; other sub-tickets always do.
                        if (eachSubTicket.getReservation() == 1) {
                            if (eachSubTicket.getSelectedSlot() != null && subTicket.getDetails().getBook_size_max() < maxSize) {
                                maxSize = subTicket.getDetails().getBook_size_max();
                            }
                        }else {
                            if (subTicket.getDetails().getBook_size_max() < maxSize) {
                                maxSize = subTicket.getDetails().getBook_size_max();
                            }
                        }
                    }
                }
            }
        } else {
            maxSize = booking.getTicket().getDetails().getBook_size_max();
            if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                for (CombiTicketsModel eachSubTicket : combiTicketsModels) {
                    Ticket subTicket = TicketManager.getTicketMap().get(eachSubTicket.getTicketID());
                    if (subTicket != null && subTicket.getDetails() != null) {
                        if (subTicket.getDetails().getBook_size_max() < maxSize) {
                            maxSize = subTicket.getDetails().getBook_size_max();
                        }
                    }
                }
            }
        }
        return maxSize;
    }



}
