package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {

    private LinearLayout llAvailableTickets;
    private TextView tvNoTimeSlot;

    private TextView ticketCapacity,tvTypeHeader;

    private long maxCapacity, capacity;
    private boolean isTimeSlotChanged = false;

    public RecyclerView rvTimeSlots;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;

    ArrayList<TimeSlot> slots;
    LinearLayoutManager linearLayoutManagerForSlots;
    public Booking booking;


    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();
    public Calendar myCalendar;

    private void setCapacityOnTimeSlot(TimeSlot slot, boolean is_timeSlotActive) {
        setMaxCapacity(slot, checkWhetherTicketExists());
        if (!is_timeSlotActive) {
            capacity = 0;
            maxCapacity = 0;
        }
     boolean   isSameTimeSlotPresentInCart=alreadyExistIncart(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot());
        Log.e("TimeSlotRefreshed 2",String.valueOf(slot.getBlocked()));
        Log.e("TimeSlotRefreshed slot data Max Capcaity==>",String.valueOf(getMaxCapacity()));
        Log.e("TimeSlotRefreshed slot data  offline booking==>",String.valueOf(slot.getOffline_bookings()));
        Log.e("TimeSlotRefreshed slot data booking==>",String.valueOf(slot.getBookings()));
        Log.e("TimeSlotRefreshed slot data blocked==>",String.valueOf(slot.getBlocked()));
        Log.e("TimeSlotRefreshed slot data cart count==>",String.valueOf(cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot())));

        // Remaining capacity of the slot, taking other cart items of the same ticket into account
        if(booking.isBookingNetworkStatusOnline()){

            if(slot.getOffline_bookings()==0){
                if(isSameTimeSlotPresentInCart){
                    // Online slot with no offline bookings, and this ticket's slot is already in
                    // the cart: blocked seats are left out of the sum, since the cart entries
                    // holding the slot are what block it. If the cart count is more than bookings,
                    // the cart count is not subtracted, so the result stays at maxCapacity minus
                    // bookings.
                    if(((slot.getBookings()+slot.getOffline_bookings())-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot()))<0) {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getOffline_bookings()));
                    }else {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getOffline_bookings()  - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                    }
                }else {
                    // Both branches here compute the same value; slot bookings, blocked and
                    // offline bookings are summed and the cart count of other items is subtracted.
                    // Example: max 50, bookings 10, blocked 5, offline 0, cart 3 gives 50 - (15 -
                    // 3) = 38.
                    if(((slot.getBookings()+slot.getBlocked()+slot.getOffline_bookings())-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot()))<0) {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()+slot.getOffline_bookings()-cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                    }else {
                        tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()+slot.getOffline_bookings() - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                    }


                }
            }else {
                if(isSameTimeSlotPresentInCart){
                    // The slot has offline bookings, so the cart count is subtracted without the
                    // negative check.
                    tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getOffline_bookings() - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                }else {
                    tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()+slot.getOffline_bookings() - cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot())));
                }
            }



        }else {
            // Offline bookings leave out both the offline count and the cart count; only bookings
            // and blocked seats reduce maxCapacity.
            tempCapacity = getMaxCapacity() - ((slot.getBookings() + slot.getBlocked()));
        }


        // For online bookings, a result of exactly zero shows the cart count of other items
        // instead, and a negative result is shown as zero. Offline results can stay negative.
        if(booking.isBookingNetworkStatusOnline()){
            if (tempCapacity == 0) {
                tempCapacity = cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()), ticketTimeSlotListAdapter.getSelectedTimeSlot());
            }else if (tempCapacity < 0) {
                tempCapacity = 0;
            }
        }


        long captityCount = booking.getTicket().getDetails().getAlert_capacity_count();
        // The slot details are shown only when the free seats left from server bookings
        // (maxCapacity minus bookings) are at or below the ticket's alert count; otherwise the
        // types list is hidden.
        if (getMaxCapacity() - slot.getBookings() <= captityCount){
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            int currentMinute = cal.get(Calendar.MINUTE);
            boolean timeSlott = true;
            String timeslot = slot.getTo_time();
            // Unless past booking is allowed, a slot is open only if its end time "HH:mm" is at or
            // after the current hour and minute. An end time without a colon closes the slot. A
            // part that is not a number throws NumberFormatException.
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
            // The end time check applies only when the selected date is today; on other days the
            // slot is always treated as open.
            if (LocaleUtil.isSameDay(myCalendar, cal) ? timeSlott : true) {
                // Third-party reservation tickets list types only when the selected date falls in
                // one of the ticket type date ranges.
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
                 // This is computed again with the same arguments as above, so it gives the same
                 // result unless the cart changed in between.
                 isSameTimeSlotPresentInCart=alreadyExistIncart(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot());
                Log.e("TimeSlotRefreshed 2",String.valueOf(slot.getBlocked()));
                Log.e("TimeSlotRefreshed slot data Max Capcaity==>",String.valueOf(getMaxCapacity()));
                Log.e("TimeSlotRefreshed slot data  offline booking==>",String.valueOf(slot.getOffline_bookings()));
                Log.e("TimeSlotRefreshed slot data booking==>",String.valueOf(slot.getBookings()));
                Log.e("TimeSlotRefreshed slot data blocked==>",String.valueOf(slot.getBlocked()));
                Log.e("TimeSlotRefreshed slot data cart count==>",String.valueOf(cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()),ticketTimeSlotListAdapter.getSelectedTimeSlot())));

                // Every branch below shows the same tempCapacity; the branches copy the structure
                // of the calculation above.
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
        // The header is set again after the visibility checks, so third-party reservation tickets
        // always get the header text that matches the date range, even when the list is hidden.
        if(booking.getTicket().getDetails().getThird_party_ticket()==1 && booking.getTicket().getDetails().getIs_reservation()==1) {
            if(isSelectedDateInRange()) {
                tvTypeHeader.setText(getActivity().getString(R.string.select_products));
            }else {
                tvTypeHeader.setText(getActivity().getString(R.string.no_types_available));

            }
        }
        Log.i("slot refresh", "");
    }

    long tempCapacity = 0;


    /**
     * Returns true when another cart item, with a different distributor reference, holds seats of
     * the same non-third-party, limited-capacity ticket online. Non-reservation items count
     * whatever their date. Reservation items count only when the date and slot match. The seats
     * are the sum of count times capacity over the booking details. An item whose distributor
     * reference is null throws before its null check is reached.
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
                                                // A stored slot without "-" is matched on end time
                                                // only; a range is matched on both start and end.
                                                // The break stops the scan at the first matching
                                                // reservation item.
                                                if(booking_new.getSelectedDate().equalsIgnoreCase(calender)){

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
     * Checks the dialog's selected date, with the time cleared, against each ticket type's start
     * and end dates and weekday rule. If none match, it then checks the selected dates of combi
     * tickets that are reservations. A null calendar skips the first pass.
     */
    public   boolean isSelectedDateInRange(){
        boolean Isdaterange = false;
        Date selected_date = null;
        if (myCalendar !=null) {
            selected_date = LocaleUtil.setTimeToO(myCalendar.getTime());
        }


        for (Ticket.Details.TicketTypeDetails ticketTypeDetails_tmp : booking.getTicket().getDetails().getTicket_type_details()) {
            Date start_date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails_tmp.getStart_date(), false));
            Date end_date = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(ticketTypeDetails_tmp.getEnd_date(), false));
            // A ticket type is skipped when its end date is empty; an end date that is null throws
            // here before the null check on the next line.
            if (selected_date != null && ticketTypeDetails_tmp.getStart_date() != null && !ticketTypeDetails_tmp.getEnd_date().isEmpty())
            if(ticketTypeDetails_tmp.getEnd_date()!=null && !ticketTypeDetails_tmp.getEnd_date().isEmpty() ) {
                if (LocaleUtil.dateIsInBetweenRange(start_date, end_date, selected_date, ticketTypeDetails_tmp.getDay())) {
                    Isdaterange = true;
                    break;
                }
            }

        }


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
     * Selects the slot that matches the booking's stored slot string, if that slot has capacity
     * and is active. With no match, the "no time slot" text is shown, and capacity is still
     * computed as zero for the adapter's current selection.
     */
    private void setTicketTimeSlot(boolean is_timeslotavailable) {
        boolean isActive = false;
        if (isReservation()) {
            if (ticketTimeSlotListAdapter != null && !slots.isEmpty()) {
                rvTimeSlots.setAdapter(ticketTimeSlotListAdapter);

                for (int i = 0; i < slots.size(); i++){
                    if (booking.getSelectedTimeSlot().equalsIgnoreCase(slots.get(i).toString())) {
                        if(slots.get(i).getTotal_capacity() != 0 && slots.get(i).is_active()){
                            isActive = true;
                            ticketTimeSlotListAdapter.setSelection(i);
                            linearLayoutManagerForSlots.scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }else {
                        // This resets the flag on every slot that does not match; it stays true
                        // only because the loop breaks on a match.
                        isActive = false;
                    }
                }
                if(booking.getTicket().getDetails().getThird_party_ticket()!=1)
                {
                    // Non-third-party tickets also need some available date to count as active.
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


    boolean isAnyDateAvailable=false;

    /**
     * Marks the time slot as changed when the new selection differs from the booking's stored
     * slot. Once set, the flag is never cleared here, so later selections also reset the ticket
     * types. Capacity is computed before initAdapter runs. A NullPointerException is caught and
     * printed, so later steps may be skipped without notice.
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
}
