/*
 * Checks the guest manifest as a supplier cashier sees it, opened from the scanner's menu into
 * GMListActivity. Each test first sells a cruise through Sales so that today's 10:00-11:00 slot
 * has two places booked. findRow finds that slot's row so its booked/total text can be compared
 * with the slot's state in BackendServer. The tests raise capacity through the edit dialog, and
 * reduce drives the subtracting variant of the same dialog. They also open the slot's bookings in
 * GMDetailsActivity and swap a column. Finally they check the refusals for cutting below the
 * booked places and for ranges longer than seven days.
 */
package com.pos.mpos.guestmanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.Sales;
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity;
import com.pos.mpos.guestmanifest.activities.GMListActivity;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.testing.AppHarness;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guest manifest of the cruise boats' capacity, as the supplier cashier opens it from the scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuestManifestJobsTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        ScannerDevice.prepare();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void slotsAdjustCapacityAndListBookingsWithChosenColumns() {
        // Sells the two places that later show as the booked part of 2/total; the order id is kept
        // to find its booking id later.
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 2, 0, "Ann Dekker", "ann@example.org");
        // the venue's supplier cashier, from the scanner's menu
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        app.waitFor(PrioScanner.class);
        app.menu(R.id.navGuestManifest);
        app.current(GMListActivity.class);
        app.waitForText("10:00-11:00");
        RecyclerView dates = app.view(R.id.rvBookingDetail);
        View row = findRow(dates, "10:00-11:00");
        // The capacity is read from the backend's slot rather than fixed, so a slot holding 20
        // must show 2/20.
        JsonObject slot = BackendServer.state().venue.timeslot(7001, Sales.day(0), "10:00", "11:00");
        long total = slot.get("total_capacity").getAsLong();
        assertEquals("2/" + total, ((TextView) row.findViewById(R.id.tvBookings)).getText().toString());

        // five more places on the boat
        app.click(row.findViewById(R.id.ivEdit));
        ((EditText) app.dialog().findViewById(R.id.purchaseQuantity)).setText("5");
        // Adding 5 is stored as adjustment 5 with adjustment_type 1, and the row then shows
        // 2/(total + 5), e.g. 2/25 from 2/20.
        app.click(app.dialog().findViewById(R.id.addAdjustment));
        app.waitForText("2/" + (total + 5));
        slot = BackendServer.state().venue.timeslot(7001, Sales.day(0), "10:00", "11:00");
        assertEquals(5, slot.get("adjustment").getAsLong());
        assertEquals(1, slot.get("adjustment_type").getAsInt());

        // the slot's bookings, with the e-mail column instead of the channel
        app.click(findRow(app.view(R.id.rvBookingDetail), "10:00-11:00").findViewById(R.id.llSubMain));
        // The booking id to look for comes from the first line of the sold order in the backend.
        app.waitFor(GMDetailsActivity.class);
        String booking = BackendServer.state().orders.get(order).lines.get(0).bookingId;
        app.waitForText(booking);
        assertFalse(app.visibleText().contains("ann@example.org"));
        // In the filter dialog, clicking channel and then e-mail and confirming makes the address
        // appear next to the booking id.
        app.click(R.id.llFilter);
        app.clickText(app.app().getString(R.string.channel_without_colon));
        app.clickText(app.app().getString(R.string.email));
        app.click(app.dialog().findViewById(R.id.btnDialogOk));
        app.waitForText("ann@example.org");
        assertTrue(app.visibleText().contains(booking));
    }

    @Test
    public void capacityCantGoBelowBookingsAFullSlotIsNotVacantAndRangesStayWithinSevenDays() {
        Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 2, 0, "Ann Dekker", "ann@example.org");
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        app.waitFor(PrioScanner.class);
        app.menu(R.id.navGuestManifest);
        app.waitForText("10:00-11:00");
        long total = BackendServer.state().venue.timeslot(7001, Sales.day(0), "10:00", "11:00").get("total_capacity").getAsLong();

        // taking away every place: refused, two are booked
        reduce(total);
        // Reducing by the whole capacity would leave fewer places than the 2 booked, so it is
        // refused with this toast and the edit dialog is closed by hand.
        String refused = "The capacity can't go below the 2 places already taken";
        app.idleUntil(() -> refused.equals(app.lastToast()), AppHarness.TIMEOUT_MS);
        assertEquals(refused, app.lastToast());
        app.click(app.dialog().findViewById(com.citysightseeing.mpos.R.id.ivClose));

        // taking away all free places: the slot is full, so "vacant only" leaves it out
        reduce(total - 2);
        // Reducing by total - 2 leaves exactly the 2 booked places (e.g. 20 - 18 = 2) and is
        // stored as adjustment total - 2 with adjustment_type 2; the now full slot drops out of
        // the list while vacant-only is on.
        app.idleUntil(() -> !app.visibleText().contains("10:00-11:00"), AppHarness.TIMEOUT_MS);
        JsonObject slot = BackendServer.state().venue.timeslot(7001, Sales.day(0), "10:00", "11:00");
        assertEquals(total - 2, slot.get("adjustment").getAsLong());
        assertEquals(2, slot.get("adjustment_type").getAsInt());
        // Clicking vacant-only off brings the full slot back, showing 2/2.
        app.click(R.id.chVacantOnly);
        app.waitForText("10:00-11:00");
        assertEquals("2/2", ((TextView) findRow(app.view(R.id.rvBookingDetail), "10:00-11:00").findViewById(R.id.tvBookings)).getText().toString());

        // a range of eight days is refused
        app.click(R.id.llSpecific);
        MaterialCalendarView calendar = app.dialog().findViewById(R.id.calendarView);
        // Today plus seven more days is eight dates, one past the limit, so saving is refused with
        // the toast.
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.DATE, 7);
        calendar.selectRange(CalendarDay.today(), CalendarDay.from(last));
        app.click(app.dialog().findViewById(R.id.btnSave));
        assertEquals(app.app().getString(R.string.you_can_not_select_more_than_7_dates), app.lastToast());
    }

    /**
     * Opens the slot's edit dialog, switches it to subtracting with subAmount, and submits the
     * number of places to take away.
     */
    private void reduce(long places) {
        app.click(findRow(app.view(R.id.rvBookingDetail), "10:00-11:00").findViewById(R.id.ivEdit));
        app.click(app.dialog().findViewById(R.id.subAmount));
        ((EditText) app.dialog().findViewById(R.id.purchaseQuantity)).setText(String.valueOf(places));
        app.click(app.dialog().findViewById(R.id.addAdjustment));
    }

    /** The slot row (an item of the inner slot list) showing the time. */
    private static View findRow(View v, String slot) {
        if (v.getId() == R.id.tvTimeslots && slot.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        // Otherwise it searches the children depth-first in order, the first match wins, and null
        // means no slot with that text is on screen.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findRow(((android.view.ViewGroup) v).getChildAt(i), slot);
                if (f != null) return f;
            }
        }
        return null;
    }
}
