package com.pos.mpos.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.pos.mpos.R;
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity;
import com.pos.mpos.cpos.manualpayment.activity.ManualPaymentActivity;
import com.pos.mpos.cpos.manualpayment.activity.ShowManualPaymentReceiptActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import backend.AdyenTerminal;
import backend.BackendServer;
import backend.BackendState;

/**
 * Shop jobs after the cart, as the seed's distributor cashier runs them: card terminals, the
 * order-completed screen's e-mail and cancel, and the in-app POS's manual payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutJobsTest {
    private AppHarness app;
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start().withServices();
        shop = new Shop(app);
    }

    @After
    public void tearDown() {
        AdyenTerminal.approvePayments(false);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        app.close();
    }

    /** The POS point's Adyen cloud terminal declines (the app says why), then approves a retry. */
    @Test
    public void payByCloudTerminalDeclinedThenApproved() {
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/adyen_terminal").setValue("P400Plus-275039202");
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        assertTrue(app.idleUntil(() -> "Refusal".equals(app.lastToast()), AppHarness.TIMEOUT_MS));

        AdyenTerminal.approvePayments(true);
        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        assertEquals(18.0, order.total, 0.001);
        synchronized (BackendServer.state()) {
            assertTrue(BackendServer.state().cardPayments.containsValue(18.0));
        }
    }

    /** The completed order is e-mailed (an empty address refused first), then cancelled. */
    @Test
    public void emailAndCancelTheCompletedOrder() {
        shop.signedIn().open();
        shop.cruise(1, "10:00", 2, 0);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));

        app.click(R.id.bottomNavEmail);
        app.type(R.id.enterEmailInput, "");
        app.click(R.id.confirmEmailButton);
        assertEquals(app.current().getString(R.string.email_empty_msg), ((TextInputLayout) app.view(R.id.enterEmailInputLayout)).getError().toString());
        app.type(R.id.enterEmailInput, "visser@example.org");
        app.click(R.id.confirmEmailButton);
        assertTrue(app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS));
        synchronized (BackendServer.state()) {
            List<JsonObject> mails = BackendServer.state().mails;
            assertEquals("visser@example.org", mails.get(mails.size() - 1).get("to").getAsString());
        }

        app.click(R.id.bottomNavCancelOrder);
        app.clickText(app.current().getString(R.string.alert_btn_positive));
        assertTrue(app.idleUntil(() -> app.follow() != null && cancelled(order), AppHarness.TIMEOUT_MS));
    }

    /** A cash-in from the drawer's manual payment reaches the backend and shows its receipt. */
    @Test
    public void manualCashInAndItsReceipt() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/enable_inApp_pos").setValue(true);
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/tax_rates").removeValue(); // a distributor without tax rates
        shop.signedIn();
        app.menu(R.id.navManualPayment);
        app.waitFor(ManualPaymentActivity.class);
        app.click(R.id.llCashIn);
        assertEquals(app.current().getString(R.string.please_enter_valid_amout), ((TextView) app.view(R.id.edAmount)).getError().toString());
        app.type(R.id.edAmount, "25");
        app.type(R.id.edNote, "Float top-up");
        app.click(R.id.llCashIn);
        app.waitFor(ShowManualPaymentReceiptActivity.class);
        synchronized (BackendServer.state()) {
            assertEquals(1, BackendServer.state().manualPayments.size());
        }
    }

    /** In the in-app POS a split sale charges its card part on the terminal and the rest in cash. */
    @Test
    public void splitPaymentInTheInAppPos() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/enable_inApp_pos").setValue(true);
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/adyen_terminal").setValue("P400Plus-275039202");
        AdyenTerminal.approvePayments(true);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 2, 0);
        shop.pay(app.current().getString(R.string.split_payment));
        app.type(R.id.noteInput, "Split");
        app.type(R.id.guideReferenceInput, Shop.GUIDE);
        app.click(R.id.cardLL);
        app.click(R.id.btnOne);
        app.click(R.id.btnFive);
        app.click(R.id.btnUpdate);
        app.click(R.id.btnOk);
        app.clickText(app.current().getString(R.string.confirm));
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        assertEquals(36.0, order.total, 0.001);
        JsonObject split = order.request.getAsJsonArray("split_payment").get(0).getAsJsonObject();
        assertEquals("15.0", split.get("card_amount").getAsString());
        assertEquals("21.0", split.get("cash_amount").getAsString());
        assertEquals(15.0, order.request.getAsJsonObject("adyen_details").get("total_amount").getAsDouble(), 0.001);
        synchronized (BackendServer.state()) {
            assertTrue(BackendServer.state().cardPayments.containsValue(15.0));
        }
    }

    /** Offline, a cash sale is queued and completes on the device; back online the queue reaches the backend. */
    @Test
    public void offlineSaleSyncsWhenOnline() {
        shop.signedIn().open();
        ConnectivityManager cm = (ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.idle();
        shop.cruise(1, "10:00", 1, 1);
        shop.pay(app.current().getString(R.string.cash));
        app.waitFor(OrderCompletedActivity.class);
        String id = OrderHandler.getCurrentOrder().getOrderId();
        assertEquals(null, Shop.order(id));

        shadowOf(cm).setActiveNetworkInfo(wifi);
        AppHarness.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(app.idleUntil(() -> app.follow() != null && Shop.order(id) != null, AppHarness.TIMEOUT_MS));
        assertEquals(27.0, Shop.order(id).total, 0.001);
    }

    /** The in-app POS's end of shift counts the cash, books the deposits and signs out; the next shift starts there. */
    @Test
    public void endShiftWithCashCount() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/enable_inApp_pos").setValue(true);
        shop.signedIn();
        app.menu(R.id.navLogoutDirect);
        app.waitFor(CPosCloseShiftActivity.class);
        app.click(R.id.btnQ1Yes);
        app.type(R.id.edQ2SafetyDeposit, "."); // no amount, only its decimal point: asked again
        app.click(R.id.btnQ2Confirm);
        assertEquals(app.current().getString(R.string.please_enter_safety_amount), app.<TextView>view(R.id.tvError).getText().toString());
        app.click(R.id.btnQ2None);
        app.click(R.id.btnQ3Yes);
        app.type(R.id.etCountQ3, "10000"); // of the first denomination, 0.01: the opening balance of 100
        app.click(R.id.btnQ3Add);
        app.click(R.id.btnQ3Confirm);
        app.click(R.id.btnQ3FinalConfirm);
        app.click(R.id.btnQ4CloseShift);
        // the shift started at the POS point with its default start amount, which the drawer holds
        assertEquals("100.0", app.<TextView>view(R.id.edQ5OpeningBalance).getText().toString());
        assertEquals("€ 0.00", app.<TextView>view(R.id.edQ5Difference).getText().toString());
        app.click(R.id.btnQ4SendNote);
        app.waitFor(com.pos.mpos.auth.LoginActivity.class);
        synchronized (BackendServer.state()) {
            BackendState.Shift shift = BackendServer.state().shifts.values().iterator().next();
            assertTrue(!shift.open);
            assertEquals(10000, shift.closingData.getAsJsonObject("cash_count").get("0.01").getAsInt());
            assertEquals(100.0, shift.closingData.get("cash_count_total").getAsDouble(), 0.0001);
        }
        shop.signedIn(); // the next in-app POS shift, at the same point
        synchronized (BackendServer.state()) {
            assertEquals(1, BackendServer.state().shifts.size());
            assertTrue(BackendServer.state().shifts.values().iterator().next().open);
        }
    }

    /** Tickets of a new sale are added to a pass sold earlier, which the backend validates. */
    @Test
    public void addTicketsToAnExistingPass() {
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/payment_options/add_to_prioticket").setValue(1);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        String pass = shop.deliver(app.current().getString(R.string.email_tickets)).units().get(0).passNo;
        app.clickText(app.current().getString(R.string.shop_next_sale));
        app.waitFor(SellTicketActivity.class);
        shop.cruise(1, "12:00", 0, 1);
        shop.pay(app.current().getString(R.string.add_to_existing_pass));
        app.click(R.id.enterManuallyButton);
        TextView passField = app.dialog().findViewById(R.id.passNumber);
        passField.requestFocus();
        passField.setText(pass);
        app.clickText(app.current().getString(R.string.confirm));
        BackendState.Order order = shop.completed();
        synchronized (BackendServer.state()) {
            assertEquals(1, BackendServer.state().orders.size());
            assertEquals(27.0, order.total, 0.001);
            BackendState.Unit child = order.units().get(1); // the new sale's child ticket, on the earlier order
            assertEquals("12:00", child.line.fromTime);
        }
    }

    /** Sells cash tickets and scans a new pass for them, up to the dialog that confirms it. */
    private void scanANewPass() {
        // only city-card tickets go onto a pass; the pass dialog scans (needs a camera), the tag is read by NFC
        FirebaseDatabase.getInstance().getReference("ticket/details/2001/allow_city_card").setValue(true);
        ScannerDevice.prepare();
        shadowOf(AppHarness.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 2, 0);
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        app.clickText(app.current().getString(R.string.shop_add_to_pass));
        app.click(R.id.scanButton);
        app.newIntent(ScannerDevice.nfcTag("PH000201"));
        app.waitForText("1. PH000201");
        app.click(R.id.completeButton);
    }

    /** The tickets of a cash sale go onto a new pass, whose NFC tag the scan screen reads. */
    @Test
    public void addTicketsToANewPass() {
        scanANewPass();
        app.clickText(app.current().getString(R.string.confirm));
        BackendState.Order order = shop.completed();
        synchronized (BackendServer.state()) {
            assertTrue(order.prioPass);
            assertEquals(2, order.units().size());
            assertEquals("PH000201", order.units().get(0).passNo);
        }
    }

    /** The screen turns while the scanned passes wait for Confirm; the new pass still gets the tickets. */
    @Test
    public void addTicketsToANewPassAfterTurningTheScreen() throws Exception {
        scanANewPass();
        screen().recreate();
        app.follow();
        app.clickText(app.current().getString(R.string.confirm));
        BackendState.Order order = shop.completed();
        synchronized (BackendServer.state()) {
            assertTrue(order.prioPass);
            assertEquals("PH000201", order.units().get(0).passNo);
        }
    }

    /** A guest's pass, typed in, is checked by the backend, paid by card and activated for the guest. */
    @Test
    public void activatePasses() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/sell_priopass").setValue(1);
        // spinners select as on a device: a row's setSelection(-1) keeps the first age type, fires nothing
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shop.signedIn();
        app.menu(R.id.navActivatePass);
        app.waitFor(SellTicketActivity.class);
        app.click(R.id.enterManuallyButton);
        TextView code = ((androidx.recyclerview.widget.RecyclerView) app.view(R.id.rvPassList)).getChildAt(0).findViewById(R.id.passNumber);
        code.setText("PH000101");
        app.click(R.id.enterDetailsButton);
        assertTrue(app.idleUntil(() -> app.current().findViewById(R.id.btnActivate) != null, AppHarness.TIMEOUT_MS));
        app.type(R.id.etGuestName, "Jan Visser");
        app.type(R.id.etEmail, "jan@example.org");
        app.type(R.id.etCardNumber, "4111111111111111");
        app.type(R.id.etCardExpiry, "12/30");
        app.click(R.id.btnActivate);
        app.waitFor(com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassCompletedActivity.class);
        app.waitForText("1 pass activated");
        synchronized (BackendServer.state()) {
            JsonObject activation = BackendServer.state().activatedPasses.get("PH000101");
            assertEquals("Jan Visser", activation.get("user_name").getAsString());
            assertEquals("18+", activation.get("age").getAsString());
            assertEquals(7, activation.get("nights").getAsInt()); // the days the screen showed
        }
    }

    /** The distributor settings load on the pass screen and the cashier leaves it at once. */
    @Test
    public void leaveThePassScreenAsTheSettingsArrive() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/sell_priopass").setValue(1);
        shop.signedIn();
        app.menu(R.id.navActivatePass);
        app.waitFor(SellTicketActivity.class);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorSettings("100"); // as a sign-in loads them
        app.idle();
        app.back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(null, app.current().getFragmentManager().findFragmentByTag(app.current().getString(R.string.tag_activatepriopassfragment)));
    }

    /** The app goes to the background while the backend checks a typed pass; back in front the details screen is open. */
    @Test
    public void passCheckAnsweredInTheBackground() throws Exception {
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/sell_priopass").setValue(1);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shop.signedIn();
        app.menu(R.id.navActivatePass);
        app.waitFor(SellTicketActivity.class);
        app.click(R.id.enterManuallyButton);
        TextView code = ((androidx.recyclerview.widget.RecyclerView) app.view(R.id.rvPassList)).getChildAt(0).findViewById(R.id.passNumber);
        code.setText("PH000101");
        ActivityController<? extends Activity> screen = screen();
        app.view(R.id.enterDetailsButton).performClick();
        screen.pause().stop().saveInstanceState(new Bundle());
        assertTrue(app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS));
        screen.restart().resume();
        assertTrue(app.idleUntil(() -> app.current().findViewById(R.id.btnActivate) != null, AppHarness.TIMEOUT_MS));
    }

    /** The controller of the screen in front, to turn it or send it to the background as the system does. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> screen() throws ReflectiveOperationException {
        java.lang.reflect.Field current = AppHarness.class.getDeclaredField("current");
        current.setAccessible(true);
        return (ActivityController<? extends Activity>) current.get(app);
    }

    private static boolean cancelled(BackendState.Order order) {
        synchronized (BackendServer.state()) {
            return order.cancelled();
        }
    }
}
