/*
 * Reserves and releases barcodes on the server for shopping-cart bookings, then mirrors each
 * result locally. Every public request clears the Volley cache, posts a JSON body through
 * BaseAPI.callAPI and works on the reply in Volley listeners. On a successful reserve, the
 * handlers copy the per-type pass numbers and "combi_barcodes" from the reply into bookings in
 * TicketManager's shared cart, then raise or lower the offline_bookings counter of the matching
 * time slot on tickets in TicketManager's ticket map. The two updateBooking/updateSlots pairs do
 * that slot work. One pair adds a count; the other adds capacity minus offlineCapacity, so it can
 * also subtract earlier counts. A progress dialog covers each request and is closed at the end of
 * onResponse, in onErrorResponse and in the catch block.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartEditItemDialog;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartItemAdapter;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The success handlers change the static cart and ticket map owned by TicketManager in place, so
 * other screens reading those objects see the new counts and pass numbers as soon as a handler
 * returns.
 */
public class BarCodeApi extends BaseAPI {

    /**
     * Kept for the life of the object and used later inside response handlers for resource
     * strings, toasts, progress dialogs and new cart adapters.
     */
    private Context context;

    /**
     * Only stores the context; nothing is sent until one of the request methods is called.
     */
    public BarCodeApi(Context context) {
        this.context = context;
    }

    /**
     * Builds a separate Volley queue only to reach its cache, clears it and stops the queue; each
     * of the five request methods below calls this before callAPI.
     */
    private void clearRequestCache() {
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.getCache().clear();
        // Volley.newRequestQueue starts its dispatcher threads immediately, so the throwaway queue
        // is stopped once the cache is cleared.
        queue.stop();
    }

