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
import android.util.Log;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import java.util.Map;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EdgeEffect;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import android.util.DisplayMetrics;
import android.widget.Toast;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.translation.TranslationManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import org.json.JSONObject;
import android.provider.Settings;
import com.google.gson.Gson;
import com.pos.mpos.api.reservecapacity.ReserveApiCallBack;
import com.pos.mpos.shop.model.ReserveCapacityRequestModel;
import com.pos.mpos.shop.model.thirdparty.Price;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.BookingObject;
import java.util.List;
import org.json.JSONException;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.pos.mpos.shop.model.SlotsPerDate;
import java.util.Iterator;
import java.util.TimerTask;
import org.json.JSONArray;
import android.view.WindowManager;
import com.android.volley.VolleyError;
import com.pos.mpos.shop.model.thirdparty.ThirdPartyReserveModel;
import android.os.AsyncTask;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.TicketCategory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import java.util.LinkedList;
import java.text.DateFormat;
import java.util.Collections;

/**
 * Full-screen dialog for editing a shopping cart item: its date, time slot,
 * combi sub-tickets and extra options.
 *
 * Edit dialog for one cart booking: lets the user change quantities, date and time slot, then
 * saves, re-reserves through the third-party API, or first fetches new barcodes, depending on the
 * ticket type.
 *
 * This will show the dialog for updating the particular booking
 *
 * Edit dialog for one shopping-cart booking: keeps a running cart total in totalPrice and shows it
 * in cartTotalPrice, with per-ticket extra options listed under llExtrOption.
 *
 * Dialog that edits one booking already in the shopping cart. Saving runs in SavingAsync.
 * Depending on ticket kind and on what else is in the cart, the edit is either written back onto
 * the booking or merged into another cart entry, after which the edited booking is removed.
 *
 * Edit dialog for one cart booking: works out which dates can still be picked for the ticket, then
 * hands the edited pre and post orders back through the close listener.
 */
