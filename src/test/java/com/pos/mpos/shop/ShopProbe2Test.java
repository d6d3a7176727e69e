package com.pos.mpos.shop;

import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopProbe2Test {
    private AppHarness app;
    private Shop shop;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start().withServices();
        shop = new Shop(app);
    }

    @After
    public void tearDown() {
        app.close();
    }

    void dump(String what) {
        System.out.println("=== " + what + " " + app.current().getClass().getSimpleName() + " toast=" + app.lastToast() + "\n" + app.visibleText());
    }

    @Test
    public void probe() {
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/payment_options/bill").setValue(1);
        app.idle();
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        dump("CART");
        app.clickText("Voucher");
        app.idleUntil(() -> false, 500);
        dump("VOUCHER");
        app.clickText("City Hotel");
        app.clickText("OK");
        dump("PARTNER");
        app.type(R.id.bookingNameInput, "Jan Visser");
        app.type(R.id.customerEmailInput, "jan@example.org");
        app.type(R.id.noteInput, "voucher");
        app.type(R.id.guideReferenceInput, "Anna de Vries - G001");
        app.click(R.id.confirm);
        app.clickText("Confirm");
        dump("CHOOSER");
        app.clickText("E-mail tickets");
        app.waitFor(com.pos.mpos.shop.ordercompleted.OrderCompletedActivity.class);
        app.idleUntil(() -> app.follow() != null && !backend.BackendServer.state().orders.isEmpty(), 10000);
        dump("DONE");
        backend.BackendState.Order o = backend.BackendServer.state().orders.values().iterator().next();
        System.out.println("ORDER " + o.paymentType + " " + o.paymentMethod + " total=" + o.total + " req=" + o.request);
        app.clickText("Next sale");
        app.waitFor(SellTicketActivity.class);
        dump("NEXT");
    }
}
