/*
 * Loads per-date time slot availability from the Firebase path ticket/availabilities/<id> and
 * hands it to a TimeSlotListener as a list of SlotsPerDate. Each read method attaches a lasting
 * value listener and records it in the static refList, so a later read of the same path replaces
 * the old listener and clearListeners can detach all of them. On each data event, every child of
 * the snapshot becomes one SlotsPerDate keyed by its date. When the device is offline, offline
 * booking counts from the saved OfflineBookingManager are added to the matching slots. The
 * shared-capacity read chains two listeners: shared data starts a read of own-capacity data, and
 * the two are merged slot by slot, keeping the tighter remaining capacity.
 */
package com.pos.mpos.bookingoverview;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.EnableDisableDateModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchTicketDetails {
    /**
     * Shared by all instances. Each read builds a fresh DatabaseReference, so lookups depend on
     * DatabaseReference equality. The value is the listener returned by addValueEventListener. An
     * entry stays after onCancelled detaches its listener, and only clearListeners empties the
     * map.
     */
    public static HashMap<DatabaseReference, ValueEventListener> refList = new HashMap<>();

    /**
     * Detaches every recorded listener and then empties the map. Listeners are recorded when
     * attached, so even one that has not fired yet is detached.
     */
    public static void clearListeners() {
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : refList.entrySet()) {
            DatabaseReference ref = entry.getKey();
            ValueEventListener listener = entry.getValue();
            ref.removeEventListener(listener);

        }
        // Cleared after the loop rather than inside it, because removing HashMap entries while
        // iterating entrySet would throw.
        refList.clear();
    }

    // update offline booking of each time slot
    private SlotsPerDate updateBooking(SlotsPerDate slotsPerDate, long mTicketId) {
        // The cart pass runs only when there is a current order whose cart has at least one value;
        // otherwise slotsPerDate is returned as given.
        if (com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null
                && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
                // The cart values are converted to an array again on each pass, so index i follows
                // the collection's iteration order.
                Booking booking = (Booking) com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                // Bookings whose ticket details carry third-party flag 1 are skipped.
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1)
                    continue;
                // A booking applies only when its ticket id equals mTicketId and its selected date
                // equals this date, ignoring case.
                if (booking.getTicket().getTicket_id() == mTicketId && booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        // A selected time slot containing a dash is treated as a range, and both
                        // the from and to times must match. Otherwise only the to time is
                        // compared. The slot loop stops at the first match.
                        if (booking.getSelectedTimeSlot().contains("-")) {
                            if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                break;
                            }
                        } else if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }

        }
        // Returns the same object it was given, so callers may use either reference.
        return slotsPerDate;
    }

    // update offline booking of each time slot
    private SlotsPerDate updateBooking(SlotsPerDate slotsPerDate, long mTicketId, OfflineBookingManager offlineBookingManager, long share_capacity) {
        // Same cart pass as the two-argument overload.
        if (com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null
                && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1)
                    continue;
                if (booking.getTicket().getTicket_id() == mTicketId && booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        if (booking.getSelectedTimeSlot().contains("-")) {
                            if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                break;
                            }
                        } else if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }

        }

        // The offline store is looked up by share_capacity, not by mTicketId. This step is skipped
        // when no manager was saved, when its map is empty, or when the key is absent.
        if (offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap() != null && offlineBookingManager.getLongTicketHashMap().size() > 0 && offlineBookingManager.getLongTicketHashMap().containsKey(share_capacity)) {
            Ticket ticket = offlineBookingManager.getLongTicketHashMap().get(share_capacity);
            for (int i = 0; i < ticket.getTime_slots_all_days().size(); i++) {
                // Only the stored ticket's entry for this same date is used.
                if (ticket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                    for (int j = 0; j < ticket.getTime_slots_all_days().get(i).getTimeslots().size(); j++) {
                        for (int k = 0; k < slotsPerDate.getTimeslots().size(); k++) {
                            // A slot matches when both its from and to times match, ignoring case.
                            // There is no break, so a stored slot listed twice with the same times
                            // adds twice.
                            if (slotsPerDate.getTimeslots().get(k).getFrom_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getFrom_time()) && slotsPerDate.getTimeslots().get(k).getTo_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getTo_time())) {
                                // For example, a snapshot slot 10:00-11:00 holding 2 offline
                                // bookings and a stored slot with the same times holding 3 ends
                                // with 5. Calling this again on the same object adds 3 again.
                                slotsPerDate.getTimeslots().get(k).setOffline_bookings(slotsPerDate.getTimeslots().get(k).getOffline_bookings() + ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getOffline_bookings());
                            }
                        }
                    }
                }
            }
        }
        return slotsPerDate;
    }

    // update offline booking of each time slot
    private SlotsPerDate updateLiveBooking(SlotsPerDate slotsPerDate, long mTicketId, OfflineBookingManager offlineBookingManager) {
        // Same cart pass as updateBooking.
        if (com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null
                && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1)
                    continue;
                if (booking.getTicket().getTicket_id() == mTicketId && booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        if (booking.getSelectedTimeSlot().contains("-")) {
                            if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                break;
                            }
                        } else if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }

        }

        // Same offline step as the four-argument updateBooking, except the stored ticket is looked
        // up by mTicketId itself.
        if (offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap() != null && offlineBookingManager.getLongTicketHashMap().size() > 0 && offlineBookingManager.getLongTicketHashMap().containsKey(mTicketId)) {
            Ticket ticket = offlineBookingManager.getLongTicketHashMap().get(mTicketId);
            for (int i = 0; i < ticket.getTime_slots_all_days().size(); i++) {
                if (ticket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                    for (int j = 0; j < ticket.getTime_slots_all_days().get(i).getTimeslots().size(); j++) {
                        for (int k = 0; k < slotsPerDate.getTimeslots().size(); k++) {
                            if (slotsPerDate.getTimeslots().get(k).getFrom_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getFrom_time()) && slotsPerDate.getTimeslots().get(k).getTo_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getTo_time())) {
                                slotsPerDate.getTimeslots().get(k).setOffline_bookings(slotsPerDate.getTimeslots().get(k).getOffline_bookings() + ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getOffline_bookings());
                            }
                        }
                    }
                }
            }
        }
        return slotsPerDate;
    }

    // Read the time slots of every date for the given ticket
    public void readTicketLiveTimeslots(final Long mTicketId, final TimeSlotListener timeSlotListener, final Context mContext, final ProgressBarDialog progressBarDialog) {
        // Reads the path named by the ticket's own id. A null mTicketId throws here.
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(mTicketId.toString());
        // keepSynced makes Firebase keep this path in its local cache, so events can still carry
        // data while offline.
        myRef.keepSynced(true);
        // Detaches a listener left by an earlier read of the same path, so only one listener stays
        // attached per path.
        if (refList.containsKey(myRef)) {
            myRef.removeEventListener(refList.get(myRef));
        }
        // addValueEventListener returns the listener it was passed, so the listener is recorded
        // before its first callback. It then fires on the initial data and again on every change.
        refList.put(myRef, myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                // Connectivity is checked on every event, not once per read. The result chooses
                // between the cart-only pass and the cart plus offline store pass.
                boolean isOnline = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                // Loads the saved offline booking manager from preferences, defaulting to null.
                // The offline pass treats null as having no offline bookings.
                OfflineBookingManager mOfflineBookingManager =  Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                List<SlotsPerDate> mSlotsPerDateList = new ArrayList<>();
                // Each child key is a date, and its value maps to EnableDisableDateModel.
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(postSnapshot.getKey());
                    EnableDisableDateModel enableDisableDateModel = postSnapshot.getValue(EnableDisableDateModel.class);
                    // A child whose value maps to null still yields a SlotsPerDate with only its
                    // date set.
                    if (enableDisableDateModel != null) {
                        slotsPerDate.setActive(enableDisableDateModel.isActive());
                        slotsPerDate.setTimeslots(enableDisableDateModel.getTimeslots());
                    }
                    SlotsPerDate updatedSlotsPerdate = isOnline ? updateLiveBooking(slotsPerDate, mTicketId) : updateLiveBooking(slotsPerDate, mTicketId, mOfflineBookingManager);
                    mSlotsPerDateList.add(updatedSlotsPerdate);
                }
                // A path with no children yields emptyData rather than onSuccess with an empty
                // list.
                if (mSlotsPerDateList.size() > 0) {
                    timeSlotListener.onSuccess(mSlotsPerDateList);
                } else {
                    timeSlotListener.emptyData();
                }
                // Dismissed on every event, including later changes, not only the first.
                progressBarDialog.dismissDialog();
                // Already recorded when attached, so clearListeners can detach it even before it
                // first fires.
                refList.put(myRef, this);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                timeSlotListener.onError();
                progressBarDialog.dismissDialog();
                // Detaches on cancel, but the refList entry stays until clearListeners runs.
                myRef.removeEventListener(this);
            }
        }));


    }

    // update live booking
    private SlotsPerDate updateLiveBooking(SlotsPerDate slotsPerDate, long mTicketId) {
        // Same cart pass as the two-argument updateBooking, with no offline store step.
        if (com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null
                && com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0) {
            for (int i = 0; i < com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
                Booking booking = (Booking) com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1)
                    continue;
                if (booking.getTicket().getTicket_id() == mTicketId && booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                    for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                        if (booking.getSelectedTimeSlot().contains("-")) {
                            if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                break;
                            }
                        } else if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }

        }
        return slotsPerDate;
    }

    // Read the time slots of every date stored under the given capacity id
    public void readTicketTimeslots(final Long mTicketId, final TimeSlotListener timeSlotListener, final Context mContext, final Long ticketIdToFetch, final ProgressBarDialog progressBarDialog) {
        // Reads the path of ticketIdToFetch, while cart bookings are still matched against
        // mTicketId.
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(ticketIdToFetch.toString());
        myRef.keepSynced(true);
        if (refList.containsKey(myRef)) {
            // Replaces any listener from an earlier read of this same path, as in
            // readTicketLiveTimeslots.
            myRef.removeEventListener(refList.get(myRef));
        }
        refList.put(myRef, myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                // Checked per event, as in readTicketLiveTimeslots.
                boolean isOnline = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                OfflineBookingManager mOfflineBookingManager =  Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                List<SlotsPerDate> mSlotsPerDateList = new ArrayList<>();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(postSnapshot.getKey());
                    EnableDisableDateModel enableDisableDateModel = postSnapshot.getValue(EnableDisableDateModel.class);
                    if (enableDisableDateModel != null) {
                        slotsPerDate.setTimeslots(enableDisableDateModel.getTimeslots());
                        slotsPerDate.setActive(enableDisableDateModel.isActive());
                    }
                    // When offline, the stored bookings are looked up under ticketIdToFetch, the
                    // same id whose path was read.
                    SlotsPerDate updatedSlotsPerdate = isOnline ? updateBooking(slotsPerDate, mTicketId) : updateBooking(slotsPerDate, mTicketId, mOfflineBookingManager,ticketIdToFetch);
                    mSlotsPerDateList.add(updatedSlotsPerdate);
                }
                // No dates yields emptyData. Any date, even one without slots, yields onSuccess.
                if (mSlotsPerDateList.size() > 0) {
                    timeSlotListener.onSuccess(mSlotsPerDateList);
                } else {
                    timeSlotListener.emptyData();
                }
                progressBarDialog.dismissDialog();
                // Re-records this listener after each event. The entry already holds it from the
                // moment it was attached.
                refList.put(myRef,this);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                timeSlotListener.onError();
                progressBarDialog.dismissDialog();
                // The refList entry is kept until clearListeners runs.
                myRef.removeEventListener(this);
            }
        }));


    }

    // Read the shared capacity time slots, then fetch the own capacity ones to merge with them
    public void readTicketTimeSlotsForShareCapacity(final Long mTicketId,final Long mTicketIdToFetchShareCaspacity, final Long mTicketIdToFetchOwnCaspacity, final TimeSlotListener timeSlotListener, final ProgressBarDialog progressBarDialog) {
        // Sampled once when the read starts and reused for every later shared event, unlike the
        // per-event check in the single-path reads.
        final boolean isSharedFetchOnline = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());

        // The shared capacity id names the first path read. Its data is only merged and never
        // reported on its own.
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(mTicketIdToFetchShareCaspacity.toString());
        myRef.keepSynced(true);
        if (refList.containsKey(myRef)) {
            myRef.removeEventListener(refList.get(myRef));
        }
        // Neither onSuccess nor the dialog dismissal happens in this listener's data path; both
        // happen in the merge.
        refList.put(myRef, myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                // Recorded again before processing, so even a listener
                // that throws afterwards can be cleared.
                refList.put(myRef,this);
                // Shared slots are kept as fetched here. The cart and offline adjustment is
                // applied after the merge.
                List<SlotsPerDate> mSlotsPerDateList = new ArrayList<>();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(postSnapshot.getKey());
                    EnableDisableDateModel enableDisableDateModel = postSnapshot.getValue(EnableDisableDateModel.class);
                    if (enableDisableDateModel != null) {
                        slotsPerDate.setTimeslots(enableDisableDateModel.getTimeslots());
                        slotsPerDate.setActive(enableDisableDateModel.isActive());
                    }
                    mSlotsPerDateList.add(slotsPerDate);
                }

                // Each shared event starts a new own-capacity read, which replaces the previous
                // own listener on that path. The merge therefore uses the latest shared list.
                readTicketTimeSlotsForOwnCapacity(mTicketId,mTicketIdToFetchShareCaspacity, mTicketIdToFetchOwnCaspacity, mSlotsPerDateList,isSharedFetchOnline, timeSlotListener, progressBarDialog);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled shared read reports onError and starts no own-capacity read.
                timeSlotListener.onError();
                progressBarDialog.dismissDialog();
                myRef.removeEventListener(this);

            }
        }));


    }

    // Read the own capacity time slots and merge them with the shared ones
    public void readTicketTimeSlotsForOwnCapacity(final Long mTicketId, final Long mTicketIdToFetchShareCaspacity, final Long mTicketIdToFetchOwnCaspacity, final List<SlotsPerDate> mSharedTimeSlots,final boolean isSharedFetchOnline, final TimeSlotListener timeSlotListener, final ProgressBarDialog progressBarDialog) {

        // Sampled when this read starts. Because each shared event restarts the read, it is
        // resampled then.
        final boolean isOwnFetchOnline = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());

        // The second path is read under the own capacity id.
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(mTicketIdToFetchOwnCaspacity.toString());
        myRef.keepSynced(true);
        if (refList.containsKey(myRef)) {
            myRef.removeEventListener(refList.get(myRef));
        }
        // While attached, every change on the own path merges again with the shared list captured
        // in this call.
        refList.put(myRef, myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                // Re-records this listener at the start of each event, as the shared listener
                // does.
                refList.put(myRef,this);
                NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                List<SlotsPerDate> mSlotsPerDateList = new ArrayList<>();
                // Own dates are built exactly like the shared ones: one SlotsPerDate per child,
                // with no adjustment yet.
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(postSnapshot.getKey());
                    EnableDisableDateModel enableDisableDateModel = postSnapshot.getValue(EnableDisableDateModel.class);
                    if (enableDisableDateModel != null) {
                        slotsPerDate.setTimeslots(enableDisableDateModel.getTimeslots());
                        slotsPerDate.setActive(enableDisableDateModel.isActive());
                    }
                    mSlotsPerDateList.add(slotsPerDate);
                }
                // Both connectivity flags are passed on. The merge uses the offline store unless
                // both fetches were online.
                manageSharedAndOwnTimeSlots(mTicketIdToFetchShareCaspacity,mTicketIdToFetchOwnCaspacity,mTicketId,mSharedTimeSlots,mSlotsPerDateList,isOwnFetchOnline,isSharedFetchOnline,timeSlotListener,progressBarDialog);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                timeSlotListener.onError();
                progressBarDialog.dismissDialog();
                myRef.removeEventListener(this);

            }
        }));
    }

    /**
     * Builds the result from own-capacity dates only, so a shared date with no own counterpart is
     * dropped. Each output date is marked active whatever the source flags say. It is then
     * adjusted with the cart and, if either fetch was offline, with offline bookings stored under
     * the shared capacity id. The listener gets onSuccess or emptyData, and the dialog is
     * dismissed.
     */
    private void manageSharedAndOwnTimeSlots(Long mTicketIdToFetchShareCapacity, Long mTicketIdToFetchOwnCapacity, Long mTicketId,List<SlotsPerDate> mSharedTimeSlots, List<SlotsPerDate> mOwnTimeSlots, boolean isOwnFetchOnline,boolean isSharedFetchOnline, TimeSlotListener timeSlotListener,ProgressBarDialog progressBarDialog) {
        List<SlotsPerDate> mTimeSlotsAfterCompareSharedAdnOwn = new ArrayList<>();
        OfflineBookingManager mOfflineBookingManager =  Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
        for (SlotsPerDate slotsPerDateOwn : mOwnTimeSlots) {
            boolean isShared = false;
            // Dates are compared after trimming and ignoring case. An own date that matches
            // several shared dates produces one output date per match.
            for (SlotsPerDate slotsPerDateSharedCapacity : mSharedTimeSlots) {
                if (!slotsPerDateOwn.getDate().trim().equalsIgnoreCase(slotsPerDateSharedCapacity.getDate().trim())) {
                    continue;
                }
                isShared = true;
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                slotsPerDate.setDate(slotsPerDateOwn.getDate());
                slotsPerDate.setActive(true);
                // Pairs each own slot with shared slots that have the same from and to times.
                // Shared slots that no own slot matches are left out.
                for (TimeSlot timeSlotFromOwnCapacity : slotsPerDateOwn.getTimeslots()) {
                    boolean isTimeSlotFound = false;
                    for (TimeSlot timeSlotFromShared : slotsPerDateSharedCapacity.getTimeslots()) {
                        if (timeSlotFromOwnCapacity.getFrom_time().equalsIgnoreCase(timeSlotFromShared.getFrom_time()) && timeSlotFromOwnCapacity.getTo_time().equalsIgnoreCase(timeSlotFromShared.getTo_time())) {
                            isTimeSlotFound = true;
                            // keep the slot with the smaller remaining capacity
                            TimeSlot timeSlot = new TimeSlot();
                            // Remaining capacity is total capacity minus bookings plus blocked.
                            // For example, own 50-(10+5)=35 against shared 40-(20+0)=20 keeps the
                            // shared slot. On a tie, the shared slot is kept as well.
                            timeSlot = (timeSlotFromOwnCapacity.getTotal_capacity() - (timeSlotFromOwnCapacity.getBookings() + timeSlotFromOwnCapacity.getBlocked())) < (timeSlotFromShared.getTotal_capacity() - (timeSlotFromShared.getBookings() + timeSlotFromShared.getBlocked())) ? deepCloneTimeSlot(timeSlotFromOwnCapacity) : deepCloneTimeSlot(timeSlotFromShared);
                            // There is no break, so several matching shared slots each add one
                            // entry.
                            slotsPerDate.getTimeslots().add(timeSlot);
                        }
                    }
                    // An own slot with no shared match is kept as a clone of its own values.
                    if (!isTimeSlotFound) {
                        slotsPerDate.getTimeslots().add(deepCloneTimeSlot(timeSlotFromOwnCapacity));
                    }
                }
                // The offline store key is the shared capacity id, while cart bookings are matched
                // against mTicketId.
                SlotsPerDate updatedSlotsPerdate = (isOwnFetchOnline && isSharedFetchOnline) ? updateBooking(slotsPerDate, mTicketId) : updateBooking(slotsPerDate, mTicketId, mOfflineBookingManager,mTicketIdToFetchShareCapacity);
                mTimeSlotsAfterCompareSharedAdnOwn.add(updatedSlotsPerdate);


            }
            // An own date with no shared counterpart keeps clones of all its own slots.
            if (!isShared) {
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                slotsPerDate.setDate(slotsPerDateOwn.getDate());
                slotsPerDate.setActive(true);
                ArrayList<TimeSlot> timeSlotArrayList = new ArrayList<>();
                for (TimeSlot timeSlotFromOwnCapacity : slotsPerDateOwn.getTimeslots()) {
                    timeSlotArrayList.add(deepCloneTimeSlot(timeSlotFromOwnCapacity));
                }
                slotsPerDate.setTimeslots(timeSlotArrayList);
                // Adjusted by the same rule as the shared-date branch.
                SlotsPerDate updatedSlotsPerdate = (isOwnFetchOnline && isSharedFetchOnline) ? updateBooking(slotsPerDate, mTicketId) : updateBooking(slotsPerDate, mTicketId, mOfflineBookingManager,mTicketIdToFetchShareCapacity);
                mTimeSlotsAfterCompareSharedAdnOwn.add(updatedSlotsPerdate);
            }


        }
        // Empty only when the own path has no dates, because every own date yields at least one
        // output date.
        if (mTimeSlotsAfterCompareSharedAdnOwn.size() > 0) {
            timeSlotListener.onSuccess(mTimeSlotsAfterCompareSharedAdnOwn);
        } else {
            timeSlotListener.emptyData();
        }
        progressBarDialog.dismissDialog();

    }

    /**
     * Copies each field into a new TimeSlot, so the offline counts that updateBooking adds land on
     * the copy. The shared list, which the own listener reuses on every later event, therefore
     * keeps its fetched values and is not added to again.
     */
    private TimeSlot deepCloneTimeSlot(TimeSlot timeSlotFromOwnCapacity) {
        TimeSlot timeSlot = new TimeSlot();
        timeSlot.setBlocks(timeSlotFromOwnCapacity.getBlocks());
        timeSlot.setBlocked(timeSlotFromOwnCapacity.getBlocked());
        timeSlot.setBookings(timeSlotFromOwnCapacity.getBookings());
        timeSlot.setFrom_time(timeSlotFromOwnCapacity.getFrom_time());
        timeSlot.setID(timeSlotFromOwnCapacity.getID());
        timeSlot.setIs_active(timeSlotFromOwnCapacity.is_active());
        timeSlot.setOffline_bookings(timeSlotFromOwnCapacity.getOffline_bookings());
        timeSlot.setTo_time(timeSlotFromOwnCapacity.getTo_time());
        timeSlot.setTotal_capacity(timeSlotFromOwnCapacity.getTotal_capacity());
        timeSlot.setType(timeSlotFromOwnCapacity.getType());
        return timeSlot;
    }

}
