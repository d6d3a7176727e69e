/*
 * Keeps one live Firebase Realtime Database child listener per booking or order date path and
 * forwards each add, change, removal or cancel to an OrderOverViewHandlerListener. Each load
 * method builds the path from the flag, cashier id and date (bookings may use the supplier's
 * voucher_scans branch instead). It then stores the caller's callback in pathCallbacks and
 * attaches a listener only when the inherited listener map has none for that path, or, for the
 * previous loads, when the stored listener came from a today load. Listeners look up pathCallbacks
 * on every event, so a later load on the same path redirects events without reattaching.
 * previousListenerRefs records which kind of load owns each path's listener.
 */
package com.pos.mpos.database.firebase.orderoverviewdatabase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewHandlerListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide single instance, created on the first getInstance call, so every screen shares one
 * listener map; each path reports to the callback its latest load call gave.
 */
public class OrderOverViewDB extends MyFireBaseRealTimeDatabase {
    private static OrderOverViewDB orderOverViewDB;
    private static final String TAG = "OrderOverViewDB";
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private OrderOverViewDB(){}
    // Paths whose current listener was attached by a previous-bookings or previous-orders load.
    private final Set<DatabaseReference> previousListenerRefs = new HashSet<>();
    // The callback each path's listener reports to: the one its latest load call gave.
    private final Map<DatabaseReference, OrderOverViewHandlerListener> pathCallbacks = new HashMap<>();
    public static OrderOverViewDB getInstance() {
        if (orderOverViewDB == null)
            orderOverViewDB = new OrderOverViewDB();
        return orderOverViewDB;
    }

    /**
     * The callback set last. The attached listeners read pathCallbacks, so events from each path
     * go to the callback given for that path.
     */
    OrderOverViewHandlerListener fireBaseOrderOverViewCallback;

    /**
     * Only replaces the stored field. Listeners already attached keep reporting to the callbacks
     * held in pathCallbacks, so this call does not redirect their events.
     */
    public void setHandlerCallback(OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
    }


    /**
     * The path is suppliers/<own supplier id>/voucher_scans/<cashierId>/<dateRef> when isVoucher
     * is true, and otherwise bookings_list/<flag>/<cashierId>/<dateRef> under the distributor
     * root. The callback is stored before the attach test, so a repeat call on a path that is
     * already listened to only redirects its events to the new callback.
     */
    public void loadTodayBookings(String flag, Long cashierId, String dateRef, Context context, boolean isVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
        Log.e("Calling for cashierId=", cashierId + "");
        DatabaseReference bookingRef;
        if (isVoucher) {
            // The voucher branch roots at the user's own supplier id but keeps the same
            // cashier/date tail, so the grandparent-key lookup in the listener still yields the
            // cashier id.
            bookingRef = getDatabase().getReference("suppliers")
                    .child(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()))
                    .child("voucher_scans")
                    .child(String.valueOf(cashierId))
                    .child(dateRef);
        } else
            bookingRef = getMainRef_distributor().child("bookings_list").child(flag).child(String.valueOf(cashierId)).child(dateRef);

