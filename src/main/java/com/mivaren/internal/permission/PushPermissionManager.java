/*
 * Reports whether the app may show notifications, using NotificationManagerCompat.
 * PermissionManager tracks it under the type name "Notification".
 */
package com.mivaren.internal.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class PushPermissionManager extends PermissionManager {
    @Override
    public boolean isGranted() {
        Context context = this.wContext.get();
        if (context == null) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public String type() {
        return "Notification";
    }

    public PushPermissionManager(Context context) {
        super(context);
    }
}
