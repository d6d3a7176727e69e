/*
 * Keeps static, in-memory caches of bookings and orders for a "today" listing and a "previous"
 * listing, each grouped by branch id, and passes every change on to registered activity listeners.
 * loadTodayListing and loadPreviousListing ask OrderOverViewDB to load data once per associated
 * cashier id, and once more per supplier cashier when the user qualifies. The database then
 * reports each add, change and removal through dbListener. dbListener first updates the matching
 * cache map and then calls every listener in orderOverViewHandlerListeners. All state is static
 * and shared by every caller. The maps are plain HashMaps with no locking, and clearData empties
 * all four of them.
 */
package com.pos.mpos.orderoverview;

import android.content.Context;

import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.firebase.orderoverviewdatabase.OrderOverViewDB;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewActivityListener;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewHandlerListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderOverViewHandler {

    //lists
    public static HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> todayBookingHashMap = new HashMap<>();
    /**
     * Both booking maps share one three-level shape: branch id, then order id, then booking push
     * key, then the booking model. One order can therefore hold several bookings, and each booking
     * is kept once per push key.
     */
    public static HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> previousBookingHashMap = new HashMap<>();

    /**
     * Both order maps share one two-level shape: branch id, then order id, then the order model. A
     * second model with the same order id replaces the first.
     */
    public static HashMap<Long, HashMap<String, OrderOverviewDataModel>> todayOrdersHashMap = new HashMap<>();
    public static HashMap<Long, HashMap<String, OrderOverviewDataModel>> previousOrdersHashMap = new HashMap<>();

    public static int TODAY = 1;
    public static int YESTERDAY = 2;

    /**
     * Created lazily by getInstance and dropped by clearInstance. It carries no state of its own,
     * because every field of the class is static.
     */
    private static OrderOverViewHandler orderOverViewHandler;

    /**
     * The single callback object passed to every OrderOverViewDB load call. Each handler changes
     * the cache before it notifies listeners, so a listener that reads the maps inside its
     * callback already sees the new state.
     */
    static OrderOverViewHandlerListener dbListener = new OrderOverViewHandlerListener() {
        @Override
        public void onTodayBookingAdded(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
            // Upsert by push key: a new booking is inserted and a known one is overwritten.
            updateORCreateDataTodayBookingHashMap(branchID, bookingOverviewListDataModel);
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onTodayBookingAdded(bookingOverviewListDataModel);
            }
        }

        @Override
        public void onTodayBookingChanged(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
            // A change uses the same upsert as an add, so a change for a booking not seen before
            // is stored as if it had been added.
            updateORCreateDataTodayBookingHashMap(branchID, bookingOverviewListDataModel);
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onTodayBookingChanged(bookingOverviewListDataModel);
            }
        }

        @Override
        public void onTodayBookingRemoved(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
            // Example: branch 7 holds order "A" with bookings k1 and k2. Removing k1 leaves {k2}.
            // Removing k2 empties that set, so "A" is taken out of the order map. Branch 7 stays,
            // holding an empty order map, until a later removal for branch 7 finds that map empty
            // and drops it.
            if (todayBookingHashMap.containsKey(branchID)) {
                HashMap<String, HashMap<String, BookingOverviewListDataModel>> orderHashMap = todayBookingHashMap.get(branchID);
                if (orderHashMap != null && orderHashMap.size() > 0 && orderHashMap.containsKey(bookingOverviewListDataModel.getOrder_id())) {
                    HashMap<String, BookingOverviewListDataModel> bookingHashMap = orderHashMap.get(bookingOverviewListDataModel.getOrder_id());
                    // Removing a push key that is not present leaves the inner map unchanged; it
                    // can still drop the order below if the map was already empty.
                    bookingHashMap.remove(bookingOverviewListDataModel.getBooking_push_key());
                    if (bookingHashMap.size() > 0) {
                        // These puts store the same map objects that were just changed in place,
                        // so the cache content does not depend on them.
                        orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
                        todayBookingHashMap.put(branchID, orderHashMap);
                    } else {
                        orderHashMap.remove(bookingOverviewListDataModel.getOrder_id());
                    }
                } else if (orderHashMap == null || orderHashMap.size() == 0) {
                    todayBookingHashMap.remove(branchID);
                }
            }

            // Listeners hear about the removal whether or not the booking was found in the cache.
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onTodayBookingRemoved(bookingOverviewListDataModel);
            }
        }

        // Cancel callbacks do nothing, so neither the cache nor the listeners react to them.
        @Override
        public void onTodayBookingCanceled() {

        }

        @Override
        public void onTodayOrderAdded(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
            // Upsert by order id; a repeated id replaces the earlier model.
            if (todayOrdersHashMap.containsKey(branchID)) {
                //already added user
                todayOrdersHashMap.get(branchID).put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
            } else {
                HashMap<String, OrderOverviewDataModel> orderHashMap = new HashMap<>();
                orderHashMap.put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
                todayOrdersHashMap.put(branchID, orderHashMap);
            }

            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onTodayOrderAdded(orderOverviewDataModel);
            }
        }

        @Override
        public void onTodayOrderChanged(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
            // Same upsert as onTodayOrderAdded, so a change for an unknown order simply adds it.
            if (todayOrdersHashMap.containsKey(branchID)) {
                //already added user
                todayOrdersHashMap.get(branchID).put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
            } else {
                HashMap<String, OrderOverviewDataModel> orderHashMap = new HashMap<>();
                orderHashMap.put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
                todayOrdersHashMap.put(branchID, orderHashMap);
            }

            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onTodayOrderChanged(orderOverviewDataModel);
            }
        }

        @Override
        public void onTodayOrderRemoved(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
            // Unlike the booking maps, the branch entry is removed as soon as its last order is
            // removed. Example: branch 3 holds only order "B"; removing "B" empties the map, so
            // branch 3 disappears.
            if (todayOrdersHashMap.containsKey(branchID)) {
                //already added user
                HashMap<String, OrderOverviewDataModel> orderHashMap = todayOrdersHashMap.get(branchID);
                if (orderHashMap.containsKey(orderOverviewDataModel.getOrderId())) {
                    orderHashMap.remove(orderOverviewDataModel.getOrderId());
                    if (orderHashMap.size() == 0) {
                        todayOrdersHashMap.remove(branchID);
                    }
                }
            }

            // Listeners are notified even when the order id was not cached.
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onTodayOrderRemoved(orderOverviewDataModel);
            }

        }


        @Override
        public void onTodayOrderCanceled() {

        }

        @Override
        public void onPreviousBookingAdded(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
            // Same upsert as for today's bookings, applied to previousBookingHashMap.
            updateORCreateDataPreviousBookingHashMap(branchID, bookingOverviewListDataModel);
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onPreviousBookingAdded(bookingOverviewListDataModel);
            }
        }

        @Override
        public void onPreviousBookingChanged(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
            // A change is stored like an add, exactly as in onTodayBookingChanged.
            updateORCreateDataPreviousBookingHashMap(branchID, bookingOverviewListDataModel);
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onPreviousBookingChanged(bookingOverviewListDataModel);
            }
        }

        @Override
        public void onPreviousBookingRemoved(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
            // Mirrors onTodayBookingRemoved on previousBookingHashMap. An order whose last booking
            // is removed is dropped, while an empty branch entry lasts until the next removal for
            // that branch.
            if (previousBookingHashMap.containsKey(branchID)) {
                HashMap<String, HashMap<String, BookingOverviewListDataModel>> orderHashMap = previousBookingHashMap.get(branchID);
                if (orderHashMap != null && orderHashMap.size() > 0 && orderHashMap.containsKey(bookingOverviewListDataModel.getOrder_id())) {
                    HashMap<String, BookingOverviewListDataModel> bookingHashMap = orderHashMap.get(bookingOverviewListDataModel.getOrder_id());
                    bookingHashMap.remove(bookingOverviewListDataModel.getBooking_push_key());
                    if (bookingHashMap.size() > 0) {
                        orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
                        previousBookingHashMap.put(branchID, orderHashMap);
                    } else {
                        orderHashMap.remove(bookingOverviewListDataModel.getOrder_id());
                    }
                } else if (orderHashMap == null || orderHashMap.size() == 0) {
                    previousBookingHashMap.remove(branchID);
                }
            }

            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onPreviousBookingRemoved(bookingOverviewListDataModel);
            }
        }

        @Override
        public void onPreviousBookingCanceled() {

        }

        @Override
        public void onPreviousOrderAdded(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
            // Upsert into previousOrdersHashMap; a repeated order id replaces the earlier model.
            if (previousOrdersHashMap.containsKey(branchID)) {
                //already added user
                previousOrdersHashMap.get(branchID).put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
            } else {
                HashMap<String, OrderOverviewDataModel> orderHashMap = new HashMap<>();
                orderHashMap.put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
                previousOrdersHashMap.put(branchID, orderHashMap);
            }

            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onPreviousOrderAdded(orderOverviewDataModel);
            }
        }

        @Override
        public void onPreviousOrderChanged(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
            // Same upsert as onPreviousOrderAdded.
            if (previousOrdersHashMap.containsKey(branchID)) {
                //already added user
                previousOrdersHashMap.get(branchID).put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
            } else {
                HashMap<String, OrderOverviewDataModel> orderHashMap = new HashMap<>();
                orderHashMap.put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
                previousOrdersHashMap.put(branchID, orderHashMap);
            }

            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onPreviousOrderChanged(orderOverviewDataModel);
            }
        }

        @Override
        public void onPreviousOrderRemoved(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
            // Drops the branch entry once its last previous order is removed.
            if (previousOrdersHashMap.containsKey(branchID)) {
                //already added user
                HashMap<String, OrderOverviewDataModel> orderHashMap = previousOrdersHashMap.get(branchID);
                if (orderHashMap.containsKey(orderOverviewDataModel.getOrderId())) {
                    orderHashMap.remove(orderOverviewDataModel.getOrderId());
                    if (orderHashMap.size() == 0) {
                        previousOrdersHashMap.remove(branchID);
                    }
                }
            }

            // Notifies listeners regardless of whether the order was cached.
            for (OrderOverViewActivityListener orderOverViewActivityListener : orderOverViewHandlerListeners) {
                orderOverViewActivityListener.onPreviousOrderRemoved(orderOverviewDataModel);
            }
        }

        @Override
        public void onPreviousOrderCanceled() {

        }

    };


    /**
     * Empties the contents but keeps the same map objects, so references taken earlier through the
     * getters now see empty maps. The listener list and the singleton are left as they are.
     */
    public static void clearData() {
        todayBookingHashMap.clear();
        previousBookingHashMap.clear();
        todayOrdersHashMap.clear();
        previousOrdersHashMap.clear();
    }

    /**
     * A plain list with no duplicate check: a listener added twice is called twice per event. It
     * is iterated with for-each, so a listener must not add or remove listeners from inside a
     * callback, or the iteration fails with ConcurrentModificationException.
     */
    private static List<OrderOverViewActivityListener> orderOverViewHandlerListeners = new ArrayList<>();

    public static void addListener(OrderOverViewActivityListener orderOverViewActivityListener) {
        orderOverViewHandlerListeners.add(orderOverViewActivityListener);
    }

    public static void removeListener(OrderOverViewActivityListener orderOverViewActivityListener) {
        orderOverViewHandlerListeners.remove(orderOverViewActivityListener);
    }

    /**
     * Inserts or replaces one booking under branch, order and push key, creating missing levels on
     * the way. Example: an empty map plus (branch 5, order "X", key "p1") builds {5: {"X": {"p1":
     * model}}]. Adding key "p2" for the same order then reuses both existing levels and gives
     * {"p1", "p2"} under "X".
     */
    public static void updateORCreateDataTodayBookingHashMap(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
        if (todayBookingHashMap.containsKey(branchID)) {
            //already added user
            HashMap<String, HashMap<String, BookingOverviewListDataModel>> orderHashMap = todayBookingHashMap.get(branchID);
            // An existing branch entry is assumed to be non-null, so a null value stored for a
            // branch would fail here.
            if (orderHashMap.containsKey(bookingOverviewListDataModel.getOrder_id())) {
                //already added booking in order
                HashMap<String, BookingOverviewListDataModel> bookingHashMap = orderHashMap.get(bookingOverviewListDataModel.getOrder_id());
                bookingHashMap.put(bookingOverviewListDataModel.getBooking_push_key(), bookingOverviewListDataModel);
                orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
                // These puts write back the same map objects that were changed in place above.
                todayBookingHashMap.put(branchID, orderHashMap);
            } else {
                //first time order
                HashMap<String, BookingOverviewListDataModel> bookingHashMap = new HashMap<>();
                bookingHashMap.put(bookingOverviewListDataModel.getBooking_push_key(), bookingOverviewListDataModel);
                orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
                todayBookingHashMap.put(branchID, orderHashMap);
            }
        } else {
            //first time user
            HashMap<String, HashMap<String, BookingOverviewListDataModel>> orderHashMap = new HashMap<>();
            HashMap<String, BookingOverviewListDataModel> bookingHashMap = new HashMap<>();
            bookingHashMap.put(bookingOverviewListDataModel.getBooking_push_key(), bookingOverviewListDataModel);
            orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
            todayBookingHashMap.put(branchID, orderHashMap);
        }
    }

    /**
     * Same three-case upsert as updateORCreateDataTodayBookingHashMap, applied to
     * previousBookingHashMap.
     */
    public static void updateORCreateDataPreviousBookingHashMap(Long branchID, BookingOverviewListDataModel bookingOverviewListDataModel) {
        if (previousBookingHashMap.containsKey(branchID)) {
            //already added user
            HashMap<String, HashMap<String, BookingOverviewListDataModel>> orderHashMap = previousBookingHashMap.get(branchID);
            if (orderHashMap.containsKey(bookingOverviewListDataModel.getOrder_id())) {
                //already added booking in order
                HashMap<String, BookingOverviewListDataModel> bookingHashMap = orderHashMap.get(bookingOverviewListDataModel.getOrder_id());
                bookingHashMap.put(bookingOverviewListDataModel.getBooking_push_key(), bookingOverviewListDataModel);
                orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
                previousBookingHashMap.put(branchID, orderHashMap);
            } else {
                //first time order
                HashMap<String, BookingOverviewListDataModel> bookingHashMap = new HashMap<>();
                bookingHashMap.put(bookingOverviewListDataModel.getBooking_push_key(), bookingOverviewListDataModel);
                orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
                previousBookingHashMap.put(branchID, orderHashMap);
            }
        } else {
            //first time user
            HashMap<String, HashMap<String, BookingOverviewListDataModel>> orderHashMap = new HashMap<>();
            HashMap<String, BookingOverviewListDataModel> bookingHashMap = new HashMap<>();
            bookingHashMap.put(bookingOverviewListDataModel.getBooking_push_key(), bookingOverviewListDataModel);
            orderHashMap.put(bookingOverviewListDataModel.getOrder_id(), bookingHashMap);
            previousBookingHashMap.put(branchID, orderHashMap);
        }
    }

    /**
     * Performs the same upsert as onTodayOrderAdded but notifies no listeners, so screens learn of
     * the order only by reading todayOrdersHashMap.
     */
    public static void addOrderTodayOrderHashMap(Long branchID, OrderOverviewDataModel orderOverviewDataModel) {
        if (todayOrdersHashMap.containsKey(branchID)) {
            //already added user
            todayOrdersHashMap.get(branchID).put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
        } else {
            HashMap<String, OrderOverviewDataModel> orderHashMap = new HashMap<>();
            orderHashMap.put(orderOverviewDataModel.getOrderId(), orderOverviewDataModel);
            todayOrdersHashMap.put(branchID, orderHashMap);
        }
    }

    /**
     * Starts loading for today; results arrive later, one at a time, through dbListener rather
     * than as a return value. For each associated cashier id it requests bookings and then orders
     * with the flag false. If the list is empty, only the supplier branch below can start any
     * loads.
     */
    public static void loadTodayListing(String restaurantKey, ArrayList<Long> associatedCashierIds, String date, Context context) {
        for (Long cashierId : associatedCashierIds) {
            OrderOverViewDB.getInstance().loadTodayBookings(restaurantKey, cashierId, date, context, false, dbListener);
            OrderOverViewDB.getInstance().loadTodayOrders(restaurantKey, cashierId, date, context, false, dbListener);
        }

        // Requires the current user, its distributor data and its cashier setting to be non-null,
        // because none of them is checked. Supplier cashiers are loaded with the flag true, and
        // only when the role is 2, an own supplier id is set and non-zero, and the supplier
        // cashier list is non-empty.
        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {
            if (UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 &&
                    UserManager.getUser().getDistributorData().getSupplierCashiers() != null && UserManager.getUser().getDistributorData().getSupplierCashiers().size() > 0) {
                for (Distributor.SupplierCashiers supplierCashiers : UserManager.getUser().getDistributorData().getSupplierCashiers()) {
                    OrderOverViewDB.getInstance().loadTodayBookings(restaurantKey, supplierCashiers.getUser_id(), date, context, true, dbListener);
                    OrderOverViewDB.getInstance().loadTodayOrders(restaurantKey, supplierCashiers.getUser_id(), date, context, true, dbListener);
                }
            }
        }
    }

    /**
     * Same flow as loadTodayListing, using the previous-listing load calls and date. All results
     * are cached in the previous maps through dbListener.
     */
    public static void loadPreviousListing(String restaurantKey, ArrayList<Long> associatedCashierIds, String date, Context context) {
        for (Long cashierId : associatedCashierIds) {
            OrderOverViewDB.getInstance().loadPreviousBookings(restaurantKey, cashierId, date, context, false, dbListener);
            OrderOverViewDB.getInstance().loadPreviousOrders(restaurantKey, cashierId, date, context, false, dbListener);
        }

        // Same preconditions and supplier-cashier conditions as in loadTodayListing.
        if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2) {
            if (UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 &&
                    UserManager.getUser().getDistributorData().getSupplierCashiers() != null && UserManager.getUser().getDistributorData().getSupplierCashiers().size() > 0) {
                for (Distributor.SupplierCashiers supplierCashiers : UserManager.getUser().getDistributorData().getSupplierCashiers()) {
                    OrderOverViewDB.getInstance().loadPreviousBookings(restaurantKey, supplierCashiers.getUser_id(), date, context, true, dbListener);
                    OrderOverViewDB.getInstance().loadPreviousOrders(restaurantKey, supplierCashiers.getUser_id(), date, context, true, dbListener);
                }
            }
        }
    }

    /**
     * Lazily creates the instance; the check is not synchronized. Every useful member is static,
     * so the instance does not give access to the cache.
     */
    public static OrderOverViewHandler getInstance() {
        if (orderOverViewHandler == null) {
            orderOverViewHandler = new OrderOverViewHandler();
        }
        return orderOverViewHandler;
    }

    /**
     * Only forgets the instance; the cached maps and the listener list remain until clearData or
     * removeListener.
     */
    public static void clearInstance() {
        orderOverViewHandler = null;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes alter the shared cache.
     */
    public static HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> getTodayBookingHashMap() {
        return todayBookingHashMap;
    }

    /**
     * Replaces the map object itself. Later callbacks write into the new map, while references
     * taken earlier still point to the old one.
     */
    public static void setTodayBookingHashMap(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> todayBookingHashMap) {
        OrderOverViewHandler.todayBookingHashMap = todayBookingHashMap;
    }

    public static HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> getPreviousBookingHashMap() {
        return previousBookingHashMap;
    }

    public static void setPreviousBookingHashMap(HashMap<Long, HashMap<String, HashMap<String, BookingOverviewListDataModel>>> previousBookingHashMap) {
        OrderOverViewHandler.previousBookingHashMap = previousBookingHashMap;
    }

    /**
     * Returns the live listener list; changing it has the same effect as calling addListener or
     * removeListener.
     */
    public static List<OrderOverViewActivityListener> getOrderOverViewActivityListeners() {
        return orderOverViewHandlerListeners;
    }

    public static HashMap<Long, HashMap<String, OrderOverviewDataModel>> getTodayOrdersHashMap() {
        return todayOrdersHashMap;
    }

    /**
     * Later order callbacks and addOrderTodayOrderHashMap write into the map set here.
     */
    public static void setTodayOrdersHashMap(HashMap<Long, HashMap<String, OrderOverviewDataModel>> todayOrdersHashMap) {
        OrderOverViewHandler.todayOrdersHashMap = todayOrdersHashMap;
    }

    public static HashMap<Long, HashMap<String, OrderOverviewDataModel>> getPreviousOrdersHashMap() {
        return previousOrdersHashMap;
    }

    /**
     * Later previous-order callbacks write into the map set here.
     */
    public static void setPreviousOrdersHashMap(HashMap<Long, HashMap<String, OrderOverviewDataModel>> previousOrdersHashMap) {
        OrderOverViewHandler.previousOrdersHashMap = previousOrdersHashMap;
    }
}
