package com.pos.mpos.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pos.mpos.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's notifications, in three channels: general messages (chat, background sync), the
 * battery and the printers.
 */
public final class NotificationUtil {

    /**
     * The system keeps a channel once it is created, with the name and importance given then.
     * createChannel leaves an existing one alone, so changed settings take a new id.
     */
    public static final class Channel {
        public static final String GENERAL_NOTIFICATION_CHANNEL_ID = "general";
        public static final String BATTERY_NOTIFICATION_CHANNEL_ID = "battery";
        public static final String PRINT_NOTIFICATION_CHANNEL_ID = "print";

        private Channel() {
        }
    }

    /**
     * Ids for notifications shown without one of their own.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private NotificationUtil() {
    }

    /**
     * Shows a notification and returns its id.
     *
     * @param contentIntent  what a tap opens, or null
     * @param notificationId the id, which replaces an earlier notification with it; null for a new
     *                       one
     * @param icon           small icon, 0 for the app's
     * @param largeIcon      large picture, or null
     */
    public static int createNotification(Context context, String channelId, String title, String message,
                                         PendingIntent contentIntent, Integer notificationId, int icon, Bitmap largeIcon) {
        // From Android O, a notification posted to a channel that does not exist is not shown, so
        // the channel is made first.
        createChannel(context, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : R.mipmap.ic_launcher)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        // A given id reuses that slot and replaces whatever was shown there.
        int id = notificationId != null ? notificationId : NEXT_ID.incrementAndGet();
        NotificationManagerCompat.from(context).notify(id, builder.build());
        return id;
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    /**
     * Puts a running service in the foreground with a quiet notification that it works.
     */
    public static void startForeGroundNotification(Service service, String channelId, String title, int notificationId) {
        createChannel(service, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(service.getString(R.string.notification_syncing))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true);
        service.startForeground(notificationId, builder.build());
    }

    private static void createChannel(Context context, String channelId) {
        // Channels exist only from API 26; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(channelId) != null) {
            return;
        }
        int name;
        int importance;
        if (Channel.BATTERY_NOTIFICATION_CHANNEL_ID.equals(channelId)) {
            name = R.string.notification_channel_battery;
            importance = NotificationManager.IMPORTANCE_HIGH;
        } else if (Channel.PRINT_NOTIFICATION_CHANNEL_ID.equals(channelId)) {
            name = R.string.notification_channel_print;
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else {
            name = R.string.notification_channel_general;
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        }
        manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(name), importance));
    }
}
