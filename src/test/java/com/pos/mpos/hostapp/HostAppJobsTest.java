/*
 * Robolectric tests of the host app screen, reached from the drawer by cashier Eva. setUp turns on
 * host_checkin for distributor 100 in Firebase and prepares ScannerDevice. The tests sell bookings
 * through Sales, sign in and start a shift, then drive search, pass scanning, redeeming, booking
 * and guest details, and pass deactivation. Results are checked against BackendServer.state().
 * dateRows locates the date-wise booking list in the view tree, and guest looks up Ann's record in
 * the backend state.
 */
package com.pos.mpos.hostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.BarcodeFormat;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.Sales;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.testing.AppHarness;

import backend.BackendServer;
import backend.BackendState;
import backend.BackendState.Order;
import backend.BackendState.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The host app (distributors with host_checkin), as cashier Eva opens it from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostAppJobsTest {
    /**
     * The pass number the scanner shows. Every unit of the sold order should carry it after
     * add-to-pass, and it is the pass later deactivated.
     */
    private static final String PASS = "BLEEP-7001";
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        ScannerDevice.prepare();
        // The setting is written before any test signs in; idle lets the write settle so the
        // drawer can offer the host app.
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/host_checkin").setValue(1);
        app.idle();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void findsAGuestAddsToAPassRedeemsOpensBookingAndEditsGuestAndRemovesThePass() {
        // Today's 10:00–11:00 cruise for Ann. The returned order id is the key into
        // BackendServer.state().orders.
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 2, 0, "Ann Dekker", "ann@example.org");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.menu(R.id.navHostApp);
        app.waitFor(HostAppActivity.class);

        // by e-mail
        Spinner keys = app.view(R.id.spnSearchType);
        // Index 1 of the search-type spinner is the e-mail search that the later e-mail input
        // relies on.
        keys.setSelection(1);
        app.type(R.id.edTextSearch, "ann@example.org");
        app.click(R.id.ivSearch);
        app.waitForText("Ann Dekker");
        app.clickText("Ann Dekker");
        app.waitForText("Canal cruise");
        // sold is the backend's own order object, so the waits below see its units change as the
        // app's requests are handled.
        Order sold = BackendServer.state().orders.get(order);

        // add the booking to a new pass: the scanner reads the pass
        app.click(R.id.llCheck);
        app.clickText(app.app().getString(R.string.add_to_pass));
        ScannerDevice.show(app.current(), PASS, BarcodeFormat.QR_CODE);
        // The wait watches only the first unit. The loop then checks every unit, so a partial
        // update fails an assertion rather than passing.
        app.idleUntil(() -> PASS.equals(sold.units().get(0).bleepPassNo), AppHarness.TIMEOUT_MS);
        for (Unit u : sold.units()) assertEquals(PASS, u.bleepPassNo);
        app.waitForText(app.app().getString(R.string.next_check_in));

        // back on the guest's orders, the booking on the pass is redeemed
        app.back();
        // Back on the orders list, the booking now shows its pass number.
        app.waitForText(PASS);
        app.click(R.id.llCheck);
        app.clickText(app.app().getString(R.string.redeem));
        app.idleUntil(() -> sold.units().get(0).state == BackendState.USED, AppHarness.TIMEOUT_MS);
        for (Unit u : sold.units()) assertEquals(BackendState.USED, u.state);

        // the next check-in: the guest found by scanning the pass
        app.waitForText(app.app().getString(R.string.next_check_in));
        app.clickText(app.app().getString(R.string.next_check_in));
        // Scanning the same pass on the next check-in finds the guest again without typing a
        // search.
        ScannerDevice.show(app.current(), PASS, BarcodeFormat.QR_CODE);
        app.waitForText("Ann Dekker");
        app.clickText("Ann Dekker");
        app.waitForText("Canal cruise");

        // the booking's details
        app.click(R.id.cvDetails);
        // The details title carries the order id, tying the screen to the booking just redeemed.
        app.waitForText("Booking details (#" + order + ")");
        assertTrue(app.visibleText().contains("10:00-11:00"));
        app.back();

        // the guest's details, edited
        app.click(R.id.cvMain);
        app.waitForText("EDIT DETAILS");
        app.clickText("EDIT DETAILS");
        app.type(R.id.edPhone, "+31612345678");
        app.click(R.id.btnSave);
        // The wait needs both the key and the value, since phone_number may be absent until the
        // save reaches the backend, and Gson's get returns null for a missing key.
        app.idleUntil(() -> guest().details.has("phone_number") && "+31612345678".equals(guest().details.get("phone_number").getAsString()), AppHarness.TIMEOUT_MS);
        assertEquals("+31612345678", guest().details.get("phone_number").getAsString());
        app.waitForText("+31612345678");
        // a tap on it, on a device without a dialer app, leaves the screen open
        shadowOf(AppHarness.app()).checkActivities(true);
        app.clickText("+31612345678");
        shadowOf(AppHarness.app()).checkActivities(false);

        // and the pass taken off the guest
        app.clickText("DEACTIVATE PASS");
        app.idleUntil(() -> BackendServer.state().deactivatedPasses.contains(PASS), AppHarness.TIMEOUT_MS);
        assertTrue(BackendServer.state().deactivatedPasses.contains(PASS));
        String done = app.app().getString(R.string.successfully_pass_deactivated);
        // idleUntil returns whether the condition was met in time, which is what is asserted here.
        assertTrue(app.idleUntil(() -> done.equals(app.lastToast()), AppHarness.TIMEOUT_MS)); // the app has the answer
    }

    /** A row that showed a redeemed booking and is reused for a redeemable one (as on scrolling) passes on no stale status. */
    @Test
    public void reusedRowOpensARedeemableBookingWithoutTheEarlierStatus() {
        // Two one-unit orders for the same guest. The first is marked USED directly in the backend
        // before sign-in, so the list shows one redeemed booking and one open one.
        String redeemed = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 1, 0, "Ann Dekker", "ann@example.org");
        String open = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 1, 0, "Ann Dekker", "ann@example.org");
        for (Unit u : BackendServer.state().orders.get(redeemed).units()) u.state = BackendState.USED;
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.menu(R.id.navHostApp);
        app.waitFor(HostAppActivity.class);
        ((Spinner) app.view(R.id.spnSearchType)).setSelection(1);
        app.type(R.id.edTextSearch, "ann@example.org");
        app.click(R.id.ivSearch);
        app.waitForText("Ann Dekker");
        app.clickText("Ann Dekker");
        app.waitForText("Canal cruise");
        String redeemedLabel = app.app().getString(R.string.redeemed);
        assertTrue(app.visibleText().contains(redeemedLabel));

        // The rows are found by adapter type, not by id, through the helper below.
        RecyclerView rows = dateRows(app.current().getWindow().getDecorView());
        com.pos.mpos.hostapp.adapters.HostAppOrderDetailsDateWiseAdapter adapter = (com.pos.mpos.hostapp.adapters.HostAppOrderDetailsDateWiseAdapter) rows.getAdapter();
        assertEquals(redeemed, adapter.getOrderDetailModel().getTickets().get(0).getBooking_details().getVisitor_group_no());
        com.pos.mpos.hostapp.adapters.HostAppOrderDetailsDateWiseAdapter.ViewHolder row = (com.pos.mpos.hostapp.adapters.HostAppOrderDetailsDateWiseAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0);
        // Binding position 1 into the holder showing position 0 reproduces a row being reused on
        // scrolling. Its details tap must then open the open order, with no redeemed label carried
        // over.
        adapter.onBindViewHolder(row, 1);
        app.click(row.getCvDetails());
        app.waitForText("Booking details (#" + open + ")");
        assertFalse(app.visibleText(), app.visibleText().contains(redeemedLabel));
    }

    /**
     * Depth-first search of the view tree. It returns the first RecyclerView whose adapter is the
     * date-wise adapter, or null if none is found.
     */
    private static RecyclerView dateRows(android.view.View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof com.pos.mpos.hostapp.adapters.HostAppOrderDetailsDateWiseAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = dateRows(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchRefusesNothingTypedAMalformedEmailAndUnknownGuests() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.menu(R.id.navHostApp);
        app.waitFor(HostAppActivity.class);
        // With nothing typed, the search stops at a toast, which is read at once with no wait.
        app.click(R.id.ivSearch);
        assertEquals(app.app().getString(R.string.please_enter_value), app.lastToast());
        ((Spinner) app.view(R.id.spnSearchType)).setSelection(1);
        // "ann@" fails the e-mail check, so no search is made.
        app.type(R.id.edTextSearch, "ann@");
        app.click(R.id.ivSearch);
        assertEquals(app.app().getString(R.string.please_enter_valid_email), app.lastToast());
        app.type(R.id.edTextSearch, "nobody@example.org");
        app.click(R.id.ivSearch);
        // A well-formed address with no match reaches the backend and shows a not-found message
        // naming it.
        app.waitForText("No guest found for nobody@example.org");
    }

    /**
     * Scans every stored guest for Ann's e-mail and throws AssertionError when none matches, so
     * callers get a clear failure.
     */
    private static backend.BackendState.Guest guest() {
        for (backend.BackendState.Guest g : BackendServer.state().guests.values()) {
            if ("ann@example.org".equals(g.details.get("email_id").getAsString())) return g;
        }
        throw new AssertionError("no guest ann@example.org");
    }
}
