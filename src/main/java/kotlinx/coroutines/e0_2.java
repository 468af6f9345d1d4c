package kotlinx.coroutines;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.UUID;

import util.TimeFormatter;

/**
 * App code that the minifier placed in this package (a Kotlin-reserved one, hence Java): the device
 * id, two configuration flags from the manifest meta-data, and opening a web page.
 */
public final class e0_2 {
    /**
     * The device UUID, derived from ANDROID_ID by BWApplication at process start.
     */
    public static UUID c;

    private e0_2() {
    }

    /**
     * Multi-tenant build: the user picks a workspace and accepts its terms, and workspace themes
     * apply. Set with the meta-data "login.multitenant.enable".
     */
    public static boolean y(Context context) {
        return TimeFormatter.getBoolean(context, "login.multitenant.enable", false);
    }

    /**
     * The activity recognition permission is not asked for and not required for monitoring. Set
     * with the meta-data "monitoring.permission.recognition.bypass".
     */
    public static boolean v(Context context) {
        return TimeFormatter.getBoolean(context, "monitoring.permission.recognition.bypass", false);
    }

    /**
     * Opens a web page in a custom tab; without a browser that supports one, in any app that views
     * web pages, offered under the title.
     */
    public static void Q(Activity activity, String title, String url) {
        Uri uri = Uri.parse(url);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
        try {
            customTabsIntent.launchUrl(activity, uri);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), title));
        }
    }
}
