/*
 * Drives the booking overview screens end to end through AppHarness. Each test seeds orders
 * through Sales, either sold through the backend's checkout or stored as offline bookings in
 * preferences. It then signs in as the distributor cashier and opens the transactions menu. The
 * tests check the list and its day tabs, search by typed text, QR scan, NFC tag and backend
 * lookup, and the detail screen's edits, reschedule, pass list, reprint and seat chart. Assertions
 * read both the visible text and the backend state that the app's requests changed.
 */
package com.pos.mpos.bookingoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.seatio.ShowEventManagerActivity;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.testing.AppHarness;
import com.google.zxing.BarcodeFormat;

import backend.BackendServer;
import backend.BackendState.Line;
import backend.BackendState.Order;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The booking overview and a booking's details, as cashier Eva reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingOverviewJobsTest {
    /**
     * A new harness for each test; every step goes through it, and most assertions read its
     * visibleText.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
        // Prepared once per test, ahead of the QR scan and NFC tag that later steps present to the
        // app.
        ScannerDevice.prepare();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so each test gets its own harness.
        app.close();
    }

    @Test
    public void overviewListsTodayAndYesterdayAndSearches() {
        // All three are sold for a slot today but booked today, yesterday and three days ago, so
        // the day tabs below must split the list by booking date, not by slot date.
        String today = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 2, 1, "Ann Dekker", "ann@example.org");
        String yesterday = Sales.sellCruise(app, Sales.bookedAt(-1), Sales.day(0), "12:00", "13:00", 1, 0, "Bram Smit", "");
        String older = Sales.sellCruise(app, Sales.bookedAt(-3), Sales.day(0), "14:00", "15:00", 1, 0, "Cor Visser", "");
        // An offline booking by cashier 1001, kept under today's day key, listed next to the
        // online sales.
        String offline = Sales.offlineBooking("Dirk Offline");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.current(MainActivity.class);
        app.menu(R.id.navTransactions);
        app.current(BookingOverViewListingActivity.class);
        app.waitForText("#" + today);
        app.waitForText("#" + offline);
        // Offline rows carry the offline label, which the online rows do not need for this check.
        assertTrue(app.visibleText().contains(app.app().getString(R.string.offline_booking)));
        // the row names the payment method the app sent (cash)
        assertTrue(app.visibleText(), app.visibleText().contains(", " + app.app().getString(R.string.cash) + ", Tickets: "));
        // Today's tab leaves out the order booked yesterday.
        assertFalse(app.visibleText().contains("#" + yesterday));

        app.clickText(app.app().getString(R.string.yesterday));
        app.waitForText("#" + yesterday);
        assertFalse(app.visibleText().contains("#" + today));

        // typed: a name found in the day's list
        app.clickText(app.app().getString(R.string.today));
        app.waitForText("#" + today);
        // A lower-case fragment of the booking name still matches, so the search ignores case and
        // accepts part of a word.
        app.type(R.id.edSearch, "ann dek");
        app.click(R.id.ivSearch);
        // The offline row dropping out shows the filter has run; the matching row must still be
        // there.
        app.idleUntil(() -> !app.visibleText().contains("#" + offline), AppHarness.TIMEOUT_MS);
        assertTrue(app.visibleText().contains("#" + today));

        // scanned: the camera reads the order id off its ticket
        app.type(R.id.edSearch, "");
        // Clearing the search brings back the full day, offline row included, before the next way
        // of searching is tried.
        app.waitForText("#" + offline);
        app.click(R.id.ivScan);
        // Presents the order id as a QR code to the camera of whichever activity is current.
        ScannerDevice.show(app.current(), today, BarcodeFormat.QR_CODE);
        app.idleUntil(() -> !app.visibleText().contains("#" + offline), AppHarness.TIMEOUT_MS);
        assertTrue(app.visibleText().contains("#" + today));

        // NFC: a tag holding the offline order's id
        app.type(R.id.edSearch, "");
        app.waitForText("#" + offline);
        // The tag arrives as a new intent to the current activity, the way a tapped NFC tag does.
        app.newIntent(ScannerDevice.nfcTag(offline));
        app.idleUntil(() -> !app.visibleText().contains("#" + today), AppHarness.TIMEOUT_MS);
        assertTrue(app.visibleText().contains("#" + offline));

        // online: an order of three days ago is only found by firebase/listing, in a Search tab
        app.type(R.id.edSearch, older);
        // An id found in no local day list makes the app ask the backend, and the result appears
        // under a separate Search tab.
        app.click(R.id.ivSearch);
        app.waitForText(app.app().getString(R.string.tab_search));
        app.waitForText("#" + older);
        assertFalse(app.visibleText().contains("#" + today));
        // a name the backend doesn't know either empties the Search tab
        app.type(R.id.edSearch, "Zoe Nobody");
        app.click(R.id.ivSearch);
        // The no-data text shows the Search tab is now empty.
        app.waitForText(app.app().getString(R.string.no_data_found));
        assertFalse(app.visibleText().contains("#" + older));

        // empty search is refused
        app.type(R.id.edSearch, "  ");
        app.click(R.id.ivSearch);
        // A query of only spaces brings up an alert instead of a search.
        app.waitForText(app.app().getString(R.string.alert_dialog_please_enter_text));
    }

    @Test
    public void bookingDetailEditsReschedulesListsPassesAndReprints() {
        // A seat for the first ticket; its event_key is the value the chart screen later receives
        // and embeds in its page.
        JsonObject seat = new JsonObject();
        seat.addProperty("section", "Deck");
        seat.addProperty("row", "B");
        seat.addProperty("number", "7");
        seat.addProperty("event_key", "cruise-event-7");
        seat.addProperty("secret_key", "workspace-secret");
        // Two adults and no children, so seats[0] is attached to the first adult ticket only.
        String order = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 2, 0, "Ann Dekker", "ann@example.org", new JsonObject[]{seat});
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.menu(R.id.navTransactions);
        app.waitForText("#" + order);
        // a day without bookings says so
        app.clickText(app.app().getString(R.string.yesterday));
        // Yesterday has no bookings in this test, so the no-data text must show.
        app.waitForText(app.app().getString(R.string.no_data_found));
        app.clickText(app.app().getString(R.string.today));
        app.waitForText("#" + order);
        app.clickText("#" + order);
        // Tapping the row opens the detail activity, which loads the order before the name
        // appears.
        BookingOverViewDetailActivity detail = app.waitFor(BookingOverViewDetailActivity.class);
        app.waitForText("Ann Dekker");
        assertEquals(order, ((TextView) app.view(R.id.tvReference)).getText().toString());
        assertEquals("10:00", ((TextView) app.view(R.id.tvFromTime)).getText().toString());

        // note and details (firebase/update_note)
        app.click(R.id.llEditOrderDetails);
        // The edit dialog's fields are set directly; the update button then sends them to the
        // backend.
        Dialog edit = app.dialog();
        ((EditText) edit.findViewById(R.id.edNote)).setText("Wheelchair on board");
        ((EditText) edit.findViewById(R.id.edBookingName)).setText("Ann de Boer");
        app.click(edit.findViewById(R.id.updateButton));
        app.waitForText("Wheelchair on board");
        app.waitForText("Ann de Boer");
        // Reading the backend's stored order checks the request, not just the screen; sold is read
        // again after the reschedule, so the test relies on the backend changing this object in
        // place.
        Order sold = BackendServer.state().orders.get(order);
        assertEquals("Wheelchair on board", sold.note);
        assertEquals("Ann de Boer", sold.bookingName);

        // reschedule to tomorrow 14:00 (slots from ticket/availabilities, then firebase/update)
        app.click(R.id.llEdit);
        // Waits until the current dialog holds the calendar, so that another dialog shown while
        // loading is not taken as the reschedule dialog.
        app.idleUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.calendarView) != null, AppHarness.TIMEOUT_MS);
        Dialog reschedule = app.dialog();
        MaterialCalendarView calendar = reschedule.findViewById(R.id.calendarView);
        // Tapping tomorrow is what fills the spinner with that day's slots.
        tapDay(calendar, Sales.day(1));
        Spinner slots = reschedule.findViewById(R.id.spTimeSlop);
        // indexOf fails the test if the 14:00 slot is not offered.
        slots.setSelection(indexOf(slots, "14:00 - 15:00"));
        // Lets the selection listener run before the update is sent.
        app.idle();
        app.click(reschedule.findViewById(R.id.updateButton));
        // The dialog closes once the update has gone through.
        app.idleUntil(() -> !reschedule.isShowing(), AppHarness.TIMEOUT_MS);
        assertEquals("14:00", ((TextView) app.view(R.id.tvFromTime)).getText().toString());
        Line line = sold.lines.get(0);
        assertEquals(Sales.day(1), line.selectedDate);
        assertEquals("14:00", line.fromTime);

        // the passes booked, in a list
        app.click(R.id.llInfoBookedTickets);
        // Every pass the backend issued for the order must appear in the list dialog.
        for (String pass : Sales.passes(order)) app.waitForText(pass);
        app.click(app.dialog().findViewById(R.id.ivClose));

        // reprint on the ticket printer (BBVA), from the booking as it is now
        app.menu(1);
        // Menu item 1 reprints; the reprint model already carries the rescheduled 14:00, and the
        // print task has recorded no error codes.
        assertEquals("14:00", BookingOverViewDetailActivity.orderRePrintModelList.get(0).getFrom_time());
        assertTrue(PrinterUtil.getPrintTask().getErrorCodes().isEmpty());

        // the seat on its seats.io chart
        app.clickText("Deck");
        // Tapping the seat's section opens the chart activity, with the seat's event key passed as
        // an extra.
        ShowEventManagerActivity chart = app.waitFor(ShowEventManagerActivity.class);
        assertEquals("cruise-event-7", chart.getIntent().getStringExtra(ShowEventManagerActivity.Companion.getSEAT_IO_EVENT()));
        WebView web = (WebView) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        // The HTML loaded into the chart's web view embeds the event key as a quoted string.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("\"cruise-event-7\""));
    }

    @Test
    public void offlineBookingsSplitByDayAndCashierAndSearchMatchesIdOrName() {
        // Today and yesterday by cashier 1001, plus today by cashier 1002; the list shows only the
        // signed-in cashier's rows for the chosen day.
        String today = Sales.offlineBooking("Eef Today");
        String yesterday = Sales.offlineBooking("Fem Yesterday", -1, "1001");
        String colleague = Sales.offlineBooking("Gijs Colleague", 0, "1002");
        String sold = Sales.sellCruise(app, Sales.bookedAt(0), Sales.day(0), "10:00", "11:00", 1, 0, "Hanna Smit", "");
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.menu(R.id.navTransactions);
        app.waitForText("#" + sold);
        app.waitForText("#" + today);
        assertFalse(app.visibleText().contains("#" + yesterday));
        assertFalse(app.visibleText().contains("#" + colleague));
        app.clickText(app.app().getString(R.string.yesterday));
        app.waitForText("#" + yesterday);
        assertFalse(app.visibleText().contains("#" + today));

        // a part of the order id, or of the name in any case
        app.clickText(app.app().getString(R.string.today));
        app.waitForText("#" + sold);
        // The order id without its first character, so the search must match part of an id.
        app.type(R.id.edSearch, sold.substring(1));
        app.click(R.id.ivSearch);
        app.idleUntil(() -> !app.visibleText().contains("#" + today), AppHarness.TIMEOUT_MS);
        assertTrue(app.visibleText().contains("#" + sold));
        // A mixed-case fragment of the booking name finds the offline booking.
        app.type(R.id.edSearch, "eef TOD");
        app.click(R.id.ivSearch);
        app.idleUntil(() -> !app.visibleText().contains("#" + sold), AppHarness.TIMEOUT_MS);
        assertTrue(app.visibleText().contains("#" + today));
    }

    /** Taps a day of the calendar as a user does (yyyy-MM-dd). */
    static void tapDay(MaterialCalendarView calendar, String date) {
        // The month goes to CalendarDay.from zero-based, hence the minus one on p[1].
        String[] p = date.split("-");
        CalendarDay day = CalendarDay.from(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        // Moves the calendar to the day's month so that its day views exist to be searched.
        calendar.setCurrentDate(day);
        View found = findDay(calendar, day);
        // A day that is missing or disabled on the calendar fails the test.
        if (found == null) throw new AssertionError("no day " + date + " on the calendar");
        found.performClick();
    }

    /**
     * Searches depth-first for an enabled day view showing the given day; day cells are
     * CheckedTextViews whose date is read through a getDate method found by reflection.
     */
    private static View findDay(View v, CalendarDay day) {
        if (v instanceof CheckedTextView) {
            try {
                java.lang.reflect.Method getDate = v.getClass().getMethod("getDate");
                // setAccessible lets the call work even when the day view's class is not public.
                getDate.setAccessible(true);
                if (day.equals(getDate.invoke(v)) && v.isEnabled()) return v;
            } catch (ReflectiveOperationException e) {
                // A CheckedTextView without getDate counts as no match; the parent's loop goes on
                // to its siblings.
                return null;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findDay(((ViewGroup) v).getChildAt(i), day);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Compares the string form of each adapter item with text; the first equal item wins, and no
     * match fails the test.
     */
    static int indexOf(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(text)) return i;
        }
        throw new AssertionError("no " + text + " in the spinner");
    }
}
