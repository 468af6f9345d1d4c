/*
 * Chooses the location permission name by API level when the class loads, and checks the results
 * of a permission request.
 */
package app.ui4;

import android.os.Build;

import com.mivaren.apis.util.TLDiag;

public abstract class LocationPermissions {
    public static String locationPermission;

    static {
        if (Build.VERSION.SDK_INT < 29) {
            locationPermission = "android.permission.ACCESS_FINE_LOCATION";
        } else {
            locationPermission = "android.permission.ACCESS_BACKGROUND_LOCATION";
        }
    }

    public static boolean checkGrantResults(String[] strArr, int[] iArr) {
        boolean z = true;
        for (int i = 0; i < iArr.length; i++) {
            // 0 is PackageManager.PERMISSION_GRANTED. Each other result logs its permission name
            // and makes the method return false. An empty result array returns true. strArr must
            // be at least as long as iArr.
            if (iArr[i] != 0) {
                TLDiag.e("Permission", "Failed to get grant results for " + strArr[i]);
                z = false;
            }
        }
        return z;
    }
}
