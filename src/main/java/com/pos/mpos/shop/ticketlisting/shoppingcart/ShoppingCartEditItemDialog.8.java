package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.VenueApp;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.model.thirdparty.ThirdPartyReserveModel;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {


    public Calendar myCalendar;
    private LinearLayout llDatePicker;
    private TextView tvNoDate;
    private boolean isGettingLiveData = false;

    public Booking booking;
    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();

    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;


    /**
     * Reserve response from a third-party ticket: price and order id are read if the JSON parses,
     * otherwise null price and an empty reference are passed on. A missing "booking_id" throws
     * JSONException and the ticket is not saved.
     */
    @Override
    public void onReserveTickets(JSONObject jsonObject, Booking booking, RecyclerView.ViewHolder holder, View v) {


        try {

            ThirdPartyReserveModel thirdPartyReserveModel = null;
            try {
                thirdPartyReserveModel = new Gson().fromJson(jsonObject.toString(), ThirdPartyReserveModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List price = thirdPartyReserveModel != null && thirdPartyReserveModel.getPrice() != null ? thirdPartyReserveModel.getPrice() : null;
            String distributorReference = thirdPartyReserveModel != null && thirdPartyReserveModel.getOrderId() != null ? String.valueOf(thirdPartyReserveModel.getOrderId()) : "";

            saveTicket(new JSONObject(), jsonObject.getString("booking_id"), price, distributorReference);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when another cart entry (different distributor reference) already holds a
     * reservation that conflicts with the current selection; true means no conflict was found.
     */
    private boolean checkWhetherTicketExists() {
        boolean isTicketExists = true;
        for (Booking booking1 : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            //Need to check if the selected ticket exists or not
            if (booking1.getTicket().getDetails().getIs_reservation() == 1 && !booking1.getDistributorReference().equalsIgnoreCase(booking.getDistributorReference())){
                // Reserved ticket in another cart entry: same venue, ticket, date and slot
                if(booking1.getTicket().getVenue_name().equals(booking.getTicket().getVenue_name())
                        && booking1.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id())
                        && booking1.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()))
                        && booking1.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString())
                        && booking1.checkCombiTicketDateMatchedWithOldBookings(booking1, combiTicketsModels)) {
                    isTicketExists = false;
                    break;
                }

            }else if (!booking1.getDistributorReference().equalsIgnoreCase(booking.getDistributorReference())) {
                if(combiTicketsModels != null && combiTicketsModels.size() > 0) {
                    for(int j = 0; j<combiTicketsModels.size();j++){
                        if(combiTicketsModels.get(j).getReservation() == 1){
                            if (booking1.checkCombiTicketDateMatchedWithOldBookings(booking1, combiTicketsModels)) {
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

    @Override
    public void onSuccessTimeSlots(JSONObject jsonObject) {
        Gson gson = new Gson();
        SlotsPerDate slotsPerDate = gson.fromJson(jsonObject.toString(), SlotsPerDate.class);

        llDatePicker.setVisibility(View.VISIBLE);
        tvNoDate.setVisibility(View.GONE);

        boolean isTimeSlotExist = false;

        if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {// Response is for the booking's own date

            if (slotsPerDate != null && slotsPerDate.getTimeslots().size() > 0) {


                for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                    if (booking.getSelectedTimeSlot().equalsIgnoreCase(timeSlot.toString())) {
                        isTimeSlotExist = true;
                        // A zero capacity on the booked slot is replaced by the sum of the
                        // booking's detail counts, e.g. counts 2 and 3 give 5, so the slot can
                        // hold at least this booking.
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

            if (!isTimeSlotExist) {

                try {
                    // The booked slot can be missing from the live response; it is copied in from
                    // the local slot list for that date so the current selection stays shown.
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

            booking.getTicket().getTime_slots_all_days().clear();
            booking.getTicket().getTime_slots_all_days().add(slotsPerDate);

            // Reset the TimeSlot list in SlotsPerDate in existing booking
            TicketManager.getShoppingCart().updateShoppingCartItem(booking);

            // The first live response for the own date triggers the date setup once; later
            // responses only refresh the label.
            if (!isGettingLiveData) {
                isGettingLiveData = true;

                setTicketDateAndCalculateDays(true, 3);

            } else {
                updateLabel(true, false);
            }
        } else {

            booking.getTicket().getTime_slots_all_days().add(slotsPerDate);

            // Reset the TimeSlot list in SlotsPerDate in existing booking
            TicketManager.getShoppingCart().updateShoppingCartItem(booking);
            updateLabel(true, false);
        }
    }



    /**
     * Applies slot count changes for an edited booking. The main ticket's own slots are updated
     * only when it is a non-third-party reservation ticket; in both branches each reservation
     * sub-ticket of a combi ticket is updated against the dialog's matching combiTicketsModels
     * entry, matched by ticket id.
     */
    private void updateBooking(Booking booking, long newReservation, long oldReservation, long newCount, long oldCount) {
        if(booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getThird_party_ticket() != 1) {
            Ticket ticket = (Ticket) TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            updateSlots(ticket, newReservation, oldReservation, newCount, oldCount, booking.getSelectedDate(), booking.getSelectedTimeSlot(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time(), myCalendar,  ticketTimeSlotListAdapter.getSelectedTimeSlotAsString());

            if (ticket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && ticket.getDetails().getCluster_tickets() != null && ticket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combi : booking.getCombiTicketsModels()) {
                    Ticket ticketNew = (Ticket) TicketManager.getTicketMap().get(combi.getTicketID());
                    if(ticketNew.getDetails().getIs_reservation() == 1 && ticketNew.getDetails().getThird_party_ticket() != 1) {
                        if (combi.getSelectedCalendar() != null && combi.getSelectedSlot() != null) {
                            CombiTicketsModel combiTicketsModel = null;
                            for (CombiTicketsModel combiTicketsModelNew : combiTicketsModels) {
                                // Ticket ids are compared with ==; for boxed ids this compares
                                // references, not values.
                                if (combi.getTicketID() == combiTicketsModelNew.getTicketID()) {
                                    combiTicketsModel = combiTicketsModelNew;
                                    break;
                                }
                            }

                            // Sub-tickets with no counterpart in the dialog's current combi
                            // selections are left unchanged.
                            if (combiTicketsModel != null) {
                                updateSlots(ticketNew, newReservation, oldReservation, newCount, oldCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combi.getSelectedCalendar().getTime()), combi.getSelectedSlot().toString(), combi.getSelectedSlot().getFrom_time(), combi.getSelectedSlot().getTo_time(), combiTicketsModel.getSelectedCalendar(), combiTicketsModel.getSelectedSlot().toString());
                            }
                        }
                    }
                }
            }

        }else {

            Ticket ticket = (Ticket) TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            if (ticket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && ticket.getDetails().getCluster_tickets() != null && ticket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combi : booking.getCombiTicketsModels()) {
                    Ticket ticketNew = (Ticket) TicketManager.getTicketMap().get(combi.getTicketID());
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
     * Moves offline_bookings from the booking's old date/slot to the newly picked one (myCalendar
     * + slotSelected). Three cases: same date and slot adjusts by the difference; different date
     * subtracts old on bookingDate and adds new on the picked date; same date, different slot
     * subtracts old then adds new within that day. With seasonal dates, pax capacity and
     * reservation all on, amounts are reservation times count, e.g. old 2x3, new 1x4 on the same
     * slot changes the slot by 4-6 = -2.
     */
    public void updateSlots(Ticket ticket, long newReservation, long oldReservation, long newCount,long oldCount, String bookingDate, String bookingTimeSlot, String from_time, String to_time, Calendar myCalendar, String slotSelected) {
        // Lets update slots in tickets
        for (SlotsPerDate slotsPerDate : ticket.getTime_slots_all_days()) {
            String dateSlot = slotsPerDate.getDate();
            // Same date and same slot: only the net change is applied, so one slot gets new minus
            // old in a single step.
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
                    // Only the day matching bookingDate holds the slot, so the scan over days
                    // stops once it has been handled.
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

                if (dateSlot.equalsIgnoreCase(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()))) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // Slot given as "from - to" range
                        if (slotSelected.contains("-")) {
                            // slotSelected is split on "-" and each half trimmed, e.g. "10:00 -
                            // 11:00" gives from "10:00" and to "11:00"; a slot text with more than
                            // one "-" would compare only the first two parts.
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
                    break;
                }
            }
        }
        // Save the ticket with offline_booking Count
        TicketManager.getTicketMap().put(ticket.getTicket_id(), ticket);


    }

    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {
        llDatePicker.setVisibility(View.VISIBLE);
        tvNoDate.setVisibility(View.GONE);
        // On a time slot error the date picker is still shown and the date is set up without live
        // data.
        setTicketDateAndCalculateDays(false, 4);

    }

    @Override
    public void onErrorTimeSlots(String errorMessage) {
        llDatePicker.setVisibility(View.VISIBLE);
        tvNoDate.setVisibility(View.GONE);
        setTicketDateAndCalculateDays(false, 4);
    }


    @Override
    public void onResume() {
        // Sizing is done in onResume because the dialog window exists only after the dialog has
        // been created.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Make the dialog fill the screen
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Call super onResume after sizing
        super.onResume();
    }


}
