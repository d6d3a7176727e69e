package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.BookingObject;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {

    private Timer timerTask;
    private long millis;

    public Booking booking;

    boolean inProgress;
    boolean currentSlotChanged;

    // variable for date picker
    public Calendar myCalendar;

    private TextView ticketTitle;

    public View rootView;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    public ShoppingCartEditItemAdapter editItemAdapter;


    private boolean isReservation() {
        return booking.getTicket().getDetails().getIs_reservation() == 1;
    }

    @Override
    public void onTicketChanged(Ticket ticket) {
        super.onTicketChanged(ticket);
    }

    @Override
    public void onTranslatedTicketDetails(String localeKey, long museum_id, long ticket_id, Ticket translatedTicket) {
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(localeKey)) {
            ticketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));
        }
    }

    @Override
    public void onDestroyView() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroyView();
    }

    private void refreshTimeSlots(final List<SlotsPerDate> timeSlots, Long ticketID) {
        Log.e("TimeSlotRefreshed 1", String.valueOf(millis));
        // Timer callbacks run on a background thread. The Snackbar and the slot re-layout must run
        // on the UI thread, so inProgress is checked again here since it may have changed while
        // the timer waited.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!inProgress) {
                    currentSlotChanged = false;

                    // The match uses only the calendar's date in the distributor time zone and the
                    // selected slot's from and to times. The labelled break leaves both loops as
                    // soon as a blocked or bookings change is found. The plain breaks stop after
                    // the first matching slot or date, so at most one slot is compared.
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
                    if (currentSlotChanged)
                        Snackbar.make(rootView, getString(R.string.availibility_updated), Snackbar.LENGTH_SHORT).show();
                    // The new slot list is stored even when the selected slot did not change, so
                    // the dialog always recalculates from the latest availability.
                    booking.getTicket().setTime_slots_all_days(timeSlots);
                    setTicketDateAndCalculateDays(false, 2);
                }
            }
        });
    }

    @Override
    public void onTimeSlotsChanged(final List<SlotsPerDate> timeSlots, final Long ticketID) {
        // The refresh is skipped for other tickets, for third-party tickets, while inProgress is
        // set, and until the adapters, calendar and a selected slot exist, because
        // refreshTimeSlots dereferences all of them.
        if (ticketID.equals(booking.getTicket().getTicket_id()) && editItemAdapter != null && ticketTimeSlotListAdapter != null && myCalendar != null
                && ticketTimeSlotListAdapter.getSelectedTimeSlot() != null && !this.inProgress && booking.getTicket().getDetails().getThird_party_ticket() != 1) {
            millis = System.currentTimeMillis();
            Log.e("TimeSlotRefreshed", String.valueOf(millis));
            // Only one timer runs at a time. Later updates arriving while it is pending just move
            // millis forward, but the task keeps the timeSlots and ticketID from the call that
            // created it, so the refresh uses that first list.
            if (timerTask == null) {
                // Wait until no further updates arrived for a second before refreshing
                timerTask = new Timer();
                // Debounce: the task polls every second and fires only once a full second has
                // passed since the latest update, because each new call to onTimeSlotsChanged
                // resets millis. The task then cancels itself and clears timerTask so the next
                // burst of updates can start a fresh timer. Example: updates at 0 ms and 600 ms
                // mean the refresh runs on the first tick after 1600 ms.
                timerTask.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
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
     * This returns the capacity this cart booking already takes from the given date and slot, as
     * the sum of count × capacity over its booking details. Example: 2 adults with capacity 1 and
     * 1 family with capacity 4 gives 6. It returns 0 for third-party tickets, tickets without
     * limited capacity, offline bookings, and reservations on another date or slot.
     * Non-reservation tickets count on any date and slot.
     */
    public long  cartCount(String selectedDate, TimeSlot timeSlot) {
        long cartCount = 0;
        if (booking != null && booking.getTicket().getDetails().getThird_party_ticket() != 1 && booking.getTicket().getDetails().getCapacity_type() == Ticket.Details.LIMITED_CAPACITY && booking.isBookingNetworkStatusOnline()) {
            long isReservation = booking.getTicket().getDetails().getIs_reservation();
            if (isReservation == 1) {
                if (booking.getSelectedDate().equalsIgnoreCase(selectedDate)) { // added in cart same day case check.
                    // A selected slot string with "-" is a from–to range, so both ends must match.
                    // Without "-" only the to time is compared.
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
                for (int t = 0; t < booking.getBookingType().getBookingDetails().size(); t++)
                    cartCount += booking.getBookingType().getBookingDetails().get(t).getCount() * booking.getBookingType().getBookingDetails().get(t).getCapacity();
            }
        }


        return cartCount;
    }

    /**
     * This sums the counts of the edited order across all booking lines, without capacity
     * weighting.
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
        super.onTicketDetailsChanged(ticketDetails);
        boolean isDateChanged = false;
        if (VenueApp.IS_WITH_SEASONAL_DATES) {
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                for (int j = 0; j < ticketDetails.getTicket_type_details().size(); j++) {
                    if (booking.getBookingType().getBookingDetails().get(i).getTps_id() != ticketDetails.getTicket_type_details().get(j).getTps_id())
                        continue;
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
     * True only for pass types 2 and 3. The != 1 test adds nothing beyond the equality checks.
     */
    public boolean checkPurchasedBarcodeOrQrCode() {
        return (booking.getTicket().getDetails().getPass_type() != 1
                && (booking.getTicket().getDetails().getPass_type() == 2 || booking.getTicket().getDetails().getPass_type() == 3));
    }

    /**
     * This builds the release request for the passes held by this booking. Any exception while
     * building it is only printed, so a partly filled object can be returned. Items are keyed by
     * tps_id as a string, and entries with count 0 are left out of items, but their pass numbers
     * are still released.
     */
    private JSONObject GetPassNumbers() {
        JSONObject requestObject = new JSONObject();
        JSONArray passNumbers = new JSONArray();
        List<String> combi_barode_list = new ArrayList<>();
        JSONObject items = new JSONObject();
        try {
            requestObject.put("product_id", booking.getTicket().getTicket_id() + "");
            requestObject.put("machine_id", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
            requestObject.put("museum_id", booking.getTicket().getDetails().getMuseum_id() + "");

            // For reservations, the cart is searched for a booking with the same ticket, the date
            // chosen in this dialog and the selected slot string. Only the first match is used,
            // because of the break after handling it.
            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                boolean isDistributorReferenceNew = true;
                Iterator<Booking> it = TicketManager.getShoppingCart().getShoppingCartList().values().iterator();
                while (it.hasNext()) {
                    Booking temp = it.next();
                    if (temp.getTicket().getDetails().getIs_reservation() == 1 && temp.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                            temp.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                            temp.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())) {

                        isDistributorReferenceNew = false;

                        // With the same distributor reference, the cart entry is this booking
                        // itself. The edited order supplies items and passes, and the cart entry
                        // adds its combi barcodes.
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
                            combi_barode_list.addAll(temp.getCombi_barcodes());

                        } else {

                            // Different distributor reference: merge counts with the cart booking
                            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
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

                // When no cart booking shares the date and slot, the reservation moved to a new
                // date or time, so only the edited order is released.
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

            // Gson turns the barcode list into a JsonElement, and that element is then stored
            // inside an org.json object.
            JsonElement jsonArray = (new GsonBuilder().create().toJsonTree(combi_barode_list).getAsJsonArray());
            requestObject.put("release_combi_passes", jsonArray);
            requestObject.put("release_passes", passNumbers);
            requestObject.put("items", items);
            requestObject.put("release_blocked_passes", false);
            requestObject.put("barcode_type", booking.getTicket().getDetails().getPass_type());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return requestObject;
    }

}
