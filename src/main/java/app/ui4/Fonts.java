/*
 * Loads typefaces from assets and caches them by asset name for reuse.
 */
package app.ui4;

import android.content.Context;
import android.graphics.Typeface;

import com.mivaren.apis.util.TLDiag;

import java.util.Hashtable;

public abstract class Fonts {
    public static final Hashtable typefaceCache = new Hashtable();

    public static Typeface loadTypeface(Context context, String fontName) {
        Hashtable hashtable = typefaceCache;
        // Locking makes the check and the insert one step, so each font is created at most once.
        synchronized (hashtable) {
            if (!hashtable.containsKey(fontName)) {
                try {
                    hashtable.put(fontName, Typeface.createFromAsset(context.getAssets(), fontName));
                } catch (Exception e) {
                    // A failure is logged and not cached, so a later call tries again.
                    TLDiag.ThrowableString("Could not get typeface '" + fontName + "' because ", e);
                    return null;
                }
            }
            return (Typeface) hashtable.get(fontName);
        }
    }
}
