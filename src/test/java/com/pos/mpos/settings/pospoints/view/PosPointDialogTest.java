/*
 * Drives the app under Robolectric through an AppHarness to start a shift at a POS point from the
 * dashboard dialog, then move it to another point from the settings. Each test reads the outcome
 * from two places: BackendServer's shift records and the SelectedPosPoint stored in Prefs. The
 * startShift and changeShift helpers both use pick to choose the point in the dialog's spinner.
 * The second test seeds a shift report in Firebase before the change, so the closing record can be
 * checked against it.
 */
package com.pos.mpos.settings.pospoints.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.LocaleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.BackendState;

/** Starting a shift at a POS point on the dashboard, and changing it in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PosPointDialogTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // A new harness is created before every test and closed after it in tearDown.
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void shiftStartsAtAPosPointAndMovesToAnother() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        MainActivity main = app.current(MainActivity.class);
        // an opening balance of only a decimal point is not taken: the dialog waits for a number
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        pick(app.dialog(), "Museum desk");
        ((EditText) app.dialog().findViewById(R.id.edBalance)).setText(".");
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        // The dialog is still showing, so the click was refused; startShift then reuses this same
        // dialog, picking again and typing 75.
        assertTrue(app.dialog().isShowing());
        startShift("Museum desk", "75");
        // The key joins the shift id and the point id, matching the asserts below: shift 1 at
        // point 502.
        BackendState.Shift shift = BackendServer.state().shifts.get("1@502");
        assertTrue(shift.open);
        assertEquals("1001", shift.cashierId);
        assertEquals(75.0, shift.startAmount, 0.001);
        SelectedPosPoint selected = selected();
        assertEquals(502, selected.getPosPointSettings().getPos_point_id());
        assertEquals(1, selected.getShiftId());
        assertEquals(75.0, selected.getStartBalance(), 0.001);

        // Changing the point closes shift 1 at 502 and opens a shift under key 1@501, again shift
        // id 1.
        changeShift("Harbour kiosk");
        assertFalse(BackendServer.state().shifts.get("1@502").open);
        assertTrue(BackendServer.state().shifts.get("1@501").open);
        assertEquals(501, selected().getPosPointSettings().getPos_point_id());
        // The visible text is passed as the assertion message, so a failure shows what the screen
        // held.
        assertTrue(app.visibleText(), app.visibleText().contains("Harbour kiosk"));
    }

    /** The end record of a changed shift carries the shift's takings per payment method. */
    @Test
    public void changedShiftIsClosedWithItsTotals() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        startShift("Harbour kiosk", "100");
        // the takings the shop booked into this shift's report (users/{uid}/shiftreports/...)
        Map<String, Object> platform = new HashMap<>();
        // This entry nests its own payments map, holding types 2 and 6, under paymentType 8.
        platform.put("paymentType", 8);
        platform.put("payments", map("2", payment(2, 12, 2, 0), "6", payment(6, 9, 0, 0)));
        // The path uses today's GMT date, point 501 and shift 1, which are the point and shift
        // that startShift just opened.
        FirebaseDatabase.getInstance().getReference("users/uid-cashier-1001/shiftreports/1001/"
                        + LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT() + "/501/1/peakHours/10:00 - 11:00")
                .setValue(Arrays.asList(payment(2, 40, 5, 3), payment(1, 25, 10, 0), platform, payment(10, 7, 0, 0)));
        app.idle();

        changeShift("Museum desk");
        BackendState.Shift closed = BackendServer.state().shifts.get("1@501");
        assertFalse(closed.open);
        // The expected values follow from the seeded entries. Cash is 40 + 12 = 52, both from type
        // 2 entries. Cash refunds are 5 + 3 + 2 = 10, adding refundedAmount and
        // webEndRefundedAmount. Card is type 1 with 25 and 10 refunded. Voucher is type 10 with 7.
        assertEquals(52.0, closed.closingData.get("sale_by_cash").getAsDouble(), 0.001);
        assertEquals(10.0, closed.closingData.get("refunded_cash_amount").getAsDouble(), 0.001);
        assertEquals(25.0, closed.closingData.get("sale_by_card").getAsDouble(), 0.001);
        assertEquals(10.0, closed.closingData.get("refunded_card_amount").getAsDouble(), 0.001);
        assertEquals(7.0, closed.closingData.get("sale_by_voucher").getAsDouble(), 0.001);
        assertEquals(100.0, closed.closingData.get("start_amount").getAsDouble(), 0.001);
    }

    /** On the dashboard: the POS point dialog asks for the point and the opening balance. */
    private void startShift(String posPoint, String balance) {
        // The dialog may appear only after the sign-in work settles, so the helper waits for it.
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        Dialog dialog = app.dialog();
        pick(dialog, posPoint);
        ((EditText) dialog.findViewById(R.id.edBalance)).setText(balance);
        app.click(dialog.findViewById(R.id.rlStartShift));
        // The last toast is the failure message, showing why the dialog stayed open.
        app.idleUntil(() -> !dialog.isShowing(), AppHarness.TIMEOUT_MS);
        assertFalse(app.lastToast(), dialog.isShowing());
    }

    /** Settings, POS point: the same dialog changes the point of the running shift. */
    private void changeShift(String posPoint) {
        app.menu(R.id.navSettings);
        app.current(SettingsActivity.class);
        app.clickText(app.current().getString(R.string.settings_header_pos));
        app.clickText(app.current().getString(R.string.settings_pos_selected));
        Dialog dialog = app.dialog();
        assertNotNull(dialog);
        pick(dialog, posPoint);
        // No balance is typed here; only the point changes for the running shift.
        app.click(dialog.findViewById(R.id.rlStartShift));
        app.idleUntil(() -> !dialog.isShowing(), AppHarness.TIMEOUT_MS);
        assertFalse(app.lastToast(), dialog.isShowing());
    }

    private void pick(Dialog dialog, String posPoint) {
        Spinner locations = dialog.findViewById(R.id.spinLocation);
        // Every matching row is selected in turn, so the last match wins. With no match the
        // selection stays as it was, and the assert below fails.
        for (int i = 0; i < locations.getCount(); i++) {
            if (posPoint.equals(locations.getItemAtPosition(i))) {
                locations.setSelection(i);
            }
        }
        // Idling lets the spinner's selection callbacks run before the check.
        app.idle();
        assertEquals(posPoint, locations.getSelectedItem());
    }

    private SelectedPosPoint selected() {
        // Returns null when nothing has been stored under the key.
        return Prefs.with(app.current()).getObject(app.current().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
    }

    /**
     * Builds one payment entry in the shape the shift report holds: its type, amount and two
     * refund amounts.
     */
    private static Map<String, Object> payment(int type, double amount, double refunded, double webEndRefunded) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("paymentType", type);
        payment.put("amount", amount);
        payment.put("refundedAmount", refunded);
        payment.put("webEndRefundedAmount", webEndRefunded);
        return payment;
    }

    private static Map<String, Object> map(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