        // Lookups rely on DatabaseReference equality, so a reference rebuilt from the same
        // segments finds the entry stored by an earlier call.
        pathCallbacks.put(bookingRef, fireBaseOrderOverViewCallback);
        // The map is keyed by reference. A path that is already listened to is skipped, so each
        // child event is reported once and not once per call. loadPreviousBookings re-attaches
        // a path that was registered here.
        if (!getChildEventListener().containsKey(bookingRef)) {
            Log.e("Calling for cashierId=", bookingRef + " " + System.currentTimeMillis());
            // Removing the path here lets a later loadPreviousBookings see this listener as a
            // today one and replace it.
            previousListenerRefs.remove(bookingRef);
            ExtraValueEventManager.Companion.clearSingleChildEventListener(bookingRef, getChildEventListener().get(bookingRef));
            // addChildEventListener returns the listener it was given, and that object is what
            // gets stored, so the entry can later be passed to the clear helper.
            getChildEventListener().put(bookingRef, bookingRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Log.e("Calling for cashierId onChildAdded=", System.currentTimeMillis() + "  >>>  " + dataSnapshot.toString());
                    // Everything in the try, including model mapping, the cashier-id parse and the
                    // pathCallbacks lookup, fails without notice: any exception is caught and the
                    // event is skipped.
                    if (dataSnapshot != null)
                        try {
                            // The cashier id comes from the child's grandparent key. For
                            // bookings_list/F/42/D/-Nx, the snapshot's parent is D and D's parent
                            // key is "42", giving 42L. If cashierId was null, that segment is
                            // "null", parseLong throws, and the catch drops the event.
                            BookingOverviewListDataModel bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                            // The push key is taken from the snapshot's reference, not from the
                            // stored fields.
                            bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                            // entries without a ticket id are skipped
                            if (bookingOverviewListDataModel.getTicket_id() != 0)
                                pathCallbacks.get(bookingRef).onTodayBookingAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                        } catch (Exception exp) {
                        }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null)
                        try {
                            BookingOverviewListDataModel bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                            bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                            // This uses the same filter and cashier-id derivation as onChildAdded.
                            // A change that sets the ticket id to 0 is not reported at all.
                            if (bookingOverviewListDataModel.getTicket_id() != 0)
                                pathCallbacks.get(bookingRef).onTodayBookingChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);

                        } catch (Exception exp) {
                        }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null)
                        try {
                            BookingOverviewListDataModel bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                            bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                            // Removals skip the ticket-id check, so a removed entry with ticket id
                            // 0 is still reported even though its add was not.
                            pathCallbacks.get(bookingRef).onTodayBookingRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                        } catch (Exception exp) {
                        }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // The cancel is reported but the entry stays in the listener map. A later
                    // loadTodayBookings for this path therefore sees it and attaches nothing,
                    // while loadPreviousBookings would replace it.
                    pathCallbacks.get(bookingRef).onTodayBookingCanceled();
                }
            }));
        }
    }

    /**
     * Builds the same paths as loadTodayBookings. The two methods differ only in the callback
     * methods their listeners invoke and in the attach test below.
     */
    public void loadPreviousBookings(String flag, Long cashierId, String dateRef, Context context, boolean isVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
        Log.e("Calling for cashierId=", cashierId + "" + System.currentTimeMillis());
        DatabaseReference bookingRef;
        if (isVoucher) {
            bookingRef = getDatabase().getReference("suppliers")
                    .child(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()))
                    .child("voucher_scans")
                    .child(String.valueOf(cashierId))
                    .child(dateRef);
        } else
            bookingRef = getMainRef_distributor().child("bookings_list").child(flag).child(String.valueOf(cashierId)).child(dateRef);

        pathCallbacks.put(bookingRef, fireBaseOrderOverViewCallback);
        // This shares its key space with loadTodayBookings. A date path first loaded as today is
        // registered again here; the today listener stays attached until sign-out.
        if (!getChildEventListener().containsKey(bookingRef) || !previousListenerRefs.contains(bookingRef)) {
            // Marking the path means repeat previous loads only update pathCallbacks. A later
            // loadTodayBookings then finds an entry and attaches nothing, so this path's events
            // keep arriving as previous-booking callbacks on whichever callback was stored last.
            previousListenerRefs.add(bookingRef);
            // When the entry came from loadTodayBookings, that listener is passed to the clear
            // helper and then overwritten in the map by the new one.
            ExtraValueEventManager.Companion.clearSingleChildEventListener(bookingRef, getChildEventListener().get(bookingRef));
            getChildEventListener().put(bookingRef, bookingRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Log.e("Calling for cashierId onChildAdded=", System.currentTimeMillis() + "  " + dataSnapshot.toString());
                    // There is no try block here. A mapping failure, a null model or a cashier-id
                    // parse error propagates out of the listener instead of being dropped.
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        // As in the today listener, entries with ticket id 0 are not reported as
                        // added or changed.
                        if (bookingOverviewListDataModel.getTicket_id() != 0)
                            pathCallbacks.get(bookingRef).onPreviousBookingAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        if (bookingOverviewListDataModel.getTicket_id() != 0)
                            pathCallbacks.get(bookingRef).onPreviousBookingChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        // Removals are reported whatever the ticket id, matching the today
                        // listener.
                        pathCallbacks.get(bookingRef).onPreviousBookingRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                    }

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    //not being used
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // The entry stays in the map and in previousListenerRefs, so repeating this
                    // load for the path does not attach a new listener.
                    pathCallbacks.get(bookingRef).onPreviousBookingCanceled();
                }
            }));
        }
    }

    /**
     * Orders always use orders_list/<flag>/<cashierId>/<dateRef> under the distributor root. The
     * attach rule matches loadTodayBookings: nothing is attached if any listener is already stored
     * for this path.
     */
    public void loadTodayOrders(String flag, Long cashierId, String dateRef, Context context, boolean isVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
        DatabaseReference orderRefRef = getMainRef_distributor().child("orders_list").child(flag).child(String.valueOf(cashierId)).child(dateRef);
        pathCallbacks.put(orderRefRef, fireBaseOrderOverViewCallback);
        if (!getChildEventListener().containsKey(orderRefRef)) {
            // This lets a later loadPreviousOrders treat the listener attached here as a today one
            // and replace it.
            previousListenerRefs.remove(orderRefRef);
            ExtraValueEventManager.Companion.clearSingleChildEventListener(orderRefRef, getChildEventListener().get(orderRefRef));
            getChildEventListener().put(orderRefRef, orderRefRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        // Orders take the snapshot key as their order id. Unlike bookings, every
                        // child is reported, with no ticket-id filter.
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        // The grandparent key is the cashier segment: for
                        // orders_list/F/7/D/<orderKey> it is "7", giving 7L. With no try block, a
                        // null model or an unparsable segment throws out of the listener.
                        pathCallbacks.get(orderRefRef).onTodayOrderAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        pathCallbacks.get(orderRefRef).onTodayOrderChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        pathCallbacks.get(orderRefRef).onTodayOrderRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // The listener stays stored after a cancel, so a later loadTodayOrders for the
                    // path attaches nothing new.
                    pathCallbacks.get(orderRefRef).onTodayOrderCanceled();
                }
            }));
        }
    }

    /**
     * Same path as loadTodayOrders, so the two methods share one listener per path. A path first
     * registered by loadTodayOrders is registered again here for the previous-order callbacks.
     */
    public void loadPreviousOrders(String flag, Long cashierId, String dateRef, Context context, boolean isVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
        DatabaseReference orderRefRef = getMainRef_distributor().child("orders_list").child(flag).child(String.valueOf(cashierId)).child(dateRef);
        pathCallbacks.put(orderRefRef, fireBaseOrderOverViewCallback);
        // If loadTodayOrders already attached this exact path, a previous-order listener is
        // attached as well; the today listener stays attached until sign-out.
        if (!getChildEventListener().containsKey(orderRefRef) || !previousListenerRefs.contains(orderRefRef)) {
            // Recording the path makes repeat previous-order loads only update pathCallbacks, and
            // makes a later loadTodayOrders find an entry and leave this listener in place.
            previousListenerRefs.add(orderRefRef);
            // When the stored entry came from loadTodayOrders, that listener is handed to the
            // clear helper before the new one replaces it in the map.
            ExtraValueEventManager.Companion.clearSingleChildEventListener(orderRefRef, getChildEventListener().get(orderRefRef));
            getChildEventListener().put(orderRefRef, orderRefRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        // Events go to whatever callback pathCallbacks holds at that moment. This
                        // includes one stored by a later loadTodayOrders on the same path, which
                        // still receives them as previous-order calls.
                        pathCallbacks.get(orderRefRef).onPreviousOrderAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        pathCallbacks.get(orderRefRef).onPreviousOrderChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        pathCallbacks.get(orderRefRef).onPreviousOrderRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // The cancel is reported, but the entry and the previousListenerRefs mark
                    // remain, so repeating this load does not reattach.
                    pathCallbacks.get(orderRefRef).onPreviousOrderCanceled();
                }
            }));
        }
    }
}
