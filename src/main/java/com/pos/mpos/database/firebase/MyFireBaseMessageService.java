/*
 * Handles incoming Firebase Cloud Messaging pushes by reading the data payload first and the
 * notification payload second. A notification_type of "2" means remote logout: a notification
 * shows the "reason" value, a logged-out flag is saved in Prefs, and a "REMOTE_LOGOUT" local
 * broadcast goes out. Otherwise a "ticketID" key forwards the message and ticket id as a local
 * broadcast with action "MyFireBaseMessageService". A local flag records whether either branch
 * ran, so the notification-payload step only posts the data "body" value when neither did.
 */
package com.pos.mpos.database.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pos.mpos.R;
import com.pos.mpos.settings.Prefs;

public final class MyFireBaseMessageService extends FirebaseMessagingService {

    /**
     * Set in onCreate and used only by the ticket branch; the logout branch fetches the manager
     * again through getInstance.
     */
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        // The service lifecycle runs onCreate before any message is delivered, so broadcaster is
        // ready when the ticket branch needs it.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FireBaseMessage", "From: " + remoteMessage.getFrom());
        // Becomes true once a data branch has handled the message, which stops the
        // notification-payload step from posting a second notification.
        boolean canExitMessageRecieved = false;
        if (!remoteMessage.getData().isEmpty()) {
            Log.d("FireBaseMessage", "Message data payload: " + remoteMessage.getData());
            // The null check comes first, so a payload without notification_type skips this branch
            // instead of throwing. The type is compared as text, so {notification_type: "2",
            // reason: "x"} shows "x" and logs out.
            if (remoteMessage.getData().get("notification_type") != null
                    && remoteMessage.getData().get("notification_type").equalsIgnoreCase("2")) {
                canExitMessageRecieved = true;
                // Send Notification
                sendNotification(remoteMessage.getData().get("reason"));

                // set logout true
                Prefs.with(MyFireBaseMessageService.this).save(MyFireBaseMessageService.this.getString(R.string.pref_key_is_logged_out), true);

                // send broadcast for remote logout.
                Intent intent = new Intent("REMOTE_LOGOUT");
                intent.putExtra("message", "remotelogout");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (remoteMessage.getData().containsKey("ticketID")) {
                canExitMessageRecieved = true;
                // send broadcast with the ticket message.
                Intent intent = new Intent("MyFireBaseMessageService");
                intent.putExtra("message", remoteMessage.getData().get("message"));
                intent.putExtra("ticketID", remoteMessage.getData().get("ticketID"));
                broadcaster.sendBroadcast(intent);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FireBaseMessage", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // For example, with data {body: "hi"} plus a notification payload, no data branch ran,
            // so "hi" is shown. If the data has no "body" key, nothing is shown even though the
            // notification payload has a body.
            if (!canExitMessageRecieved) {
                // Send Notification
                if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("body")) {
                    sendNotification(remoteMessage.getData().get("body"));
                }
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody) {
        // The current time in milliseconds serves as the channel id, so on Oreo and later each
        // call registers a new channel.
        String NOTIFICATION_CHANNEL_ID = String.valueOf(System.currentTimeMillis());
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
