package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talvolia.R;

import java.security.SecureRandom;
import java.util.TimeZone;

import app.callbacks.TaggedCallback;
import app.journeys.tasks.PointType;
import app.ui4.NotificationMode;

/**
 * The monitoring mode setting (stored as the NotificationMode ordinal under
 * "keyEngineMonitoringMode" in the "mivaren" preferences) and the small helpers that go with it.
 */
public final class MonitorSettings {
    /**
     * The "mivaren" preferences; BWApplication sets it at process start.
     */
    public static TaggedCallback preferences;

    private static final String PASSWORD_CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private MonitorSettings() {
    }

    /**
     * The stored monitoring mode; AUTOMATIC while nothing (or an unknown ordinal) is stored.
     */
    public static NotificationMode getMonitorMode(Context context) {
        if (preferences == null) {
            preferences = TaggedCallback.getInstance(context);
        }
        int ordinal = ((SharedPreferences) preferences.m_Payload).getInt("keyEngineMonitoringMode", NotificationMode.AUTOMATIC.ordinal());
        NotificationMode[] modes = NotificationMode.values();
        return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : NotificationMode.AUTOMATIC;
    }

    /**
     * The stored mode's name, as logged and shown on the debug screen.
     */
    public static String getModeName(Context context) {
        return getMonitorMode(context).name();
    }

    /**
     * Trips are recorded in every mode except the unmonitored and muted ones.
     */
    public static boolean isMonitored(NotificationMode mode) {
        switch (mode) {
            case UNMONITORED:
            case UNMONITORED_FORCED:
            case MUTED:
            case MUTED_FORCED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Trips start and stop by hand in the manual modes.
     */
    public static boolean isManual(NotificationMode mode) {
        return mode == NotificationMode.MANUAL || mode == NotificationMode.MANUAL_FORCED;
    }

    /**
     * The id a time zone is stored under. A zone whose id does not name its offset (the SDK's
     * "UTC" zones at -5 h) is stored as a custom "GMT-05:00" id, so parseTimeZone gives the offset
     * back.
     */
    public static String formatTimeZone(TimeZone timeZone) {
        int offset = timeZone.getRawOffset();
        if (TimeZone.getTimeZone(timeZone.getID()).getRawOffset() == offset) {
            return timeZone.getID();
        }
        int minutes = Math.abs(offset) / 60000;
        return String.format(java.util.Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * The time zone of a stored id. A null id throws NullPointerException; an unknown one gives GMT.
     */
    public static TimeZone parseTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }

    /**
     * A random password of 24 letters and digits, for accounts the user never types a password
     * for.
     */
    public static String randomPassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(24);
        for (int i = 0; i < 24; i++) {
            sb.append(PASSWORD_CHARACTERS.charAt(random.nextInt(PASSWORD_CHARACTERS.length())));
        }
        return sb.toString();
    }

    /**
     * A map marker for one step of a route: the origin pin for the start, the destination pin for
     * the end, and a blue disc with the step number for a stop.
     */
    public static MarkerOptions createMarker(Context context, LatLng position, int number, PointType type) {
        MarkerOptions options = new MarkerOptions().position(position).title(String.valueOf(number));
        if (type == PointType.__step_start__) {
            Bitmap pin = BitmapFactory.decodeResource(context.getResources(), R.drawable.origin_pin_icon);
            return options.icon(BitmapDescriptorFactory.fromBitmap(pin)).anchor(0.5f, 1.0f);
        }
        if (type == PointType.__step_end__) {
            Bitmap pin = BitmapFactory.decodeResource(context.getResources(), R.drawable.destination_pin_icon);
            return options.icon(BitmapDescriptorFactory.fromBitmap(pin)).anchor(0.5f, 1.0f);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(28 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.blue));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(number), size / 2f, baseline, paint);
        return options.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f);
    }
}
