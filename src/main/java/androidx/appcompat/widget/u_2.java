package androidx.appcompat.widget;

import app.ui.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * App code that the minifier placed in this library package: the settings a JobListAdapter is
 * built from. g is the host activity, c the jobs, b the list's TokenCallback (may be null), f
 * whether rows are only selectable, d_3 whether rows can be swiped and e whether rows show as
 * links. The adapter turns swiping and links off for selectable rows.
 */
public final class u_2 {
    public final Object g;
    public final ArrayList c;
    public final Object b;
    public boolean f;
    public boolean d_3;
    public boolean e;

    public u_2(BaseFragmentActivity activity, ArrayList jobs) {
        this(activity, jobs, null);
    }

    public u_2(BaseFragmentActivity activity, ArrayList jobs, Object listener) {
        this.g = activity;
        this.c = jobs;
        this.b = listener;
    }
}
