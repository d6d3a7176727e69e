/*
 * Reads and writes Firestore data for the point-of-sale app through static helpers and three
 * nested singletons that share one FirebaseFirestore instance. Category and ticket translation
 * requests attach live document listeners, keyed by DocumentReference, that fill
 * TranslationManager's per-language maps and notify a TicketManager listener;
 * clearSnapshotListener detaches them all and wipes those maps. retrieveGeneralSettings keeps one
 * listener on the app-update versions query and reports a single chosen Settings entry.
 * UserDatabase, LocationDatabase and OrderDatabase handle user documents, cashier location and
 * counter documents under a per-day collection, and pending orders. Those three get an approval
 * listener only after their write succeeds.
 */
package com.pos.mpos.database.firebase;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.GeneralInfo;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class MyFireBaseFireStore {
  /**
   * Log tag used by this class and every nested class; checkPass also puts it in front of its
   * Toast text.
   */
  static final String TAG = MyFireBaseFireStore.class.getSimpleName();
  /**
   * The one Firestore instance reached through getDatabase and captured by each nested singleton's
   * constructor.
   */
  static final FirebaseFirestore database = FirebaseFirestore.getInstance();
  /**
   * Kept so that a repeat call to retrieveGeneralSettings can remove the previous versions
   * listener before it attaches a new one, leaving at most one attached.
   */
  static ListenerRegistration versionRegistration;
  /**
   * The versions query most recently built by retrieveGeneralSettings.
   */
  static Query versionSettingRef;
  /**
   * Running total of documents over every page that loadPasses receives. showResult reads it, and
   * no method in the class resets it.
   */
  static int amountOfPassesLoaded = 0;
  /**
   * Set by the first loadPasses call while it is still zero. showResult measures elapsed time from
   * it.
   */
  static long startTime;
  /**
   * Holds one translation listener per document reference. A new request for the same reference
   * replaces its entry, and clearSnapshotListener removes every one. The version, pass, user,
   * location and order listeners are not kept here.
   */
  private static HashMap<DocumentReference, ListenerRegistration> FIRESTORE_SNAPSHOT_LISTENER = new HashMap<>();
  /**
   * Context for each ticket translation reference, looked up again from the snapshot's own
   * reference inside the listener. This depends on DocumentReference equality by path.
   */
  static HashMap<DocumentReference, LanguageTranslationTicketModel> languageTranslationTicketMappingHashmap = new HashMap<>();
  /**
   * Context for each category translation reference, used the same way as the ticket map above.
   */
  static HashMap<DocumentReference, CategoryTranslationModel> languageTranslationCategoryMappingHashmap = new HashMap<>();

  /**
   * Returns the shared instance so that other code builds queries against the same Firestore
   * client.
   */
  public static FirebaseFirestore getDatabase() {
    return database;
  }

  /**
   * Removes every registered translation listener and only then empties the registry, because
   * clearing first would lose the registrations while they keep firing. It also drops both context
   * maps and TranslationManager's category and ticket caches, so translations must be requested
   * again after this call.
   */
  public static void clearSnapshotListener() {
    for (Map.Entry<DocumentReference, ListenerRegistration> entry : FIRESTORE_SNAPSHOT_LISTENER.entrySet()) {
      ListenerRegistration listenerRegistration = entry.getValue();
      listenerRegistration.remove();
    }

    FIRESTORE_SNAPSHOT_LISTENER.clear();

    languageTranslationTicketMappingHashmap.clear();
    languageTranslationCategoryMappingHashmap.clear();

    TranslationManager.clearCategoryTranslationData();
    TranslationManager.clearTicketTranslationData();
  }

  /**
   * Keeps categories_translations/{code}/categories_ids/{categoryId} live. For example, code "nl"
   * and categoryId 12 give categories_translations/nl/categories_ids/12. It hands any previous
   * registration for that reference (null on the first request) to ExtraValueEventManager, records
   * the context, then registers a listener. The listener runs on the first load and on each later
   * change, storing the document's fields as the translations for that category and language.
   */
  public static void getCategoriesTranslations(String code, long categoryId, TicketCategory ticketCategory, TicketManager.TranslationManagerListener translationManagerListener) {
    DocumentReference dr = database.collection("categories_translations").document(String.valueOf(code)).collection("categories_ids").document(String.valueOf(categoryId));
    ExtraValueEventManager.Companion.clearDocumentRefListener(dr, FIRESTORE_SNAPSHOT_LISTENER.get(dr));

    // The context is stored before the listener is attached so that the first event finds it. A
    // later request for the same reference overwrites it, so events report the newest
    // TicketCategory.
    languageTranslationCategoryMappingHashmap.put(dr, new CategoryTranslationModel(code, categoryId, ticketCategory));

    ListenerRegistration listenerRegistration = dr.addSnapshotListener(new EventListener<DocumentSnapshot>() {
      @Override
      public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
        // Copies every field into an insertion-ordered map. Each field value must be a string,
        // because it is cast to String.
        LinkedHashMap<String, String> translations = new LinkedHashMap<>();

        if (documentSnapshot != null) {
          if (documentSnapshot.getData() != null) {
            Map<String, Object> mapData = documentSnapshot.getData();
            Set<String> keySet = mapData.keySet();
            for (String keys : keySet) {
              String value = (String) mapData.get(keys);
              translations.put(keys, value);
            }
          }
        }

        // Firestore delivers a null snapshot together with an error. In that case nothing is
        // cached and the listener is not notified.
        if (documentSnapshot == null) {
          return;
        }

        if (documentSnapshot.getReference() == null) {
          return;
        }

        CategoryTranslationModel copyCategoryTranslationModel = languageTranslationCategoryMappingHashmap.get(documentSnapshot.getReference());
        if (copyCategoryTranslationModel != null) {

          // For example, the document {name: "Kaart"} for language "nl" and category 12 sets
          // categoryTranslationMap["nl"][12] to {name=Kaart}, replacing any earlier map for 12. An
          // empty or missing document leaves the cache untouched.
          if (translations.size() > 0) {
            // If the language already has an inner map, this category's entry is added or replaced
            // in it. Otherwise a new inner map is created for the language.
            if (TranslationManager.getCategoryTranslationMap().containsKey(copyCategoryTranslationModel.getLanguageCode())) {
              LinkedHashMap<Long, LinkedHashMap<String, String>> categoryTranslation = TranslationManager.getCategoryTranslationMap().get(copyCategoryTranslationModel.getLanguageCode());
              categoryTranslation.put(copyCategoryTranslationModel.getCategoryId(), translations);
            } else {
              LinkedHashMap<Long, LinkedHashMap<String, String>> categoryTranslation = new LinkedHashMap<>();
              categoryTranslation.put(copyCategoryTranslationModel.getCategoryId(), translations);
              TranslationManager.getCategoryTranslationMap().put(copyCategoryTranslationModel.getLanguageCode(), categoryTranslation);
            }
          }
          // Fires on every event whose context is found, including events where no translation was
          // stored. Callers therefore get a callback even when nothing was translated.
          translationManagerListener.onTranslatedCategory(copyCategoryTranslationModel.getLanguageCode(), copyCategoryTranslationModel.getCategoryId(), copyCategoryTranslationModel.getTicketCategory());
        }
      }
    });
    FIRESTORE_SNAPSHOT_LISTENER.put(dr, listenerRegistration);
  }

  /**
   * Keeps tickets_translations/{translationId} live, and the path does not include the language
   * code. Two tickets sharing a translationId share one reference, so the second request replaces
   * the first's context and listener, and only the later ticket is reported. Results are cached
   * under the language code and the ticketId.
   */
  public static void getTicketTranslations(String code, long translationId, long ticketId, Ticket ticket, TicketManager.TranslationManagerListener translationManagerListener) {
    DocumentReference dr = database.collection("tickets_translations").document(String.valueOf(translationId));
    ExtraValueEventManager.Companion.clearDocumentRefListener(dr, FIRESTORE_SNAPSHOT_LISTENER.get(dr));

    languageTranslationTicketMappingHashmap.put(dr, new LanguageTranslationTicketModel(code, translationId, ticketId, ticket));
    ListenerRegistration listenerRegistration = dr.addSnapshotListener(new EventListener<DocumentSnapshot>() {
      @Override
      public void onEvent(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
        LinkedHashMap<String, String> translations = new LinkedHashMap<>();
        if (documentSnapshot != null) {
          if (documentSnapshot.getData() != null) {
            Map<String, Object> mapData = documentSnapshot.getData();
            Set<String> keySet = mapData.keySet();
            for (String keys : keySet) {
              String value = (String) mapData.get(keys);
              translations.put(keys, value);
            }
          }
        }

        // A null snapshot, which comes with an error, ends the event without touching the cache or
        // notifying the listener.
        if (documentSnapshot == null) {
          return;
        }

        LanguageTranslationTicketModel languageTranslationTicket = languageTranslationTicketMappingHashmap.get(documentSnapshot.getReference());
        if (languageTranslationTicket != null) {
          // Stores the fields under [languageCode][ticketId], creating the language's inner map
          // when it is absent. An empty document stores nothing but still triggers the callback
          // below.
          if (translations.size() > 0) {
            if (TranslationManager.getTicketTranslationMap().containsKey(languageTranslationTicket.getLanguageCode())) {
              LinkedHashMap<Long, LinkedHashMap<String, String>> ticketTranslation = TranslationManager.getTicketTranslationMap().get(languageTranslationTicket.getLanguageCode());
              ticketTranslation.put(languageTranslationTicket.getTicketId(), translations);
            } else {
              LinkedHashMap<Long, LinkedHashMap<String, String>> ticketTranslation = new LinkedHashMap<>();
              ticketTranslation.put(languageTranslationTicket.getTicketId(), translations);
              TranslationManager.getTicketTranslationMap().put(languageTranslationTicket.getLanguageCode(), ticketTranslation);
            }
          }
          translationManagerListener.onTranslatedTicketDetails(languageTranslationTicket.getLanguageCode(), languageTranslationTicket.getTranslationId(), languageTranslationTicket.getTicketId(), languageTranslationTicket.getTicket());
        }
      }
    });
    FIRESTORE_SNAPSHOT_LISTENER.put(dr, listenerRegistration);
  }

  /**
   * Replaces any earlier versions listener with one on the flavour's versions collection, filtered
   * to minVersion above 706. Each event carries the whole current result set. The entries are
   * mapped to Settings, sorted, and one is chosen for the callback. An error is only logged, and
   * an empty result set produces no callback.
   */
  public static void retrieveGeneralSettings(final GeneralInfoCallBack generalInfoCallBack) {
    if (versionRegistration != null) {
      versionRegistration.remove();
    }

    // FirebaseFirestore.getInstance() returns the same default instance held in database.
    versionSettingRef = FirebaseFirestore.getInstance().collection("general").document("settings").collection("app_updates").document("android").collection("flavours")
            .document(getFlavourName()).collection("versions").whereGreaterThan("minVersion", 706);

    versionRegistration = versionSettingRef.addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override
      public void onEvent(@Nullable QuerySnapshot documentSnapshots, @Nullable FirebaseFirestoreException e) {
        if (e != null) {
          Log.w(TAG, "Listen failed.", e);
          return;
        }

        List<GeneralInfo.Settings> settingsList = new ArrayList<>();

        // documentSnapshots is non-null here, because the error case has already returned.
        for (QueryDocumentSnapshot document : documentSnapshots) {
          Log.w(TAG, "Listen failed." + document.toString());

          GeneralInfo.Settings settings = document.toObject(GeneralInfo.Settings.class);
          settingsList.add(settings);
        }

        // Sorts ascending by minVersion. For example, 720, 710 and 715 become 710, 715, 720, and
        // the last one, 720, is chosen below.
        Collections.sort(settingsList, new Comparator<GeneralInfo.Settings>() {
          @Override
          public int compare(GeneralInfo.Settings s1, GeneralInfo.Settings s2) {

            // Negative, zero or positive as s1's minVersion is lower than, equal to or higher than
            // s2's.
            return s1.getMinVersion() - s2.getMinVersion();

          }
        });

        // Take the entry with the highest minVersion; it becomes mandatory if any entry is
        if (settingsList.size() > 0) {
          GeneralInfo.Settings settings = settingsList.get(settingsList.size() - 1);
          // For example, if 720 is optional and 710 is not, the 720 entry is reported with
          // optional set to false. The flag is changed on that list object before the callback
          // runs.
          if (settings.isOptional()) {
            for (int i = 0; i < settingsList.size(); i++) {
              GeneralInfo.Settings temp = settingsList.get(i);
              if (!temp.isOptional()) {
                settings.setOptional(false);
                break;
              }
            }
            generalInfoCallBack.onSettingsLoaded(settings);
          } else {
            generalInfoCallBack.onSettingsLoaded(settings);
          }
        }
      }
    });
  }

  /**
   * Pages through pre_assigned_codes `step` documents at a time, starting after lastDocument. Each
   * page's event adds the page size to the total and requests the next page after that page's last
   * document. Paging stops when a page comes back empty, and `limit` only feeds the "Remaining"
   * log figure. For example, step 500 over 1200 documents gives pages of 500, 500 and 200, then an
   * empty page, for a total of 1200.
   */
  public static void loadPasses(final int step, final int limit, DocumentSnapshot lastDocument) {
    // Only the first page of a run sets the start time, so showResult reports time for the whole
    // run rather than for one page.
    if (startTime == 0) {
      startTime = System.currentTimeMillis();
    }
    Query first = database.collection("pre_assigned_codes")
            .limit(step);
    if (lastDocument != null) {
      first = first.startAfter(lastDocument);
    }

    // Per-page timer, used only in the log line for this page.
    final long timeStart = System.currentTimeMillis();

    first.addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override
      public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
        if (e != null) {
          Log.w(TAG, "Listen failed.", e);
          return;
        } else if (snapshots == null || snapshots.isEmpty()) {
          showResult();
          return;
        }
        // The last document of this page becomes the startAfter cursor for the next request.
        DocumentSnapshot temp = snapshots.getDocuments().get(snapshots.size() - 1);
        amountOfPassesLoaded += snapshots.size();

        Log.d(TAG, "LOADING: SNAPSHOT: " + snapshots + " LOADED: " + snapshots.size() + " Time passed: " + (System.currentTimeMillis() - timeStart) + " TOTAL: " + amountOfPassesLoaded + " Remaining: " + (limit - amountOfPassesLoaded));
        // The next page is requested before this page's totals are logged.
        loadPasses(step, limit, temp);

        showResult();
      }
    });
  }

  /**
   * Logs the running document total and the time elapsed since startTime.
   */
  private static void showResult() {
    Log.d(TAG, "TOTAL DOCUMENTS: " + amountOfPassesLoaded);
    Log.d(TAG, "Time passed:" + (System.currentTimeMillis() - startTime));
  }

  /**
   * Returns the fixed flavour document id used in the versions path in retrieveGeneralSettings.
   */
  public static String getFlavourName() {
    return "red(css)";
  }

  /**
   * Receives the one Settings entry chosen on each versions event.
   */
  public interface GeneralInfoCallBack {
    void onSettingsLoaded(GeneralInfo.Settings setting);
  }

  /**
   * Holds the language, translation id, ticket id and Ticket that a ticket translation listener
   * needs when it reports a result.
   */
  static class LanguageTranslationTicketModel {
    String languageCode;
    long translationId, ticketId;
    Ticket ticket;

    public LanguageTranslationTicketModel(String languageCode, long translationId, long ticketId, Ticket ticket) {
      this.languageCode = languageCode;
      this.translationId = translationId;
      this.ticketId = ticketId;
      this.ticket = ticket;
    }

    public String getLanguageCode() {
      return languageCode;
    }

    public void setLanguageCode(String languageCode) {
      this.languageCode = languageCode;
    }

    public long getTranslationId() {
      return translationId;
    }

    public void setTranslationId(long translationId) {
      this.translationId = translationId;
    }

    public long getTicketId() {
      return ticketId;
    }

    public void setTicketId(long ticketId) {
      this.ticketId = ticketId;
    }

    public Ticket getTicket() {
      return ticket;
    }

    public void setTicket(Ticket ticket) {
      this.ticket = ticket;
    }
  }

  /**
   * Holds the language, category id and TicketCategory that a category translation listener needs
   * when it reports a result.
   */
  static class CategoryTranslationModel {
    String languageCode;
    long categoryId;
    TicketCategory ticketCategory;

    public CategoryTranslationModel(String languageCode, long categoryId, TicketCategory ticketCategory) {
      this.languageCode = languageCode;
      this.categoryId = categoryId;
      this.ticketCategory = ticketCategory;
    }

    public String getLanguageCode() {
      return languageCode;
    }

    public void setLanguageCode(String languageCode) {
      this.languageCode = languageCode;
    }

    public long getCategoryId() {
      return categoryId;
    }

    public void setCategoryId(long categoryId) {
      this.categoryId = categoryId;
    }

    public TicketCategory getTicketCategory() {
      return ticketCategory;
    }

    public void setTicketCategory(TicketCategory ticketCategory) {
      this.ticketCategory = ticketCategory;
    }
  }

  /**
   * Lazily created singleton over the users collection, created on the first getInstance call. The
   * user callback is static, so it is shared by every caller.
   */
  public static final class UserDatabase extends MyFireBaseFireStore {
    private static UserDatabase ourInstance;
    static final String SETTINGS = "settings";
    static final String USERS = "users";

    private final CollectionReference userRef;
    /**
     * Shared by all loadUser listeners. It must be set through setCallback before an existing user
     * document arrives, because loadUser calls it without a null check.
     */
    private static FireBaseUserCallback fireBaseUserCallback;
    /**
     * Connection listeners registered by callers. Only add and remove act on this list in the
     * class.
     */
    private List<ConnectionListener> connectionListeners = new ArrayList<>();

    private UserDatabase() {
      userRef = MyFireBaseFireStore.database.collection(USERS);
    }

    public static UserDatabase getInstance() {
      return ourInstance == null ? ourInstance = new UserDatabase() : ourInstance;
    }

    public static void setCallback(FireBaseUserCallback callback) {
      fireBaseUserCallback = callback;
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
      connectionListeners.add(connectionListener);
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
      connectionListeners.remove(connectionListener);
    }

    /**
     * Writes the whole User to users/{userID}, replacing any existing document. The result is only
     * logged, and the caller gets no callback.
     */
    public void writeNewUser(final User user) {
      userRef.document(user.getUserID()).set(user)
              .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                  Log.d(TAG, "DocumentSnapshot successfully written!");
                }
              })
              .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                  Log.w(TAG, "Error writing document", e);
                }
              });
    }

    /**
     * Looks up pre_assigned_codes/{passCode} with a live listener, so the Toast appears on the
     * first result and again on each later change. The local startTime hides the static field, so
     * the logged time is measured for this call only.
     */
    public void checkPass(String passCode) {
      long startTime = System.currentTimeMillis();
      database.collection("pre_assigned_codes").document(passCode).addSnapshotListener(new EventListener<DocumentSnapshot>() {
        @Override
        public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
          if (e != null) {
            Log.w(TAG, "Listen error", e);
            return;
          }

          if (snapshot != null && snapshot.exists()) {
            // isFromCache is true when the snapshot came from the local cache rather than the
            // server.
            String source = snapshot.getMetadata().isFromCache() ?
                    "local cache" : "server";
            Log.d(TAG, "Data fetched from " + source);
            Log.d(TAG, "DocumentSnapshot data: " + snapshot.getData());
            Toast.makeText(VenueApp.getAppContext(), TAG + "Code exists!", Toast.LENGTH_LONG).show();
          } else {
            Log.d(TAG, "No such document");
            Toast.makeText(VenueApp.getAppContext(), TAG + "Code does not exists!", Toast.LENGTH_LONG).show();
          }
          Log.d(TAG, "Time passed:" + (System.currentTimeMillis() - startTime));
        }
      });
    }

    /**
     * Listens on users/{userId} and hands each existing snapshot, mapped to User, to the shared
     * static callback. A missing document is only logged.
     */
    public void loadUser(String userId, Context context) {
      DocumentReference docRef = userRef.document(userId);

      docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
        @Override
        public void onEvent(@Nullable DocumentSnapshot snapshot,
                            @Nullable FirebaseFirestoreException e) {

          Log.d(TAG, "Listening for Order Change " + snapshot);

          if (e != null) {
            Log.w(TAG, "Listen failed.", e);
            return;
          }

          // hasPendingWrites marks a snapshot that contains local writes the server has not yet
          // confirmed.
          String source = snapshot != null && snapshot.getMetadata().hasPendingWrites()
                  ? "Local" : "Server";

          if (snapshot != null && snapshot.exists()) {
            Log.d(TAG, source + " data: " + snapshot.getData());
            User user = snapshot.toObject(User.class);
            fireBaseUserCallback.onUserLoaded(user);
          } else {
            Log.d(TAG, source + " data: null");
          }
        }
      });
    }

    /**
     * Replaces users/{userID} with the given User without waiting for the result.
     */
    public void updateUser(User user) {
      userRef.document(user.getUserID()).set(user);
    }

    /**
     * Deletes users/{userId} without waiting for the result.
     */
    public void deleteUser(String userId) {
      userRef.document(userId).delete();
    }

    /**
     * Replaces the favorites Set in the caller's map with an ArrayList under the same key, in
     * place. Other keys are left alone. The value under that key must be a Set or absent, and the
     * map must be mutable.
     */
    public void updateUserSettings(String uid, Map<String, Object> updateSettings) {
      Set<String> temp = (Set<String>) updateSettings.get(VenueApp.getAppContext().getString(R.string.pref_ticket_favorites));
      if (temp != null) {
        ArrayList<String> favorites = new ArrayList<>(temp);
        updateSettings.put(VenueApp.getAppContext().getString(R.string.pref_ticket_favorites), favorites);
      }
    }

    /**
     * Callback pair for connect and disconnect events, held in connectionListeners.
     */
    public interface ConnectionListener {
      void onConnected();

      void onDisconnect();
    }

    /**
     * Receives each User mapped from the document watched by loadUser.
     */
    public interface FireBaseUserCallback {
      void onUserLoaded(User user);
    }
  }

  /**
   * Lazily created singleton over cashier_locations. The layout is
   * cashier_locations/{locationKey}, then a day collection named by
   * LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), then one counter document per cashier with a
   * timestamps subcollection of location points. The counters are mirrored in the shared location
   * object from LocationUtil.getLastDistributorSupplierLocation().
   */
  public static final class LocationDatabase extends MyFireBaseFireStore {
    private static MyFireBaseFireStore ourInstance;
    /**
     * Field names of the four counters stored on each cashier's day document.
     */
    public static final String REDEEM_COUNT = "redeemCount";
    public static final String BOOKING_COUNT = "bookingCount";
    public static final String ORDERS_COUNT = "ordersCount";
    public static final String REFUNDED_COUNT = "refundedCount";

    public CollectionReference cashierLocationREF;
    /**
     * Callback from the latest readLocations call, read when each event arrives.
     */
    LocationCallback locationCallback;
    /**
     * The single timestamps listener attached by readLocations, which stopReading removes.
     */
    ListenerRegistration listenerRegistration;

    private LocationDatabase() {
      cashierLocationREF = MyFireBaseFireStore.database.collection("cashier_locations");
    }

    public static MyFireBaseFireStore.LocationDatabase getInstance() {
      return (MyFireBaseFireStore.LocationDatabase) (ourInstance == null ? ourInstance = new MyFireBaseFireStore.LocationDatabase() : ourInstance);
    }

    /**
     * Reads cashier_locations/{locationKey}/{day}/{date} once. It copies the four counters into a
     * new TotalCountManagement and stores that on the shared location as supplier or distributor
     * totals. The callback runs only when the read succeeds, including when there is no document.
     * A failed read is only logged.
     */
    public void setDocumentCountMangerListener(String date, String locationKey,
                                               final LocationUtil.OnCompleteSuccessCallBack onCompleteSuccessCallBack) {

      DocumentReference docRef = cashierLocationREF.document(locationKey).collection(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()).document(date);

      docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
        @Override
        public void onComplete(Task<DocumentSnapshot> task) {
          if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            TotalCountManagement totalCountManagement = new TotalCountManagement();
            if (document != null) {
              // The document id is compared below with the signed-in cashier id to decide which
              // totals these are.
              String cashierIdLoad = document.getReference().getId();
              try {
                Log.i("LOGGER", "REDEEM_COUNT " + document.get(REDEEM_COUNT));
                Log.i("LOGGER", "BOOKING_COUNT " + document.get(BOOKING_COUNT));
                Log.i("LOGGER", "ORDERS_COUNT " + document.get(ORDERS_COUNT));
                Log.i("LOGGER", "REFUNDED_COUNT " + document.get(REFUNDED_COUNT));

                // A missing counter makes get return null, and unboxing that null throws. The
                // catch then keeps the counters set so far and leaves the rest at zero. For
                // example, with bookingCount 5 and no ordersCount, booking is 5 and orders, redeem
                // and refunded stay 0.
                totalCountManagement.setBookingCount((Long) document.get(BOOKING_COUNT));
                totalCountManagement.setOrdersCount((Long) document.get(ORDERS_COUNT));
                totalCountManagement.setRedeemCount((Long) document.get(REDEEM_COUNT));
                totalCountManagement.setRefundedCount((Long) document.get(REFUNDED_COUNT));
              } catch (Exception e) {
                e.printStackTrace();
              }

              // Supplier cashiers always fill the supplier totals. Otherwise the distributor
              // totals are filled only when the document id matches the user's cashier id ignoring
              // case, and every other case, including no signed-in user, fills the supplier
              // totals.
              if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                LocationUtil.getLastDistributorSupplierLocation().setSupplierTotalCountManagement(totalCountManagement);
              } else {
                if (UserManager.getUser() != null && UserManager.getUser().getCashierId().equalsIgnoreCase(cashierIdLoad)) {
                  LocationUtil.getLastDistributorSupplierLocation().setDistributorTotalCountManagement(totalCountManagement);
                } else {
                  LocationUtil.getLastDistributorSupplierLocation().setSupplierTotalCountManagement(totalCountManagement);
                }
              }
            } else {
              Log.d("LOGGER", "No such document");
            }
            if (onCompleteSuccessCallBack != null) {
              onCompleteSuccessCallBack.onSuccessDataLoaded();
            }
          } else {
            Log.d("LOGGER", "get failed with ", task.getException());
          }
        }
      });
    }

    /**
     * Writes the location root and this cashier's day document, then returns a reference to a
     * timestamps document that has not been written yet. For example, locationKey "L1", cashierId
     * "c7" and time 123456 return cashier_locations/L1/{day}/c7/timestamps/123456. None of the
     * writes are awaited.
     */
    public DocumentReference prepareDistributorOrSupplierLocationRef(String cashierId, String locationKey, long time) {
      DocumentReference todaysMilisecondLocationReference = cashierLocationREF.document(locationKey).collection(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()).document(cashierId).collection("timestamps").document(String.valueOf(time));

      //update Data base
      Map<String, Object> location = new HashMap<>();
      location.put("companyId", locationKey);
      // set replaces the whole root document, so only companyId remains on it.
      cashierLocationREF.document(locationKey).set(location);

      DocumentReference dateDocumentReference = cashierLocationREF.document(locationKey).collection(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()).document(cashierId);
      Map<String, Object> cashierDetails;
      // Chooses the same totals as the read in setDocumentCountMangerListener and records the day
      // document reference on the matching side of the shared location.
      if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
        cashierDetails = new HashMap<>();
        cashierDetails.put("cashierId", cashierId);
        cashierDetails.put(REDEEM_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getRedeemCount());
        cashierDetails.put(BOOKING_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getBookingCount());
        cashierDetails.put(ORDERS_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getOrdersCount());
        cashierDetails.put(REFUNDED_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getRefundedCount());
        LocationUtil.getLastDistributorSupplierLocation().setDateSupplierDocumentReference(dateDocumentReference);
      } else {
        // As in the supplier check above, a signed-out state falls through to the supplier
        // totals.
        if (UserManager.getUser() != null && UserManager.getUser().getCashierId().equalsIgnoreCase(cashierId)) {
          cashierDetails = new HashMap<>();
          cashierDetails.put("cashierId", cashierId);
          cashierDetails.put(REDEEM_COUNT, LocationUtil.getLastDistributorSupplierLocation().getDistributorTotalCountManagement().getRedeemCount());
          cashierDetails.put(BOOKING_COUNT, LocationUtil.getLastDistributorSupplierLocation().getDistributorTotalCountManagement().getBookingCount());
          cashierDetails.put(ORDERS_COUNT, LocationUtil.getLastDistributorSupplierLocation().getDistributorTotalCountManagement().getOrdersCount());
          cashierDetails.put(REFUNDED_COUNT, LocationUtil.getLastDistributorSupplierLocation().getDistributorTotalCountManagement().getRefundedCount());
          LocationUtil.getLastDistributorSupplierLocation().setDateDistributorDocumentReference(dateDocumentReference);
        } else {
          cashierDetails = new HashMap<>();
          cashierDetails.put("cashierId", cashierId);
          cashierDetails.put(REDEEM_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getRedeemCount());
          cashierDetails.put(BOOKING_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getBookingCount());
          cashierDetails.put(ORDERS_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getOrdersCount());
          cashierDetails.put(REFUNDED_COUNT, LocationUtil.getLastDistributorSupplierLocation().getSupplierTotalCountManagement().getRefundedCount());
          LocationUtil.getLastDistributorSupplierLocation().setDateSupplierDocumentReference(dateDocumentReference);
        }
      }
      // Replaces the day document with cashierId plus the four counters chosen above.
      dateDocumentReference.set(cashierDetails);

      return todaysMilisecondLocationReference;
    }

    public void updateLocation(Location location, DocumentReference documentReference) {
      documentReference.set(location);
    }

    /**
     * Reads the stored details, adds the stored counters to the incoming ones, and writes the
     * merged object back, replacing the document. For example, stored bookings 3 plus incoming 1
     * become 4. A missing document means the incoming values are written as they are. A null
     * reference or a failed read writes nothing, and the incoming object is changed in place.
     */
    public void addSupplierDistributorLocation(final DistributorSupplierLocation.LocationDetails location, final DocumentReference documentReference) {
      if (documentReference != null) {
        documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
          @Override
          public void onSuccess(DocumentSnapshot documentSnapshot) {
            DistributorSupplierLocation.LocationDetails locationDetails = documentSnapshot.toObject(DistributorSupplierLocation.LocationDetails.class);

            if (locationDetails != null) {
              location.setBookingCount(locationDetails.getBookingCount() + location.getBookingCount());
              location.setOrdersCount(locationDetails.getOrdersCount() + location.getOrdersCount());
              location.setRedeemCount(locationDetails.getRedeemCount() + location.getRedeemCount());
              location.setRefundedCount(locationDetails.getRefundedCount() + location.getRefundedCount());
            }
            documentReference.set(location);
          }
        });
      }
    }

    /**
     * Like addSupplierDistributorLocation, but it keeps the stored booking, order and redeem
     * counters and adds only refunds. For example, stored refunded 2 plus incoming 1 become 3,
     * while an incoming booking of 5 is replaced by the stored value. Position fields come from
     * the incoming object.
     */
    public void CancelTicketSupplierDistributorLocation(final DistributorSupplierLocation.LocationDetails location, final DocumentReference documentReference) {
      if (documentReference != null) {
        documentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
          @Override
          public void onSuccess(DocumentSnapshot documentSnapshot) {
            DistributorSupplierLocation.LocationDetails locationDetails = documentSnapshot.toObject(DistributorSupplierLocation.LocationDetails.class);

            if (locationDetails != null) {
              location.setBookingCount(locationDetails.getBookingCount());
              location.setOrdersCount(locationDetails.getOrdersCount());
              location.setRedeemCount(locationDetails.getRedeemCount());
              location.setRefundedCount(locationDetails.getRefundedCount() + location.getRefundedCount());
            }
            documentReference.set(location);
          }
        });
      }
    }

    /**
     * Detaches the timestamps listener from readLocations, if there is one.
     */
    public void stopReading() {
      if (listenerRegistration != null) {
        listenerRegistration.remove();
      }
    }

    /**
     * Calls readLocations with a fresh empty User. That User's id is set from each added
     * timestamps document.
     */
    public void readDistributorLocations(String date, String locationKey, Date distributorId, LocationCallback locationCallback) {
      User user = new User();
      readLocations(user, locationKey, date, distributorId, locationCallback);
    }

    /**
     * Builds the timestamps listener. Only ADDED changes reach the callback, and the first
     * snapshot reports every matched document as ADDED. The one User object is reused and given
     * each document's id in turn, so a callback that keeps the id must copy it.
     */
    private EventListener<QuerySnapshot> getEventListener(User user) {
      return new EventListener<QuerySnapshot>() {
        @Override
        public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
          if (e != null) {
            Log.w(TAG, "listen:error", e);
            return;
          }

          // value is non-null here, because an error has already returned.
          for (DocumentChange dc : value.getDocumentChanges()) {
            switch (dc.getType()) {
              case ADDED:
                Log.d(TAG, "New location: " + dc.getDocument().getData());
                user.setUserID(dc.getDocument().getId());
                locationCallback.onLocationAdded(dc.getDocument().toObject(Location.class), user);
                break;
              case MODIFIED:
                Log.d(TAG, "Modified location: " + dc.getDocument().getData());
                break;
              case REMOVED:
                Log.d(TAG, "Removed location: " + dc.getDocument().getData());
                break;
            }
          }
        }
      };
    }

    /**
     * The query reads the newest 200 timestamps, ordered by time descending. A second call
     * removes the earlier listener before registering the new one, so stopReading detaches the
     * only active listener.
     */
    public void readLocations(final User user, final String locationKey, final String date, final Date time, LocationCallback locationCallback) {
      this.locationCallback = locationCallback;

      stopReading();
      // `date` is used as the document id under the day collection, the same level where
      // prepareDistributorOrSupplierLocationRef puts cashierId. It must hold that id for this
      // listener to read the timestamps written there.
      listenerRegistration = cashierLocationREF.document(locationKey).collection(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()).document(date).collection("timestamps").orderBy("time", Query.Direction.DESCENDING).limit(200).addSnapshotListener(getEventListener(user));
    }

    /**
     * Receives each Location mapped from an added timestamps document, along with the shared User.
     */
    public interface LocationCallback {
      void onLocationUploaded();

      void onLocationAdded(Location location, User userInfo);
    }

    /**
     * Four counters that default to zero. They are filled from a day document and later written
     * back to one through prepareDistributorOrSupplierLocationRef.
     */
    public static class TotalCountManagement {
      private long RedeemCount = 0;
      private long BookingCount = 0;
      private long OrdersCount = 0;
      private long RefundedCount = 0;

      public long getRedeemCount() {
        return RedeemCount;
      }

      public void setRedeemCount(long redeemCount) {
        RedeemCount = redeemCount;
      }

      public long getBookingCount() {
        return BookingCount;
      }

      public void setBookingCount(long bookingCount) {
        BookingCount = bookingCount;
      }

      public long getOrdersCount() {
        return OrdersCount;
      }

      public void setOrdersCount(long ordersCount) {
        OrdersCount = ordersCount;
      }

      public long getRefundedCount() {
        return RefundedCount;
      }

      public void setRefundedCount(long refundedCount) {
        RefundedCount = refundedCount;
      }

    }


    public static class Location {
      @Exclude
      private DocumentReference documentReference;
      private double latitude = 0, longitude = 0, mAltitude = 0;
      private float mSpeed = 0, mBearing = 0;
      private long time = 0;
      private long duration = 0;
      private long bookings = 0;
      private long redeems = 0;

      public Location() {
      }

      /**
       * Copies altitude, coordinates, speed, bearing and fix time from an Android fix. Duration,
       * bookings and redeems stay 0.
       */
      public Location(android.location.Location location) {
        setmAltitude(location.getAltitude());
        setLongitude(location.getLongitude());
        setLatitude(location.getLatitude());
        setmSpeed(location.getSpeed());
        setmBearing(location.getBearing());
        setTime(location.getTime());
      }

      public double getLatitude() {
        return latitude;
      }

      public void setLatitude(double latitude) {
        this.latitude = latitude;
      }

      public double getLongitude() {
        return longitude;
      }

      public void setLongitude(double longitude) {
        this.longitude = longitude;
      }

      public double getmAltitude() {
        return mAltitude;
      }

      public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
      }

      public float getmSpeed() {
        return mSpeed;
      }

      public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
      }

      public float getmBearing() {
        return mBearing;
      }

      public void setmBearing(float mBearing) {
        this.mBearing = mBearing;
      }

      public long getTime() {
        return time;
      }

      public void setTime(long time) {
        this.time = time;
      }

      public long getDuration() {
        return duration;
      }

      public void setDuration(long duration) {
        this.duration = duration;
      }

      public long getBookings() {
        return bookings;
      }

      public void setBookings(long bookings) {
        this.bookings = bookings;
      }

      public long getRedeems() {
        return redeems;
      }

      public void setRedeems(long redeems) {
        this.redeems = redeems;
      }

      @Exclude
      public DocumentReference getDocumentReference() {
        return documentReference;
      }

      @Exclude
      public void setDocumentReference(DocumentReference documentReference) {
        this.documentReference = documentReference;
      }
    }

    /**
     * Shared holder returned by LocationUtil.getLastDistributorSupplierLocation(). It keeps the
     * supplier and distributor document references, the day document references recorded by
     * prepareDistributorOrSupplierLocationRef, and the two counter sets read by
     * setDocumentCountMangerListener.
     */
    public static class DistributorSupplierLocation {

      @Exclude
      private DocumentReference distributorDocumentReference;
      @Exclude
      private DocumentReference supplierDocumentReference, dateSupplierDocumentReference, dateDistributorDocumentReference;
      @Exclude
      private DocumentReference lastLocationDistributorDocumentReference, lastLocationSupplierDocumentReference;
      @Exclude
      LocationDetails locationDetails;
      private long bookings = 0;
      private long redeems = 0;
      @Exclude
      private
      TotalCountManagement supplierTotalCountManagement = new TotalCountManagement(), distributorTotalCountManagement = new TotalCountManagement();

      @Exclude
      public TotalCountManagement getSupplierTotalCountManagement() {
        return supplierTotalCountManagement;
      }

      @Exclude
      public void setSupplierTotalCountManagement(TotalCountManagement supplierTotalCountManagement) {
        this.supplierTotalCountManagement = supplierTotalCountManagement;
      }

      @Exclude
      public TotalCountManagement getDistributorTotalCountManagement() {
        return distributorTotalCountManagement;
      }

      @Exclude
      public void setDistributorTotalCountManagement(TotalCountManagement distributorTotalCountManagement) {
        this.distributorTotalCountManagement = distributorTotalCountManagement;
      }

      @Exclude
      public DocumentReference getDateDistributorDocumentReference() {
        return dateDistributorDocumentReference;
      }

      @Exclude
      public void setDateDistributorDocumentReference(DocumentReference dateDistributorDocumentReference) {
        this.dateDistributorDocumentReference = dateDistributorDocumentReference;
      }

      public DocumentReference getDateSupplierDocumentReference() {
        return dateSupplierDocumentReference;
      }

      public void setDateSupplierDocumentReference(DocumentReference dateSupplierDocumentReference) {
        this.dateSupplierDocumentReference = dateSupplierDocumentReference;
      }

      /**
       * Writes the details to the supplier or the distributor reference and records that reference
       * as the last location for that side. The chosen reference must already be set, because it
       * is used without a null check.
       */
      public void DistributororSupplierLocation(LocationDetails details, boolean isSupplier) {
        if (isSupplier) {
          supplierDocumentReference.set(details);
          setLastLocationSupplierDocumentReference(supplierDocumentReference);
        } else {
          distributorDocumentReference.set(details);
          setLastLocationDistributorDocumentReference(distributorDocumentReference);
        }
      }

      @Exclude
      public DocumentReference getLastLocationDistributorDocumentReference() {
        return lastLocationDistributorDocumentReference;
      }

      @Exclude
      public void setLastLocationDistributorDocumentReference(DocumentReference lastLocationDistributorDocumentReference) {
        this.lastLocationDistributorDocumentReference = lastLocationDistributorDocumentReference;
      }

      @Exclude
      public DocumentReference getLastLocationSupplierDocumentReference() {
        return lastLocationSupplierDocumentReference;
      }

      @Exclude
      public void setLastLocationSupplierDocumentReference(DocumentReference lastLocationSupplierDocumentReference) {
        this.lastLocationSupplierDocumentReference = lastLocationSupplierDocumentReference;
      }

      @Exclude
      public LocationDetails getLocationDetails() {
        return locationDetails;
      }

      @Exclude
      public void setLocationDetails(LocationDetails locationDetails) {
        this.locationDetails = locationDetails;
      }

      public long getBookings() {
        return bookings;
      }

      public void setBookings(long bookings) {
        this.bookings = bookings;
      }

      public long getRedeems() {
        return redeems;
      }

      public void setRedeems(long redeems) {
        this.redeems = redeems;
      }

      @Exclude
      public DocumentReference getDistributorDocumentReference() {
        return distributorDocumentReference;
      }

      @Exclude
      public void setDistributorDocumentReference(DocumentReference distributorDocumentReference) {
        this.distributorDocumentReference = distributorDocumentReference;
      }

      @Exclude
      public DocumentReference getSupplierDocumentReference() {
        return supplierDocumentReference;
      }

      public void setSupplierDocumentReference(DocumentReference supplierDocumentReference) {
        this.supplierDocumentReference = supplierDocumentReference;
      }

      /**
       * Location point plus POS point, shift, cashier email, device id and the four counters, as
       * stored by addSupplierDistributorLocation. The Android context must be available whenever
       * an instance is built, toObject included, because deviceId is read from the secure settings
       * at construction. A stored deviceId then replaces it through the setter.
       */
      public static class LocationDetails implements Serializable {

        private double latitude = 0, longitude = 0, mAltitude = 0;
        private float mSpeed = 0, mBearing = 0;
        private long time = 0;
        private long duration = 0;
        private long posPointId = 0;
        private long shiftId = 0;
        private long RedeemCount = 0;
        private long BookingCount = 0;
        private long OrdersCount = 0;
        private long RefundedCount = 0;
        private String cashierEmailId = "";
        private String deviceId = Settings.Secure.getString(VenueApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        public LocationDetails() {
        }

        /**
         * Copies the fix, then takes the POS point id and shift id from the saved selected POS
         * point. When nothing is saved, both stay 0. A saved point must carry its POS point
         * settings.
         */
        public LocationDetails(android.location.Location location) {
          setmAltitude(location.getAltitude());
          setLongitude(location.getLongitude());
          setLatitude(location.getLatitude());
          setmSpeed(location.getSpeed());
          setmBearing(location.getBearing());
          setTime(location.getTime());


          SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
          if (selectedPosPoint != null) {
            setPosPointId(selectedPosPoint.getPosPointSettings().getPos_point_id());
            setShiftId(selectedPosPoint.getShiftId());
          }
        }

        public String getCashierEmailId() {
          return cashierEmailId;
        }

        public void setCashierEmailId(String cashierEmailId) {
          this.cashierEmailId = cashierEmailId;
        }

        public String getDeviceId() {
          return deviceId;
        }

        public void setDeviceId(String deviceId) {
          this.deviceId = deviceId;
        }

        public long getRefundedCount() {
          return RefundedCount;
        }

        public void setRefundedCount(long refundedCount) {
          RefundedCount = refundedCount;
        }

        public long getPosPointId() {
          return posPointId;
        }

        public void setPosPointId(long posPointId) {
          this.posPointId = posPointId;
        }

        public long getShiftId() {
          return shiftId;
        }

        public void setShiftId(long shiftId) {
          this.shiftId = shiftId;
        }

        public long getRedeemCount() {
          return RedeemCount;
        }

        public void setRedeemCount(long redeemCount) {
          RedeemCount = redeemCount;
        }

        public long getBookingCount() {
          return BookingCount;
        }

        public void setBookingCount(long bookingCount) {
          BookingCount = bookingCount;
        }

        public long getOrdersCount() {
          return OrdersCount;
        }

        public void setOrdersCount(long ordersCount) {
          OrdersCount = ordersCount;
        }

        public double getLatitude() {
          return latitude;
        }

        public void setLatitude(double latitude) {
          this.latitude = latitude;
        }

        public double getLongitude() {
          return longitude;
        }

        public void setLongitude(double longitude) {
          this.longitude = longitude;
        }

        public double getmAltitude() {
          return mAltitude;
        }

        public void setmAltitude(double mAltitude) {
          this.mAltitude = mAltitude;
        }

        public float getmSpeed() {
          return mSpeed;
        }

        public void setmSpeed(float mSpeed) {
          this.mSpeed = mSpeed;
        }

        public float getmBearing() {
          return mBearing;
        }

        public void setmBearing(float mBearing) {
          this.mBearing = mBearing;
        }

        public long getTime() {
          return time;
        }

        public void setTime(long time) {
          this.time = time;
        }

        public long getDuration() {
          return duration;
        }

        public void setDuration(long duration) {
          this.duration = duration;
        }

      }

    }
  }

  /**
   * Lazily created singleton over orders/pending. Each order is written to
   * orders/pending/{distributorID}/{merchantReference}, and that document is then watched for
   * approval.
   */
  public static final class OrderDatabase extends MyFireBaseFireStore {
    private static OrderDatabase ourInstance;

    private final CollectionReference ORDERS_REF;
    private final DocumentReference PENDING_ORDERS;

    private OrderDatabase() {
      ORDERS_REF = MyFireBaseFireStore.database.collection("orders");
      PENDING_ORDERS = ORDERS_REF.document("pending");
    }

    public static OrderDatabase getInstance() {
      return ourInstance == null ? ourInstance = new OrderDatabase() : ourInstance;
    }

    /**
     * Watches one pending order document and maps each existing snapshot to Order. onOrderApproved
     * fires on every event whose orderState is APPROVED, including repeat events. The registration
     * is not kept.
     */
    private void setOrderListener(final String distributorID, final String primaryKey, final OrderSubmitListener orderSubmitListener) {
      DocumentReference docRef = PENDING_ORDERS.collection(distributorID).document(primaryKey);
      docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
        @Override
        public void onEvent(@Nullable DocumentSnapshot snapshot,
                            @Nullable FirebaseFirestoreException e) {

          Log.d(TAG, "Listening for Order Change " + snapshot);

          if (e != null) {
            Log.w(TAG, "Listen failed.", e);
            return;
          }

          String source = snapshot != null && snapshot.getMetadata().hasPendingWrites()
                  ? "Local" : "Server";

          if (snapshot != null && snapshot.exists()) {
            Log.d(TAG, source + " data: " + snapshot.getData());
            Order order = snapshot.toObject(Order.class);
            if (order.getOrderState() == Order.OrderState.APPROVED) {
              orderSubmitListener.onOrderApproved(order);
            }
          } else {
            Log.d(TAG, source + " data: null");
          }
        }
      });
    }

    /**
     * Marks the local order APPROVED, then writes the value of getItems() as the document content.
     * After a successful write it reports the submission and then attaches the listener, so
     * onOrderApproved fires only when that stored document carries an APPROVED orderState. A
     * failed write is only logged, with no callback and no listener.
     */
    public void writeOrder(final Order order, final String distributorID, final OrderSubmitListener orderSubmitListener) {
      order.setOrderState(Order.OrderState.APPROVED);
      PENDING_ORDERS.collection(distributorID).document(order.getMerchantReference()).set(order.getItems())
              .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                  Log.d(TAG, "DocumentSnapshot successfully written!");
                  orderSubmitListener.onOrderSubmitted();

                  setOrderListener(distributorID, order.getMerchantReference(), orderSubmitListener);
                }
              })
              .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                  Log.w(TAG, "Error writing document", e);
                }
              });
    }

    /**
     * onOrderSubmitted runs once after the write succeeds. onOrderApproved runs on each approved
     * snapshot.
     */
    public interface OrderSubmitListener {
      void onOrderSubmitted();

      void onOrderApproved(Order order);
    }

    /**
     * Callback pair for loading orders. writeOrder and setOrderListener use only
     * OrderSubmitListener.
     */
    public interface OrderLoadListener {
      void onOrdersLoaded();

      void onOrderLoaded();
    }


  }

}
