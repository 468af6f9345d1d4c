package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour and permission lookups on a Context, through ContextCompat. The lock fields are the shared
 * lock that the drawable loaders read before loading a resource.
 */
public final class ColorResolver {
    public static final Object lock = new Object();
    public static final Object LOCK = lock;
    public static final Object defaultColor = lock;

    private ColorResolver() {
    }

    /**
     * The colour of a resource id in the context's theme.
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int resolve(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /**
     * PackageManager.PERMISSION_GRANTED (0) when the app holds the permission.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
