/*
 * Keeps a notification manager, an id and a builder, and on run builds and posts the notification;
 * a later post under the same id replaces the one shown.
 */
package androidx.appcompat.widget;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

/**
 * Posts a built notification under its id; BWApplication runs it after a delay.
 */
public final class x0_2 implements Runnable {
    public final NotificationManager notificationManager;
    public final int id;
    public final NotificationCompat.Builder builder;

    public x0_2(NotificationManager notificationManager, int id, NotificationCompat.Builder builder) {
        this.notificationManager = notificationManager;
        this.id = id;
        this.builder = builder;
    }

    @Override
    public final void run() {
        // The builder is only built here, so changes made to it before run are part of the posted
        // notification.
        notificationManager.notify(id, builder.build());
    }
}
