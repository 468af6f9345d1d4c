/*
 * Looks up, creates and deletes the app's notification channels by fixed channel ids, and turns on
 * the badge for a channel. Lookups return whatever NotificationManager returns for the id, which
 * is null when no channel with it exists. The create methods only build NotificationChannel
 * objects; nothing here registers them with the manager.
 */
package app.lifecycle;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannels {
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Uses the same id as createAvailabilityChannel, so it finds that channel once it has been
        // registered.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel getGpsChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("notif-channel-id-gps");
    }

    public static NotificationChannel getPowerChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("notif-channel-id-power");
    }

    public static NotificationChannel getPermissionChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("notif-channel-id-permission");
    }

    public static NotificationChannel createBackgroundRunChannel(CharSequence name) {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW, so notifications on this channel
        // make no sound.
        return new NotificationChannel("background-run-notif-channel-id", name, 2);
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH, so notifications on this channel
        // can appear as heads-up alerts.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    // Intentionally does nothing.
    public static void initChannels() {}

    public static void enableBadge(NotificationChannel channel) {
        // Must be applied before the channel is registered; afterwards the platform keeps the
        // setting it already has.
        channel.setShowBadge(true);
    }

    public static void deletePermissionChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("notif-channel-id-permission");
    }

    public static void deletePowerChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("notif-channel-id-power");
    }

    public static void deleteGpsChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("notif-channel-id-gps");
    }
}
