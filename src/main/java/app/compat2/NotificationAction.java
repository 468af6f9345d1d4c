/*
 * Holds one notification action: a fixed phone icon, the title after NotificationText.truncate,
 * the intent to fire and an empty extras bundle. The action starts enabled and user-visible.
 */
package app.compat2;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.talvolia.R;

public final class NotificationAction {
    public final Bundle extras;
    public IconCompat icon;
    /**
     * Stays 0 unless the icon check in the constructor copies a value in.
     */
    public int iconResId;
    public boolean enabled;
    public final boolean userVisible;
    public final CharSequence title;
    public final PendingIntent actionIntent;

    public NotificationAction(String title, PendingIntent actionIntent) {
        IconCompat compat = IconCompat.b(R.drawable.common_full_open_on_phone);
        Bundle bundle = new Bundle();
        this.enabled = true;
        this.icon = compat;
        if (compat.e() == 2) {
            this.iconResId = compat.d();
        }
        this.title = NotificationText.truncate(title);
        this.actionIntent = actionIntent;
        this.extras = bundle;
        this.userVisible = true;
        this.enabled = true;
    }
}
