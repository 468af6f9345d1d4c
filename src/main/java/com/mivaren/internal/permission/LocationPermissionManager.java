/*
 * Treats location as granted only when fine location is held and, on API 29 and above, background
 * location as well. PermissionManager tracks it under the type name "Location".
 */
package com.mivaren.internal.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class LocationPermissionManager extends PermissionManager {
    @Override
    public String type() {
        return "Location";
    }

    @Override
    public boolean isGranted() {
        Context context = this.wContext.get();
        if (context == null) {
            return false;
        }
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Below API 29 there is no separate background permission, so this part is true. For
        // example, fine granted on API 28 gives true, while API 30 without background gives false.
        boolean background = (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        return (fine && background);
    }

    public LocationPermissionManager(Context context) {
        super(context);
    }
}
