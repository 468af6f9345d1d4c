/*
 * Requests runtime permissions across platform levels. Entries are first checked, and the
 * notification permission is dropped below API 33. On API 23 and up the activity asks the
 * platform. On older releases a result built from the permissions already held is posted to the
 * activity's result callback. requestRuntimePermissions and checkSelfPermission only forward to
 * requestPermissions and ContextCompat.
 */
package app.compat2;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionCompat {
    public static final int NONE = 0;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] filtered;
        HashSet skipped = new HashSet();
        for (int index = 0; index < permissions.length; index++) {
            if (TextUtils.isEmpty(permissions[index])) {
                // One null or empty entry rejects the whole request before anything is asked.
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
            }
            // the notification permission is left out where the platform does not support it
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS")) {
                skipped.add(Integer.valueOf(index));
            }
        }
        // size counts the dropped entries, so filtered is shorter by exactly that many.
        int size = skipped.size();
        if (size > 0) {
            filtered = new String[permissions.length - size];
        } else {
            filtered = permissions;
        }
        if (size > 0) {
            // If every entry was dropped, nothing is requested and no callback fires. For example,
            // only POST_NOTIFICATIONS on API 32 gives size 1 against a length of 1.
            if (size == permissions.length) {
                return;
            }
            int next = 0;
            // Keeps the remaining entries in their order. [A, POST_NOTIFICATIONS, B] on API 30
            // becomes [A, B].
            for (int index = 0; index < permissions.length; index++) {
                if (!skipped.contains(Integer.valueOf(index))) {
                    filtered[next] = permissions[index];
                    next++;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // An activity that implements the validator checks the request code before the request
            // is made.
            if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity).validateRequestPermissionsRequestCode(requestCode);
            }
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            final String[] requested = filtered;
            // Posting to the main looper makes the result arrive after this method has returned,
            // as a real permission answer would.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The answer is what the app already holds; nothing is asked below API 23.
                int[] grantResults = new int[requested.length];
                for (int index = 0; index < requested.length; index++) {
                    grantResults[index] = ContextCompat.checkSelfPermission(activity, requested[index]);
                }
                ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, requested, grantResults);
            });
        }
    }

    /** The name the monitoring permissions screen uses for requestPermissions. */
    public static void requestRuntimePermissions(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    /** PackageManager.PERMISSION_GRANTED (0) when the app holds the permission. */
    public static int checkSelfPermission(Context context, String permission) {
        // Returns the ContextCompat status for the permission.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
