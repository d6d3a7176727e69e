/*
 * Listens to the Firebase Realtime Database under ticket/details/{id} and
 * ticket/availabilities/{capacity}/{date}/timeslots, turns each snapshot into sorted SlotsPerDate
 * lists on a thread pool through AsyncTask, caches results per capacity id and passes them to one
 * static callback. The single-capacity path goes readTicketTimeslots, then
 * ProcessTicketTimeslotsDataAsyncTask, then the callback. The shared-plus-own path goes
 * readTicketTimeSlotsForShareCapacity, then the shared step of
 * ProcessBothCaseTicketTimeslotsDataAsyncTask, then readTicketTimeSlotsForOwnCapacity, then the
 * own step, which merges both lists and reports. Listeners, the path-to-ids mapping, the slot
 * cache and the callback are static and shared by all of these, and clearData() resets them.
 */
package com.pos.mpos.database.firebase;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.prioscanner.ExtraValueEventManagerPrio;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every field is static, so each instance, including the one from getInstance(), shares the same
 * listeners, cache, callback and task references.
 */
public class  MyFireBasePrioPassRealTimeDatabase {
    private static final  String TAG = "MyFireBaseRealTimeDatabase";
    /**
     * This is a single slot, so addCallBack replaces any earlier callback. Both task types read it
     * when they finish, so results go to whichever callback is set at that moment, and while it is
     * null ticket details and slot results are not reported.
     */
    private static FireBaseTicketDetailsCallback fireBaseTicketCallback;

    /**
     * Each of these holds only the most recently started task of its kind, because a newer
     * listener event overwrites the reference, so clearData() can cancel only that latest task.
     */
    private static ProcessTicketTimeslotsDataAsyncTask processTicketTimeslotsDataAsyncTask;
    private static ProcessBothCaseTicketTimeslotsDataAsyncTask processBothCaseTicketTimeslotsDataAsyncTask;

    private static MyFireBasePrioPassRealTimeDatabase myFireBasePrioPassRealTimeDatabase=null;
    private static int mCorePoolSize = 60;
    private static int mMaximumPoolSize = 80;
    private static int mKeepAliveTime = 10;
    /**
     * The queue holds at most 80 waiting tasks. ThreadPoolExecutor first starts up to 60 core
     * threads, then queues tasks, and adds threads up to 80 only once the queue is full. A task
     * beyond that is rejected by the default policy with RejectedExecutionException, and threads
     * above the core count end after 10 idle seconds.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(mMaximumPoolSize);
    public static Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, workQueue);

    /**
     * The key is the string form of a timeslots DatabaseReference, so a listener callback that
     * only gets a snapshot can find its ticket and capacity ids again through
     * dataSnapshot.getRef().toString(). A second registration on the same path replaces the
     * earlier entry.
     */
    public static LinkedHashMap<String,ExternalCapacityIdMappingModel> externalSharedCapacityIdMappingModelLinkedHashMap=new LinkedHashMap<>();
    /**
     * Holds the latest sorted slots per capacity id. It is written only in the tasks'
     * onPostExecute and is handed out by reference through getSlotsDataList().
     */
    private static final LinkedHashMap<Long,ArrayList<SlotsPerDate>> slotsDataList=new LinkedHashMap<Long,ArrayList<SlotsPerDate>>();
    /**
     * Resets all shared state: cached data, running tasks, and every listener registered through
     * the listener map.
     */
    public static void clearData(){
        // Once this map is empty, a shared-capacity event that still arrives finds no mapping and
        // returns early.
        externalSharedCapacityIdMappingModelLinkedHashMap.clear();
        MyFireBasePrioPassRealTimeDatabase.slotsDataList.clear();
        if(processTicketTimeslotsDataAsyncTask!=null) {
            // cancel(true) may interrupt the worker thread, and AsyncTask then calls onCancelled
            // instead of onPostExecute, so a cancelled task neither caches nor reports.
            processTicketTimeslotsDataAsyncTask.cancel(true);
            processTicketTimeslotsDataAsyncTask=null;
        }
        if(processBothCaseTicketTimeslotsDataAsyncTask!=null) {
            processBothCaseTicketTimeslotsDataAsyncTask.cancel(true);
            processBothCaseTicketTimeslotsDataAsyncTask=null;
        }


        // This loop has to run before clear(), because emptying the map first would lose the
        // references and leave the listeners attached in Firebase.
        for (Map.Entry<DatabaseReference,ValueEventListener> entry : ValueEventListener.entrySet())
        {
            entry.getKey().removeEventListener(entry.getValue());
        }
        ValueEventListener.clear();
        ExtraValueEventManagerPrio.Companion.clearExtraRef();
    }

