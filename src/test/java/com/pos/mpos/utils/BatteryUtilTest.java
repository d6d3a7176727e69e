/*
 * Drives the app under Robolectric through three battery broadcasts and, after each, checks both
 * the status BatteryUtil reports and the text of the battery notification. A fresh AppHarness is
 * started before each test and closed after it. The battery helper sends a broadcast and idles the
 * harness. The batteryNotification helper reads back the notification posted under BatteryUtil's
 * id.
 */
package com.pos.mpos.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.pos.mpos.R;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The system's battery broadcasts reach the manifest's receiver, which warns the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatteryUtilTest {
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
    public void batteryLevelsWarnThenForbidThenClear() {
        Context context = AppHarness.app();
        // 14 percent goes out as level 28 of 200 and must give WARNING with the warning text.
        battery(Intent.ACTION_BATTERY_LOW, 14);
        assertEquals(BatteryUtil.BatteryStatus.WARNING, BatteryUtil.getBatteryStatus(context));
        assertEquals(context.getString(R.string.battery_warning_message), batteryNotification());

        // At 4 percent (level 8), the notification under the same id must now carry the disallow
        // text instead.
        battery(Intent.ACTION_BATTERY_LOW, 4);
        assertEquals(BatteryUtil.BatteryStatus.DISALLOW, BatteryUtil.getBatteryStatus(context));
        assertEquals(context.getString(R.string.battery_disallow_message), batteryNotification());

        // A BATTERY_OKAY broadcast at 16 percent must give ALLOW and leave no notification under
        // that id.
        battery(Intent.ACTION_BATTERY_OKAY, 16);
        assertEquals(BatteryUtil.BatteryStatus.ALLOW, BatteryUtil.getBatteryStatus(context));
        assertEquals(null, batteryNotification());
    }

    /** What the system broadcasts: the level out of a scale of 200. */
    private void battery(String action, int percent) {
        AppHarness.app().sendBroadcast(new Intent(action)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent * 2).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // The caller's assertions read state that the receiver sets, so the harness is idled
        // before returning.
        app.idle();
    }

    private String batteryNotification() {
        NotificationManager manager = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(BatteryUtil.NOTIFICATION_BATTERY_ID);
        // Gives null when nothing is posted under the id, which the final assertion relies on;
        // otherwise gives the body text as a String.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
