/*
 * Drives the dashboard through a fresh AppHarness per test, signed in as the distributor cashier.
 * The first test checks several things in turn: the start-of-shift dialog and welcome text, the
 * tiles that open on top of MainActivity, the drawer items that replace it, and then both logout
 * items. The second test writes update documents to Firestore through release and checks
 * MainActivity's update dialog twice. First it checks that an optional release can be dismissed
 * with back. Then it checks that a mandatory one stays open and sends a store intent for the app's
 * package.
 */
package com.pos.mpos.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;

import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.chat.ChatActivity;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.guestmanifest.activities.GMListActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.pospoints.cssendshift.dialog.CSSEndBalanceDialog;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The dashboard's tiles and each item of the navigation drawer open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own harness, and tearDown closes it, so the signed-in user and open
        // dialogs don't carry into the next test.
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void tilesAndDrawerItemsOpenTheirScreens() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        MainActivity main = app.current(MainActivity.class);
        // the first shift starts at the POS point the dialog offers
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        // Starting the shift is what closes the dialog, and the wait below confirms that before
        // the welcome text is read.
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);
        String text = app.visibleText();
        assertTrue(text, text.contains(main.getString(R.string.welcome_cashier, "Eva Jansen")));

        // tiles open their screens on top of the dashboard
        tile(main.getString(R.string.nav_scan), PrioScannerSelectUserActivity.class);
        tile(main.getString(R.string.nav_shop), SellTicketActivity.class);
        tile(main.getString(R.string.nav_transactions), BookingOverViewListingActivity.class);
        tile(main.getString(R.string.dashboard_shop_cancel_booking), CancelBookingScanner.class);

        // drawer items replace the dashboard; the app's icon brings it back
        drawer(R.id.navShop, SellTicketActivity.class);
        drawer(R.id.navScan, PrioScannerSelectUserActivity.class);
        drawer(R.id.navTransactions, BookingOverViewListingActivity.class);
        drawer(R.id.navGuestManifest, GMListActivity.class);
        drawer(R.id.navChat, ChatActivity.class);
        drawer(R.id.navSettings, SettingsActivity.class);

        app.menu(R.id.navHome);
        app.current(MainActivity.class);
        app.menu(R.id.navLogout);
        Dialog report = app.dialog();
        // The end-shift report is found as a CSSEndBalanceDialog under its fragment tag, and
        // closing it must leave no dialog showing.
        assertTrue(app.current().getFragmentManager().findFragmentByTag(main.getString(R.string.tag_dialog_end_shift)) instanceof CSSEndBalanceDialog);
        app.click(report.findViewById(R.id.closeBtn));
        assertNull(app.dialog());

        // The direct logout item leads straight to LoginActivity and clears the stored user.
        app.menu(R.id.navLogoutDirect);
        app.waitFor(LoginActivity.class);
        assertNull(UserManager.getUser());
    }

    /** A newer release in Firestore is offered on the dashboard; a mandatory one can't be put off, only updated from the store. */
    @Test
    public void newerReleaseLeadsToTheStore() {
        // The release is written before sign-in so the dashboard's check finds it, and back must
        // close this optional dialog.
        release("800", true);
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        MainActivity main = app.current(MainActivity.class);
        assertTrue(app.idleUntil(() -> app.dialog() instanceof AlertDialog, AppHarness.TIMEOUT_MS));
        Dialog optional = app.dialog();
        optional.onBackPressed();
        assertFalse(optional.isShowing());

        // This second release is written while the dashboard is open and marked not optional, so
        // it raises an AlertDialog that back leaves open.
        release("99999", false);
        assertTrue(app.idleUntil(() -> app.dialog() instanceof AlertDialog, AppHarness.TIMEOUT_MS));
        AlertDialog mandatory = (AlertDialog) app.dialog();
        mandatory.onBackPressed();
        app.click(mandatory.getButton(DialogInterface.BUTTON_POSITIVE));
        // follow processes what the positive button started, and the last intent outside the app
        // must carry a store details URI for this package.
        app.follow();
        assertTrue(mandatory.isShowing());
        assertEquals("market://details?id=" + main.getPackageName(), app.otherIntents().get(app.otherIntents().size() - 1).getDataString());
    }

    /**
     * Writes a version document keyed by id under the flavour's versions collection, storing the
     * id parsed as minVersion, so a non-numeric id throws NumberFormatException; set isn't
     * awaited, and callers wait for the dialog it leads to.
     */
    private void release(String id, boolean optional) {
        Map<String, Object> version = new HashMap<>();
        version.put("minVersion", Integer.parseInt(id));
        version.put("optional", optional);
        FirebaseFirestore.getInstance().collection("general").document("settings").collection("app_updates").document("android")
                .collection("flavours").document(MyFireBaseFireStore.getFlavourName()).collection("versions").document(id).set(version);
    }

    /**
     * A tile opens its screen on top of MainActivity, so back returns to the dashboard.
     */
    private void tile(String title, Class<? extends Activity> screen) {
        app.clickText(title);
        app.current(screen);
        app.back();
        app.current(MainActivity.class);
    }

    /**
     * A drawer item replaces the dashboard, so instead of back the launcher is started again and
     * must bring MainActivity to the front.
     */
    private void drawer(int item, Class<? extends Activity> screen) {
        app.menu(item);
        app.current(screen);
        assertEquals(MainActivity.class, app.launch().getClass());
    }
}
