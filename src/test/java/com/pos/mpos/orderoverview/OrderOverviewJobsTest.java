/*
 * Tests of the order overview with order_overview_type set to 1 for distributor 100. The first
 * sells a cruise and walks from the transactions list through the order, its bookings, one
 * booking's pass list and the redeem button to the early check-in screen. It then checks the unit
 * is USED in the backend. The second calls OrderOverViewDB directly with two recording listeners
 * built by recorder. It checks that a booking written under the bookings path reaches only the
 * listener that loaded bookings.
 */
package com.pos.mpos.orderoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.database.FirebaseDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.prioscanner.activity.PrioScannerEarlyCheckInActivity;
import com.pos.mpos.bookingoverview.Sales;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.orderoverview.activities.OrderOverViewBookingListingActivity;
import com.pos.mpos.orderoverview.activities.OrderOverViewListingActivity;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.database.firebase.orderoverviewdatabase.OrderOverViewDB;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewHandlerListener;

import backend.BackendServer;
import backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The order overview (distributors with order_overview_type ORDER_OVERVIEW), as cashier Eva reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderOverviewJobsTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        ScannerDevice.prepare();
        // The setting is written before sign-in, and idle lets it settle.
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/order_overview_type").setValue(1);
        app.idle();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void ordersListTheirBookingsAndPassesRedeem() {
        // booked today for tomorrow's 16:00 cruise: scanned now it is an early check-in
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(1), "16:00", "17:00", 2, 1, "Ann Dekker", "ann@example.org");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.menu(R.id.navTransactions);
        app.current(OrderOverViewListingActivity.class);
        app.waitForText("#" + order);
        // The summary line counts the sale's two adults and one child.
        app.waitForText(" 1 Child, 2 Adult");

        // the order's bookings, then one booking's details with its passes
        app.clickText("#" + order);
        app.waitFor(OrderOverViewBookingListingActivity.class);
        app.waitForText("Canal cruise");
        // On the bookings list the booking row also shows the order number, so the same text opens
        // the booking's details.
        app.clickText("#" + order);
        app.waitFor(BookingOverViewDetailActivity.class);
        app.click(R.id.llInfoBookedTickets);
        String pass = Sales.passes(order).get(0);
        app.waitForText(pass);
        // getChildAt(0) is the first laid-out row of the dialog's pass list, the row of the first
        // pass.
        View row = ((RecyclerView) app.dialog().findViewById(R.id.rvPassList)).getChildAt(0);
        app.click(row.findViewById(R.id.btnRedeem));
        // the scanner takes the pass and offers the early check-in; the cashier lets the guest in
        PrioScannerEarlyCheckInActivity early = app.waitFor(PrioScannerEarlyCheckInActivity.class);
        assertEquals(pass, early.getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER));
        app.click(R.id.llConfirm);
        // The wait polls the first unit's state in the backend until the confirm request has been
        // handled.
        app.idleUntil(() -> BackendServer.state().orders.get(order).units().get(0).state == BackendState.USED, AppHarness.TIMEOUT_MS);
        assertEquals(BackendState.USED, BackendServer.state().orders.get(order).units().get(0).state);
    }

    /** Two screens' loads: each path's events reach the callback that loaded that path. */
    @Test
    public void eachPathReportsToTheCallbackThatLoadedIt() {
        List<String> bookings = new ArrayList<>();
        List<String> orders = new ArrayList<>();
        // Both loads use the same route, user and date, and differ only in the method. The path
        // each listens on therefore decides which recorder is called.
        OrderOverViewDB.getInstance().loadTodayBookings("r1", 1001L, "2031-05-01", AppHarness.app(), false, recorder(bookings));
        OrderOverViewDB.getInstance().loadTodayOrders("r1", 1001L, "2031-05-01", AppHarness.app(), false, recorder(orders));
        FirebaseDatabase.getInstance().getReference("distributor/bookings_list/r1/1001/2031-05-01/b1")
                .setValue(Collections.singletonMap("ticket_id", 301));
        // idle delivers the write's event. The listeners are then detached so they do not outlive
        // the test.
        app.idle();
        MyFireBaseRealTimeDatabase.removeValueEventListeners();
        assertEquals(Collections.singletonList("onTodayBookingAdded"), bookings);
        assertEquals(Collections.emptyList(), orders);
    }

    /**
     * A dynamic proxy records the name of every method called and returns null. This suits void
     * callbacks; a method returning a primitive would fail on unboxing null.
     */
    private static OrderOverViewHandlerListener recorder(List<String> calls) {
        return (OrderOverViewHandlerListener) Proxy.newProxyInstance(OrderOverViewHandlerListener.class.getClassLoader(),
                new Class<?>[]{OrderOverViewHandlerListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
    }
}
