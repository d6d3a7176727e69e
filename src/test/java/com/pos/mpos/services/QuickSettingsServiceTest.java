/*
 * Checks the quick-settings tile after a cashier starts a shift: each tap flips the tile between
 * active and inactive, and its label is the tile label followed by the shift's POS point name, or
 * by "Inactive".
 */
package com.pos.mpos.services;

import static org.junit.Assert.assertEquals;

import android.service.quicksettings.Tile;

import com.pos.mpos.R;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The quick-settings tile toggles and names the POS point of the running shift. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickSettingsServiceTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own harness, closed after it.
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void tileTogglesAndShowsThePosPoint() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        // Signing in opens the start-shift dialog; the tile is checked only once the shift has
        // started and the dialog is gone.
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);
        String label = AppHarness.app().getString(R.string.tile_label);

        // the system binds the tile's service when the quick settings open; the user taps the tile
        QuickSettingsService service = Robolectric.setupService(QuickSettingsService.class);
        service.onClick();
        // The first tap makes the tile active and names the POS point, "Harbour kiosk".
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
        assertEquals(label + " Harbour kiosk", service.getQsTile().getLabel().toString());
        service.onClick();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
        assertEquals(label + " Inactive", service.getQsTile().getLabel().toString());
        // A third tap turns it active again, so taps keep toggling.
        service.onClick();
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
    }
}
