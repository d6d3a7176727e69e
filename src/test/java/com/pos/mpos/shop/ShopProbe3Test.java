package com.pos.mpos.shop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopProbe3Test {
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
        System.out.println("=== " + what + " " + app.current().getClass().getSimpleName() + " toast=" + app.lastToast() + " others=" + app.otherIntents() + "\n" + app.visibleText());
    }

    @Test
    public void adyenApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.adyen.posregister";
        info.activityInfo.name = "com.adyen.posregister.PaymentActivity";
        shadowOf(AppHarness.app().getPackageManager()).addResolveInfoForIntent(new Intent("com.adyen.posregister.payment"), info);
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        app.clickText("Debit card");
        app.idleUntil(() -> false, 500);
        dump("DEBIT");
        app.type(R.id.bookingNameInput, "Jan Visser");
        app.type(R.id.customerEmailInput, "jan@example.org");
        app.type(R.id.noteInput, "card");
        app.type(R.id.guideReferenceInput, "Anna de Vries - G001");
        app.click(R.id.confirm);
        app.clickText("Confirm");
        dump("PAYING");
        Intent request = app.otherIntents().get(app.otherIntents().size() - 1);
        System.out.println("REQ " + request + " " + request.getExtras());
        app.answer(request, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "DECLINED"));
        dump("DECLINED");
    }

    @Test
    public void cloud() {
        FirebaseDatabase.getInstance().getReference("distributor/pos_point_settings/100/501/adyen_terminal").setValue("P400Plus-275039202");
        app.idle();
        shop.signedIn().open();
        shop.cruise(1, "10:00", 1, 0);
        app.clickText("Debit card");
        app.type(R.id.bookingNameInput, "Jan Visser");
        app.type(R.id.customerEmailInput, "jan@example.org");
        app.type(R.id.noteInput, "card");
        app.type(R.id.guideReferenceInput, "Anna de Vries - G001");
        app.click(R.id.confirm);
        app.clickText("Confirm");
        app.idleUntil(() -> app.follow() != null && app.lastToast() != null && !app.lastToast().contains("Local"), 10000);
        dump("CLOUD DECLINED");
        System.out.println("ORDERS " + backend.BackendServer.state().orders.keySet());
        backend.AdyenTerminal.approvePayments(true);
        app.clickText("Debit card");
        app.idleUntil(() -> false, 500);
        dump("AGAIN");
    }
}
