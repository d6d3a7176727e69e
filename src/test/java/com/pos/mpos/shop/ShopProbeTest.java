package com.pos.mpos.shop;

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
public class ShopProbeTest {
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
        shop.signedIn().open();
        shop.search("Maritime");
        app.idleUntil(() -> false, 1000);
        dump("SEARCH");
        app.back();
        dump("BACK");
        shop.cruise(1, "12:00", 2, 1);
        shop.backToListing();
        shop.ticket(2002, Shop.MUSEUM);
        shop.count("Adult", 1);
        shop.addToCart();
        app.waitForText("Cart");
        dump("CART2");
        shop.click(shop.row(Shop.CRUISE));
        app.idleUntil(() -> false, 1000);
        dump("EDIT");
        shop.count("Child", 1);
        app.clickText("OK");
        app.idleUntil(() -> false, 1000);
        dump("EDITED");
        app.clickText("Cashier discount");
        app.idleUntil(() -> false, 1000);
        dump("DISCOUNT");
        android.widget.Spinner sp = app.dialog().findViewById(R.id.spinnerDiscountLabelType);
        shop.choose(sp, 1);
        System.out.println("SPINNER pos=" + sp.getSelectedItemPosition() + " label=" + com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.CashierDiscountDialog.getLabelPositionSelected() + " count=" + sp.getCount() + " dialogs=" + app.dialog());
        android.view.View adultRow = com.pos.mpos.shop.Shop.findText(app.dialog().getWindow().getDecorView(), "Adult");
        while (adultRow.findViewById(R.id.spinnerQuantity) == null) adultRow = (android.view.View) adultRow.getParent();
        shop.choose(adultRow.findViewById(R.id.spinnerQuantity), 2);
        dump("DISCOUNT2");
        app.clickText("Done");
        dump("DISCOUNTED");
        shop.swipeLeft(shop.row(Shop.MUSEUM));
        dump("SWIPED");
        app.clickText("Undo");
        app.idleUntil(() -> false, 1000);
        dump("UNDONE");
    }
}
