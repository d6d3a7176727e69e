package com.pos.mpos.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.BarcodeFormat;
import com.pos.mpos.R;
import com.pos.mpos.prioscanner.ScannerDevice;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import backend.BackendState;

/**
 * Shop jobs as the seed's distributor cashier runs them from the dashboard: the catalogue,
 * a ticket's detail, the cart and the plain payment methods, each ending where the app ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopJobsTest {
    private AppHarness app;
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start().withServices();
        shop = new Shop(app);
    }

    @After
    public void tearDown() {
        PrioScannerFragment.VoucherException.clearExceptionData();
        app.close();
    }

    /** The listing shows the seeded tickets by category; a category tab and a search narrow it. */
    @Test
    public void browseTheCatalogueByCategoryAndSearch() {
        shop.signedIn().open();
        assertTrue(app.visibleText().contains(Shop.CRUISE));

        app.clickText("Museums");
        assertFalse(app.visibleText().contains("#2001 \n" + Shop.CRUISE));
        assertTrue(app.visibleText().contains("#2002 \n" + Shop.MUSEUM));

        app.clickText("All");
        shop.search("cruise");
        app.waitForText(app.current().getString(R.string.tab_search_results));
        assertTrue(app.visibleText().contains("#2001 \n" + Shop.CRUISE));
        assertFalse(app.visibleText().contains("#2002 \n" + Shop.MUSEUM));
    }

    /**
     * A reservation needs counts and a slot: no tickets and a day whose slots are closed are
     * refused with the app's message; a date, slot, counts and an extra go into the cart.
     */
    @Test
    public void ticketDetailTakesDateSlotCountsAndExtras() {
        String closedDay = Shop.day(2);
        for (int slot = 0; slot < 4; slot++) {
            FirebaseDatabase.getInstance().getReference("ticket/availabilities/7001/" + closedDay + "/timeslots/" + slot + "/is_active").setValue(false);
        }
        shop.signedIn().open();
        shop.ticket(2001, Shop.CRUISE);

        shop.date(2);
        app.waitForText(app.current().getString(R.string.ticket_detail_no_available_time_slot));

        shop.date(1);
        shop.slot("14:00");
        shop.count("Adult", 2);
        shop.count("Child", 1);
        shop.count("Coffee", 2);
        app.waitForText("€ 50.00");
        // the venue drops the 10:00 slot while 14:00 is chosen: the choice stays on 14:00
        Map<String, Object> dropped = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            dropped.put(i + "/from_time", (12 + 2 * i) + ":00");
            dropped.put(i + "/to_time", (13 + 2 * i) + ":00");
        }
        dropped.put("3", null);
        FirebaseDatabase.getInstance().getReference("ticket/availabilities/7001/" + Shop.day(1) + "/timeslots").updateChildren(dropped);
        app.idleUntil(() -> Shop.findText(app.view(R.id.rvTimeSlots), "10:00") == null, AppHarness.TIMEOUT_MS);
        shop.addToCart();
        app.waitForText(app.current().getString(R.string.shopping_cart_title));
        assertTrue(app.visibleText().contains(Shop.shown(1) + "\n14:00 - 15:00"));
        assertEquals("€ 50.00", ((android.widget.TextView) app.view(R.id.cartTotalPrice)).getText().toString());
    }

    /**
     * A combi ticket whose part is a third-party reservation with a day already past: the part
     * offers today, not the past day.
     */
    @Test
    public void combiPartOffersNoPastDay() {
        FirebaseDatabase.getInstance().getReference("ticket/details/2002/product_type").setValue(1);
        FirebaseDatabase.getInstance().getReference("ticket/details/2002/cluster_tickets").setValue(java.util.Collections.singletonList(2001L));
        FirebaseDatabase.getInstance().getReference("ticket/details/2001/third_party_ticket").setValue(1);
        Map<String, Object> slot = new HashMap<>();
        slot.put("from_time", "10:00");
        slot.put("to_time", "11:00");
        slot.put("is_active", true);
        slot.put("total_capacity", 40);
        Map<String, Object> pastDay = new HashMap<>();
        pastDay.put("active", true);
        pastDay.put("timeslots", java.util.Collections.singletonList(slot));
        FirebaseDatabase.getInstance().getReference("ticket/availabilities/7001/" + Shop.day(-1)).setValue(pastDay);
        shop.signedIn().open();
        shop.ticket(2002, Shop.MUSEUM);
        app.waitForText("#2001 - " + Shop.CRUISE);
        assertTrue(app.visibleText(), app.visibleText().contains(Shop.day(0)));
        assertFalse(app.visibleText().contains(Shop.day(-1)));
    }

    /**
     * Two items in the cart, one edited, a per-type cashier discount, one deleted with the
     * swipe and brought back with undo; the totals follow each step.
     */
    @Test
    public void cartEditsDiscountsDeletesAndUndoes() {
        shop.signedIn().open();
        shop.cruise(1, "12:00", 2, 0);
        shop.backToListing();
        shop.ticket(2002, Shop.MUSEUM);
        shop.count("Adult", 1);
        shop.addToCart();
        app.waitForText("€ 51.00");

        shop.click(shop.row(Shop.CRUISE));
        shop.count("Child", 1);
        app.clickText(app.current().getString(R.string.ok));
        app.waitForText("€ 60.00");

        app.clickText(app.current().getString(R.string.shop_cashier_discount));
        shop.choose(app.dialog().findViewById(R.id.spinnerDiscountLabelType), 1);
        shop.choose(typeRow("Adult").findViewById(R.id.spinnerQuantity), 2);
        app.waitForText("€ -3.60");
        app.clickText(app.current().getString(R.string.shop_done));
        app.waitForText("€ 56.40");

        shop.swipeLeft(shop.row(Shop.MUSEUM));
        app.waitForText(Shop.MUSEUM + " " + app.current().getString(R.string._removed));
        assertEquals("€ 41.40", total());
        app.clickText(app.current().getString(R.string.undo));
        app.waitForText("€ 56.40");
        assertTrue(app.visibleText().contains(Shop.MUSEUM));
    }

    /** Cash with the change calculator (enabled in the payment settings), delivered by e-mail. */
    @Test
    public void payCashWithChange() {
        // a role 2 cashier of a distributor with no discount labels taps edit in the discount dialog
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/label_discounts").removeValue();
        FirebaseDatabase.getInstance().getReference("distributor/cashier_roles/100/1001/user_role").setValue(2);
        shop.signedIn();
        app.menu(R.id.navSettings);
        app.waitFor(SettingsActivity.class);
        app.clickText(app.current().getString(R.string.settings_header_payment));
        app.clickText(app.current().getString(R.string.settings_change_calculator));
        app.back();
        app.back();
        // the drawer closed the dashboard for the settings: the cashier starts the app again
        app.back();
        app.launch();
        shop.open();
        shop.cruise(1, "10:00", 1, 1);
        app.clickText(app.current().getString(R.string.shop_cashier_discount));
        app.click(app.dialog().findViewById(R.id.tvEditDiscount));
        app.clickText(app.current().getString(R.string.shop_done));
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        // a tenth digit would pass the largest amount the pad holds: it is left out
        android.view.ViewGroup pad = app.view(R.id.calcPad);
        for (int i = 0; i < 10; i++) shop.click(pad.getChildAt(0));
        app.click(R.id.clearButton);
        app.clickText("50");
        app.waitForText("€ 23.00");
        app.click(R.id.confirm);
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        assertEquals("2", order.paymentMethod);
        assertEquals(27.0, order.total, 0.001);
        assertEquals("23.0", order.request.get("change").getAsString());
        assertEquals("Jan Visser", order.bookingName);
    }

    /** A voucher sale names the partner that issued it; a hotel bill takes a room number. */
    @Test
    public void payByVoucherAndByHotelBill() {
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/payment_options/bill").setValue(1);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        shop.pay(app.current().getString(R.string.voucher));
        app.clickText(app.current().getString(R.string.ok));
        assertEquals(app.current().getString(R.string.please_select_correct_partner), app.lastToast());
        app.clickText("City Hotel");
        app.clickText(app.current().getString(R.string.ok));
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order voucher = shop.deliver(app.current().getString(R.string.email_tickets));
        assertFalse(app.visibleText().contains("€ 0.00")); // the child type, with no tickets, shows no " x " and no price
        assertEquals("10", voucher.paymentMethod);
        assertEquals("City Hotel", voucher.request.get("distributor_partner_name").getAsString());

        app.clickText(app.current().getString(R.string.shop_next_sale));
        app.waitFor(SellTicketActivity.class);
        shop.cruise(1, "10:00", 0, 1);
        shop.pay(app.current().getString(R.string.hotel_bill));
        app.type(R.id.roomNoInput, "214");
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order bill = shop.deliver(app.current().getString(R.string.email_tickets));
        assertEquals("3", bill.paymentMethod);
        assertEquals("214", bill.request.get("room_no").getAsString());
    }

    /** A voucher the scanner can't read becomes an exception for a partner, paid by invoice. */
    @Test
    public void payByInvoiceForAVoucherException() {
        ScannerDevice.prepare();
        shop.signedIn();
        app.clickText("Scan");
        app.clickText(AppHarness.SUPPLIER_CASHIER);
        ScannerDevice.show(app.current(), "HOTEL-7731", BarcodeFormat.DATA_MATRIX); // a code the scanner can't read
        app.click(R.id.manualRedeemButton);
        app.type(R.id.edVoucherCode, "HOTEL-7731");
        app.click(R.id.btnCheckCode);
        app.waitForText("Pass HOTEL-7731 is not valid");
        app.type(R.id.partnerReferenceInput, "City");
        app.clickText("City Hotel");
        app.clickText("Go to next");
        app.waitFor(SellTicketActivity.class);
        app.waitForText(Shop.MUSEUM);
        shop.ticket(2001, Shop.CRUISE);
        shop.date(1);
        shop.slot("10:00");
        shop.count("Adult", 1);
        shop.addToCart();
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        assertEquals(String.valueOf(OrderHandler.INVOICE), order.paymentMethod);
        assertEquals("City Hotel", order.request.get("distributor_partner_name").getAsString());
    }

    /** Service cost: a ticket type that carries it adds the distributor's flat service cost once to the order. */
    @Test
    public void serviceCostIsAddedOncePerOrder() {
        FirebaseDatabase.getInstance().getReference("ticket/details/2001/ticket_type_details/0/apply_service_tax").setValue(1);
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/service_cost_type").setValue(2);
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/service_cost_amount").setValue(2.5);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 2, 1);
        assertTrue(app.visibleText().contains("Service cost\n€ 2.50\nTotal: \n€ 47.50"));
        shop.pay(app.current().getString(R.string.cash));
        shop.checkout("Jan Visser", "jan@example.org");
        BackendState.Order order = shop.deliver(app.current().getString(R.string.email_tickets));
        assertEquals(47.5, order.total, 0.001);
        assertEquals(2.5, order.serviceCost, 0.001);
    }

    private android.view.View typeRow(String label) {
        android.view.View view = Shop.findText(app.dialog().getWindow().getDecorView(), label);
        while (view.findViewById(R.id.spinnerQuantity) == null) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    private String total() {
        return ((android.widget.TextView) app.view(R.id.cartTotalPrice)).getText().toString();
    }
}
