/*
 * Reports whether activity recognition is allowed, for PermissionManager's change tracking under
 * the type name "Motion".
 */
package com.mivaren.internal.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class ActivityRecognitionPermissionManager extends PermissionManager {
    /**
     * Below API 29 this counts as granted, because ACTIVITY_RECOGNITION became a runtime
     * permission only in API 29.
     */
    public static boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String type() {
        return "Motion";
    }

    @Override
    public boolean isGranted() {
        // The context is held weakly; once it has been collected, the permission is reported as
        // not granted.
        Context context = this.wContext.get();
        if (context == null) {
            return false;
        }
        return ActivityRecognitionPermissionManager.isGranted(context);
    }

    public ActivityRecognitionPermissionManager(Context context) {
        super(context);
    }
}
