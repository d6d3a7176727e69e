/*
 * Reads and writes the app's Firebase Realtime Database through static state shared by three
 * nested singletons, UserDatabase, TicketDatabase and ChatDatabase, which extend this class to
 * reach getDatabase, the listener maps and the listen helpers. Results leave through static
 * callback fields that screens set before calling a load; a load that finds its callback unset
 * keeps only what it also stores on the user or in UserManager. Long-lived listeners go through
 * listen or listenChildren, so the sign-out clean-up can detach them, while one-shot reads use
 * addListenerForSingleValueEvent and are not tracked. A static initializer starts watching the
 * connection state when the class is first used.
 */
package com.pos.mpos.database.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.FirebaseConstants;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.model.EnableDisableDateModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's Realtime Database facade. UserDatabase loads what a sign-in needs (supplier cashier,
 * supplier and distributor settings, device tokens, user settings), the distributor's data, the
 * shift reports, commission targets and the booking overview; TicketDatabase loads the shop's
 * catalogue (categories, tickets, cluster tickets, ticket details, time slots); ChatDatabase names
 * the group chat. The layout of the database, by FirebaseConstants:
 * <pre>
 * distributor/settings/{distributorId}                  DistributorSettings
 * distributor/details/{distributorId}                   DistributorDetail
 * distributor/pos_point_settings/{distributorId}/{id}   PosPointSettings
 * distributor/cashier_roles/{distributorId}/{cashierId} CashierSetting
 * distributor/guides|partners/{distributorId}/{key}     Guide | SupplierPartners
 * distributor/reseller_settings/{distributorId}/{resellerId}  ResellerSettings.Settings
 * distributor/targets/{distributorId}/user_location_target/{cashierId}/{posPointId},
 *   .../user_targets/{cashierId}, .../location_targets/{posPointId}   commission targets
 * distributor/categories|tickets|cluster_tickets/{distributorId}/{id} the catalogue
 * distributor/bookings_list|orders_list/{distributorId}/{cashierId}/{date}/{pushKey}
 * suppliers/{supplierId}/settings, /capacity_details, /cashiers/{cashierId}, /voucher_scans
 * users/{uid}/settings, /fcm_tokens/{deviceId}, /selected_shifts, /general,
 *   /shiftreports/{cashierId}/{date}/{posPointId}/{shiftId}
 * ticket/details/{ticketId}, ticket/availabilities/{capacityId}/{date}
 * countries_list, local_users, messages/{distributorId}/group_chat|single_chat
 * </pre>
 * Listeners are kept one per location in the maps below, so a load repeated for the same location
 * replaces its listener; removeValueEventListeners detaches them all at sign-out.
 */
public class MyFireBaseRealTimeDatabase {
    private static final String TAG = "MyFireBaseRealTimeDatabase";

