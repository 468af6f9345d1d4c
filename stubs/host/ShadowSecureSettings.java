package host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import java.security.SecureRandom;

/**
 * Stand-in for the device's secure settings: like Robolectric's, except that ANDROID_ID has a value, as on every
 * device. The id is drawn at random once per process (one device), as the platform draws it per install.
 */
@Implements(Settings.Secure.class)
public class ShadowSecureSettings extends ShadowSettings.ShadowSecure {
    private static String deviceId;

    private static synchronized String deviceId() {
        if (deviceId == null) {
            deviceId = String.format("%016x", new SecureRandom().nextLong());
        }
        return deviceId;
    }

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        return withDeviceId(resolver, name, ShadowSettings.ShadowSecure.getString(resolver, name));
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        return withDeviceId(resolver, name, ShadowSettings.ShadowSecure.getStringForUser(resolver, name, userHandle));
    }

    private static String withDeviceId(ContentResolver resolver, String name, String value) {
        if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
            value = deviceId();
            putString(resolver, name, value);
        }
        return value;
    }
}
