package androidx.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaren.apis.util.TLDiag;

/**
 * Small shared helpers of the app (string joins, a failure log line, a fragment transaction).
 */
public final class d_2 {

    private d_2() {
    }

    /** A new transaction on the given fragment manager (the second argument is the same one). */
    public static FragmentTransaction b(FragmentManager fragmentManager, FragmentManager unused) {
        return fragmentManager.beginTransaction();
    }

    public static String c(String text, int value) {
        return text + value;
    }

    public static String e(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static String g(String a, String b) {
        return a + b;
    }

    public static String h(String a, String b, String c) {
        return a + b + c;
    }

    public static String i(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static String z(String a, String b, String c) {
        return a + b + c;
    }

    /** Appends a and b to builder and returns the whole text. */
    public static String k(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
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
