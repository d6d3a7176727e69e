/*
 * Holds the app-wide ticket catalogue in static, insertion-ordered maps: tickets, categories,
 * sub-cluster ticket groups and cached timeslot lists. The maps are filled by a callback
 * registered with the realtime ticket database, and each change is passed on to registered
 * listeners. Ticket and detail updates are applied on the main thread. A new ticket starts a
 * details read and translation fetches, and the first details of a reservation ticket start
 * timeslot loading, chosen by its own and shared capacity ids. Once every listed ticket has
 * details and the listing flag is set, listeners receive onAllTicketLoaded. The class also holds
 * the shopping cart, reads favourite ticket ids from preferences and, under shared capacity,
 * counts other cart bookings and copies offline booking counts between tickets that share
 * capacity.
 */
package com.pos.mpos.shop.ticketlisting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final class with a private constructor, so all state is static and shared by the whole process.
 */
public final class TicketManager {
    private static final String TAG = TicketManager.class.getSimpleName();
    /**
     * Pseudo-category ids used in place of a real category id, one for the "all" view and one for
     * favourites; the two values differ so they can be told apart.
     */
    public static final long ALL_CATEGORY_ID = -2;
    static final long FAVORITE_CATEGORY_ID = -1;
    /**
     * Constant returned unchanged by isOrderDiscountApplicable.
     */
    private static final boolean ORDER_DISCOUNT_APPLICABLE = false;

    /**
     * Listeners are notified in registration order. add does not check for duplicates, so a
     * listener added twice receives each event twice, and remove drops only its first occurrence.
     */
    private static List<TicketManagerListener> ticketManagerListeners = new ArrayList<>();

    /**
     * Keyed by ticket id. A put with an existing id replaces the value but keeps its original
     * position, so iteration order stays the order in which tickets first arrived.
     */
    private static final LinkedHashMap<Long, Ticket> ticketMap = new LinkedHashMap<>();
    /**
     * Keyed by SubClusterTickets.getKey(); written only by onSubClusterTicketChanged in this
     * class.
     */
    private static final LinkedHashMap<Long, SubClusterTickets> subClusterTicketsLinkedHashMap = new LinkedHashMap<>();
    /**
     * Returns the shared map object itself, so any change a caller makes is seen by every other
     * user of this class.
     */
    public static LinkedHashMap<Long, SubClusterTickets> getSubClusterTicketsLinkedHashMap() {
        return subClusterTicketsLinkedHashMap;
    }

    public static List<TicketManagerListener> getTicketManagerListeners() {
        return ticketManagerListeners;
    }

    /**
     * Keyed by category id; fetchAllTicketData reads categories only while this map is empty.
     */
    private static final LinkedHashMap<Long, TicketCategory> categoryMap = new LinkedHashMap<>();
    /**
     * Looked up here by capacity id, own or shared. This class only reads and clears it; the lists
     * are filled elsewhere.
     */
    private static final LinkedHashMap<Long, ArrayList<SlotsPerDate>> slotsDataList = new LinkedHashMap<>();

    /**
     * One cart instance for the process; getOthersTicketCount walks its bookings.
     */
    private static final ShoppingCart shoppingCart = new ShoppingCart();

    public static ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public static LinkedHashMap<Long, TicketCategory> getCategoryMap() {
        return categoryMap;
    }

    public static LinkedHashMap<Long, ArrayList<SlotsPerDate>> getSlotsDataListMap() {
        return slotsDataList;
    }
    /**
     * The key must be present: for an absent key, get returns null and the chained call throws
     * NullPointerException.
     */
    public static String getCategoryName(Long key){
        return categoryMap.get(key).getCategory_name();
    }

    public static LinkedHashMap<Long, Ticket> getTicketMap() {
        return ticketMap;
    }

