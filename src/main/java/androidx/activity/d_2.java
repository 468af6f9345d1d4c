package androidx.activity;

import com.mivaren.apis.util.TLDiag;

/**
 * Small shared helpers of the app (a failure log line, a removed call).
 */
public final class d_2 {

    private d_2() {
    }

    /** Logs a failure: message followed by its detail, under tag. */
    public static void w(String message, String detail, String tag) {
        TLDiag.e(tag, message + detail);
    }

    /**
     * Marks a call the build removed because its receiver type is never created; there is
     * nothing to run.
     */
    public static void v(Object receiver) {
    }
}