    /*In this Api Call,Barcodes are requested from server and SlotsArrays Values are Checked so that they can be Displayed in Timeslots */
    public void requestBarCode(final TimeSlot slot, JSONObject jsonObject, final ProgressBarDialog progressDialog, final View rootView, final Ticket ticket, final Booking tempBooking, final String date, final String timeSlot, final ArrayList<TimeSlot> slotsArray, final TicketDetailFragment.TicketDetailListener mCallback, final int position, final ArrayList<CombiTicketsModel> selectedSlotsArrayList, final boolean isAnyReservationTicketPresent) {
        // A fresh dialog is created here rather than using the progressDialog argument; the dialog
        // is closed at the end of onResponse, in onErrorResponse or in the catch block, whichever
        // path runs.
        final ProgressBarDialog finalProgressBarDialog = new ProgressBarDialog(context);
        finalProgressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        // Clearing runs synchronously before the request is queued, so the order of these two
        // steps matters if the cache clear is ever moved.
        clearRequestCache();
        try {
            // Passed as the parameter map to callAPI and left empty, so all request data travels
            // in jsonObject.
            HashMap<String, String> postParams = new HashMap<>();
            // Posts jsonObject to the reserve-barcodes endpoint; the first listener gets the
            // parsed JSON reply and the second gets transport or HTTP failures.
            callAPI(context, Endpoints.getReserveBarcodes(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The error checks below decide whether the reply changes the cart at all;
                    // only isErrorFound picks the branch, while error only supplies the Snackbar
                    // text.
                    boolean isErrorFound = false;
                    String error = "";
                    try {
                        // With status 0, errorMessage wins over errorCode; for example
                        // {"status":0,"errorMessage":"A","errorCode":"B"} shows "A". A reply of
                        // {"status":0} with neither field leaves isErrorFound false and is treated
                        // as a success.
                        if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                error = response.getString("errorMessage");
                                isErrorFound = true;
                            } else if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        // An errorCode alone also counts as a failure even without status 0, e.g.
                        // {"status":1,"errorCode":"X"} shows "X".
                        if (!isErrorFound) {
                            if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        // The fallback text is set on every pass through here, including
                        // successes, but it is shown only when isErrorFound is true, e.g. an
                        // errorMessage of "" becomes the no-more-barcodes string.
                        if (error == null || error.isEmpty()) {
                            error = context.getString(R.string.no_more_bar_codes_Available);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isErrorFound) {
                        // The Snackbar is anchored to the ticketDetailContainer view inside
                        // rootView; on this branch the cart is not touched and mCallback is not
                        // called.
                        Snackbar snack = Snackbar.make(rootView.findViewById(R.id.ticketDetailContainer), error, Snackbar.LENGTH_SHORT);
                        snack.show();
                    } else {
                        // Stays true only if no booking in the cart matches this ticket
                        boolean bookingisAdded = true;

                        // The loop does not stop at the first hit, so every cart booking that
                        // passes the checks below receives tempBooking's counts and the new pass
                        // numbers.
                        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                            // Reservation bookings have to match on venue name, ticket id,
                            // selected date, time slot (ignoring case) and combi dates; other
                            // bookings are matched further down without date or slot.
                            if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                                // A match merges the new quantities into the existing cart entry
                                // instead of adding a second booking for the same ticket, date and
                                // slot.
                                if (booking.getTicket().getVenue_name().equals(ticket.getVenue_name()) && booking.getTicket().getTicket_id().equals(ticket.getTicket_id()) && booking.getSelectedDate().equals(date) && booking.getSelectedTimeSlot().equalsIgnoreCase(timeSlot) && (booking.checkCombiTicketDateMatchedWithOldBookings(booking, selectedSlotsArrayList))) {//checking that has already a booking exist for that ticket
                                    bookingisAdded = false;
                                    // Details are paired by index with tempBooking's details, so
                                    // both lists must have the same length and order; a shorter
                                    // tempBooking list throws IndexOutOfBoundsException.
                                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                        //Updating shared capacity at online booking
                                        booking.getBookingType().getBookingDetails().get(i).addCount(tempBooking.getBookingType().getBookingDetails().get(i).getCount());
                                        // Adds this detail's count to the matching slot's
                                        // offline_bookings through the two-argument overload; a
                                        // count of 0 is passed too and leaves the slot unchanged.
                                        updateBooking(booking, tempBooking.getBookingType().getBookingDetails().get(i).getCount());
                                        // Pass numbers are looked up with the detail's tps_id as a
                                        // string key, so tps_id 42 reads the reply's "42" object.
                                        if (response.has(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                            try {
                                                JSONObject obj = response.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()));
                                                // The object's "category" must equal, ignoring case,
                                                // the server text for this detail's ticket type and
                                                // label; if it differs, the passes are skipped and
                                                // the detail keeps its old list.
                                                if (obj.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                                    JSONArray arr = obj.getJSONArray("passes");
                                                    Gson gson = new Gson();
                                                    // The anonymous TypeToken subclass carries the
                                                    // generic type LinkedList<String> to Gson, which
                                                    // erasure would otherwise lose; the parsed list is
                                                    // handed to setPassNumberList.
                                                    LinkedList<String> passNumberList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<String>>() {
                                                    }.getType());
                                                    booking.getBookingType().getBookingDetails().get(i).setPassNumberList(passNumberList);

                                                }
                                            } catch (JSONException exc) {
                                                // A missing "category" or "passes" lands here; only
                                                // that detail is skipped and the remaining details
                                                // are still processed.
                                                exc.printStackTrace();
                                            }

                                        }

                                    }
                                    // Combi barcodes are a top-level array in the reply, separate
                                    // from the per-tps_id objects, and are parsed into
                                    // Booking.CombiBarCodes with Gson.
                                    if (response.has("combi_barcodes")) {
                                        try {
                                            JSONArray arr = response.getJSONArray("combi_barcodes");
                                            Gson gson = new Gson();
                                            ArrayList<Booking.CombiBarCodes> combi_barcodesList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                            }.getType());
                                            booking.setCombi_barcodes(combi_barcodesList);
                                        } catch (JSONException exc) {
                                            exc.printStackTrace();
                                        }

                                    }
                                    booking.getBookingType().setBookingDetails(booking.getBookingType().getBookingDetails());
                                }


                            } else if (booking.getTicket().getVenue_name().equals(ticket.getVenue_name()) && booking.getTicket().getTicket_id().equals(ticket.getTicket_id()) && (booking.checkCombiTicketDateMatchedWithOldBookings(booking, selectedSlotsArrayList))) {
                                bookingisAdded = false;
                                // Same index pairing with tempBooking as in the reservation
                                // branch; the detail lists must line up.
                                for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                                    //Updating shared capacity at online booking
                                    booking.getBookingType().getBookingDetails().get(i).addCount(tempBooking.getBookingType().getBookingDetails().get(i).getCount());
                                    updateBooking(booking, tempBooking.getBookingType().getBookingDetails().get(i).getCount());
                                    // Same tps_id lookup and category check as the reservation
                                    // branch above.
                                    if (response.has(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                        try {
                                            JSONObject obj = response.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()));
                                            if (obj.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                                JSONArray arr = obj.getJSONArray("passes");
                                                Gson gson = new Gson();
                                                LinkedList<String> passNumberList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<String>>() {
                                                }.getType());
                                                booking.getBookingType().getBookingDetails().get(i).setPassNumberList(passNumberList);

                                            }
                                        } catch (JSONException exc) {
                                            exc.printStackTrace();
                                        }

                                    }

                                }
                                // Combi barcodes from the reply are attached to the matched cart
                                // booking.
                                if (response.has("combi_barcodes")) {
                                    try {
                                        JSONArray arr = response.getJSONArray("combi_barcodes");
                                        Gson gson = new Gson();
                                        ArrayList<Booking.CombiBarCodes> combi_barcodesList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                        }.getType());
                                        booking.setCombi_barcodes(combi_barcodesList);
                                    } catch (JSONException exc) {
                                        exc.printStackTrace();
                                    }

                                }
                                booking.getBookingType().setBookingDetails(booking.getBookingType().getBookingDetails());
                            }
                        }
                        // Reached with true only when no cart booking matched, so tempBooking
                        // becomes a new cart entry.
                        if (bookingisAdded) {

                            // Reservation tickets record the date, slot text, slot object and slot
                            // type chosen by the user; position must be a valid index into
                            // slotsArray.
                            if (ticket.getDetails().getIs_reservation() == 1) {
                                tempBooking.setSelectedDate(date);
                                tempBooking.setSelectedTimeSlot(timeSlot);
                                tempBooking.setLastTimeSlotSelected(slot);
                                // slotsArray.get(position) throws if position is out of range,
                                // before the booking reaches the cart.
                                tempBooking.setStrbookingTicketTimeSlotType(slotsArray.get(position).getType().toString());
                                for (int i = 0; i < tempBooking.getBookingType().getBookingDetails().size(); i++) {
                                    // Only ticket types with a positive count change slot
                                    // offline_bookings.
                                    if (tempBooking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                                        //Updating shared capacity at online booking
                                        updateBooking(tempBooking, tempBooking.getBookingType().getBookingDetails().get(i).getCount());
                                    }
                                }
                            } else if (isAnyReservationTicketPresent) {
                                //Updating shared capacity at online booking
                                //Updating combi ticket all reservation tickets slots offline bookings
                                for (int i = 0; i < tempBooking.getBookingType().getBookingDetails().size(); i++) {
                                    // For a non-reservation main ticket, updateBooking takes its
                                    // else branch, which updates only the reservation slots of the
                                    // combi items and never the main ticket's own slots.
                                    if (tempBooking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                                        updateBooking(tempBooking, tempBooking.getBookingType().getBookingDetails().get(i).getCount());
                                    }
                                }
                            }


                            //Assign the pass numbers returned for each ticket type
                            for (int i = 0; i < tempBooking.getBookingType().getBookingDetails().size(); i++) {
                                // Pass numbers are fetched only for types the customer actually
                                // bought (count above 0).
                                if (tempBooking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                                    // Same tps_id key and category rule as in the merge branches
                                    // above.
                                    if (response.has(String.valueOf(tempBooking.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                        try {
                                            JSONObject obj = response.getJSONObject(String.valueOf(tempBooking.getBookingType().getBookingDetails().get(i).getTps_id()));
                                            if (obj.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(tempBooking.getBookingType().getBookingDetails().get(i).getTicketType(), tempBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                                JSONArray arr = obj.getJSONArray("passes");
                                                Gson gson = new Gson();
                                                LinkedList<String> passNumberList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<String>>() {
                                                }.getType());
                                                tempBooking.getBookingType().getBookingDetails().get(i).setPassNumberList(passNumberList);

                                            }
                                        } catch (JSONException exc) {
                                            exc.printStackTrace();
                                        }

                                    }
                                }

                            }
                            // Combi barcodes are attached to the new booking before it goes into
                            // the cart.
                            if (response.has("combi_barcodes")) {
                                try {
                                    JSONArray arr = response.getJSONArray("combi_barcodes");
                                    Gson gson = new Gson();
                                    ArrayList<Booking.CombiBarCodes> combi_barcodesList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                    }.getType());
                                    tempBooking.setCombi_barcodes(combi_barcodesList);
                                } catch (JSONException exc) {
                                    exc.printStackTrace();
                                    exc.printStackTrace();
                                }

                            }
                            // updateBooking above reads tempBooking's combi models as they were
                            // before this assignment; moving this line before those calls would
                            // change which combi slots they update.
                            if(selectedSlotsArrayList!=null && selectedSlotsArrayList.size()>0)
                            {
                                tempBooking.setCombiTicketsModels(selectedSlotsArrayList);
                            }


                            // The merge path never reaches this line; the counts from a matched
                            // booking stay in the existing cart entry instead.
                            TicketManager.getShoppingCart().addShoppingCartItem(tempBooking);
                            Bundle bundle = new Bundle();
                            // putSerializable stores the whole booking in the analytics bundle,
                            // which requires Booking to be Serializable.
                            bundle.putSerializable("booking", tempBooking);
                            VenueApp.getmFirebaseAnalytics().logEvent("add_to_cart", bundle);
                        }

                        //Update capacity and slots
                        TicketManager.changeSharedCapacityOnOtherTicket(tempBooking, tempBooking.isBookingNetworkStatusOnline());

                        // Runs for both the merge and the new-entry paths, always passing
                        // tempBooking, even when its counts were merged into another cart booking.
                        mCallback.onProductAddedToShoppingCart(tempBooking, true);
                    }
                    // Closes the dialog created at the top of this method on both the error and
                    // the success branches.
                    if (finalProgressBarDialog.isProgressDialogShowing()) {
                        finalProgressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Only closes the dialog; the user sees no message, and tempBooking is neither
                    // added nor merged.
                    if (finalProgressBarDialog.isProgressDialogShowing()) {
                        finalProgressBarDialog.dismissDialog();
                    }
                }
            }, postParams);
        } catch (Exception e) {
            // Catches failures thrown while building or queueing the request, so the dialog still
            // closes.
            e.printStackTrace();
            if (finalProgressBarDialog.isProgressDialogShowing()) {
                finalProgressBarDialog.dismissDialog();
            }
        }
    }

    /**
     * Adds addedCount to slot offline_bookings for a reservation booking's own slot and, for a
     * combi ticket, to each reserved combi item's chosen slot; third-party tickets
     * (third_party_ticket == 1) are skipped.
     */
    private void updateBooking(Booking booking, long addedCount) {
        if (booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getThird_party_ticket() != 1) {

            //Updating shared capacity
            Ticket bookingTicket = (TicketManager.getTicketMap().get(booking.getTicket().getTicket_id()));
            // The ticket is read from TicketManager's map by id and must be present, or the
            // getDetails call below throws NullPointerException.
            updateSlots(bookingTicket, addedCount, booking.getSelectedDate(), booking.getSelectedTimeSlot(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time());
            // Combi items are walked only when the product type is COMBI_TICKET, the ticket has
            // cluster tickets and the booking has at least one combi model.
            if (bookingTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && bookingTicket.getDetails().getCluster_tickets() != null && bookingTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel item : booking.getCombiTicketsModels()) {
                    Ticket itemTicket = (TicketManager.getTicketMap().get(item.getTicketID()));
                    // An item is updated only if it is a non-third-party reservation ticket with
                    // both a selected calendar and a selected slot.
                    if (itemTicket.getDetails().getIs_reservation() == 1 && itemTicket.getDetails().getThird_party_ticket() != 1 && item.getSelectedCalendar() != null && item.getSelectedSlot() != null) {
                        // The calendar is formatted with the distributor-time-zone date format so
                        // it can be compared with SlotsPerDate dates, and the slot's toString
                        // decides how updateSlots matches times.
                        updateSlots(itemTicket, addedCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(item.getSelectedCalendar().getTime()), item.getSelectedSlot().toString(), item.getSelectedSlot().getFrom_time(), item.getSelectedSlot().getTo_time());
                    }
                }
            }

        } else {
            Ticket bookingTicket = (TicketManager.getTicketMap().get(booking.getTicket().getTicket_id()));
            // Non-reservation and third-party bookings leave their own ticket's slots alone and
            // only update combi items, under the same conditions as the branch above.
            if (bookingTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && bookingTicket.getDetails().getCluster_tickets() != null && bookingTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel item : booking.getCombiTicketsModels()) {
                    Ticket itemTicket = (TicketManager.getTicketMap().get(item.getTicketID()));
                    if (itemTicket.getDetails().getIs_reservation() == 1 && itemTicket.getDetails().getThird_party_ticket() != 1 && item.getSelectedCalendar() != null && item.getSelectedSlot() != null) {
                        updateSlots(itemTicket, addedCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(item.getSelectedCalendar().getTime()), item.getSelectedSlot().toString(), item.getSelectedSlot().getFrom_time(), item.getSelectedSlot().getTo_time());
                    }
                }
            }
        }
    }

    /**
     * Finds the day whose date equals selectedDate (ignoring case), then the first slot that
     * matches, and adds addedCount to that slot's offline_bookings; a date or slot with no match
     * changes nothing.
     */
    private void updateSlots(Ticket bookingTicket, long addedCount, String selectedDate, String selectedTimeSlot, String from_time_24_hour, String to_time_24_hour) {

        for (SlotsPerDate slotDate : bookingTicket.getTime_slots_all_days()) {
            if (slotDate.getDate().equalsIgnoreCase(selectedDate)) {

                for (int j = 0; j < slotDate.getTimeslots().size(); j++) {
                    // A slot text containing "-" must match both from and to times, e.g. "10:00 -
                    // 11:00" with 10:00 and 11:00; text without a dash matches the first slot with
                    // the same to time. The else-if below adds the same count in that case.
                    if (selectedTimeSlot.contains("-") && from_time_24_hour.equalsIgnoreCase(slotDate.getTimeslots().get(j).getFrom_time()) && to_time_24_hour.equalsIgnoreCase(slotDate.getTimeslots().get(j).getTo_time())) {
                        //Offline bookings of the matching slot are increased by the added count
                        slotDate.getTimeslots().get(j).setOffline_bookings(slotDate.getTimeslots().get(j).getOffline_bookings() + addedCount);
                        // Stops after the first matching slot, so two slots with the same times
                        // are never both changed.
                        break;
                    } else if (selectedTimeSlot.contains("-") == false && to_time_24_hour.equalsIgnoreCase(slotDate.getTimeslots().get(j).getTo_time())) {
                        //Offline bookings of the matching slot are increased by the added count
                        slotDate.getTimeslots().get(j).setOffline_bookings(slotDate.getTimeslots().get(j).getOffline_bookings() + addedCount);
                        break;
                    }
                }

                // Only the first SlotsPerDate with the selected date is scanned.
                break;

            }
        }
        // The ticket came from this map and was changed in place, so this stores the same object
        // again under its id.
        TicketManager.getTicketMap().put(bookingTicket.getTicket_id(), bookingTicket);
    }


    /**
     * Releases a cart booking's barcodes and, on success, removes the booking from the cart and
     * lowers its slot counts. It shows no dialog of its own and dismisses the fragment's
     * progressBarDialog, so that field must already be set.
     */
    public void requestDeletePassNumberBarCodes(final ShoppingCartFragment shoppingCartFragment, JSONObject jsonObject, final Booking bookingCopy, final RecyclerView.ViewHolder viewHolder, final View view) {
        clearRequestCache();
        try {
            HashMap<String, String> postParams = new HashMap<>();
            // Posts to the release endpoint; the success handler does not look at the reply's
            // content.
            callAPI(context, Endpoints.getReleaseBarcodes(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Reservation bookings and bookings whose combi model list is non-null get
                    // their slot counts reduced.
                    if (bookingCopy.getTicket().getDetails().getIs_reservation() == 1 || (bookingCopy.getCombiTicketsModels() != null && bookingCopy.getCombiTicketsModels() != null)) {
                        for (int i = 0; i < bookingCopy.getBookingType().getBookingDetails().size(); i++) {
                            if (bookingCopy.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                                //Updating shared capacity
                                updateBooking(bookingCopy, 0, bookingCopy.getBookingType().getBookingDetails().get(i).getCount());
                            }
                        }
                    }
                    // Called while the booking is still in the cart, before cancelReservation and
                    // removal.
                    shoppingCartFragment.onSwipeMakeSnackbar(bookingCopy, view, viewHolder);
                    bookingCopy.cancelReservation();
                    // The cart map is keyed by distributor reference, which is why removal here
                    // and re-adding in the error listener both use getDistributorReference.
                    TicketManager.getShoppingCart().getShoppingCartList().remove(bookingCopy.getDistributorReference());

                    // Writes the remaining cart contents to the Crashlytics log after the removal.
                    FirebaseCrashlytics.getInstance().log(6 + TicketManager.getShoppingCart().getShoppingCartList().toString());

                    ((ShoppingCartItemAdapter) shoppingCartFragment.adapter).notifyDataRemoved(bookingCopy.getDistributorReference());
                    // Empty-cart state and total price are refreshed after the adapter is told
                    // about the removal.
                    shoppingCartFragment.checkEmptyCart();
                    shoppingCartFragment.refreshTotalPrice();

                    // The tab layout is shown or hidden only in single-pane layout; in multi-pane
                    // it is left as is.
                    if (!shoppingCartFragment.mIsMultiPane) {
                        if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
                            shoppingCartFragment.hideTabLayout();
                        } else {
                            shoppingCartFragment.showTabLayout();
                        }
                    }

                    // Re-lays out the swiped row's view after the removal.
                    viewHolder.itemView.requestLayout();

                    //Update capacity and slots
                    TicketManager.changeSharedCapacityOnOtherTicket(bookingCopy, bookingCopy.isBookingNetworkStatusOnline());

                    // The dialog is read from the fragment field when the reply arrives, not
                    // captured when the request started.
                    if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartFragment.progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Puts the booking back under its reference so the cart shows it again; put
                    // replaces any entry already stored under that key.
                    TicketManager.getShoppingCart().getShoppingCartList().put(bookingCopy.getDistributorReference(), bookingCopy);
                    // A new adapter is built over the shared cart map and attached to the list,
                    // rather than notifying the old adapter.
                    shoppingCartFragment.adapter = new ShoppingCartItemAdapter(context, TicketManager.getShoppingCart().getShoppingCartList(), shoppingCartFragment);
                    shoppingCartFragment.shoppingCartItems.setAdapter(shoppingCartFragment.adapter);
                    shoppingCartFragment.refreshTotalPrice();
                    shoppingCartFragment.checkEmptyCart();
                    // Tabs are shown only in single-pane layout and only when the cart is not
                    // empty.
                    if(shoppingCartFragment.mIsMultiPane == false && TicketManager.getShoppingCart().getShoppingCartList().isEmpty() == false)
                        shoppingCartFragment.showTabLayout();

                    if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartFragment.progressBarDialog.dismissDialog();
                    }
                }
            }, postParams);
        } catch (Exception e) {
            e.printStackTrace();
            if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                shoppingCartFragment.progressBarDialog.dismissDialog();
            }
        }
    }


    /*In this Api Call,Get Pass Number Barcodes values ,to generate Pass Numbers form the barcdodes.*/
    public void requestGetPassNumberBarCodes(final View rootView, final ShoppingCartFragment shoppingCartFragment, JSONObject jsonObject, final Booking bookingCopy, final RecyclerView.ViewHolder viewHolder, final View view) {
        // The new dialog is stored on the fragment, and every handler below closes whatever that
        // field holds when it runs.
        shoppingCartFragment.progressBarDialog = new ProgressBarDialog(context);
        shoppingCartFragment.progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        clearRequestCache();
        try {
            HashMap<String, String> postParams = new HashMap<>();
            // Reserves barcodes again for bookingCopy; a successful reply puts the booking back
            // into the cart with its new pass numbers.
            callAPI(context, Endpoints.getReserveBarcodes(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    boolean isErrorFound = false;
                    String error = "";
                    try {
                        // Same error rules as the other reserve handlers: status 0 with
                        // errorMessage or errorCode, or errorCode alone.
                        if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                error = response.getString("errorMessage");
                                isErrorFound = true;
                            } else if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        if (!isErrorFound) {
                            if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        if (error == null || error.isEmpty()) {
                            error = context.getString(R.string.no_more_bar_codes_Available);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isErrorFound) {
                        // On an error the booking is not put back into the cart.
                        Snackbar snack = Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT);
                        snack.show();
                    } else {
                        // Each ticket type with a positive count is handled.
                        for (int i = 0; i < bookingCopy.getBookingType().getBookingDetails().size(); i++) {
                            if (bookingCopy.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                                //Updating shared capacity
                                if (bookingCopy.getTicket().getDetails().getIs_reservation() == 1 || (bookingCopy.getCombiTicketsModels() != null && bookingCopy.getCombiTicketsModels().size() > 0)) {
                                    if (bookingCopy.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                                        // The 0 selects the three-argument overload and adds the
                                        // full count back, e.g. 2 tickets → offline_bookings + 2 −
                                        // 0.
                                        updateBooking(bookingCopy, bookingCopy.getBookingType().getBookingDetails().get(i).getCount(), 0);
                                    }
                                }
                                // Pass numbers are read by tps_id and category in the same way as
                                // in requestBarCode.
                                if (response.has(String.valueOf(bookingCopy.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                    try {
                                        JSONObject obj = response.getJSONObject(String.valueOf(bookingCopy.getBookingType().getBookingDetails().get(i).getTps_id()));
                                        if (obj.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(bookingCopy.getBookingType().getBookingDetails().get(i).getTicketType(), bookingCopy.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                            JSONArray arr = obj.getJSONArray("passes");
                                            Gson gson = new Gson();
                                            LinkedList<String> passNumberList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<String>>() {
                                            }.getType());
                                            bookingCopy.getBookingType().getBookingDetails().get(i).setPassNumberList(passNumberList);

                                        }
                                    } catch (JSONException exc) {
                                        exc.printStackTrace();
                                    }

                                }

                            }
                        }

                        // Combi barcodes from the reply replace those on bookingCopy through
                        // setCombi_barcodes.
                        if (response.has("combi_barcodes")) {
                            try {
                                JSONArray arr = response.getJSONArray("combi_barcodes");
                                Gson gson = new Gson();
                                ArrayList<Booking.CombiBarCodes> combi_barcodesList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                }.getType());
                                bookingCopy.setCombi_barcodes(combi_barcodesList);
                            } catch (JSONException exc) {
                                exc.printStackTrace();
                            }

                        }

                        if (TicketManager.getShoppingCart().getShoppingCartList().values().size() == 0) {
                            TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                            TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                            TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                            TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                            // The temporary cashier discount becomes the active one and is marked
                            // applied; the temporary fields are then reset to 0 and "".
                            TicketManager.getShoppingCart().setDiscountApplied(true);

                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                            TicketManager.getShoppingCart().setTempDiscountType(0);
                        } else {
                            // When the cart already has items, the temporary discount is dropped
                            // without being applied.
                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                            TicketManager.getShoppingCart().setTempDiscountType(0);
                        }
                        // Adds the booking back, or replaces it if the reference is already
                        // present.
                        TicketManager.getShoppingCart().getShoppingCartList().put(bookingCopy.getDistributorReference(), bookingCopy);
                        // The adapter is rebuilt over the shared cart map, so the restored row
                        // shows its new pass numbers.
                        shoppingCartFragment.adapter = new ShoppingCartItemAdapter(context, TicketManager.getShoppingCart().getShoppingCartList(), shoppingCartFragment);
                        shoppingCartFragment.shoppingCartItems.setAdapter(shoppingCartFragment.adapter);
                        shoppingCartFragment.refreshTotalPrice();
                        shoppingCartFragment.checkEmptyCart();

                        // Tabs are shown only in single-pane layout with a non-empty cart.
                        if(shoppingCartFragment.mIsMultiPane == false && TicketManager.getShoppingCart().getShoppingCartList().isEmpty() == false)
                            shoppingCartFragment.showTabLayout();
                    }

                    //Update capacity and slots
                    TicketManager.changeSharedCapacityOnOtherTicket(bookingCopy, bookingCopy.isBookingNetworkStatusOnline());

                    if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartFragment.progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failures show the generic server_error Snackbar on view
                    // and leave the cart unchanged.
                    Snackbar snack = Snackbar.make(view, context.getString(R.string.server_error), Snackbar.LENGTH_LONG);
                    snack.show();
                    if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartFragment.progressBarDialog.dismissDialog();
                    }
                }
            }, postParams);
        } catch (Exception e) {
            e.printStackTrace();
            if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                shoppingCartFragment.progressBarDialog.dismissDialog();
            }
        }
    }


    /*In this Api Call,Get Pass Number Barcodes values ,to generate Pass Numbers form the barcdodes.*/
    public void requestGetPassNumberBarCodesEditTickets(final ShoppingCartFragment shoppingCartFragment, final View rootView, JSONObject jsonObject, final TempOrder pre_order, final Booking bookingCopy, final boolean isOrderCompleteEdit, final String DistributorReference, final TempOrder post_order, final View view) {
        // Reserves barcodes while an edit is undone, and has two modes. With isOrderCompleteEdit,
        // the post_order quantities are taken out of the cart booking whose reference equals
        // DistributorReference, and the fragment's tempBookingValue is put back. Otherwise
        // bookingCopy is reset to pre_order's quantities, date and slot.
        shoppingCartFragment.progressBarDialog = new ProgressBarDialog(context);
        shoppingCartFragment.progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        clearRequestCache();
        try {
            HashMap<String, String> postParams = new HashMap<>();
            // Posts to the same reserve endpoint as the other reserve requests; only the success
            // handling differs.
            callAPI(context, Endpoints.getReserveBarcodes(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    boolean isErrorFound = false;
                    String error = "";
                    try {
                        // Same error rules as the other reserve handlers.
                        if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                error = response.getString("errorMessage");
                                isErrorFound = true;
                            } else if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        if (!isErrorFound) {
                            if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        if (error == null || error.isEmpty()) {
                            error = context.getString(R.string.no_more_bar_codes_Available);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isErrorFound) {
                        // An error leaves both the cart and tempBookingValue untouched.
                        Snackbar snack = Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT);
                        snack.show();
                    } else if (isOrderCompleteEdit) {
                        // The discount check here uses the current order's items from
                        // OrderHandler, not the shopping cart used in the other branch.
                        if (OrderHandler.getCurrentOrder().getItems().calculateCashierAccount() == 0) {
                            TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                            TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                            TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                            TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                            TicketManager.getShoppingCart().setDiscountApplied(true);

                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                            TicketManager.getShoppingCart().setTempDiscountType(0);
                        } else {
                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                            TicketManager.getShoppingCart().setTempDiscountType(0);
                        }

                        // Finds the cart booking with the given reference; the break at the end of
                        // the match stops the search there.
                        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                            if (booking.getDistributorReference().equals(DistributorReference)) {

                                // Indexes the booking's details with post_order's booking list, so
                                // the cart booking needs at least as many details as post_order
                                // has entries.
                                for (int i = 0; i < post_order.getBookingList().size(); i++) {
                                    //Adjust slot capacity by the difference between the cart count and the post order count
                                    updateBooking(booking, booking.getBookingType().getBookingDetails().get(i).getCount() - post_order.getBookingList().get(i).getCount(), booking.getBookingType().getBookingDetails().get(i).getCount());
                                    //Update counts and create new order.
                                    booking.getBookingType().getBookingDetails().get(i).setCount(booking.getBookingType().getBookingDetails().get(i).getCount() - post_order.getBookingList().get(i).getCount());
                                    // Discount count and cashier discount amount are reduced by
                                    // the post_order values in the same way as the count, e.g.
                                    // count 5 − 2 = 3.
                                    booking.getBookingType().getBookingDetails().get(i).setDiscountcount(booking.getBookingType().getBookingDetails().get(i).getDiscountcount() - post_order.getBookingList().get(i).getDiscountCount());
                                    booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(booking.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount() - post_order.getBookingList().get(i).getCashierDiscountAmount());
                                    booking.getBookingType().getBookingDetails().get(i).setTicketType(post_order.getBookingList().get(i).getTicketType());
                                    booking.getBookingType().getBookingDetails().get(i).setPrice(post_order.getBookingList().get(i).getPrice());

                                    // Passes are matched against the ticket type just copied from
                                    // post_order, because setTicketType runs before this lookup.
                                    if (response.has(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                        try {
                                            JSONObject obj = response.getJSONObject(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()));
                                            if (obj.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                                JSONArray arr = obj.getJSONArray("passes");
                                                Gson gson = new Gson();
                                                LinkedList<String> passNumberList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<String>>() {
                                                }.getType());
                                                booking.getBookingType().getBookingDetails().get(i).setPassNumberList(passNumberList);

                                            }
                                        } catch (JSONException exc) {
                                            exc.printStackTrace();
                                        }

                                    }
                                }
                                // Combi barcodes from the reply are attached to the matched
                                // booking.
                                if (response.has("combi_barcodes")) {
                                    try {
                                        JSONArray arr = response.getJSONArray("combi_barcodes");
                                        Gson gson = new Gson();
                                        ArrayList<Booking.CombiBarCodes> combi_barcodesList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                        }.getType());
                                        booking.setCombi_barcodes(combi_barcodesList);
                                    } catch (JSONException exc) {
                                        exc.printStackTrace();
                                    }

                                }
                                break;
                            }
                        }
                        // Add old previously cancelled orders back
                        if (shoppingCartFragment.tempBookingValue != null) {

                            // Each detail of the stored booking adds its full count back to slot
                            // offline_bookings (count − 0).
                            for (int i = 0; i < shoppingCartFragment.tempBookingValue.getBookingType().getBookingDetails().size(); i++) {
                                //updating shared capacity of product
                                updateBooking(shoppingCartFragment.tempBookingValue, shoppingCartFragment.tempBookingValue.getBookingType().getBookingDetails().get(i).getCount(), 0);
                            }
                            // The stored booking returns to the cart under its own reference.
                            TicketManager.getShoppingCart().getShoppingCartList().put(shoppingCartFragment.tempBookingValue.getDistributorReference(), shoppingCartFragment.tempBookingValue);
                            // Cleared so the same booking is not re-added on a later call.
                            shoppingCartFragment.tempBookingValue = null;
                        }


                        // A new adapter is built over the updated cart map and attached through
                        // setShoppingCartItems.
                        shoppingCartFragment.adapter = new ShoppingCartItemAdapter(context, TicketManager.getShoppingCart().getShoppingCartList(), shoppingCartFragment);
                        shoppingCartFragment.setShoppingCartItems();
                        // Shows the cart_undo_delete message on success in this mode.
                        Toast.makeText(context, R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
                        shoppingCartFragment.refreshTotalPrice();

                    } else {

                        // The cart's own calculateCashierAccount decides whether the temporary
                        // discount is applied.
                        if (TicketManager.getShoppingCart().calculateCashierAccount() == 0) {
                            TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                            TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                            TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                            TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                            TicketManager.getShoppingCart().setDiscountApplied(true);

                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                            TicketManager.getShoppingCart().setTempDiscountType(0);
                        } else {
                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscount(0);
                            TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                            TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                            TicketManager.getShoppingCart().setTempDiscountType(0);
                        }
                        // Each pre_order entry is paired by index with bookingCopy's details,
                        // which must be at least as long.
                        for (int i = 0; i < pre_order.getBookingList().size(); i++) {
                            //Restore slot capacity from the pre order count against the current cart count
                            updateBooking(bookingCopy, pre_order.getBookingList().get(i).getCount(), bookingCopy.getBookingType().getBookingDetails().get(i).getCount());

                            //Update counts and create new order.
                            bookingCopy.getBookingType().getBookingDetails().get(i).setCount(pre_order.getBookingList().get(i).getCount());
                            // Count, discount count, cashier amount, ticket type and price are all
                            // restored from the pre_order entry.
                            bookingCopy.getBookingType().getBookingDetails().get(i).setDiscountcount(pre_order.getBookingList().get(i).getDiscountCount());
                            bookingCopy.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(pre_order.getBookingList().get(i).getCashierDiscountAmount());
                            bookingCopy.getBookingType().getBookingDetails().get(i).setTicketType(pre_order.getBookingList().get(i).getTicketType());
                            bookingCopy.getBookingType().getBookingDetails().get(i).setPrice(pre_order.getBookingList().get(i).getPrice());

                            // Passes are matched by tps_id against the ticket type just restored
                            // from pre_order.
                            if (response.has(String.valueOf(bookingCopy.getBookingType().getBookingDetails().get(i).getTps_id()))) {
                                try {
                                    JSONObject obj = response.getJSONObject(String.valueOf(bookingCopy.getBookingType().getBookingDetails().get(i).getTps_id()));
                                    if (obj.getString("category").equalsIgnoreCase(Ticket.getTicketTypeTextForServer(bookingCopy.getBookingType().getBookingDetails().get(i).getTicketType(), bookingCopy.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                                        JSONArray arr = obj.getJSONArray("passes");
                                        Gson gson = new Gson();
                                        LinkedList<String> passNumberList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<String>>() {
                                        }.getType());
                                        bookingCopy.getBookingType().getBookingDetails().get(i).setPassNumberList(passNumberList);

                                    }
                                } catch (JSONException exc) {
                                    exc.printStackTrace();
                                }

                            }
                        }
                        // Combi barcodes from the reply are attached to bookingCopy.
                        if (response.has("combi_barcodes")) {
                            try {
                                JSONArray arr = response.getJSONArray("combi_barcodes");
                                Gson gson = new Gson();
                                ArrayList<Booking.CombiBarCodes> combi_barcodesList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Booking.CombiBarCodes>>() {
                                }.getType());
                                bookingCopy.setCombi_barcodes(combi_barcodesList);
                            } catch (JSONException exc) {
                                exc.printStackTrace();
                            }

                        }


                        // Only reservation tickets get the pre_order date, slot text, slot object
                        // and slot type back.
                        if (bookingCopy.getTicket().getDetails().getIs_reservation() == 1) {
                            bookingCopy.setSelectedDate(pre_order.getSelectedDate());
                            bookingCopy.setSelectedTimeSlot(pre_order.getSelectedTimeSlot());
                            bookingCopy.setLastTimeSlotSelected(pre_order.getLastSelectedTimeSlot());
                            bookingCopy.setStrbookingTicketTimeSlotType(pre_order.getStrbookingTicketTimeSlotType());
                        }
                        Toast.makeText(context, R.string.cart_undo_delete, Toast.LENGTH_SHORT).show();
                        // bookingCopy is changed in place, so notifying the existing adapter is
                        // enough here, with no new adapter built.
                        shoppingCartFragment.adapter.notifyDataSetChanged();
                        shoppingCartFragment.refreshTotalPrice();

                    }

                    if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartFragment.progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar snack = Snackbar.make(view, context.getString(R.string.server_error), Snackbar.LENGTH_LONG);
                    snack.show();
                    if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartFragment.progressBarDialog.dismissDialog();
                    }
                }
            }, postParams);
        } catch (Exception e) {
            e.printStackTrace();
            if (shoppingCartFragment.progressBarDialog.isProgressDialogShowing()) {
                shoppingCartFragment.progressBarDialog.dismissDialog();
            }
        }
    }


    /*In this Api Call,Barcodes are reserved and the response is handed to the edit dialog to save the ticket.*/
    public void requestBarCode(JSONObject jsonObject, final ShoppingCartEditItemDialog shoppingCartEditItemDialog, final View rootView) {
        // The dialog lives on the edit dialog object, and the handlers close whatever that field
        // holds when they run.
        shoppingCartEditItemDialog.progressBarDialog = new ProgressBarDialog(context);
        shoppingCartEditItemDialog.progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        clearRequestCache();
        try {
            HashMap<String, String> postParams = new HashMap<>();
            // Reserves barcodes for an edit from the cart item dialog; the reply is not parsed
            // here.
            callAPI(context, Endpoints.getReserveBarcodes(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    boolean isErrorFound = false;
                    String error = "";
                    try {
                        // Same error rules as the other reserve handlers.
                        if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                error = response.getString("errorMessage");
                                isErrorFound = true;
                            } else if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        if (!isErrorFound) {
                            if (response.has("errorCode")) {
                                error = response.getString("errorCode");
                                isErrorFound = true;
                            }
                        }

                        if (error == null || error.isEmpty()) {
                            error = context.getString(R.string.no_more_bar_codes_Available);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (isErrorFound) {
                        Snackbar snack = Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT);
                        snack.show();
                    } else {

                        // On success the raw reply goes to saveTicket with empty strings and null
                        // for its other arguments, and pass numbers are read there.
                        shoppingCartEditItemDialog.saveTicket(response, "", null, "");
                    }

                    if (shoppingCartEditItemDialog.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartEditItemDialog.progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures only close the dialog; no message is shown and saveTicket is not
                    // called.
                    if (shoppingCartEditItemDialog.progressBarDialog.isProgressDialogShowing()) {
                        shoppingCartEditItemDialog.progressBarDialog.dismissDialog();
                    }
                }
            }, postParams);
        } catch (Exception e) {
            e.printStackTrace();
            if (shoppingCartEditItemDialog.progressBarDialog.isProgressDialogShowing()) {
                shoppingCartEditItemDialog.progressBarDialog.dismissDialog();
            }
        }
    }


    /**
     * Uses the same routing as the two-argument updateBooking, but forwards both values so
     * updateSlots adds capacity − offlineCapacity; (0, n) removes n and (n, 0) adds n.
     */
    private void updateBooking(Booking booking, long capacity, long offlineCapacity) {
        if (booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getThird_party_ticket() != 1) {

            //Update shared capacity of reservation ticket
            Ticket bookingTicket = (TicketManager.getTicketMap().get(booking.getTicket().getTicket_id()));
            // The ticket must be in TicketManager's map, or getDetails on the next line throws
            // NullPointerException.
            updateSlots(bookingTicket, capacity, offlineCapacity, booking.getSelectedDate(), booking.getSelectedTimeSlot(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time());
            // Combi items are updated only for COMBI_TICKET products that have cluster tickets and
            // a non-empty combi model list on the booking.
            if (bookingTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && bookingTicket.getDetails().getCluster_tickets() != null && bookingTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel item : booking.getCombiTicketsModels()) {
                    Ticket itemTicket = (TicketManager.getTicketMap().get(item.getTicketID()));
                    // Each item needs to be a non-third-party reservation ticket with both a
                    // calendar and a slot chosen.
                    if (itemTicket.getDetails().getIs_reservation() == 1 && itemTicket.getDetails().getThird_party_ticket() != 1 && item.getSelectedCalendar() != null && item.getSelectedSlot() != null) {
                        //Reverse shared capacity and offline booking
                        updateSlots(itemTicket, capacity, offlineCapacity, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(item.getSelectedCalendar().getTime()), item.getSelectedSlot().toString(), item.getSelectedSlot().getFrom_time(), item.getSelectedSlot().getTo_time());
                    }
                }
            }

        } else {
            Ticket bookingTicket = (TicketManager.getTicketMap().get(booking.getTicket().getTicket_id()));
            // Bookings that are not reservations, or are third-party, update only their combi
            // items.
            if (bookingTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && bookingTicket.getDetails().getCluster_tickets() != null && bookingTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel item : booking.getCombiTicketsModels()) {
                    Ticket itemTicket = (TicketManager.getTicketMap().get(item.getTicketID()));
                    if (itemTicket.getDetails().getIs_reservation() == 1 && itemTicket.getDetails().getThird_party_ticket() != 1 && item.getSelectedCalendar() != null && item.getSelectedSlot() != null) {
                        //Reverse shared capacity and offline booking
                        updateSlots(itemTicket, capacity, offlineCapacity, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(item.getSelectedCalendar().getTime()), item.getSelectedSlot().toString(), item.getSelectedSlot().getFrom_time(), item.getSelectedSlot().getTo_time());
                    }
                }
            }
        }
    }


    /**
     * Uses the same day and slot matching as the other updateSlots, but applies capacity −
     * offlineCapacity, which can be negative; e.g. offline 7 with (2, 5) becomes 4.
     */
    private void updateSlots(Ticket bookingTicket, long capacity, long offlineCapacity, String selectedDate, String selectedTimeSlot, String from_time_24_hour, String to_time_24_hour) {
        for (SlotsPerDate slotDate : bookingTicket.getTime_slots_all_days()) {
            if (slotDate.getDate().equalsIgnoreCase(selectedDate)) {

                for (int j = 0; j < slotDate.getTimeslots().size(); j++) {
                    // A slot text with "-" must match from and to times; without a dash, only the
                    // to time is compared.
                    if (selectedTimeSlot.contains("-") && from_time_24_hour.equalsIgnoreCase(slotDate.getTimeslots().get(j).getFrom_time()) && to_time_24_hour.equalsIgnoreCase(slotDate.getTimeslots().get(j).getTo_time())) {
                        //Reverse shared capacity and offline booking
                        slotDate.getTimeslots().get(j).setOffline_bookings(slotDate.getTimeslots().get(j).getOffline_bookings() + capacity - offlineCapacity);
                        // Stops at the first matching slot of the day.
                        break;
                    } else if (selectedTimeSlot.contains("-") == false && to_time_24_hour.equalsIgnoreCase(slotDate.getTimeslots().get(j).getTo_time())) {
                        //Reverse shared capacity and offline booking
                        slotDate.getTimeslots().get(j).setOffline_bookings(slotDate.getTimeslots().get(j).getOffline_bookings() + capacity - offlineCapacity);
                        break;
                    }
                }

                // Only the first SlotsPerDate with the selected date is considered.
                break;

            }
        }
        // Stores the same ticket object that was changed in place back under its id.
        TicketManager.getTicketMap().put(bookingTicket.getTicket_id(), bookingTicket);
    }

}
