/*
 * Subscribes to date-keyed time-slot nodes under "ticket/availabilities/<id>" in the Firebase
 * Realtime Database and turns each snapshot into a date-sorted list of SlotsPerDate that goes to a
 * TimeSlotListener. On every snapshot, each child key is parsed as a date, dates before today are
 * dropped, and each remaining child is read into slots and an active flag. Offline booking counts
 * from the OfflineBookingManager stored in Prefs are then added where the connectivity check says
 * so. For shared capacity, the shared node's listener hands its dates to a listener on the
 * own-capacity node, which merges the two lists slot by slot before delivery. Every listener added
 * is recorded in one static map so removeValueEventListeners can detach them all.
 */
package com.pos.mpos.prioscanner;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.EnableDisableDateModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every reader registers its listener in the static map below, so
 * listeners from all instances are detached together.
 */
public class ScannerFirebaseDatabse {
    /**
     * Maps each listened-to reference to the listener added on it. addValueEventListener returns
     * the listener it was given, so each value is the exact object that must be passed to
     * removeEventListener. Only readTicketTimeSlotsForOwnCapacity detaches an earlier entry before
     * putting a new one; the other readers simply put.
     */
    public static HashMap<DatabaseReference, ValueEventListener> ValueEventListener=new HashMap<DatabaseReference, ValueEventListener>();

    /**
     * Detaches every recorded listener, then empties the map, so no recorded listener delivers
     * further snapshots. Clearing after the loop rather than removing inside it avoids changing
     * the map while iterating its entry set.
     */
    public static void removeValueEventListeners() {
        for ( Map.Entry<DatabaseReference, ValueEventListener> entry : ValueEventListener.entrySet() ){
            entry.getKey().removeEventListener(entry.getValue());
        }
        ValueEventListener.clear();
    }

