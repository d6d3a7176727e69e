package com.pos.mpos.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.pos.mpos.R;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import backend.AdyenTerminal;
import backend.BackendServer;
import backend.BackendState;

/**
 * Card payment on the card terminals that are other apps on the device (the Adyen POS app, the Global Blue /
 * Network International MPA app): the test plays that app, answering the payment the shop starts
 * for a result; the RP2000L terminal's own card reader; and the refund of a card payment when the
 * cashier cancels the order.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardTerminalJobsTest {
    private AppHarness app;
    private Shop shop;

    /** Starts the app (created only now, on the device model a test set) with the backend and Firebase stand-ins. */
    private void start() throws Exception {
        // Not run in @Before: with lazy application loading, a test can set the device model
        // before the app exists.
        app = AppHarness.start().withServices();
        shop = new Shop(app);
    }

    @After
    public void tearDown() {
        // The approval switch outlives a test, so it is turned off again for the next one.
        AdyenTerminal.approvePayments(false);
        // The app is null when the test failed before start().
        if (app != null) {
            app.close();
        }
    }

    /** The Adyen POS app declines (the shop offers a retry), then approves; the order reaches the backend. */
    @Test
    public void payByAdyenAppDeclinedThenApproved() throws Exception {
        start();
        // Without a matching activity for the action, the shop finds no Adyen POS app to start.
        install("com.adyen.posregister.payment", "com.adyen.posregister");
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        // 5821 is the request code the shop uses for the Adyen app, and 9839 is the one for the
        // Network International app.
        ShadowActivity.IntentForResult payment = started(5821);
        // The Adyen app gets the amount in cents as a string: one cruise at 18.00 is "1800".
        assertEquals("1800", payment.intent.getStringExtra("amount"));
        app.answer(payment.intent, Activity.RESULT_CANCELED, new Intent().putExtra("result", "DECLINED"));
        app.waitForText(app.current().getString(R.string.payment_declined));

        app.clickText(app.current().getString(R.string.payment_declined_try_again));
        shop.checkout("Jan Visser", "jan@example.org");
        payment = started(5821);
        String reference = payment.intent.getStringExtra("shopperReference");
        // Both references share the suffix after "shopp_", with "venueapp_" in front of the
        // merchant one.
        assertEquals("venueapp_" + reference.substring("shopp_".length()), payment.intent.getStringExtra("merchantReference"));
        app.answer(payment.intent, Activity.RESULT_OK, new Intent().putExtra("result", "APPROVED")
                .putExtra("pspReference", "8825000000000001").putExtra("shopperReference", reference)
                .putExtra("merchantReference", payment.intent.getStringExtra("merchantReference")).putExtra("cardType", "mc"));
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        // The shopper reference is "shopp_" followed by the backend order id.
        assertEquals(reference, "shopp_" + order.id);
        // The backend state is written on the server's thread, so it is read under its lock.
        synchronized (BackendServer.state()) {
            assertEquals(18.0, BackendServer.state().cardPayments.get("8825000000000001"), 0.001);
        }
    }

    /** Chosen in the settings, the Network International app declines (nothing sent), then approves. */
    @Test
    public void payByNetworkInternationalApp() throws Exception {
        start();
        install("com.globalblue.mpa.PAYMENT_SEND", "com.globalblue.mpa");
        shop.signedIn();
        chooseTerminal(R.string.network_international_payment_name);
        shop.open();
        shop.cruise(1, "10:00", 2, 0);
        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        ShadowActivity.IntentForResult payment = started(9839);
        String id = OrderHandler.getCurrentOrder().getOrderId();
        assertEquals(id, payment.intent.getStringExtra("receiptno"));
        // Here the amount is a double in full units: two cruises at 18.0 make 36.0.
        assertEquals(36.0, payment.intent.getDoubleExtra("amount", 0), 0.001);
        // RESULT_OK with approved false still counts as a decline: no dialog, and no order reaches
        // the backend.
        app.answer(payment.intent, Activity.RESULT_OK, new Intent().putExtra("approved", false));
        app.idle();
        assertNull(app.dialog());
        assertNull(Shop.order(id));

        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        payment = started(9839);
        app.answer(payment.intent, Activity.RESULT_OK, new Intent().putExtra("approved", true).putExtra("authcode", "A7731")
                .putExtra("amount", 36.0).putExtra("maskedpan", "5413********0011").putExtra("receiptno", payment.intent.getStringExtra("receiptno"))
                .putExtra("receiptpath", "").putExtra("reference", 40412));
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        JsonObject card = order.request.getAsJsonObject("ni_payment_details");
        assertEquals("A7731", card.get("auth_code").getAsString());
        // The terminal's int reference 40412 reaches the backend as a string.
        assertEquals("40412", card.get("merchant_reference").getAsString());
    }

    /** Closing the delivery choice after a card payment, the cashier cancels the order: the card is refunded. */
    @Test
    public void cancelledCardSaleIsRefunded() throws Exception {
        start();
        // With an Adyen terminal set for POS point 501 and payments approved, the card payment
        // completes without another app.
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/adyen_terminal").setValue("P400Plus-275039202");
        AdyenTerminal.approvePayments(true);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        app.waitForText(app.current().getString(R.string.email_tickets));
        String psp = OrderHandler.getCurrentOrder().getAdyenDetails().getPspReference();
        app.click(R.id.closeBtn);
        app.clickText(app.current().getString(R.string.dialog_cancel_order_positive));
        // The refund toast shows the amount with two decimals.
        assertTrue(app.idleUntil(() -> "Refund of 18.00 processed".equals(app.lastToast()), AppHarness.TIMEOUT_MS));
        assertTrue(app.idleUntil(() -> !app.visibleText().contains(app.current().getString(R.string.email_tickets)), AppHarness.TIMEOUT_MS));
        synchronized (BackendServer.state()) {
            assertEquals(18.0, BackendServer.state().cardRefunds.get(psp), 0.001);
        }
    }

    /** On an RP2000L terminal, its card reader chosen in the settings declines (so far it always does): nothing is sent. */
    @Test
    public void rp2000lCardReaderDeclines() throws Exception {
        // Set before start(), so the app is created on an RP2000L.
        ShadowBuild.setModel("RP2000L");
        start();
        shop.signedIn();
        chooseTerminal(R.string.rp2000_payment_name);
        shop.open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.debit_card));
        shop.checkout("Jan Visser", "jan@example.org");
        app.waitForText(app.current().getString(R.string.payment_declined_message));
        assertNull(Shop.order(OrderHandler.getCurrentOrder().getOrderId()));
    }

    /** From the dashboard: the drawer's settings, the payment terminal page, the provider. */
    private void chooseTerminal(int name) {
        app.menu(R.id.navSettings);
        app.clickText(app.current().getString(R.string.settings_header_payment));
        app.clickText(app.current().getString(R.string.settings_payment_provider));
        app.clickText(app.current().getString(name));
        // The first back leaves the payment page and the second leaves settings for the dashboard.
        app.back();
        app.back();
    }

    /** The payment app on the device that takes the action. */
    private static void install(String action, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // Only the resolve for the action matters to the shop. The activity name just has to be
        // present.
        info.activityInfo.name = packageName + ".PaymentActivity";
        shadowOf(AppHarness.app().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /** The payment the shop started in the other app, with its request code. */
    private ShadowActivity.IntentForResult started(int requestCode) {
        // Each call takes the next started activity, so a payment that was never started fails
        // here.
        ShadowActivity.IntentForResult payment = shadowOf(app.current()).getNextStartedActivityForResult();
        assertEquals(requestCode, payment.requestCode);
        return payment;
    }
}
