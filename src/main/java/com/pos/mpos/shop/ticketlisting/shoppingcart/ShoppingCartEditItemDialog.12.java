package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.utils.ApiResponseListener;
import java.util.ArrayList;
import java.util.Calendar;

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener,
        ApiResponseListener, SubCombiTicketListener {
    public ShoppingCartEditItemAdapter editItemAdapter;
    CombiShoppingCartEditAdapter combiShoppingCartEditAdapter;

    private LinearLayout llDatePicker;
    public Booking booking;
    private TextView tvNoDate;
    ArrayList<Calendar> calendars = new ArrayList<>();
    boolean isAnyReservationTicket;
    boolean isAnyDateAvailable = false;
    private long maxCapacity;
    private long totalSelectedTickets;
    ArrayList<TimeSlot> slots;
    private TimeSlot tempSlotSelected;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    private boolean isCapacityUpdated = false;
    long tempCapacity = 0;
    boolean currentSlotChanged;
    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();
    public View rootView;
    RecyclerView rvCombiTickets;

    /**
     * Rebuilds the combi ticket models off the main thread, then refreshes the date picker, the
     * time slots and the ticket type adapters on the main thread according to tag. isFromStart is
     * passed on to the date list and calendar setup.
     */
    private class CombiTasks extends AsyncTask<Void, Void, Void> {

        int tag;

        boolean isFromStart;

        ShoppingCartEditItemDialog shoppingCartEditItemDialog;

        /**
         * The dialog is kept so it can be handed to the combi adapter as its listener.
         */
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


            // Combi models are rebuilt only for a combi ticket that has at least one cluster
            // ticket. For any other ticket, combiTicketsModels keeps its previous content.
            if (booking.getTicket().getDetails() != null && booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET &&
                    booking.getTicket().getDetails().getCluster_tickets() != null && booking.getTicket().getDetails().getCluster_tickets().size() > 0) {

                // Clear first, because this task can run again on the same dialog and would
                // otherwise append duplicate models.
                combiTicketsModels.clear();
                ArrayList<Long> ids = new ArrayList<>();
                for (Long id : booking.getTicket().getDetails().getCluster_tickets()) {
                    Ticket ticket = TicketManager.getTicketMap().get(id);
                    // The ids list makes each cluster ticket appear only once even when the id is
                    // repeated. Ids missing from the ticket map, or tickets without details, are
                    // skipped.
                    if (!ids.contains(id) && ticket != null && ticket.getDetails() != null) {
                        CombiTicketsModel combiTicketsModel = new CombiTicketsModel();
                        combiTicketsModel.setTicketID(id);
                        ids.add(id);

                        if (ticket.getDetails().getIs_reservation() == 1) {
                            isAnyReservationTicket = true;
                            combiTicketsModel.setReservation(1);
                            // Available calendars are built from the current time, with
                            // totalSelectedTickets as the requested quantity. No model gets a
                            // selected date or slot when this list is null or empty.
                            ArrayList<Calendar> calendarArrayList = combiTicketsModel.prepareCalendars(id,booking,false, Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), totalSelectedTickets);
                            combiTicketsModel.setCalendars(calendarArrayList);
                            if (calendarArrayList != null&&calendarArrayList.size()>0) {
                                CombiTicketsModel oldModel = null;

                                // Find the model stored on the booking for the same ticket, so the
                                // date and slot chosen earlier are carried over to the new model.
                                for(CombiTicketsModel model : booking.getCombiTicketsModels()){
                                    if(model.getTicketID()==id){
                                        oldModel = model;
                                        break;
                                    }
                                }

                                combiTicketsModel.setSelectedCalendar(oldModel.getSelectedCalendar());

                                    combiTicketsModel.setSlots(combiTicketsModel.filterTimeSlotListOnDate(oldModel.getSelectedCalendar().getTime()));

                                combiTicketsModel.setOnScreenDateModelListing(combiTicketsModel.prepareDateList(calendarArrayList, id));
                                if (combiTicketsModel.getSlots() != null && combiTicketsModel.getSlots().size() > 0) {
                                    if(oldModel!=null){
                                        // Passing true together with the old slot lets
                                        // defaultTimeSlot prefer the slot chosen earlier.
                                        // Otherwise it picks one starting from an empty TimeSlot.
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
                // The main ticket being a reservation also counts, so capacity is not set here for
                // it.
                if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                    isAnyReservationTicket = true;
                }

                // Only when neither the combi parts nor the main ticket need a reservation is max
                // capacity taken from the ticket itself.
                if (!isAnyReservationTicket) {
                    setMaxCapacity(null,checkWhetherTicketExists());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The combi list is shown only when at least one cluster ticket produced a model.
            if(combiTicketsModels.size()>0){
                combiShoppingCartEditAdapter = new CombiShoppingCartEditAdapter(combiTicketsModels, getActivity(), totalSelectedTickets, shoppingCartEditItemDialog);
                rvCombiTickets.setAdapter(combiShoppingCartEditAdapter);
                rvCombiTickets.setVisibility(View.VISIBLE);
            }
            else {
                rvCombiTickets.setVisibility(View.GONE);
            }
            // Capacity is set again on the UI thread for non-reservation tickets, because the
            // background step skips it whenever a cluster ticket is a reservation.
            if (booking.getTicket().getDetails().getIs_reservation() != 1 ) {
                setMaxCapacity(null,checkWhetherTicketExists());
            }
            // The date list and the calendar are built before the tag switch, so every branch
            // below sees the visible date picker or the "no date" text already set.
            setDateList(calendars, isFromStart);

            if (isAnyDateAvailable) {
                setMyCalendar(isFromStart);
                llDatePicker.setVisibility(View.VISIBLE);
                tvNoDate.setVisibility(View.GONE);
            } else {
                llDatePicker.setVisibility(View.GONE);
                tvNoDate.setVisibility(View.VISIBLE);
            }


            // The tag picks what the dialog refreshes after the combi models are rebuilt. 1, 3 and
            // 5 rebuild the time slots with a default selection, 2 keeps the slot selected on
            // screen and re-checks capacity, and 4 does the same rebuild but also shows a server
            // error message.
            switch (tag) {

                case 1: {
                    showAvailabilities();
                    initTimeSlotAdapter(true,false);
                    setTicketTimeSlot(true);
                    initAdapter();
                    break;
                }
                case 2: {
                    if(ticketTimeSlotListAdapter != null){
                        // Capture the slot the user had selected before initTimeSlotAdapter
                        // replaces the adapter, because the new adapter would no longer hold it.
                        tempSlotSelected = ticketTimeSlotListAdapter.getSelectedTimeSlot();
                    }
                    showAvailabilities();
                    initTimeSlotAdapter(false,false);
                    setTicketTimeSlot(false);
                    Log.e("Max capacity ",""+maxCapacity);
                    // A max capacity of zero means no ticket can be sold for the chosen slot.
                    // Every count in the booking is cleared, either in place for an offline
                    // booking or through resetTicketTypes for an online one.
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
                        // Sum the counts of all ticket types. For example, 2 adults and 3 children
                        // give 5, and with a max capacity of 4 the counts are reset.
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
                            // Capacity covers the current selection, but tempCapacity at or below
                            // zero still forces a reset of the same kind.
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
                    // The booking is written back to the cart on every pass through tag 2, whether
                    // or not its counts were cleared above.
                    TicketManager.getShoppingCart().addShoppingCartItem(booking);
                    if (!booking.isBookingNetworkStatusOnline()) {
                        // Offline bookings were changed in place above, so the ticket type list
                        // and the per-ticket extras are rebuilt only when counts were cleared or
                        // the slot changed.
                        if(isCapacityUpdated || currentSlotChanged){
                            initAdapter();
                            setPerTicketExtraOptions();
                        }
                    }
                    break;
                }
                case 3: {
                    showAvailabilities();
                    initTimeSlotAdapter(true,false);
                    setTicketTimeSlot(true);
                    initAdapter();
                    break;
                }
                case 4:{
                    showAvailabilities();
                    initTimeSlotAdapter(false,false);
                    setTicketTimeSlot(false);
                    Snackbar.make(rootView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                    initAdapter();
                    break;
                }
                case 5:{
                    showAvailabilities();
                    initTimeSlotAdapter(true,false);
                    setTicketTimeSlot(true);
                    initAdapter();
                    setPerTicketExtraOptions();
                    break;
                }
            }

            // For non-reservation tickets, once totalSelectedTickets fails the capacity check,
            // every add button is disabled so the count cannot go past capacity.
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
