package androidx.activity;

import android.content.pm.PackageManager;

/**
 * API 33 helpers, kept in a class of their own so older runtimes never load the API 33 types.
 */
public final class h_2 {
    private h_2() {
    }

    /**
     * Flags that make getApplicationInfo include the manifest meta-data.
     */
    public static PackageManager.ApplicationInfoFlags d() {
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }
}
