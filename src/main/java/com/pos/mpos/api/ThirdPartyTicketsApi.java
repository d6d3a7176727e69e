/*
 * Builds JSON bodies for a third-party ticket service and sends them through the inherited
 * callAPI: time-slot availability, reservations, cancelling one reservation, and confirming every
 * third-party booking in the cart. Each request method clears the Volley disk cache, builds its
 * body, and passes callAPI an empty header map plus two anonymous listeners. Those listeners map
 * the reply onto ApiResponseListener callbacks or order actions and dismiss the progress dialog.
 * Reservation bodies sum counts per lowercase category and merge extra options by third-party
 * option id. Listeners read and change the shared cart in TicketManager and the order state in
 * OrderHandler, and the split reservation sends its second request only from the first one's
 * success listener.
 */
package com.pos.mpos.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.UpdateCheckOutCalled;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through callAPI from BaseAPI, which gets the stored context, an endpoint from
 * Endpoints, the body, a success listener, an error listener and a header map. An instance keeps
 * no per-request state between calls, so one object can send several requests. Each listener works
 * only with the values captured when its method ran.
 */
public class ThirdPartyTicketsApi extends BaseAPI {

    /**
     * Used for every callAPI call and for clearing the cache, except that the cancel method clears
     * the cache through the application context instead.
     */
    private Context context;
    /**
     * Only the confirmation listener uses this, calling isNotCalled on it when it is non-null.
     * Instances made with the one-argument constructor leave it null, so those calls are skipped.
     */
    UpdateCheckOutCalled updateCheckOutCalled;
    private boolean isCheckoutCalled;

    /**
     * Used when no checkout callback is needed: updateCheckOutCalled stays null and
     * isCheckoutCalled stays false.
     */
    public ThirdPartyTicketsApi(Context context) {
        this.context = context;
    }

    /**
     * Called at the start of every request method. Volley.newRequestQueue opens a queue on the
     * application's Volley disk cache and starts its dispatcher threads. The cache is emptied
     * through that queue, and the queue is stopped at once so no threads from this temporary queue
     * keep running. The request itself is never put on this queue.
     */
    private static void clearRequestCache(Context cacheContext) {
        RequestQueue queue = Volley.newRequestQueue(cacheContext);
        queue.getCache().clear();
        queue.stop();
    }

    /**
     * Used by the checkout flow. The callback given here is told through isNotCalled after the
     * order activity is started outside the connected SellTicketActivity branch. It is also told
     * when confirmation returns no bookings or a status other than 1, and on a network error.
     */
    public ThirdPartyTicketsApi(Context context, boolean isCheckoutCalled, UpdateCheckOutCalled updateCheckOutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
        this.updateCheckOutCalled = updateCheckOutCalled;
    }