    /**
     * Returns the live map rather than a copy, so callers see later task results and their changes
     * affect the cache.
     */
    public static LinkedHashMap<Long, ArrayList<SlotsPerDate>> getSlotsDataList() {
        return slotsDataList;
    }

    /**
     * The instance is created on the first call and reused afterwards, and it only wraps the
     * static state.
     */
    public static MyFireBasePrioPassRealTimeDatabase getInstance(){
        if(myFireBasePrioPassRealTimeDatabase==null){
            myFireBasePrioPassRealTimeDatabase=new MyFireBasePrioPassRealTimeDatabase();
        }
        return myFireBasePrioPassRealTimeDatabase;
    }
    /**
     * Resolves the default FirebaseDatabase on each call instead of storing it.
     */
    public FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }
    public void addCallBack(FireBaseTicketDetailsCallback fireBaseTicketDetailsCallback){
        fireBaseTicketCallback = fireBaseTicketDetailsCallback;
    }

    public void removeCallBack(){
        fireBaseTicketCallback = null;
    }


    /**
     * Holds the latest ticket details from readTicket. ProcessTicketTimeslotsDataAsyncTask reports
     * only once this has details and takes the ticket id from it.
     */
    public static Ticket ticket= new Ticket();

    /**
     * The field has the same name as the Firebase ValueEventListener type, and Java tells them
     * apart by context: ValueEventListener.get, put and entrySet use this map, while new
     * ValueEventListener() creates a listener. Each read method passes the stored listener for a
     * reference to clearSingleValueEventListener before put replaces the entry, so the map keeps
     * one listener per reference.
     */
    private static HashMap<DatabaseReference,ValueEventListener> ValueEventListener =new HashMap<>();

    /**
     * Listens without end on ticket/details/{id}, and the listener stays attached, running again
     * on every change, until clearData() removes it.
     */
    public void readTicket(long id){
        final DatabaseReference ticketDetailsListDb = getDatabase().getReference().child("ticket").child("details").child(String.valueOf(id));
        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(ticketDetailsListDb,ValueEventListener.get(ticketDetailsListDb));
        ValueEventListener.put(ticketDetailsListDb, ticketDetailsListDb.addValueEventListener(new ValueEventListener() {
             @Override
             public void onDataChange(DataSnapshot dataSnapshot) {
                 // A missing node, or one without ticket type details, is ignored, so the callback
                 // only ever receives details that contain that list.
                 Ticket.Details details = dataSnapshot.getValue(Ticket.Details.class);
                 if (details == null || details.getTicket_type_details() == null) {
                     return;
                 }

                 ArrayList<Ticket.Details.TicketTypeDetails> copiedArray = new ArrayList<>();
                 copiedArray.addAll(details.getTicket_type_details());
                 // The comparator takes the number before the first '-' of each age range: '18-64'
                 // gives 18 and '0-17' gives 0, so the 18-64 entry is placed first. A range that
                 // does not start with a number makes parseInt throw.
                 Collections.sort( details.getTicket_type_details(), new Comparator<Ticket.Details.TicketTypeDetails>(){
                     public int compare(Ticket.Details.TicketTypeDetails obj1, Ticket.Details.TicketTypeDetails obj2) {
                         // descending order
                         return  Integer.parseInt(obj2.getActualAge_range().split("-")[0])-Integer.parseInt(obj1.getActualAge_range().split("-")[0]);
                     }}
                 );
                 // copiedArray was filled before the sort, so it holds the entries in the order
                 // they came from the database, and that is the list stored on details.
                 details.setTicket_type_details(copiedArray);
                 // Check ticket and pass to other methods
                 if (details != null && fireBaseTicketCallback!=null) {
                     // The shared ticket is updated only while a callback is registered.
                     ticket.setDetails(details);
                     fireBaseTicketCallback.onTicketDetailsChanged(details);
                 }
             }

             @Override
             public void onCancelled(DatabaseError databaseError) {
                 Log.w(TAG, "Failed to read value.", databaseError.toException());
             }
         }));
    }


    /**
     * Single-capacity path: the database path is built only from capacityID and currentDate.
     */
    public void readTicketTimeslots(Long ticketID,Long capacityID,String currentDate) {
        Query ticketPerCapacity = getDatabase().getReference().child("ticket").child("availabilities").child(capacityID.toString()).child(currentDate).child("timeslots");

        Log.d("SLOTSCASES sOrOwnCapId","listener set up"+capacityID);

        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(ticketPerCapacity.getRef(),ValueEventListener.get(ticketPerCapacity.getRef()));
        ValueEventListener.put(ticketPerCapacity.getRef(), ticketPerCapacity.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Removing the listener at the first event makes this a one-time read even though
                // addValueEventListener is used. The listener map still holds that now-detached
                // listener.
                ticketPerCapacity.removeEventListener(this);

                Log.d("SLOTSCASES sOrOWnCapId",dataSnapshot.getKey());
                // The capacity id comes from the snapshot path: the parent is the date node and
                // the grandparent is the capacity node, so .../availabilities/42/<date>/timeslots
                // gives 42. Because isListenerCall is true, the constructor works out the same
                // value again.
                processTicketTimeslotsDataAsyncTask = new ProcessTicketTimeslotsDataAsyncTask(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()),dataSnapshot,null,true);
                processTicketTimeslotsDataAsyncTask.executeOnExecutor(mCustomThreadPoolExecutor);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        }));

    }


    /**
     * Second step of the shared-plus-own flow. It is called with the already sorted shared slots
     * and listens on the own capacity for the given date, today's date in GMT by default. The
     * connectivity status is read once here, not on each change.
     */
    public static void readTicketTimeSlotsForOwnCapacity(Long ticketId, Long sharedCapacityId, Long ownCapacityId, ArrayList<SlotsPerDate> slotsPerDates, boolean sharedOnlineStatus) {
        readTicketTimeSlotsForOwnCapacity(ticketId, sharedCapacityId, ownCapacityId, slotsPerDates, sharedOnlineStatus, LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
    }

    private static void readTicketTimeSlotsForOwnCapacity(Long ticketId, Long sharedCapacityId, Long ownCapacityId, ArrayList<SlotsPerDate> slotsPerDates, boolean sharedOnlineStatus, String date) {
        boolean ownOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
        Query ticketOwnCapacityListDb = getInstance().getDatabase().getReference().child("ticket").child("availabilities").child(ownCapacityId.toString()).child(date).child("timeslots");
        // Stores the sorted shared slots and the shared status under the own path's URL. The
        // listener below reads them back with dataSnapshot.getRef().toString(), which matches this
        // key because both name the same reference.
        externalSharedCapacityIdMappingModelLinkedHashMap.put(ticketOwnCapacityListDb.getRef().toString(),new ExternalCapacityIdMappingModel(ticketId,ownCapacityId,sharedCapacityId,slotsPerDates,sharedOnlineStatus));

        Log.d("SLOTSCASES bothOwnCapacityId","listener set up"+ownCapacityId);

        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(ticketOwnCapacityListDb.getRef(),ValueEventListener.get(ticketOwnCapacityListDb.getRef()));
        ValueEventListener.put(ticketOwnCapacityListDb.getRef(), ticketOwnCapacityListDb.addValueEventListener(new ValueEventListener() {
             @Override
             public void onDataChange(DataSnapshot dataSnapshot) {
                 // This listener is not removed after the first event, so each change to the own
                 // slots starts a new merge.
                 if(dataSnapshot!=null) {

                     Log.d("SLOTSCASES bothOwnCapacityId",dataSnapshot.getKey());
                     // The mapping is looked up on each event, so if a later call for the same own
                     // path has replaced the entry with newer shared slots, this event uses them.
                     ExternalCapacityIdMappingModel externalCapacityIdMappingModel=externalSharedCapacityIdMappingModelLinkedHashMap.get(dataSnapshot.getRef().toString());
                     // The snapshot carries the own slots, the stored list goes in as the shared
                     // list, and the own capacity id is taken from the path. isSharedCapacityCall
                     // false makes the task merge and then report.
                     processBothCaseTicketTimeslotsDataAsyncTask = new ProcessBothCaseTicketTimeslotsDataAsyncTask(dataSnapshot,externalCapacityIdMappingModel.getSlotsPerDates(),null,externalCapacityIdMappingModel.getTicketID(),externalCapacityIdMappingModel.getSharedCapacityId(),Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()),externalCapacityIdMappingModel.isSharedOnlineStatus(),ownOnlineStatus,false);
                     processBothCaseTicketTimeslotsDataAsyncTask.executeOnExecutor(mCustomThreadPoolExecutor);

                 }
             }


             @Override
             public void onCancelled(DatabaseError databaseError) {
                 Log.w(TAG, "Failed to read value.", databaseError.toException());
             }
         }));


    }

    // Merges own slots with the first shared date that matches; for equal slots the one with less free capacity wins
    private static ArrayList<SlotsPerDate> manageSharedAndOwnTimeSlots(Long sharedCapacityId,Long ownCapacityId, Long ticketId, List<SlotsPerDate> mSharedTimeSlotList, List<SlotsPerDate> mOwnTimeSlotList, boolean ownOnlineStatus, boolean sharedOnlineStatus){
        ArrayList<SlotsPerDate> altereSlotsDate=new ArrayList<>();
        Log.d("SLOTSCASES manage","start");

        Log.d("SLOTSCASES manage","prefs");

        // The output follows the order of the own list, with one SlotsPerDate per own date. Shared
        // dates that have no matching own date are not added.
        for (SlotsPerDate ownDate:mOwnTimeSlotList) {
            boolean isMatchDateFirebase=false;
            for (SlotsPerDate shareDate:mSharedTimeSlotList) {
                // Dates are compared after trimming and ignoring case, and the break below means
                // only the first matching shared date is used.
                if(ownDate.getDate().trim().equalsIgnoreCase(shareDate.getDate().trim())) {
                    isMatchDateFirebase=true;
                    SlotsPerDate slotsPerDateRes = new SlotsPerDate();
                    slotsPerDateRes.setDate(ownDate.getDate());
                    slotsPerDateRes.setActive(true);
                    for (TimeSlot ownSlot : ownDate.getTimeslots()) {
                        boolean isMatch = false;
                        for (TimeSlot sharedSlot : shareDate.getTimeslots()) {
                            // Two slots match when both their from and to times are equal,
                            // ignoring case.
                            if (ownSlot.getFrom_time().equalsIgnoreCase(sharedSlot.getFrom_time()) && ownSlot.getTo_time().equalsIgnoreCase(sharedSlot.getTo_time())) {
                                isMatch = true;

                                TimeSlot temp = new TimeSlot();
                                // Free capacity is total minus (bookings plus blocked). For
                                // example, own 10-(3+2)=5 and shared 20-(12+0)=8 gives 5<=8, so
                                // the own slot is copied, and a tie also picks the own slot. The
                                // copy is then marked inactive if the other side's slot is
                                // inactive.
                                if (ownSlot.getTotal_capacity() - (ownSlot.getBookings() + ownSlot.getBlocked()) <= sharedSlot.getTotal_capacity() - (sharedSlot.getBookings() + sharedSlot.getBlocked())) {
                                    temp = deepCloneTimeSlot(ownSlot);
                                    if (!sharedSlot.is_active()) {
                                        temp.setIs_active(false);
                                    }
                                } else {
                                    temp = deepCloneTimeSlot(sharedSlot);
                                    if (!ownSlot.is_active()) {
                                        temp.setIs_active(false);
                                    }
                                }
                                slotsPerDateRes.getTimeslots().add(temp);
                                break;

                            }
                        }
                        // An own slot with no matching shared slot is copied unchanged.
                        if (!isMatch) {
                            slotsPerDateRes.getTimeslots().add(deepCloneTimeSlot(ownSlot));
                        }
                    }
                    altereSlotsDate.add(slotsPerDateRes);
                    break;

                }
            }
            // An own date with no matching shared date is copied whole into a new list, and its
            // date is marked active.
            if(!isMatchDateFirebase) {
                SlotsPerDate slotsPerDateRes = new SlotsPerDate();
                slotsPerDateRes.setDate(ownDate.getDate());
                slotsPerDateRes.setActive(true);
                ArrayList<TimeSlot> timeSlotArrayList=new ArrayList<>();
                for (TimeSlot slot:ownDate.getTimeslots()
                ) {
                    timeSlotArrayList.add(deepCloneTimeSlot(slot));
                }
                slotsPerDateRes.setTimeslots(timeSlotArrayList);
                altereSlotsDate.add(slotsPerDateRes);
            }
        }
        Log.d("SLOTSCASES manage","stop");
        return altereSlotsDate;
    }

    /**
     * Builds a new TimeSlot from the getters of items, so calling setIs_active on the result
     * leaves the source slot's flag unchanged.
     */
    private static TimeSlot deepCloneTimeSlot(TimeSlot items){
        TimeSlot timeSlot=new TimeSlot();
        timeSlot.setBlocks(items.getBlocks());
        timeSlot.setBlocked(items.getBlocked());
        timeSlot.setBookings(items.getBookings());
        timeSlot.setFrom_time(items.getFrom_time());
        timeSlot.setID(items.getID());
        timeSlot.setIs_active(items.is_active());
        timeSlot.setOffline_bookings(items.getOffline_bookings());
        timeSlot.setTo_time(items.getTo_time());
        timeSlot.setTotal_capacity(items.getTotal_capacity());
        timeSlot.setType(items.getType());
        return timeSlot;
    }

    /**
     * First step of the shared-plus-own flow: it listens on the shared capacity's timeslots for
     * currentDate. Connectivity is read once, here, and passed to every task this listener starts.
     */
    public void readTicketTimeSlotsForShareCapacity(Long ticketId, Long sharedCapacityId, Long ownCapacityId, boolean sharedOnlineStatusOld, String currentDate) {
        boolean sharedOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
        Query ticketSharedCapacityListDb = getDatabase().getReference().child("ticket").child("availabilities").child(sharedCapacityId.toString()).child(currentDate).child("timeslots");

        // This mapping carries no slots yet. The own-capacity step later registers its own entry,
        // with the sorted shared slots, under the own path.
        externalSharedCapacityIdMappingModelLinkedHashMap.put(ticketSharedCapacityListDb.getRef().toString(),new ExternalCapacityIdMappingModel(ticketId,ownCapacityId,sharedCapacityId));


        Log.d("SLOTSCASES bothSharedCapacityId","listener set up"+sharedCapacityId);


        // The listener stays attached, so every change to the shared slots runs the chain again:
        // parse and sort, cache, then set up the own-capacity listener with the new slots.
        ValueEventListener ticketTimeSlotsForShareCapacityListener = new ValueEventListener() {
             @Override
             public void onDataChange(DataSnapshot dataSnapshot) {
                 if(dataSnapshot!=null) {

                     Log.d("SLOTSCASES bothSharedCapacityId",dataSnapshot.getKey());
                     ExternalCapacityIdMappingModel externalCapacityIdMappingModel=externalSharedCapacityIdMappingModelLinkedHashMap.get(dataSnapshot.getRef().toString());
                     // With no mapping, because clearData() ran or the path was never registered,
                     // the event is dropped.
                     if(externalCapacityIdMappingModel==null) return;
                     // Both lists are null because the snapshot carries the shared slots, and
                     // isSharedCapacityCall true makes the task only sort them and pass them on.
                     // ownOnlineStatus is passed as false, and the own-capacity step reads its own
                     // status.
                     processBothCaseTicketTimeslotsDataAsyncTask = new ProcessBothCaseTicketTimeslotsDataAsyncTask(dataSnapshot,null,null,externalCapacityIdMappingModel.ticketID,externalCapacityIdMappingModel.sharedCapacityId,externalCapacityIdMappingModel.ownCapacityId,sharedOnlineStatus,false,true);
                     processBothCaseTicketTimeslotsDataAsyncTask.executeOnExecutor(mCustomThreadPoolExecutor);
                 }
             }

             @Override
             public void onCancelled(DatabaseError databaseError) {
                 Log.w(TAG, "Failed to read value.", databaseError.toException());
             }
         };
        // This listener is put into the listener map, so clearData() removes it and calling this
        // method again replaces the earlier listener.
        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(ticketSharedCapacityListDb.getRef(),ValueEventListener.get(ticketSharedCapacityListDb.getRef()));
        ValueEventListener.put(ticketSharedCapacityListDb.getRef(), ticketSharedCapacityListDb.addValueEventListener(ticketTimeSlotsForShareCapacityListener));
    }

    /**
     * Holds the context for each listened path, so listener callbacks, which receive only a
     * snapshot, can recover the ids and, for own paths, the shared slots and status to merge with.
     */
    static class ExternalCapacityIdMappingModel {

        private Long ticketID;
        private Long ownCapacityId;

        private ArrayList<SlotsPerDate> slotsPerDates;

        private boolean sharedOnlineStatus;

        public ExternalCapacityIdMappingModel(Long ticketID, Long ownCapacityId, Long sharedCapacityId) {
            this.ticketID = ticketID;
            this.ownCapacityId = ownCapacityId;
            this.sharedCapacityId = sharedCapacityId;
        }

        public ExternalCapacityIdMappingModel(Long ticketID, Long ownCapacityId, Long sharedCapacityId,ArrayList<SlotsPerDate> slotsPerDates,boolean sharedOnlineStatus) {
            this.ticketID = ticketID;
            this.ownCapacityId = ownCapacityId;
            this.sharedCapacityId = sharedCapacityId;
            this.slotsPerDates = slotsPerDates;
            this.sharedOnlineStatus = sharedOnlineStatus;
        }

        public Long getTicketID() {
            return ticketID;
        }

        public void setTicketID(Long ticketID) {
            this.ticketID = ticketID;
        }

        public Long getOwnCapacityId() {
            return ownCapacityId;
        }

        public void setOwnCapacityId(Long ownCapacityId) {
            this.ownCapacityId = ownCapacityId;
        }

        public Long getSharedCapacityId() {
            return sharedCapacityId;
        }

        public void setSharedCapacityId(Long sharedCapacityId) {
            this.sharedCapacityId = sharedCapacityId;
        }


        private Long sharedCapacityId;

        public ArrayList<SlotsPerDate> getSlotsPerDates() {
            return slotsPerDates;
        }

        public void setSlotsPerDates(ArrayList<SlotsPerDate> slotsPerDates) {
            this.slotsPerDates = slotsPerDates;
        }

        public boolean isSharedOnlineStatus() {
            return sharedOnlineStatus;
        }

        public void setSharedOnlineStatus(boolean sharedOnlineStatus) {
            this.sharedOnlineStatus = sharedOnlineStatus;
        }
    }
    /**
     * onTicketDetailsChanged comes from readTicket. onTimeSlotsChanged comes from the
     * single-capacity task and from the final merge step of the shared-plus-own flow.
     */
    public interface FireBaseTicketDetailsCallback{
        void onTicketDetailsChanged(Ticket.Details details);
        void onTimeSlotsChanged(ArrayList<SlotsPerDate> slots, Long ticketId);
    }

    /**
     * Parses one timeslots snapshot of a single capacity off the main thread, sorts each date's
     * slots by start time, then caches and reports the result on the main thread.
     */
    public static class ProcessTicketTimeslotsDataAsyncTask extends AsyncTask<String,String,ArrayList<SlotsPerDate>> {
       private long capacityId;
       private DataSnapshot dataSnapshot;
       private boolean status=false;
       private boolean isListenerCall;
       private OfflineBookingManager offlineBookingManager;

        ArrayList<SlotsPerDate> timeSlots=new ArrayList<>();
        /**
         * When isListenerCall is false, no snapshot is parsed: the given timeSlots list is
         * returned and reported as it is, and it is not cached.
         */
        public ProcessTicketTimeslotsDataAsyncTask(Long capacityId, DataSnapshot dataSnapshot, ArrayList<SlotsPerDate> timeSlots, boolean isListenerCall) {
            this.dataSnapshot = dataSnapshot;
            this.isListenerCall = isListenerCall;
            if(isListenerCall)
                this.capacityId = Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey());
            else
                this.capacityId = capacityId;
            this.timeSlots = timeSlots;
        }



        @Override
        protected void onPreExecute() {
            Log.d("SLOTSCASES shaOrOWnCapcityId Async running","pre");
            status= NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
            super.onPreExecute();

        }

        @Override
        protected ArrayList<SlotsPerDate> doInBackground(String... strings) {

            // Each run starts from an empty list, so the result holds at most one SlotsPerDate,
            // for the snapshot's date.
            if(isListenerCall) {
                if(this.timeSlots==null)
                    this.timeSlots=new ArrayList<>();
                else
                    this.timeSlots.clear();

                SlotsPerDate slotsPerDate = new SlotsPerDate();
                // The snapshot itself is the timeslots node, so the date is the key of its parent.
                slotsPerDate.setDate(dataSnapshot.getRef().getParent().getKey());

                GenericTypeIndicator<ArrayList<TimeSlot>> t = new GenericTypeIndicator<ArrayList<TimeSlot>>() {
                };
                // The node is read as a list through GenericTypeIndicator. A missing or empty node
                // adds no date entry, so an empty list is cached and reported.
                ArrayList<TimeSlot> timeSlotsFromDB = dataSnapshot.getValue(t);
                if(timeSlotsFromDB!=null && timeSlotsFromDB!=null && timeSlotsFromDB.size()>0) {
                    slotsPerDate.setTimeslots(timeSlotsFromDB);
                    slotsPerDate.setActive(true);
                    timeSlots.add(slotsPerDate);
                }

                ArrayList<SlotsPerDate> timeSlotsToReturn=new ArrayList<>();
                if(timeSlots!=null && timeSlots.size()>0){
                    for (SlotsPerDate value : timeSlots) {
                        ArrayList<TimeSlot> timeSlotArrayList = value.getTimeslots();
                        try {
                            // Slots are ordered by from_time in 'HH:mm' form set onto a calendar,
                            // so '09:30' comes before '14:00'. A malformed time throws inside the
                            // sort; the exception is caught and printed, and the date is still
                            // returned.
                            Collections.sort(timeSlotArrayList, new Comparator<TimeSlot>() {
                                public int compare(TimeSlot o1, TimeSlot o2) {
                                    String[] one_split = o1.getFrom_time().split(":");
                                    String[] two_split = o2.getFrom_time().split(":");
                                    Calendar cal_One = Calendar.getInstance();
                                    cal_One.set(Calendar.HOUR_OF_DAY, Integer.parseInt(one_split[0].trim()));
                                    cal_One.set(Calendar.MINUTE, Integer.parseInt(one_split[1].trim()));
                                    Calendar cal_Two = Calendar.getInstance();
                                    cal_Two.set(Calendar.HOUR_OF_DAY, Integer.parseInt(two_split[0].trim()));
                                    cal_Two.set(Calendar.MINUTE, Integer.parseInt(two_split[1].trim()));
                                    return cal_One.getTime().compareTo(cal_Two.getTime());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        value.setDate(value.getDate());
                        value.setTimeslots(timeSlotArrayList);
                        timeSlotsToReturn.add(value);
                    }
                }
                timeSlots = timeSlotsToReturn;
            }

            return timeSlots;
        }

        @Override
        protected void onPostExecute(ArrayList<SlotsPerDate> s) {
            super.onPostExecute(s);
            Log.d("SLOTSCASES sharedOrOWnCapcityId Async running","post");
            // Cached on the main thread, so tasks running in parallel do not write the map at once.
            if(isListenerCall)
                getSlotsDataList().put(capacityId, s);

            if(fireBaseTicketCallback!=null && ticket.getDetails()!=null) {
                // Needs `ticket` to already hold details, so nothing is reported before they arrive.
                fireBaseTicketCallback.onTimeSlotsChanged(s, ticket.getDetails().getTicket_id());
            }

        }

    }

    /**
     * Handles both steps of the shared-plus-own flow. With isSharedCapacityCall true it parses and
     * sorts the shared slots and then starts the own-capacity listener. With it false it parses
     * the own slots, merges them with the shared ones and reports the result.
     */
    public static class ProcessBothCaseTicketTimeslotsDataAsyncTask extends AsyncTask<String,String,ArrayList<SlotsPerDate>> {
        private Long ticketID;
        private Long sharedCapacityId;
        private Long ownCapacityId;
        private boolean sharedOnlineStatus;
        private boolean ownOnlineStatus;

        private ArrayList<SlotsPerDate> mSharedTimeSlotList;
        private ArrayList<SlotsPerDate> mOwnTimeSlotList;
        private DataSnapshot dataSnapshot;

        private boolean isSharedCapacityCall;

        public ProcessBothCaseTicketTimeslotsDataAsyncTask(DataSnapshot dataSnapshot, ArrayList<SlotsPerDate> mSharedTimeSlotList, ArrayList<SlotsPerDate> mOwnTimeSlotList, Long ticketID, Long sharedCapacityId, Long ownCapacityId, boolean sharedOnlineStatus, boolean ownOnlineStatus,boolean isSharedCapacityCall) {
            this.dataSnapshot = dataSnapshot;
            this.mSharedTimeSlotList = mSharedTimeSlotList;
            this.mOwnTimeSlotList = mOwnTimeSlotList;
            this.ticketID = ticketID;
            this.sharedCapacityId = sharedCapacityId;
            this.ownCapacityId = ownCapacityId;
            this.sharedOnlineStatus = sharedOnlineStatus;
            this.ownOnlineStatus = ownOnlineStatus;
            this.isSharedCapacityCall=isSharedCapacityCall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!isSharedCapacityCall)
            Log.d("SLOTSCASES bothOwn Async running","pre");
            else
            Log.d("SLOTSCASES bothShared Async running","pre");
        }

        @Override
        protected ArrayList<SlotsPerDate> doInBackground(String... strings) {


                ArrayList<SlotsPerDate> slotsPerDates=new ArrayList<>();

            // Without a snapshot nothing is parsed: the shared step returns the given shared list,
            // and the own step merges the two given lists.
            if(isSharedCapacityCall && dataSnapshot==null){
                return mSharedTimeSlotList;
            }
            else if(!isSharedCapacityCall && dataSnapshot==null){
                return manageSharedAndOwnTimeSlots(sharedCapacityId,ownCapacityId,ticketID,mSharedTimeSlotList,mOwnTimeSlotList,ownOnlineStatus,sharedOnlineStatus);
            }

            else {
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                slotsPerDate.setDate(dataSnapshot.getRef().getParent().getKey());

                GenericTypeIndicator<ArrayList<TimeSlot>> s = new GenericTypeIndicator<ArrayList<TimeSlot>>() {
                };
                ArrayList<TimeSlot> timeSlots = dataSnapshot.getValue(s);
                // A missing or empty node leaves timeSlotsToReturn empty. In the own step, the
                // merge then has no own dates and returns an empty list.
                if (timeSlots != null && timeSlots != null && timeSlots.size() > 0) {
                    slotsPerDate.setTimeslots(timeSlots);
                    slotsPerDate.setActive(true);
                    slotsPerDates.add(slotsPerDate);
                }
                ArrayList<SlotsPerDate> timeSlotsToReturn=new ArrayList<>();
                if(slotsPerDates!=null&& slotsPerDates.size()>0){
                    Iterator<SlotsPerDate> iterator_dates = slotsPerDates.iterator();
                    while(iterator_dates.hasNext()) {
                        SlotsPerDate value = iterator_dates.next();
                        ArrayList<TimeSlot> timeSlotArrayList = value.getTimeslots();
                        try {
                            Collections.sort(timeSlotArrayList, new Comparator<TimeSlot>() {
                                public int compare(TimeSlot o1, TimeSlot o2) {
                                    String[] one_split = o1.getFrom_time().split(":");
                                    String[] two_split = o2.getFrom_time().split(":");
                                    Calendar cal_One = Calendar.getInstance();
                                    Calendar cal_Two = Calendar.getInstance();
                                    cal_One.set(Calendar.HOUR_OF_DAY, Integer.parseInt(one_split[0].trim()));
                                    cal_One.set(Calendar.MINUTE, Integer.parseInt(one_split[1].trim()));
                                    cal_Two.set(Calendar.HOUR_OF_DAY, Integer.parseInt(two_split[0].trim()));
                                    cal_Two.set(Calendar.MINUTE, Integer.parseInt(two_split[1].trim()));
                                    return cal_One.getTime().compareTo(cal_Two.getTime());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        value.setDate(value.getDate());
                        value.setTimeslots(timeSlotArrayList);
                        timeSlotsToReturn.add(value);
                    }
                }
                // The sorted list is also kept in the field, because onPostExecute caches that
                // field rather than the returned value.
                if(isSharedCapacityCall) {
                    mSharedTimeSlotList = timeSlotsToReturn;
                    return timeSlotsToReturn;
                }
                else {
                    mOwnTimeSlotList = timeSlotsToReturn;
                    // The merge uses the shared list given at construction, and its output follows
                    // the order of the own dates.
                    return manageSharedAndOwnTimeSlots(sharedCapacityId,ownCapacityId,ticketID,mSharedTimeSlotList,timeSlotsToReturn,ownOnlineStatus,sharedOnlineStatus);
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<SlotsPerDate> s) {
            super.onPostExecute(s);

            if(!isSharedCapacityCall) {
                Log.d("SLOTSCASES bothOwn Async running","post");
            }
            else {
                Log.d("SLOTSCASES bothShared Async running","post");
            }


            // The cache key is chosen by the flag, so the shared and own results are stored
            // under different ids. Caching runs on the main thread, so parallel tasks do not race.
            if(dataSnapshot!=null)
                getSlotsDataList().put(isSharedCapacityCall?sharedCapacityId:ownCapacityId, isSharedCapacityCall?mSharedTimeSlotList:mOwnTimeSlotList);

            // In the shared step the chain goes on with the sorted shared list s, for the
            // snapshot's date, or for today's GMT date when no snapshot was given. Nothing is
            // reported to the callback at this point.
            if(isSharedCapacityCall) {
                readTicketTimeSlotsForOwnCapacity(ticketID, sharedCapacityId, ownCapacityId, s, sharedOnlineStatus, dataSnapshot!=null ? dataSnapshot.getRef().getParent().getKey() : LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());
            }
            else
            {
                // Only the own step reports, with the merged list and the ticket id taken from the
                // mapping.
                if(fireBaseTicketCallback!=null ) {
                    fireBaseTicketCallback.onTimeSlotsChanged(s, ticketID);
                }
            }


        }

    }


}
