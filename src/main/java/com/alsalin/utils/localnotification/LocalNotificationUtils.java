/*
 * Creates the app's notification channel at startup so that later notifications can use
 * CHANNEL_ID.
 */
package com.alsalin.utils.localnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 本地通知：启动时建立通知渠道(Android 8.0起通知须属于一个渠道)。
 */
public class LocalNotificationUtils {

    public static final String CHANNEL_ID = "local_notification";

    public static void init(Context context) {
        // Channels exist only from API 26, so older devices skip this step. Creating a channel
        // that already exists only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "本地通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