    /**
     * Pool bounds: up to 60 threads are started and then kept; once the queue is full, more
     * threads are made up to 80, and those above 60 end after 10 idle seconds.
     */
    private static int mCorePoolSize = 60;
    private static int mMaximumPoolSize = 80;
    private static int mKeepAliveTime = 10;
    /**
     * Holds at most 80 waiting tasks, its capacity taken from the maximum pool size; a task
     * offered while the queue is full and all 80 threads are busy is refused by the executor's
     * default policy with a RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(mMaximumPoolSize);
    /**
     * Shared pool for the background work of the database classes and the shop's cart tasks; same
     * bounds as MyFireBasePrioPassRealTimeDatabase's.
     */
    public static Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, workQueue);

    /** Time-slot tasks run one after the other: each starts the next when it ends. */
    public static final ArrayList<TicketDatabase.ProcessTicketTimeslotsDataAsyncTask> processTicketTimeslotsDataAsyncTasks = new ArrayList<>();
    /** Listed tickets that have no details node; the all-loaded check skips them. */
    public static final Set<Long> exceptionTicketIds = Collections.synchronizedSet(new HashSet<Long>());
    /** True once the distributor's ticket listing has been read in full. */
    public static boolean DISTRIBUTOR_TICKET_LISTING_LOADED = false;

    /** Booking overview progress: cashiers loaded so far and cashiers to load, today and previous day. */
    public static int mCashierIndexer = 0;
    /**
     * Set to the number of cashier ids when a today load starts; the overview is joined once
     * mCashierIndexer reaches it.
     */
    public static int mCashierMaxIndex = 0;
    public static int mCashierPreviousIndexer = 0;
    public static int mCashierMaxPreviousIndex = 0;

    /**
     * Keyed by location: DatabaseReference equality follows its path, so two references built
     * separately for the same path find the same entry, and that is how listen finds the earlier
     * listener to replace.
     */
    private static final HashMap<DatabaseReference, ValueEventListener> VALUE_EVENT_LISTENERS = new HashMap<>();
    private static final HashMap<DatabaseReference, ChildEventListener> CHILD_EVENT_LISTENERS = new HashMap<>();
    /**
     * The open shift's report location, kept so a caller can pass it to removeShiftListeners; null
     * until getShiftReport runs, and null again after sign-out.
     */
    private static DatabaseReference shiftRefDatabase;
    private static DatabaseReference shiftRefOtherDateDatabase;
    /**
     * Starts false, so isOffline reports online until the first connection event arrives.
     */
    private static boolean offline = false;

    static {
        // The connection state drives isOffline() and the connection listeners for the whole app.
        getDatabase().getReference(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing value counts as offline.
                Boolean connected = snapshot.getValue(Boolean.class);
                offline = connected == null || !connected;
                // Iterates over a copy, so a listener may add or remove itself while it is being
                // told; every listener hears each change, the first reading included.
                for (UserDatabase.ConnectionListener listener : new ArrayList<>(UserDatabase.connectionListeners)) {
                    if (offline) {
                        listener.onDisconnect();
                    } else {
                        listener.onConnected();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.w(TAG, "Connection state not readable", error.toException());
            }
        });
    }

    /**
     * Protected, so the only instances are the nested database classes, which inherit the shared
     * helpers.
     */
    protected MyFireBaseRealTimeDatabase() {
    }

    public static FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    /** False while the database is connected (.info/connected). */
    public static boolean isOffline() {
        return offline;
    }

    /**
     * The one shared live map, the same for every instance, not a copy.
     */
    public HashMap<DatabaseReference, ValueEventListener> getValueEventListener() {
        return VALUE_EVENT_LISTENERS;
    }

    public HashMap<DatabaseReference, ChildEventListener> getChildEventListener() {
        return CHILD_EVENT_LISTENERS;
    }

    /**
     * The root of distributor/; UserDatabase's distributorRef and the catalogue reads build their
     * paths on it.
     */
    public DatabaseReference getMainRef_distributor() {
        return getDatabase().getReference(FirebaseConstants.DISTRIBUTOR);
    }

    /**
     * The location getShiftReport listens on, for a later removeShiftListeners call.
     */
    public static DatabaseReference getShiftRefDatabase() {
        return shiftRefDatabase;
    }

    public static DatabaseReference getShiftRefOtherDateDatabase() {
        return shiftRefOtherDateDatabase;
    }

    /**
     * Detaches every listener the database classes hold and forgets what they loaded (sign-out).
     * The sign-in screen that took the supplier-cashier callback lets go of it too, so the next
     * sign-in screen takes it again.
     */
    public static void removeValueEventListeners() {
        // Cleared first, so a one-shot supplier read still in flight at sign-out finds no callback
        // and drops its result.
        UserDatabase.firebaseSupplierCashierCallBack = null;
        // Both maps are emptied under the one lock that listen and listenChildren also take, so a
        // concurrent registration lands either before this clean-up or after it, and is never half
        // seen.
        synchronized (VALUE_EVENT_LISTENERS) {
            for (Map.Entry<DatabaseReference, ValueEventListener> entry : VALUE_EVENT_LISTENERS.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }
            VALUE_EVENT_LISTENERS.clear();
            for (Map.Entry<DatabaseReference, ChildEventListener> entry : CHILD_EVENT_LISTENERS.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }
            CHILD_EVENT_LISTENERS.clear();
        }
        // Listeners registered through ExtraValueEventManager are dropped here as well.
        ExtraValueEventManager.Companion.clearExtraRef();
        shiftRefDatabase = null;
        shiftRefOtherDateDatabase = null;
        // Reset so that the next sign-in's catalogue waits for its own listing before reporting
        // all tickets loaded.
        DISTRIBUTOR_TICKET_LISTING_LOADED = false;
        exceptionTicketIds.clear();
    }

    /** Listens on a location, replacing the listener an earlier load put there. */
    static void listen(DatabaseReference ref, ValueEventListener listener) {
        synchronized (VALUE_EVENT_LISTENERS) {
            // Taking the old entry out first means a second load of the same path detaches the
            // earlier listener before adding the new one, so each location fires one callback per
            // change rather than one per load.
            ValueEventListener old = VALUE_EVENT_LISTENERS.remove(ref);
            if (old != null) {
                ref.removeEventListener(old);
            }
            // addValueEventListener returns the listener it was given, so the map holds exactly
            // what must later be passed to removeEventListener.
            VALUE_EVENT_LISTENERS.put(ref, ref.addValueEventListener(listener));
        }
    }

    /** Listens on a location's children, replacing the listener an earlier load put there. */
    static void listenChildren(DatabaseReference ref, ChildEventListener listener) {
        // Uses the value map's lock as well, so all listener bookkeeping in this class goes
        // through one monitor.
        synchronized (VALUE_EVENT_LISTENERS) {
            ChildEventListener old = CHILD_EVENT_LISTENERS.remove(ref);
            if (old != null) {
                ref.removeEventListener(old);
            }
            CHILD_EVENT_LISTENERS.put(ref, ref.addChildEventListener(listener));
        }
    }

    /**
     * Stops value listeners only; a child listener stays until removeValueEventListeners. A null
     * reference, such as a shift location that was never opened, is ignored.
     */
    static void stopListening(DatabaseReference ref) {
        if (ref == null) {
            return;
        }
        synchronized (VALUE_EVENT_LISTENERS) {
            ValueEventListener old = VALUE_EVENT_LISTENERS.remove(ref);
            if (old != null) {
                ref.removeEventListener(old);
            }
        }
    }

    /** A value listener whose errors are only logged. */
    abstract static class Listener implements ValueEventListener {
        /**
         * Only logs: on a failed or denied read, the screen waiting for the result gets no
         * callback at all.
         */
        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            Log.w(TAG, "Failed to read value.", error.toException());
        }
    }

    /** A child listener that hears additions and changes alike; removals and errors are logged. */
    abstract static class ChildListener implements ChildEventListener {
        /**
         * Receives both new and changed children, so an implementation must cope with the same key
         * arriving more than once.
         */
        abstract void onChild(DataSnapshot snapshot);

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {
            onChild(snapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {
            onChild(snapshot);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            // A removal is only logged; what listeners were told earlier about that child stays as
            // it was.
            Log.i(TAG, "Removed " + snapshot.getRef());
        }

        /**
         * Position changes are ignored; none of the queries here order their children.
         */
        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            Log.w(TAG, "Failed to read children.", error.toException());
        }
    }

    /** The children of a snapshot mapped to a class, the key set where the value lacks it. */
    static <T> List<T> childrenOf(DataSnapshot snapshot, Class<T> type) {
        // Children that read as null are skipped, so the list can be shorter than the child count;
        // an absent node gives an empty list, never null.
        List<T> list = new ArrayList<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            T value = child.getValue(type);
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    public interface FireBaseGetTokenCallBack {
        /**
         * Called once for each getNewFirebaseToken call, either here or in onFireBaseTokenError.
         */
        void onFireBaseTokenSuccess(String token, Task<GetTokenResult> getTokenResultTask);

        void onFireBaseTokenError(String message);
    }

    // =============================================================================================
    // Users, distributors, suppliers, shifts, booking overview
    // =============================================================================================

    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {
        /**
         * Created on the first getInstance; it holds no state of its own, as every field of
         * UserDatabase is static.
         */
        private static UserDatabase ourInstance;
        /**
         * Also read by the outer class's connection listener on each .info/connected change.
         */
        private static final List<ConnectionListener> connectionListeners = new ArrayList<>();
        private static FireBaseUserCallback fireBaseUserCallback;
        private static FireBaseDistributorCallback fireBaseDistributorCallback;
        /**
         * The sign-in screen's callback: one at a time, replaced by each setter call and cleared
         * at sign-out.
         */
        private static FirebaseSupplierCashierCallBack firebaseSupplierCashierCallBack;
        private static ShiftReportListener shiftReportListener;
        private static CashierCommissionListener cashierCommissionListener;
        /**
         * The latest join task for each day, kept so that a newer change can cancel the older task
         * before it posts stale bookings.
         */
        private static BookingOverviewLoadingAsync todayLoadingAsync;
        private static BookingOverviewLoadingAsync previousLoadingAsync;
        /**
         * Locations of the current overview loads, one per cashier, so a reload can stop the
         * previous cashiers' listeners.
         */
        private static final List<DatabaseReference> todayBookingRefs = new ArrayList<>();
        private static final List<DatabaseReference> previousBookingRefs = new ArrayList<>();

        /**
         * Keeps the signed-in user's ID token current: each new token (sign-in, refresh) is stored
         * on the user, where the backend requests take it from.
         */
        public static final FirebaseAuth.IdTokenListener tokenListener = new FirebaseAuth.IdTokenListener() {
            @Override
            public void onIdTokenChanged(@NonNull FirebaseAuth auth) {
                // No user signed in, as after a sign-out, which also fires this listener: there is
                // nothing to store.
                FirebaseUser firebaseUser = auth.getCurrentUser();
                if (firebaseUser == null) {
                    return;
                }
                // false returns the cached token unless it has expired, so no extra network
                // refresh is forced.
                firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        // A token that arrives before UserManager has a user is not stored.
                        if (task.isSuccessful() && UserManager.getUser() != null) {
                            UserManager.getUser().setFirebaseAuthToken(task.getResult().getToken());
                        }
                    }
                });
            }
        };

        private UserDatabase() {
        }

        public static UserDatabase getInstance() {
            return ourInstance == null ? ourInstance = new UserDatabase() : ourInstance;
        }

        public static void setFireBaseUserCallback(FireBaseUserCallback callback) {
            fireBaseUserCallback = callback;
        }

        public static void setFireBaseDistributorCallback(FireBaseDistributorCallback callback) {
            fireBaseDistributorCallback = callback;
        }

        public static void setShiftReportListener(ShiftReportListener listener) {
            shiftReportListener = listener;
        }

        public static void setCashierCommissionListener(CashierCommissionListener listener) {
            cashierCommissionListener = listener;
        }

        public static FirebaseSupplierCashierCallBack getFirebaseSupplierCashierCallBack() {
            return firebaseSupplierCashierCallBack;
        }

        public static void setFirebaseSupplierCashierCallBack(FirebaseSupplierCashierCallBack callBack) {
            firebaseSupplierCashierCallBack = callBack;
        }

        /**
         * A listener hears each later connection change, but is not told the current state when it
         * is added.
         */
        public void addConnectionListener(ConnectionListener connectionListener) {
            connectionListeners.add(connectionListener);
        }

        public void removeConnectionListener(ConnectionListener connectionListener) {
            connectionListeners.remove(connectionListener);
        }

        /** A fresh ID token of the signed-in user, with its claims in the task. */
        public static void getNewFirebaseToken(FirebaseAuth auth, final FireBaseGetTokenCallBack callBack) {
            // Errors go to the callback rather than being thrown, so the caller always hears back
            // exactly once.
            FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser == null) {
                callBack.onFireBaseTokenError("No user signed in");
                return;
            }
            // true forces a refresh even while the cached token is still valid, so the result
            // carries the server's current claims.
            firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        callBack.onFireBaseTokenSuccess(task.getResult().getToken(), task);
                    } else {
                        // The message is empty when the task failed without an exception.
                        callBack.onFireBaseTokenError(task.getException() != null ? task.getException().getMessage() : "");
                    }
                }
            });
        }

        /**
         * distributor/{node}/{distributorId}; e.g. the settings node for distributor 12 gives
         * distributor/settings/12, by the layout above.
         */
        private DatabaseReference distributorRef(String node, String distributorId) {
            return getMainRef_distributor().child(node).child(distributorId);
        }

        private static DatabaseReference supplierRef(String supplierId) {
            return getDatabase().getReference(FirebaseConstants.SUPPLIERS).child(supplierId);
        }

        private static DatabaseReference userRef(String uid) {
            return getDatabase().getReference(FirebaseConstants.USERS).child(uid);
        }

        /**
         * Database keys may not contain '.', so dots are stripped. Every device without an
         * ANDROID_ID shares one key and so writes the same token entry.
         */
        private static String deviceKey(Context context) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "unknown" : androidId.replace(".", "");
        }

        // ---- sign-in chain (each read once; the caller moves on from the callback) ---------------

        public void loadSpecificSupplierCashier(String supplierId, String cashierId) {
            // One-shot read, so later changes to the cashier are not seen; a missing cashier node
            // reaches the callback as null.
            supplierRef(supplierId).child("cashiers").child(cashierId).addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (firebaseSupplierCashierCallBack != null) {
                        firebaseSupplierCashierCallBack.onSpecificSupplierCashierLoaded(snapshot.getValue(Distributor.SupplierCashiers.class));
                    }
                }
            });
        }

        /** The supplier's settings, then its capacities (which the scanner's sign-in waits for). */
        public void loadSupplierSettings(final String supplierId) {
            supplierRef(supplierId).child(FirebaseConstants.SETTINGS).addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A supplier with no stored settings gets default ones, so the callback never
                    // receives null.
                    User.SupplierSettings settings = snapshot.getValue(User.SupplierSettings.class);
                    if (settings == null) {
                        settings = new User.SupplierSettings();
                    }
                    if (firebaseSupplierCashierCallBack != null) {
                        firebaseSupplierCashierCallBack.onSupplierSettingsLoaded(settings);
                    }
                    // Capacities are read only after the settings have arrived, so the callback
                    // always hears settings before capacities; each result goes to whichever
                    // callback is set when its read returns.
                    supplierRef(supplierId).child(FirebaseConstants.CAPACITY_DETAILS).addListenerForSingleValueEvent(new Listener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            HashMap<String, User.CapacityData> capacities = snapshot.getValue(new GenericTypeIndicator<HashMap<String, User.CapacityData>>() {
                            });
                            if (firebaseSupplierCashierCallBack != null) {
                                // An absent capacity node becomes an empty map, not null.
                                firebaseSupplierCashierCallBack.onSupplierCapacityDetailsLoaded(capacities == null ? new HashMap<String, User.CapacityData>() : capacities);
                            }
                        }
                    });
                }
            });
        }

        public void loadUserFcmTokens(String uid) {
            userRef(uid).child("fcm_tokens").addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The raw stored map: device keys to untyped entries, or null when the user
                    // has no tokens.
                    @SuppressWarnings("unchecked")
                    Map<String, ?> tokens = (Map<String, ?>) snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {
                    });
                    if (fireBaseUserCallback != null) {
                        fireBaseUserCallback.onUserFCMTokensLoaded(tokens);
                    }
                }
            });
        }

        /** Registers this device, keyed by its ANDROID_ID without dots, with its push token. */
        public void updateUserFcmToken(String uid, Context context) {
            // Falls back to the empty default when no push token has been saved in the
            // preferences.
            String fcmToken = Prefs.with(context).getString(context.getString(R.string.pref_key_fcm_token), "");
            userRef(uid).child("fcm_tokens").child(deviceKey(context)).setValue(new User.FCMToken(fcmToken, false));
        }

        /**
         * Unregisters this device and signs the user out once done. SuperActivity screens go to the
         * login screen on the sign-out themselves; other screens are taken there here.
         */
        public void deleteUserFcmToken(String uid, final Context context, final boolean isLogout) {
            // Sign-out runs in the completion listener, after the removal ends in success or
            // failure, so the delete is sent while the user is still signed in.
            userRef(uid).child("fcm_tokens").child(deviceKey(context)).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    User.signOut(context, isLogout);
                    // Only a still-running Activity that is not a SuperActivity is redirected; a
                    // context that is not an Activity only gets the sign-out.
                    if (context instanceof Activity && !(context instanceof SuperActivity) && !((Activity) context).isFinishing()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // CLEAR_TOP removes the screens above an existing login screen in the task
                        // rather than stacking a new one on top of them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                }
            });
        }

        public void loadDistributorSettings(String distributorId) {
            distributorRef(FirebaseConstants.SETTINGS, distributorId).addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        // A missing settings node reaches the callback as null.
                        fireBaseDistributorCallback.onDistributorSettingsLoaded(snapshot.getValue(Distributor.DistributorSettings.class));
                    }
                }
            });
        }

        /** The user's synced preferences as a map, or null when none were stored yet. */
        public void loadUserSettings(String uid, final Context context) {
            userRef(uid).child(FirebaseConstants.SETTINGS).addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Keys are preference names; values stay untyped (lists, strings, numbers,
                    // booleans) for the callback to map back.
                    @SuppressWarnings("unchecked")
                    Map<String, ?> settings = (Map<String, ?>) snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {
                    });
                    if (fireBaseUserCallback != null) {
                        fireBaseUserCallback.onUserSettingsChanged(settings, context);
                    }
                }
            });
        }

        /** Stores the preferences; sets (favourites) are stored as lists. */
        public void updateUserSettings(String uid, Map<String, ?> updateSettings) {
            Map<String, Object> settings = new HashMap<>();
            for (Map.Entry<String, ?> entry : updateSettings.entrySet()) {
                Object value = entry.getValue();
                // The database cannot store a Java Set, only lists, so a Set is written as an
                // ArrayList in the set's iteration order, e.g. favourites {3, 7} become the list
                // [3, 7]. Other values pass as they are.
                settings.put(entry.getKey(), value instanceof Set ? new ArrayList<Object>((Set<?>) value) : value);
            }
            // updateChildren writes only the given keys, so preferences missing from the map stay
            // as stored.
            userRef(uid).child(FirebaseConstants.SETTINGS).updateChildren(settings);
        }

        // ---- distributor data (kept live) --------------------------------------------------------

        /** Details, POS points, print settings, reseller settings and the countries list of the distributor. */
        public void loadDistributorDetails(String distributorId) {
            // These four listeners stay live, and listen replaces them per location, so calling
            // this again for the same distributor still leaves one listener on each node.
            listen(distributorRef(FirebaseConstants.DETAILS, distributorId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onDistributorDetailsLoaded(snapshot.getValue(Distributor.DistributorDetail.class));
                    }
                }
            });
            listen(distributorRef(FirebaseConstants.POS_POINT_SETTINGS, distributorId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onDistributorPosSettingsLoaded(childrenOf(snapshot, Distributor.PosPointSettings.class));
                    }
                }
            });
            listen(distributorRef(FirebaseConstants.PRINT_SETTINGS, distributorId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onPrintSettingsLoaded(snapshot.getValue(Distributor.PrintSettings.class));
                    }
                }
            });
            listen(distributorRef(FirebaseConstants.RESELLER_SETTINGS, distributorId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    HashMap<String, Distributor.ResellerSettings.Settings> resellers = snapshot.getValue(new GenericTypeIndicator<HashMap<String, Distributor.ResellerSettings.Settings>>() {
                    });
                    // A fresh ResellerSettings is built on each change, empty when the node is
                    // missing, so UserManager does not keep resellers that were removed from the
                    // database.
                    Distributor.ResellerSettings resellerSettings = new Distributor.ResellerSettings();
                    if (resellers != null) {
                        resellerSettings.setResellerCreditDetails(resellers);
                    }
                    UserManager.setResellerSettings(resellerSettings);
                    User user = UserManager.getUser();
                    // The callback waits for the distributor settings to be on the user, but
                    // UserManager is updated either way.
                    if (fireBaseDistributorCallback != null && user != null && user.getDistributorSettings() != null) {
                        // The distributor's own reseller id picks its entry, e.g. reseller_id 42
                        // looks up the key "42"; with no such entry the callback gets null.
                        Distributor.ResellerSettings.Settings own = resellerSettings.getResellerCreditDetails().get(String.valueOf(user.getDistributorSettings().getReseller_id()));
                        fireBaseDistributorCallback.onDistributorResellerSettingsLoaded(own == null ? null : own.getCredit_limit_details());
                    }
                }
            });
            // Read once, not kept live; an absent list is not reported at all.
            getDatabase().getReference(FirebaseConstants.COUNTRIES).addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    HashMap<String, String> countries = snapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {
                    });
                    if (fireBaseDistributorCallback != null && countries != null) {
                        fireBaseDistributorCallback.onCountriesListLoaded(countries);
                    }
                }
            });
        }

        public void loadSelectedShifts(String uid) {
            listen(userRef(uid).child("selected_shifts"), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An absent node becomes empty shifts, so the callback never receives null.
                    User.UserSelectedShifts shifts = snapshot.getValue(User.UserSelectedShifts.class);
                    if (fireBaseUserCallback != null) {
                        fireBaseUserCallback.onUserSelectedShifts(shifts == null ? new User.UserSelectedShifts() : shifts);
                    }
                }
            });
        }

        public void loadGuides(String distributorId) {
            listen(distributorRef(FirebaseConstants.GUIDE_CODES, distributorId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onGuidesLoaded(childrenOf(snapshot, Distributor.Guide.class));
                    }
                }
            });
        }

        public void loadCashierSettings(String distributorId, String cashierId) {
            // One live listener per cashier under the distributor's roles; loading the same
            // cashier again replaces it.
            listen(distributorRef(FirebaseConstants.CASHIER_ROLES, distributorId).child(cashierId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onCashierSettingLoaded(snapshot.getValue(Distributor.CashierSetting.class));
                    }
                }
            });
        }

        public void loadSupplierPartners(String distributorId) {
            listen(distributorRef(FirebaseConstants.PARTNERS, distributorId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onSupplierPartnerLoaded(childrenOf(snapshot, Distributor.SupplierPartners.class));
                    }
                }
            });
        }

        public void loadSupplierCashiers(String supplierId) {
            // Every cashier of the supplier, kept live; unlike the one-shot single-cashier read of
            // the sign-in chain.
            listen(supplierRef(supplierId).child("cashiers"), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseDistributorCallback != null) {
                        fireBaseDistributorCallback.onSupplierCashierLoaded(childrenOf(snapshot, Distributor.SupplierCashiers.class));
                    }
                }
            });
        }

        public void loadGeneralUserDetails(String uid) {
            listen(userRef(uid).child("general"), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (fireBaseUserCallback != null) {
                        fireBaseUserCallback.onUserGeneralInfoLoaded(snapshot.getValue(User.GeneralInfo.class));
                    }
                }
            });
        }

        /** Remembers the supplier cashier the scanner works for (users/{uid}/general/selectedSupplier). */
        public void updateGenralSupplierInfo(String uid, long supplierUserId) {
            User.GeneralInfo.SelectedSupplierCashier selected = new User.GeneralInfo.SelectedSupplierCashier();
            selected.setUserId(supplierUserId);
            // setValue replaces the whole selectedSupplier node with this object.
            userRef(uid).child("general").child("selectedSupplier").setValue(selected);
        }

        // ---- shift reports and commission --------------------------------------------------------

        private static DatabaseReference shiftReportRef(String uid, String cashierId, String date, String posPointId, String shiftId) {
            // e.g. uid u1, cashier 5, date d, POS point 3 and shift 2 give
            // users/u1/shiftreports/5/d/3/2, by the layout above.
            return userRef(uid).child("shiftreports").child(cashierId).child(date).child(posPointId).child(shiftId);
        }

        /** The open shift's report, kept on the user and passed on at each change. */
        public void getShiftReport(String uid, String cashierId, String date, String posPointId, String shiftId) {
            // Stored before listening, so a caller can later stop exactly this location; a second
            // call replaces it and, for the same path, its listener.
            shiftRefDatabase = shiftReportRef(uid, cashierId, date, posPointId, shiftId);
            listen(shiftRefDatabase, new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing report is stored on the user as null, which clears any report left
                    // from an earlier shift.
                    CashierShiftReport report = snapshot.getValue(CashierShiftReport.class);
                    if (UserManager.getUser() != null) {
                        UserManager.getUser().setCashierShiftReport(report);
                    }
                    if (shiftReportListener != null) {
                        shiftReportListener.onShiftLoaded(report);
                    }
                }
            });
        }

        /** The same shift's report on the neighbouring GMT date (a shift across midnight GMT). */
        public void getShiftReportForOtherDate(String uid, String cashierId, String date, String posPointId, String shiftId) {
            // Kept apart from the main shift location, so both dates can be listened on at once.
            shiftRefOtherDateDatabase = shiftReportRef(uid, cashierId, date, posPointId, shiftId);
            listen(shiftRefOtherDateDatabase, new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    CashierShiftReport report = snapshot.getValue(CashierShiftReport.class);
                    if (UserManager.getUser() != null) {
                        UserManager.getUser().setOtherDateCashierShiftReport(report);
                    }
                    if (shiftReportListener != null) {
                        shiftReportListener.onOtherDateShiftLoaded(report);
                    }
                }
            });
        }

        public void removeShiftListeners(DatabaseReference shiftRef) {
            stopListening(shiftRef);
        }

        public void removeShiftGorOtherDateListeners(DatabaseReference shiftRef) {
            stopListening(shiftRef);
        }

        /** Writes the shift's hourly payment records (peakHours/{hour} -> records). */
        public void updateShiftPeakHours(String uid, String cashierId, String date, String posPointId, String shiftId,
                                         HashMap<String, List<PaymentShiftModal>> peakHours) {
            // setValue replaces the whole peakHours node, so any hour missing from the map is
            // deleted.
            shiftReportRef(uid, cashierId, date, posPointId, shiftId).child(FirebaseConstants.PEAKHOURS).setValue(peakHours);
        }

        /** Adds upsell sales to their shift reports, one order after the other, from the given index. */
        public void getShiftReportforUpsell(final ArrayList<PassesOrderId> orders, final int index) {
            // Ends the chain on a null list or past the last order; an empty list does nothing.
            if (orders == null || index >= orders.size()) {
                return;
            }
            // The next order starts only after this order's transaction finishes without error, so
            // orders are applied in list order; an error stops the chain and leaves the later
            // orders unapplied.
            addToShiftReport(orders.get(index), false, new Runnable() {
                @Override
                public void run() {
                    getShiftReportforUpsell(orders, index + 1);
                }
            });
        }

        /** Records a cancelled order's refund in the shift report it was sold in. */
        public void getShiftReportforCancelOrder(PassesOrderId shiftReport) {
            // A single refund, so nothing follows it.
            addToShiftReport(shiftReport, true, null);
        }

        /**
         * Adds an order's amount (or refund) to the record of its payment type in the current peak
         * hour of the order's shift report; split payments (type 9) go to their sub-payments.
         */
        private static void addToShiftReport(final PassesOrderId order, final boolean refund, final Runnable done) {
            // The hour bucket is whatever ShiftConstants reports as the current peak hour; the
            // order's time only picks the date in the path.
            String peakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
            final DatabaseReference hourRef = shiftReportRef(order.getUserId(), order.getCashierId(), order.getTime(),
                    String.valueOf(order.getPosPointId()), String.valueOf(order.getShiftId())).child(FirebaseConstants.PEAKHOURS).child(peakHour);
            // A transaction, so concurrent sales from several devices into the same hour add up
            // rather than overwrite each other; the handler may run again with fresh data if
            // another write wins first.
            hourRef.runTransaction(new Transaction.Handler() {
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                    // currentData can be null on a first run even when data exists, because the
                    // SDK starts from its local copy; a retry then brings the server value.
                    ArrayList<PaymentShiftModal> records = currentData.getValue(new GenericTypeIndicator<ArrayList<PaymentShiftModal>>() {
                    });
                    if (records == null) {
                        records = new ArrayList<>();
                    }
                    PaymentShiftModal record = null;
                    // When several records share the payment type, the last one found is updated.
                    for (PaymentShiftModal candidate : records) {
                        if (candidate.getPaymentType() == order.getPaymentType()) {
                            record = candidate;
                        }
                    }
                    // The first sale of a type in this hour adds a record, e.g. a first cash sale
                    // of 20.0 leaves one record of that type with amount 20.0.
                    if (record == null) {
                        record = new PaymentShiftModal();
                        record.setPaymentType(order.getPaymentType());
                        records.add(record);
                    }
                    // Split payments go to sub-records keyed by the sub-payment's type as text,
                    // e.g. 30 paid by type 1 and 20 by type 2 add 30 to payments["1"] and 20 to
                    // payments["2"], and the type-9 record's own amount stays as it was. A type-9
                    // order without a payments list is counted whole, like any other type.
                    if (order.getPaymentType() == 9 && order.getPayments() != null) {
                        HashMap<String, PaymentShiftModal> splits = record.getPayments() == null ? new HashMap<String, PaymentShiftModal>() : record.getPayments();
                        for (int i = 0; i < order.getPayments().size(); i++) {
                            String type = String.valueOf(order.getPayments().get(i).getPayment_type());
                            PaymentShiftModal split = splits.get(type);
                            if (split == null) {
                                split = new PaymentShiftModal();
                                split.setPaymentType(order.getPayments().get(i).getPayment_type());
                                splits.put(type, split);
                            }
                            double amount = order.getPayments().get(i).getAmount();
                            if (refund) {
                                split.setRefundedAmount(split.getRefundedAmount() + amount);
                            } else {
                                split.setAmount(split.getAmount() + amount);
                            }
                        }
                        record.setPayments(splits);
                    } else if (refund) {
                        record.setRefundedAmount(record.getRefundedAmount() + order.getTotalAmount());
                    } else {
                        record.setAmount(record.getAmount() + order.getTotalAmount());
                    }
                    currentData.setValue(records);
                    return Transaction.success(currentData);
                }

                @Override
                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                    // On an error done is not run, so any chain of upsell orders stops here.
                    if (error != null) {
                        Log.w(TAG, "Failed to update shift report.", error.toException());
                    } else if (done != null) {
                        done.run();
                    }
                }
            });
        }

        /**
         * The cashier's commission targets: those for the cashier at this POS point, else the
         * cashier's own, else the POS point's. Kept on the user and passed to the listener.
         */
        public void getCommissionTargets(String distributorId, String date, SelectedPosPoint selectedPosPoint, String cashierId) {
            // Without a selected POS point the id "0" is used for both POS-point paths.
            final String posPointId = selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null
                    ? String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()) : "0";
            // Searched in this order, and the first path that exists wins even if its list is
            // empty; e.g. with user_targets/5 present and no user_location_targets/5/3, cashier 5
            // at point 3 gets their own targets.
            final String[] candidates = {
                    FirebaseConstants.USER_LOCATION_TARGETS + "/" + cashierId + "/" + posPointId,
                    FirebaseConstants.USER_TARGETS + "/" + cashierId,
                    FirebaseConstants.LOCATION_TARGETS + "/" + posPointId};
            // The distributor's whole targets node is read once and searched locally.
            distributorRef(FirebaseConstants.TARGETS, distributorId).addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    List<TargetDataModal> list = new ArrayList<>();
                    for (String candidate : candidates) {
                        if (snapshot.child(candidate).exists()) {
                            // When no path exists the list stays empty, and that empty list, not
                            // null, is stored on the user and sent to the listener.
                            list = childrenOf(snapshot.child(candidate), TargetDataModal.class);
                            break;
                        }
                    }
                    if (UserManager.getUser() != null) {
                        UserManager.getUser().setCommissionTargets(list);
                    }
                    if (cashierCommissionListener != null) {
                        cashierCommissionListener.onCommissionLoaded(list);
                    }
                }
            });
        }

        // ---- booking overview ------------------------------------------------------------------

        public void loadTodayBookingOverViewListing(String distributorId, List<Long> cashierIds, String date,
                                                     UserManager.BookingOverviewManagerCallBack callBack, boolean isVoucher) {
            // Resets today's progress, e.g. 4 cashiers set the maximum to 4 and the count to 0.
            // With no cashiers nothing is listened on, so the overview is never joined or
            // reported.
            BookingOverViewHandler.isTodayFetched = true;
            BookingOverViewHandler.setTodayDate(date);
            mCashierIndexer = 0;
            mCashierMaxIndex = cashierIds.size();
            loadBookingOverview(true, distributorId, cashierIds, date, callBack, isVoucher);
        }

        public void loadPreviousBookingOverViewListing(String distributorId, List<Long> cashierIds, String date,
                                                        UserManager.BookingOverviewManagerCallBack callBack, boolean isVoucher) {
            // The same steps as today's load, on the previous day's counters and flags.
            BookingOverViewHandler.isPreviousFetched = true;
            BookingOverViewHandler.setPreviousDate(date);
            mCashierPreviousIndexer = 0;
            mCashierMaxPreviousIndex = cashierIds.size();
            loadBookingOverview(false, distributorId, cashierIds, date, callBack, isVoucher);
        }

        public void cancelTodayLoadingAsync() {
            if (todayLoadingAsync != null) {
                // cancel(true) keeps the result from reaching onPostExecute; the join itself may
                // still run to its end.
                todayLoadingAsync.cancel(true);
                todayLoadingAsync = null;
            }
        }

        public void cancelPreviousLoadingAsync() {
            if (previousLoadingAsync != null) {
                previousLoadingAsync.cancel(true);
                previousLoadingAsync = null;
            }
        }

        /**
         * Listens on each cashier's bookings of the day (distributor bookings_list, or the own
         * supplier's voucher_scans). Once every cashier has been read, and again after each change,
         * the lists are joined in the background and handed to the booking overview.
         */
        private void loadBookingOverview(final boolean today, String distributorId, List<Long> cashierIds, String date,
                                         final UserManager.BookingOverviewManagerCallBack callBack, boolean isVoucher) {
            // The per-cashier lists live in BookingOverViewHandler, so the screen sees the same
            // map that this load fills.
            final HashMap<Long, ArrayList<BookingOverviewListDataModel>> byCashier = today
                    ? BookingOverViewHandler.bookingOverviewTodayListModelsHashMap : BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap;
            List<DatabaseReference> refs = today ? todayBookingRefs : previousBookingRefs;
            // The previous load's listeners for this day are stopped and the map emptied first, so
            // a reload with other cashiers or another date starts clean.
            for (DatabaseReference ref : refs) {
                stopListening(ref);
            }
            refs.clear();
            byCashier.clear();
            for (final Long cashierId : cashierIds) {
                DatabaseReference ref;
                // Voucher mode reads the own supplier's voucher_scans, with the same per-cashier
                // and per-date layout; it falls back to bookings_list while the user or the
                // distributor settings are not loaded.
                if (isVoucher && UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null) {
                    ref = supplierRef(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()))
                            .child(FirebaseConstants.VOUCHER_SCANS).child(String.valueOf(cashierId)).child(date);
                } else {
                    ref = distributorRef(FirebaseConstants.BOOKING_LIST, distributorId).child(String.valueOf(cashierId)).child(date);
                }
                refs.add(ref);
                listen(ref, new Listener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ArrayList<BookingOverviewListDataModel> bookings = new ArrayList<>();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            BookingOverviewListDataModel booking = child.getValue(BookingOverviewListDataModel.class);
                            // Entries with ticket id 0 are skipped, and each kept booking
                            // remembers its push key, so later actions can address that exact
                            // entry.
                            if (booking != null && booking.getTicket_id() != 0) {
                                booking.setBooking_push_key(child.getKey());
                                bookings.add(booking);
                            }
                        }
                        Long cashier = cashierId;
                        // The count rises only the first time a cashier answers; a later change
                        // for the same cashier replaces its list without counting again.
                        if (!byCashier.containsKey(cashier)) {
                            if (today) {
                                mCashierIndexer++;
                            } else {
                                mCashierPreviousIndexer++;
                            }
                        }
                        byCashier.put(cashier, bookings);
                        // e.g. with 3 cashiers the first join runs when the third one answers, and
                        // again after every later change from any of them.
                        boolean all = today ? mCashierIndexer >= mCashierMaxIndex : mCashierPreviousIndexer >= mCashierMaxPreviousIndex;
                        if (all) {
                            BookingOverviewLoadingAsync task = new BookingOverviewLoadingAsync(today, byCashier, callBack);
                            if (today) {
                                // A newer join cancels the one still running, so only the latest
                                // data is posted.
                                cancelTodayLoadingAsync();
                                todayLoadingAsync = task;
                            } else {
                                cancelPreviousLoadingAsync();
                                previousLoadingAsync = task;
                            }
                            task.executeOnExecutor(mCustomThreadPoolExecutor);
                        }
                    }
                });
            }
        }

        /** Joins the cashiers' bookings, newest booking time first, and hands them on. */
        private static final class BookingOverviewLoadingAsync extends AsyncTask<Void, Void, ArrayList<BookingOverviewListDataModel>> {
            private final boolean today;
            private final List<ArrayList<BookingOverviewListDataModel>> lists;
            private final UserManager.BookingOverviewManagerCallBack callBack;

            BookingOverviewLoadingAsync(boolean today, HashMap<Long, ArrayList<BookingOverviewListDataModel>> byCashier, UserManager.BookingOverviewManagerCallBack callBack) {
                this.today = today;
                // The outer list is copied at creation; later answers put new lists into the map
                // instead of changing these, so the join sees one consistent set.
                this.lists = new ArrayList<>(byCashier.values());
                this.callBack = callBack;
            }

            @Override
            protected ArrayList<BookingOverviewListDataModel> doInBackground(Void... voids) {
                ArrayList<BookingOverviewListDataModel> all = new ArrayList<>();
                for (ArrayList<BookingOverviewListDataModel> list : lists) {
                    all.addAll(list);
                }
                Collections.sort(all, new Comparator<BookingOverviewListDataModel>() {
                    @Override
                    public int compare(BookingOverviewListDataModel a, BookingOverviewListDataModel b) {
                        // A missing time compares as an empty string, so undated bookings sort
                        // last; times are compared as text, in descending order.
                        String ta = a.getBooking_date_time() == null ? "" : a.getBooking_date_time();
                        String tb = b.getBooking_date_time() == null ? "" : b.getBooking_date_time();
                        return tb.compareTo(ta);
                    }
                });
                return all;
            }

            @Override
            protected void onPostExecute(ArrayList<BookingOverviewListDataModel> bookings) {
                // A callback registered on UserManager wins over the one given to the load, so a
                // screen opened after the load started still gets the result.
                UserManager.BookingOverviewManagerCallBack target = UserManager.getBookingOverviewManagerCallBack() != null
                        ? UserManager.getBookingOverviewManagerCallBack() : callBack;
                if (today) {
                    BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(bookings);
                    BookingOverViewHandler.isTodayDataConcatinated = true;
                    if (target != null) {
                        target.onTodayBookingOverViewLoaded(bookings);
                    }
                } else {
                    BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(bookings);
                    BookingOverViewHandler.isPreviousDataConcatinated = true;
                    if (target != null) {
                        target.onPreviousBookingOverViewLoaded(bookings);
                    }
                }
            }
        }

        // ---- callbacks -------------------------------------------------------------------------

        public interface ConnectionListener {
            void onConnected();

            void onDisconnect();
        }

        public interface FireBaseUserCallback {
            void onUserLoaded(User user);

            void onUserGeneralInfoLoaded(User.GeneralInfo generalInfo);

            void onUserFCMTokensLoaded(Map<String, ?> data);

            void onUserSelectedShifts(User.UserSelectedShifts data);

            void onUserSettingsChanged(Map<String, ?> data, Context context);
        }

        public interface FireBaseDistributorCallback {
            void onDistributorDetailsLoaded(Distributor.DistributorDetail data);

            void onDistributorPosSettingsLoaded(List<Distributor.PosPointSettings> data);

            void onCashierSettingLoaded(Distributor.CashierSetting data);

            void onDistributorSettingsLoaded(Distributor.DistributorSettings data);

            void onDistributorResellerSettingsLoaded(Distributor.DistributorSettings.CreditLimitDetails data);

            void onGuidesLoaded(List<Distributor.Guide> data);

            void onPrintSettingsLoaded(Distributor.PrintSettings data);

            void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> data);

            void onSupplierPartnerLoaded(List<Distributor.SupplierPartners> data);

            void onCountriesListLoaded(HashMap<String, String> data);
        }

        /** The scanner's sign-in steps (SuperActivity's supplier methods). */
        public interface FirebaseSupplierCashierCallBack {
            void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers specificSupplierCashier);

            void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings);

            void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> supplierCapacityDetails);
        }

        public interface ShiftReportListener {
            void onShiftLoaded(CashierShiftReport data);

            void onOtherDateShiftLoaded(CashierShiftReport data);
        }

        public interface CashierCommissionListener {
            void onCommissionLoaded(List<TargetDataModal> data);
        }
    }

    // =============================================================================================
    // The shop's catalogue
    // =============================================================================================

    public static final class TicketDatabase extends MyFireBaseRealTimeDatabase {
        private static TicketDatabase ourInstance;
        /**
         * Shared by all catalogue reads and tasks, and set through setCallback before
         * readCategoryList; events that find it unset are dropped.
         */
        private static FireBaseTicketCallback fireBaseTicketCallback;
        /** Time-slot reads wait until the whole listing is loaded (see getPendingTicketSlots). */
        private static boolean slotsReleased = false;
        /**
         * Reads requested before getPendingTicketSlots; each one runs once they are released.
         */
        private static final List<Runnable> pendingSlotReads = new ArrayList<>();
        /**
         * Per ticket: [0] the shared capacity's slots and [1] the own capacity's slots; the array
         * itself marks the ticket's current read.
         */
        private static final HashMap<Long, ArrayList<SlotsPerDate>[]> sharedAndOwnSlots = new HashMap<>();
        /**
         * Per ticket, in this order: shared location, shared listener, own location, own listener,
         * as stopSharedAndOwnListeners reads them.
         */
        private static final HashMap<Long, Object[]> sharedAndOwnListeners = new HashMap<>();

        private TicketDatabase() {
        }

        public static TicketDatabase getInstance() {
            return ourInstance == null ? ourInstance = new TicketDatabase() : ourInstance;
        }

        public TicketDatabase setCallback(FireBaseTicketCallback callback) {
            // Returns this, so the callback can be set and a read started in one chain.
            fireBaseTicketCallback = callback;
            return this;
        }

        /**
         * Starts the catalogue: categories (and their translations), cluster tickets and the
         * ticket listing of the distributor. Each ticket leads TicketManager to read its details.
         */
        public void readCategoryList(String distributorId) {
            // Reset so that a reload waits for its own listing before reporting all tickets
            // loaded.
            DISTRIBUTOR_TICKET_LISTING_LOADED = false;
            listenChildren(getMainRef_distributor().child(FirebaseConstants.CATEGORIES).child(distributorId), new ChildListener() {
                @Override
                void onChild(DataSnapshot snapshot) {
                    TicketCategory category = snapshot.getValue(TicketCategory.class);
                    if (category == null) {
                        return;
                    }
                    if (category.getCategory_id() == 0) {
                        // A category without an id takes it from its key, which is parsed as a
                        // number.
                        category.setCategory_id(Long.parseLong(snapshot.getKey()));
                    }
                    if (fireBaseTicketCallback != null) {
                        fireBaseTicketCallback.onCategoryChanged(category);
                    }
                    // Translations are requested on every add or change of the category, once for
                    // each of the distributor's languages.
                    readCategoryTranslations(category);
                }
            });
            listenChildren(getMainRef_distributor().child(FirebaseConstants.CLUSTER_TICKETS).child(distributorId), new ChildListener() {
                @Override
                void onChild(DataSnapshot snapshot) {
                    SubClusterTickets tickets = snapshot.getValue(SubClusterTickets.class);
                    if (tickets == null) {
                        return;
                    }
                    if (tickets.getKey() == null) {
                        tickets.setKey(Long.parseLong(snapshot.getKey()));
                    }
                    if (fireBaseTicketCallback != null) {
                        fireBaseTicketCallback.onSubClusterTicketChanged(tickets);
                    }
                }
            });
            final DatabaseReference ticketsRef = getMainRef_distributor().child(FirebaseConstants.TICKET).child(distributorId);
            listenChildren(ticketsRef, new ChildListener() {
                @Override
                void onChild(DataSnapshot snapshot) {
                    Ticket ticket = snapshot.getValue(Ticket.class);
                    if (ticket == null) {
                        return;
                    }
                    if (ticket.getTicket_id() == null) {
                        ticket.setTicket_id(Long.parseLong(snapshot.getKey()));
                    }
                    if (fireBaseTicketCallback != null) {
                        fireBaseTicketCallback.onTicketChanged(ticket);
                    }
                }
            });
            // Child events of the listing come before this value event, so the listing is complete here.
            ticketsRef.addListenerForSingleValueEvent(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    DISTRIBUTOR_TICKET_LISTING_LOADED = true;
                    // false: when nothing else is pending, the check itself tells the callback
                    // that all tickets are loaded.
                    checkAllTicketsLoaded(false);
                }
            });
        }

        private void readCategoryTranslations(final TicketCategory category) {
            User user = UserManager.getUser();
            // Without distributor languages no translations are requested.
            if (user == null || user.getDistributorSettings() == null || user.getDistributorSettings().getLanguages() == null) {
                return;
            }
            for (String code : user.getDistributorSettings().getLanguages().keySet()) {
                MyFireBaseFireStore.getCategoriesTranslations(code, category.getCategory_id(), category, new TicketManager.TranslationManagerListener() {
                    @Override
                    public void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributered, Ticket ticket) {
                    }

                    @Override
                    public void onTranslatedCategory(String selectedLanguageCode, long id, TicketCategory translated) {
                        if (fireBaseTicketCallback != null) {
                            fireBaseTicketCallback.onTranslatedCategory(selectedLanguageCode, id, translated);
                        }
                    }
                });
            }
        }

        /** Listens on ticket/details/{id}; a ticket without details is set aside as an exception. */
        public void readTicketDetails(final Long ticketId, Ticket ticket) {
            // Kept live, so a later change to the details node comes through again; listen keeps
            // one listener per ticket id.
            listen(getDatabase().getReference(FirebaseConstants.TICKET2).child(FirebaseConstants.DETAILS).child(String.valueOf(ticketId)), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    Ticket.Details details = snapshot.getValue(Ticket.Details.class);
                    if (details == null) {
                        // A ticket with missing details counts as done, so it cannot hold back the
                        // all-loaded check.
                        exceptionTicketIds.add(ticketId);
                        checkAllTicketsLoaded(false);
                        return;
                    }
                    // Details that appear later take the ticket back out of the exceptions.
                    exceptionTicketIds.remove(ticketId);
                    if (details.getTicket_id() == null) {
                        details.setTicket_id(ticketId);
                    }
                    if (fireBaseTicketCallback != null) {
                        fireBaseTicketCallback.onTicketDetailsChanged(details);
                    }
                    // true: TicketManager announces completion itself, so only the slot reads are
                    // released.
                    checkAllTicketsLoaded(true);
                }
            });
        }

        /**
         * Once the listing is read and every listed ticket has details (or has none to read), the
         * held-back slot reads go ahead. TicketManager tells its listeners itself when the last
         * details arrive; when the last event is a ticket without details, or the listing is
         * empty, the callback is told here. Runs after what TicketManager has queued on the main
         * thread.
         */
        private static void checkAllTicketsLoaded(final boolean reportedByTicketManager) {
            // The check may run many times, and each run rescans the whole ticket map.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!DISTRIBUTOR_TICKET_LISTING_LOADED || fireBaseTicketCallback == null) {
                        return;
                    }
                    for (Map.Entry<Long, Ticket> entry : TicketManager.getTicketMap().entrySet()) {
                        // Only listed tickets count, and one listed ticket with neither details
                        // nor an exception stops the check; e.g. 10 listed tickets, 9 with details
                        // and 1 exception, pass.
                        if (entry.getValue().isList() && entry.getValue().getDetails() == null && !exceptionTicketIds.contains(entry.getKey())) {
                            return;
                        }
                    }
                    if (reportedByTicketManager) {
                        getPendingTicketSlots();
                    } else {
                        // Slot reads are released before onAllTicketLoaded, so listeners told of
                        // completion already have those reads registered.
                        getPendingTicketSlots();
                        fireBaseTicketCallback.onAllTicketLoaded();
                    }
                }
            });
        }

        /** The slots of one capacity, for every ticket that uses only that capacity. */
        public void readTicketTimeslots(final Long ticketId, final long capacityId) {
            // Until release, the read is queued as a retry of this same call, so it runs unchanged
            // once the listing is complete.
            if (!slotsReleased) {
                pendingSlotReads.add(new Runnable() {
                    @Override
                    public void run() {
                        readTicketTimeslots(ticketId, capacityId);
                    }
                });
                return;
            }
            listen(availabilities(capacityId), new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Each change queues a task, which starts at once only if the queue was empty;
                    // otherwise the task that is running starts the next one when it ends, so slot
                    // updates are handled one at a time, in arrival order.
                    processTicketTimeslotsDataAsyncTasks.add(new ProcessTicketTimeslotsDataAsyncTask(capacityId, snapshot, null, true));
                    if (processTicketTimeslotsDataAsyncTasks.size() == 1) {
                        processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                    }
                }
            });
        }

        /** The slots of a ticket's own capacity, when shared capacities are not in use. */
        public void readTicketTimeslotsforLive(Long ticketId, long ownCapacityId) {
            readTicketTimeslots(ticketId, ownCapacityId);
        }

        /**
         * A ticket on both a shared and an own capacity: per date and slot, the one with fewer free
         * places counts, inactive if either is; own dates without a shared match count as they are.
         * The last argument is not read.
         */
        public void readTicketTimeSlotsForShareCapacity(final Long ticketId, final long sharedCapacityId, final long ownCapacityId, boolean sharedOnlineStatus) {
            if (!slotsReleased) {
                pendingSlotReads.add(new Runnable() {
                    @Override
                    public void run() {
                        readTicketTimeSlotsForShareCapacity(ticketId, sharedCapacityId, ownCapacityId, false);
                    }
                });
                return;
            }
            // A generic array of two lists cannot be created directly, hence the raw array and the
            // suppressed warning.
            @SuppressWarnings("unchecked")
            final ArrayList<SlotsPerDate>[] both = new ArrayList[2];
            // Registering the new array first makes results from any earlier read of this ticket
            // stale, because mergeAndReport ignores arrays that are no longer the ticket's current
            // one.
            sharedAndOwnSlots.put(ticketId, both);
            // These two listeners belong to this ticket (other tickets may share either capacity),
            // so they are kept per ticket rather than one per location.
            stopSharedAndOwnListeners(ticketId);
            DatabaseReference sharedRef = availabilities(sharedCapacityId);
            DatabaseReference ownRef = availabilities(ownCapacityId);
            // Added directly rather than through listen, so these stay out of the shared maps and
            // out of removeValueEventListeners; killRunningAsyncInstance(true) removes them.
            ValueEventListener sharedListener = sharedRef.addValueEventListener(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    both[0] = slotsOf(snapshot);
                    // Each side is also cached per capacity in TicketManager, unmerged.
                    TicketManager.getSlotsDataListMap().put(sharedCapacityId, both[0]);
                    mergeAndReport(ticketId, both);
                }
            });
            ValueEventListener ownListener = ownRef.addValueEventListener(new Listener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    both[1] = slotsOf(snapshot);
                    TicketManager.getSlotsDataListMap().put(ownCapacityId, both[1]);
                    mergeAndReport(ticketId, both);
                }
            });
            sharedAndOwnListeners.put(ticketId, new Object[]{sharedRef, sharedListener, ownRef, ownListener});
        }

        private static void stopSharedAndOwnListeners(Long ticketId) {
            Object[] listeners = sharedAndOwnListeners.remove(ticketId);
            if (listeners != null) {
                ((DatabaseReference) listeners[0]).removeEventListener((ValueEventListener) listeners[1]);
                ((DatabaseReference) listeners[2]).removeEventListener((ValueEventListener) listeners[3]);
            }
        }

        private static void mergeAndReport(Long ticketId, ArrayList<SlotsPerDate>[] both) {
            // Waits until both capacities have answered, and drops a result whose array a newer
            // read of the same ticket has replaced.
            if (both[0] == null || both[1] == null || sharedAndOwnSlots.get(ticketId) != both) {
                return;
            }
            ArrayList<SlotsPerDate> merged = new ArrayList<>();
            // Driven by the own capacity's dates, so shared dates without an own date are left
            // out.
            for (SlotsPerDate own : both[1]) {
                SlotsPerDate shared = null;
                for (SlotsPerDate candidate : both[0]) {
                    // Dates match ignoring case and surrounding spaces.
                    if (candidate.getDate().trim().equalsIgnoreCase(own.getDate().trim())) {
                        shared = candidate;
                        break;
                    }
                }
                SlotsPerDate day = new SlotsPerDate();
                day.setDate(own.getDate());
                // A day is open only when the own day is open and the matching shared day, if any,
                // is open too.
                day.setActive(own.isActive() && (shared == null || shared.isActive()));
                ArrayList<TimeSlot> slots = new ArrayList<>();
                for (TimeSlot ownSlot : own.getTimeslots()) {
                    TimeSlot chosen = ownSlot;
                    if (shared != null) {
                        for (TimeSlot sharedSlot : shared.getTimeslots()) {
                            // Slots pair up only on equal from and to times, ignoring case; an own
                            // slot without a shared twin is kept as it is, not copied.
                            if (ownSlot.getFrom_time().equalsIgnoreCase(sharedSlot.getFrom_time()) && ownSlot.getTo_time().equalsIgnoreCase(sharedSlot.getTo_time())) {
                                // Free places are total minus bookings minus blocked, e.g. own
                                // 10-(4+1)=5 and shared 20-(12+2)=6 pick the own slot with 5; a
                                // tie also picks the own slot.
                                long ownFree = ownSlot.getTotal_capacity() - (ownSlot.getBookings() + ownSlot.getBlocked());
                                long sharedFree = sharedSlot.getTotal_capacity() - (sharedSlot.getBookings() + sharedSlot.getBlocked());
                                chosen = copyOf(ownFree <= sharedFree ? ownSlot : sharedSlot);
                                chosen.setIs_active(ownSlot.is_active() && sharedSlot.is_active());
                                break;
                            }
                        }
                    }
                    slots.add(chosen);
                }
                day.setTimeslots(slots);
                merged.add(day);
            }
            if (fireBaseTicketCallback != null) {
                fireBaseTicketCallback.onTimeSlotsChanged(merged, ticketId);
            }
        }

        /** A copy, so the merge leaves the cached slots of each capacity as they were read. */
        private static TimeSlot copyOf(TimeSlot slot) {
            TimeSlot copy = new TimeSlot();
            copy.setBlocks(slot.getBlocks());
            copy.setBlocked(slot.getBlocked());
            copy.setBookings(slot.getBookings());
            copy.setFrom_time(slot.getFrom_time());
            copy.setID(slot.getID());
            copy.setIs_active(slot.is_active());
            copy.setOffline_bookings(slot.getOffline_bookings());
            copy.setTo_time(slot.getTo_time());
            copy.setTotal_capacity(slot.getTotal_capacity());
            copy.setType(slot.getType());
            return copy;
        }

        private static DatabaseReference availabilities(long capacityId) {
            return getDatabase().getReference(FirebaseConstants.TICKET2).child(FirebaseConstants.AVAILABILITIES).child(String.valueOf(capacityId));
        }

        /** A capacity's dates (keys of ticket/availabilities/{id}) with their slots in start-time order. */
        static ArrayList<SlotsPerDate> slotsOf(DataSnapshot snapshot) {
            ArrayList<SlotsPerDate> days = new ArrayList<>();
            for (DataSnapshot date : snapshot.getChildren()) {
                // Dates whose value reads as null are skipped.
                EnableDisableDateModel model = date.getValue(EnableDisableDateModel.class);
                if (model == null) {
                    continue;
                }
                SlotsPerDate day = new SlotsPerDate();
                day.setDate(date.getKey());
                day.setActive(model.isActive());
                ArrayList<TimeSlot> slots = model.getTimeslots() == null ? new ArrayList<TimeSlot>() : model.getTimeslots();
                // e.g. slots from 14:30 and 9:05 compare as 870 and 545 minutes, so the 9:05 slot
                // comes first.
                Collections.sort(slots, new Comparator<TimeSlot>() {
                    @Override
                    public int compare(TimeSlot a, TimeSlot b) {
                        return minutes(a.getFrom_time()) - minutes(b.getFrom_time());
                    }
                });
                day.setTimeslots(slots);
                days.add(day);
            }
            return days;
        }

        private static int minutes(String time) {
            try {
                String[] parts = time.split(":");
                // e.g. "09:15" gives 9*60+15 = 555.
                return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
            } catch (RuntimeException e) {
                // An unreadable time (null, no colon, not a number) sorts after every readable
                // one.
                return Integer.MAX_VALUE;
            }
        }

        /** Runs the slot reads held back while the listing was loading. */
        public static void getPendingTicketSlots() {
            // Released before the queued reads run, so each retry passes the check instead of
            // queueing itself again.
            slotsReleased = true;
            // Copied and cleared first, so the pending list is already empty while the retries
            // run.
            List<Runnable> reads = new ArrayList<>(pendingSlotReads);
            pendingSlotReads.clear();
            for (Runnable read : reads) {
                read.run();
            }
        }

        /** Stops the queued slot tasks; with clear, also forgets the catalogue state (sign-out). */
        public static void killRunningAsyncInstance(boolean clear) {
            // Cancelled tasks skip onPostExecute, so no more slots are handed out from this queue.
            for (ProcessTicketTimeslotsDataAsyncTask task : processTicketTimeslotsDataAsyncTasks) {
                task.cancel(true);
            }
            processTicketTimeslotsDataAsyncTasks.clear();
            // Without clear the release flag stays set, so later slot reads start at once.
            if (clear) {
                slotsReleased = false;
                pendingSlotReads.clear();
                // Iterates over a copy of the keys, since stopSharedAndOwnListeners removes
                // entries from the map.
                for (Long ticketId : new ArrayList<>(sharedAndOwnListeners.keySet())) {
                    stopSharedAndOwnListeners(ticketId);
                }
                sharedAndOwnSlots.clear();
                DISTRIBUTOR_TICKET_LISTING_LOADED = false;
                exceptionTicketIds.clear();
            }
        }

        public interface FireBaseTicketCallback {
            void onCategoryChanged(TicketCategory category);

            void onTicketChanged(Ticket ticket);

            void onSubClusterTicketChanged(SubClusterTickets tickets);

            void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDateList, Long ticketID);

            void onTicketDetailsChanged(Ticket.Details ticketDetails);

            void onAllTicketLoaded();

            void onTranslatedCategory(String selectedLanguageCode, long id, TicketCategory category);
        }

        /**
         * Turns a capacity's availabilities into dated slots (or takes slots already read), caches
         * them in TicketManager and gives them to every ticket that uses only this capacity. Tasks
         * run one at a time from processTicketTimeslotsDataAsyncTasks.
         */
        public static class ProcessTicketTimeslotsDataAsyncTask extends AsyncTask<String, String, ArrayList<SlotsPerDate>> {
            private final long capacityId;
            private final DataSnapshot dataSnapshot;
            private final ArrayList<SlotsPerDate> timeSlots;
            private final boolean isListenerCall;

            public ProcessTicketTimeslotsDataAsyncTask(Long capacityId, DataSnapshot dataSnapshot, ArrayList<SlotsPerDate> timeSlots, boolean isListenerCall) {
                this.capacityId = capacityId;
                this.dataSnapshot = dataSnapshot;
                this.timeSlots = timeSlots;
                this.isListenerCall = isListenerCall;
            }

            @Override
            protected ArrayList<SlotsPerDate> doInBackground(String... strings) {
                // A listener task parses its snapshot on the pool thread; otherwise the given list
                // is used, or an empty one.
                if (isListenerCall && dataSnapshot != null) {
                    return slotsOf(dataSnapshot);
                }
                return timeSlots == null ? new ArrayList<SlotsPerDate>() : timeSlots;
            }

            @Override
            protected void onPostExecute(ArrayList<SlotsPerDate> slots) {
                // On the main thread, the cache is updated before any ticket is told.
                TicketManager.getSlotsDataListMap().put(capacityId, slots);
                if (fireBaseTicketCallback != null) {
                    for (Ticket ticket : new ArrayList<>(TicketManager.getTicketMap().values())) {
                        Ticket.Details details = ticket.getDetails();
                        // Only tickets on this one capacity are told; e.g. a ticket with own 7 and
                        // shared 0 gets capacity 7's slots, while one with own 7 and shared 8 is
                        // served by readTicketTimeSlotsForShareCapacity instead.
                        if (details != null && ((details.getOwn_capacity_id() == capacityId && details.getShared_capacity_id() == 0)
                                || (details.getShared_capacity_id() == capacityId && details.getOwn_capacity_id() == 0))) {
                            fireBaseTicketCallback.onTimeSlotsChanged(slots, ticket.getTicket_id());
                        }
                    }
                }
                next();
            }

            @Override
            protected void onCancelled() {
                next();
            }

            private void next() {
                // Removes this task, then starts the new head only if it has not started yet, so a
                // task that is already running is not started twice.
                processTicketTimeslotsDataAsyncTasks.remove(this);
                if (!processTicketTimeslotsDataAsyncTasks.isEmpty()
                        && processTicketTimeslotsDataAsyncTasks.get(0).getStatus() == Status.PENDING) {
                    processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }
        }
    }

    // =============================================================================================
    // Team chat
    // =============================================================================================

    public static final class ChatDatabase extends MyFireBaseRealTimeDatabase {
        private ChatDatabase() {
        }

        /** The distributor's group chat: messages/{distributorId}/group_chat. */
        public static DatabaseReference getDatabaseReference(String distributorId) {
            // The caller attaches its own listeners to this location, and this class does not
            // track them.
            return getDatabase().getReference(FirebaseConstants.CHAT).child(distributorId).child(FirebaseConstants.GROUP_CHAT);
        }
    }
}
