/*
 * Runnable that stores a kind code and two objects from its constructor and, when run, casts the
 * two objects to the types that kind needs and passes them to one of three static methods.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Deferred task; the kind in d selects which action runs on the two stored objects.
public final class d_2 implements Runnable {
    public final int d;
    public final Object j;
    public final Object e;

    public d_2(int kind, Object payload, Object target) {
        this.d = kind;
        this.j = payload;
        this.e = target;
    }

    @Override
    public final void run() {
        int kind = this.d;
        Object payload = this.j;
        Object target = this.e;
        // Kinds 0 and 1 both take a Provider as the second object; any other value, negatives
        // included, falls through to the EventBus branch, and a mismatched object type throws
        // ClassCastException at the cast.
        switch (kind) {
            case 0:
                ComponentRuntime.d((OptionalProvider) payload, (Provider) target);
                return;
            case 1:
                ComponentRuntime.c((LazySet) payload, (Provider) target);
                return;
            default:
                EventBus.a((Map.Entry) payload, (Event) target);
                return;
        }
    }
}
