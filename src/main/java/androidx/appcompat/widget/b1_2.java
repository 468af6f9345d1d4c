package androidx.appcompat.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Notification channel helpers of the application (API 26 and up).
 */
public final class b1_2 {
    private b1_2() {
    }

    /**
     * The background-run channel carries only the ongoing notification, so it shows no badge.
     */
    public static void p(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /**
     * The alert channel, where the config-step notifications are posted, at high importance.
     */
    public static NotificationChannel A(String name) {
        return new NotificationChannel("notif-channel-id-alert", name, NotificationManager.IMPORTANCE_HIGH);
    }
}
