/*
 * Static wrappers over platform calls: fetching the AppOpsManager service, setting a big-picture
 * style's large icon from an Icon, and building a notification action from an Icon, a title and a
 * PendingIntent.
 */
package app.compat2;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

public abstract class NotificationHelper {
    public static Object getAppOpsManager(Context context) {
        // Returned as Object, so callers cast it to AppOpsManager themselves.
        return context.getSystemService(AppOpsManager.class);
    }

    public static void setBigLargeIcon(Notification.BigPictureStyle bigPictureStyle, Icon icon) {
        bigPictureStyle.bigLargeIcon(icon);
    }

    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence charSequence, PendingIntent pendingIntent) {
        return new Notification.Action.Builder(icon, charSequence, pendingIntent);
    }
}
