/*
 * Exercises the cancel-booking flow. A sale is made through Sales, the cashier signs in and starts
 * a shift, opens cancel booking, and shows one of the order's passes to the CancelBookingScanner
 * to reach the order's ticket listing. From there, a partial cancel picks quantities per ticket
 * type on the detail screen, and a full cancel ends on the cancelled screen. Each cancel is
 * confirmed through an alert dialog. Assertions check the listing's ticket count, the refund and
 * unit states at the backend, and the receipt that CancelReceiptManager holds.
 */
package com.pos.mpos.bookingoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.cancelbooking.activity.CancelOrderTicketDetailActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderTicketListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.prioscanner.activity.MuseumExpiredPartiallyCancelActivity;
import com.pos.mpos.testing.AppHarness;

import backend.BackendServer;
import backend.BackendState;
import backend.BackendState.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cancelling part of a booking and then the whole order from a scanned pass, as cashier Eva does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CancelBookingJobsTest {
    /**
     * A new harness for each test, created in setUp and closed in tearDown.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        // Prepared per test so that passes can be shown to the cancel scanner.
        ScannerDevice.prepare();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void cancelsAChildTicketThenTheOrderFromAScannedPass() {
        // Two adults at 18.00 and one child at 9.00 for tomorrow: three passes and 45.00 in all.
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(1), "10:00", "11:00", 2, 1, "Ann Dekker", "ann@example.org");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.clickText(app.app().getString(R.string.dashboard_shop_cancel_booking));
        CancelBookingScanner scanner = app.waitFor(CancelBookingScanner.class);
        // Any single pass of the order opens the whole order.
        ScannerDevice.show(scanner, Sales.passes(order).get(0), BarcodeFormat.QR_CODE);
        app.waitFor(OrderTicketListingActivity.class);
        app.waitForText("#" + order);
        // Three tickets before anything is cancelled.
        app.waitForText("3 " + app.app().getString(R.string.tickets));

        // part of the booking: one child ticket of the three
        app.click(R.id.tvPartialCancel);
        app.waitFor(CancelOrderTicketDetailActivity.class);
        // One tap of the plus button picks one child ticket to cancel.
        app.click(typeRow("Child").findViewById(R.id.addAmount));
        app.click(R.id.tvCancelOrder);
        confirm();
        app.waitFor(OrderTicketListingActivity.class);
        app.waitForText("2 " + app.app().getString(R.string.tickets));
        Order sold = BackendServer.state().orders.get(order);
        // Only the child's 9.00 has been refunded so far, and exactly one Child unit is cancelled.
        assertEquals(9.0, sold.refunded, 0.001);
        assertEquals(1, sold.units().stream().filter(u -> u.state == BackendState.CANCELLED && u.label.equals("Child")).count());

        // then the rest of the order
        app.click(R.id.tvCancelOrder);
        confirm();
        app.waitFor(OrderCancelledActivity.class);
        app.waitForText("#" + order);
        // The refund adds up across cancels: 9.00 earlier plus 36.00 for the two adults gives
        // 45.00, the whole order.
        assertEquals(45.0, sold.refunded, 0.001);
        assertTrue(sold.units().stream().allMatch(u -> u.state == BackendState.CANCELLED));
        // the refund receipt of the last cancel is ready to print
        assertEquals(order, CancelReceiptManager.getCancelReceiptsDetail().getOrderId());
        // The receipt can be printed from the cancelled screen.
        assertTrue(app.view(R.id.btnPrintReceipt).isShown());
    }

    @Test
    public void unknownPassIsRefusedAndCancelledQuantitiesStayWithinTheBookingAndRefundTheirPrices() {
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(1), "10:00", "11:00", 2, 1, "Ann Dekker", "ann@example.org");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Sales.startShift(app);
        app.clickText(app.app().getString(R.string.dashboard_shop_cancel_booking));
        // A pass the backend does not know leads to the invalid-pass screen instead of the
        // listing.
        ScannerDevice.show(app.waitFor(CancelBookingScanner.class), "300999999999", BarcodeFormat.QR_CODE);
        app.waitFor(MuseumExpiredPartiallyCancelActivity.class);
        app.waitForText(app.app().getString(R.string.prio_scanner_not_valid));
        // Going back leaves the invalid-pass screen so that cancel booking can be chosen again.
        app.back();

        app.clickText(app.app().getString(R.string.dashboard_shop_cancel_booking));
        ScannerDevice.show(app.waitFor(CancelBookingScanner.class), Sales.passes(order).get(0), BarcodeFormat.QR_CODE);
        app.waitFor(OrderTicketListingActivity.class);
        app.click(R.id.tvPartialCancel);
        app.waitFor(CancelOrderTicketDetailActivity.class);
        // nothing chosen
        app.click(R.id.tvCancelOrder);
        // Cancelling with no quantity chosen is refused with a prompt.
        app.waitForText(app.app().getString(R.string.please_select_quantity_to_cancel));
        // no more than the two adults booked
        app.click(typeRow("Adult").findViewById(R.id.addAmount));
        app.click(typeRow("Adult").findViewById(R.id.addAmount));
        assertEquals("2", ((TextView) typeRow("Adult").findViewById(R.id.purchaseQuantity)).getText().toString());
        // After two adults the plus button turns off, so the cancelled quantity cannot exceed what
        // was booked.
        assertFalse(typeRow("Adult").findViewById(R.id.addAmount).isEnabled());
        // Down to one adult, plus the child: 18.00 + 9.00 = 27.00 to refund.
        app.click(typeRow("Adult").findViewById(R.id.subAmount));
        app.click(typeRow("Child").findViewById(R.id.addAmount));
        app.click(R.id.tvCancelOrder);
        confirm();
        app.waitFor(OrderTicketListingActivity.class);
        // one adult (18.00) and the child (9.00) are refunded, on the receipt as at the backend
        assertEquals(27.0, BackendServer.state().orders.get(order).refunded, 0.001);
        // The receipt's total refund matches the backend's.
        assertEquals(27.0, CancelReceiptManager.getCancelReceiptsDetail().getTotalRendedAmount(), 0.001);
    }

    /** The row of a ticket type on the partial-cancel screen. */
    private View typeRow(String type) {
        // Scrolls each position into view before looking for it, because the RecyclerView only
        // binds rows that are on screen.
        RecyclerView types = app.view(R.id.rvTicketTable);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            types.scrollToPosition(i); // the table scrolls to the row
            app.idle();
            RecyclerView.ViewHolder row = types.findViewHolderForAdapterPosition(i);
            // The ticket type label must match exactly; a position with no bound row is skipped.
            if (row != null && type.contentEquals(((TextView) row.itemView.findViewById(R.id.ticketType)).getText())) return row.itemView;
        }
        throw new AssertionError("no row " + type + "\n" + app.visibleText());
    }

    private void confirm() {
        // Waits until the current dialog is an AlertDialog, then presses its positive button.
        app.idleUntil(() -> app.dialog() instanceof AlertDialog, AppHarness.TIMEOUT_MS);
        app.click(((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
