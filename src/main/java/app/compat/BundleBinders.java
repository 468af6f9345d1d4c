/*
 * Stores a binder in a Bundle under a key; the bundle and key go through ParamChecks first, the
 * binder does not.
 */
package app.compat;

import android.os.Bundle;
import android.os.IBinder;

import app.util.ParamChecks;

public abstract class BundleBinders {
    public static final void putBinder(Bundle bundle, String key, IBinder binder) {
        ParamChecks.checkParameter(bundle, "bundle");
        ParamChecks.checkParameter(key, "key");
        bundle.putBinder(key, binder);
    }
}