    /**
     * Walks the current order's cart and, for each Booking that is not third-party (flag not 1),
     * has this ticket id and has the same date (ignoring case), finds the first slot of
     * data_result that matches it. On a match it sets that slot's offline booking count from its
     * current value and stops scanning slots for that item. data_result is changed in place and
     * returned, so callers may use either reference. If the order, its items or its cart list is
     * null or empty, the input comes back untouched.
     */
    private SlotsPerDate updateBooking(SlotsPerDate data_result, long ticketId)
    {
        if(OrderHandler.getCurrentOrder() !=null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size()>0)
        {
            for(int p=0;p<OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size();p++)
            {
                // The cart values are turned into an array again on every pass, so index p follows
                // the map's value iteration order. Every value must be a Booking or the cast
                // throws.
                Booking cartItem = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[p];
                if (cartItem.getTicket().getDetails().getThird_party_ticket() != 1 && cartItem.getTicket().getTicket_id() == ticketId && cartItem.getSelectedDate().equalsIgnoreCase(data_result.getDate()))
                {
                    for (TimeSlot timeslot : data_result.getTimeslots())
                    {
                        // A selected slot such as "10:00-11:00" contains "-", so both the from and
                        // to times must match. A selected slot without "-" is matched on the to
                        // time alone.
                        if (cartItem.getSelectedTimeSlot().contains("-") && cartItem.getBookingType().getFrom_date_time().equalsIgnoreCase(timeslot.getFrom_time()) && cartItem.getBookingType().getTo_date_time().equalsIgnoreCase(timeslot.getTo_time()))
                        {
                            timeslot.setOffline_bookings(timeslot.getOffline_bookings() );
                            break;
                        }
                        else if (!cartItem.getSelectedTimeSlot().contains("-") && cartItem.getBookingType().getTo_date_time().equalsIgnoreCase(timeslot.getTo_time()))
                        {
                            timeslot.setOffline_bookings(timeslot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }
        }
        return data_result;

    }

    /**
     * Runs the same cart pass as the two-argument overload, then adds stored offline bookings for
     * this date. The OfflineBookingManager ticket map is looked up by parentTicketId rather than
     * ticketId; the merge path passes the shared capacity id here. The result is the same object,
     * changed in place.
     */
    private SlotsPerDate updateBooking(SlotsPerDate data_result,long ticketId,OfflineBookingManager offlineBookingManager,long parentTicketId)
    {
        if(OrderHandler.getCurrentOrder() !=null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size()>0)
        {
            for(int p=0;p<OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size();p++)
            {
                Booking cartItem = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[p];
                if (cartItem.getTicket().getDetails().getThird_party_ticket() != 1 && cartItem.getTicket().getTicket_id() == ticketId && cartItem.getSelectedDate().equalsIgnoreCase(data_result.getDate()))
                {
                    for (TimeSlot timeslot : data_result.getTimeslots())
                    {
                        if (cartItem.getSelectedTimeSlot().contains("-") && cartItem.getBookingType().getFrom_date_time().equalsIgnoreCase(timeslot.getFrom_time()) && cartItem.getBookingType().getTo_date_time().equalsIgnoreCase(timeslot.getTo_time()))
                        {
                            timeslot.setOffline_bookings(timeslot.getOffline_bookings() );
                            break;
                        }
                        else if (!cartItem.getSelectedTimeSlot().contains("-") && cartItem.getBookingType().getTo_date_time().equalsIgnoreCase(timeslot.getTo_time()))
                        {
                            timeslot.setOffline_bookings(timeslot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }
        }
        // Each guard must hold: a non-null manager, a non-null and non-empty map, and an entry for
        // parentTicketId. Otherwise the slots keep only what the cart pass left.
        if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap() != null && offlineBookingManager.getLongTicketHashMap().size() > 0 && offlineBookingManager.getLongTicketHashMap().containsKey(parentTicketId)){
            Ticket tempChildTicket = offlineBookingManager.getLongTicketHashMap().get(parentTicketId);
            // Scans every stored day of the ticket, not just the first, so any stored entry whose
            // date equals data_result's date (ignoring case) contributes.
            for (int j=0;j<tempChildTicket.getTime_slots_all_days().size();j++) {
                if(tempChildTicket.getTime_slots_all_days().get(j).getDate().equalsIgnoreCase(data_result.getDate())){
                    for (int k=0;k<tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().size();k++) {
                        for (int l = 0; l < data_result.getTimeslots().size(); l++) {
                            // Slots pair up on both from and to time, ignoring case. Every stored
                            // slot is checked against every data slot, so two stored slots with
                            // the same times both add to one data slot.
                            if (data_result.getTimeslots().get(l).getFrom_time().equalsIgnoreCase(tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().get(k).getFrom_time()) && data_result.getTimeslots().get(l).getTo_time().equalsIgnoreCase(tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().get(k).getTo_time())) {
                                // Example: a data slot 10:00-11:00 with 2 offline bookings and a
                                // stored slot 10:00-11:00 with 3 ends with 5.
                                data_result.getTimeslots().get(l).setOffline_bookings(data_result.getTimeslots().get(l).getOffline_bookings() +tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().get(k).getOffline_bookings());
                            }
                        }
                    }
                }
            }

        }
        return data_result;

    }
    /**
     * Same cart pass and offline-booking addition as the four-argument updateBooking. The
     * difference is that the OfflineBookingManager map is looked up by ticketId itself.
     */
    private SlotsPerDate updateLiveBooking(SlotsPerDate data_result, long ticketId,OfflineBookingManager offlineBookingManager)
    {
        if(OrderHandler.getCurrentOrder() !=null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size()>0)
        {
            for(int p=0;p<OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size();p++)
            {
                Booking cartItem = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[p];
                if (cartItem.getTicket().getDetails().getThird_party_ticket() != 1 && cartItem.getTicket().getTicket_id() == ticketId && cartItem.getSelectedDate().equalsIgnoreCase(data_result.getDate()))
                {
                    for (TimeSlot timeslot : data_result.getTimeslots())
                    {
                        if (cartItem.getSelectedTimeSlot().contains("-") && cartItem.getBookingType().getFrom_date_time().equalsIgnoreCase(timeslot.getFrom_time()) && cartItem.getBookingType().getTo_date_time().equalsIgnoreCase(timeslot.getTo_time()))
                        {
                            timeslot.setOffline_bookings(timeslot.getOffline_bookings() );
                            break;
                        }
                        else if (!cartItem.getSelectedTimeSlot().contains("-") && cartItem.getBookingType().getTo_date_time().equalsIgnoreCase(timeslot.getTo_time()))
                        {
                            timeslot.setOffline_bookings(timeslot.getOffline_bookings());
                            break;
                        }
                    }
                }
            }
        }
        // Here the manager entry is found by the ticket id passed in, which the readers below use
        // when connectivity reports false.
        if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap() != null && offlineBookingManager.getLongTicketHashMap().size() > 0 && offlineBookingManager.getLongTicketHashMap().containsKey(ticketId)){
            Ticket tempChildTicket = offlineBookingManager.getLongTicketHashMap().get(ticketId);
            for (int j=0;j<tempChildTicket.getTime_slots_all_days().size();j++) {
                if(tempChildTicket.getTime_slots_all_days().get(j).getDate().equalsIgnoreCase(data_result.getDate())){
                    for (int k=0;k<tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().size();k++) {
                        for (int l = 0; l < data_result.getTimeslots().size(); l++) {
                            if (data_result.getTimeslots().get(l).getFrom_time().equalsIgnoreCase(tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().get(k).getFrom_time()) && data_result.getTimeslots().get(l).getTo_time().equalsIgnoreCase(tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().get(k).getTo_time())) {
                                data_result.getTimeslots().get(l).setOffline_bookings(data_result.getTimeslots().get(l).getOffline_bookings() +tempChildTicket.getTime_slots_all_days().get(j).getTimeslots().get(k).getOffline_bookings());
                            }
                        }
                    }
                }
            }

        }
        return data_result;

    }

    /**
     * Listens on the availability node named by ticketID; onDataChange runs once for the current
     * data and again on every change until the listener is removed. The same ticketID both selects
     * the node and matches cart items and offline entries.
     */
    public void readTicketLiveTimeslots(final Long ticketID, final TimeSlotListener timeSlotListener, Context context, final ProgressBarDialog LoadingProgressBar) {

        Log.e("robin fetched data begin",""+System.currentTimeMillis());
        // The node path is "ticket" / "availabilities" / ticketID as a decimal string.
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(ticketID.toString());
        // Keeps this node synced in the local cache even without an active listener, so later
        // reads and reconnects can be served locally.
        myRef.keepSynced( true );

        // The listener is recorded in the static map before any callback can use it, so
        // removeValueEventListeners can detach it later.
        ValueEventListener.put(myRef,myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("robin fetched data start",""+System.currentTimeMillis());
                boolean isOnlineStatus;
                // Connectivity is read on each snapshot, so a change delivered after the device
                // goes offline takes the offline-booking path.
                isOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                // Reads the stored OfflineBookingManager with null as the default. A null manager
                // is passed on and skipped by the guard in updateLiveBooking.
                OfflineBookingManager offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                List<SlotsPerDate> data_results_temp = new ArrayList<>();

                // Each child key is a date string; its value holds that date's slots and active
                // flag.
                for (DataSnapshot date : dataSnapshot.getChildren()) {
                    SlotsPerDate data_result = new SlotsPerDate();
                    data_result.setDate(date.getKey());
                    Date originalDate = null;
                    // The key is parsed with the same distributor-time-zone format that builds
                    // cDate below, so the two dates compare on one basis.
                    try {originalDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(data_result.getDate());} catch (ParseException e) {e.printStackTrace();}
                    //for adding usable date.
                    Calendar c = Calendar.getInstance();
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    // Formatting the current time and parsing it back keeps only what the format
                    // holds. If the format holds just the day, cDate is today's midnight in that
                    // zone, and a key for today compares equal instead of earlier.
                    String formattedDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
                    Date cDate = null;
                    try {cDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(formattedDate);} catch (ParseException e) {e.printStackTrace();}

                    // Keeps today and later dates and skips past ones. Example: with today as
                    // cDate, yesterday's key is before it and is skipped, and tomorrow's key is
                    // after it and is kept.
                    if (originalDate.equals(cDate)||originalDate.after(cDate)) {
                        EnableDisableDateModel enableDisableDateModel = date.getValue(EnableDisableDateModel.class);
                        // A child that cannot be read into the model yields null, and data_result
                        // keeps whatever timeslots and active flag SlotsPerDate starts with.
                        if(enableDisableDateModel !=null) {
                            data_result.setTimeslots(enableDisableDateModel.getTimeslots());
                            data_result.setActive(enableDisableDateModel.isActive());
                        }
                        // When connectivity is true, only the cart pass runs. When it is false,
                        // updateLiveBooking also adds stored offline bookings keyed by ticketID.
                        SlotsPerDate TempData = isOnlineStatus ? updateBooking(data_result,ticketID):updateLiveBooking(data_result,ticketID, offlineBookingManager);
                        data_results_temp.add(TempData);
                    }
                }

                // Sorts the kept dates ascending by parsed date. Any exception raised while
                // sorting is caught here, and the list is delivered in whatever order it then has.
                try {
                    Collections.sort(data_results_temp, new Comparator<SlotsPerDate>() {
                        @Override
                        public int compare(SlotsPerDate b1, SlotsPerDate b2) {

                            Date b1Date = null;
                            try {b1Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(b1.getDate());} catch (ParseException e) {e.printStackTrace();}

                            Date b2Date = null;
                            try {b2Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(b2.getDate());} catch (ParseException e) {e.printStackTrace();}

                            return b1Date.compareTo(b2Date);
                        }
                    });
                } catch (Exception e)

                {
                    e.printStackTrace();
                }
                Log.e("robin fetched data end",""+System.currentTimeMillis());
                // A snapshot with no children, or only past dates, yields an empty list and goes
                // to emptyData instead of onSuccess.
                if (data_results_temp.size() > 0) {
                    timeSlotListener.onSuccess(data_results_temp);

                } else {
                    timeSlotListener.emptyData();

                }


            }

            // Called when the database refuses or ends the listen; the listener then gets onError
            // and no data.
            @Override
            public void onCancelled(DatabaseError error) {
                timeSlotListener.onError();
            }
        }));

    }



    /**
     * Works like readTicketLiveTimeslots, except that the node is chosen by capacityId while cart
     * items and offline entries are still matched by ticketID.
     */
    public void readTicketTimeslots(final Long ticketID, final TimeSlotListener timeSlotListener, Context mContext, final Long capacityId, final ProgressBarDialog LoadingProgressBar) {
        Log.e("robin fetched data on begin ##",""+System.currentTimeMillis());
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(capacityId.toString());
        // Same caching as above, applied to the capacity node.
        myRef.keepSynced( true );

        // Recorded so removeValueEventListeners can detach it.
        ValueEventListener.put(myRef,myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean isOnlineStatus;
                isOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                Log.e("robin fetched data start",""+System.currentTimeMillis());
                OfflineBookingManager offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                List<SlotsPerDate> data_results_temp = new ArrayList<>();
                for (DataSnapshot date : dataSnapshot.getChildren()) {
                    SlotsPerDate data_result = new SlotsPerDate();
                    data_result.setDate(date.getKey());
                    Date originalDate = null;
                    try {originalDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(data_result.getDate());} catch (ParseException e) {e.printStackTrace();}
                    //for adding usable date.
                    Calendar c = Calendar.getInstance();
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    String formattedDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
                    Date cDate = null;
                    try {cDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(formattedDate);} catch (ParseException e) {e.printStackTrace();}

                    if (originalDate.equals(cDate)||originalDate.after(cDate)) {
                        EnableDisableDateModel enableDisableDateModel = date.getValue(EnableDisableDateModel.class);
                        if(enableDisableDateModel !=null) {
                            data_result.setTimeslots(enableDisableDateModel.getTimeslots());
                            data_result.setActive(enableDisableDateModel.isActive());
                        }
                        // Offline additions come from the manager entry for ticketID, not
                        // capacityId.
                        SlotsPerDate TempData = isOnlineStatus ? updateBooking(data_result,ticketID):updateLiveBooking(data_result,ticketID, offlineBookingManager);
                        data_results_temp.add(TempData);
                    }
                }

                try {
                    Collections.sort(data_results_temp, new Comparator<SlotsPerDate>() {
                        @Override
                        public int compare(SlotsPerDate b1, SlotsPerDate b2) {

                            Date b1Date = null;
                            try {b1Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(b1.getDate());} catch (ParseException e) {e.printStackTrace();}

                            Date b2Date = null;
                            try {b2Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(b2.getDate());} catch (ParseException e) {e.printStackTrace();}

                            return b1Date.compareTo(b2Date);
                        }
                    });
                } catch (Exception e)

                {
                    e.printStackTrace();
                }
                Log.e("robin fetched data end",""+System.currentTimeMillis());
                if (data_results_temp.size() > 0) {
                    timeSlotListener.onSuccess(data_results_temp);

                } else {
                    timeSlotListener.emptyData();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                timeSlotListener.onError();
            }
        }));

    }

    /**
     * First stage of the shared-capacity read. Connectivity is taken once here and captured, so
     * every later snapshot of the shared node passes this same value on. Each snapshot builds the
     * shared dates without any booking adjustment and then starts the own-capacity stage with
     * them.
     */
    public void readTicketTimeSlotsForShareCapacity(final Long mTicketId, final Long mSharedCapId, final Long mOwnCapacityId, final TimeSlotListener listener, final ProgressBarDialog progressBar) {
        final boolean isOnlineStatus;
        isOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
        // The node here is the shared capacity id; the ticket id only travels on to the merge
        // step.
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(mSharedCapId.toString());
        myRef.keepSynced( true );

        ValueEventListener.put(myRef,myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<SlotsPerDate> data_results_temp = new ArrayList<>();
                for (DataSnapshot date : dataSnapshot.getChildren()) {
                    SlotsPerDate data_result = new SlotsPerDate();
                    data_result.setDate(date.getKey());
                    Date originalDate = null;
                    try {originalDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(data_result.getDate());} catch (ParseException e) {e.printStackTrace();}
                    //for adding usable date.
                    Calendar c = Calendar.getInstance();
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    String formattedDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
                    Date cDate = null;
                    try {cDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(formattedDate);} catch (ParseException e) {e.printStackTrace();}

                    // Same today-or-later filter as the single-node readers.
                    if (originalDate.equals(cDate)||originalDate.after(cDate)) {


                        //retriving data to pojo.
                        EnableDisableDateModel enableDisableDateModel = date.getValue(EnableDisableDateModel.class);
                        if(enableDisableDateModel !=null) {
                            data_result.setTimeslots(enableDisableDateModel.getTimeslots());
                            data_result.setActive(enableDisableDateModel.isActive());
                        }
                        // Bookings are not adjusted yet; updateBooking runs only after the merge,
                        // on the merged slots.
                        data_results_temp.add(data_result);
                    }
                }
                // Runs on every shared-node snapshot, so each shared change re-subscribes the
                // own-capacity listener with the new shared list.
                readTicketTimeSlotsForOwnCapacity(mTicketId,mSharedCapId,mOwnCapacityId,data_results_temp,isOnlineStatus,listener,progressBar);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onError();
            }
        }));

    }

    /**
     * Second stage of the shared-capacity read. It listens on the own-capacity node and merges
     * each own snapshot with mSharedTimeSlots, the list captured when this listener was created.
     * Its own connectivity value is also taken once, at subscription.
     */
    public void readTicketTimeSlotsForOwnCapacity(final Long mTicketId, final Long mSharedCapId, final Long mOwnCapacityId, final List<SlotsPerDate> mSharedTimeSlots, final boolean isOffShareCapOnlineStatus, final TimeSlotListener listener, final ProgressBarDialog progressBar) {
        final boolean isOffOwnCapOnlineStatus;
        isOffOwnCapOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("ticket").child("availabilities").child(mOwnCapacityId.toString());
        // Removes and detaches any listener recorded under an equal reference first. Because the
        // shared stage calls this on every shared snapshot, each call then replaces the own-node
        // listener instead of adding one more.
        ValueEventListener previousListener = ValueEventListener.remove(myRef);
        if (previousListener != null) {
            myRef.removeEventListener(previousListener);
        }
        // Keeps the own-capacity node cached like the other nodes.
        myRef.keepSynced( true );

        // Recorded so removeValueEventListeners can detach it.
        ValueEventListener.put(myRef,myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                List<SlotsPerDate> data_results_temp = new ArrayList<>();
                for (DataSnapshot date : dataSnapshot.getChildren()) {
                    SlotsPerDate data_result = new SlotsPerDate();
                    data_result.setDate(date.getKey());
                    Date originalDate = null;
                    try {originalDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(data_result.getDate());} catch (ParseException e) {e.printStackTrace();}
                    //for adding usable date.
                    Calendar c = Calendar.getInstance();
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    String formattedDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
                    Date cDate = null;
                    try {cDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(formattedDate);} catch (ParseException e) {e.printStackTrace();}

                    // Same today-or-later filter, applied to the own-capacity dates.
                    if (originalDate.equals(cDate)||originalDate.after(cDate)) {


                        //retriving data to pojo.
                        EnableDisableDateModel enableDisableDateModel = date.getValue(EnableDisableDateModel.class);
                        if(enableDisableDateModel !=null) {
                            data_result.setTimeslots(enableDisableDateModel.getTimeslots());
                            data_result.setActive(enableDisableDateModel.isActive());
                        }
                        data_results_temp.add(data_result);
                    }
                }
                //MANAGE SHARED AND OWN CAP SLOTS.
                manageSharedAndOwnTimeSlots(mSharedCapId,mOwnCapacityId,mTicketId,mSharedTimeSlots,data_results_temp,isOffOwnCapOnlineStatus ,isOffShareCapOnlineStatus,listener,progressBar);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onError();
            }
        }));

    }

    /**
     * Builds the delivered list from the own-capacity dates only; a date present only in the
     * shared list never appears. For each own date with a shared counterpart, slots with the same
     * times merge into one; other own slots are copied. Every own date then gets a booking
     * adjustment before the list is sorted and delivered.
     */
    private void manageSharedAndOwnTimeSlots(Long mSharedCapId,Long mOwnCapacityId,Long mTicketId,List<SlotsPerDate> mShareTimeslot,List<SlotsPerDate> OwnTimeSlot,boolean OwnOfflineStatus,boolean SharedOfflineStatus,TimeSlotListener listener, ProgressBarDialog progressBar) {
        List<SlotsPerDate> data_results_temp = new ArrayList<>();
        // Loaded once per merge and used by the four-argument updateBooking for every date.
        OfflineBookingManager offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
        for(SlotsPerDate OwndateSlot:OwnTimeSlot){
            boolean isDateAvailable = false;
            for(SlotsPerDate sharedDateSlot:mShareTimeslot){
                // Dates are compared trimmed and ignoring case. If two shared entries carry the
                // same date, this own date is built and added once for each of them.
                if(OwndateSlot.getDate().trim().equalsIgnoreCase(sharedDateSlot.getDate().trim())){
                    isDateAvailable = true;
                    SlotsPerDate perDate = new SlotsPerDate();
                    perDate.setDate(OwndateSlot.getDate());
                    // A merged date is always marked active, whatever either side's active flag
                    // was.
                    perDate.setActive(true);
                    for(TimeSlot cpTimeSlot:OwndateSlot.getTimeslots()){
                        boolean isMatched = false;
                        for(TimeSlot mpTImeSlot : sharedDateSlot.getTimeslots()){
                            // Null slots and null times never match. Their own slot then falls
                            // through to the unmatched copy below, and a null own slot reaches
                            // deepCloneTimeSlot.
                            if (cpTimeSlot!= null&&mpTImeSlot!=null&&cpTimeSlot.getFrom_time() != null&&cpTimeSlot.getFrom_time().equalsIgnoreCase(mpTImeSlot.getFrom_time())&&cpTimeSlot.getTo_time() != null&&cpTimeSlot.getTo_time().equalsIgnoreCase(mpTImeSlot.getTo_time())){
                                isMatched = true;
                                TimeSlot timeSlot = new TimeSlot();
                                // keep the slot with the smaller remaining capacity
                                if(cpTimeSlot.getTotal_capacity() - (cpTimeSlot.getBookings() + cpTimeSlot.getBlocked()) < mpTImeSlot.getTotal_capacity() - (mpTImeSlot.getBookings() + mpTImeSlot.getBlocked())){
                                    timeSlot = deepCloneTimeSlot(cpTimeSlot);
                                    // The copy becomes inactive if the other side is inactive, so
                                    // a merged slot is active only when both sides are.
                                    if(!mpTImeSlot.is_active())
                                        timeSlot.setIs_active(false);
                                }else{
                                    timeSlot = deepCloneTimeSlot(mpTImeSlot);
                                    if(!cpTimeSlot.is_active())
                                        timeSlot.setIs_active(false);
                                }
                                // The new SlotsPerDate must start with a non-null, growable slot
                                // list. Each matching shared slot adds its own entry, so duplicate
                                // shared times give duplicate merged slots.
                                perDate.getTimeslots().add(timeSlot);
                            }
                        }
                        // An own slot with no shared slot of the same times is copied unchanged.
                        // Shared slots with no own counterpart are dropped.
                        if(!isMatched){
                            perDate.getTimeslots().add(deepCloneTimeSlot(cpTimeSlot));
                        }

                    }
                    // Only when both captured connectivity values are true does it take the
                    // cart-only pass. Otherwise stored offline bookings filed under mSharedCapId
                    // are added. Example: own true and shared false takes the four-argument path.
                    SlotsPerDate TempData = OwnOfflineStatus&&SharedOfflineStatus ? updateBooking(perDate,mTicketId):updateBooking(perDate,mTicketId, offlineBookingManager,mSharedCapId);
                    data_results_temp.add(TempData);
                }
            }

            // An own date missing from the shared list is kept with copies of all its own slots.
            if(!isDateAvailable){
                SlotsPerDate perDate = new SlotsPerDate();
                perDate.setDate(OwndateSlot.getDate());
                perDate.setActive(true);
                ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                for(int k=0;k<OwndateSlot.getTimeslots().size();k++){
                    timeSlots.add(deepCloneTimeSlot(OwndateSlot.getTimeslots().get(k)));
                }
                perDate.setTimeslots(timeSlots);
                // The same choice of booking adjustment as for merged dates.
                SlotsPerDate TempData = OwnOfflineStatus&&SharedOfflineStatus ? updateBooking(perDate,mTicketId): updateBooking(perDate,mTicketId, offlineBookingManager,mSharedCapId);
                data_results_temp.add(TempData);
            }
        }
        // Sorts the merged dates ascending; a parse exception inside the comparator is caught, and
        // delivery goes on.
        try {
            Collections.sort(data_results_temp, new Comparator<SlotsPerDate>() {
                @Override
                public int compare(SlotsPerDate b1, SlotsPerDate b2) {

                    Date b1Date = null;
                    try {b1Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(b1.getDate());} catch (ParseException e) {e.printStackTrace();}

                    Date b2Date = null;
                    try {b2Date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(b2.getDate());} catch (ParseException e) {e.printStackTrace();}

                    return b1Date.compareTo(b2Date);
                }
            });
        } catch (Exception e)

        {
            e.printStackTrace();
        }
        // An empty own-capacity list, or one with only past dates, ends in emptyData.
        if (data_results_temp.size() > 0) {
            listener.onSuccess(data_results_temp);

        } else {
            listener.emptyData();

        }
    }

    /**
     * Copies the ten properties listed here into a new TimeSlot. Later setIs_active and
     * setOffline_bookings calls on the copy then leave the slots in the own and shared lists
     * untouched. Any TimeSlot property not set here keeps the new object's default.
     */
    private TimeSlot deepCloneTimeSlot(TimeSlot timeSlot) {
        TimeSlot newTimeSlot = new TimeSlot();
        newTimeSlot.setBlocks(timeSlot.getBlocks());
        newTimeSlot.setBlocked(timeSlot.getBlocked());
        newTimeSlot.setBookings(timeSlot.getBookings());
        newTimeSlot.setFrom_time(timeSlot.getFrom_time());
        newTimeSlot.setID(timeSlot.getID());
        newTimeSlot.setIs_active(timeSlot.is_active());
        newTimeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
        newTimeSlot.setTo_time(timeSlot.getTo_time());
        newTimeSlot.setTotal_capacity(timeSlot.getTotal_capacity());
        newTimeSlot.setType(timeSlot.getType());
        return newTimeSlot;
    }
}
