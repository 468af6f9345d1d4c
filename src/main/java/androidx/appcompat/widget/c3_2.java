package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;

import app.journey.ui.AddJourneyFragment;

/**
 * App code that the minifier placed in this library package: a text watcher whose kind picks the
 * job. Kind 1: the search field of the journey editor; every change filters the address search.
 */
public final class c3_2 implements TextWatcher {
    public final int kind;
    public final Object fragment;

    public c3_2(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ((AddJourneyFragment) fragment).filterSearch(s.toString());
    }
}
