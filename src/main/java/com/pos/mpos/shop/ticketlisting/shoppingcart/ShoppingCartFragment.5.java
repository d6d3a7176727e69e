package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.app.Fragment;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.ApplyDiscountCallBack;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.TempOrder;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment implements View.OnClickListener, EditCartCloseListener, ApiResponseListener,
        MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, ApplyDiscountCallBack, TicketManager.TicketManagerListener {

    public RecyclerView shoppingCartItems;
    private CoordinatorLayout coordinatorLayout;
    public boolean mIsMultiPane;
    private ReservedTicketAsync reservedTicketAsync;
    private CancelTicketResrvationAsync cancelTicketResrvationAsync;
    private NestedScrollView cartItemNSV;
    public RecyclerView.Adapter adapter;
    private TabLayout tabLayout;
    Context fragmentContext;



    /**
     * Builds the release request for a whole booking: per ticket type with a positive count, an
     * entry keyed by tps id, plus the booking's combi barcodes.
     */
    public JSONObject GetPassNumbersOfBarCode(Booking booking) {
        JSONObject barcodeObject = new JSONObject();
        JSONArray passNumbers = new JSONArray();
        JSONObject items = new JSONObject();
        try {
            barcodeObject.put("product_id", "" + booking.getTicket().getTicket_id());
            String deviceSecureId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            barcodeObject.put("machine_id", deviceSecureId);

            barcodeObject.put("museum_id", "" + booking.getTicket().getDetails().getMuseum_id());

            for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
                if (booking.getBookingType().getBookingDetails().get(i).getCount() > 0) {
                    JSONObject itemDetail = new JSONObject();
                    itemDetail.put("category", Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                    itemDetail.put("count", booking.getBookingType().getBookingDetails().get(i).getCount());
                    items.put(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()), itemDetail);
                }
            }
            barcodeObject.put("release_combi_passes", new GsonBuilder().create().toJsonTree(booking.getCombi_barcodes()).getAsJsonArray());
            barcodeObject.put("items", items);
            // The pass list is always empty here; passes are released by items and combi barcodes
            // only.
            barcodeObject.put("release_passes", passNumbers);
            barcodeObject.put("release_blocked_passes", false);
            barcodeObject.put("barcode_type", booking.getTicket().getDetails().getPass_type());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return barcodeObject;
    }

    /**
     * Builds the release request for an edited booking; in merge mode data comes from the cart
     * booking with the given distributor reference and the reference order, otherwise from
     * tempOrder against booking.
     */
    public JSONObject GetPassNumbersOfBarCode(TempOrder tempOrder, Booking booking, boolean isMerge, String distributorReference, TempOrder referenceTempOrder) {
        JSONObject barcodeObject = new JSONObject();
        JSONArray passNumbers = new JSONArray();
        JSONObject items = new JSONObject();
        ArrayList<String> combiTicketbarcode = new ArrayList<>();
        try {
            barcodeObject.put("museum_id", "" + booking.getTicket().getDetails().getMuseum_id());
            barcodeObject.put("product_id", "" + booking.getTicket().getTicket_id());

            String deviceSecureId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            barcodeObject.put("machine_id", deviceSecureId);

            if (isMerge) {
                for (Booking booking1 : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                    if (booking1.getDistributorReference().equals(distributorReference)) {
                        // Rows are matched by index, so the reference order's booking list must be
                        // in the same order as the cart booking's details and no longer than them.
                        for (int i = 0; i < referenceTempOrder.getBookingList().size(); i++) {
                            // Merge mode subtracts the counts, discount counts and cashier
                            // discount amount of the reference order from the matching cart
                            // booking in place, so the cart itself changes before any request is
                            // sent.
                            booking1.getBookingType().getBookingDetails().get(i).setCount(booking1.getBookingType().getBookingDetails().get(i).getCount() - referenceTempOrder.getBookingList().get(i).getCount());
                            booking1.getBookingType().getBookingDetails().get(i).setDiscountcount(booking1.getBookingType().getBookingDetails().get(i).getDiscountcount() - referenceTempOrder.getBookingList().get(i).getDiscountCount());
                            booking1.getBookingType().getBookingDetails().get(i).setCashierDiscountPerTypeAmount(booking1.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount() - referenceTempOrder.getBookingList().get(i).getCashierDiscountAmount());
                            booking1.getBookingType().getBookingDetails().get(i).setTicketType(referenceTempOrder.getBookingList().get(i).getTicketType());
                            booking1.getBookingType().getBookingDetails().get(i).setPrice(referenceTempOrder.getBookingList().get(i).getPrice());
                            // The count has already been reduced above, so this test and the count
                            // below subtract the reference count a second time: a count of 5 with
                            // 2 in the reference becomes 3, and 3 - 2 = 1 is sent.
                            if (booking1.getBookingType().getBookingDetails().get(i).getCount() - referenceTempOrder.getBookingList().get(i).getCount() > 0) {
                                JSONObject itemDetail = new JSONObject();
                                itemDetail.put("category", Ticket.getTicketTypeTextForServer(booking1.getBookingType().getBookingDetails().get(i).getTicketType(), booking1.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                                itemDetail.put("count", booking1.getBookingType().getBookingDetails().get(i).getCount() - referenceTempOrder.getBookingList().get(i).getCount());
                                items.put(String.valueOf(booking1.getBookingType().getBookingDetails().get(i).getTps_id()), itemDetail);
                            }
                            // All pass numbers of both the cart booking and the reference order
                            // are released, whatever the remaining counts are.
                            for (int j = 0; j < booking1.getBookingType().getBookingDetails().get(i).getPassNumberList().size(); j++) {
                                passNumbers.put(booking1.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j));
                            }
                            for (int j = 0; j < referenceTempOrder.getBookingList().get(i).getPassNumberList().size(); j++) {
                                passNumbers.put(referenceTempOrder.getBookingList().get(i).getPassNumberList().get(j));
                            }
                        }
                        combiTicketbarcode.addAll(booking1.getCombi_barcodes());
                        combiTicketbarcode.addAll(referenceTempOrder.getCombiBarCodes());
                        // Only the first cart booking with the given distributor reference is
                        // merged.
                        break;
                    }
                }
            } else {
                // Order rows map to booking details by index, so the temp order must not have more
                // rows than the booking has details.
                for (int i = 0; i < tempOrder.getBookingList().size(); i++) {

                    if (tempOrder.getBookingList().get(i).getCount() > 0) {
                        JSONObject itemDetail = new JSONObject();
                        itemDetail.put("category", Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(i).getTicketType(), booking.getBookingType().getBookingDetails().get(i).getTicket_type_label()).toLowerCase());
                        itemDetail.put("count", tempOrder.getBookingList().get(i).getCount());
                        items.put(String.valueOf(booking.getBookingType().getBookingDetails().get(i).getTps_id()), itemDetail);
                    }
                    // Pass numbers of every detail row are released, including rows whose count in
                    // the order is zero.
                    for (int j = 0; j < booking.getBookingType().getBookingDetails().get(i).getPassNumberList().size(); j++) {
                        passNumbers.put(booking.getBookingType().getBookingDetails().get(i).getPassNumberList().get(j));
                    }
                }
                combiTicketbarcode.addAll(tempOrder.getCombiBarCodes());
            }
            barcodeObject.put("release_combi_passes", new GsonBuilder().create().toJsonTree(combiTicketbarcode).getAsJsonArray());
            barcodeObject.put("items", items);
            barcodeObject.put("release_passes", passNumbers);
            barcodeObject.put("barcode_type", booking.getTicket().getDetails().getPass_type());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return barcodeObject;
    }


    /**
     * Applies a change in ticket and pax counts of a booking to the locally cached slot capacity
     * of its ticket and of its combi parts; third-party tickets are left alone.
     */
    private void updateBooking(Booking booking, long addedTicketCount, long deletedTicketCount, long addedPaxCount, long deletedPaxCount) {
        if (booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getThird_party_ticket() != 1) {
            Ticket tempTicket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            updateSlotsInTickets(booking, tempTicket, addedTicketCount, deletedTicketCount, addedPaxCount, deletedPaxCount, booking.getSelectedDate(), booking.getSelectedTimeSlot(), booking.getBookingType().getFrom_date_time(), booking.getBookingType().getTo_date_time());
            // Combi parts are updated only when the main ticket is a combi product with cluster
            // tickets and the booking carries per-part selections.
            if (tempTicket != null && tempTicket.getDetails() != null && tempTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && tempTicket.getDetails().getCluster_tickets() != null && tempTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                    Ticket combiTargetTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                    // The ticket looked up here is not null-checked; every combi ticket ID on the
                    // booking must be present in the ticket map.
                    if (combiTargetTicket.getDetails().getIs_reservation() == 1 && combiTargetTicket.getDetails().getThird_party_ticket() != 1) {
                        if (combiTicketsModel.getSelectedCalendar() != null && combiTicketsModel.getSelectedSlot() != null) {
                            // When a combi part shares capacity with the main ticket on the same
                            // date and slot, its ticket count was already applied to the shared
                            // pool above, so only pax counts are passed here to avoid counting
                            // tickets twice.
                            if (tempTicket.getDetails().getShared_capacity_id() == combiTargetTicket.getDetails().getShared_capacity_id() && (booking.getSelectedTimeSlot().equalsIgnoreCase(combiTicketsModel.getSelectedSlot().toString())) && (booking.getSelectedDate().equalsIgnoreCase(LocaleUtil.getSpecificLocalDateFormat_yyyy_MM_dd(combiTicketsModel.getSelectedCalendar())))) {
                                updateSlotsInTickets(booking, combiTargetTicket, 0, 0, addedPaxCount, deletedPaxCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()), combiTicketsModel.getSelectedSlot().toString(), combiTicketsModel.getSelectedSlot().getFrom_time(), combiTicketsModel.getSelectedSlot().getTo_time());
                            } else {
                                updateSlotsInTickets(booking, combiTargetTicket, addedTicketCount, deletedTicketCount, addedPaxCount, deletedPaxCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()), combiTicketsModel.getSelectedSlot().toString(), combiTicketsModel.getSelectedSlot().getFrom_time(), combiTicketsModel.getSelectedSlot().getTo_time());
                            }
                        }
                    }
                }
            }
        } else if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {

            Ticket tempTicket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            if (tempTicket != null && tempTicket.getDetails() != null && tempTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && tempTicket.getDetails().getCluster_tickets() != null && tempTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                    Ticket combiTargetTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                    if (combiTargetTicket.getDetails().getIs_reservation() == 1 && combiTargetTicket.getDetails().getThird_party_ticket() != 1) {
                        if (combiTicketsModel.getSelectedCalendar() != null && combiTicketsModel.getSelectedSlot() != null) {
                            updateSlotsInTickets(booking, combiTargetTicket, addedTicketCount, deletedTicketCount, addedPaxCount, deletedPaxCount, LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()), combiTicketsModel.getSelectedSlot().toString(), combiTicketsModel.getSelectedSlot().getFrom_time(), combiTicketsModel.getSelectedSlot().getTo_time());
                        }
                    }
                }
            }
        }
    }

    // Adjusts the offline bookings of the matching time slot and stores the ticket back in the ticket map
    private void updateSlotsInTickets(Booking booking, Ticket tempTicket, long addedTicketCount, long deletedTicketCount, long addedPaxCount, long deletedPaxCount, String selectedDate, String toString, String from_time, String to_time) {
        if (tempTicket != null && tempTicket.getTime_slots_all_days() != null && tempTicket.getTime_slots_all_days().size() > 0) {
            for (SlotsPerDate slotsPerDate : tempTicket.getTime_slots_all_days()) {
                if (slotsPerDate.getDate().equalsIgnoreCase(selectedDate)) {
                    for (TimeSlot timeslot : slotsPerDate.getTimeslots()) {
                        // With a ranged slot (label contains "-"), both from and to times must
                        // match; only the first matching slot is changed, then the date loop stops
                        // too.
                        if (toString.contains("-") && from_time.equalsIgnoreCase(timeslot.getFrom_time()) && to_time.equalsIgnoreCase(timeslot.getTo_time())) {
                            if (VenueApp.IS_WITH_SEASONAL_DATES && tempTicket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                // With seasonal dates, pax capacity and a reservation flag equal
                                // to TAG_SUCCESS, capacity counts persons: 2 tickets of 3 pax
                                // added and 1 ticket of 3 pax deleted adds 2*3 - 1*3 = 3.
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + (addedTicketCount * addedPaxCount) - (deletedTicketCount * deletedPaxCount));
                            } else {
                                // Otherwise capacity counts tickets, so the pax counts are
                                // ignored: 2 added and 1 deleted adds 1.
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + addedTicketCount - deletedTicketCount);
                            }
                            break;
                        } else if (!toString.contains("-") && to_time.equalsIgnoreCase(timeslot.getTo_time())) {
                            if (VenueApp.IS_WITH_SEASONAL_DATES && tempTicket.getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS && VenueApp.IS_PAX_CAPACITY_ENABLE) {
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + (addedTicketCount * addedPaxCount) - (deletedTicketCount * deletedPaxCount));
                            } else {
                                timeslot.setOffline_bookings(timeslot.getOffline_bookings() + addedTicketCount - deletedTicketCount);
                            }
                            break;
                        }
                    }

                    // Dates are assumed unique in the list; after the first matching date no other
                    // date is looked at, whether or not a slot matched.
                    break;
                }
            }
        }
        // The ticket is written back even when no date or slot matched, so the map entry always
        // holds this instance afterwards.
        if (tempTicket != null) {
            TicketManager.getTicketMap().put(tempTicket.getTicket_id(), tempTicket);
        }
    }

    @Override
    public void onReserveTickets(JSONObject reservationJsonObject, Booking booking, RecyclerView.ViewHolder holder, View view) {
        reservedTicketAsync = new ReservedTicketAsync(reservationJsonObject, booking, holder, view);
        reservedTicketAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
    }

    @Override
    public void onReserveError(JSONObject reservationJsonObject, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View view) {
        // The reservation response's errorMessage is preferred over message; without either a
        // generic server error is shown.
        if (reservationJsonObject.has("errorMessage")) {
            try {
                Snackbar snackBar = Snackbar.make(coordinatorLayout, reservationJsonObject.getString("errorMessage"), Snackbar.LENGTH_SHORT);
                snackbarAnimationSpecificDeviceIssue(snackBar);
                snackBar.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (reservationJsonObject.has("message")) {
            try {
                Snackbar snackBar = Snackbar.make(coordinatorLayout, reservationJsonObject.getString("message"), Snackbar.LENGTH_SHORT);
                snackbarAnimationSpecificDeviceIssue(snackBar);
                snackBar.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar snackBar = Snackbar.make(coordinatorLayout, getString(R.string.server_error), Snackbar.LENGTH_SHORT);
            snackbarAnimationSpecificDeviceIssue(snackBar);
            snackBar.show();
        }

    }

    @Override
    public void onCancelTicketReservation(JSONObject jsonObject, Booking booking, RecyclerView.ViewHolder holder, View view) {
        cancelTicketResrvationAsync = new CancelTicketResrvationAsync(jsonObject, booking, holder, view);
        cancelTicketResrvationAsync.executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
    }

    @Override
    public void onCancelTicketError(JSONObject jsonObject, VolleyError error, Booking booking, RecyclerView.ViewHolder holder, View view) {
        // When cancellation fails, the booking is put back in the cart under its distributor
        // reference and the list is rebuilt so the UI shows it again.
        TicketManager.getShoppingCart().getShoppingCartList().put(booking.getDistributorReference(), booking);
        adapter = new ShoppingCartItemAdapter(getActivity(), TicketManager.getShoppingCart().getShoppingCartList(), this);
        shoppingCartItems.setAdapter(adapter);
        refreshTotalPrice();
        checkEmptyCart();
        // The tabs are shown again only in single-pane layout and when the cart is not empty.
        if (!mIsMultiPane && !TicketManager.getShoppingCart().getShoppingCartList().isEmpty()) {
            showTabLayout();
        }
    }

    private void apiCallForLiveSlotsAfterEditing(Booking previousBookingObject, TempOrder newTempOrder) {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(fragmentContext);
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).
                requestReservedThirdPartyTicketsAfterEditing(previousBookingObject, newTempOrder, progressBarDialog, this, null, null);
    }

    private void apiCallForLiveSlotsAfterEditingWithMerging(Booking previousBookingObject, Booking newBooking, TempOrder newTempOrder, boolean IsDuplicate, String duplicateBookingReference) {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog(fragmentContext);
        progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        // The previous booking is passed in both booking positions; newBooking is not used.
        new ApiHandler(getActivity()).provideThirdPartyTicketsApiInstance(false).
                requestReservedThirdPartyTicketsAfterEditingWithMerging(previousBookingObject, previousBookingObject, newTempOrder, progressBarDialog, this, null, null, IsDuplicate, duplicateBookingReference);
    }

    private void clearTabs() {
        if (tabLayout != null)
            tabLayout.removeAllTabs();
    }

    public void hideTabLayout() {
        if (tabLayout != null)
            tabLayout.setVisibility(View.GONE);
        cartItemNSV.invalidate();
    }

    public void showTabLayout() {
        if (tabLayout != null)
            tabLayout.setVisibility(View.VISIBLE);
        cartItemNSV.invalidate();
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details newDetails) {
        Ticket.updateAllowCityCartInShoppingCart(newDetails);
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details updatedDetails) {
        Ticket.updateAllowCityCartInShoppingCart(updatedDetails);

    }

    @Override
    public void onTranslatedTicketDetails(String languageKey, long ticketId, long categoryId, Ticket ticket) {
        // Only a translation into the default language changes what the cart shows, so other
        // languages do not trigger a refresh.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageKey) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one allow-city-card flag per cart booking, in the cart map's iteration order.
     */
    private static ArrayList<Boolean> cityCardTickets() {
        ArrayList<Boolean> cityCardTicketList = new ArrayList<>();
        if (TicketManager.getShoppingCart().getShoppingCartList().values().size() > 0) {
            for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
                cityCardTicketList.add(booking.getTicket().getDetails().isAllow_city_card());
            }
        }
        return cityCardTicketList;
    }

    /**
     * Returns 1 when only city card tickets are present, 2 when only others are, 3 when both are
     * mixed.
     */
    public static int checkOnOrOffOrValidTicketForCityCards() {
        ArrayList<Boolean> cityCardTicketList = cityCardTickets();
        if (cityCardTicketList != null && cityCardTicketList.size() > 0) {
            boolean firstTicketFlag = cityCardTicketList.get(0);
            // Any flag differing from the first means the cart is mixed.
            if (cityCardTicketList.contains(!firstTicketFlag))
                return 3; // both city and non city ticket present
            else if (firstTicketFlag)
                return 1; // only city card ticket present
            else
                return 2; // only non-city card ticket present
        } else {
            return 1; // empty cart is treated like city card tickets only
        }
    }


}
