/*
 * Puts a Size or SizeF into a Bundle under a key. Each method first passes the bundle and the key
 * to ParamChecks, and stores the value as given without checking it.
 */
package app.compat;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import app.util.ParamChecks;

public abstract class BundleSizes {
    public static final void putSize(Bundle bundle, String key, Size value) {
        ParamChecks.checkParameter(bundle, "bundle");
        ParamChecks.checkParameter(key, "key");
        bundle.putSize(key, value);
    }

    public static final void putSizeF(Bundle bundle, String key, SizeF value) {
        ParamChecks.checkParameter(bundle, "bundle");
        ParamChecks.checkParameter(key, "key");
        bundle.putSizeF(key, value);
    }
}
