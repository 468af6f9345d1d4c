package androidx.activity;

/**
 * A marker for calls the build removed.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * Marks a call the build removed because its receiver type is never created; there is
     * nothing to run.
     */
    public static void v(Object receiver) {
    }
}
