package com.pos.mpos.shop;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.testing.AppHarness;

import java.util.Calendar;

import backend.BackendServer;
import backend.BackendState;

/**
 * The cashier's hands in the shop, on top of AppHarness: signs in as the seed's distributor
 * cashier, starts a shift at the first POS point, opens the shop from the dashboard and works the
 * catalogue, the ticket detail and the cart by what the screens show.
 */
public final class Shop {
    public static final String CRUISE = "Canal cruise";
    public static final String MUSEUM = "Maritime Museum";
    /** A guide of the seed, as the checkout's guide field lists it. */
    public static final String GUIDE = "Anna de Vries - G001";

    public final AppHarness app;

    public Shop(AppHarness app) {
        this.app = app;
    }

    /** Signs in on the dashboard and starts the shift the POS-point dialog offers. */
    public Shop signedIn() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.current(MainActivity.class);
        // idleUntil returns false on timeout. The screen's text goes into the error so a failure
        // shows what was there.
        if (!app.idleUntil(() -> app.dialog() != null && app.visibleText().contains("Start shift"), AppHarness.TIMEOUT_MS)) {
            throw new AssertionError("no POS point dialog\n" + app.visibleText());
        }
        app.clickText("Start shift");
        if (!app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS)) {
            throw new AssertionError("shift not started\n" + app.visibleText());
        }
        return this;
    }

    /** The dashboard's "Sell tickets" tile, until the catalogue is listed. */
    public Shop open() {
        app.clickText("Sell tickets");
        app.waitFor(SellTicketActivity.class);
        // The museum's title in the list is the sign that the catalogue has loaded, not just that
        // the activity has started.
        app.waitForText(MUSEUM);
        return this;
    }

    /** Taps a ticket of the listing (its card reads "#id \ntitle"). */
    public void ticket(long id, String title) {
        // The card's text has a space before the line break, and the match must be exact.
        app.clickText("#" + id + " \n" + title);
        app.waitForText(app.current().getString(R.string.select_products));
    }

    /** yyyy-MM-dd (as the database keys days) of today plus the days. */
    public static String day(int plusDays) {
        return format("yyyy-MM-dd", plusDays);
    }

    /** dd-MM-yyyy (as the cart shows a date) of today plus the days. */
    public static String shown(int plusDays) {
        return format("dd-MM-yyyy", plusDays);
    }

    private static String format(String pattern, int plusDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, plusDays);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(day.getTime());
    }

    /** Picks the date so many days from today in the detail's date strip. */
    public void date(int plusDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, plusDays);
        // Only the day of the month is matched, so the first shown cell with that number is taken,
        // whatever its month.
        click(inList(R.id.rvDateList, String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
    }

    public void slot(String from) {
        click(inList(R.id.rvTimeSlots, from));
    }

    /** Taps + (or -) in the row of a list that shows the label, so many times. */
    public void count(String label, int times) {
        // A negative count taps minus that many times, and zero taps nothing.
        for (int i = 0; i < Math.abs(times); i++) {
            // The row is looked up again for each tap, because a tap may redraw the list.
            View row = row(label);
            click(row.findViewById(times > 0 ? R.id.addAmount : R.id.subAmount));
        }
    }

    public void addToCart() {
        app.click(R.id.addToCart);
    }

    /** Adds tickets of the cruise on a date and slot (adults, children) to the cart. */
    public void cruise(int plusDays, String slot, int adults, int children) {
        ticket(2001, CRUISE);
        date(plusDays);
        slot(slot);
        count("Adult", adults);
        count("Child", children);
        addToCart();
        app.waitForText(app.current().getString(R.string.shopping_cart_title));
    }

    /** Back from the cart to the listing. */
    public void backToListing() {
        app.back();
        app.waitForText(MUSEUM);
    }

    /** Types a query into the listing's search bar and sends it. */
    public void search(String query) {
        EditText field = first(app.view(R.id.floating_search_view), EditText.class);
        field.requestFocus();
        field.setText(query);
        // The search is sent through the keyboard's search action, as a user's Enter key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.follow();
    }

    /** Picks the tab (payment method) of the cart that shows the text. */
    public void pay(String tab) {
        app.clickText(tab);
    }

    /** Fills the checkout sheet (booking name, e-mail, note, the seed's guide) and confirms the payment. */
    public void checkout(String name, String email) {
        app.type(R.id.bookingNameInput, name);
        app.type(R.id.customerEmailInput, email);
        app.type(R.id.noteInput, "Window seats");
        app.type(R.id.guideReferenceInput, GUIDE);
        app.click(R.id.confirm);
        // The second confirm answers the confirmation dialog that the first one opens.
        app.clickText(app.current().getString(R.string.confirm));
    }

    /**
     * Picks how the tickets are delivered, then waits for the order-completed screen and for the
     * order at the backend; returns the backend's order.
     */
    public BackendState.Order deliver(String option) {
        // The delivery options appear only after the payment has gone through.
        app.waitForText(option);
        app.clickText(option);
        return completed();
    }

    /** Waits for the order-completed screen and the backend's copy of the order. */
    public BackendState.Order completed() {
        app.waitFor(com.pos.mpos.shop.ordercompleted.OrderCompletedActivity.class);
        String id = com.pos.mpos.shop.payment.OrderHandler.getCurrentOrder().getOrderId();
        // The order id is read from the app first, then the backend is polled until it has that
        // order.
        if (!app.idleUntil(() -> app.follow() != null && order(id) != null, AppHarness.TIMEOUT_MS)) {
            throw new AssertionError("order " + id + " not at the backend; it has " + BackendServer.state().orders.keySet());
        }
        return order(id);
    }

    public static BackendState.Order order(String id) {
        synchronized (BackendServer.state()) {
            return BackendServer.state().orders.get(id);
        }
    }

    /** The row (list item) that shows the text, on the screen or its dialog. */
    public View row(String text) {
        View view = find(text);
        // The text must sit inside a RecyclerView. Otherwise the climb passes the root and the
        // cast to View fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public View find(String text) {
        // The result is ignored here. The null check below reports a view that never appeared.
        app.idleUntil(() -> app.findShown(text) != null, AppHarness.TIMEOUT_MS);
        View found = app.findShown(text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\"\n" + app.visibleText());
        }
        return found;
    }

    private View inList(int listId, String text) {
        app.idleUntil(() -> findText(app.view(listId), text) != null, AppHarness.TIMEOUT_MS); // the list fills once the ticket's days are read
        View found = findText(app.view(listId), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + app.current().getResources().getResourceEntryName(listId) + "\n" + app.visibleText());
        }
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** Taps a spinner and picks the item at the position, as from its drop-down. */
    public void choose(android.widget.Spinner spinner, int position) {
        long now = android.os.SystemClock.uptimeMillis();
        // A tap at (1,1): down, then up 50 ms later, which opens the spinner.
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        app.follow();
        // In dropdown mode the items are in a dialog's ListView. Without a dialog the selection is
        // set directly.
        android.widget.ListView items = app.dialog() == null ? null : first(app.dialog().getWindow().getDecorView(), android.widget.ListView.class);
        if (items != null) {
            // getChildAt counts laid-out rows, so the position must be one that is currently on
            // screen.
            items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        } else {
            spinner.setSelection(position);
        }
        app.follow();
    }

    /** Swipes a list row to the left, finger down, across and up, as the cart's delete gesture. */
    public void swipeLeft(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        // The finger starts at the row's vertical centre, 10 px from its right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long start = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the row's width each, with one 16 ms frame before each.
        for (int i = 1; i <= 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        // The finger lifts a full row width to the left of where it started.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
        // The condition is never true, so this idles the full second for the swipe animation to
        // finish.
        app.idleUntil(() -> false, 1000);
        app.follow();
    }

    public void click(View view) {
        app.click(view);
    }

    public static View findText(View view, String text) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match exactly. contentEquals compares styled text by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, in pre-order, starting with the view itself. Returns null if nothing matches.
     */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
