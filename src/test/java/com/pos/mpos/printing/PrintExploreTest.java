package com.pos.mpos.printing;

import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrintExploreTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void explore() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        System.out.println("SCREEN " + app.current().getClass() + "\n" + app.visibleText());
        System.out.println("DIALOG " + app.dialog());
        app.clickText("Sell tickets");
        app.idleUntil(() -> false, 3000);
        System.out.println("SCREEN " + app.current().getClass() + "\n" + app.visibleText());
        app.clickText("Start shift");
        app.idleUntil(() -> false, 3000);
        System.out.println("SCREENS " + app.current().getClass() + "\n" + app.visibleText());
        clickContaining(app.current().getWindow().getDecorView(), "Canal cruise");
        app.idleUntil(() -> false, 2000);
        clickContaining(app.current().getWindow().getDecorView(), "10:00");
        app.click(app.current().findViewById(com.pos.mpos.R.id.addAmount));
        app.click(com.pos.mpos.R.id.addToCart);
        app.idleUntil(() -> false, 1000);
        app.clickText("Cash");
        app.idleUntil(() -> false, 1000);
        app.idleUntil(() -> app.dialog() != null && app.dialog().findViewById(com.pos.mpos.R.id.bookingNameInput) != null, 10000);
        ((android.widget.TextView) app.dialog().findViewById(com.pos.mpos.R.id.bookingNameInput)).setText("Jansen family");
        ((android.widget.TextView) app.dialog().findViewById(com.pos.mpos.R.id.customerEmailInput)).setText("jansen@example.org");
        ((android.widget.TextView) app.dialog().findViewById(com.pos.mpos.R.id.guideReferenceInput)).setText("Anna de Vries - G001");
        ((android.widget.TextView) app.dialog().findViewById(com.pos.mpos.R.id.noteInput)).setText("Window seats");
        app.click(app.dialog().findViewById(com.pos.mpos.R.id.confirm));
        app.idleUntil(() -> false, 2000);
        app.clickText("Confirm");
        app.idleUntil(() -> false, 4000);
        System.out.println("DIALOGNOW " + app.dialog() + " " + app.current() + "\n" + app.visibleText());
        if (app.dialog() != null) dumpIds(app.dialog().getWindow().getDecorView(), "");
        System.out.println("SCREEN2 " + app.current().getClass() + "\n" + app.visibleText());
        dumpIds(app.current().getWindow().getDecorView(), "");
    }

    void clickContaining(android.view.View v, String text) {
        android.view.View f = find(v, text);
        while (!f.isClickable()) f = (android.view.View) f.getParent();
        app.click(f);
    }

    static android.view.View find(android.view.View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && String.valueOf(((android.widget.TextView) v).getText()).contains(text)) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.view.View r = find(((android.view.ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
        return null;
    }

    static void dumpIds(android.view.View v, String indent) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        String id = v.getId() > 0 ? AppHarness.app().getResources().getResourceEntryName(v.getId()) : "";
        String t = v instanceof android.widget.TextView ? String.valueOf(((android.widget.TextView) v).getText()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpIds(((android.view.ViewGroup) v).getChildAt(i), indent + " ");
    }
}
