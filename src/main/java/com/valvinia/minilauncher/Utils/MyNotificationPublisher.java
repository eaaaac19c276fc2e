/*
 * Receives a broadcast, reads a Notification stored as a parcelable extra, and posts it through
 * the system NotificationManager under the id the same intent carries.
 */
package com.valvinia.minilauncher.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification carried by the alarm's broadcast.
 */
public class MyNotificationPublisher extends BroadcastReceiver {
    /**
     * Extra keys the sender must use when it builds the broadcast intent; other names leave the
     * notification unread.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        if (notificationManager != null && notification != null) {
            // A missing id falls back to 0, and posting again under an id already shown replaces
            // that notification.
            notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
        }
    }
}