public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {


    /**
     * Root layout of the inflated dialog. setViews gives it a minimum width of six sevenths of the
     * screen width in pixels, using integer arithmetic, so a 720 px wide screen gives 720 * 6 / 7
     * = 617 px.
     */
    public RelativeLayout rlEditCartItemDialog;
    /**
     * Inflated dialog view set in onCreateView. Every Snackbar in this class uses it as its
     * anchor, including those raised from API callbacks and from the date picker listeners, so it
     * has to exist before any of those can run.
     */
    public View rootView;

    /**
     * Horizontal list of the time slots for the selected date. initTimeSlotAdapter and
     * setTicketTimeSlot show or hide it together with tvNoTimeSlot, so exactly one of the two is
     * visible after either runs.
     */
    public RecyclerView rvTimeSlots;
    /**
     * Listener taken from the target fragment in onCreate. It receives cancelAction when the
     * dialog closes without merging, saveAction after SavingAsync finishes, and
     * GetPreDeletedTicket just before the edited booking is merged into another cart entry and
     * removed.
     */
    private EditCartCloseListener callback;


    private TextView ticketTitle;
    private TextView ticketSubTitle;
    private TextView tvNoDate;
    private TextView tvNoTimeSlot;

    /**
     * ticketCapacity shows tempCapacity, the seats still left in the selected slot. cartTotalPrice
     * shows the running total of the edit, written by setTotalPrice and addTotalPrice.
     */
    private TextView ticketCapacity, cartTotalPrice;
    private TextView tvError;
    private TextView tvTypeHeader;

    /**
     * Divider above the availability section. initTicket hides it for non-reservation tickets
     * together with the slot section.
     */
    private View availabilityDivider, fillerview;

    private LinearLayout llHeader;
    private RecyclerView rvDateList;

    /**
     * Container of the date strip and the other-date button. It is hidden while no date is
     * bookable and shown again when live slots load or fail to load.
     */
    private LinearLayout llDatePicker;

    // variable for date picker
    public Calendar myCalendar;
    /**
     * Moment the dialog object was created. filterTimeSlotListOnDate uses it in place of a null
     * date, so a missing selection shows the slots stored for that day.
     */
    private final Date currentDate = new Date();
    /**
     * Bookable dates, rebuilt from scratch by calculateDaysAsync and sorted ascending. The date
     * strip, getFirstAvailableCalendar and the date picker's selectable days all read it.
     * getFirstAvailableCalendar falls back to get(0), which throws IndexOutOfBoundsException if
     * the list is empty.
     */
    ArrayList<Calendar> calendars = new ArrayList<>();
    /**
     * Set to true by calculateDaysAsync as soon as one date qualifies; this class never sets it
     * back to false. While it is false, non-third-party tickets get an empty slot list, the date
     * picker is hidden and the other-date button does nothing.
     */
    boolean isAnyDateAvailable = false;
    private Button confirmAction;
    private Button cancelAction;

    /**
     * Date last treated as selected. updateLabel points it at the first bookable date, and
     * onSelected sets it to the tapped day. initTimeSlotAdapter reads it only before switching to
     * myCalendar when that exists.
     */
    Date calendarDate = new Date();
    /**
     * Index of the edited booking in the caller's cart list, read from the
     * "positionSelectedFromCart" argument in onCreate; it defaults to 0 when the arguments are
     * missing.
     */
    int positionSelectedFromCart = 0;

    private TextView tvOtherDate;

    private RecyclerView rvEditItems, extraOptionList;

    private LinearLayout llExtrOption;
    private LinearLayout llAvailableTickets;
    private LinearLayout llTicketTimeSlot;
    /**
     * Upper bound on pax for the chosen slot, set by setMaxCapacity. For offline bookings the
     * seats already held offline are subtracted, and negative results are clamped to 0. A value of
     * 0 makes cancel, saveTicket and the tag-2 refresh zero the booking's counts.
     */
    private long maxCapacity;
    /**
     * Set to true once the user selects a slot whose text differs from the booking's stored slot.
     * Nothing in this class clears it, so after the first change every later slot selection also
     * resets the chosen quantities.
     */
    private boolean isTimeSlotChanged = false;
    /**
     * Reported to the caller through cancelAction. It becomes true whenever the booking's counts
     * had to be zeroed because the slot no longer had room for them, whether on cancel, on a save
     * that changes nothing, or during a live refresh.
     */
    private boolean isCapacityUpdated = false;
    /**
     * Tells onSuccessTimeSlots whether a live response for the booking's own date has already been
     * handled. The first one triggers a full date recalculation; later ones only refresh the label
     * and slot list.
     */
    private boolean isGettingLiveData = false;
    /**
     * Mirrors maxCapacity before offline deductions. setMaxCapacity sets it to the slot's total
     * capacity or to the ticket's maximum booking size, and resets it to 0 together with
     * maxCapacity when the bound goes negative.
     */
    private long capacity;
    /**
     * Seats left in the selected slot as last computed by setCapacityOnTimeSlot and shown in
     * ticketCapacity. A value of 0 or less makes cancel, saveTicket and the tag-2 refresh treat
     * the slot as full and zero an offline booking's counts.
     */
    long tempCapacity = 0;

    /**
     * Combi sub-ticket models. CombiTasks clears and refills this list on a background thread, and
     * setMaxCapacity, getBookSizeMax, isSelectedDateInRange, the save code and
     * getOthersTicketCount read it. It stays empty for tickets that are not combi tickets.
     */
    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();
    RecyclerView rvCombiTickets;
    /**
     * Adapter for the combi sub-ticket list. CombiTasks creates a new one on each run when the
     * model list is not empty and passes this dialog in as its listener.
     */
    CombiShoppingCartEditAdapter combiShoppingCartEditAdapter;

    /**
     * Per-ticket extra options adapter. setExtraOptionsAdapter rebuilds it, and checkExtraOptions
     * refreshes it to show validation errors.
     */
    private EditPerAgeOrPerTicketAdapter editPerAgeOrPerTicketAdapter;
    /**
     * Quantity adapter that holds the pre order (the booking as it was) and the post order (the
     * edit). Almost every calculation reads getPost_orders, and initAdapter replaces it with a new
     * instance built from the booking.
     */
    public ShoppingCartEditItemAdapter editItemAdapter;
    /**
     * Slot adapter. initTimeSlotAdapter recreates it for every new slot list. Its selected slot
     * and index drive capacity, confirm and save, so methods that read it need initTimeSlotAdapter
     * to have run for a reservation.
     */
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    private TicketDateListEditDialogAdapter ticketDateListAdapter;
    /**
     * Tasks kept so cancelTasks can cancel them on detach and before every new date calculation.
     * Cancelling makes AsyncTask call onCancelled in place of onPostExecute, so a cancelled task
     * no longer updates the views.
     */
    private SavingAsync savingAsync;
    private calculateDaysAsync calculateDaysAsync;
    /**
     * Loading dialog shared by the date calculation, the save and the capacity reservation.
     * hideProgressBar dismisses whichever one is showing before a new one replaces it.
     */
    public ProgressBarDialog progressBarDialog;
    /**
     * Booking being edited, taken from the "booking" argument. SavingAsync writes the edit into it
     * in place, and it is handed back through the listener on cancel and on save.
     */
    public Booking booking;
    /**
     * Tickets currently chosen in the quantity adapter, pushed in through
     * setSelectedTotalTicketCount. It is passed to the slot and combi adapters and to the combi
     * calendar and slot preparation.
     */
    private long totalSelectedTickets;
    /**
     * Running total of the edit. setTotalPrice rebuilds it from scratch, while addTotalPrice
     * adjusts it by the difference when a single price changes.
     */
    private double totalPrice;
    /**
     * Number of days, starting today, shown in the horizontal date strip by setDateList.
     */
    private int dateListSize = 7;

    /**
     * Debounce timer for live slot updates. It is non-null only while a refresh is pending; the
     * timer task and onDestroyView cancel it and set it back to null.
     */
    private Timer timerTask;
    /**
     * Theme colours read once from the app context when the dialog is created and applied in
     * setColors.
     */
    private int colorPrimary =  ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private int colorAccent = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorAccent();
    /**
     * Context stored by onAttach. The async tasks use it to build their progress dialogs, because
     * they run after the fragment is attached.
     */
    private Context dialogContext;

    /**
     * Latest combi set-up task. setUpCombiTickets cancels the previous one before starting a new
     * one, so only the newest task updates the views.
     */
    CombiTasks combiTasks;
    /**
     * Tags passed to calculateDaysAsync and CombiTasks. CombiTasks.onPostExecute switches on the
     * raw values 1 to 5, and refreshTimeSlots, onSuccessTimeSlots and the two error callbacks pass
     * 2, 3 and 4 as literals instead of these names.
     */
    private final int INITTICKET = 1,
            SLOTSUPDATED = 2,
            SLOTSFROMAPI = 3,
            SLOTSERROR = 4,
            INITTICKETPEREXTRA = 5;

    /**
     * Horizontal layout managers for the date strip and the slot list. setTicketTimeSlot uses the
     * slot manager to scroll the selected slot to the left edge.
     */
    LinearLayoutManager linearLayoutManagerForDate, linearLayoutManagerForSlots;
    /**
     * Slots for the selected date as returned by filterTimeSlotListOnDate. confirm and SavingAsync
     * index into it with the slot adapter's selected position, so it must be the same list the
     * adapter was built from.
     */
    ArrayList<TimeSlot> slots;

    /**
     * True while a save is running. onTimeSlotsChanged and refreshTimeSlots skip live updates
     * while it is set. The end of SavingAsync, a failed reserve call, a JSON error and the offline
     * branch clear it.
     */
    boolean inProgress = false;
    /**
     * Set once the main ticket or any combi sub-ticket is a reservation; nothing in this class
     * clears it. It sends getBookSizeMax down the slot-aware branch and makes CombiTasks skip its
     * own setMaxCapacity call.
     */
    boolean isAnyReservationTicket;
    /**
     * Set by refreshTimeSlots when a live update changed the selected slot's blocked or booked
     * numbers. The tag-2 branch of CombiTasks rebuilds the quantity adapter of an offline booking
     * when it is set.
     */
    boolean currentSlotChanged = false;
    /**
     * Slot that was selected before a tag-2 refresh, kept so initTimeSlotAdapter can select it
     * again. It is cleared as soon as it is used.
     */
    private TimeSlot tempSlotSelected;
    /**
     * Time of the most recent live slot update. The debounce timer refreshes only once more than
     * 1000 ms have passed since this value.
     */
    private long millis=0;



    /**
     * Uses the full-screen style and reads the booking and its cart position from the arguments. A
     * target fragment that does not implement EditCartCloseListener fails here with a
     * ClassCastException instead of failing later in a callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        if (getArguments() != null) {
            booking = (Booking) getArguments().getSerializable("booking");
            positionSelectedFromCart = getArguments().getInt("positionSelectedFromCart");
        }
        try {
            callback = (EditCartCloseListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }


    /**
     * The order matters: initView binds every view field that setColors, setViews and initTicket
     * use, so none of them can run before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
     * Starts the loading chain. Reservations first parse the booking's stored date into
     * myCalendar, because both the live slot request and the date calculation read it. A parse
     * failure leaves myCalendar at the current time.
     */
    private void initTicket() {
        if (isReservation()) {
            myCalendar = Calendar.getInstance();
            try {
                myCalendar.setTime(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(booking.getSelectedDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Third-party reservations need live slots, so they go to the API when online.
            // Offline, they warn and fall back to the stored slots with the INITTICKET tag.
            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    apiCallForLiveSlots();
                }else {
                    Snackbar.make(rootView, getString(R.string.online_alert), Snackbar.LENGTH_LONG).show();
                    setTicketDateAndCalculateDays(true, INITTICKET);
                }
            } else {
                // Other reservations go straight to date calculation with INITTICKETPEREXTRA,
                // whose CombiTasks branch also sets up the per-ticket extra options.
                setTicketDateAndCalculateDays(true, INITTICKETPEREXTRA);
            }
        }else {
            // Non-reservations have no date or slot. The combi models are built with tag
            // INITTICKETPEREXTRA, while the quantity adapter and extra options are set up at once,
            // without waiting for the task; that task builds them again when it finishes.
            setUpCombiTickets(INITTICKETPEREXTRA, true);
            initAdapter();
            llTicketTimeSlot.setVisibility(View.GONE);
            availabilityDivider.setVisibility(View.GONE);
            setPerTicketExtraOptions();
        }
    }

    /**
     * Builds the date strip for dateListSize days starting today. A day is enabled when some
     * calendar in tickets has the same day, month and year. For example, if tickets holds only
     * tomorrow, index 1 is enabled and the other six are disabled. Third-party tickets enable
     * every day regardless.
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
            // Third-party days stay selectable because picking one triggers a live slot request
            // instead of relying on stored slots.
            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                dateModel.setEnabled(true);
            }else {
                dateModel.setEnabled(isDateAvailable);
            }

            ticketDates.add(dateModel);
        }

        // The adapter gets this dialog as its listener, so a tap on a day comes back through
        // onSelected.
        ticketDateListAdapter = new TicketDateListEditDialogAdapter(ticketDates, getActivity(), this);
        rvDateList.setAdapter(ticketDateListAdapter);
    }


    /**
     * Called when a day in the strip is tapped. It moves myCalendar and calendarDate to that day,
     * loads its slots (a live request for third-party tickets, stored slots otherwise), then calls
     * updateLabel with isForSetCapacity true, which also zeroes the chosen quantities.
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
     * Requests live slots for the date in myCalendar, formatted in the distributor time zone. The
     * result arrives through onSuccessTimeSlots, onErrorTimeSlots or onErrorTimeSlotsVolley, and
     * the loading dialog is handed to the request with it.
     */
    private void apiCallForLiveSlots() {
        ProgressBarDialog dialog = new ProgressBarDialog(getActivity());
        dialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));

        ApiHandler apiHandler = new ApiHandler(getActivity());

        apiHandler.provideThirdPartyTicketsApiInstance(false).requestTimeSlots(booking.getTicket(),
                LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),
                dialog,
                ShoppingCartEditItemDialog.this);
    }

    /**
     * Sets maxCapacity and capacity for a slot, or for no slot. isCapacityIncrement true means
     * nothing held offline is subtracted; checkWhetherTicketExists supplies it. The first pass
     * collects seats held by cart entries of the same ticket in this slot; later steps start from
     * the slot's total, narrow it by combi sub-tickets and subtract offline holdings for offline
     * bookings.
     */
    private void setMaxCapacity(TimeSlot selectedTimeSlot, boolean isCapacityIncrement) {
        Booking storedBooking = null;
        long totalBlocked = 0, thisTicketBlocked = 0;
        // For reservation entries of the same ticket whose slot text equals this slot,
        // totalBlocked adds every entry's counts and thisTicketBlocked only this booking's. This
        // booking's counts are read from this.booking, not from its stored cart copy.
        if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null && TicketManager.getShoppingCart().getShoppingCartList().values() != null && TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
                if (booking.getTicket().getTicket_id().equals(this.booking.getTicket().getTicket_id())) {
                    if (booking.getTicket().getDetails().getIs_reservation() == 1 &&
                            booking.getSelectedTimeSlot().equalsIgnoreCase(selectedTimeSlot.toString())) {
                        for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                            if (!booking.getDistributorReference().equalsIgnoreCase(this.booking.getDistributorReference())) {
                                totalBlocked = totalBlocked + booking.getBookingType().getBookingDetails().get(j).getCount();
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
        // If this booking is not among those entries, the other entries' seats are dropped as
        // well, so nothing is held back on their account.
        if (thisTicketBlocked == 0) {
            totalBlocked = 0;
        }
        // With a slot, both bounds start at its total capacity. maxOffline is what the slot
        // already holds beyond the other cart entries. For example, 5 offline plus 2 blocked, with
        // 3 of those belonging to other cart entries, gives 4. With isCapacityIncrement true
        // nothing is held back.
        if (selectedTimeSlot != null) {
            this.maxCapacity = selectedTimeSlot.getTotal_capacity();
            this.capacity = selectedTimeSlot.getTotal_capacity();
            if (!isCapacityIncrement) {
                maxOffline = selectedTimeSlot.getOffline_bookings() + selectedTimeSlot.getBlocked() - (totalBlocked - thisTicketBlocked);
            } else {
                maxOffline = 0;
            }
        } else {
            // Without a slot, reservation tickets get no capacity at all, while other tickets are
            // bounded by the ticket's maximum booking size.
            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                this.maxCapacity = 0;
                this.capacity = 0;
            } else {
                this.maxCapacity = booking.getTicket().getDetails().getBook_size_max();
                this.capacity = booking.getTicket().getDetails().getBook_size_max();
            }
            maxOffline = 0;
        }


        // Finds this booking's stored cart entry by distributor reference, so each sub-ticket's
        // stored slot can be compared with its newly selected one.
        if (TicketManager.getShoppingCart() != null && TicketManager.getShoppingCart().getShoppingCartList() != null && TicketManager.getShoppingCart().getShoppingCartList().values() != null && TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < TicketManager.getShoppingCart().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) TicketManager.getShoppingCart().getShoppingCartList().values().toArray()[i];
                if (booking.getDistributorReference().equalsIgnoreCase(this.booking.getDistributorReference())) {
                    storedBooking = booking;
                    break;
                }
            }
        }
        // Each combi sub-ticket can only lower the bound, either by its slot's total capacity or,
        // for non-reservation sub-tickets, by their maximum booking size. Its held seats can raise
        // maxOffline.
        if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
            for (CombiTicketsModel eachSubTicket : combiTicketsModels) {
                // Offline bookings of the slot this cart item already holds are not counted again
                long oldSlotMaxOffline = 0;

                // The labelled block lets the search stop at the first stored sub-ticket with the
                // same id and the same slot text. For example, a stored slot with 4 offline
                // bookings and 1 blocked seat gives oldSlotMaxOffline = 5.
                OUTER:
                {
                    if (storedBooking != null && storedBooking.getCombiTicketsModels() != null && storedBooking.getCombiTicketsModels().size() > 0) {

                        for (CombiTicketsModel oldTicketsModel : storedBooking.getCombiTicketsModels()) {
                            if (oldTicketsModel.getTicketID() == eachSubTicket.getTicketID()) {

                                if (oldTicketsModel.getSelectedSlot() != null && oldTicketsModel.getSelectedSlot().toString().equalsIgnoreCase(eachSubTicket.getSelectedSlot().toString())) {
                                    oldSlotMaxOffline = oldTicketsModel.getSelectedSlot().getOffline_bookings() + oldTicketsModel.getSelectedSlot().getBlocked();
                                    break OUTER;
                                }

                            }
                        }

                    }
                }

                // For example, a sub-slot with 6 offline bookings and 2 blocked seats, minus
                // oldSlotMaxOffline 5, holds 3; that replaces maxOffline only if it is larger.
                if (!isCapacityIncrement && eachSubTicket.getSelectedSlot() != null) {
                    if (eachSubTicket.getSelectedSlot().getOffline_bookings() + eachSubTicket.getSelectedSlot().getBlocked() - oldSlotMaxOffline > maxOffline) {
                        maxOffline = eachSubTicket.getSelectedSlot().getOffline_bookings() + eachSubTicket.getSelectedSlot().getBlocked() - oldSlotMaxOffline;
                    }
                }
                // Only a sub-slot smaller than the current bound replaces it. Otherwise
                // non-reservation sub-tickets are checked against their maximum booking size,
                // looked up in TicketManager's ticket map.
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



        // Online bookings keep the bound as it is, while bookings made offline subtract what is
        // already held offline. For example, capacity 20 with 4 held gives 16.
        if (booking.isBookingNetworkStatusOnline()){
            this.maxCapacity = this.maxCapacity ;
        }else {
            this.maxCapacity = this.maxCapacity - maxOffline;
        }

        // A negative result sets both bounds to 0; for example, capacity 10 with 12 held offline
        // gives 0 rather than -2.
        if (maxCapacity < 0) {
            capacity = 0;
            maxCapacity = 0;
        }

    }

    /**
     * Returns the smallest maximum booking size among the main ticket and its combi sub-tickets.
     * For example, main 10 with sub-tickets of 8 and 12 gives 8. In the reservation branch the
     * main size is used when a slot is selected or the size is non-zero, and reservation
     * sub-tickets count only once they have a selected slot.
     */
    public long getBookSizeMax() {
        long maxSize = 0;
        // Side effect: the call latches isAnyReservationTicket for a reservation main ticket,
        // which selects the branch below for this call and for later calls.
        if (!isAnyReservationTicket && booking.getTicket().getDetails().getIs_reservation() == 1) {
            isAnyReservationTicket = true;
        }
        if (isAnyReservationTicket) {
            if (ticketTimeSlotListAdapter != null && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null){
                maxSize = booking.getTicket().getDetails().getBook_size_max();
            }else if (booking.getTicket().getDetails().getBook_size_max() != 0){
                maxSize = booking.getTicket().getDetails().getBook_size_max();
            }
            // With no slot and a main size of 0, maxSize stays 0, and a sub-ticket can only
            // replace it with a smaller value.
            if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                for (CombiTicketsModel eachSubTicket : combiTicketsModels) {
                    Ticket subTicket = TicketManager.getTicketMap().get(eachSubTicket.getTicketID());
                    if (subTicket != null && subTicket.getDetails() != null) {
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
            // Non-reservation branch: every sub-ticket found in the ticket map competes for the
            // minimum, whether or not it has a slot.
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

    /**
     * Recomputes the bounds for slot, then the seats left (tempCapacity), shows them in
     * ticketCapacity and toggles the ticket type section and its header. An inactive slot forces
     * both bounds to 0 before tempCapacity is worked out. It needs myCalendar and the slot
     * adapter's selection.
     */
    private void setCapacityOnTimeSlot(TimeSlot slot, boolean is_timeSlotActive) {
        setMaxCapacity(slot, checkWhetherTicketExists());
        // checkWhetherTicketExists decides above whether the slot's offline seats are held back;
        // it is called with the current myCalendar and slot selection.
        if (!is_timeSlotActive) {
            capacity = 0;
            maxCapacity = 0;
        }
     // True when another online cart entry of this same non-third-party, limited-capacity ticket
     // already holds seats on this date and slot (see alreadyExistIncart).
     boolean   isSameTimeSlotPresentInCart=alreadyExistIncart(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot());
        Log.e("TimeSlotRefreshed 2",String.valueOf(slot.getBlocked()));
        Log.e("TimeSlotRefreshed slot data Max Capcaity==>",String.valueOf(getMaxCapacity()));
        Log.e("TimeSlotRefreshed slot data  offline booking==>",String.valueOf(slot.getOffline_bookings()));
        Log.e("TimeSlotRefreshed slot data booking==>",String.valueOf(slot.getBookings()));
        Log.e("TimeSlotRefreshed slot data blocked==>",String.valueOf(slot.getBlocked()));
        Log.e("TimeSlotRefreshed slot data cart count==>",String.valueOf(cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot())));

        // Remaining capacity of the slot, taking other cart items of the same ticket into account
        if(booking.isBookingNetworkStatusOnline()){

            // With nothing held offline and the slot shared with another cart entry, blocked seats
            // are left out of the subtraction. For example, getMaxCapacity 20, 8 bookings and cart
            // count 3 gives 20 - (8 - 3) = 15. The cart count is not subtracted when doing so
            // would go below zero.
            if(slot.getOffline_bookings()==0){
                if(isSameTimeSlotPresentInCart){
                    if(((slot.getBookings()+slot.getOffline_bookings())-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot()))<0) {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getOffline_bookings()));
                    }else {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getOffline_bookings()  - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                    }
                }else {
                    // When no other cart entry shares the slot, blocked seats count too, and the
                    // cart count is subtracted in either case. For example, 20 - (8 + 2 + 0 - 3) =
                    // 13.
                    if(((slot.getBookings()+slot.getBlocked()+slot.getOffline_bookings())-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot()))<0) {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()+slot.getOffline_bookings()-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                    }else {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()+slot.getOffline_bookings() - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                    }


                }
            }else {
                // With offline bookings present there is no guard against a negative difference. A
                // shared slot gives, for example, 20 - (8 + 4 - 3) = 11; without sharing, blocked
                // seats are added in as well.
                if(isSameTimeSlotPresentInCart){
                    tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getOffline_bookings() - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                }else {
                    tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()+slot.getOffline_bookings() - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                }
            }



        }else {
            // Offline bookings subtract only bookings and blocked seats, without offline counts or
            // the cart; for example, 20 - (8 + 2) = 10.
            tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()));
        }


        // For online bookings, exactly 0 is replaced by this booking's own count in the slot from
        // cartCount, so its held seats are shown; a negative result becomes 0.
        if(booking.isBookingNetworkStatusOnline()){
            if (tempCapacity == 0) {
                tempCapacity = cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot());
            }else if (tempCapacity < 0) {
                tempCapacity = 0;
            }
        }


        // The ticket type section is shown only when getMaxCapacity minus bookings is at or below
        // the ticket's alert capacity count. For example, alert 5 with 20 and 16 booked gives 4,
        // so the section is shown; with 10 booked it gives 10, so it is hidden.
        long captityCount = booking.getTicket().getDetails().getAlert_capacity_count();
        if (getMaxCapacity() - slot.getBookings() <= captityCount){
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            int currentMinute = cal.get(Calendar.MINUTE);
            boolean timeSlott = true;
            String timeslot = slot.getTo_time();
            // Unless past booking is allowed, a slot today qualifies only while its HH:mm end time
            // has not passed. At 14:30 an end of 14:45 qualifies and 14:15 does not; an end time
            // without ':' never qualifies.
            if (!UserManager.allowPastBooking()) {
                if (timeslot.contains(":")) {
                    String[] timeSplit = timeslot.split(":");
                    int hoursSlot = Integer.parseInt(timeSplit[0].trim());
                    int minutesslot = Integer.parseInt(timeSplit[1].trim());
                    timeSlott = ((hoursSlot == currentHour) ? (minutesslot >= currentMinute) : hoursSlot > currentHour);

                } else {
                    timeSlott = false;
                }
            }
            // Slots on other days always qualify. Third-party reservations also need the selected
            // date to fall in a ticket type's date range, otherwise the section is hidden and the
            // header says no types are available.
            if (LocaleUtil.isSameDay(myCalendar, cal) ? timeSlott : true) {
                if(booking.getTicket().getDetails().getThird_party_ticket()==1 && booking.getTicket().getDetails().getIs_reservation()==1){
                    if(isSelectedDateInRange()) {
                        llAvailableTickets.setVisibility(View.VISIBLE);
                        tvTypeHeader.setText(getActivity().getString(R.string.select_products));
                    }else {
                        llAvailableTickets.setVisibility(View.GONE);
                        tvTypeHeader.setText(getActivity().getString(R.string.no_types_available));

                    }

                }else {
                    llAvailableTickets.setVisibility(View.VISIBLE);

                }
                 // Recomputed for the logs below. Every branch that follows writes the same
                 // tempCapacity into ticketCapacity.
                 isSameTimeSlotPresentInCart=alreadyExistIncart(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot());
                Log.e("TimeSlotRefreshed 2",String.valueOf(slot.getBlocked()));
                Log.e("TimeSlotRefreshed slot data Max Capcaity==>",String.valueOf(getMaxCapacity()));
                Log.e("TimeSlotRefreshed slot data  offline booking==>",String.valueOf(slot.getOffline_bookings()));
                Log.e("TimeSlotRefreshed slot data booking==>",String.valueOf(slot.getBookings()));
                Log.e("TimeSlotRefreshed slot data blocked==>",String.valueOf(slot.getBlocked()));
                Log.e("TimeSlotRefreshed slot data cart count==>",String.valueOf(cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot())));

                if(booking.isBookingNetworkStatusOnline()){

                    if(slot.getOffline_bookings()==0){
                        if(isSameTimeSlotPresentInCart){
                            if(((slot.getBookings()+slot.getOffline_bookings())-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot()))<0) {
                                ticketCapacity.setText(String.valueOf(tempCapacity));
                            }else {
                                ticketCapacity.setText(String.valueOf(tempCapacity));
                            }
                        }else {
                            if(((slot.getBookings()+slot.getBlocked()+slot.getOffline_bookings())-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot()))<0) {
                                ticketCapacity.setText(String.valueOf(tempCapacity));
                            }else {
                                ticketCapacity.setText(String.valueOf(tempCapacity));
                            }

                        }
                    }else {
                        if(isSameTimeSlotPresentInCart){
                            ticketCapacity.setText(String.valueOf(tempCapacity));

                        }else {
                            ticketCapacity.setText(String.valueOf(tempCapacity));
                        }
                    }


                }else {
                    ticketCapacity.setText(String.valueOf(tempCapacity));
                }
            } else {
                llAvailableTickets.setVisibility(View.GONE);
            }
        } else {
            llAvailableTickets.setVisibility(View.GONE);
        }
        // For third-party reservations the header text follows the date range check whether or not
        // the section ended up visible.
        if(booking.getTicket().getDetails().getThird_party_ticket()==1 && booking.getTicket().getDetails().getIs_reservation()==1) {
            if(isSelectedDateInRange()) {
                tvTypeHeader.setText(getActivity().getString(R.string.select_products));
            }else {
                tvTypeHeader.setText(getActivity().getString(R.string.no_types_available));

            }
        }
        Log.i("slot refresh", "");
    }


    /**
     * Returns true when some other cart entry, with a different distributor reference, of the same
     * non-third-party, limited-capacity ticket, booked online, holds seats. Non-reservation
     * entries always count; reservation entries count only on the given date and slot. Seats are
     * count times capacity per type, e.g. 2 × 3 + 1 × 1 = 7. The date in calender must use the
     * distributor date format.
     */
    public boolean alreadyExistIncart(String calender,TimeSlot selectedTimeSlot) {
        long cartCount = 0;
        boolean isSame=false;
        ShoppingCart shoppingCart = TicketManager.getShoppingCart();
        if (shoppingCart != null) {
            if (TicketManager.getShoppingCart().getShoppingCartList() != null) {
                if (TicketManager.getShoppingCart().getShoppingCartList().size() > 0) {

                    for (Map.Entry<String, Booking> entry : TicketManager.getShoppingCart().getShoppingCartList().entrySet()) {
                        String key = entry.getKey();
                        Booking booking_new = entry.getValue();
                        // The edited booking's own entry is skipped, so only other entries of the
                        // same ticket can mark the slot as shared.
                        if (!booking_new.getDistributorReference().equalsIgnoreCase(booking.getDistributorReference())) {
                            if (booking_new != null) {
                                if (booking_new.getTicket().getDetails().getThird_party_ticket()!=1 && booking_new.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id())) {
                                    if (booking_new.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY) {

                                        if (booking_new.isBookingNetworkStatusOnline()) {
                                            if(booking_new.getTicket().getDetails().getIs_reservation()!=1){
                                                for (int i = 0; i < booking_new.getBookingType().getBookingDetails().size(); i++) {
                                                    cartCount = cartCount + (booking_new.getBookingType().getBookingDetails().get(i).getCount() * booking_new.getBookingType().getBookingDetails().get(i).getCapacity());
                                                }
                                            }else {
                                                // Reservation entries need the same date, then the
                                                // loop stops at the first entry whose slot matches.
                                                if(booking_new.getSelectedDate().equalsIgnoreCase(calender)){

                                                    // A stored slot string without '-' is matched on its
                                                    // end time only; one with '-' must match both the
                                                    // start and end times.
                                                    if(!booking_new.getSelectedTimeSlot().contains("-")){
                                                        if(booking_new.getBookingType().getTo_date_time().equalsIgnoreCase(selectedTimeSlot.getTo_time())){
                                                            for (int i = 0; i < booking_new.getBookingType().getBookingDetails().size(); i++) {
                                                                cartCount = cartCount + (booking_new.getBookingType().getBookingDetails().get(i).getCount() * booking_new.getBookingType().getBookingDetails().get(i).getCapacity());
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    else {
                                                        if(booking_new.getBookingType().getFrom_date_time().equalsIgnoreCase(selectedTimeSlot.getFrom_time()) && booking_new.getBookingType().getTo_date_time().equalsIgnoreCase(selectedTimeSlot.getTo_time())){
                                                            for (int i = 0; i < booking_new.getBookingType().getBookingDetails().size(); i++) {
                                                                cartCount = cartCount + (booking_new.getBookingType().getBookingDetails().get(i).getCount() * booking_new.getBookingType().getBookingDetails().get(i).getCapacity());
                                                            }
                                                            break;
                                                        }
                                                    }


                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(cartCount>0){
            isSame=true;
        }
        return isSame;
    }


    /**
     * True when the date in myCalendar, set to midnight, lies within some ticket type's start to
     * end range and weekday. Dates are converted from GMT-only format to local first. Types with
     * an empty end date are skipped. If none matches, the selected dates of reservation combi
     * sub-tickets are tried against the same ranges.
     */
    public   boolean isSelectedDateInRange(){
        boolean Isdaterange = false;
        Date selected_date = null;
        if (myCalendar !=null) {
            // When myCalendar is null, selected_date stays null and the first loop cannot match,
            // so only the combi dates can make the result true.
            selected_date = LocaleUtil.setTimeToO(myCalendar.getTime());
        }


        for (Ticket.Details.TicketTypeDetails ticketTypeDetails_tmp : booking.getTicket().getDetails().getTicket_type_details()) {
            Date start_date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails_tmp.getStart_date(), false));
            Date end_date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails_tmp.getEnd_date(), false));
            if (selected_date != null && ticketTypeDetails_tmp.getStart_date() != null && !ticketTypeDetails_tmp.getEnd_date().isEmpty())
            if(ticketTypeDetails_tmp.getEnd_date()!=null && !ticketTypeDetails_tmp.getEnd_date().isEmpty() ) {
                if (LocaleUtil.dateIsInBetweenRange(start_date, end_date, selected_date, ticketTypeDetails_tmp.getDay())) {
                    Isdaterange = true;
                    break;
                }
            }

        }


        // The fallback stops scanning a sub-ticket's types at its first match but keeps checking
        // the other sub-tickets.
        if (!Isdaterange) {
            if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                for (CombiTicketsModel combiTickets : combiTicketsModels) {
                    if (combiTickets.getReservation() == 1) {
                        if (combiTickets.getSelectedCalendar() != null) {
                            Date selected_date_combi = LocaleUtil.setTimeToO(combiTickets.getSelectedCalendar().getTime());
                            for (Ticket.Details.TicketTypeDetails ticketTypeDetails_tmp : booking.getTicket().getDetails().getTicket_type_details()) {
                                Date start_date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails_tmp.getStart_date(), false));
                                Date end_date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails_tmp.getEnd_date(), false));
                                if (selected_date_combi != null && ticketTypeDetails_tmp.getStart_date() != null && !ticketTypeDetails_tmp.getEnd_date().isEmpty())
                                if(ticketTypeDetails_tmp.getEnd_date()!=null && !ticketTypeDetails_tmp.getEnd_date().isEmpty() )
                                {

                                    if (LocaleUtil.dateIsInBetweenRange(start_date, end_date, selected_date_combi, ticketTypeDetails_tmp.getDay())) {
                                        Isdaterange = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        return Isdaterange;
    }


    /**
     * For reservations, attaches the slot adapter and selects the booking's own slot if it still
     * exists, is active and has capacity, scrolling it to the left edge. Non-third-party tickets
     * with no bookable date count as inactive. The slot section's visibility follows, and capacity
     * is recomputed with isActive, so an inactive slot gets 0.
     */
    private void setTicketTimeSlot(boolean is_timeslotavailable) {
        boolean isActive = false;
        if (isReservation()) {
            if (ticketTimeSlotListAdapter != null && !slots.isEmpty()) {
                rvTimeSlots.setAdapter(ticketTimeSlotListAdapter);

                // Each slot that does not match resets isActive, but the loop breaks on the first
                // match, so the result reflects only whether a usable match was found.
                for (int i = 0; i < slots.size(); i++){
                    if (booking.getSelectedTimeSlot().equalsIgnoreCase(slots.get(i).toString())) {
                        if(slots.get(i).getTotal_capacity() != 0 && slots.get(i).is_active()){
                            isActive = true;
                            ticketTimeSlotListAdapter.setSelection(i);
                            linearLayoutManagerForSlots.scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }else {
                        isActive = false;
                    }
                }
                // Non-third-party slots depend on stored dates, so with no bookable date the
                // booking's slot cannot be kept even if it matched.
                if(booking.getTicket().getDetails().getThird_party_ticket()!=1)
                {
                    if(!isAnyDateAvailable) {
                        isActive = false;
                    }
                }
                if (isActive) {
                    tvNoTimeSlot.setVisibility(View.GONE);
                    rvTimeSlots.setVisibility(View.VISIBLE);
                } else {
                    tvNoTimeSlot.setVisibility(View.VISIBLE);
                    rvTimeSlots.setVisibility(View.GONE);
                }

                setCapacityOnTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot(), isActive);
            }
        } else {
            rvTimeSlots.setVisibility(View.GONE);
        }
    }

    /**
     * Slot adapter callback. It marks a change when the new slot differs from the booking's,
     * recomputes capacity, rebuilds the quantity adapter, and after any change zeroes the
     * quantities. A NullPointerException anywhere in these steps is printed and the rest of them
     * are skipped.
     */
    public void TimeSlotSelectionChanged(int position) {

        try {
            if (!booking.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())) {
                isTimeSlotChanged = true;
            }
            setCapacityOnTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot(), true);

            initAdapter();

            if (isTimeSlotChanged){
                resetTicketTypes();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes every type count, discount count and per-type extra option in the post order, and
     * every per-ticket extra option. The add buttons are enabled or disabled by checkCapacity with
     * totalSelectedTickets as it stood before the reset, which is cleared only afterwards. The
     * extra options adapter is then rebuilt and the total shown as 0.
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
        // Per-ticket extra options belong to the whole order, not to one type, so they are cleared
        // in a separate pass.
        for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
            for (int exOp = 0; exOp < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); exOp++) {
                editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().get(exOp).setCount(0L);
            }
        }
        // Called before totalSelectedTickets is cleared, so it checks the count the user had
        // chosen before the reset.
        if (!editItemAdapter.checkCapacity(totalSelectedTickets))
            editItemAdapter.setDisableAllAddbuttons(true);
        else editItemAdapter.setDisableAllAddbuttons(false);
        totalSelectedTickets = 0;

        editItemAdapter.notifyDataSetChanged();
        setExtraOptionsAdapter();
        setTotalPrice(0.0);
    }

    /**
     * Called by the quantity adapter. It stores the new total and forwards it, with the current
     * date, to the slot adapter, which receives both through setCalendarAndTotalCount.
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
     * Seasonal check for one slot date, in the distributor time zone. It returns true when the
     * date lies in the start to end range of a booked type. If that type has a weekday (day != 0),
     * the date must also fall on it by Calendar.DAY_OF_WEEK, so day 2 matches only
     * Calendar.MONDAY. Types missing either date never match.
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

            // Range dates are converted from GMT-only strings to local dates before comparison,
            // and dateIsInBetweenRange also receives the weekday.
            if (start_date != null && !start_date.isEmpty() && end_date != null && !end_date.isEmpty() && LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(start_date, false), LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(end_date, false), c.getTime(), day)) {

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


    /**
     * Both onAttach overloads keep the context in dialogContext, which the async tasks later use
     * for their progress dialogs.
     */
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


    private void hideProgressBar() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
    }

    /**
     * Combi sub-ticket date callback. With a selected reservation slot on the main ticket,
     * capacity is recomputed for that slot; otherwise the slotless bound is used. The chosen
     * quantities are then zeroed, since they may no longer fit.
     */
    @Override
    public void onDateSelected(Calendar calendar, int i) {
        if (booking.getTicket() != null && booking.getTicket().getDetails() != null && booking.getTicket().getDetails().getIs_reservation() == 1 && ticketTimeSlotListAdapter != null && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null)
            setCapacityOnTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot(), true);
        else
            setMaxCapacity(null, checkWhetherTicketExists());
        resetTicketTypes();
    }

    /**
     * Combi sub-ticket slot callback. It takes the same steps as onDateSelected: capacity for the
     * main slot or the slotless bound, then quantities are zeroed.
     */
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
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so only the newest task
        // ends up setting up the views.
        if (combiTasks != null)
            combiTasks.cancel(true);
        combiTasks = new CombiTasks(this, fromPosition, isCancellingTasks);
        // Runs on the shared thread pool exposed by MyFireBaseRealTimeDatabase instead of
        // AsyncTask's default serial executor.
        combiTasks.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
    }

    /**
     * Cancels the date, save and combi tasks and dismisses any loading dialog. It is called on
     * detach and before each new date calculation.
     */
    private void cancelTasks() {
        if (calculateDaysAsync != null)
            calculateDaysAsync.cancel(true);
        if (savingAsync != null)
            savingAsync.cancel(true);
        if (combiTasks != null)
            combiTasks.cancel(true);
        hideProgressBar();
    }

    /**
     * Cancels the tasks before detaching, so none of their onPostExecute methods touch views of a
     * detached fragment.
     */
    @Override
    public void onDetach() {
        cancelTasks();
        super.onDetach();
    }

    /**
     * Cancels every running task first, including a save still in flight, and starts a new date
     * calculation only while attached. isAnyTicketAdded becomes the task's isFromStart, which
     * later controls whether setMyCalendar resets the selection to the booking's own slot.
     */
    private void setTicketDateAndCalculateDays(boolean isAnyTicketAdded, int fromPosition) {
        cancelTasks();
        if (getActivity() != null && isAdded()) {
            calculateDaysAsync = new calculateDaysAsync(fromPosition, isAnyTicketAdded);
            calculateDaysAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
        }
    }


    /**
     * Resets myCalendar to the booking's stored date in the distributor format and refreshes the
     * label without zeroing counts. If parsing fails, myCalendar stays at the current time.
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
     * Returns the first calendar not earlier than today's midnight in the distributor time zone;
     * this relies on calendars being sorted ascending. For example, [yesterday, tomorrow] gives
     * tomorrow. If every entry is in the past, the first one is returned.
     */
    public Calendar getFirstAvailableCalendar(ArrayList<Calendar> calendars) {
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        // Formatting then parsing in the same date format drops the time of day, so today compares
        // equal to a slot date parsed the same way.
        String currentDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
        try {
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

    /**
     * Marks myCalendar in the date strip, moves calendarDate to the first bookable date and, once
     * a slot adapter exists, rebuilds the slots for the new date. isForSetCapacity also zeroes the
     * quantities. ticketDateListAdapter must already exist, so setDateList has to have run first.
     */
    private void updateLabel(boolean isForSetCapacity, boolean isResetCount) {
        ticketDateListAdapter.setSelectedDate(myCalendar);
        // calendars must not be empty here, since getFirstAvailableCalendar falls back to its
        // first entry.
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
     * Returns the ticket's stored slots for date, using the dialog's creation time when date is
     * null. It returns a new empty list when there are none or none is active. A returned list
     * still contains inactive slots alongside the active ones.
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

    /**
     * For reservations, optionally reloads the slots for myCalendar, builds a new slot adapter and
     * picks a default. With isResetCount only the booking's own slot may be picked. Otherwise the
     * loop stops at the first active slot with capacity, selecting it whether or not it is
     * tempSlotSelected. Non-third-party tickets with no bookable date get an empty list.
     */
    private void initTimeSlotAdapter(boolean isResetCount, boolean isCheckDate) {
        if (isReservation()) {
            if (isCheckDate) {
                // calendarDate is read first and then overridden by myCalendar whenever that
                // exists.
                slots = filterTimeSlotListOnDate(calendarDate);
                if (myCalendar != null) {
                    slots = filterTimeSlotListOnDate(myCalendar.getTime());
                }
            }
            // Clearing the list here hides the slot list even when stored slots exist for the
            // date.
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
                    // Reset mode keeps the booking's own slot only while it is active with
                    // capacity; otherwise nothing is selected and the slot list is hidden below.
                    if (isResetCount) {
                        if (slot.getTotal_capacity() != 0 && slot.is_active() && slot.toString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                            ticketTimeSlotListAdapter.setSelection(i);
                            isSlotSelected = true;
                            break;
                        }
                    } else {
                        // Because the else branch also breaks, the kept slot is selected again
                        // only when no other active slot with capacity comes before it in the
                        // list.
                        if (tempSlotSelected != null && slot.getTotal_capacity() != 0 && slot.is_active() && slot.toString().equalsIgnoreCase(tempSlotSelected.toString())) {
                            ticketTimeSlotListAdapter.setSelection(i);
                            isSlotSelected = true;
                            tempSlotSelected = null;
                            break;
                        } else if (slot.getTotal_capacity() != 0 && slot.is_active()) {
                            ticketTimeSlotListAdapter.setSelection(i);
                            isSlotSelected = true;
                            break;
                        }

                    }
                }
                // The list is shown only if a slot was selected and either the ticket is
                // third-party or some date is bookable.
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
     * Returns maxCapacity minus the seats other cart entries hold for this ticket on the selected
     * date and slot, as counted by TicketManager.getOthersTicketCount with the combi models. For
     * example, 20 with 6 held elsewhere gives 14. It needs myCalendar and the slot adapter.
     */
    public long getMaxCapacity() {
        String date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime());
        return maxCapacity - TicketManager.getOthersTicketCount(booking, date, ticketTimeSlotListAdapter.getSelectedTimeSlotAsString(), combiTicketsModels);
    }


    /**
     * The time slot section is shown only for reservations.
     */
    private void showAvailabilities() {
        if (isReservation()) {
            llTicketTimeSlot.setVisibility(View.VISIBLE);

        } else {
            llTicketTimeSlot.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field, gives the slot and date lists horizontal layout managers and routes
     * the confirm, cancel and other-date buttons to onClick. It must run before anything that
     * touches views.
     */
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
        fillerview = rootView.findViewById(R.id.fillerView);
        rvTimeSlots = (RecyclerView) rootView.findViewById(R.id.rvTimeSlots);

        // Horizontal managers make both lists scroll sideways; setTicketTimeSlot scrolls the slot
        // manager to bring the selected slot to the left edge.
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

    /**
     * Applies the theme's accent colour to the capacity badge and its primary colour to the two
     * button labels.
     */
    private void setColors() {
        EdgeEffect edgeEffect = new EdgeEffect(VenueApp.getAppContext());

        ticketCapacity.setBackgroundColor(colorAccent);
        cancelAction.setTextColor(colorPrimary);
        confirmAction.setTextColor(colorPrimary);

    }

    /**
     * Replaces the quantity adapter with a new one built from booking. Whatever post order the
     * previous adapter held is no longer read, so unsaved counts in it are dropped.
     */
    private void initAdapter() {
        editItemAdapter = new ShoppingCartEditItemAdapter(booking, this, getActivity());
        rvEditItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvEditItems.setAdapter(editItemAdapter);
        rvEditItems.setNestedScrollingEnabled(false);
        rvEditItems.setHasFixedSize(true);
    }

    /**
     * Stretches the dialog window to the full screen each time it starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Overwrites the running total and shows it formatted for the current currency code by
     * LocaleUtil.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
        cartTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
    }


    /**
     * The title comes from the translation table for the ticket's title key, falling back to the
     * stored title. An empty venue name hides the subtitle.
     */
    private void setViews() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        rlEditCartItemDialog.setMinimumWidth(screenWidth * 6 / 7);

        ticketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));
        ticketSubTitle.setText(booking.getTicket().getDetails().getVenue_name());
        ticketSubTitle.setVisibility(ticketSubTitle.getText().equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles confirm, cancel and other-date. Confirm rejects a zero quantity, checks that a
     * reservation's slot has not ended today, then takes one of three save routes: a third-party
     * edit, a barcode request, or a direct local save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:

                // checkQuantity adds up the post order's counts, so at least one ticket must
                // remain.
                if (checkQuantity() == 0) {
                    Toast.makeText(getActivity(), R.string.cart_edit_item_warning_atleast_one, Toast.LENGTH_LONG).show();
                } else {
                    boolean qualifyForBooking = true;
                    // The time check applies only to reservations and can block only when the
                    // selected date is today.
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        Calendar currCal = Calendar.getInstance();
                        int currentHour = currCal.get(Calendar.HOUR_OF_DAY);
                        int currentMinute = currCal.get(Calendar.MINUTE);
                        // For a 'from - to' slot the end part is used; for example, '10:00 -
                        // 11:00' gives 11:00. At 11:20 that fails and at 10:59 it passes. A slot
                        // text without ':' fails.
                        String slotTime = ticketTimeSlotListAdapter.getSelectedTimeSlotAsString();
                        if (slotTime.contains("-")) {
                            slotTime = slotTime.split("-")[1].trim();
                        }
                        if (!UserManager.allowPastBooking()) {
                            if (slotTime.contains(":")) {
                                String slot[] = slotTime.split(":");
                                int slotHour = Integer.parseInt(slot[0].trim());
                                int slotMinute = Integer.parseInt(slot[1].trim());
                                if (slotHour == currentHour) {
                                    if (slotMinute >= currentMinute) {
                                        qualifyForBooking = true;
                                    } else {
                                        qualifyForBooking = false;
                                    }
                                } else if (slotHour > currentHour) {
                                    qualifyForBooking = true;
                                } else {
                                    qualifyForBooking = false;
                                }
                                // a slot ending at midnight is checked against its start time
                                if (qualifyForBooking == false) {
                                    // For example, '23:00 - 00:00' at 22:30 passes because its
                                    // start of 23:00 is still ahead.
                                    slotTime = ticketTimeSlotListAdapter.getSelectedTimeSlotAsString();
                                    if (slotTime.contains("-")) {
                                        slotTime = slotTime.split("-")[1].trim();
                                    }
                                    if (slotTime.equalsIgnoreCase("00:00")) {
                                        slotTime = ticketTimeSlotListAdapter.getSelectedTimeSlotAsString();
                                        if (slotTime.contains("-")) {
                                            slotTime = slotTime.split("-")[0].trim();
                                        }
                                        slot = slotTime.split(":");
                                        slotHour = Integer.parseInt(slot[0].trim());
                                        slotMinute = Integer.parseInt(slot[1].trim());
                                        if (slotHour == currentHour) {
                                            if (slotMinute >= currentMinute) {
                                                qualifyForBooking = true;
                                            } else {
                                                qualifyForBooking = false;
                                            }
                                        } else if (slotHour > currentHour) {
                                            qualifyForBooking = true;
                                        } else {
                                            qualifyForBooking = false;
                                        }
                                    }
                                }
                            } else {
                                qualifyForBooking = false;
                            }

                        }
                        // Only a failed check on today's date stops the confirm, with a snackbar
                        // saying no slot is available.
                        if (LocaleUtil.isSameDay(myCalendar, currCal) && qualifyForBooking == false) {
                            Snackbar.make(rootView, getString(R.string.ticket_details_no_available_time_slot), Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Third-party tickets must be online. The edit is sent with the selected
                    // slot's end time for 'specific' slots and its start time otherwise, and the
                    // result comes back through onReserveTickets or onReserveError.
                    if (booking.getTicket().getDetails().getThird_party_ticket() == 1 || (booking.getTicket().getDetails().getPass_type() == 2 && booking.getTicket().getDetails().getThird_party_ticket() == 1)) {
                        if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                            ProgressBarDialog barDialog = new ProgressBarDialog(getActivity());
                            barDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_reserving_tickets));
                            ApiHandler handler = new ApiHandler(getActivity());
                            int pos = slots.indexOf(slots.get(ticketTimeSlotListAdapter.getSelectedPos()));

                            // The slot's type decides which of its two times goes into the request
                            // as the new date-time.
                            String newDate_time = slots.get(pos).getType().equalsIgnoreCase("specific") ? slots.get(pos).getTo_time() : slots.get(pos).getFrom_time();

                            handler.provideThirdPartyTicketsApiInstance(false).requestThirdPartyEditTickets(slots.get(pos), booking, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), newDate_time, ticketTimeSlotListAdapter.getSelectedTimeSlotAsString(), editItemAdapter.getPost_orders(), barDialog, this);
                        } else {
                            Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        // Barcode and QR pass tickets need a pass request built by GetPassNumbers,
                        // made while online, with this dialog as the listener. Offline they cannot
                        // be edited.
                        if (checkPurchasedBarcodeOrQrCode()) {
                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                                new ApiHandler(getActivity()).provideBarCodeApi().requestBarCode(GetPassNumbers(), this, rootView);
                            } else {
                                Snackbar.make(rootView, getString(R.string.you_have_to_be_online_to_edit_ticket), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            // Every mandatory extra option group must cover all of its tickets
                            // before any capacity check is made.
                            if (!checkExtraOptions()) {
                                Snackbar.make(rootView, getString(R.string.no_of_extra_options_should_be_equal_to_no_of_tickets), Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            // With seasonal dates and pax capacity enabled, a ticket whose
                            // is_reservation equals LoginPrioDataModal.TAG_SUCCESS must fit the
                            // slot. Left is capacity minus (bookings + offline + blocked), plus
                            // the booking's own pax when date and slot are unchanged. For example,
                            // 30 - (20 + 3 + 2) + 4 = 9, so 10 pax is rejected.
                            if (VenueApp.IS_WITH_SEASONAL_DATES)
                                if (booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                                    if (VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                        long capacity = slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getTotal_capacity() - (slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getBookings() + slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getOffline_bookings() + slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getBlocked());
                                        long paxQty = 0;
                                        TempOrder previousBooking = editItemAdapter.getPre_orders();
                                        // the booking's own pax are freed again when date and slot stay the same
                                        if (booking.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                                                booking.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                                                booking.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())) {
                                            for (int j = 0; j < previousBooking.getBookingList().size(); j++) {
                                                paxQty = paxQty + (previousBooking.getBookingList().get(j).getCount() * previousBooking.getBookingList().get(j).getPaxCapacityCount());
                                            }
                                        }

                                        // Previous pax are added back only in the unchanged case,
                                        // where they are already included in the slot's numbers.
                                        capacity = capacity + paxQty;
                                        long previousPaxQty = paxQty;
                                        TempOrder postBookings = editItemAdapter.getPost_orders();
                                        paxQty = 0;
                                        for (int j = 0; j < postBookings.getBookingList().size(); j++) {
                                            paxQty = paxQty + (postBookings.getBookingList().get(j).getCount() * postBookings.getBookingList().get(j).getPaxCapacityCount());
                                        }
                                        if (paxQty > capacity) {
                                            tvError.setVisibility(View.VISIBLE);
                                            tvError.setText(getActivity().getText(R.string.pax_quantity_should_be_less_than_left_quantity));
                                            return;
                                        }
                                        tvError.setVisibility(View.GONE);
                                        // Second limit: the ticket's maximum booking size minus
                                        // what offline and blocked seats hold after freeing the
                                        // own pax. For example, 10 - (3 + 2 - 4) = 9, so up to 9
                                        // pax pass; a negative held amount counts as 0.
                                        long bookedCapacity = ticketTimeSlotListAdapter.getSelectedTimeSlot().getOffline_bookings() + ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked() - previousPaxQty;
                                        if (bookedCapacity < 0)
                                            bookedCapacity = 0;
                                        if (paxQty > (booking.getTicket().getDetails().getBook_size_max() - bookedCapacity)) {
                                            Snackbar.make(rootView, getString(R.string.book_size_max_Alert), Snackbar.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                }
                            // The local route saves with an empty JSON object, no booking id, no
                            // prices and no third-party order id, so no pass numbers or barcodes
                            // are copied.
                            saveTicket(new JSONObject(), "",null,"");
                        }
                    }
                }
                break;

            // Cancelling an offline booking still applies the capacity outcome. Its counts,
            // discounts and extra options are zeroed when maxCapacity is 0, below the booked
            // total, or tempCapacity is 0 or less, and the booking is then written back to the
            // cart. Online bookings are returned unchanged.
            case R.id.cancel_button:
                if (!booking.isBookingNetworkStatusOnline()) {
                    if (maxCapacity == 0) {
                        isCapacityUpdated = true;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            booking.getBookingType().getBookingDetails().get(i).setCount(0);
                            booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                            booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0.0);
                            for (int exOpts = 0; exOpts < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); exOpts++)
                                for (int ex = 0; ex < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().size(); ex++) {
                                    booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                }
                        }
                        for (int exOpts = 0; exOpts < booking.getPer_ticket_extra_options().size(); exOpts++)
                            for (int ex = 0; ex < booking.getPer_ticket_extra_options().get(exOpts).getOptions().size(); ex++) {
                                booking.getPer_ticket_extra_options().get(exOpts).getOptions().get(ex).setCount(0);
                            }
                    } else {
                        // For example, maxCapacity 3 with 2 + 2 booked is below 4, so the booking
                        // is zeroed.
                        long totalCount = 0;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            totalCount = totalCount + booking.getBookingType().getBookingDetails().get(i).getCount();
                        }

                        if (maxCapacity < totalCount) {
                            isCapacityUpdated = true;
                            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0.0);
                                for (int exOpts = 0; exOpts < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); exOpts++)
                                    for (int ex = 0; ex < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().size(); ex++) {
                                        booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                    }
                            }
                            for (int exOpts = 0; exOpts < booking.getPer_ticket_extra_options().size(); exOpts++)
                                for (int ex = 0; ex < booking.getPer_ticket_extra_options().get(exOpts).getOptions().size(); ex++) {
                                    booking.getPer_ticket_extra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                }
                        } else {
                            if (tempCapacity <= 0) {

                                isCapacityUpdated = true;
                                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                    booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                    booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                    booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0.0);
                                    for (int exOpts = 0; exOpts < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); exOpts++)
                                        for (int ex = 0; ex < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().size(); ex++) {
                                            booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                        }
                                }
                                for (int exOpts = 0; exOpts < booking.getPer_ticket_extra_options().size(); exOpts++)
                                    for (int ex = 0; ex < booking.getPer_ticket_extra_options().get(exOpts).getOptions().size(); ex++) {
                                        booking.getPer_ticket_extra_options().get(exOpts).getOptions().get(ex).setCount(0);
                                    }
                            }
                        }
                    }
                    // The offline booking is stored back in the cart whether or not it was zeroed.
                    TicketManager.getShoppingCart().addShoppingCartItem(booking);
                }
                // isCapacityUpdated tells the caller whether any counts were zeroed while the
                // dialog was open.
                callback.cancelAction(isCapacityUpdated, booking);
                dismiss();
                break;
            // Other date: third-party tickets may pick any day from today onwards, and a pick
            // triggers a live slot request when online. Other tickets may pick only days in
            // calendars and need isAnyDateAvailable; the quantities are zeroed only when the pick
            // changes the date.
            case R.id.tvOtherDate:
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                                myCalendar = Calendar.getInstance();
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                apiCallForLiveSlots();
                            } else {
                                Snackbar.make(rootView, getString(R.string.online_alert), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The minimum date is now, so past days cannot be picked for third-party
                    // tickets.
                    datePickerDialog.setMinDate(Calendar.getInstance());
                    datePickerDialog.show(((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager(), getTag());
                } else if (isAnyDateAvailable) {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // The previous date is captured before myCalendar is replaced, so
                            // picking the same day keeps the chosen quantities.
                            String date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime());
                            myCalendar = Calendar.getInstance();
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Log.i("date", "set");
                            if (LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()).equalsIgnoreCase(date)) {
                                updateLabel(false, false);
                            } else {
                                updateLabel(true, false);
                            }
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                    // Only the bookable dates from calculateDaysAsync are enabled in the picker.
                    datePickerDialog.setSelectableDays(calendars.toArray(new Calendar[calendars.size()]));
                    datePickerDialog.show(((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager(), getTag());
                }
                break;
        }
    }

	/**
	 * Marks each mandatory extra option group whose option counts add up to fewer than its
	 * tickets. Per-ticket groups are checked against the total ticket count and per-type groups
	 * against that type's count; for example, 3 tickets with 2 options chosen fails. Errors are
	 * written onto the post order and shown by refreshing the adapters. It returns whether no
	 * group failed.
	 */
	private boolean checkExtraOptions() {
		boolean isOk = true;

		if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size() > 0) {
			for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
				if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptional()
						== Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
					long totalOptionCounts = 0L;
					for (int j = 0;
							j < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); j++) {
						totalOptionCounts += editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
								.get(j).getCount();
					}

					// Passing groups get their error reset to 0, so errors from an earlier confirm
					// disappear.
					if (totalOptionCounts < getTicketCount()) {
						editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i)
								.setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
						isOk = false;
					} else {
						editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).setERROR(0);
					}

				}
			}
		}

		// Per-type groups are compared with their own type's count; for example, 2 adults need at
		// least 2 options chosen in each mandatory adult group.
		for (int i = 0; i < editItemAdapter.getPost_orders().getBookingList().size(); i++) {
			for (int j = 0; j < editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions()
					.size(); j++) {
				if (editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().get(j)
						.getOptional() == Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
					long totalOptionCounts = 0L;
					for (int k = 0; k < editItemAdapter.getPost_orders().getBookingList().get(i)
							.getExtraOptions().get(j).getOptions().size(); k++) {
						totalOptionCounts += editItemAdapter.getPost_orders().getBookingList().get(i)
								.getExtraOptions().get(j).getOptions().get(k).getCount();
					}
					if (totalOptionCounts < editItemAdapter.getPost_orders().getBookingList().get(i).getCount()) {
						editItemAdapter.getPost_orders().getBookingList().get(i)
								.getExtraOptions().get(j)
								.setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
						isOk = false;
					} else {
						editItemAdapter.getPost_orders().getBookingList().get(i)
								.getExtraOptions().get(j).setERROR(0);
					}

				}
			}
		}

		// The per-ticket adapter exists only after setExtraOptionsAdapter has run; it is refreshed
		// only when the booking has per-ticket options and some group failed.
		if (booking.getPer_ticket_extra_options().size() > 0) {
			if (!isOk) {

				editPerAgeOrPerTicketAdapter.notifyDataSetChanged();
			}
		}

		if (!isOk) {
			editItemAdapter.notifyDataSetChanged();

		}
		return isOk;
	}

	/**
	 * Finds the slot on the given date string, in the ticket's stored copy in TicketManager, whose
	 * toString matches timeSlot ignoring case. It returns null when the date or slot is not there,
	 * and stops scanning dates at the first match.
	 */
	public TimeSlot getSelectedUpdatedTimeSlot(Booking booking, String Date, String timeSlot) {
		TimeSlot selectedTimeSlot = null;
		Ticket   tempTicket       = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
		for (int i = 0; i < tempTicket.getTime_slots_all_days().size(); i++) {
			if (tempTicket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(Date)) {
				for (int j = 0; j < tempTicket.getTime_slots_all_days().get(i).getTimeslots().size(); j++) {
					if (tempTicket.getTime_slots_all_days().get(i).getTimeslots().get(j).toString()
							.equalsIgnoreCase(timeSlot)) {
						selectedTimeSlot = tempTicket.getTime_slots_all_days().get(i).getTimeslots().get(j);
						break;
					}
				}

			}
			if (selectedTimeSlot != null) {
				break;
			}
		}
		return selectedTimeSlot;
	}

    /**
     * Saves the edited shopping cart item: checks capacity, updates the local booking when it was
     * made offline, and reserves capacity online before saving when needed.
     */
    public void saveTicket(JSONObject jsonObject, String bookingId, List<Price> prices, String thidrPartyOrderId) {
        // isFresh covers tickets that are neither third-party nor barcode or QR pass tickets; only
        // those can go through the server capacity reservation below.
        boolean isFresh = false;
        if (booking.getTicket().getDetails().getThird_party_ticket() != 1 && (booking.getTicket().getDetails().getPass_type() != 2 || booking.getTicket().getDetails().getThird_party_ticket() != 1)) {
            if (!checkPurchasedBarcodeOrQrCode()) {
                isFresh = true;
            }
        }
        // Pax of the edited post order, count times pax capacity per type; for example, 2 × 1 + 1
        // × 2 = 4.
        long preOrderCapacity = 0;
        for (int buy = 0; buy < editItemAdapter.getPost_orders().getBookingList().size(); buy++) {
            preOrderCapacity = preOrderCapacity +
                    ((editItemAdapter.getPost_orders().getBookingList().get(buy).getPaxCapacityCount()) * (editItemAdapter.getPost_orders().getBookingList().get(buy).getCount()));
        }

        // Pax of the pre order, the booking as it was before the edit, computed the same way, so
        // the two can be compared.
        long originalCapacity = 0;
        for (int buy = 0; buy < editItemAdapter.getPre_orders().getBookingList().size(); buy++) {
            originalCapacity = originalCapacity +
                    ((editItemAdapter.getPre_orders().getBookingList().get(buy).getPaxCapacityCount()) * (editItemAdapter.getPre_orders().getBookingList().get(buy).getCount()));
        }

        // isOnlyTicketUpdate is true when no type count changed and, for reservations, the date
        // and slot are also unchanged. Such saves skip the server and the cart merge and close
        // through cancelAction.
        boolean countChanged, isOnlyTicketUpdate;
        if (booking.getTicket().getDetails().getIs_reservation() != 1) { // if its non reserve and ticket is being updated
            countChanged = false;
            // The labelled break leaves both loops at the first type, paired by tps id, whose
            // count differs.
            loop:
            for (BookingObject itemNew : editItemAdapter.getPost_orders().getBookingList()) {
                for (Booking.BookingType.BookingDetails itemOld : booking.getBookingType().getBookingDetails()) {
                    if (itemNew.getTps_id() == itemOld.getTps_id() && itemNew.getCount() != itemOld.getCount()) {
                        countChanged = true;
                        break loop;
                    }
                }
            }
            if (countChanged == false) {
                isOnlyTicketUpdate = true;
            } else {
                isOnlyTicketUpdate = false;
            }
        } else { // if its reserve ticket and date time slot is not being updated
            // A reservation counts as unchanged only with the same date string and slot text; any
            // move is treated as a real update.
            if (booking.getSelectedDate().equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                    ticketTimeSlotListAdapter.getSelectedTimeSlotAsString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                countChanged = false;
                loop:
                for (BookingObject itemNew : editItemAdapter.getPost_orders().getBookingList()) {
                    for (Booking.BookingType.BookingDetails itemOld : booking.getBookingType().getBookingDetails()) {
                        if (itemNew.getTps_id() == itemOld.getTps_id() && itemNew.getCount() != itemOld.getCount()) {
                            countChanged = true;
                            break loop;
                        }
                    }
                }
                if (countChanged == false) {
                    isOnlyTicketUpdate = true;
                } else {
                    isOnlyTicketUpdate = false;
                }
            } else {
                isOnlyTicketUpdate = false;
            }
        }

        if (isOnlyTicketUpdate) { // if only ticket is being updated
            // A booking made offline gets the same zeroing rules as cancel before it is written
            // back; an online booking closes untouched.
            if (!booking.isBookingNetworkStatusOnline()) { // booking made in offline mode
                if (maxCapacity == 0) {
                    isCapacityUpdated = true;
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        booking.getBookingType().getBookingDetails().get(i).setCount(0);
                        booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                        booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0d);

                        for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); k++) {
                            for (int l = 0; l < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); l++) {
                                booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(l).setCount(0);
                            }
                        }
                    }

                    for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                        for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                            booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(0);
                        }
                    }
                } else {
                    // For example, maxCapacity 3 with 2 + 2 booked is below 4, so the booking is
                    // zeroed; with maxCapacity 5 the tempCapacity check still applies.
                    long totalCount = 0;
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        totalCount = totalCount + booking.getBookingType().getBookingDetails().get(i).getCount();
                    }

                    if (maxCapacity < totalCount) {
                        isCapacityUpdated = true;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            booking.getBookingType().getBookingDetails().get(i).setCount(0);
                            booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                            booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0d);

                            for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); k++) {
                                for (int l = 0; l < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); l++) {
                                    booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(l).setCount(0);
                                }
                            }
                        }

                        for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                            for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                                booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(0);
                            }
                        }
                    } else if (tempCapacity <= 0) {
                        isCapacityUpdated = true;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            booking.getBookingType().getBookingDetails().get(i).setCount(0);
                            booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                            booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0d);

                            for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); k++) {
                                for (int l = 0; l < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().size(); l++) {
                                    booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(k).getOptions().get(l).setCount(0);
                                }
                            }
                        }

                        for (int k = 0; k < booking.getPer_ticket_extra_options().size(); k++) {
                            for (int l = 0; l < booking.getPer_ticket_extra_options().get(k).getOptions().size(); l++) {
                                booking.getPer_ticket_extra_options().get(k).getOptions().get(l).setCount(0);
                            }
                        }
                    }
                }

                // The offline booking is written back to the cart so the zeroed or unchanged
                // counts persist.
                TicketManager.getShoppingCart().addShoppingCartItem(booking);
            }

            // Closes without saveAction, so the caller sees no pre or post order for this path.
            callback.cancelAction(isCapacityUpdated, booking);
            dismiss();
            return;
        }

        // Server reservation applies only to limited-capacity fresh tickets whose booking was made
        // online. Every other ticket saves locally at once through the final else.
        if (booking != null && booking.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY && isFresh && booking.isBookingNetworkStatusOnline()) {
            // The device's current connectivity is compared with the booking's status, so a
            // booking made online cannot be changed while offline.
            boolean isStausOnline = NetworkUtil.getConnectivityStatusString(getActivity());
            if (!isStausOnline) {
                if (booking.isBookingNetworkStatusOnline()) {
                    Toast.makeText(getActivity(), getString(R.string.cant_update_this_slot_in_offline_mode), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            boolean isReserve = booking.getTicket().getDetails().getIs_reservation() == 1 ? true : false;

            // If the pax total is unchanged (and, for reservations, the date and slot too),
            // nothing has to be reserved and SavingAsync runs directly.
            if (isReserve) {
                if (booking.getSelectedDate().equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                        ticketTimeSlotListAdapter.getSelectedTimeSlotAsString().equalsIgnoreCase(booking.getSelectedTimeSlot())) {
                    if (originalCapacity == preOrderCapacity) {
                        inProgress = true;
                        savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
                        savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        return;
                    }
                }
            } else {
                if (originalCapacity == preOrderCapacity) {
                    inProgress = true;
                    savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
                    savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                    return;
                }
            }


            // block asks the server for seats in the target slot and release frees the booking's
            // previous seats; both go in one request.
            ReserveCapacityRequestModel.BookingDetailsModel block, release;
            block = new ReserveCapacityRequestModel.BookingDetailsModel();
            release = new ReserveCapacityRequestModel.BookingDetailsModel();
            boolean isOfflineMode = false;
            boolean updateStatus = false;
            // Reservations and combi tickets look for a cart entry that already holds the target:
            // for reservations the same ticket, date, slot and combi dates; otherwise the same
            // venue, ticket and combi dates under another reference. The loop stops at the first
            // match.
            if (isReserve || (combiTicketsModels != null && combiTicketsModels.size() > 0)) {
                ArrayList<Booking> oldBookings = new ArrayList<>();
                // look for a cart booking of the same ticket that matches the selected slot
                for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                    boolean isSameSlot;
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        boolean isDateMatched = booking.checkCombiTicketDateMatchedWithOldBookings(booking, this.combiTicketsModels);
                        isSameSlot = booking.getTicket().getTicket_id().equals(this.booking.getTicket().getTicket_id()) &&
                                booking.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                                booking.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString()) &&
                                isDateMatched;
                    } else {
                        boolean isDateMatched = booking.checkCombiTicketDateMatchedWithOldBookings(booking, this.combiTicketsModels);
                        isSameSlot = booking.getTicket().getVenue_name().equals(this.booking.getTicket().getVenue_name()) &&
                                booking.getTicket().getTicket_id().equals(this.booking.getTicket().getTicket_id()) &&
                                isDateMatched &&
                                !booking.getDistributorReference().equalsIgnoreCase(this.booking.getDistributorReference());
                    }
                    if (!isSameSlot) {
                        continue;
                    }
                    // Merging into another entry: block asks for this post order's pax on that
                    // entry's slot, matching types by tps id, and release frees this booking's old
                    // seats, count times capacity per type.
                    if (!booking.getDistributorReference().equals(this.booking.getDistributorReference())) { // Different distributor
                        updateStatus = true;
                        TempOrder myOrder = editItemAdapter.getPost_orders();
                        long postOrderCapacity = 0;
                        for (int k = 0; k < myOrder.getBookingList().size(); k++) {
                            for (int l = 0; l < booking.getBookingType().getBookingDetails().size(); l++) { // booking of that time
                                if (myOrder.getBookingList().get(k).getTps_id() == booking.getTicket().getDetails().getTicket_type_details().get(l).getTps_id()) {
                                    postOrderCapacity = postOrderCapacity + ((myOrder.getBookingList().get(k).getCount()) * (myOrder.getBookingList().get(k).getPaxCapacityCount()));
                                    // An entry whose online status differs from the device's makes
                                    // the whole save stop with the offline message.
                                    if (booking.isBookingNetworkStatusOnline() != isStausOnline) {
                                        isOfflineMode = true;
                                    }
                                    break;
                                }
                            }
                        }
                        block.setFrom_time(booking.getLastTimeSlotSelected().getFrom_time());
                        block.setTo_time(booking.getLastTimeSlotSelected().getTo_time());
                        block.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
                        block.setSelected_date(booking.getSelectedDate());
                        block.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
                        block.setSlot_type(booking.getLastTimeSlotSelected().getType());
                        block.setBooking_id(booking.getBooking_Unique_id());
                        block.setTicket_id(booking.getTicket().getTicket_id());
                        block.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));
                        // Total capacity comes from the stored ticket's slot for that entry's date
                        // and slot.
                        block.setTotal_capacity(getSelectedUpdatedTimeSlot(booking, block.getSelected_date(), booking.getSelectedTimeSlot()).getTotal_capacity());
                        block.setQuantity(postOrderCapacity);

                        release.setFrom_time(this.booking.getLastTimeSlotSelected().getFrom_time());
                        release.setTo_time(this.booking.getLastTimeSlotSelected().getTo_time());
                        release.setOwn_capacity_id(this.booking.getTicket().getDetails().getOwn_capacity_id());
                        release.setSelected_date(this.booking.getSelectedDate());
                        release.setShared_capacity_id(this.booking.getTicket().getDetails().getShared_capacity_id());
                        release.setSlot_type(this.booking.getLastTimeSlotSelected().getType());
                        release.setBooking_id(this.booking.getBooking_Unique_id());
                        release.setTicket_id(this.booking.getTicket().getTicket_id());
                        release.setMuseum_id(String.valueOf(this.booking.getTicket().getDetails().getMuseum_id()));
                        release.setTotal_capacity(getSelectedUpdatedTimeSlot(this.booking, release.getSelected_date(), this.booking.getSelectedTimeSlot()).getTotal_capacity());


                        // Release uses the booking's stored counts and capacities, not the pre
                        // order, so it frees exactly what the cart entry holds.
                        long oldBookingCapacity = 0;
                        for (int buy = 0; buy <
                                this.booking.getBookingType().getBookingDetails().size(); buy++) {
                            oldBookingCapacity = oldBookingCapacity +
                                    (this.booking.getBookingType().getBookingDetails().get(buy).getCount()
                                            * (this.booking.getBookingType().getBookingDetails().get(buy).getCapacity()));
                        }

                        release.setQuantity(oldBookingCapacity);
                    }
                    break;
                }
            }

            // Otherwise block targets the selected date and slot with the new pax total, and
            // release frees the pre order's slot with its pax total. For example, moving 4 pax
            // from 10:00 to 11:00 blocks 4 at 11:00 and releases 4 at 10:00.
            if (!updateStatus) { // if not updated so make first entry
                TempOrder myOrder = editItemAdapter.getPost_orders();
                block.setFrom_time(ticketTimeSlotListAdapter.getSelectedTimeSlot().getFrom_time());
                block.setTo_time(ticketTimeSlotListAdapter.getSelectedTimeSlot().getTo_time());
                block.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
                block.setSelected_date(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()));
                block.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
                block.setSlot_type(ticketTimeSlotListAdapter.getSelectedTimeSlot().getType());
                block.setBooking_id(booking.getBooking_Unique_id());
                block.setTicket_id(booking.getTicket().getTicket_id());
                block.setMuseum_id(String.valueOf(booking.getTicket().getDetails().getMuseum_id()));
                block.setTotal_capacity(getSelectedUpdatedTimeSlot(booking, block.getSelected_date(), ticketTimeSlotListAdapter.getSelectedTimeSlotAsString()).getTotal_capacity());

                long postOrderCapacity = 0;
                for (int buy = 0; buy < myOrder.getBookingList().size(); buy++) {
                    postOrderCapacity = postOrderCapacity + ((myOrder.getBookingList().get(buy).getCount()) * (myOrder.getBookingList().get(buy).getPaxCapacityCount()));
                }

                block.setQuantity(postOrderCapacity);

                // The pre order keeps the last selected slot and date, so release describes where
                // the seats were before this edit.
                myOrder = editItemAdapter.getPre_orders();
                release.setFrom_time(myOrder.getLastSelectedTimeSlot().getFrom_time());
                release.setTo_time(myOrder.getLastSelectedTimeSlot().getTo_time());
                release.setOwn_capacity_id(booking.getTicket().getDetails().getOwn_capacity_id());
                release.setSelected_date(myOrder.getSelectedDate());
                release.setShared_capacity_id(booking.getTicket().getDetails().getShared_capacity_id());
                release.setSlot_type(myOrder.getLastSelectedTimeSlot().getType());
                release.setBooking_id(booking.getBooking_Unique_id());
                release.setTicket_id(this.booking.getTicket().getTicket_id());
                release.setMuseum_id(String.valueOf(this.booking.getTicket().getDetails().getMuseum_id()));
                release.setTotal_capacity(getSelectedUpdatedTimeSlot(this.booking, release.getSelected_date(), myOrder.getSelectedTimeSlot()).getTotal_capacity());

                long originalCapacityPost = 0;
                for (int buy = 0; buy < myOrder.getBookingList().size(); buy++) {
                    originalCapacityPost = originalCapacityPost +
                            ((myOrder.getBookingList().get(buy).getCount()) * (myOrder.getBookingList().get(buy).getPaxCapacityCount()));
                }
                release.setQuantity(originalCapacityPost);
            }

            // Set only while searching for a matching entry; it blocks the save before any request
            // is sent.
            if (isOfflineMode) {
                Toast.makeText(getActivity(), getString(R.string.cant_update_this_slot_in_offline_mode), Toast.LENGTH_SHORT).show();
                return;
            }

            // Online, a single request carries one block and one release entry, this device's
            // ANDROID_ID and the global fresh-request flag. Success runs SavingAsync; failure
            // clears inProgress and leaves the dialog open for another try.
            if (isStausOnline) { // only if online
                progressBarDialog = new ProgressBarDialog(getActivity());
                progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_loading_data));
                ReserveCapacityRequestModel model = new ReserveCapacityRequestModel();
                model.setChannel_type("10");
                model.setDevice_id(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
                model.setIs_fresh_request(VenueApp.is_fresh_request);
                ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> blockList = new ArrayList<>();
                blockList.add(block);
                ArrayList<ReserveCapacityRequestModel.BookingDetailsModel> releaseList = new ArrayList<>();
                releaseList.add(release);
                model.setBlock(blockList);
                model.setRelease(releaseList);
                Gson gson = new Gson();
                Log.e("RequestBlock=", (gson.toJson(model)));
                inProgress = true;
                ApiHandler apiHandler = new ApiHandler(getActivity());
                try {
                    // The request model is serialised with Gson and parsed again into an org.json
                    // object, the type the reserve API accepts.
                    apiHandler.provideReserveCapacityApi().reserveCapacityApi(progressBarDialog, new JSONObject(gson.toJson(model)), new ReserveApiCallBack() {
                        @Override
                        public void onResponse(JSONObject apiResponse) {
                            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
                            savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                        }

                        @Override
                        public void onError() {
                            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            inProgress = false;
                        }
                    });
                } catch (JSONException e) {
                    // A model that fails to parse is not sent; the loading dialog is dismissed and
                    // inProgress cleared.
                    e.printStackTrace();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    inProgress = false;
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.cant_update_this_slot_in_offline_mode), Toast.LENGTH_SHORT).show();
                inProgress = false;
            }
        } else {
            // Tickets that skip the reservation save at once; inProgress blocks live slot
            // refreshes until SavingAsync finishes.
            inProgress = true;
            savingAsync = new SavingAsync(jsonObject, bookingId, prices, thidrPartyOrderId);
            savingAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
        }
    }


    /**
     * Reservation tickets are those whose is_reservation equals 1; many branches in this class
     * switch on it.
     */
    private boolean isReservation() {
        return booking.getTicket().getDetails().getIs_reservation() == 1;
    }

    @Override
    public void onTicketChanged(Ticket ticket) {
        super.onTicketChanged(ticket);
    }

    /**
     * The title changes only when translations arrive for the default language, reading the same
     * translation key as setViews.
     */
    @Override
    public void onTranslatedTicketDetails(String localeKey, long museum_id, long ticket_id, Ticket translatedTicket) {
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(localeKey)) {
            ticketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));
        }
    }

    /**
     * Cancels a pending debounce timer so it cannot refresh slots after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on the UI thread after the debounce. Unless a save is in progress, it checks whether
     * the selected slot's blocked or booked numbers changed on the selected date and shows a
     * snackbar if so. It then stores the new slots on the ticket and recalculates dates with tag
     * 2, which keeps the selection and rechecks capacity.
     */
    private void refreshTimeSlots(final List<SlotsPerDate> timeSlots, Long ticketID) {
        Log.e("TimeSlotRefreshed 1", String.valueOf(millis));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // inProgress is checked again here, since a save may have started during the
                // debounce.
                if (!inProgress) {
                    currentSlotChanged = false;

                    // outerloop exits both loops on a change; the inner break ends the search when
                    // the selected slot is found unchanged, and the outer break stops after the
                    // selected date.
                    outerloop:
                    for (SlotsPerDate date : timeSlots) {
                        if (date.getDate().equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()))) {
                            if (date.getTimeslots() != null) {
                                for (TimeSlot slot : date.getTimeslots()) {
                                    if (slot.getFrom_time().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlot().getFrom_time()) && slot.getTo_time().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlot().getTo_time())) {
                                        if (ticketTimeSlotListAdapter.getSelectedTimeSlot().getBlocked() != slot.getBlocked() ||
                                                ticketTimeSlotListAdapter.getSelectedTimeSlot().getBookings() != slot.getBookings()) {
                                            currentSlotChanged = true;
                                            break outerloop;
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // The snackbar only informs the user; the stored slots and dates are refreshed
                    // either way.
                    if (currentSlotChanged)
                        Snackbar.make(rootView, getString(R.string.availibility_updated), Snackbar.LENGTH_SHORT).show();
                    // The ticket's stored slots are replaced by the live list before the
                    // recalculation reads them.
                    booking.getTicket().setTime_slots_all_days(timeSlots);
                    setTicketDateAndCalculateDays(false, 2);
                }
            }
        });
    }

    /**
     * Debounces live slot updates for this ticket: each update moves millis forward, and a timer
     * ticking every second refreshes once more than a second has passed since the last update.
     * Updates for other tickets, for third-party tickets, during a save or before the adapters and
     * date are ready are ignored.
     */
    @Override
    public void onTimeSlotsChanged(final List<SlotsPerDate> timeSlots, final Long ticketID) {
        if (ticketID.equals(booking.getTicket().getTicket_id()) && editItemAdapter != null && ticketTimeSlotListAdapter != null && myCalendar != null
                && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null && !this.inProgress && booking.getTicket().getDetails().getThird_party_ticket() != 1) {
            millis = System.currentTimeMillis();
            Log.e("TimeSlotRefreshed", String.valueOf(millis));
            // The timer keeps the slot list from the call that created it; later calls while it
            // runs only move millis forward.
            if (timerTask == null) {
                // Wait until no further updates arrived for a second before refreshing
                timerTask = new Timer();
                timerTask.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // For example, updates at 0 ms and 700 ms with ticks at 1000 and 2000 ms
                        // refresh at the 2000 ms tick, the first one more than 1000 ms after 700.
                        if ((System.currentTimeMillis() - millis) > 1000) {
                            refreshTimeSlots(timeSlots, ticketID);
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Seats this booking holds, count times capacity per type, for a non-third-party,
     * limited-capacity online booking; other bookings give 0. Reservations count only on the given
     * date and slot: 'from - to' slots must match both times, single times the end time. For
     * example, 2 × 1 + 1 × 4 = 6.
     */
    public long  cartCount(String selectedDate, TimeSlot timeSlot) {
        long cartCount = 0;
        if (booking != null && booking.getTicket().getDetails().getThird_party_ticket() != 1 && booking.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY && booking.isBookingNetworkStatusOnline()) {
            long isReservation = booking.getTicket().getDetails().getIs_reservation();
            if (isReservation == 1) {
                // Another date gives 0 for a reservation, so the seats count only against the slot
                // the booking actually holds.
                if (booking.getSelectedDate().equalsIgnoreCase(selectedDate)) { // added in cart same day case check.
                    if (booking.getSelectedTimeSlot().contains("-") && booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                        // case add from date time to to_date_time
                        for (int t = 0; t < booking.getBookingType().getBookingDetails().size(); t++)
                              cartCount += booking.getBookingType().getBookingDetails().get(t).getCount() * booking.getBookingType().getBookingDetails().get(t).getCapacity();

                    } else if (!booking.getSelectedTimeSlot().contains("-") && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {

                        // case add only to_date_time
                        for (int t = 0; t < booking.getBookingType().getBookingDetails().size(); t++)
                            cartCount += booking.getBookingType().getBookingDetails().get(t).getCount() * booking.getBookingType().getBookingDetails().get(t).getCapacity();
                    }
                }
            }else {
                // Non-reservations have no slot, so all of their seats count for any date and slot
                // passed in.
                for (int t = 0; t < booking.getBookingType().getBookingDetails().size(); t++)
                    cartCount += booking.getBookingType().getBookingDetails().get(t).getCount() * booking.getBookingType().getBookingDetails().get(t).getCapacity();
            }
        }


        return cartCount;
    }

    /**
     * Total tickets in the post order; confirm requires it to be greater than 0.
     */
    public long checkQuantity() {
        long qty = 0;
        for (int i = 0; i < editItemAdapter.postOrder.getBookingList().size(); i++) {
            qty += editItemAdapter.postOrder.getBookingList().get(i).getCount();
        }
        return qty;
    }

    // re-initialises the ticket if the seasonal start or end date of a booked ticket type changed
    @Override
    public void onTicketDetailsChanged(Ticket.Details ticketDetails) {
        // Types are matched by tps id and dates compared ignoring case; only with seasonal dates
        // enabled, and a change restarts the whole initTicket chain, including a live request for
        // third-party tickets.
        super.onTicketDetailsChanged(ticketDetails);
        boolean isDateChanged = false;
        if (VenueApp.IS_WITH_SEASONAL_DATES) {
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                for (int j = 0; j < ticketDetails.getTicket_type_details().size(); j++) {
                    if (booking.getBookingType().getBookingDetails().get(i).getTps_id() != ticketDetails.getTicket_type_details().get(j).getTps_id())
                        continue;
                    // One differing start or end date is enough; the inner loop stops at the first
                    // type with the same tps id.
                    if (!booking.getBookingType().getBookingDetails().get(i).getStart_date().equalsIgnoreCase(ticketDetails.getTicket_type_details().get(j).getStart_date())
                            || !booking.getBookingType().getBookingDetails().get(i).getEnd_date().equalsIgnoreCase(ticketDetails.getTicket_type_details().get(j).getEnd_date())) {
                        isDateChanged = true;
                    }
                    break;
                }
            }
        }
        if (isDateChanged)
            initTicket();
    }

    /**
     * True only for pass types 2 and 3; these tickets need a barcode request before they can be
     * saved.
     */
    public boolean checkPurchasedBarcodeOrQrCode() {
        return (booking.getTicket().getDetails().getPass_type() != 1
                && (booking.getTicket().getDetails().getPass_type() == 2 || booking.getTicket().getDetails().getPass_type() == 3));
    }

    /**
     * Builds the barcode request: product, device and museum ids, the items keyed by tps id with
     * category and count, the pass numbers and combi barcodes to release, and the pass type. For a
     * reservation moved onto another entry's date and slot, the counts and passes of both are
     * merged; otherwise only the edited order is used. JSON errors are printed and a partly filled
     * object is returned.
     */
    private JSONObject GetPassNumbers() {
        JSONObject requestObject = new JSONObject();
        JSONArray passNumbers = new JSONArray();
        List<Booking.CombiBarCodes> combi_barode_list = new ArrayList<>();
        JSONObject items = new JSONObject();
        try {
            requestObject.put("product_id", booking.getTicket().getTicket_id() + "");
            requestObject.put("machine_id", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            requestObject.put("museum_id", booking.getTicket().getDetails().getMuseum_id() + "");

            // Only reservations can collide with another cart entry on the same date and slot.
            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                boolean isDistributorReferenceNew = true;
                // Only the first cart entry on the same ticket, date and slot is considered; the
                // loop breaks after it.
                Iterator<Booking> it = TicketManager.getShoppingCart().getShoppingCartList().values().iterator();
                while (it.hasNext()) {
                    Booking temp = it.next();
                    if (temp.getTicket().getDetails().getIs_reservation() == 1 && temp.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                            temp.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                            temp.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())) {

                        isDistributorReferenceNew = false;

                        // Same reference means the entry is this booking itself, so the edited
                        // order is sent; types with a count of 0 are left out of the items, but
                        // their passes are still released.
                        if (temp.getDistributorReference().equals(booking.getDistributorReference())) {

                            // Same distributor reference: use the edited order
                            TempOrder _bookingOverwrite = editItemAdapter.getPost_orders();
                            for (int i = 0; i < _bookingOverwrite.getBookingList().size(); i++) {
                                if (_bookingOverwrite.getBookingList().get(i).getCount() > 0) {
                                    JSONObject object = new JSONObject();
                                    object.put("category", Ticket.getTicketTypeTextForServer(_bookingOverwrite.getBookingList().get(i).getTicketType(), _bookingOverwrite.getBookingList().get(i).getTicketTypeText()).toLowerCase());
                                    object.put("count", _bookingOverwrite.getBookingList().get(i).getCount());
                                    items.put(_bookingOverwrite.getBookingList().get(i).getTps_id() + "", object);
                                }

                                //passNumbers
                                for (int j = 0; j < _bookingOverwrite.getBookingList().get(i).getPassNumberList().size(); j++)
                                    passNumbers.put(_bookingOverwrite.getBookingList().get(i).getPassNumberList().get(j));
                            }

                            // Combi Barcodes
                            combi_barode_list.addAll(_bookingOverwrite.getCombiBarCodes());
                            // The released combi barcodes are the edited order's plus those stored
                            // on the cart entry.
                            combi_barode_list.addAll(temp.getCombi_barcodes());

                        } else {

                            // Different distributor reference: merge counts with the cart booking
                            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                // Types are paired by ticket type. Their combined count, for
                                // example 2 + 3 = 5, is sent under this booking's tps id, and both
                                // entries' passes are released.
                                for (int j = 0; j < temp.getBookingType().getBookingDetails().size(); j++) {
                                    if (booking.getTicket().getDetails().getTicket_type_details().get(i).getType() == temp.getTicket().getDetails().getTicket_type_details().get(j).getType()) {
                                        long count = temp.getBookingType().getBookingDetails().get(i).getCount() + booking.getBookingType().getBookingDetails().get(i).getCount();
                                        if (count > 0) {
                                            JSONObject object = new JSONObject();
                                            object.put("category", Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                                            object.put("count", temp.getBookingType().getBookingDetails().get(i).getCount() + booking.getBookingType().getBookingDetails().get(i).getCount());
                                            items.put(booking.getBookingType().getBookingDetails().get(i).getTps_id() + "", object);
                                        }
                                        // passNumbers
                                        for (int p = 0; p < temp.getBookingType().getBookingDetails().get(i).getPassNumberList().size(); p++)
                                            passNumbers.put(temp.getBookingType().getBookingDetails().get(i).getPassNumberList().get(p));

                                        for (int p = 0; p < booking.getBookingType().getBookingDetails().get(i).getPassNumberList().size(); p++)
                                            passNumbers.put(booking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(p));

                                        break;
                                    }
                                }
                            }

                            // Combi Barcodes
                            combi_barode_list.addAll(booking.getCombi_barcodes());
                            combi_barode_list.addAll(temp.getCombi_barcodes());
                        }
                        break;
                    }
                }

                // No entry on the target date and slot: the edited order alone is sent, exactly as
                // in the same-reference case.
                if (isDistributorReferenceNew) {
                    // New date and time: use the edited order
                    TempOrder _bookingOverwrite = editItemAdapter.getPost_orders();
                    for (int i = 0; i < _bookingOverwrite.getBookingList().size(); i++) {
                        if (_bookingOverwrite.getBookingList().get(i).getCount() > 0) {
                            JSONObject object = new JSONObject();
                            object.put("category", Ticket.getTicketTypeTextForServer(_bookingOverwrite.getBookingList().get(i).getTicketType(), _bookingOverwrite.getBookingList().get(i).getTicketTypeText()).toLowerCase());
                            object.put("count", _bookingOverwrite.getBookingList().get(i).getCount());
                            items.put(_bookingOverwrite.getBookingList().get(i).getTps_id() + "", object);
                        }

                        //passNumbers
                        for (int j = 0; j < _bookingOverwrite.getBookingList().get(i).getPassNumberList().size(); j++)
                            passNumbers.put(_bookingOverwrite.getBookingList().get(i).getPassNumberList().get(j));
                    }
                    combi_barode_list.addAll(_bookingOverwrite.getCombiBarCodes());
                }
            } else {
                // Not a reservation: use the edited order
                TempOrder _bookingOverwrite = editItemAdapter.getPost_orders();
                for (int i = 0; i < _bookingOverwrite.getBookingList().size(); i++) {
                    if (_bookingOverwrite.getBookingList().get(i).getCount() > 0) {
                        JSONObject object = new JSONObject();
                        object.put("category", Ticket.getTicketTypeTextForServer(_bookingOverwrite.getBookingList().get(i).getTicketType(), _bookingOverwrite.getBookingList().get(i).getTicketTypeText()).toLowerCase());
                        object.put("count", _bookingOverwrite.getBookingList().get(i).getCount());
                        items.put(_bookingOverwrite.getBookingList().get(i).getTps_id() + "", object);
                    }

                    //passNumbers
                    for (int j = 0; j < _bookingOverwrite.getBookingList().get(i).getPassNumberList().size(); j++)
                        passNumbers.put(_bookingOverwrite.getBookingList().get(i).getPassNumberList().get(j));
                }
                combi_barode_list.addAll(_bookingOverwrite.getCombiBarCodes());
            }

            // Gson turns the barcode list into a JsonElement, and its text is then parsed into an
            // org.json array stored inside the request object.
            JsonElement jsonArray = (new GsonBuilder().create().toJsonTree(combi_barode_list).getAsJsonArray());
            // The combi list passes through Gson's JSON tree and is parsed again as an org.json
            // array to fit the request object.
            requestObject.put("release_combi_passes", new JSONArray(jsonArray.toString()));
            requestObject.put("release_passes", passNumbers);
            requestObject.put("items", items);
            // Blocked passes are never released by this request.
            requestObject.put("release_blocked_passes", false);
            requestObject.put("barcode_type", booking.getTicket().getDetails().getPass_type());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestObject;
    }


    /**
     * Third-party edit succeeded. It reads the price list and order id with Gson, either of which
     * may be missing, then saves using the response's booking_id. A missing booking_id raises
     * JSONException, which is printed, and nothing is saved.
     */
    @Override
    public void onReserveTickets(JSONObject jsonObject, Booking booking, RecyclerView.ViewHolder holder, View v) {


        try {

            // A response that Gson cannot map leaves the model null, so prices become null and the
            // order id an empty string.
            ThirdPartyReserveModel thirdPartyReserveModel = null;
            try {
                thirdPartyReserveModel = new Gson().fromJson(jsonObject.toString(), ThirdPartyReserveModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List price = thirdPartyReserveModel != null && thirdPartyReserveModel.getPrice() != null ? thirdPartyReserveModel.getPrice() : null;
            String distributorReference = thirdPartyReserveModel != null && thirdPartyReserveModel.getOrderId() != null ? String.valueOf(thirdPartyReserveModel.getOrderId()) : "";

            // The empty JSON object means no pass numbers or combi barcodes are copied for
            // third-party saves.
            saveTicket(new JSONObject(), jsonObject.getString("booking_id"), price, distributorReference);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when another cart entry already holds the target: either a reservation with
     * the same venue, ticket, date and slot and matching combi dates, or, when this ticket has a
     * reservation sub-ticket, any other entry whose combi dates match. setMaxCapacity takes the
     * result as isCapacityIncrement, so false makes it hold back the slot's offline and blocked
     * seats.
     */
    private boolean checkWhetherTicketExists() {
        boolean isTicketExists = true;
        for (Booking cartBooking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            //Need to check if the selected ticket exists or not
            if (cartBooking.getTicket().getDetails().getIs_reservation() == 1 && !cartBooking.getDistributorReference().equalsIgnoreCase(booking.getDistributorReference())){
                // Reserved ticket in another cart entry: same venue, ticket, date and slot
                if(cartBooking.getTicket().getVenue_name().equals(booking.getTicket().getVenue_name())
                        && cartBooking.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id())
                        && cartBooking.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()))
                        && cartBooking.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())
                        && cartBooking.checkCombiTicketDateMatchedWithOldBookings(cartBooking, combiTicketsModels)) {
                    isTicketExists = false;
                    break;
                }

            }else if (!cartBooking.getDistributorReference().equalsIgnoreCase(booking.getDistributorReference())) {
                if(combiTicketsModels != null && combiTicketsModels.size() > 0) {
                    // Only the first reservation sub-ticket decides; the loop breaks after
                    // checking it, whether or not the dates matched.
                    for(int j = 0; j<combiTicketsModels.size();j++){
                        if(combiTicketsModels.get(j).getReservation() == 1){
                            if (cartBooking.checkCombiTicketDateMatchedWithOldBookings(cartBooking, combiTicketsModels)) {
                                isTicketExists = false;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return isTicketExists;
    }

    /**
     * Parses live slots for one date. For the booking's own date, its slot is kept selectable:
     * zero capacity becomes the booking's ticket count, and a slot missing from the response is
     * copied from stored data. The ticket then keeps only that date and the cart copy is updated.
     * The first response recalculates dates with tag 3; later ones and other dates only refresh
     * the label, and other dates are appended.
     */
    @Override
    public void onSuccessTimeSlots(JSONObject jsonObject) {
        Gson gson = new Gson();
        SlotsPerDate slotsPerDate = gson.fromJson(jsonObject.toString(), SlotsPerDate.class);

        llDatePicker.setVisibility(View.VISIBLE);
        tvNoDate.setVisibility(View.GONE);

        boolean isTimeSlotExist = false;

        // A response for the booking's own date replaces all stored dates; any other date is added
        // to them.
        if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {// Response is for the booking's own date

            if (slotsPerDate != null && slotsPerDate.getTimeslots().size() > 0) {


                for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                    if (booking.getSelectedTimeSlot().equalsIgnoreCase(timeSlot.toString())) {
                        isTimeSlotExist = true;
                        // For example, 2 adults plus 1 child gives capacity 3, so the slot can
                        // hold the booking it already has.
                        if (timeSlot.getTotal_capacity() == 0) {
                            long totalCapacity = 0;
                            for (int index = 0; index < booking.getBookingType().getBookingDetails().size(); index++) {
                                totalCapacity += booking.getBookingType().getBookingDetails().get(index).getCount();
                            }
                            timeSlot.setTotal_capacity(totalCapacity);
                        }
                        break;
                    } else {
                        isTimeSlotExist = false;
                    }
                }
            }

            // The stored slot is looked up through filterTimeSlotListOnDate, so it is found only
            // if the stored list for that date has an active slot.
            if (!isTimeSlotExist) {

                try {
                    ArrayList<TimeSlot> drawerTimeSlotArrayList = filterTimeSlotListOnDate(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(slotsPerDate.getDate()));
                    for (TimeSlot timeSlot : drawerTimeSlotArrayList) {
                        if (booking.getSelectedTimeSlot().equalsIgnoreCase(timeSlot.toString())) {
                            slotsPerDate.getTimeslots().add(timeSlot);
                            break;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Clearing leaves only the response's date, so calculateDaysAsync offers just that day
            // until other dates are fetched.
            booking.getTicket().getTime_slots_all_days().clear();
            booking.getTicket().getTime_slots_all_days().add(slotsPerDate);

            // Reset the TimeSlot list in SlotsPerDate in existing booking
            TicketManager.getShoppingCart().updateShoppingCartItem(booking);

            // The first response starts a full recalculation, which rebuilds dates, combi models
            // and adapters.
            if (!isGettingLiveData) {
                isGettingLiveData = true;

                setTicketDateAndCalculateDays(true, 3);

            } else {
                updateLabel(true, false);
            }
        } else {

            // Another date's slots are appended so the date picker and slot list can use them, and
            // the cart copy is updated to match.
            booking.getTicket().getTime_slots_all_days().add(slotsPerDate);

            // Reset the TimeSlot list in SlotsPerDate in existing booking
            TicketManager.getShoppingCart().updateShoppingCartItem(booking);
            updateLabel(true, false);
        }
    }



    /**
     * Adjusts locally held offline seats after an edit. Non-third-party reservations move the main
     * ticket's count from its stored slot to the selected one through updateSlots. Both branches
     * also move reservation combi sub-tickets from their stored date and slot to those in
     * combiTicketsModels. newReservation and oldReservation are counts; newCount and oldCount are
     * per-type pax capacities.
     */
    private void updateBooking(Booking booking, long newReservation, long oldReservation, long newCount, long oldCount) {
        if(booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getThird_party_ticket() != 1) {
            Ticket ticket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            updateSlots(ticket, newReservation, oldReservation, newCount, oldCount, booking.getSelectedDate(), booking.getSelectedTimeSlot(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time(), myCalendar,  ticketTimeSlotListAdapter.getSelectedTimeSlotAsString());

            // Sub-tickets are paired with the edited models by ticket id; those without a stored
            // date or slot, and third-party or non-reservation sub-tickets, are left alone.
            if (ticket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && ticket.getDetails().getCluster_tickets() != null && ticket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combi : booking.getCombiTicketsModels()) {
                    Ticket ticketNew = TicketManager.getTicketMap().get(combi.getTicketID());
                    if(ticketNew.getDetails().getIs_reservation() == 1 && ticketNew.getDetails().getThird_party_ticket() != 1) {
                        if (combi.getSelectedCalendar() != null && combi.getSelectedSlot() != null) {
                            CombiTicketsModel combiTicketsModel = null;
                            for (CombiTicketsModel combiTicketsModelNew : combiTicketsModels) {
                                if (combi.getTicketID() == combiTicketsModelNew.getTicketID()) {
                                    combiTicketsModel = combiTicketsModelNew;
                                    break;
                                }
                            }

                            if (combiTicketsModel != null) {
                                updateSlots(ticketNew, newReservation, oldReservation, newCount, oldCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combi.getSelectedCalendar().getTime()), combi.getSelectedSlot().toString(), combi.getSelectedSlot().getFrom_time(), combi.getSelectedSlot().getTo_time(), combiTicketsModel.getSelectedCalendar(), combiTicketsModel.getSelectedSlot().toString());
                            }
                        }
                    }
                }
            }

        }else {

            // Non-reservation and third-party main tickets hold no slot themselves, so only their
            // combi sub-tickets are adjusted.
            Ticket ticket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            if (ticket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && ticket.getDetails().getCluster_tickets() != null && ticket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combi : booking.getCombiTicketsModels()) {
                    Ticket ticketNew = TicketManager.getTicketMap().get(combi.getTicketID());
                    if(ticketNew.getDetails().getIs_reservation() == 1 && ticketNew.getDetails().getThird_party_ticket() != 1) {
                        if (combi.getSelectedCalendar() != null && combi.getSelectedSlot() != null) {
                            CombiTicketsModel combiTicketsModel = null;
                            for (CombiTicketsModel combiTicketsModelNew : combiTicketsModels) {
                                if (combi.getTicketID() == combiTicketsModelNew.getTicketID()) {
                                    combiTicketsModel = combiTicketsModelNew;
                                    break;
                                }
                            }

                            if (combiTicketsModel != null) {
                                updateSlots(ticketNew, newReservation, oldReservation, newCount, oldCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combi.getSelectedCalendar().getTime()), combi.getSelectedSlot().toString(), combi.getSelectedSlot().getFrom_time(), combi.getSelectedSlot().getTo_time(), combiTicketsModel.getSelectedCalendar(), combiTicketsModel.getSelectedSlot().toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes offline_bookings in the ticket's stored slots, then stores the ticket back in
     * TicketManager. Against the newly selected date and slot there are three cases: unchanged,
     * the slot gets the difference; new date, the old slot loses and the new date's slot gains;
     * new slot on the same date, both within that date. With seasonal dates and pax capacity the
     * amounts are count × pax; for example, 3 × 2 replacing 2 × 2 adds 2.
     */
    public void updateSlots(Ticket ticket, long newReservation, long oldReservation, long newCount,long oldCount, String bookingDate, String bookingTimeSlot, String from_time, String to_time, Calendar myCalendar, String slotSelected) {
        // Lets update slots in tickets
        for (SlotsPerDate slotsPerDate : ticket.getTime_slots_all_days()) {
            String dateSlot = slotsPerDate.getDate();
            // Unchanged date and slot: one slot gets new minus old, for example 5 + 3 - 2 = 6
            // offline bookings.
            if (bookingDate.equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) && bookingTimeSlot.equalsIgnoreCase(slotSelected)) {
                if (dateSlot.equalsIgnoreCase(bookingDate)) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // Slot given as "from - to" range
                        if (bookingTimeSlot.contains("-")) {
                            if (from_time.equalsIgnoreCase(timeSlot.getFrom_time()) && to_time.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation * newCount) - (oldReservation * oldCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation) - (oldReservation));
                                }
                                break;
                            }
                        } else {
                            // A single-time slot string is matched on its end time only.
                            if (to_time.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation * newCount) - (oldReservation * oldCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation) - (oldReservation));
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            } else if (!bookingDate.equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()))) {
                if (dateSlot.equalsIgnoreCase(bookingDate)) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // Slot given as "from - to" range
                        if (bookingTimeSlot.contains("-")) {
                            if (from_time.equalsIgnoreCase(timeSlot.getFrom_time()) && to_time.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - (oldReservation * oldCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - oldReservation);
                                }
                                break;
                            }
                        } else {
                            if (to_time.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - (oldReservation * oldCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - oldReservation);
                                }
                                break;
                            }
                        }
                    }
                }

                // A new 'from - to' slot string is split and trimmed for matching, so '10:00 -
                // 11:00' matches start 10:00 and end 11:00; a single time is matched against the
                // end time.
                if (dateSlot.equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()))) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // Slot given as "from - to" range
                        if (slotSelected.contains("-")) {
                            if (slotSelected.split("-")[0].trim().equalsIgnoreCase(timeSlot.getFrom_time()) && slotSelected.split("-")[1].trim().equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation * newCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + newReservation);
                                }
                                break;
                            }
                        } else {
                            if (slotSelected.equalsIgnoreCase(timeSlot.getTo_time()) ) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation * newCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + newReservation);
                                }
                                break;
                            }
                        }
                    }
                }
            } else if (bookingDate.equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) && !bookingTimeSlot.equalsIgnoreCase(slotSelected)) {
                if (dateSlot.equalsIgnoreCase(bookingDate)) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // Slot given as "from - to" range
                        if (bookingTimeSlot.contains("-")) {
                            if (from_time.equalsIgnoreCase(timeSlot.getFrom_time()) && to_time.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS  && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - (oldReservation * oldCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - oldReservation);
                                }
                                break;
                            }
                        } else {
                            if (to_time.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - (oldReservation * oldCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() - oldReservation);
                                }
                                break;
                            }
                        }
                    }
                }

                if (dateSlot.equalsIgnoreCase(bookingDate)) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // Slot given as "from - to" range
                        if (slotSelected.contains("-")) {
                            if (slotSelected.split("-")[0].trim().equalsIgnoreCase(timeSlot.getFrom_time()) && slotSelected.split("-")[1].trim().equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS  && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newReservation * newCount));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + newReservation);
                                }
                                break;
                            }
                        } else {
                            if (slotSelected.equalsIgnoreCase(timeSlot.getTo_time())) {
                                if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + (newCount*newReservation));
                                }else {
                                    timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + newReservation);
                                }
                                break;
                            }

                        }
                    }
                    // The unchanged and same-date branches stop after their date; the date-change
                    // branch keeps scanning.
                    break;
                }
            }
        }
        // Save the ticket with offline_booking Count
        TicketManager.getTicketMap().put(ticket.getTicket_id(), ticket);


    }

    /**
     * Volley failure: the date picker stays usable and dates are recalculated from stored slots
     * with tag 4, which also shows a server error.
     */
    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {
        llDatePicker.setVisibility(View.VISIBLE);
        tvNoDate.setVisibility(View.GONE);
        setTicketDateAndCalculateDays(false, 4);

    }

    /**
     * Error message from the slot API: handled the same way as a Volley failure, falling back to
     * stored slots with tag 4.
     */
    @Override
    public void onErrorTimeSlots(String errorMessage) {
        llDatePicker.setVisibility(View.VISIBLE);
        tvNoDate.setVisibility(View.GONE);
        setTicketDateAndCalculateDays(false, 4);
    }


    @Override
    public void onResume() {
        // Resizes the window on every resume as well as in onStart, before super.onResume runs.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Make the dialog fill the screen
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Call super onResume after sizing
        super.onResume();
    }


    /**
     * Shows the server's errorMessage when present, else its message, else a generic server error.
     * A field that cannot be read as a string is printed and nothing is shown.
     */
    @Override
    public void onReserveError(JSONObject dataObject, VolleyError volleyError, Booking booking,
                               RecyclerView.ViewHolder holder, View finalItemCount) {
        if (dataObject.has("errorMessage"))
            try {
                Snackbar.make(rootView, dataObject.getString("errorMessage"),
                        Snackbar.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else if (dataObject.has("message"))
            try {
                Snackbar.make(rootView, dataObject.getString("message"), Snackbar.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            Snackbar.make(rootView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the per-ticket extra options adapter from the post order's list with the current
     * ticket count, so its limits follow the quantity chosen.
     */
    private void setExtraOptionsAdapter() {
        editPerAgeOrPerTicketAdapter = new EditPerAgeOrPerTicketAdapter(editItemAdapter.getPost_orders().getExtraOptionsPerTicket(),
                getActivity(), booking, getTicketCount(), true, this.rootView, this);
        extraOptionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        extraOptionList.setNestedScrollingEnabled(false);
        extraOptionList.setAdapter(editPerAgeOrPerTicketAdapter);
        extraOptionList.setHasFixedSize(true);
    }

    /**
     * Shows per-ticket options whenever the post order has any. With zero tickets their counts are
     * cleared and their price taken off the total before they are shown; with no such options the
     * section is hidden.
     */
    public void setPerTicketExtraOptions() {
        if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size() > 0 && getTicketCount() > 0) {
            llExtrOption.setVisibility(View.VISIBLE);
            setExtraOptionsAdapter();
        } else if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size() > 0) {
            // no tickets selected: clear the per-ticket extra options before showing them
            resetPerTicketExtraOptions();
            setExtraOptionsAdapter();
            llExtrOption.setVisibility(View.VISIBLE);
        } else llExtrOption.setVisibility(View.GONE);
    }

    /**
     * Adds up count × price of every chosen per-ticket option, for example 2 × 3.50 = 7.00, zeroes
     * every count and takes that sum off the running total.
     */
    private void resetPerTicketExtraOptions() {
        double extraPriceToRemove = 0;
        for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
            for (int j = 0; j < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); j++) {
                if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().get(j).getCount() > 0)
                    extraPriceToRemove += editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                            .get(j).getCount() * editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                            .get(j).getPrice();
                editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().get(j).setCount(0L);
            }
        }
        addTotalPrice(extraPriceToRemove, 0);
    }

    // replaces the old amount with the new one in the running total and shows it
    public void addTotalPrice(double old, double newPrice) {
        // For example, a total of 30 with an option going from 5 to 8 gives 30 - 5 + 8 = 33.
        totalPrice = totalPrice - old + newPrice;
        cartTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
    }

    /**
     * Sum of all type counts in the post order; extra option checks and adapters compare against
     * it.
     */
    private long getTicketCount() {
        long ticketCount = 0;
        for (int i = 0; i < editItemAdapter.getPost_orders().getBookingList().size(); i++)
            ticketCount = ticketCount + editItemAdapter.getPost_orders().getBookingList().get(i).getCount();
        return ticketCount;
    }

    /**
     * This callback and the two that follow are not handled by this dialog.
     */
    @Override
    public void onTranslatedCategory(String string, long categoryId, TicketCategory ticketCategory) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets ticket) {

    }

    /**
     * Recomputes the total from scratch: each type's count times its price after discount, plus
     * its extra options only when the count is positive, plus every per-ticket option. Post order
     * types are paired with the booking's details by index. For example, 2 × 10 + 1 × 2.5 = 22.5.
     */
    public void setTotalPrice() {
        totalPrice = 0;
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            totalPrice = totalPrice + (editItemAdapter.getPost_orders().getBookingList().get(i).getCount() *
                    booking.getBookingType().getBookingDetails().get(i).getPrice_after_discount());

            if (editItemAdapter.getPost_orders().getBookingList().get(i).getCount() > 0) {
                for (int j = 0; j < editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().size(); j++) {
                    for (int k = 0; k < editItemAdapter.getPost_orders().getBookingList().get(i)
                            .getExtraOptions().get(j).getOptions().size(); k++) {
                        totalPrice = totalPrice + editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().get(j)
                                .getOptions().get(k).getCount() * editItemAdapter.getPost_orders().getBookingList().get(i)
                                .getExtraOptions().get(j).getOptions().get(k).getPrice();
                    }
                }
            }
        }
        // Per-ticket options are added even with no tickets; setPerTicketExtraOptions clears them
        // in that case.
        for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
            for (int j = 0; j < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); j++)
                totalPrice = totalPrice + editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                        .get(j).getCount() * editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                        .get(j).getPrice();
        }
        setTotalPrice(totalPrice);
    }


    /**
     * Cancel-reservation callbacks are not handled by this dialog.
     */
    @Override
    public void onCancelTicketError(JSONObject dataObject, VolleyError volleyError,
                                    Booking booking, RecyclerView.ViewHolder holder, View finalItemCount) {

    }

    @Override public void onCancelTicketReservation(JSONObject dataObject, Booking booking, RecyclerView.ViewHolder holder, View finalItemCount) {

    }

    /**
     * Writes the edit into the cart off the UI thread and reports through saveAction. Reservation
     * and combi tickets search for the first entry holding the target. If none is found, or it is
     * the booking itself, the edit goes onto the booking; if another entry holds it, the edit is
     * merged into that entry and the booking's seats are released and it is removed. Other tickets
     * are overwritten in place. Pass numbers and combi barcodes come from jsonObject when present.
     */
    private class SavingAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Reference of the entry the edit was merged into; it stays null when the edit remained on
         * the booking.
         */
        String referenceNumber = null;
        String thidrPartyOrderId;
        List<Price> prices;
        /**
         * Becomes true once the booking has been merged into another entry and removed from the
         * cart.
         */
        boolean isAnyDataRemove = false;
        JSONObject jsonObject;
        String bookingId;

        public SavingAsync(JSONObject jsonObject, String bookingId, List<Price> prices,
                           String thidrPartyOrderId) {
            this.jsonObject = jsonObject;
            this.bookingId = bookingId;
            this.prices = prices;
            this.thidrPartyOrderId = thidrPartyOrderId;
        }

        /**
         * Replaces any loading dialog with its own, built on dialogContext.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideProgressBar();
            progressBarDialog = new ProgressBarDialog(dialogContext);
            progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {


            // reservation and combi tickets are edited here
            if (booking.getTicket().getDetails().getIs_reservation() == 1 ||
                    (combiTicketsModels != null && combiTicketsModels.size() > 0)) {
                // isSameReference records whether some cart entry matched; if none did, the
                // booking takes the new date and slot after the loop.
                boolean isSameReference = false;
                ArrayList<Booking> shoppinListCopy = new ArrayList<>();
                for (Booking shoppingCartObj :
                        TicketManager.getShoppingCart()
                                .getShoppingCartList()
                                .values()) {

                    // Reservation entries match on the same ticket, date, slot and combi dates.
                    if (shoppingCartObj.getTicket().getDetails().getIs_reservation() == 1) {

                        // check the combi ticket dates value
                        boolean isCombiTicketDateEqual = shoppingCartObj.checkCombiTicketDateMatchedWithOldBookings(shoppingCartObj, combiTicketsModels);

                        if (shoppingCartObj.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                                shoppingCartObj.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                                shoppingCartObj.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString()) && isCombiTicketDateEqual) {
                            // The match is the booking itself. Slot data and cloned combi models
                            // go onto the post order, then counts, discounts, prices and extra
                            // options are copied type by type, pairing by index.
                            if (shoppingCartObj.getDistributorReference().equals(booking.getDistributorReference())) {
                                TempOrder postOrder = editItemAdapter.getPost_orders();
                                postOrder.setSelectedDate(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()));
                                postOrder.setSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString());
                                postOrder.setLastSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot());
                                postOrder.setStrbookingTicketTimeSlotType(slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getType().toString());
                                postOrder.setCombiTicketsModels(shoppingCartObj.deepCloneCombiModel(combiTicketsModels));

                                for (int a = 0; a < postOrder.getBookingList().size(); a++) {
                                    // Offline seats are moved before setSelectedDate runs below,
                                    // so updateBooking still sees the old date and slot as the
                                    // source.
                                    updateBooking(booking, postOrder.getBookingList().get(a).getCount(),
                                            booking.getBookingType().getBookingDetails().get(a).getCount(),
                                            postOrder.getBookingList().get(a).getPaxCapacityCount(),
                                            booking.getBookingType().getBookingDetails().get(a).getCapacity());
                                    booking.getBookingType().getBookingDetails().get(a).setCount(postOrder.getBookingList().get(a).getCount());
                                    booking.getBookingType().getBookingDetails().get(a).setDiscountcount(postOrder.getBookingList().get(a).getDiscountCount());
                                    booking.getBookingType().getBookingDetails().get(a).setCashierDiscountPerTypeAmount(postOrder.getBookingList().get(a).getCashierDiscountAmount());
                                    booking.getBookingType().getBookingDetails().get(a).setTicketType(postOrder.getBookingList().get(a).getTicketType());
                                    booking.getBookingType().getBookingDetails().get(a).setPrice(postOrder.getBookingList().get(a).getPrice());

                                    // if there are more than one extra options for this ticket
                                    for (int b = 0; b < postOrder.getBookingList().get(a).getExtraOptions().size(); b++) {
                                        // if there are more than one option for extra option
                                        for (int c = 0; c < postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().size(); c++) {
                                            booking.getBookingType().getBookingDetails().get(a).getExtra_options().get(b).getOptions().get(c)
                                                    .setCount(postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().get(c).getCount());
                                        }
                                    }

                                    // Pass numbers for a type are taken only when the response's
                                    // category for its tps id equals the type's server text.
                                    if (jsonObject.has(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()))) {
                                        try {
                                            JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()));
                                            if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(a).getTicketType(),
                                                    booking.getBookingType().getBookingDetails().get(a).getTicket_type_label()).toLowerCase())) {
                                                JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                                Gson gson = new Gson();
                                                LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                                }.getType());
                                                booking.getBookingType().getBookingDetails().get(a).setPassNumberList(sevadetails);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                // Combi barcodes from the response replace the booking's list as a
                                // whole.
                                if (jsonObject.has("combi_barcodes")) {
                                    try {
                                        JSONArray ParentArray = jsonObject.getJSONArray("combi_barcodes");
                                        Gson gson = new Gson();
                                        ArrayList<Booking.CombiBarCodes> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                        }.getType());
                                        booking.setCombi_barcodes(sevadetails);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // for per ticket extra options on reservation ticket

                                for (int m = 0; m < postOrder.getExtraOptionsPerTicket().size(); m++) {
                                    for (int n = 0; n < postOrder.getExtraOptionsPerTicket().get(m).getOptions().size(); n++) {
                                        booking.getPer_ticket_extra_options().get(m).getOptions().get(n)
                                                .setCount(postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount());
                                    }
                                }


                                booking.setSelectedDate(postOrder.getSelectedDate());
                                booking.setSelectedTimeSlot(postOrder.getSelectedTimeSlot());
                                booking.setLastTimeSlotSelected(postOrder.getLastSelectedTimeSlot());
                                booking.setStrbookingTicketTimeSlotType(postOrder.getStrbookingTicketTimeSlotType());
                                booking.setCombiTicketsModels(postOrder.getCombiTicketsModels());

                                // Third-party bookings take the new booking id, and the prices
                                // when the response had any.
                                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                    booking.setBooking_id(bookingId);
                                    if (prices != null) {
                                        booking.setThirdPartyReservePrices(prices);
                                    }
                                }
                                isSameReference = true;
                                break;
                            }

                            // Another entry holds the target. The caller is told on the UI thread
                            // which booking is about to go, then the post order is merged into
                            // that entry.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.GetPreDeletedTicket(booking);
                                }
                            });
                            // The post order's combi models are replaced by the edited list only
                            // when the ticket has combi models.
                            TempOrder postOrder = editItemAdapter.getPost_orders();

                            if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                                postOrder.setCombiTicketsModels(combiTicketsModels);
                            }

                            for (int j = 0; j < postOrder.getBookingList().size(); j++) {
                                for (int i = 0; i < shoppingCartObj.getBookingType().getBookingDetails().size(); i++) {
                                    if (postOrder.getBookingList().get(j).getTps_id() ==
                                            shoppingCartObj.getTicket().getDetails().getTicket_type_details().get(i).getTps_id()) {
                                        // That entry's offline seats grow from its count to count
                                        // plus the new one, for example 2 to 2 + 3 = 5, using its
                                        // own capacity for both pax factors.
                                        updateBooking(shoppingCartObj, shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                postOrder.getBookingList().get(j).getCount(), shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCount(), shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCapacity(), shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCapacity());
                                        // Counts are added, while discount counts and cashier
                                        // discounts of the entry stay as they were.
                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setCount(
                                                shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                        postOrder.getBookingList().get(j).getCount());
                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setDiscountcount(shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getDiscountcount() + 0);

                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCashierDiscountPerTypeAmount() + 0);

                                        // The caller is told which entry received the merged
                                        // tickets.
                                        referenceNumber = shoppingCartObj.getDistributorReference();
                                        if (jsonObject.has(String.valueOf(shoppingCartObj.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                            try {
                                                JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(shoppingCartObj.getBookingType().getBookingDetails().get(i).getTps_id()));
                                                if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(shoppingCartObj.getBookingType().getBookingDetails().get(i).getTicketType(),
                                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                                    JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                                    Gson gson = new Gson();
                                                    LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                                    }.getType());

                                                    shoppingCartObj.getBookingType().getBookingDetails().get(i).setPassNumberList(sevadetails);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        // if there are more than one extra options for this ticket
                                        for (int b = 0; b < shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().size(); b++) {

                                            // Extra options are merged by option id and then by
                                            // option description, and their counts are added.
                                            for (int a = 0; a < postOrder.getBookingList().get(j).getExtraOptions().size(); a++) {
                                                if (shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getExtra_option_id() ==
                                                        postOrder.getBookingList().get(j).getExtraOptions().get(a).getExtra_option_id()) {
                                                    // if there are more than one option for extra option
                                                    for (int k = 0; k < shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().size(); k++) {


                                                        for (int c = 0; c < postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().size(); c++) {
                                                            if (shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k).getDescription()
                                                                    .equalsIgnoreCase(postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().get(c).getDescription())) {
                                                                long count = shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k)
                                                                        .getCount() + postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().get(c).getCount();
                                                                shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k).setCount(count);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The third-party booking id goes onto the receiving
                                        // entry, while prices are stored on the booking being
                                        // removed.
                                        if (shoppingCartObj.getTicket().getDetails().getThird_party_ticket() == 1) {
                                            shoppingCartObj.setBooking_id(bookingId);
                                            if (prices != null) {
                                                booking.setThirdPartyReservePrices(prices);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }

                            // Per-ticket options are added by position, so both lists must have
                            // the same groups in the same order.
                            for (int m = 0; m < shoppingCartObj.getPer_ticket_extra_options().size(); m++) {
                                for (int n = 0; n < shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().size(); n++) {
                                    long count = shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount() +
                                            postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount();
                                    shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().get(n).setCount(count);
                                }
                            }

                            if(jsonObject.has("combi_barcodes")){
                                try {
                                    JSONArray ParentArray = jsonObject.getJSONArray("combi_barcodes");
                                    Gson gson = new Gson();
                                    ArrayList<Booking.CombiBarCodes> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                    }.getType());
                                    shoppingCartObj.setCombi_barcodes(sevadetails);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // release the edited booking's capacity and drop it from the cart
                            isAnyDataRemove = true;
                            // Releasing with a new count of 0 makes updateSlots take away only the
                            // booking's old seats.
                            for (int a = 0; a < booking.getBookingType().getBookingDetails().size(); a++) {
                                updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(a).getCount(),
                                        0, booking.getBookingType().getBookingDetails().get(a).getCapacity());
                            }

                            // The booking is removed from the cart by its distributor reference;
                            // the caller learns this through isAnyDataRemove.
                            TicketManager.getShoppingCart().getShoppingCartList().
                                    remove(booking.getDistributorReference());

                            FirebaseCrashlytics.getInstance().log("6" + TicketManager.getShoppingCart().getShoppingCartList());
                            isSameReference = true;
                            break;
                        }
                    } else {


                        // Non-reservation entries match on combi dates, venue, ticket and a
                        // different reference, so only another entry can match.
                        if (shoppingCartObj.checkCombiTicketDateMatchedWithOldBookings(shoppingCartObj, combiTicketsModels) &&
                                shoppingCartObj.getTicket().getVenue_name().equals(ShoppingCartEditItemDialog.this.booking.getTicket().getVenue_name()) &&
                                shoppingCartObj.getTicket().getTicket_id().equals(ShoppingCartEditItemDialog.this.booking.getTicket().getTicket_id()) &&
                                !shoppingCartObj.getDistributorReference().equalsIgnoreCase(ShoppingCartEditItemDialog.this.booking.getDistributorReference())) {
                            if (!shoppingCartObj.getDistributorReference()
                                    .equals(ShoppingCartEditItemDialog.this.booking.getDistributorReference())) {
                                // The merge follows the same steps as for reservations: caller
                                // notified, counts and options added, seats released and the
                                // booking removed.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.GetPreDeletedTicket(booking);
                                    }
                                });
                                TempOrder postOrder = editItemAdapter.getPost_orders();

                                if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                                    postOrder.setCombiTicketsModels(combiTicketsModels);
                                }

                                for (int j = 0; j < postOrder.getBookingList().size(); j++) {
                                    for (int i = 0; i < shoppingCartObj.getBookingType().getBookingDetails().size(); i++) {
                                        if (postOrder.getBookingList().get(j).getTps_id() ==
                                                shoppingCartObj.getTicket().getDetails().getTicket_type_details().get(i).getTps_id()) {
                                            updateBooking(shoppingCartObj, shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                    postOrder.getBookingList().get(j).getCount(), shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCount(), shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCapacity(), shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCapacity());
                                            shoppingCartObj.getBookingType().getBookingDetails().get(i).setCount(
                                                    shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                            postOrder.getBookingList().get(j).getCount());
                                            shoppingCartObj.getBookingType().getBookingDetails().get(i).setDiscountcount(shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getDiscountcount() + 0);

                                            shoppingCartObj.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCashierDiscountPerTypeAmount() + 0);

                                            referenceNumber = shoppingCartObj.getDistributorReference();
                                            if (jsonObject.has(String.valueOf(shoppingCartObj.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                                try {
                                                    JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(shoppingCartObj.getBookingType().getBookingDetails().get(i).getTps_id()));
                                                    if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(shoppingCartObj.getBookingType().getBookingDetails().get(i).getTicketType(),
                                                            shoppingCartObj.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                                        JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                                        Gson gson = new Gson();
                                                        LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                                        }.getType());

                                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setPassNumberList(sevadetails);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                            // if there are more than one extra options for this ticket
                                            for (int b = 0; b < shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().size(); b++) {

                                                for (int a = 0; a < postOrder.getBookingList().get(j).getExtraOptions().size(); a++) {
                                                    if (shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getExtra_option_id() ==
                                                            postOrder.getBookingList().get(j).getExtraOptions().get(a).getExtra_option_id()) {
                                                        // if there are more than one option for extra option
                                                        for (int k = 0; k < shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().size(); k++) {


                                                            for (int c = 0; c < postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().size(); c++) {
                                                                if (shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k).getDescription()
                                                                        .equalsIgnoreCase(postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().get(c).getDescription())) {
                                                                    long count = shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k)
                                                                            .getCount() + postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().get(c).getCount();
                                                                    shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k).setCount(count);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (shoppingCartObj.getTicket().getDetails().getThird_party_ticket() == 1) {
                                                shoppingCartObj.setBooking_id(bookingId);
                                                if (prices != null) {
                                                    booking.setThirdPartyReservePrices(prices);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }

                                for (int m = 0; m < shoppingCartObj.getPer_ticket_extra_options().size(); m++) {
                                    for (int n = 0; n < shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().size(); n++) {
                                        long count = shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount() +
                                                postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount();
                                        shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().get(n).setCount(count);
                                    }
                                }

                                if(jsonObject.has("combi_barcodes")){
                                    try {
                                        JSONArray ParentArray = jsonObject.getJSONArray("combi_barcodes");
                                        Gson gson = new Gson();
                                        ArrayList<Booking.CombiBarCodes> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                        }.getType());
                                        shoppingCartObj.setCombi_barcodes(sevadetails);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // release the edited booking's capacity and drop it from the cart
                                isAnyDataRemove = true;
                                for (int a = 0; a < booking.getBookingType().getBookingDetails().size(); a++) {
                                    updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(a).getCount(),
                                            0, booking.getBookingType().getBookingDetails().get(a).getCapacity());
                                }

                                TicketManager.getShoppingCart().getShoppingCartList().
                                        remove(booking.getDistributorReference());

                                FirebaseCrashlytics.getInstance().log("6" + TicketManager.getShoppingCart().getShoppingCartList());
                            } else {
                                // Writes the post order directly onto the booking, with
                                // deep-cloned combi models and pass data.
                                TempOrder postOrder = editItemAdapter.getPost_orders();
                                postOrder.setCombiTicketsModels(shoppingCartObj.deepCloneCombiModel(combiTicketsModels));
                                for (int j = 0; j < postOrder.getBookingList().size(); j++) {
                                    updateBooking(booking, postOrder.getBookingList().get(j).getCount(), booking.getBookingType()
                                                    .getBookingDetails().get(j).getCount(),
                                            postOrder.getBookingList().get(j).getPaxCapacityCount(), booking.getBookingType()
                                                    .getBookingDetails().get(j).getCapacity());
                                    booking.getBookingType().getBookingDetails().get(j).setCount(postOrder.getBookingList().get(j).getCount());
                                    booking.getBookingType().getBookingDetails().get(j).setDiscountcount(postOrder.getBookingList().get(j).getDiscountCount());
                                    booking.getBookingType().getBookingDetails().get(j).setCashierDiscountPerTypeAmount(postOrder.getBookingList().get(j).getCashierDiscountAmount());
                                    booking.getBookingType().getBookingDetails().get(j).setTicketType(postOrder.getBookingList().get(j).getTicketType());
                                    booking.getBookingType().getBookingDetails().get(j).setPrice(postOrder.getBookingList().get(j).getPrice());

                                    // if there are more than one extra options for this ticket
                                    for (int b = 0; b < postOrder.getBookingList().get(j).getExtraOptions().size(); b++) {
                                        // if there are more than one option for extra option
                                        for (int c = 0; c < postOrder.getBookingList().get(j).getExtraOptions().get(b).getOptions().size(); c++) {
                                            booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(b).getOptions().get(c)
                                                    .setCount(postOrder.getBookingList().get(j).getExtraOptions().get(b).getOptions().get(c).getCount());
                                        }
                                    }

                                    if (jsonObject.has(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getTps_id()))) {
                                        try {
                                            JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getTps_id()));
                                            if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(j).getTicketType(),
                                                    booking.getBookingType().getBookingDetails().get(j).getTicket_type_label()).toLowerCase())) {
                                                JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                                Gson gson = new Gson();
                                                LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                                }.getType());

                                                booking.getBookingType().getBookingDetails().get(j).setPassNumberList(sevadetails);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if(jsonObject.has("combi_barcodes")){
                                    try {
                                        JSONArray ParentArray = jsonObject.getJSONArray("combi_barcodes");
                                        Gson gson = new Gson();
                                        ArrayList<Booking.CombiBarCodes> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                        }.getType());
                                        booking.setCombi_barcodes(sevadetails);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // for per ticket extra options on other ticket type
                                for (int m = 0; m < postOrder.getExtraOptionsPerTicket().size(); m++) {
                                    for (int n = 0; n < postOrder.getExtraOptionsPerTicket().get(m).getOptions().size(); n++) {
                                        booking.getPer_ticket_extra_options().get(m).getOptions().get(n)
                                                .setCount(postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount());
                                    }
                                }


                                booking.setCombiTicketsModels(postOrder.getCombiTicketsModels());

                                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                    booking.setBooking_id(bookingId);
                                    if (prices != null) {
                                        booking.setThirdPartyReservePrices(prices);
                                    }
                                }
                            }

                            isSameReference = true;
                            break;
                        }
                    }
                }

                // if it is planning to add on different time slot and date.
                if (!isSameReference) {
                    // No entry holds the target: the booking itself takes the new date, slot,
                    // types and combi data.
                    TempOrder postOrder = editItemAdapter.getPost_orders();
                    postOrder.setSelectedDate(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()));
                    postOrder.setSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString());
                    postOrder.setLastSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot());
                    postOrder.setStrbookingTicketTimeSlotType(slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getType().toString());
                    postOrder.setCombiTicketsModels(booking.deepCloneCombiModel(combiTicketsModels));

                    for (int a = 0; a < postOrder.getBookingList().size(); a++) {
                        // Offline seats move before the date and slot are overwritten, so the old
                        // ones are released.
                        if (booking.getTicket().getDetails().getIs_reservation() == 1 ||
                                (combiTicketsModels != null && combiTicketsModels.size() > 0)) {
                            updateBooking(booking, postOrder.getBookingList().get(a).getCount(),
                                    booking.getBookingType().getBookingDetails().get(a).getCount(), postOrder.getBookingList().get(a).getPaxCapacityCount(),
                                    booking.getBookingType().getBookingDetails().get(a).getCapacity());
                        }
                        booking.getBookingType().getBookingDetails().get(a).setCount(postOrder.getBookingList().get(a).getCount());
                        booking.getBookingType().getBookingDetails().get(a).setDiscountcount(postOrder.getBookingList().get(a).getDiscountCount());
                        booking.getBookingType().getBookingDetails().get(a).setCashierDiscountPerTypeAmount(postOrder.getBookingList().get(a).getCashierDiscountAmount());
                        booking.getBookingType().getBookingDetails().get(a).setTicketType(postOrder.getBookingList().get(a).getTicketType());
                        booking.getBookingType().getBookingDetails().get(a).setPrice(postOrder.getBookingList().get(a).getPrice());

                        if (jsonObject.has(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()))) {
                            try {
                                JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()));
                                if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(a).getTicketType(),
                                        booking.getBookingType().getBookingDetails().get(a).getTicket_type_label()).toLowerCase())) {
                                    JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                    Gson gson = new Gson();
                                    LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                    }.getType());
                                    booking.getBookingType().getBookingDetails().get(a).setPassNumberList(sevadetails);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // if there are more than one extra options for this ticket
                        for (int b = 0; b < postOrder.getBookingList().get(a).getExtraOptions().size(); b++) {
                            // if there are more than one option for extra option
                            for (int c = 0; c < postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().size(); c++) {
                                booking.getBookingType().getBookingDetails().get(a).getExtra_options().get(b).getOptions().get(c)
                                        .setCount(postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().get(c).getCount());
                            }
                        }
                    }
                    if (jsonObject.has("combi_barcodes")) {
                        try {
                            JSONArray ParentArray = jsonObject.getJSONArray("combi_barcodes");
                            Gson gson = new Gson();
                            ArrayList<Booking.CombiBarCodes> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                            }.getType());
                            booking.setCombi_barcodes(sevadetails);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // for per ticket extra options on reservation ticket

                    for (int m = 0; m < postOrder.getExtraOptionsPerTicket().size(); m++) {
                        for (int n = 0; n < postOrder.getExtraOptionsPerTicket().get(m).getOptions().size(); n++) {
                            booking.getPer_ticket_extra_options().get(m).getOptions().get(n)
                                    .setCount(postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount());
                        }
                    }

                    booking.setSelectedDate(postOrder.getSelectedDate());
                    booking.setSelectedTimeSlot(postOrder.getSelectedTimeSlot());
                    booking.setLastTimeSlotSelected(postOrder.getLastSelectedTimeSlot());
                    booking.setStrbookingTicketTimeSlotType(postOrder.getStrbookingTicketTimeSlotType());
                    booking.setCombiTicketsModels(booking.deepCloneCombiModel(postOrder.getCombiTicketsModels()));
                    if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                        booking.setBooking_id(bookingId);
                        if (prices != null) {
                            booking.setThirdPartyReservePrices(prices);
                        }
                    }
                }

                // Shared capacity on other tickets is recomputed from the updated booking and its
                // online status.
                TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());


            } else {
                // Plain tickets are overwritten by index from the post order. Combi product types
                // also move their sub-tickets' offline seats and update shared capacity.
                TempOrder postOrder = editItemAdapter.getPost_orders();
                for (int a = 0; a < postOrder.getBookingList().size(); a++) {
                    booking.getBookingType().getBookingDetails().get(a).setCount(postOrder.getBookingList().get(a).getCount());
                    booking.getBookingType().getBookingDetails().get(a).setDiscountcount(postOrder.getBookingList().get(a).getDiscountCount());
                    booking.getBookingType().getBookingDetails().get(a).setCashierDiscountPerTypeAmount(postOrder.getBookingList().get(a).getCashierDiscountAmount());
                    booking.getBookingType().getBookingDetails().get(a).setTicketType(postOrder.getBookingList().get(a).getTicketType());
                    booking.getBookingType().getBookingDetails().get(a).setPrice(postOrder.getBookingList().get(a).getPrice());
                    // The count has already been overwritten at this point, so oldReservation here
                    // equals the new count.
                    if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                        updateBooking(booking, postOrder.getBookingList().get(a).getCount(),
                                booking.getBookingType().getBookingDetails().get(a).getCount(), postOrder.getBookingList().get(a).getPaxCapacityCount(),
                                booking.getBookingType().getBookingDetails().get(a).getCapacity());
                    }
                    if (jsonObject.has(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()))) {
                        try {
                            JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()));
                            if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(a).getTicketType(),
                                    booking.getBookingType().getBookingDetails().get(a).getTicket_type_label()).toLowerCase())) {
                                JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                Gson gson = new Gson();
                                LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                }.getType());
                                booking.getBookingType().getBookingDetails().get(a).setPassNumberList(sevadetails);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // if there are more than one extra options for this ticket
                    for (int b = 0; b < postOrder.getBookingList().get(a).getExtraOptions().size(); b++) {
                        // if there are more than one option for extra option
                        for (int c = 0; c < postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().size(); c++) {
                            booking.getBookingType().getBookingDetails().get(a).getExtra_options().get(b).getOptions().get(c)
                                    .setCount(postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().get(c).getCount());
                        }
                    }

                }
                if(jsonObject.has("combi_barcodes")){
                    try {
                        JSONArray ParentArray = jsonObject.getJSONArray("combi_barcodes");
                        Gson gson = new Gson();
                        ArrayList<Booking.CombiBarCodes> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                        }.getType());
                        booking.setCombi_barcodes(sevadetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // for per ticket extra options on other ticket type
                for (int m = 0; m < postOrder.getExtraOptionsPerTicket().size(); m++) {
                    for (int n = 0; n < postOrder.getExtraOptionsPerTicket().get(m).getOptions().size(); n++) {
                        booking.getPer_ticket_extra_options().get(m).getOptions().get(n)
                                .setCount(postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount());
                    }
                }

                // Shared capacity is recomputed only for combi product types in this branch.
                if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                    TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
                }
            }

            TicketManager.getShoppingCart().getShoppingCartList();


            return null;
        }

        /**
         * Hands back pre and post orders, the booking, whether it was removed and the merged
         * reference, then closes. inProgress is cleared last so no live refresh runs during the
         * hand-over.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgressBar();
            // The pre order lets the caller compare the previous booking with the post order.
            callback.saveAction(editItemAdapter.getPre_orders(), booking, isAnyDataRemove, referenceNumber, editItemAdapter.getPost_orders());
            dismiss();
            inProgress = false;
        }
    }

    /**
     * Builds the sorted list of bookable calendars from the ticket's stored slots in the
     * background, then starts CombiTasks with the same tag and isFromStart.
     */
    private class calculateDaysAsync extends AsyncTask<Void, Void, Void> {

        int tag;

        boolean isFromStart;

        /**
         * tag is handed to CombiTasks, which switches on it; isFromStart controls whether
         * setMyCalendar resets the selection.
         */
        public calculateDaysAsync(int tag, boolean isFromStart) {
            this.tag = tag;
            this.isFromStart = isFromStart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Tag 2 is the silent live refresh, so it shows no loading dialog; a detached fragment
            // cancels the task instead of showing one.
            if (getActivity() != null && isAdded()) {
                if (tag != 2) {
                    progressBarDialog = new ProgressBarDialog(dialogContext);
                    progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
                }
            } else {
                if (calculateDaysAsync != null) {
                    calculateDaysAsync.cancel(true);
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            calendars = new ArrayList<>();
            // A date qualifies if it has slots, is not in the past (unless past booking is
            // allowed) and, with seasonal dates, lies in a booked type's range.
            for (SlotsPerDate entity : booking.getTicket().getTime_slots_all_days()) {
                String date = entity.getDate();
                DateFormat dateFormat = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone();
                try {
                    Date slotDate = dateFormat.parse(date);

                    Calendar calendar = Calendar.getInstance();

                    Calendar time = Calendar.getInstance();
                    System.out.println("Current time => " + time.getTime());
                    String startTime = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(time.getTime());
                    dateFormat = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone();
                    Date currentDate = dateFormat.parse(startTime);

                    boolean isInSeason = true;
                    if (VenueApp.IS_WITH_SEASONAL_DATES) {
                        isInSeason = checkWeatherInDateRange(slotDate);
                    }
                    // Today is not before today's midnight, so it passes here and is checked slot
                    // by slot below.
                    boolean isNotPastDate = UserManager.allowPastBooking() || !slotDate.before(currentDate);
                    if (entity.getTimeslots()
                            .size() > 0 && isNotPastDate && isInSeason) {
                        //Checking timeSlot Availability for current date

                        calendar.setTime(slotDate);
                        boolean isTimeSlotAvailable = true;
                        // Today needs an active slot with capacity whose end has not passed; for
                        // example, at 16:10 a slot ending 16:30 counts. A slot ending 00:00 is
                        // judged by its start, and an end without ':' always counts.
                        if (LocaleUtil.isSameDay(time, calendar)) {
                            isTimeSlotAvailable = false;

                            //Today counts only if an open time slot has not ended yet
                            for (TimeSlot tSlot : entity.getTimeslots()) {
                                int cHour = time.get(Calendar.HOUR_OF_DAY);
                                int cMinutes = time.get(Calendar.MINUTE);

                                String toTime = tSlot.getTo_time();
                                String fromTime = tSlot.getFrom_time();
                                if (tSlot.is_active() && tSlot.getTotal_capacity() > 0) {
                                    if (!UserManager.allowPastBooking()) {
                                        if (toTime.contains(":")) {
                                            String[] toTimeTemp = toTime.split(":");
                                            int toHour = Integer.parseInt(toTimeTemp[0].trim());
                                            int toMinutes = Integer.parseInt(toTimeTemp[1].trim());
                                            if (toHour == cHour) {
                                                if (toMinutes >= cMinutes) {
                                                    isTimeSlotAvailable = true;
                                                    break;
                                                }

                                            } else if (toHour > cHour) {
                                                isTimeSlotAvailable = true;
                                                break;
                                            }

                                            // Reached only when the end time has passed; '00:00'
                                            // is compared as text, so '0:00' is treated as an
                                            // ordinary past end.
                                            if (toTime.equalsIgnoreCase("00:00")) {
                                                String[] fromTimeTemp = fromTime.split(":");

                                                int fromHour = Integer.parseInt(fromTimeTemp[0].trim());
                                                int fromMinutes = Integer.parseInt(fromTimeTemp[1].trim());
                                                if (fromHour == cHour) {
                                                    if (fromMinutes >= cMinutes) {
                                                        isTimeSlotAvailable = true;
                                                        break;
                                                    }
                                                } else if (fromHour > cHour) {
                                                    isTimeSlotAvailable = true;
                                                    break;
                                                }
                                            }

                                        } else {
                                            isTimeSlotAvailable = true;
                                            break;
                                        }

                                    } else {
                                        isTimeSlotAvailable = true;
                                        break;
                                    }

                                }
                            }

                        }

                        // Qualifying dates are added and mark isAnyDateAvailable; today without an
                        // open slot is dropped.
                        if (isTimeSlotAvailable) {
                            calendars.add(calendar);
                            isAnyDateAvailable = true;
                        } else {
                            // Third-party tickets keep today regardless of open slots.
                            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                isAnyDateAvailable = true;
                                calendars.add(calendar);
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Sorted ascending, as getFirstAvailableCalendar expects; the slot list is also
            // refreshed for myCalendar.
            Collections.sort(calendars);
            if (myCalendar != null) {
                slots = filterTimeSlotListOnDate(myCalendar.getTime());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            setUpCombiTickets(tag, true);
        }
    }

    /**
     * Rebuilds combiTicketsModels for a combi ticket in the background, then on the UI thread sets
     * up the combi list, date strip, slots and quantity adapter according to tag. Tag 2 also
     * rechecks capacity against the booking's counts.
     */
    private class CombiTasks extends AsyncTask<Void, Void, Void> {

        int tag;

        boolean isFromStart;

        ShoppingCartEditItemDialog shoppingCartEditItemDialog;

        public CombiTasks(ShoppingCartEditItemDialog shoppingCartEditItemDialog, int tag, boolean isFromStart) {
            this.shoppingCartEditItemDialog = shoppingCartEditItemDialog;
            this.tag = tag;
            this.isFromStart = isFromStart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Combi task start", String.valueOf(System.currentTimeMillis()));
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(slots!=null&&slots.size()>0){
                for(TimeSlot slot : slots){
                    if(slot.getTotal_capacity()!=0&&slot.is_active()){
                        if((slot.getTotal_capacity() - (slot.getBookings()+slot.getOffline_bookings()+slot.getBlocked()))>0)
                            break;
                    }
                }
            }


            // Only combi products with cluster tickets rebuild the models; for other tickets the
            // list is left as it is.
            if (booking.getTicket().getDetails() != null && booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET &&
                    booking.getTicket().getDetails().getCluster_tickets() != null && booking.getTicket().getDetails().getCluster_tickets().size() > 0) {

                // Sub-tickets are added once each, in cluster order, and only when found in
                // TicketManager's ticket map.
                combiTicketsModels.clear();
                ArrayList<Long> ids = new ArrayList<>();
                for (Long id : booking.getTicket().getDetails().getCluster_tickets()) {
                    Ticket ticket = TicketManager.getTicketMap().get(id);
                    if (!ids.contains(id) && ticket != null && ticket.getDetails() != null) {
                        CombiTicketsModel combiTicketsModel = new CombiTicketsModel();
                        combiTicketsModel.setTicketID(id);
                        ids.add(id);

                        // Reservation sub-tickets get their bookable calendars. The booking's
                        // stored model for the same id supplies the date and slot when present;
                        // otherwise the first calendar and a default slot are used.
                        if (ticket.getDetails().getIs_reservation() == 1) {
                            isAnyReservationTicket = true;
                            combiTicketsModel.setReservation(1);
                            ArrayList<Calendar> calendarArrayList = combiTicketsModel.prepareCalendars(id,booking,false, Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), totalSelectedTickets);
                            combiTicketsModel.setCalendars(calendarArrayList);
                            if (calendarArrayList != null&&calendarArrayList.size()>0) {
                                CombiTicketsModel oldModel = null;

                                for(CombiTicketsModel model : booking.getCombiTicketsModels()){
                                    if(model.getTicketID()==id){
                                        oldModel = model;
                                        break;
                                    }
                                }

                                // The stored date is reused even if it is not among the newly
                                // prepared calendars.
                                combiTicketsModel.setSelectedCalendar(oldModel != null ? oldModel.getSelectedCalendar() : calendarArrayList.get(0));

                                    combiTicketsModel.setSlots(combiTicketsModel.filterTimeSlotListOnDate(combiTicketsModel.getSelectedCalendar().getTime()));

                                combiTicketsModel.setOnScreenDateModelListing(combiTicketsModel.prepareDateList(calendarArrayList, id));
                                // A sub-ticket whose date has no slots keeps no selected slot, so
                                // it does not narrow capacity by slot.
                                if (combiTicketsModel.getSlots() != null && combiTicketsModel.getSlots().size() > 0) {
                                    if(oldModel!=null){
                                        combiTicketsModel.setSelectedSlot(combiTicketsModel.defaultTimeSlot(combiTicketsModel.getSlots(), combiTicketsModel.getSelectedCalendar(), totalSelectedTickets, true,oldModel.getSelectedSlot(),combiTicketsModel));
                                    }
                                    else {
                                        combiTicketsModel.setSelectedSlot(combiTicketsModel.defaultTimeSlot(combiTicketsModel.getSlots(), combiTicketsModel.getSelectedCalendar(), totalSelectedTickets, false,new TimeSlot(),combiTicketsModel));
                                    }

                                }
                            }
                        } else {
                            combiTicketsModel.setReservation(0);
                        }
                        combiTicketsModels.add(combiTicketsModel);
                    }
                }
                // A reservation main ticket also latches isAnyReservationTicket here.
                if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                    isAnyReservationTicket = true;
                }

                // With no reservation anywhere, the slotless bound is computed in the background
                // as well.
                if (!isAnyReservationTicket) {
                    setMaxCapacity(null,checkWhetherTicketExists());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty model list hides the combi section.
            if(combiTicketsModels.size()>0){
                combiShoppingCartEditAdapter = new CombiShoppingCartEditAdapter(combiTicketsModels, getActivity(), totalSelectedTickets, shoppingCartEditItemDialog);
                rvCombiTickets.setAdapter(combiShoppingCartEditAdapter);
                rvCombiTickets.setVisibility(View.VISIBLE);
            }
            else {
                rvCombiTickets.setVisibility(View.GONE);
            }
            // Non-reservations recompute the slotless bound on the UI thread with the fresh
            // models.
            if (booking.getTicket().getDetails().getIs_reservation() != 1 ) {
                setMaxCapacity(null,checkWhetherTicketExists());
            }
            // The strip is built before setMyCalendar, because updateLabel needs its adapter.
            setDateList(calendars, isFromStart);

            // With dates available, myCalendar returns to the booking's stored date; otherwise the
            // picker is replaced by the no-date text.
            if (isAnyDateAvailable) {
                setMyCalendar(isFromStart);
                llDatePicker.setVisibility(View.VISIBLE);
                tvNoDate.setVisibility(View.GONE);
            } else {
                llDatePicker.setVisibility(View.GONE);
                tvNoDate.setVisibility(View.VISIBLE);
            }


            // Tags 1, 3 and 5 select only the booking's own slot, while 2 and 4 keep the previous
            // or first active slot. Tag 5 also sets up the per-ticket extra options, and tag 4
            // reports a server error.
            switch (tag) {

                // INITTICKET, used when an offline third-party ticket starts from stored slots.
                case 1: {
                    showAvailabilities();
                    initTimeSlotAdapter(true,false);
                    setTicketTimeSlot(true);
                    initAdapter();
                    break;
                }
                // Live refresh: the previous slot is kept and capacity rechecked. When the bound
                // is 0, below the booked total, or no seats are left, an offline booking's counts
                // are zeroed in place and an online one only has its on-screen quantities reset.
                // The booking is then stored back in the cart.
                case 2: {
                    if(ticketTimeSlotListAdapter != null){
                        tempSlotSelected = ticketTimeSlotListAdapter.getSelectedTimeSlot();
                    }
                    showAvailabilities();
                    initTimeSlotAdapter(false,false);
                    setTicketTimeSlot(false);
                    Log.e("Max capacity ",""+maxCapacity);
                    // For example, a slot filled by others after the edit began gives 0, so the
                    // offline booking loses its counts.
                    if (maxCapacity == 0) {
                        isCapacityUpdated = true;
                        if (!booking.isBookingNetworkStatusOnline()) {
                            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0);
                                for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++) {
                                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++) {
                                        booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).setCount(0);
                                    }
                                }
                            }
                            for(int i = 0 ; i < booking.getPer_ticket_extra_options().size() ; i++){
                                for(int j = 0 ; j < booking.getPer_ticket_extra_options().get(i).getOptions().size() ; j++){
                                    booking.getPer_ticket_extra_options().get(i).getOptions().get(j).setCount(0);
                                }
                            }
                        }
                        else
                            resetTicketTypes();
                    } else {
                        // For example, maxCapacity 3 with 4 tickets booked triggers the same
                        // reset.
                        long selectedTickets = 0;
                        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                            selectedTickets = selectedTickets + booking.getBookingType().getBookingDetails().get(i).getCount();
                        }
                        if (maxCapacity < selectedTickets) {
                            isCapacityUpdated = true;
                            if (!booking.isBookingNetworkStatusOnline()) {
                                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                    booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                    booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                    booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0);
                                    for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++) {
                                        for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++) {
                                            booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).setCount(0);
                                        }
                                    }
                                }
                                for(int i = 0 ; i < booking.getPer_ticket_extra_options().size() ; i++){
                                    for(int j = 0 ; j < booking.getPer_ticket_extra_options().get(i).getOptions().size() ; j++){
                                        booking.getPer_ticket_extra_options().get(i).getOptions().get(j).setCount(0);
                                    }
                                }
                            }
                            else
                                resetTicketTypes();
                        } else {
                            // A bound that covers the count still resets when tempCapacity shows
                            // no seats left.
                            if(tempCapacity<=0){
                                isCapacityUpdated = true;
                                if (!booking.isBookingNetworkStatusOnline()) {
                                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                        booking.getBookingType().getBookingDetails().get(i).setCount(0);
                                        booking.getBookingType().getBookingDetails().get(i).setDiscountcount(0);
                                        booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(0);
                                        for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++) {
                                            for (int k = 0; k < booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++) {
                                                booking.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).setCount(0);
                                            }
                                        }
                                    }
                                    for(int i = 0 ; i < booking.getPer_ticket_extra_options().size() ; i++){
                                        for(int j = 0 ; j < booking.getPer_ticket_extra_options().get(i).getOptions().size() ; j++){
                                            booking.getPer_ticket_extra_options().get(i).getOptions().get(j).setCount(0);
                                        }
                                    }
                                }
                                else
                                    resetTicketTypes();
                            }
                        }
                    }
                    // The cart gets the booking whether or not it changed, so the refresh always
                    // persists.
                    TicketManager.getShoppingCart().addShoppingCartItem(booking);
                    // Offline bookings whose counts or slot changed get a fresh quantity adapter
                    // and extra options so the zeroed counts show.
                    if (!booking.isBookingNetworkStatusOnline()) {
                        if(isCapacityUpdated || currentSlotChanged){
                            initAdapter();
                            setPerTicketExtraOptions();
                        }
                    }
                    break;
                }
                // Tag 3 follows the first live slot response for the booking's own date.
                case 3: {
                    showAvailabilities();
                    initTimeSlotAdapter(true,false);
                    setTicketTimeSlot(true);
                    initAdapter();
                    break;
                }
                // Tag 4 follows a failed live request and keeps whatever slot can be selected from
                // stored data.
                case 4:{
                    showAvailabilities();
                    initTimeSlotAdapter(false,false);
                    setTicketTimeSlot(false);
                    Snackbar.make(rootView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                    initAdapter();
                    break;
                }
                // INITTICKETPEREXTRA, used when opening non-third-party reservations and
                // non-reservation tickets.
                case 5:{
                    showAvailabilities();
                    initTimeSlotAdapter(true,false);
                    setTicketTimeSlot(true);
                    initAdapter();
                    setPerTicketExtraOptions();
                    break;
                }
            }

            // Non-reservation tickets disable every add button when the current total fails the
            // adapter's capacity check.
            if (editItemAdapter != null) {
                if(booking.getTicket().getDetails().getIs_reservation()!=1) {
                    if (!editItemAdapter.checkCapacity(totalSelectedTickets)) {
                        editItemAdapter.setDisableAllAddbuttons(true);
                        editItemAdapter.notifyDataSetChanged();
                    }
                }
            }
            hideProgressBar();
            Log.e("Combi task stop", String.valueOf(System.currentTimeMillis()));

        }
    }



}