    /**
     * Empties the four catalogue maps. The shopping cart and the listener list are left as they
     * are.
     */
    public static void clearMap() {
        if (ticketMap != null) ticketMap.clear();
        if (categoryMap != null) categoryMap.clear();
        if (slotsDataList != null) slotsDataList.clear();
        if (subClusterTicketsLinkedHashMap != null) subClusterTicketsLinkedHashMap.clear();
    }

    /**
     * Passed to MyFireBaseFireStore.getTicketTranslations to receive translated ticket data; the
     * anonymous implementations below leave onTranslatedCategory empty.
     */
    public interface TranslationManagerListener {
        void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributered, Ticket ticket);

        void onTranslatedCategory(String selectedLanguageCode, long id, TicketCategory category);
    }

    public static void addListener(TicketManagerListener ticketManagerListener) {
        ticketManagerListeners.add(ticketManagerListener);
    }

    public static void removeListener(TicketManagerListener ticketManagerListener) {
        ticketManagerListeners.remove(ticketManagerListener);
    }

    /**
     * Registered with the ticket database when the class initialises (see ticketDatabase below).
     * Database events reach the maps and the listeners through this callback.
     */
    static MyFireBaseRealTimeDatabase.TicketDatabase.FireBaseTicketCallback fireBaseTicketCallback = new MyFireBaseRealTimeDatabase.TicketDatabase.FireBaseTicketCallback() {

        @Override
        public void onCategoryChanged(TicketCategory category) {
            // Unlike ticket and detail changes, category changes are stored and dispatched on
            // whatever thread delivers them.
            categoryMap.put(category.getCategory_id(), category);
            for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                ticketManagerListener.onCategoryChanged(category);
            }
        }

        @Override
        public void onTicketChanged(final Ticket ticket) {
            // Posting to the main looper runs the map write and the listener calls on the main
            // thread, in the order the changes were posted.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The ticket is stored before listeners run, so a listener that looks the
                    // ticket up in the map already finds the new object.
                    ticketMap.put(ticket.getTicket_id(), ticket);
                    for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                        ticketManagerListener.onTicketChanged(ticket);
                        Log.i("############idOriginal=" , "" +ticket.getTicket_id() );
                    }

                    // A ticket counts as translated when its translation_ids contain the user's UI
                    // language. That language is read from ACCOUNT preferences and falls back to
                    // the distributor's default language code.
                    boolean isTranslated = false;
                    String savedTranslatedLanguage = "";
                    if (ticket.getTranslation_ids() != null && ticket.getTranslation_ids().size() > 0 && UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                        // Example: with translation_ids keys "en" and "de" and a saved language of
                        // "de", isTranslated becomes true and the translated branch below runs.
                        savedTranslatedLanguage = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), UserManager.getUser().getDistributorSettings().getDefault_language_code());
                        if (ticket.getTranslation_ids().containsKey(savedTranslatedLanguage))
                            isTranslated = true;
                    }

                    if (isTranslated) {
                        // Translated path: only the current language is fetched first; the details
                        // read and the other languages wait until that translation arrives.
                        MyFireBaseFireStore.getTicketTranslations(savedTranslatedLanguage, ticket.getTranslation_ids().get(savedTranslatedLanguage), ticket.getTicket_id(), ticket, new TranslationManagerListener() {
                            @Override
                            public void onTranslatedTicketDetails(String selectedLanguageCode, long translationId, long distributorTicketId, Ticket ticket) {
                                // The language is read again when the result arrives, because the
                                // user may have switched language since the request. A result for
                                // a language that is no longer selected is dropped, and so is a
                                // result that arrives when there is no user or preferences.
                                if (UserManager.getUser() == null || UserManager.getUser().getUserPreferences() == null || UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) == null)
                                    return;
                                String savedTranslatedLanguage = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), UserManager.getUser().getDistributorSettings().getDefault_language_code());
                                if (!savedTranslatedLanguage.equalsIgnoreCase(selectedLanguageCode))
                                    return;
                                // Details are read only after the translated ticket has been
                                // received, so the details callback finds the ticket already in
                                // translated form.
                                ticketDatabase.readTicketDetails(ticket.getTicket_id(), ticket);
                                for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                                    ticketManagerListener.onTranslatedTicketDetails(selectedLanguageCode, translationId, distributorTicketId, ticket);
                                }
                                // Then every other available language is fetched, skipping the one
                                // just handled, and listeners are told about each one as it
                                // arrives.
                                if (ticket.getTranslation_ids() != null && ticket.getTranslation_ids().size() > 0)
                                    for (String selectedLanguage : ticket.getTranslation_ids().keySet()) {
                                        if (selectedLanguageCode.equalsIgnoreCase(selectedLanguage))
                                            continue;
                                        MyFireBaseFireStore.getTicketTranslations(selectedLanguage, ticket.getTranslation_ids().get(selectedLanguage), ticket.getTicket_id(), ticket, new TranslationManagerListener() {
                                            @Override
                                            public void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributered, Ticket ticket) {
                                                for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                                                    ticketManagerListener.onTranslatedTicketDetails(selectedLanguageCode, id, distributered, ticket);
                                                }
                                            }

                                            @Override
                                            public void onTranslatedCategory(String selectedLanguageCode, long id, TicketCategory category) {

                                            }
                                        });
                                    }
                            }

                            @Override
                            public void onTranslatedCategory(String selectedLanguageCode, long id, TicketCategory category) {

                            }
                        });
                    } else {
                        // Untranslated path: details are read at once, and every translation is
                        // fetched in parallel with no priority order.
                        ticketDatabase.readTicketDetails(ticket.getTicket_id(), ticket);
                        if (ticket.getTranslation_ids() != null && ticket.getTranslation_ids().size() > 0)
                            for (final String selectedLanguage : ticket.getTranslation_ids().keySet()) {
                                MyFireBaseFireStore.getTicketTranslations(selectedLanguage, ticket.getTranslation_ids().get(selectedLanguage), ticket.getTicket_id(), ticket, new TranslationManagerListener() {
                                    @Override
                                    public void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributered, Ticket ticket) {
                                        // If a translation that arrives matches the currently
                                        // selected language, details are read again for that
                                        // ticket. Listeners are notified for every language either
                                        // way.
                                        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null)
                                            if (UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), UserManager.getUser().getDistributorSettings().getDefault_language_code()).equalsIgnoreCase(selectedLanguageCode))
                                                ticketDatabase.readTicketDetails(ticket.getTicket_id(), ticket);
                                        for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                                            ticketManagerListener.onTranslatedTicketDetails(selectedLanguageCode, id, distributered, ticket);
                                        }
                                    }

                                    @Override
                                    public void onTranslatedCategory(String selectedLanguageCode, long id, TicketCategory category) {

                                    }
                                });
                            }
                    }
                }
            });
        }

        @Override
        public void onSubClusterTicketChanged(SubClusterTickets tickets) {
            // Replaces any existing group with the same key, keeping that key's position in the
            // map.
            subClusterTicketsLinkedHashMap.put(tickets.getKey(), tickets);
            for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                ticketManagerListener.onSubClusterTicketChanged(tickets);
            }
        }

        @Override
        public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDateList, Long ticketID) {
            // Slots for a ticket not yet in the map are ignored, and no listener is notified in
            // that case.
            if (slotsPerDateList != null && ticketMap != null && ticketMap.get(ticketID) != null) {
                // The ticket's whole slot list is replaced, not merged.
                ticketMap.get(ticketID).setTime_slots_all_days(slotsPerDateList);
                for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                    ticketManagerListener.onTimeSlotsChanged(slotsPerDateList, ticketID);
                }
            }
        }

        @Override
        public void onTicketDetailsChanged(final Ticket.Details ticketDetails) {
            // Posted to the main thread, like onTicketChanged, so ticketMap is read and changed on
            // one thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Ticket ticket = ticketMap.get(ticketDetails.getTicket_id());
                    // Details for a ticket not in the map are dropped.
                    if (ticket == null) return;
                    boolean isAllLoaded = true;
                    // The first details for a ticket fire onTicketDetailsAdded and may start
                    // timeslot loading. Later details only fire onTicketDetailsChanged and do not
                    // reload slots.
                    if (ticket.getDetails() == null) {
                        ticket.setDetails(ticketDetails);
                        for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                            ticketManagerListener.onTicketDetailsAdded(ticketDetails);
                        }

                        // Only reservation tickets (is_reservation 1) load timeslots.
                        if (ticketDetails.getIs_reservation() == 1L) {
                            if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                                // Without shared capacity, slots are read live, keyed by the
                                // ticket's own capacity id.
                                ticketDatabase.readTicketTimeslotsforLive(ticket.getTicket_id(), ticket.getDetails().getOwn_capacity_id());
                            } else {
                                // With shared capacity, the source is chosen from the two capacity
                                // ids. Example: own 12 and shared 0 takes this branch; own 0 and
                                // shared 7 takes the next; both non-zero takes the combined read.
                                // If both are zero, this branch runs with own id 0.
                                if (ticket.getDetails().getShared_capacity_id() == 0) {
                                    // If slots for this capacity id are already cached, they are
                                    // reused by queuing a processing task instead of reading from
                                    // the database again.
                                    if (slotsDataList.containsKey(ticket.getDetails().getOwn_capacity_id())) {
                                        MyFireBaseRealTimeDatabase.processTicketTimeslotsDataAsyncTasks.add(new MyFireBaseRealTimeDatabase.TicketDatabase.ProcessTicketTimeslotsDataAsyncTask(
                                                ticket.getDetails().getOwn_capacity_id(), null, slotsDataList.get(ticket.getDetails().getOwn_capacity_id()), false));
                                        // The task is started only when it is the only one in the
                                        // queue. If other tasks are already queued, it is not
                                        // started here.
                                        if (MyFireBaseRealTimeDatabase.processTicketTimeslotsDataAsyncTasks.size() == 1)
                                            MyFireBaseRealTimeDatabase.processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                                    } else
                                        ticketDatabase.readTicketTimeslots(ticket.getDetails().getTicket_id(), ticket.getDetails().getOwn_capacity_id());
                                } else if (ticket.getDetails().getOwn_capacity_id() == 0) {
                                    // Same reuse-or-read choice as above, keyed by the shared
                                    // capacity id.
                                    if (slotsDataList.containsKey(ticket.getDetails().getShared_capacity_id())) {
                                        MyFireBaseRealTimeDatabase.processTicketTimeslotsDataAsyncTasks.add(new MyFireBaseRealTimeDatabase.TicketDatabase.ProcessTicketTimeslotsDataAsyncTask(
                                                ticket.getDetails().getShared_capacity_id(), null, slotsDataList.get(ticket.getDetails().getShared_capacity_id()), false));
                                        if (MyFireBaseRealTimeDatabase.processTicketTimeslotsDataAsyncTasks.size() == 1)
                                            MyFireBaseRealTimeDatabase.processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(MyFireBaseRealTimeDatabase.mCustomThreadPoolExecutor);
                                    } else
                                        ticketDatabase.readTicketTimeslots(ticket.getDetails().getTicket_id(), ticket.getDetails().getShared_capacity_id());
                                } else if ((ticket.getDetails().getOwn_capacity_id() != 0) && (ticket.getDetails().getShared_capacity_id() != 0)) {
                                    // When both ids are set, a single read is given both the
                                    // shared and the own capacity id.
                                    ticketDatabase.readTicketTimeSlotsForShareCapacity(ticket.getTicket_id(), ticket.getDetails().getShared_capacity_id(), ticket.getDetails().getOwn_capacity_id(), false);
                                }
                            }
                        }
                    } else {
                        ticket.setDetails(ticketDetails);
                        for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                            ticketManagerListener.onTicketDetailsChanged(ticketDetails);
                        }
                    }


                    // isAllLoaded stays true only if every listed ticket (isList) other than the
                    // current one has details or is in exceptionTicketIds. The current ticket is
                    // skipped because its details were just set.
                    for (Map.Entry<Long, Ticket> entry : TicketManager.getTicketMap().entrySet()) {
                        Long key = entry.getKey();
                        Ticket value = entry.getValue();
                        if (value.isList()) {
                            // key is a Long and the right side is a long, so the key is unboxed
                            // and the ids are compared by value.
                            if (value.getDetails() == null && key != ticket.getTicket_id().longValue()) {
                                if (MyFireBaseRealTimeDatabase.exceptionTicketIds.contains(key))
                                    continue;
                                isAllLoaded = false;
                            }
                        }
                    }
                    Log.e("Ticket Loaded", isAllLoaded + "   " + MyFireBaseRealTimeDatabase.DISTRIBUTOR_TICKET_LISTING_LOADED);
                    if (isAllLoaded) {
                        // Both conditions are needed: every listed ticket has details, and the
                        // database has flagged the listing as loaded. Each later details event
                        // that still meets both conditions fires onAllTicketLoaded again.
                        if (MyFireBaseRealTimeDatabase.DISTRIBUTOR_TICKET_LISTING_LOADED) {
                            for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                                ticketManagerListener.onAllTicketLoaded();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onAllTicketLoaded() {
            for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                ticketManagerListener.onAllTicketLoaded();
            }
            MyFireBaseRealTimeDatabase.TicketDatabase.getPendingTicketSlots();
        }

        @Override
        public void onTranslatedCategory(String selectedLanguageCode, long id, final TicketCategory category) {
            for (TicketManagerListener ticketManagerListener : ticketManagerListeners) {
                ticketManagerListener.onTranslatedCategory(selectedLanguageCode, id, category);
            }
        }

    };

    /**
     * Static initialisers run in textual order, so fireBaseTicketCallback is already assigned when
     * it is passed to setCallback. Moving this field above the callback would register null.
     */
    static final MyFireBaseRealTimeDatabase.TicketDatabase ticketDatabase = MyFireBaseRealTimeDatabase.TicketDatabase.getInstance().setCallback(fireBaseTicketCallback);

    public static MyFireBaseRealTimeDatabase.TicketDatabase getTicketDatabase() {
        return ticketDatabase;
    }

    private TicketManager() {
    }

    /**
     * Returns the union of local and account favourites, keeping only ids present in ticketMap;
     * the Set removes duplicates. Example: local {"5","9"}, account {"9","12"}, with only tickets
     * 5 and 9 loaded, gives {"5","9"}. Stored ids must be numeric, or Long.parseLong throws
     * NumberFormatException.
     */
    public static Set<String> getAllFavorites(Context context) {
        Set<String> allTicketId = new HashSet<>();
        Set<String> localTicketIds = getFavorites(context, UserPref.PrefType.LOCAL);
        Set<String> accountTicketIds = getFavorites(context, UserPref.PrefType.ACCOUNT);

        if (localTicketIds != null)
            for (String id : localTicketIds) {
                if (getTicketMap().containsKey(Long.parseLong(id)))
                    allTicketId.add(id);
            }

        if (accountTicketIds != null)
            for (String id : accountTicketIds) {
                if (getTicketMap().containsKey(Long.parseLong(id)))
                    allTicketId.add(id);
            }
        return allTicketId;
    }

    /**
     * Any exception in the chain, such as a missing user or preference entry, is caught, and an
     * empty set is returned in its place.
     */
    public static Set<String> getFavorites(Context context, UserPref.PrefType prefType) {
        Set<String> favoritesSet = null;
        try {
            favoritesSet = UserManager.getUser().getUserPreferences().get(prefType).getStringSet(context.getString(R.string.pref_ticket_favorites), new HashSet<>());
        } catch (Exception e) {
            favoritesSet = new HashSet<>();
            e.printStackTrace();
        }
        return favoritesSet;
    }

    /**
     * Sums the passenger counts of cart bookings other than booking that are for the same ticket
     * and shared capacity id and fall on the same date and slot (or, for combi tickets, match on
     * dates). Without shared capacity the result is always 0.
     */
    public static long getOthersTicketCount(Booking booking, String selectedDate, String timeSlotType, ArrayList<CombiTicketsModel> combiTicketsModelsOld) {
        // A one-element array used as a mutable counter.
        final long[] count = {0};
        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
            return 0;
        } else {
            try {
                // An empty or missing cart leaves the count at 0.
                if (getShoppingCart() != null && getShoppingCart().getShoppingCartList() != null && getShoppingCart().getShoppingCartList().values() != null && getShoppingCart().getShoppingCartList().values().size() > 0) {
                    for (int i = 0; i < getShoppingCart().getShoppingCartList().values().size(); i++) {
                        // The cart values are copied into a new array on each pass to reach
                        // element i by index.
                        Booking cartBooking = getShoppingCart().getShoppingCartList().values().toArray(new Booking[getShoppingCart().getShoppingCartList().values().size()])[i];
                        // The booking being priced is in the cart too; it is recognised by its
                        // distributor reference and excluded from the count.
                        if (booking.getDistributorReference().equalsIgnoreCase(cartBooking.getDistributorReference())) {
                            continue;
                        }
                        if (booking.getTicket().getTicket_id().equals(cartBooking.getTicket().getTicket_id())) {
                            if (booking.getTicket().getDetails().getShared_capacity_id() == cartBooking.getTicket().getDetails().getShared_capacity_id()) {

                                // Reservation tickets count only bookings with the same date and
                                // slot type. Example: two other bookings on that date and slot
                                // with counts 2+1 and 3 give 6.
                                if (booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                                    if (!selectedDate.equalsIgnoreCase(cartBooking.getSelectedDate()) || !timeSlotType.equalsIgnoreCase(cartBooking.getSelectedTimeSlot())) {
                                        continue;
                                    }
                                    for (int j = 0; j < cartBooking.getBookingType().getBookingDetails().size(); j++) {
                                        count[0] += cartBooking.getBookingType().getBookingDetails().get(j).getCount();
                                    }
                                } else if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {

                                    // Combi bookings without combi parts are skipped.
                                    if (cartBooking.getCombiTicketsModels() == null || cartBooking.getCombiTicketsModels().size() <= 0) {
                                        continue;
                                    }
                                    // A combi booking counts only if its dates match the old combi
                                    // models and at least one of its parts is a reservation
                                    // (reservation 1).
                                    if (booking.checkCombiTicketDateMatchedWithOldBookings(cartBooking, combiTicketsModelsOld)) {
                                        boolean isBookingValid = false;
                                        for (CombiTicketsModel combiTicketsModel : cartBooking.getCombiTicketsModels()) {
                                            if (combiTicketsModel.getReservation() == 1) {
                                                isBookingValid = true;
                                                break;
                                            }
                                        }
                                        if (!isBookingValid)
                                            continue;
                                        for (int j = 0; j < cartBooking.getBookingType().getBookingDetails().size(); j++) {
                                            count[0] += cartBooking.getBookingType().getBookingDetails().get(j).getCount();
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On an exception the loop stops, and the count summed so far is returned.
                e.printStackTrace();
            }
            return count[0];
        }
    }

    /**
     * Copies offline booking counts from the booked slot into tickets that share capacity with it.
     * For a non-reservation combi booking, each reserved, non-third-party part is handled. For a
     * reservation booking, the ticket itself is handled first, then its combi parts. minusCapacity
     * is passed on unchanged.
     */
    public static void changeSharedCapacityOnOtherTicket(Booking booking, boolean minusCapacity) {
        long ticketId;
        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
            return;
        } else if (booking == null || booking.getTicket() == null || booking.getTicket().getTicket_id() == null) {
            return;
        } else if (booking.getTicket().getDetails().getIs_reservation() != LoginPrioDataModal.TAG_SUCCESS) {
            ticketId = booking.getTicket().getTicket_id();
            Ticket newTicket = getTicketMap().get(ticketId);
            // Only combi tickets are handled in the non-reservation branch; other non-reservation
            // bookings change nothing.
            if (newTicket != null && newTicket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                if (newTicket.getDetails().getCluster_tickets() != null && newTicket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                    for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                        // Each combi part's ticket is looked up by id and must be present in
                        // ticketMap with details.
                        Ticket ticket = getTicketMap().get(combiTicketsModel.getTicketID());
                        if (ticket.getDetails().getIs_reservation() == 1 && ticket.getDetails().getThird_party_ticket() != 1) {
                            if (combiTicketsModel.getSelectedCalendar() != null && combiTicketsModel.getSelectedSlot() != null) {
                                // The date is formatted in the distributor time zone so it can be
                                // compared with SlotsPerDate date strings in
                                // updateSlotsInSharedIds.
                                String dateReference = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(
                                        combiTicketsModel.getSelectedCalendar().getTime());
                                String timeSlotType = combiTicketsModel.getSelectedSlot().getType().toString();
                                String strTicketTimeSlot = combiTicketsModel.getSelectedSlot().toString();
                                updateSlotsInSharedIds(ticket.getTicket_id(), ticket, dateReference, timeSlotType, strTicketTimeSlot, minusCapacity);
                            }
                        }
                    }
                }
            }
        } else {
            ticketId = booking.getTicket().getTicket_id();
            Ticket ticket = getTicketMap().get(ticketId);
            if (ticket != null && booking.getTicket().getDetails().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                // Without shared ticket ids the method returns here, so the combi parts of such a
                // ticket are not updated either.
                if (ticket.getDetails().getShared_ticket_ids() == null || ticket.getDetails().getShared_ticket_ids().size() <= 0) {
                    return;
                }
                String dateReference = booking.getSelectedDate();
                String timeSlotType = booking.getStrbookingTicketTimeSlotType();
                String strTicketTimeSlot = booking.getSelectedTimeSlot();
                updateSlotsInSharedIds(booking.getTicket().getTicket_id(), ticket, dateReference, timeSlotType, strTicketTimeSlot, minusCapacity);

                if (ticket.getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                    if (ticket.getDetails().getCluster_tickets() != null && ticket.getDetails().getCluster_tickets().size() > 0 && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                        for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                            // ticket now refers to the part's ticket, not to the booked ticket.
                            ticket = getTicketMap().get(combiTicketsModel.getTicketID());
                            if (ticket.getDetails().getIs_reservation() == 1 && ticket.getDetails().getThird_party_ticket() != 1) {
                                if (combiTicketsModel.getSelectedCalendar() != null && combiTicketsModel.getSelectedSlot() != null) {
                                    dateReference = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(
                                            combiTicketsModel.getSelectedCalendar().getTime());
                                    timeSlotType = combiTicketsModel.getSelectedSlot().getType().toString();
                                    strTicketTimeSlot = combiTicketsModel.getSelectedSlot().toString();
                                    updateSlotsInSharedIds(ticket.getTicket_id(), ticket, dateReference, timeSlotType, strTicketTimeSlot, minusCapacity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each shared ticket id other than ticketId, finds the parent slot that matches the date
     * and slot string, then copies its offline_bookings into the shared ticket's slot with the
     * same from and to times. A "specific" slot matches on to_time alone; any other type matches
     * "from - to". Example: "10:00 - 11:00" matches a slot from 10:00 to 11:00.
     */
    private static void updateSlotsInSharedIds(long ticketId, Ticket ticket, String dateReference, String timeSlotType, String strTicketTimeSlot, boolean minusCapacity) {
        // ticket must have non-null shared ticket ids and, for the loop below, non-null
        // time_slots_all_days.
        for (Long sharedTicketId : ticket.getDetails().getShared_ticket_ids()) {
            Ticket currentTicket = getTicketMap().get(sharedTicketId);
            if (currentTicket == null || ticketId == currentTicket.getTicket_id()) {
                continue;
            }
            // The labelled block lets break outer leave all nested loops at once for this shared
            // ticket, and continue with storing it.
            outer:
            {
                for (SlotsPerDate slotsPerDateParent : ticket.getTime_slots_all_days()) {
                    if (dateReference.equalsIgnoreCase(slotsPerDateParent.getDate())) {
                        if (currentTicket.getTime_slots_all_days() != null && currentTicket.getTime_slots_all_days().size() > 0) {
                            for (SlotsPerDate slotsPerDate : currentTicket.getTime_slots_all_days()) {
                                if (slotsPerDateParent.getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                    for (TimeSlot timeSlotParent : slotsPerDateParent.getTimeslots()) {
                                        if (timeSlotType.equalsIgnoreCase("specific")) {
                                            if (!strTicketTimeSlot.equalsIgnoreCase(timeSlotParent.getTo_time())) {
                                                continue;
                                            }
                                        } else {
                                            if (!strTicketTimeSlot.equalsIgnoreCase(timeSlotParent.getFrom_time() + " - " + timeSlotParent.getTo_time())) {
                                                continue;
                                            }
                                        }
                                        for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                                            if (timeSlotParent.getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time())) {
                                                if (timeSlotParent.getTo_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                                    timeSlot.setOffline_bookings(timeSlotParent.getOffline_bookings());
                                                    break outer;
                                                }
                                            }
                                        }
                                        // only the first matching parent slot is considered
                                        break outer;
                                    }
                                    // Only the first date in the shared ticket that matches is
                                    // examined.
                                    break;
                                }
                            }
                        }
                        // Only the first date in the parent ticket that matches is examined, even
                        // when no slot was updated.
                        break;
                    }
                }
            }

            // Putting the same object back under its existing id keeps its position in ticketMap.
            getTicketMap().put(currentTicket.getTicket_id(), currentTicket);
            // Bookings in the current order that reference this ticket are given the updated
            // object, so they see the new offline booking counts.
            if (OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0) {
                for (int j = 0; j < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking currentTicketBooking = OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray(
                            new Booking[OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size()])[j];
                    if (currentTicket.getTicket_id().equals(currentTicketBooking.getTicket().getTicket_id())) {
                        currentTicketBooking.setTicket(currentTicket);
                    }
                }
            }

        }
    }

    public static boolean isOrderDiscountApplicable() {
        return ORDER_DISCOUNT_APPLICABLE;
    }

    /**
     * Returns at once if there is no user or distributor detail; otherwise the work runs on a new
     * background thread.
     */
    public static void fetchAllTicketData(final Context context) {
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorDetail() == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Distributor.DistributorDetail distributorDetail = UserManager.getUser().getDistributorDetail();
                // Categories are read only when none are loaded yet, so repeated calls do not read
                // them again.
                if (distributorDetail != null && getCategoryMap().isEmpty()) {
                    ticketDatabase.readCategoryList(String.valueOf(distributorDetail.getId()));
                }
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The connectivity check runs when offline code fetching is on (default true) and
                // the mobile-connection option is off (default false).
                if (sharedPreferences.getBoolean("pref_key_offline_fetch_codes", true)
                        && !sharedPreferences.getBoolean("pref_key_offline_fetch_codes_connection_mobile", false)) {
                    NetworkUtil.getConnectivityStatus(context);
                }
            }
        }).start();
    }

    /**
     * Listeners receive every database ticket event plus the details-added and translated-details
     * events that this class adds.
     */
    public interface TicketManagerListener extends MyFireBaseRealTimeDatabase.TicketDatabase.FireBaseTicketCallback {
        public void onTicketDetailsAdded(Ticket.Details ticketDetails);

        public void onTranslatedTicketDetails(String selectedLanguageCode, long id, long distributered, Ticket ticket);
    }
}
