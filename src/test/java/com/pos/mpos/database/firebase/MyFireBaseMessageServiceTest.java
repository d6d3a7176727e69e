/*
 * Feeds push messages straight into MyFireBaseMessageService and checks the outcome through
 * AppHarness and Robolectric's NotificationManager shadow. A notification_type of 2 signs the
 * cashier out to LoginActivity and posts the reason as a notification. A message with a ticketID
 * is broadcast locally under the action MyFireBaseMessageService instead of being notified. A
 * plain notification message posts the body from its data. receive builds a new service per
 * message and idles the harness so the work it posts runs before the assertions.
 */
package com.pos.mpos.database.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Push messages (FCM) to the signed-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyFireBaseMessageServiceTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // A new harness per test, closed in tearDown, so the signed-in user doesn't carry over.
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void remoteLogoutSignsTheCashierOutAndNotifies() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        Bundle data = new Bundle();
        // The type value that leads to remote logout, and the reason becomes the notification's
        // text.
        data.putString("notification_type", "2");
        data.putString("reason", "Signed out by your supervisor");
        receive(data);

        app.waitFor(LoginActivity.class);
        assertNull(UserManager.getUser());
        assertEquals("Signed out by your supervisor", lastNotificationText());
    }

    /** A ticket message goes to the open screens; a plain notification shows its data body. */
    @Test
    public void ticketMessagesAreHandedOnAndOthersNotified() {
        List<Intent> received = new ArrayList<>();
        // Registered before the message arrives so the local broadcast is captured in received.
        LocalBroadcastManager.getInstance(AppHarness.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("MyFireBaseMessageService"));
        Bundle ticket = new Bundle();
        ticket.putString("ticketID", "2001");
        ticket.putString("message", "Canal cruise 14:00 is cancelled");
        // The gcm.n. keys give the RemoteMessage a notification part; the assertions show the
        // ticket route still wins and nothing is posted.
        ticket.putString("gcm.n.e", "1");
        ticket.putString("gcm.n.body", "Canal cruise");
        ticket.putString("body", "not shown: the ticket message was handled");
        receive(ticket);
        assertEquals(1, received.size());
        assertEquals("2001", received.get(0).getStringExtra("ticketID"));
        assertEquals("Canal cruise 14:00 is cancelled", received.get(0).getStringExtra("message"));
        assertNull(lastNotificationText());

        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.body", "Weekly update");
        // The posted text is this data body, not gcm.n.body.
        plain.putString("body", "New opening hours from Monday");
        receive(plain);
        assertEquals("New opening hours from Monday", lastNotificationText());
    }

    /** The FCM service gets the message, as the system hands it over. */
    private void receive(Bundle message) {
        // A new service per message, created through its lifecycle as the system would create it,
        // before onMessageReceived runs on the test thread.
        MyFireBaseMessageService service = Robolectric.setupService(MyFireBaseMessageService.class);
        service.onMessageReceived(new RemoteMessage(message));
        app.idle();
    }

    private String lastNotificationText() {
        NotificationManager manager = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Returns null when nothing was posted; otherwise it returns the EXTRA_TEXT of the newest
        // notification, and String.valueOf turns a missing text into "null".
        return notifications.isEmpty() ? null : String.valueOf(notifications.get(notifications.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
