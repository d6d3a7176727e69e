package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.os.AsyncTask;
import android.view.View;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.model.thirdparty.Price;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter.EditCartTimeSlotListAdapter;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that edits one booking already in the shopping cart. Saving runs in SavingAsync.
 * Depending on ticket kind and on what else is in the cart, the edit is either written back onto
 * the booking or merged into another cart entry, after which the edited booking is removed.
 */
public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment
        implements View.OnClickListener, ApiResponseListener,
        SubCombiTicketListener {

    public Booking booking;
    public ShoppingCartEditItemAdapter editItemAdapter;
    public EditCartTimeSlotListAdapter ticketTimeSlotListAdapter;
    private EditCartCloseListener callback;
    public Calendar myCalendar;
    ArrayList<CombiTicketsModel> combiTicketsModels = new ArrayList<>();
    /**
     * Indexed by the time slot adapter's selected position, so it must hold the same slots in the
     * same order as that adapter.
     */
    ArrayList<TimeSlot> slots;

    /**
     * Applies the edited order from the adapters to the cart off the main thread. jsonObject is
     * read with has() on every path, so it must be set before execute(). bookingId and prices only
     * matter for third party tickets. A null prices leaves the booking's existing reserve prices
     * untouched.
     */
    private class SavingAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Set to true only when the edited booking was merged into another entry and removed from
         * the cart.
         */
        boolean isAnyDataRemove = false;
        /**
         * Distributor reference of the cart entry that absorbed the edit. It stays null when the
         * edit was applied in place.
         */
        String referenceNumber = null;
        JSONObject jsonObject;
        String bookingId;
        List<Price> prices;

        @Override
        protected Void doInBackground(Void... voi) {


            // reservation and combi tickets are edited here
            if (booking.getTicket().getDetails().getIs_reservation() == 1 ||
                    (combiTicketsModels != null && combiTicketsModels.size() > 0)) {
                // Becomes true once some cart entry has taken the edit, either this booking itself
                // or another entry it merged into. When it stays false, the edit is applied in
                // place below with the new date and slot.
                boolean isSameReference = false;
                ArrayList<Booking> shoppinListCopy = new ArrayList<>();
                // Removing from the cart map inside this loop is followed by an immediate break
                // each time. The iterator is never advanced after the map changes, so no
                // concurrent modification error is raised.
                for (Booking shoppingCartObj :
                        TicketManager.getShoppingCart()
                                .getShoppingCartList()
                                .values()) {

                    // Reservation entries match on ticket, date, time slot and combi dates. Other
                    // entries match on combi dates, venue and ticket, and must have a different
                    // reference.
                    if (shoppingCartObj.getTicket().getDetails().getIs_reservation() == 1) {

                        // check the combi ticket dates value
                        boolean isCombiTicketDateEqual = shoppingCartObj.checkCombiTicketDateMatchedWithOldBookings(shoppingCartObj, combiTicketsModels);

                        // The date is formatted in the distributor time zone so that it compares
                        // as a string with the stored selected date. The time slot is compared
                        // case-insensitively. An entry for another date or slot never matches.
                        if (shoppingCartObj.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                                shoppingCartObj.getSelectedDate().equals(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime())) &&
                                shoppingCartObj.getSelectedTimeSlot().equalsIgnoreCase(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString()) && isCombiTicketDateEqual) {
                            // The matching entry is this same booking, so the edit is written onto
                            // it in place and nothing is merged or removed.
                            if (shoppingCartObj.getDistributorReference().equals(booking.getDistributorReference())) {
                                TempOrder postOrder = editItemAdapter.getPost_orders();
                                postOrder.setSelectedDate(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()));
                                postOrder.setSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString());
                                postOrder.setLastSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot());
                                // Throws if the adapter's selected position is outside slots.
                                postOrder.setStrbookingTicketTimeSlotType(slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getType().toString());
                                postOrder.setCombiTicketsModels(shoppingCartObj.deepCloneCombiModel(combiTicketsModels));

                                // Index a is used in both the post order list and the booking's
                                // detail list, so both must list ticket types in the same order.
                                // The booking's list must be at least as long.
                                for (int a = 0; a < postOrder.getBookingList().size(); a++) {
                                    // Called before setCount below so it still reads the booking's
                                    // previous count and capacity alongside the new count and pax
                                    // capacity.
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
                                            // Extra option counts are overwritten by position. The
                                            // booking's option lists must line up with the post
                                            // order's lists.
                                            booking.getBookingType().getBookingDetails().get(a).getExtra_options().get(b).getOptions().get(c)
                                                    .setCount(postOrder.getBookingList().get(a).getExtraOptions().get(b).getOptions().get(c).getCount());
                                        }
                                    }

                                    // Pass numbers come from the response object keyed by the tps
                                    // id as a string. They are applied only when the entry's
                                    // category equals the server text for this ticket type,
                                    // ignoring case. On a JSONException the trace is printed and
                                    // the earlier pass list stays.
                                    if (jsonObject.has(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()))) {
                                        try {
                                            JSONObject jsonobject = jsonObject.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(a).getTps_id()));
                                            if (jsonobject.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(a).getTicketType(),
                                                    booking.getBookingType().getBookingDetails().get(a).getTicket_type_label()).toLowerCase())) {
                                                JSONArray ParentArray = jsonobject.getJSONArray("passes");
                                                Gson gson = new Gson();
                                                // The "passes" array is parsed as a list of strings.
                                                // It replaces any pass list the detail had.
                                                LinkedList<String> sevadetails = gson.fromJson(ParentArray.toString(), new TypeToken<LinkedList<String>>() {
                                                }.getType());
                                                booking.getBookingType().getBookingDetails().get(a).setPassNumberList(sevadetails);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                // When present, the combi barcode list replaces the booking's
                                // whole list. It is not merged.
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

                                // Only third party tickets carry a booking id from the
                                // reservation. Prices are replaced only when the response supplied
                                // them.
                                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                    booking.setBooking_id(bookingId);
                                    if (prices != null) {
                                        booking.setThirdPartyReservePrices(prices);
                                    }
                                }
                                // The edit has landed, so scanning stops and the fallback below is
                                // skipped.
                                isSameReference = true;
                                break;
                            }

                            // The callback is posted to the UI thread because this code runs in
                            // doInBackground. It receives the booking before it is merged and
                            // removed.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.GetPreDeletedTicket(booking);
                                }
                            });
                            TempOrder postOrder = editItemAdapter.getPost_orders();

                            // The edited combi models are carried over only when there are any.
                            // Otherwise the post order keeps what it had.
                            if (combiTicketsModels != null && combiTicketsModels.size() > 0) {
                                postOrder.setCombiTicketsModels(combiTicketsModels);
                            }

                            // Each edited ticket type is added onto the matching entry's detail.
                            // The tps id is read from the ticket's type details at index i, but
                            // the booking detail at the same index is updated, so the two lists
                            // are assumed to share an order.
                            for (int j = 0; j < postOrder.getBookingList().size(); j++) {
                                for (int i = 0; i < shoppingCartObj.getBookingType().getBookingDetails().size(); i++) {
                                    if (postOrder.getBookingList().get(j).getTps_id() ==
                                            shoppingCartObj.getTicket().getDetails().getTicket_type_details().get(i).getTps_id()) {
                                        // The new count is the entry's count plus the edited
                                        // count, for example 2 + 3 = 5. The capacity is passed
                                        // unchanged as both the old and new value.
                                        updateBooking(shoppingCartObj, shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                postOrder.getBookingList().get(j).getCount(), shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCount(), shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCapacity(), shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCapacity());
                                        // Must come after updateBooking, which still needs the
                                        // pre-merge count.
                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setCount(
                                                shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                        postOrder.getBookingList().get(j).getCount());
                                        // Adding 0 keeps the target entry's discount count. The
                                        // edited booking's discounts are not carried into the
                                        // merged entry.
                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setDiscountcount(shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getDiscountcount() + 0);

                                        // As above, the target's cashier discount amount is kept
                                        // as it was.
                                        shoppingCartObj.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(shoppingCartObj.getBookingType()
                                                .getBookingDetails().get(i).getCashierDiscountPerTypeAmount() + 0);

                                        // Records which entry absorbed the edit.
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

                                            // Extra options are paired by id. Their options are
                                            // then paired by description, ignoring case.
                                            for (int a = 0; a < postOrder.getBookingList().get(j).getExtraOptions().size(); a++) {
                                                if (shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getExtra_option_id() ==
                                                        postOrder.getBookingList().get(j).getExtraOptions().get(a).getExtra_option_id()) {
                                                    // if there are more than one option for extra option
                                                    for (int k = 0; k < shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().size(); k++) {


                                                        for (int c = 0; c < postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().size(); c++) {
                                                            if (shoppingCartObj.getBookingType().getBookingDetails().get(i).getExtra_options().get(b).getOptions().get(k).getDescription()
                                                                    .equalsIgnoreCase(postOrder.getBookingList().get(j).getExtraOptions().get(a).getOptions().get(c).getDescription())) {
                                                                // Counts are summed as longs, for example 1 + 2 = 3.
                                                                // The break takes only the first post order option
                                                                // with the same description.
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
                                        // Each post order line merges into at most one detail of
                                        // the target entry.
                                        break;
                                    }
                                }
                            }

                            // Per-ticket extra options are summed by position. The post order must
                            // have at least as many groups and options as the target entry, or
                            // get() throws.
                            for (int m = 0; m < shoppingCartObj.getPer_ticket_extra_options().size(); m++) {
                                for (int n = 0; n < shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().size(); n++) {
                                    long count = shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().get(n).getCount() +
                                            postOrder.getExtraOptionsPerTicket().get(m).getOptions().get(n).getCount();
                                    shoppingCartObj.getPer_ticket_extra_options().get(m).getOptions().get(n).setCount(count);
                                }
                            }

                            // The response's combi barcodes replace the target entry's list.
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
                            // Passing 0 as the new count and new capacity releases everything the
                            // edited booking held, because it is about to leave the cart.
                            for (int a = 0; a < booking.getBookingType().getBookingDetails().size(); a++) {
                                updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(a).getCount(),
                                        0, booking.getBookingType().getBookingDetails().get(a).getCapacity());
                            }

                            // The cart is keyed by distributor reference. Only the edited booking
                            // is removed. The entry it merged into stays.
                            TicketManager.getShoppingCart().getShoppingCartList().
                                    remove(booking.getDistributorReference());

                            // Breadcrumb of the cart contents after the removal, for crash
                            // reports.
                            FirebaseCrashlytics.getInstance().log("6" + TicketManager.getShoppingCart().getShoppingCartList());
                            isSameReference = true;
                            // The loop must stop here because the map was just modified.
                            break;
                        }
                    } else {


                        // For non-reservation tickets, a merge needs matching combi dates, venue
                        // and ticket id, and a different reference, ignoring case.
                        if (shoppingCartObj.checkCombiTicketDateMatchedWithOldBookings(shoppingCartObj, combiTicketsModels) &&
                                shoppingCartObj.getTicket().getVenue_name().equals(ShoppingCartEditItemDialog.this.booking.getTicket().getVenue_name()) &&
                                shoppingCartObj.getTicket().getTicket_id().equals(ShoppingCartEditItemDialog.this.booking.getTicket().getTicket_id()) &&
                                !shoppingCartObj.getDistributorReference().equalsIgnoreCase(ShoppingCartEditItemDialog.this.booking.getDistributorReference())) {
                            if (!shoppingCartObj.getDistributorReference()
                                    .equals(ShoppingCartEditItemDialog.this.booking.getDistributorReference())) {
                                // Same flow as the reservation merge above: notify on the UI
                                // thread, add counts and options onto the other entry, release the
                                // edited booking's capacity, then remove it.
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
                                            // The merged count is the sum of both entries, for
                                            // example 4 + 1 = 5. It is computed before setCount
                                            // changes the stored value.
                                            updateBooking(shoppingCartObj, shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                    postOrder.getBookingList().get(j).getCount(), shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCount(), shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCapacity(), shoppingCartObj.getBookingType()
                                                    .getBookingDetails().get(i).getCapacity());
                                            shoppingCartObj.getBookingType().getBookingDetails().get(i).setCount(
                                                    shoppingCartObj.getBookingType().getBookingDetails().get(i).getCount() +
                                                            postOrder.getBookingList().get(j).getCount());
                                            // Adding 0 keeps the target's own discount count and
                                            // cashier discount.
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

                                                // Extra options are paired by id, and their options
                                                // by description ignoring case. Only the first
                                                // matching description is summed.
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

                                // Summed by position, so both per-ticket option lists must have
                                // the same layout.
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
                                // Releases all capacity of the edited booking before it is removed
                                // by its reference.
                                for (int a = 0; a < booking.getBookingType().getBookingDetails().size(); a++) {
                                    updateBooking(booking, 0, booking.getBookingType().getBookingDetails().get(a).getCount(),
                                            0, booking.getBookingType().getBookingDetails().get(a).getCapacity());
                                }

                                TicketManager.getShoppingCart().getShoppingCartList().
                                        remove(booking.getDistributorReference());

                                FirebaseCrashlytics.getInstance().log("6" + TicketManager.getShoppingCart().getShoppingCartList());
                            } else {
                                // In-place edit without date or time slot changes, because
                                // non-reservation tickets keep their date and slot.
                                TempOrder postOrder = editItemAdapter.getPost_orders();
                                postOrder.setCombiTicketsModels(shoppingCartObj.deepCloneCombiModel(combiTicketsModels));
                                for (int j = 0; j < postOrder.getBookingList().size(); j++) {
                                    // Called before the counts are overwritten so the booking's
                                    // old count and capacity are still visible.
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
                                            // Overwritten by position, not summed, because this is
                                            // the same booking being edited.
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
                                // The response's combi barcodes replace the booking's list.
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


                                // Takes the cloned combi models set on the post order above.
                                booking.setCombiTicketsModels(postOrder.getCombiTicketsModels());

                                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                    booking.setBooking_id(bookingId);
                                    if (prices != null) {
                                        booking.setThirdPartyReservePrices(prices);
                                    }
                                }
                            }

                            // Set for both the merge and in-place paths of a matched
                            // non-reservation entry. The fallback therefore runs only when no cart
                            // entry matched.
                            isSameReference = true;
                            break;
                        }
                    }
                }

                // if it is planning to add on different time slot and date.
                if (!isSameReference) {
                    // No entry matched, so the edit is applied to this booking in place, including
                    // the newly chosen date, slot and slot type.
                    TempOrder postOrder = editItemAdapter.getPost_orders();
                    postOrder.setSelectedDate(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(myCalendar.getTime()));
                    postOrder.setSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlotAsString());
                    postOrder.setLastSelectedTimeSlot(ticketTimeSlotListAdapter.getSelectedTimeSlot());
                    postOrder.setStrbookingTicketTimeSlotType(slots.get(ticketTimeSlotListAdapter.getSelectedPos()).getType().toString());
                    postOrder.setCombiTicketsModels(booking.deepCloneCombiModel(combiTicketsModels));

                    for (int a = 0; a < postOrder.getBookingList().size(); a++) {
                        if (booking.getTicket().getDetails().getIs_reservation() == 1 ||
                                (combiTicketsModels != null && combiTicketsModels.size() > 0)) {
                            // Capacity is adjusted before the counts are overwritten so the old
                            // count is still read.
                            updateBooking(booking, postOrder.getBookingList().get(a).getCount(),
                                    booking.getBookingType().getBookingDetails().get(a).getCount(), postOrder.getBookingList().get(a).getPaxCapacityCount(),
                                    booking.getBookingType().getBookingDetails().get(a).getCapacity());
                        }
                        booking.getBookingType().getBookingDetails().get(a).setCount(postOrder.getBookingList().get(a).getCount());
                        booking.getBookingType().getBookingDetails().get(a).setDiscountcount(postOrder.getBookingList().get(a).getDiscountCount());
                        booking.getBookingType().getBookingDetails().get(a).setCashierDiscountPerTypeAmount(postOrder.getBookingList().get(a).getCashierDiscountAmount());
                        booking.getBookingType().getBookingDetails().get(a).setTicketType(postOrder.getBookingList().get(a).getTicketType());
                        booking.getBookingType().getBookingDetails().get(a).setPrice(postOrder.getBookingList().get(a).getPrice());

                        // Pass numbers for this ticket type replace the old ones only when the
                        // response category matches the ticket type text.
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
                                // Option counts are copied by position from the post order.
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
                    // The booking gets its own clone of the post order's combi models rather than
                    // sharing the post order's list.
                    booking.setCombiTicketsModels(booking.deepCloneCombiModel(postOrder.getCombiTicketsModels()));
                    if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                        booking.setBooking_id(bookingId);
                        if (prices != null) {
                            booking.setThirdPartyReservePrices(prices);
                        }
                    }
                }

                // Runs after every path of the reservation and combi branch, so other tickets
                // sharing capacity see the final counts.
                TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());


            } else {
                // Plain tickets: counts, discounts, type and price are overwritten in place. There
                // is no merging with other entries and no date or slot change.
                TempOrder postOrder = editItemAdapter.getPost_orders();
                for (int a = 0; a < postOrder.getBookingList().size(); a++) {
                    booking.getBookingType().getBookingDetails().get(a).setCount(postOrder.getBookingList().get(a).getCount());
                    booking.getBookingType().getBookingDetails().get(a).setDiscountcount(postOrder.getBookingList().get(a).getDiscountCount());
                    booking.getBookingType().getBookingDetails().get(a).setCashierDiscountPerTypeAmount(postOrder.getBookingList().get(a).getCashierDiscountAmount());
                    booking.getBookingType().getBookingDetails().get(a).setTicketType(postOrder.getBookingList().get(a).getTicketType());
                    booking.getBookingType().getBookingDetails().get(a).setPrice(postOrder.getBookingList().get(a).getPrice());
                    // Only combi products adjust capacity here. This happens after setCount, so
                    // the booking's detail count passed in already equals the new count.
                    if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                        updateBooking(booking, postOrder.getBookingList().get(a).getCount(),
                                booking.getBookingType().getBookingDetails().get(a).getCount(), postOrder.getBookingList().get(a).getPaxCapacityCount(),
                                booking.getBookingType().getBookingDetails().get(a).getCapacity());
                    }
                    // Pass numbers are handled the same way as above: keyed by tps id and gated on
                    // category. A JSONException leaves the old list.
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
                // The combi barcode list is replaced when the response includes one.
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

                // Shared capacity on other tickets is updated only for combi products. Other plain
                // tickets leave it unchanged.
                if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                    TicketManager.changeSharedCapacityOnOtherTicket(booking, booking.isBookingNetworkStatusOnline());
                }
            }

            TicketManager.getShoppingCart().getShoppingCartList();


            return null;
        }
    }
}
