package com.mivaren.internal.permission;

import android.content.Context;

import app.compat2.NotificationStatusChecker;

public final class PushPermissionManager extends PermissionManager {
    @Override
    public boolean isGranted() {
        Context context = this.wContext.get();
        if (context == null) {
            return false;
        }
        NotificationStatusChecker statusChecker = new NotificationStatusChecker(context);
        return statusChecker.isEnabled();
    }

    @Override
    public String type() {
        return "Notification";
    }

    public PushPermissionManager(Context context) {
        super(context);
    }
}
