package com.pos.mpos.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.pos.mpos.auth.model.User;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S2: signing in on the login screen, against the local server, as each kind of cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivityTest {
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
    public void distributorCashierReachesTheDashboard() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.current(MainActivity.class);
        User user = UserManager.getUser();
        assertNotNull(user);
        assertNotEquals(LoginPrioDataModal.SUPPLIER_CASHIER, user.getCashierType());
    }

    @Test
    public void supplierCashierReachesTheScanner() {
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        app.current(PrioScanner.class);
        assertEquals(LoginPrioDataModal.SUPPLIER_CASHIER, UserManager.getUser().getCashierType());
    }
}