    /**
     * Asks for the time slots of one third-party ticket on one date. The body carries ticket_id,
     * selected_date and the ticket's third-party details. The reply goes to onSuccessTimeSlots,
     * onErrorTimeSlots or onErrorTimeSlotsVolley as decided in the success listener. selectedDate
     * is sent exactly as given.
     */
    public void requestTimeSlots(Ticket ticket, String selectedDate, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener) {
        clearRequestCache(context);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ticket_id", ticket.getTicket_id());
            jsonObject.put("selected_date", selectedDate);
            // Gson turns the details object into a JSON string, which is parsed back into a
            // JSONObject so it is nested as an object rather than a quoted string. If the details
            // are null, Gson gives the text null and the JSONObject constructor throws
            // JSONException. The outer catch only prints it, so no request is sent and no callback
            // runs.
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(ticket.getDetails().getThird_party_details())));
            // No extra headers are added; every method in this class passes an empty map like this
            // one.
            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketSlotsAvailability(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply counts as success only when status is present and equal to 1.
                        // With status 0, the error text comes from errorMessage first, then from
                        // message, and if neither is present the Volley error callback is called
                        // with null. Any other or missing status calls onErrorTimeSlots with null.
                        // For example, a reply with status 0 and only a message of Full ends in
                        // onErrorTimeSlots with Full.
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            apiResponseListener.onSuccessTimeSlots(response);
                        } else if (response.has("status") && response.getInt("status") == 0) {
                            if (response.has("errorMessage")) {
                                apiResponseListener.onErrorTimeSlots(response.getString("errorMessage"));
                            } else if (response.has("message")) {
                                apiResponseListener.onErrorTimeSlots(response.getString("message"));
                            } else {
                                apiResponseListener.onErrorTimeSlotsVolley(null);

                            }
                        } else {
                            apiResponseListener.onErrorTimeSlots(null);
                        }
                    } catch (JSONException e) {
                        // A status that is not an int, or a message field that is not a string,
                        // lands here. It is only printed and no callback fires. The dialog is
                        // still dismissed because that step sits after the try.
                        e.printStackTrace();
                    }
                    // The dialog may be null. It is closed only after the listener has been
                    // called, so callbacks run while it is still showing.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // HTTP or network failures hand the VolleyError itself to the listener. By
                    // contrast, the status-0 case without any message passes null to the same
                    // callback.
                    apiResponseListener.onErrorTimeSlotsVolley(volleyError);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Throwable e) {
            // Catches Throwable, so even a NullPointerException from missing ticket details is
            // only printed. In that case callAPI is never reached and no listener method is
            // called.
            e.printStackTrace();
        }
    }

    /**
     * Reserves a new selection for one third-party ticket, date and time slot. The cart may
     * already hold a matching third-party booking: same venue name, ticket id and date, and a time
     * slot equal when case is ignored. If so, its counts are added to the new ones and its booking
     * id is listed for cancellation, so one reservation with the summed quantities is requested.
     * selectedTimeSlot is used only for that match, while timeSlotEnd is sent as
     * selected_timeslot.
     */
    public void requestReservedThirdPartyTickets(TimeSlot timeSlot, Ticket ticket, String selectedDate, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener, final Booking booking, String timeSlotEnd, String selectedTimeSlot) {
        clearRequestCache(context);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ticket_id", ticket.getTicket_id());
            jsonObject.put("selected_date", selectedDate);
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(ticket.getDetails().getThird_party_details())));
            jsonObject.put("selected_timeslot", timeSlotEnd);
            // The time slot id comes from the TimeSlot argument, not from the booking.
            jsonObject.put("timeslot_id", timeSlot.getTimeslot_id());

            JSONArray jsonArray = new JSONArray();
            JSONArray cancelArray = new JSONArray();
            // Per-category totals, keyed by the lowercase text from
            // Ticket.getTicketTypeTextForServer. Every later step looks categories up by this same
            // key. Rows from different bookings whose type text matches after lowercasing
            // therefore become one item.
            HashMap<String, Long> calculatedTicketsPerType = new HashMap<>();
            // Third-party ticket type id per category. Each put overwrites the last, so the id
            // sent is the one from the last row seen for that category.
            HashMap<String, Long> third_party_ticket_type_idMap = new HashMap<>();
            // Maps each category to its merged extra options, which are keyed by third-party
            // option id.
            HashMap<String, HashMap<String, Ticket.TicketExtraOptions.ExtraOptions>> ticketExtraOptionsMap = new HashMap<>();

            // The cart is walked in its map's iteration order, and the loop stops at the first
            // match. At most one existing booking is therefore merged and cancelled, even if
            // several match.
            for (Booking bookingTemp : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                /**
                 * Find an earlier booking of the same ticket, date and time slot;
                 * its quantities are sent again and its id is cancelled.
                 * ********************************************************************************************
                 */
                if (bookingTemp.getTicket().getDetails().getThird_party_ticket() == 1 &&
                        bookingTemp.getTicket().getVenue_name().equals(ticket.getVenue_name()) &&
                        bookingTemp.getTicket().getTicket_id().equals(ticket.getTicket_id()) &&
                        bookingTemp.getSelectedDate().equals(selectedDate) &&
                        bookingTemp.getSelectedTimeSlot().equalsIgnoreCase(selectedTimeSlot)) {
                    List<Booking.BookingType.BookingDetails> details = bookingTemp
                            .getBookingType().getBookingDetails();

                    for (int i = 0; i < details.size(); i++) {
                        // Rows with count 0 are skipped, so a category appears in items only if
                        // some row has a positive count. For example, a cart booking with adult 2
                        // and child 0 adds only adult 2 to the totals.
                        if (details.get(i).getCount() > 0) {
                            /**
                             * Check if there are the same type of tickets and add up the quantities
                             * ********************************************************************************************
                             */
                            if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase()))
                                calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                        details.get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())
                                );
                            else
                                calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                        details.get(i).getCount()
                                );
                            /**
                             * Add third part id in case of same category
                             * ********************************************************************************************
                             */
                            third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), details.get(i).getThird_party_ticket_type_id());


                            /**
                             * Generate the extra options list and check if the the options are the same
                             * then update the count of items
                             * ********************************************************************************************
                             */
                            HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                            // Reusing the category's existing option map lets options from several
                            // rows of the same category add up in one place.
                            if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())) {
                                extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase());
                            } else {
                                extraOptionsMap = new HashMap<>();
                            }


                            // A row with no extra options, whether null or an empty list,
                            // contributes only its count.
                            if (details.get(i).getExtra_options() != null && details.get(i).getExtra_options().size() > 0)
                                for (int optionIndex = 0; optionIndex < details.get(i).getExtra_options().size(); optionIndex++) {
                                    Ticket.TicketExtraOptions extraOptions = details.get(i).getExtra_options().get(optionIndex);
                                    for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                        Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                        if (extraOption.getCount() > 0) {
                                            // Options are merged by third-party option id. The
                                            // first option object seen for an id is stored as a
                                            // copy, and later counts are added to that copy. The
                                            // booking detail's own option is not changed. Options
                                            // with count 0 are ignored.
                                            if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                                Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                                storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                                extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                            } else
                                                extraOptionsMap.put(extraOption.getThird_party_option_id(), gson.fromJson(gson.toJson(extraOption), Ticket.TicketExtraOptions.ExtraOptions.class));
                                        }
                                    }

                                }
                            // Here the option map is stored even when empty. The items loop skips
                            // empty maps, so the body comes out the same as with the other loops,
                            // which store only non-empty ones.
                            ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), extraOptionsMap);

                        }

                    }
                    // Only the matched booking's id is queued for cancellation, and only after its
                    // quantities have been folded into the totals.
                    cancelArray.put(bookingTemp.getBooking_id());
                    break;
                }
            }
            // Always present. It is an empty array when no cart booking matched.
            jsonObject.put("cancel_booking_ids", cancelArray);

            /**
             * Add the new selection to the old one and sum the quantities
             * ********************************************************************************************
             */
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                // The new booking's rows are added on top of any matched cart booking. For
                // example, a cart booking of adult 2 and child 1 plus a new selection of adult 1
                // gives adult 3 and child 1 in items. One id then goes in cancel_booking_ids.
                if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    List<Booking.BookingType.BookingDetails> details = booking
                            .getBookingType().getBookingDetails();
                    if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase()))
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                details.get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())
                        );
                    else
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                details.get(i).getCount()
                        );
                    /**
                     * Add third part id in case of same category
                     * ********************************************************************************************
                     */
                    third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), details.get(i).getThird_party_ticket_type_id());


                    /**
                     * Generate the extra options list and check if the the options are the same
                     * then update the count of items
                     * ********************************************************************************************
                     */
                    HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                    if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())) {
                        extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase());
                    } else {
                        extraOptionsMap = new HashMap<>();
                    }


                    if (details.get(i).getExtra_options() != null && details.get(i).getExtra_options().size() > 0)
                        for (int optionIndex = 0; optionIndex < details.get(i).getExtra_options().size(); optionIndex++) {
                            Ticket.TicketExtraOptions extraOptions = details.get(i).getExtra_options().get(optionIndex);
                            for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                if (extraOption.getCount() > 0) {
                                    // Options are merged the same way as in the cart loop. A count
                                    // for an option id already in the map is added to the stored
                                    // option, and options with count 0 are left out.
                                    if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                        Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                        storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                    } else
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                }
                            }

                        }
                    // An empty option map is not stored, so a category without options gets no
                    // extra_options entry.
                    if (extraOptionsMap.size() > 0)
                        ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), extraOptionsMap);

                }

            }

            /**
             * Fill the items array
             * ********************************************************************************************
             */
            for (Map.Entry<String, Long> entry : calculatedTicketsPerType.entrySet()) {
                // Builds one item per category, in HashMap iteration order, so the order of items
                // is not fixed. Each item carries the summed count and the last ticket type id
                // seen. It also carries the merged extra options when there are any.
                JSONObject itemJson = new JSONObject();
                itemJson.put("category", entry.getKey());
                itemJson.put("count", entry.getValue());
                itemJson.put("third_party_ticket_type_id",third_party_ticket_type_idMap.get(entry.getKey()));
                JSONArray extraOptionsJson = new JSONArray();
                HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsHashMap = ticketExtraOptionsMap.get(entry.getKey());
                if (extraOptionsHashMap != null && extraOptionsHashMap.size() > 0) {

                    for (Map.Entry<String, Ticket.TicketExtraOptions.ExtraOptions> optionsEntry : extraOptionsHashMap.entrySet()) {
                        JSONObject extraOptionJson = new JSONObject();
                        // Each option is written with its summed count as quantity, its
                        // description as option and its third-party option id as third_party_id.
                        extraOptionJson.put("quantity", optionsEntry.getValue().getCount());
                        extraOptionJson.put("option", optionsEntry.getValue().getDescription());
                        extraOptionJson.put("third_party_id", optionsEntry.getValue().getThird_party_option_id());
                        extraOptionsJson.put(extraOptionJson);
                    }
                    // Added only when at least one option was merged; otherwise the item has no
                    // extra_options key.
                    itemJson.put("extra_options", extraOptionsJson);
                }

                jsonArray.put(itemJson);
            }
            // Can be an empty array if every row had count 0; the request is still sent.
            jsonObject.put("items", jsonArray);


            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // On success the listener gets a new empty Booking and null view
                            // arguments, not the booking passed in. The reservation data must
                            // therefore be read from the response.
                            apiResponseListener.onReserveTickets(response, new Booking(), null, null);
                        } else{
                             // Any status other than 1, including a missing one, is an error. The
                             // response is passed along with a null VolleyError.
                             apiResponseListener.onReserveError(response, null, new Booking(), null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // For transport failures the listener gets an empty JSONObject in place of a
                    // response, plus the VolleyError.
                    apiResponseListener.onReserveError(new JSONObject(), volleyError, new Booking(), null, null);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Throwable e) {
            // Any failure while building the body, such as a null time slot or null ticket
            // details, is only printed. callAPI is not reached.
            e.printStackTrace();
        }
    }

    /**
     * Cancels one reservation. The body holds the booking's ticket id, its third-party details and
     * a one-element booking_ids array with its booking id. viewHolder and cartView are not touched
     * here. They are passed back unchanged to onCancelTicketReservation or onCancelTicketError so
     * the caller can update that row.
     */
    public void requestDeleteReservedThirdPartyTickets(final ProgressBarDialog progressBarDialog,
                                                       final ApiResponseListener apiResponseListener, final Booking bookingCopy, RecyclerView.ViewHolder viewHolder, View cartView) {
        // Clears the cache through the application context from VenueApp, while the request below
        // still uses the instance context.
        clearRequestCache(VenueApp.getAppContext());
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ticket_id", bookingCopy.getTicket().getTicket_id());
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(bookingCopy.getTicket().getDetails().getThird_party_details())));

            JSONArray jsonArray = new JSONArray();
            // Only this booking's id is sent, even if other bookings of the same ticket are in the
            // cart.
            jsonArray.put(bookingCopy.getBooking_id());

            jsonObject.put("booking_ids", jsonArray);

            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketCancelReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // Status 1 means the cancellation succeeded. The same booking copy
                            // that was sent is handed back to the listener.
                            apiResponseListener.onCancelTicketReservation(response, bookingCopy, viewHolder, cartView);
                        } else {
                            apiResponseListener.onCancelTicketError(response, null, bookingCopy, viewHolder, cartView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a transport failure the listener gets an empty JSONObject and null as its
                    // second argument. The VolleyError is not passed on.
                    apiResponseListener.onCancelTicketError(new JSONObject(), null, bookingCopy, viewHolder, cartView);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Exception e) {
            // Unlike in the reservation methods, a failure while building the body here also
            // closes the dialog. This catch covers Exception only, not Error.
            e.printStackTrace();
            if (progressBarDialog.isProgressDialogShowing()) {
                progressBarDialog.dismissDialog();
            }
        }
    }

    /**
     * Reserves exactly the given booking's current counts, with no cart lookup and an empty
     * cancel_booking_ids. The date and timeSlotEnd come from the arguments, while the time slot id
     * comes from the booking's last selected slot. On a reply, the same booking, cartView and
     * viewHolder are passed back so the caller can refresh that cart row.
     */
    public void requestReservedThirdPartyTickets(Booking booking, String selectedDate, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener, String timeSlotEnd, String selectedTimeSlot, View cartView, RecyclerView.ViewHolder viewHolder) {
        clearRequestCache(context);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ticket_id", booking.getTicket().getTicket_id());
            jsonObject.put("selected_date", selectedDate);
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(booking.getTicket().getDetails().getThird_party_details())));
            jsonObject.put("selected_timeslot", timeSlotEnd);
            jsonObject.put("timeslot_id", booking.getLastTimeSlotSelected().getTimeslot_id());

            JSONArray jsonArray = new JSONArray();
            JSONArray cancelArray = new JSONArray();
            HashMap<String, Long> calculatedTicketsPerType = new HashMap<>();
            HashMap<String, Long> third_party_ticket_type_idMap = new HashMap<>();
            HashMap<String, HashMap<String, Ticket.TicketExtraOptions.ExtraOptions>> ticketExtraOptionsMap = new HashMap<>();


            // Nothing is cancelled by this request; the array stays empty.
            jsonObject.put("cancel_booking_ids", cancelArray);

            /* Sum the quantities of the selection per ticket type
             * ********************************************************************************************
             */
            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                // Only positive counts are summed. A booking whose rows are all zero yields an
                // empty items array.
                if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    List<Booking.BookingType.BookingDetails> details = booking
                            .getBookingType().getBookingDetails();
                    if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase()))
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                details.get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())
                        );
                    else
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                details.get(i).getCount()
                        );
                    /**
                     * Add third part id in case of same category
                     * ********************************************************************************************
                     */
                    third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), details.get(i).getThird_party_ticket_type_id());


                    /**
                     * Generate the extra options list and check if the the options are the same
                     * then update the count of items
                     * ********************************************************************************************
                     */
                    HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                    if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())) {
                        extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase());
                    } else {
                        extraOptionsMap = new HashMap<>();
                    }


                    if (details.get(i).getExtra_options() != null && details.get(i).getExtra_options().size() > 0)
                        for (int optionIndex = 0; optionIndex < details.get(i).getExtra_options().size(); optionIndex++) {
                            Ticket.TicketExtraOptions extraOptions = details.get(i).getExtra_options().get(optionIndex);
                            for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                if (extraOption.getCount() > 0) {
                                    if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                        Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                        storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                    } else
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                }
                            }

                        }
                    if (extraOptionsMap.size() > 0)
                        ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), extraOptionsMap);

                }

            }

            /**
             * Fill the items array
             * ********************************************************************************************
             */
            for (Map.Entry<String, Long> entry : calculatedTicketsPerType.entrySet()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("category", entry.getKey());
                itemJson.put("count", entry.getValue());
                itemJson.put("third_party_ticket_type_id",third_party_ticket_type_idMap.get(entry.getKey()));
                JSONArray extraOptionsJson = new JSONArray();
                HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsHashMap = ticketExtraOptionsMap.get(entry.getKey());
                if (extraOptionsHashMap != null && extraOptionsHashMap.size() > 0) {

                    for (Map.Entry<String, Ticket.TicketExtraOptions.ExtraOptions> optionsEntry : extraOptionsHashMap.entrySet()) {
                        JSONObject extraOptionJson = new JSONObject();
                        extraOptionJson.put("quantity", optionsEntry.getValue().getCount());
                        extraOptionJson.put("option", optionsEntry.getValue().getDescription());
                        extraOptionJson.put("third_party_id", optionsEntry.getValue().getThird_party_option_id());
                        extraOptionsJson.put(extraOptionJson);
                    }
                    itemJson.put("extra_options", extraOptionsJson);
                }

                jsonArray.put(itemJson);
            }
            jsonObject.put("items", jsonArray);


            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // Success hands back the booking that was sent, which this class
                            // leaves unchanged. Any update from the response is left to the
                            // listener.
                            apiResponseListener.onReserveTickets(response, booking, viewHolder, cartView);
                        } else{
                            apiResponseListener.onReserveError(response, null, booking, viewHolder, cartView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport failures pass an empty JSONObject and the VolleyError, together
                    // with the same booking and views.
                    apiResponseListener.onReserveError(new JSONObject(), volleyError, booking, viewHolder, cartView);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-reserves an edited booking. The body cancels the booking's own id and folds in at most
     * one other cart booking with the same third-party ticket id, date and time slot. It then adds
     * the edited quantities from tempOrder; the edited booking's old counts are not sent. For
     * example, if the edited booking had adult 2, tempOrder now says adult 3 and another matching
     * cart booking has adult 1, items carry adult 4 and both ids are cancelled.
     */
    public void requestThirdPartyEditTickets(TimeSlot timeSlot, Booking booking, String selectedDate, String timeSlotEnd, String selectedTimeSlot, TempOrder tempOrder, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener) {
        clearRequestCache(context);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ticket_id", booking.getTicket().getTicket_id());
            jsonObject.put("selected_date", selectedDate);
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(booking.getTicket().getDetails().getThird_party_details())));
            jsonObject.put("selected_timeslot", timeSlotEnd);
            // The time slot id comes from the TimeSlot argument. selectedTimeSlot is used only to
            // match cart bookings, and timeSlotEnd is what is sent.
            jsonObject.put("timeslot_id", timeSlot.getTimeslot_id());

            JSONArray jsonArray = new JSONArray();
            HashMap<String, Long> calculatedTicketsPerType = new HashMap<>();
            HashMap<String, Long> third_party_ticket_type_idMap = new HashMap<>();
            JSONArray cancelArray = new JSONArray();
            HashMap<String, HashMap<String, Ticket.TicketExtraOptions.ExtraOptions>> ticketExtraOptionsMap = new HashMap<>();

            // The edited booking's own id is always first in cancel_booking_ids, whether or not
            // another cart booking matches.
            cancelArray.put(booking.getBooking_id());
            // Unlike the first reservation overload, this match does not compare venue name. A
            // cart booking whose distributor reference equals the edited booking's, ignoring case,
            // is skipped. This keeps the edited booking itself out of the merge when it is in the
            // cart.
            for (Booking bookingTemp : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                /**
                 * Find another booking of the same ticket, date and time slot;
                 * its quantities are sent again and its id is cancelled.
                 * ********************************************************************************************
                 */
                if (bookingTemp.getTicket().getDetails().getThird_party_ticket() == 1 &&
                        bookingTemp.getTicket().getTicket_id().equals(booking.getTicket().getTicket_id()) &&
                        bookingTemp.getSelectedDate().equals(selectedDate) &&
                        bookingTemp.getSelectedTimeSlot().equalsIgnoreCase(selectedTimeSlot) && !bookingTemp.getDistributorReference().equalsIgnoreCase(booking.getDistributorReference())
                        ) {
                    List<Booking.BookingType.BookingDetails> details = bookingTemp
                            .getBookingType().getBookingDetails();

                    for (int i = 0; i < details.size(); i++) {
                        if (details.get(i).getCount() > 0) {
                            /**
                             * Check if there are the same type of tickets and add up the quantities
                             * ********************************************************************************************
                             */
                            if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(),details.get(i).getTicket_type_label()).toLowerCase()))
                                calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                        details.get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())
                                );
                            else
                                calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(),
                                        details.get(i).getCount()
                                );
                            /**
                             * Add third part id in case of same category
                             * ********************************************************************************************
                             */
                            third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), details.get(i).getThird_party_ticket_type_id());


                            /**
                             * Generate the extra options list and check if the the options are the same
                             * then update the count of items
                             * ********************************************************************************************
                             */
                            HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                            if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase())) {
                                extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase());
                            } else {
                                extraOptionsMap = new HashMap<>();
                            }


                            if (details.get(i).getExtra_options() != null && details.get(i).getExtra_options().size() > 0)
                                for (int optionIndex = 0; optionIndex < details.get(i).getExtra_options().size(); optionIndex++) {
                                    Ticket.TicketExtraOptions extraOptions = details.get(i).getExtra_options().get(optionIndex);
                                    for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                        Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                        if (extraOption.getCount() > 0) {
                                            if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                                Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                                storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                                extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                            } else
                                                extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                        }
                                    }

                                }
                            if (extraOptionsMap.size() > 0)
                                ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(details.get(i).getTicketType(), details.get(i).getTicket_type_label()).toLowerCase(), extraOptionsMap);
                        }

                    }
                    // The matched booking's id follows the edited booking's id, and the break
                    // limits it to one extra id.
                    cancelArray.put(bookingTemp.getBooking_id());
                    break;
                }
            }


            // The edited quantities come from tempOrder rows. Their category key uses
            // getTicketTypeText, whereas cart rows use getTicket_type_label. A tempOrder row
            // therefore merges with a cart row only when both produce the same server text after
            // lowercasing.
            for (int i = 0; i < tempOrder.getBookingList().size(); i++) {
                if (tempOrder.getBookingList().get(i).getCount() > 0) {
                    /**
                     * Check if there are the same type of tickets and add up the quantities
                     * ********************************************************************************************
                     */
                    if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase()))
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(), tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(),
                                tempOrder.getBookingList().get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase())
                        );
                    else
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(), tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(),
                                tempOrder.getBookingList().get(i).getCount()
                        );
                    /**
                     * Add third part id in case of same category
                     * ********************************************************************************************
                     */
                    third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(), tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(), tempOrder.getBookingList().get(i).getThird_party_ticket_type_id());
                    /**
                     * Generate the extra options list and check if the the options are the same
                     * then update the count of items
                     * ********************************************************************************************
                     */
                    HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                    if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase())) {
                        extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase());
                    } else {
                        extraOptionsMap = new HashMap<>();
                    }


                    // Extra options come from the tempOrder row and are merged into the same
                    // per-category map as the cart booking's options.
                    if (tempOrder.getBookingList().get(i).getExtraOptions() != null && tempOrder.getBookingList().get(i).getExtraOptions().size() > 0)
                        for (int optionIndex = 0; optionIndex < tempOrder.getBookingList().get(i).getExtraOptions().size(); optionIndex++) {
                            Ticket.TicketExtraOptions extraOptions = tempOrder.getBookingList().get(i).getExtraOptions().get(optionIndex);
                            for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                if (extraOption.getCount() > 0) {
                                    if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                        Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                        storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                    } else
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                }
                            }

                        }
                    if (extraOptionsMap.size() > 0)
                        ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(), extraOptionsMap);

                }
            }

            /**
             * Fill the items array
             * ********************************************************************************************
             */
            for (Map.Entry<String, Long> entry : calculatedTicketsPerType.entrySet()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("category", entry.getKey());
                itemJson.put("count", entry.getValue());
                itemJson.put("third_party_ticket_type_id",third_party_ticket_type_idMap.get(entry.getKey()));
                JSONArray extraOptionsJson = new JSONArray();
                HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsHashMap = ticketExtraOptionsMap.get(entry.getKey());
                if (extraOptionsHashMap != null && extraOptionsHashMap.size() > 0) {

                    for (Map.Entry<String, Ticket.TicketExtraOptions.ExtraOptions> optionsEntry : extraOptionsHashMap.entrySet()) {
                        JSONObject extraOptionJson = new JSONObject();
                        extraOptionJson.put("quantity", optionsEntry.getValue().getCount());
                        extraOptionJson.put("option", optionsEntry.getValue().getDescription());
                        extraOptionJson.put("third_party_id", optionsEntry.getValue().getThird_party_option_id());
                        extraOptionsJson.put(extraOptionJson);
                    }
                    itemJson.put("extra_options", extraOptionsJson);
                }
                jsonArray.put(itemJson);
            }

            // Both arrays are written after all loops. cancel_booking_ids holds one id, or two
            // when a cart booking was merged.
            jsonObject.put("items", jsonArray);
            jsonObject.put("cancel_booking_ids", cancelArray);
            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // On success the booking is passed back without its counts being
                            // updated from tempOrder. The views are null because this method has
                            // none.
                            apiResponseListener.onReserveTickets(response, booking, null, null);
                        } else{
                            apiResponseListener.onReserveError(response, null, booking, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    apiResponseListener.onReserveError(new JSONObject(), volleyError, booking, null, null);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Exception e) {
            // Catches Exception only. A failure while building the body is printed and no request
            // is sent.
            e.printStackTrace();
        }
    }



    /**
     * Re-reserves a booking after editing, using only tempOrder's date, time slot and quantities,
     * and cancels the booking's own id. The booking is left as it was until the reply has status
     * 1. Then the cart's temporary cashier discount is settled and tempOrder's values are copied
     * into the booking before onReserveTickets is called.
     */
    public void requestReservedThirdPartyTicketsAfterEditing(Booking booking,  TempOrder tempOrder, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener,  View cartView, RecyclerView.ViewHolder viewHolder) {
        clearRequestCache(context);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ticket_id", booking.getTicket().getTicket_id());
            // The date, time slot and time slot id all come from tempOrder, so the reservation can
            // move the booking to another slot.
            jsonObject.put("selected_date", tempOrder.getSelectedDate());
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(booking.getTicket().getDetails().getThird_party_details())));
            // Only the start of a range is sent: slot text containing a dash is cut at its first
            // dash and trimmed. For example, 10:00 - 11:00 gives 10:00, and 10:00 stays 10:00.
            jsonObject.put("selected_timeslot", tempOrder.getSelectedTimeSlot().contains("-") ? tempOrder.getSelectedTimeSlot().split("-")[0].trim() :  tempOrder.getSelectedTimeSlot().trim());
            jsonObject.put("timeslot_id", tempOrder.getLastSelectedTimeSlot().getTimeslot_id());

            JSONArray jsonArray = new JSONArray();
            JSONArray cancelArray = new JSONArray();
            HashMap<String, Long> calculatedTicketsPerType = new HashMap<>();
            HashMap<String, Long> third_party_ticket_type_idMap = new HashMap<>();
            HashMap<String, HashMap<String, Ticket.TicketExtraOptions.ExtraOptions>> ticketExtraOptionsMap = new HashMap<>();
            // Only the edited booking is cancelled; this method does not merge any other cart
            // booking.
            cancelArray.put(booking.getBooking_id());


            // The cancel array is already filled when it is put, so the body's cancel list is
            // final at this point.
            jsonObject.put("cancel_booking_ids", cancelArray);
            // Sums tempOrder rows per category the same way as the other methods, skipping rows
            // with count 0.
            for (int i = 0; i < tempOrder.getBookingList().size(); i++) {
                if (tempOrder.getBookingList().get(i).getCount() > 0) {
                    /**
                     * Check if there are the same type of tickets and add up the quantities
                     * ********************************************************************************************
                     */
                    if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase()))
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(),
                                tempOrder.getBookingList().get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase())
                        );
                    else
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(),
                                tempOrder.getBookingList().get(i).getCount()
                        );
                    /**
                     * Add third part id in case of same category
                     * ********************************************************************************************
                     */
                    third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(), tempOrder.getBookingList().get(i).getThird_party_ticket_type_id());
                    /**
                     * Generate the extra options list and check if the the options are the same
                     * then update the count of items
                     * ********************************************************************************************
                     */
                    HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                    if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase())) {
                        extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase());
                    } else {
                        extraOptionsMap = new HashMap<>();
                    }


                    if (tempOrder.getBookingList().get(i).getExtraOptions() != null && tempOrder.getBookingList().get(i).getExtraOptions().size() > 0)
                        for (int optionIndex = 0; optionIndex < tempOrder.getBookingList().get(i).getExtraOptions().size(); optionIndex++) {
                            Ticket.TicketExtraOptions extraOptions = tempOrder.getBookingList().get(i).getExtraOptions().get(optionIndex);
                            for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                if (extraOption.getCount() > 0) {
                                    if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                        Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                        storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                    } else
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                }
                            }

                        }
                    if (extraOptionsMap.size() > 0)
                        ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(), extraOptionsMap);

                }
            }

            /**
             * Fill the items array
             * ********************************************************************************************
             */
            for (Map.Entry<String, Long> entry : calculatedTicketsPerType.entrySet()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("category", entry.getKey());
                itemJson.put("count", entry.getValue());
                itemJson.put("third_party_ticket_type_id",third_party_ticket_type_idMap.get(entry.getKey()));
                JSONArray extraOptionsJson = new JSONArray();
                HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsHashMap = ticketExtraOptionsMap.get(entry.getKey());
                if (extraOptionsHashMap != null && extraOptionsHashMap.size() > 0) {

                    for (Map.Entry<String, Ticket.TicketExtraOptions.ExtraOptions> optionsEntry : extraOptionsHashMap.entrySet()) {
                        JSONObject extraOptionJson = new JSONObject();
                        extraOptionJson.put("quantity", optionsEntry.getValue().getCount());
                        extraOptionJson.put("option", optionsEntry.getValue().getDescription());
                        extraOptionJson.put("third_party_id", optionsEntry.getValue().getThird_party_option_id());
                        extraOptionsJson.put(extraOptionJson);
                    }
                    itemJson.put("extra_options", extraOptionsJson);
                }
                jsonArray.put(itemJson);
            }

            jsonObject.put("items", jsonArray);
            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // The temporary discount values are settled only after a successful
                            // reserve. When calculateCashierAccount returns exactly 0.0, the
                            // temporary discount amount, label, label type and type become the
                            // active ones and discountApplied is set; otherwise they are dropped.
                            // Either way the temporary fields end as 0.0, an empty label and 0.
                            // For example, a temporary discount of 5.0 with
                            // calculateCashierAccount at 0.0 leaves the cashier discount at 5.0
                            // and the temporary one at 0.0.
                            if (TicketManager.getShoppingCart().calculateCashierAccount() == 0.0) {
                                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                                TicketManager.getShoppingCart().setDiscountApplied(true);
                                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                                TicketManager.getShoppingCart().setTempDiscountType(0);
                            } else {
                                // A nonzero cashier amount keeps the current active discount and
                                // only clears the temporary values.
                                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                                TicketManager.getShoppingCart().setTempDiscountType(0);
                            }

                            // Rows are copied by position, so tempOrder's list must be in the same
                            // order as the booking's details and no longer than it. Count,
                            // discount count, cashier discount amount, type, price and extra
                            // options are all replaced.
                            for (int i = 0; i < tempOrder.getBookingList().size(); i++) {
                                booking.getBookingType().getBookingDetails().get(i).setCount(tempOrder.getBookingList().get(i).getCount());
                                booking.getBookingType().getBookingDetails().get(i).setDiscountcount(tempOrder.getBookingList().get(i).getDiscountCount());
                                booking.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(tempOrder.getBookingList().get(i).getCashierDiscountAmount());
                                booking.getBookingType().getBookingDetails().get(i).setTicketType(tempOrder.getBookingList().get(i).getTicketType());
                                booking.getBookingType().getBookingDetails().get(i).setPrice(tempOrder.getBookingList().get(i).getPrice());
                                booking.getBookingType().getBookingDetails().get(i).setExtra_options(tempOrder.getBookingList().get(i).getExtraOptions());
                            }

                            // The date and slot fields are copied only after success. A rejected
                            // or failed reservation therefore leaves the booking as it was before
                            // the edit.
                            booking.setSelectedDate(tempOrder.getSelectedDate());
                            booking.setSelectedTimeSlot(tempOrder.getSelectedTimeSlot());
                            booking.setLastTimeSlotSelected(tempOrder.getLastSelectedTimeSlot());
                            booking.setStrbookingTicketTimeSlotType(tempOrder.getStrbookingTicketTimeSlotType());
                            apiResponseListener.onReserveTickets(response, booking, viewHolder, cartView);
                        } else{
                            // On an error status, the booking passed back is still unchanged.
                            apiResponseListener.onReserveError(response, null, booking, viewHolder, cartView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    apiResponseListener.onReserveError(new JSONObject(), volleyError, booking, viewHolder, cartView);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    /**
     * Splits an edit into two reservations. The first request reserves oldBooking's current counts
     * at oldBooking's date and time slot, and cancels booking's id. Only when it succeeds is the
     * second request sent. That one reserves what is left of the cart booking with distributor
     * reference refNumber after tempOrder's quantities are removed. The dialog stays open between
     * the two and is closed by the second request, or by this one on failure.
     */
    public void requestReservedThirdPartyTicketsAfterEditingWithMerging(Booking booking, Booking oldBooking, TempOrder tempOrder, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener,  View cartView, RecyclerView.ViewHolder viewHolder, boolean isAnyDataRemoved, String refNumber) {
        clearRequestCache(context);
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ticket_id", oldBooking.getTicket().getTicket_id());
            jsonObject.put("selected_date", oldBooking.getSelectedDate());
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(oldBooking.getTicket().getDetails().getThird_party_details())));
            // Cuts the slot text the same way as elsewhere: the text before the first dash,
            // trimmed.
            jsonObject.put("selected_timeslot", oldBooking.getSelectedTimeSlot().contains("-") ? oldBooking.getSelectedTimeSlot().split("-")[0].trim() : oldBooking.getSelectedTimeSlot().trim());
            jsonObject.put("timeslot_id", oldBooking.getLastTimeSlotSelected().getTimeslot_id());

            JSONArray jsonArray = new JSONArray();
            JSONArray cancelArray = new JSONArray();
            HashMap<String, Long> calculatedTicketsPerType = new HashMap<>();
            HashMap<String, Long> third_party_ticket_type_idMap = new HashMap<>();
            HashMap<String, HashMap<String, Ticket.TicketExtraOptions.ExtraOptions>> ticketExtraOptionsMap = new HashMap<>();

            // The cancelled id is booking's, while all other body fields come from oldBooking.
            cancelArray.put(booking.getBooking_id());
            jsonObject.put("cancel_booking_ids", cancelArray);

            // Sums oldBooking's positive counts per category, with their extra options. tempOrder
            // is not read while building this body.
            for (int i = 0; i < oldBooking.getBookingType().getBookingDetails().size(); i++) {
                if (oldBooking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    /**
                     * Check if there are the same type of tickets and add up the quantities
                     * ********************************************************************************************
                     */
                    if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase()))
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(),
                                oldBooking.getBookingType().getBookingDetails().get(i).getCount() + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())
                        );
                    else
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(),
                                oldBooking.getBookingType().getBookingDetails().get(i).getCount()
                        );
                    /**
                     * Add third part id in case of same category
                     * ********************************************************************************************
                     */
                    third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(), oldBooking.getBookingType().getBookingDetails().get(i).getThird_party_ticket_type_id());
                    /**
                     * Generate the extra options list and check if the the options are the same
                     * then update the count of items
                     * ********************************************************************************************
                     */
                    HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                    if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())) {
                        extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                    } else {
                        extraOptionsMap = new HashMap<>();
                    }


                    if (oldBooking.getBookingType().getBookingDetails().get(i).getExtra_options() != null && oldBooking.getBookingType().getBookingDetails().get(i).getExtra_options().size() > 0)
                        for (int optionIndex = 0; optionIndex < oldBooking.getBookingType().getBookingDetails().get(i).getExtra_options().size(); optionIndex++) {
                            Ticket.TicketExtraOptions extraOptions = oldBooking.getBookingType().getBookingDetails().get(i).getExtra_options().get(optionIndex);
                            for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                if (extraOption.getCount() > 0) {
                                    if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                        Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                        storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                    } else
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                }
                            }

                        }
                    if (extraOptionsMap.size() > 0)
                        ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(oldBooking.getBookingType().getBookingDetails().get(i).getTicketType(),oldBooking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(), extraOptionsMap);
                }
            }

            /**
             * Fill the items array
             * ********************************************************************************************
             */
            for (Map.Entry<String, Long> entry : calculatedTicketsPerType.entrySet()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("category", entry.getKey());
                itemJson.put("count", entry.getValue());
                itemJson.put("third_party_ticket_type_id",third_party_ticket_type_idMap.get(entry.getKey()));
                JSONArray extraOptionsJson = new JSONArray();
                HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsHashMap = ticketExtraOptionsMap.get(entry.getKey());
                if (extraOptionsHashMap != null && extraOptionsHashMap.size() > 0) {

                    for (Map.Entry<String, Ticket.TicketExtraOptions.ExtraOptions> optionsEntry : extraOptionsHashMap.entrySet()) {
                        JSONObject extraOptionJson = new JSONObject();
                        extraOptionJson.put("quantity", optionsEntry.getValue().getCount());
                        extraOptionJson.put("option", optionsEntry.getValue().getDescription());
                        extraOptionJson.put("third_party_id", optionsEntry.getValue().getThird_party_option_id());
                        extraOptionsJson.put(extraOptionJson);
                    }
                    itemJson.put("extra_options", extraOptionsJson);
                }

                jsonArray.put(itemJson);
            }

            jsonObject.put("items", jsonArray);
            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // The cashier discount is settled after the first request succeeds,
                            // the same way as after a single edit. The second request does not
                            // touch it again.
                            double cashierDiscount = TicketManager.getShoppingCart().calculateCashierAccount();
                            if (cashierDiscount == 0.0) {
                                TicketManager.getShoppingCart().setCashierDiscount(TicketManager.getShoppingCart().getTempCashierDiscount());
                                TicketManager.getShoppingCart().setCashierDiscountLabel(TicketManager.getShoppingCart().getTempCashierDiscountLabel());
                                TicketManager.getShoppingCart().setDiscountLabelType(TicketManager.getShoppingCart().getTempDiscountLabelType());
                                TicketManager.getShoppingCart().setDiscountType(TicketManager.getShoppingCart().getTempDiscountType());
                                TicketManager.getShoppingCart().setDiscountApplied(true);
                                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                                TicketManager.getShoppingCart().setTempDiscountType(0);
                            } else {
                                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                                TicketManager.getShoppingCart().setTempCashierDiscount(0.0);
                                TicketManager.getShoppingCart().setTempCashierDiscountLabel("");
                                TicketManager.getShoppingCart().setTempDiscountLabelType(0);
                                TicketManager.getShoppingCart().setTempDiscountType(0);
                            }

                            // The listener hears of oldBooking's reservation before the second
                            // request is even built. The dialog is not closed on this path because
                            // the second request's listener closes it.
                            apiResponseListener.onReserveTickets(response, oldBooking, viewHolder, cartView);
                            /**
                             * Then reserve the remaining quantity of the booking with the given reference
                             * ********************************************************************************************
                             */
                            requestReservedThirdPartyTicketsAfterEditingWithMergingSecondOne(booking, oldBooking, tempOrder, progressBarDialog, apiResponseListener, cartView, viewHolder, isAnyDataRemoved, refNumber);
                        } else{
                            // An error status stops the chain, so the second request is not sent.
                            // The error is reported with booking rather than oldBooking. The
                            // dialog is closed here because nothing else will close it.
                            apiResponseListener.onReserveError(response, null, booking, viewHolder, cartView);
                            if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed status also stops the chain, so the dialog is closed here as
                        // well.
                        e.printStackTrace();
                        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A transport failure ends the chain with the VolleyError, and the second
                    // request is never sent.
                    apiResponseListener.onReserveError(new JSONObject(), volleyError, booking, viewHolder, cartView);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the split edit, which can also be called on its own. It finds the cart
     * booking whose distributor reference equals refNumber exactly. For each row, it reserves that
     * booking's count minus tempOrder's count at the same index, sending only positive remainders
     * and an empty cancel list. On success it subtracts tempOrder's values from that cart booking
     * and returns the booking to the listener.
     */
    public void requestReservedThirdPartyTicketsAfterEditingWithMergingSecondOne(Booking booking, Booking oldBooking, TempOrder tempOrder, final ProgressBarDialog progressBarDialog, final ApiResponseListener apiResponseListener,  View cartView, RecyclerView.ViewHolder viewHolder, boolean isAnyDataRemoved, String refNumber) {
        clearRequestCache(context);
        try {
            Booking bookingTemp = null;
            // The first booking whose reference equals refNumber is taken. This match is
            // case-sensitive, unlike the reference check in the edit method.
            for (Booking cartBooking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                if (cartBooking.getDistributorReference().equals(refNumber)) {
                    bookingTemp = cartBooking;
                    break;
                }
            }
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();

            // If no cart booking had that reference, bookingTemp is still null and this line
            // throws. The outer catch only prints it, so no request is sent and no callback runs.
            jsonObject.put("ticket_id", bookingTemp.getTicket().getTicket_id());
            jsonObject.put("selected_date", bookingTemp.getSelectedDate());
            jsonObject.put("third_party_details", new JSONObject(gson.toJson(bookingTemp.getTicket().getDetails().getThird_party_details())));
            jsonObject.put("selected_timeslot", bookingTemp.getSelectedTimeSlot().contains("-") ? bookingTemp.getSelectedTimeSlot().split("-")[0].trim() :  bookingTemp.getSelectedTimeSlot().trim());
            jsonObject.put("timeslot_id", bookingTemp.getLastTimeSlotSelected().getTimeslot_id());

            JSONArray jsonArray = new JSONArray();
            JSONArray cancelArray = new JSONArray();
            HashMap<String, Long> calculatedTicketsPerType = new HashMap<>();
            HashMap<String, Long> third_party_ticket_type_idMap = new HashMap<>();
            HashMap<String, HashMap<String, Ticket.TicketExtraOptions.ExtraOptions>> ticketExtraOptionsMap = new HashMap<>();

            // Nothing is cancelled by this request; the cancel array stays empty.
            jsonObject.put("cancel_booking_ids", cancelArray);
            for (int i = 0; i < tempOrder.getBookingList().size(); i++) {
                // Rows are paired by index with tempOrder. For example, a cart booking of adult 5
                // against tempOrder adult 2 gives 3 adult. Adult 2 against tempOrder adult 2 gives
                // 0, and that row is left out, as is any negative remainder.
                long quantityLeft = bookingTemp.getBookingType().getBookingDetails().get(i).getCount() - tempOrder.getBookingList().get(i).getCount();
                if (quantityLeft > 0) {
                    /**
                     * Check if there are the same type of tickets and add up the quantities
                     * ********************************************************************************************
                     */
                    if (calculatedTicketsPerType.containsKey(Ticket.getTicketTypeTextForServer(bookingTemp.getBookingType().getBookingDetails().get(i).getTicketType(),bookingTemp.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase()))
                    calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(bookingTemp.getBookingType().getBookingDetails().get(i).getTicketType(),bookingTemp.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(),
                            quantityLeft + calculatedTicketsPerType.get(Ticket.getTicketTypeTextForServer(bookingTemp.getBookingType().getBookingDetails().get(i).getTicketType(),bookingTemp.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase())
                    );
                    else
                        calculatedTicketsPerType.put(Ticket.getTicketTypeTextForServer(bookingTemp.getBookingType().getBookingDetails().get(i).getTicketType(),bookingTemp.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(),
                                quantityLeft
                        );
                    /**
                     * Add third part id in case of same category
                     * ********************************************************************************************
                     */
                    third_party_ticket_type_idMap.put(Ticket.getTicketTypeTextForServer(bookingTemp.getBookingType().getBookingDetails().get(i).getTicketType(),bookingTemp.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase(), bookingTemp.getBookingType().getBookingDetails().get(i).getThird_party_ticket_type_id());
                    /**
                     * Generate the extra options list and check if the the options are the same
                     * then update the count of items
                     * ********************************************************************************************
                     */

                    HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsMap;

                    // Categories, counts and type ids come from the cart booking's row. Extra
                    // options, though, come from the tempOrder row at the same index and are keyed
                    // by that row's category text.
                    if (ticketExtraOptionsMap.containsKey(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase())) {
                        extraOptionsMap = ticketExtraOptionsMap.get(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase());
                    } else {
                        extraOptionsMap = new HashMap<>();
                    }


                    if (tempOrder.getBookingList().get(i).getExtraOptions() != null && tempOrder.getBookingList().get(i).getExtraOptions().size() > 0)
                        for (int optionIndex = 0; optionIndex < tempOrder.getBookingList().get(i).getExtraOptions().size(); optionIndex++) {
                            Ticket.TicketExtraOptions extraOptions = tempOrder.getBookingList().get(i).getExtraOptions().get(optionIndex);
                            for (int opt = 0; opt < extraOptions.getOptions().size(); opt++) {
                                Ticket.TicketExtraOptions.ExtraOptions extraOption = extraOptions.getOptions().get(opt);

                                if (extraOption.getCount() > 0) {
                                    if (extraOptionsMap.containsKey(extraOption.getThird_party_option_id())) {
                                        Ticket.TicketExtraOptions.ExtraOptions storedOption = extraOptionsMap.get(extraOption.getThird_party_option_id());
                                        storedOption.setCount(extraOption.getCount() + storedOption.getCount());
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), storedOption);
                                    } else
                                        extraOptionsMap.put(extraOption.getThird_party_option_id(), extraOption);
                                }
                            }

                        }
                    if (extraOptionsMap.size() > 0)
                        ticketExtraOptionsMap.put(Ticket.getTicketTypeTextForServer(tempOrder.getBookingList().get(i).getTicketType(),tempOrder.getBookingList().get(i).getTicketTypeText()).toLowerCase(), extraOptionsMap);
                }
            }

            /**
             * Fill the items array
             * ********************************************************************************************
             */
            for (Map.Entry<String, Long> entry : calculatedTicketsPerType.entrySet()) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("category", entry.getKey());
                itemJson.put("count", entry.getValue());
                itemJson.put("third_party_ticket_type_id",third_party_ticket_type_idMap.get(entry.getKey()));
                JSONArray extraOptionsJson = new JSONArray();
                HashMap<String, Ticket.TicketExtraOptions.ExtraOptions> extraOptionsHashMap = ticketExtraOptionsMap.get(entry.getKey());
                if (extraOptionsHashMap != null && extraOptionsHashMap.size() > 0) {

                    for (Map.Entry<String, Ticket.TicketExtraOptions.ExtraOptions> optionsEntry : extraOptionsHashMap.entrySet()) {
                        JSONObject extraOptionJson = new JSONObject();
                        extraOptionJson.put("quantity", optionsEntry.getValue().getCount());
                        extraOptionJson.put("option", optionsEntry.getValue().getDescription());
                        extraOptionJson.put("third_party_id", optionsEntry.getValue().getThird_party_option_id());
                        extraOptionsJson.put(extraOptionJson);
                    }
                    itemJson.put("extra_options", extraOptionsJson);
                }
                jsonArray.put(itemJson);
            }

            jsonObject.put("items", jsonArray);
            HashMap<String, String> _header = new HashMap<>();
            // bookingTemp is reassigned in the loop above, so it is not effectively final and
            // cannot be captured by the anonymous listener. This copy can be.
            Booking finalBookingTemp = bookingTemp;
            callAPI(context, Endpoints.getThirdPartyTicketReservation(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") &&
                                response.getInt("status") == 1) {
                            // Applied only on status 1. At each index, count, discount count and
                            // cashier discount amount are reduced by tempOrder's values, while
                            // type, price and extra options are replaced by tempOrder's. For
                            // example, count 5 and discount count 2, with tempOrder count 2 and
                            // discount count 1, end as 3 and 1. tempOrder must not have more rows
                            // than the cart booking.
                            for (int i = 0; i < tempOrder.getBookingList().size(); i++) {
                                finalBookingTemp.getBookingType().getBookingDetails().get(i).setCount(finalBookingTemp.getBookingType().getBookingDetails().get(i).getCount() - tempOrder.getBookingList().get(i).getCount());
                                finalBookingTemp.getBookingType().getBookingDetails().get(i).setDiscountcount(finalBookingTemp.getBookingType().getBookingDetails().get(i).getDiscountcount() - tempOrder.getBookingList().get(i).getDiscountCount());
                                finalBookingTemp.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(finalBookingTemp.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount()- tempOrder.getBookingList().get(i).getCashierDiscountAmount());
                                finalBookingTemp.getBookingType().getBookingDetails().get(i).setTicketType(tempOrder.getBookingList().get(i).getTicketType());
                                finalBookingTemp.getBookingType().getBookingDetails().get(i).setPrice(tempOrder.getBookingList().get(i).getPrice());
                                finalBookingTemp.getBookingType().getBookingDetails().get(i).setExtra_options(tempOrder.getBookingList().get(i).getExtraOptions());
                            }
                            // The listener receives the updated cart booking, not booking or
                            // oldBooking.
                            apiResponseListener.onReserveTickets(response, finalBookingTemp, viewHolder, cartView);
                        } else{
                            // Error replies report booking, the same argument the first step
                            // passes on its own errors.
                            apiResponseListener.onReserveError(response, null, booking, viewHolder, cartView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    apiResponseListener.onReserveError(new JSONObject(), volleyError, booking, viewHolder, cartView);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }

                }
            }, _header);
        } catch (Throwable e) {
            // The missing-reference case above ends here too: it is printed only, and no callback
            // runs.
            e.printStackTrace();
        }
    }



    /**
     * Confirms every third-party reservation in the cart in one request. When the server returns
     * confirmed bookings, it stores their pass numbers and references on the cart bookings and
     * starts the order. A reply with no bookings, an error status or a network failure clears
     * OrderHandler's checkout flag and shows a short message on cartView. Bookings without the
     * third-party flag are neither sent nor changed.
     */
    public void requestConfirmingThirdAprtyTickets(final Activity activity, View cartView, final ProgressBarDialog progressBarDialog) {
        clearRequestCache(context);
        try {
            JSONArray bookingJson = new JSONArray();
            Gson gson = new Gson();

            // The cart is walked once, and each third-party booking becomes one entry of the
            // bookings array.
            for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ticket_id", booking.getTicket().getTicket_id());
                    jsonObject.put("selected_date", booking.getSelectedDate());
                    jsonObject.put("third_party_details", new JSONObject(gson.toJson(booking.getTicket().getDetails().getThird_party_details())));
                    // Only the start of the time slot is sent, cut at the first dash as in the
                    // reservation methods.
                    jsonObject.put("selected_timeslot", booking.getSelectedTimeSlot().contains("-") ? booking.getSelectedTimeSlot().split("-")[0].trim() : booking.getSelectedTimeSlot().trim());
                    jsonObject.put("booking_id", booking.getBooking_id());
                    // Prices are sent only for bookings that kept reserve prices. Each price's
                    // fields are copied without conversion under the capitalised names the body
                    // uses.
                    if (booking.getThirdPartyReservePrices() != null){
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < booking.getThirdPartyReservePrices().size(); i++) {
                            JSONObject priceTemp = new JSONObject();
                            priceTemp.put("ArticleCode", booking.getThirdPartyReservePrices().get(i).getArticleCode());
                            priceTemp.put("CategoryCode", booking.getThirdPartyReservePrices().get(i).getCategoryCode());
                            priceTemp.put("DiscountCode", booking.getThirdPartyReservePrices().get(i).getDiscountCode());
                            priceTemp.put("PriceLevel", booking.getThirdPartyReservePrices().get(i).getPriceLevel());
                            priceTemp.put("QuantityLimit", booking.getThirdPartyReservePrices().get(i).getQuantityLimit());
                            priceTemp.put("UnitPrice", booking.getThirdPartyReservePrices().get(i).getUnitPrice());
                            // Taxes is always written as an object holding a Tax object. When the
                            // price has no tax data, Tax is an empty object rather than missing.
                            JSONObject taxes = new JSONObject();
                            JSONObject tax = new JSONObject();
                            if (booking.getThirdPartyReservePrices().get(i).getTaxes() != null && booking.getThirdPartyReservePrices().get(i).getTaxes().getTax() != null) {
                                tax.put("BasedOnAmount", booking.getThirdPartyReservePrices().get(i).getTaxes().getTax().getBasedOnAmount());
                                tax.put("TaxAmount", booking.getThirdPartyReservePrices().get(i).getTaxes().getTax().getTaxAmount());
                                tax.put("TaxCode", booking.getThirdPartyReservePrices().get(i).getTaxes().getTax().getTaxCode());
                                tax.put("TaxRate", booking.getThirdPartyReservePrices().get(i).getTaxes().getTax().getTaxRate());
                            }
                            taxes.put("Tax", tax);
                            priceTemp.put("Taxes", taxes);
                            jsonArray.put(priceTemp);
                        }
                        jsonObject.put("prices", jsonArray);
                    }

                    // order_id is left out when the booking has no reserve order id.
                    if (booking.getThirdPartyReserveOrderId() != null) {
                        jsonObject.put("order_id", booking.getThirdPartyReserveOrderId());
                    }


                    // Unlike in the reservation bodies, rows are not summed per category here.
                    // Each row with a positive count becomes its own item, without extra options.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                        if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                            JSONObject itemJson = new JSONObject();
                            itemJson.put("category", Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(),booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                            itemJson.put("count", booking.getBookingType().getBookingDetails().get(i).getCount());
                            itemJson.put("third_party_ticket_type_id", booking.getBookingType().getBookingDetails().get(i).getThird_party_ticket_type_id());
                            jsonArray.put(itemJson);
                        }
                    }

                    jsonObject.put("items", jsonArray);
                    bookingJson.put(jsonObject);
                }
            }

            // If the cart holds no third-party booking, bookings is an empty array and the request
            // is still sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bookings", bookingJson);

            HashMap<String, String> _header = new HashMap<>();
            callAPI(context, Endpoints.getThirdPartyTicketConfirm(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Success needs status 1 and a non-empty bookings array. Status 1 with no
                        // bookings is handled as a failure below.
                        if (response.has("status") && response.getInt("status") == 1) {
                            // getJSONArray throws when bookings is missing. That goes to the
                            // JSONException catch, which only clears the checkout flag.
                            JSONArray jsonArray = response.getJSONArray("bookings");
                            if (jsonArray != null && jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // booking_id and passes must be present, because getString and
                                    // getJSONObject throw otherwise. reference_id and combi_pass
                                    // fall back to an empty string.
                                    String bookingId = object.getString("booking_id");
                                    String reference_id = object.has("reference_id") ? object.getString("reference_id") : "";
                                    JSONObject passes = object.getJSONObject("passes");
                                    String combiPass = object.has("combi_pass") ? object.getString("combi_pass") : "";
                                    // The confirmed id is matched to a cart booking ignoring case.
                                    // Only the first match is updated, and ids with no match are
                                    // ignored.
                                    for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                                        if (booking.getBooking_id().equalsIgnoreCase(bookingId)) {
                                            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                                /**
                                                 * Add the passes
                                                 * ********************************************************************************************
                                                 */
                                                for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
                                                    // passes is keyed by the same lowercase category
                                                    // text the request used. A matching array is turned
                                                    // into a LinkedList of strings through Gson and
                                                    // stored on that row. For example, a passes object
                                                    // mapping adult to two pass strings gives the adult
                                                    // row a list of those two strings. A row whose
                                                    // category has no key keeps its old list.
                                                    if (passes.has(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(j).getTicketType(),booking.getBookingType().getBookingDetails().get(j).getTicket_type_label()).toLowerCase())) {
                                                        JSONArray passType = passes.getJSONArray(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(j).getTicketType(),booking.getBookingType().getBookingDetails().get(j).getTicket_type_label()).toLowerCase());
                                                        // An anonymous TypeToken subclass keeps the generic
                                                        // LinkedList of String type, so Gson can build a
                                                        // typed list.
                                                        Type type = new TypeToken<LinkedList<String>>() {
                                                        }.getType();
                                                        LinkedList<String> list = new Gson().fromJson(passType.toString(),type);
                                                        booking.getBookingType().getBookingDetails().get(j).setPassNumberList(list);
                                                    }
                                                    // Every row gets the combi pass as its pass number,
                                                    // even rows with no entry in passes. It is an empty
                                                    // string when the reply had none.
                                                    booking.getBookingType().getBookingDetails().get(j).setPass_number(combiPass);

                                                }
                                            }
                                            // The reference id and combi pass are stored on the
                                            // matched booking even when it lacks the third-party
                                            // flag.
                                            booking.setReference_id(reference_id);
                                            booking.setCombiPass(combiPass);
                                            break;
                                        }
                                    }
                                }
                            /*
                             * Start the order with the confirmed bookings
                             * ********************************************************************************************
                             */
                                JsonRequest jsonRequest = new JsonRequest(activity);
                                // Payment methods 0 and 1 keep the current order id. Any other
                                // method gets a fresh id from generateRandomOrderId before the
                                // order starts.
                                if (OrderHandler.getPaymentMethod() != 1 &&
                                        OrderHandler.getPaymentMethod() != 0) {
                                    OrderHandler.getCurrentOrder()
                                            .setOrderId(OrderHandler.generateRandomOrderId());
                                }
                                // The connectivity check picks the route. When connected and
                                // called from SellTicketActivity, the order goes through its
                                // OfflineOrderRequest, and the checkout callback is not notified
                                // here. When connected from any other activity, or when not
                                // connected, the cart totals are computed, the order is converted
                                // into a JSON request and the order activity is started; then the
                                // callback is notified.
                                if (NetworkUtil.getConnectivityStatusString(activity)) {
                                    TicketManager.getShoppingCart().getTotalQuantityPerTicket(NetworkUtil.getConnectivityStatusString(activity));

                                    if (activity instanceof SellTicketActivity) {
                                        ((SellTicketActivity) activity).OfflineOrderRequest(jsonRequest, false, activity);
                                    } else {
                                        jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                                        SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(),
                                                NetworkUtil.getConnectivityStatusString(activity), activity);
                                        if (updateCheckOutCalled != null) {
                                            updateCheckOutCalled.isNotCalled();
                                        }
                                    }
                                } else {
                                    TicketManager.getShoppingCart().getTotalQuantityPerTicket(NetworkUtil.getConnectivityStatusString(activity));
                                    jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId(), false);
                                    SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), NetworkUtil.getConnectivityStatusString(activity), activity);
                                    if (updateCheckOutCalled != null) {
                                        updateCheckOutCalled.isNotCalled();
                                    }
                                }
                            } else {
                            /*
                             * Release the checkout
                             * ********************************************************************************************
                             */
                                if (updateCheckOutCalled != null) {
                                    // Status 1 without bookings notifies the callback and clears
                                    // the checkout flag. It then shows errorMessage, or else
                                    // message, or else the generic server error text.
                                    updateCheckOutCalled.isNotCalled();
                                }
                                OrderHandler.setCheckoutCalled(false);
                                if (response.has("errorMessage")) {
                                    Snackbar.make(cartView, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                                } else if (response.has("message")) {
                                    Snackbar.make(cartView, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(cartView, VenueApp.getAppContext().getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                        /*
                         * Release the checkout
                         * ********************************************************************************************
                         */
                            OrderHandler.setCheckoutCalled(false);
                            // A status other than 1 releases the checkout the same way, with the
                            // same choice of message.
                            if (updateCheckOutCalled != null) {
                                updateCheckOutCalled.isNotCalled();
                            }
                            if (response.has("errorMessage")) {
                                Snackbar.make(cartView, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            } else if (response.has("message")) {
                                Snackbar.make(cartView, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(cartView, VenueApp.getAppContext().getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply clears the checkout flag, but it neither notifies the
                        // callback nor shows a message.
                        OrderHandler.setCheckoutCalled(false);
                        e.printStackTrace();
                    }
                    // The dialog is closed after every handled reply; on success, that is after
                    // the order activity has been started.
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or HTTP failure, the callback is notified, the flag is cleared,
                    // the dialog is closed and the generic server error is shown.
                    if (updateCheckOutCalled != null) {
                        updateCheckOutCalled.isNotCalled();
                    }
                    OrderHandler.setCheckoutCalled(false);
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    Snackbar.make(cartView, VenueApp.getAppContext().getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();

                }
            }, _header);
        } catch (Throwable e) {
            // A failure while building the body is only printed. No request is sent, and the
            // checkout flag and callback are left as they were.
            e.printStackTrace();
        }
    }
}
