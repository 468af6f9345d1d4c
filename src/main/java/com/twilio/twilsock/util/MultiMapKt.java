/*
 * Builds a MultiMap<String, String> from two kinds of input. The first walks the entries returned
 * by a() and adds each key's whole list of values with putAll. The second walks the map's entries,
 * converts each element and stores one string per key, taken from f(), with set.
 */
package com.twilio.twilsock.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m9.b_2;
import m9.d_2;

import sa.j_2;
import sa.u_2;

import z8.z_2;

public final class MultiMapKt {

    public static final MultiMap<String, String> toMultiMap(z_2 $this$toMultiMap) {
        d_2.O($this$toMultiMap, "<this>");
        MultiMap multiMap = new MultiMap();
        for (Map.Entry element$iv$iv : (Set<Map.Entry>) $this$toMultiMap.a()) {
            Object value$iv$iv = element$iv$iv.getValue();
            // The cast is unchecked: each value is assumed to be a list of strings, and a non-list
            // value throws ClassCastException.
            multiMap.putAll((String) element$iv$iv.getKey(),
                    (Collection<String>) (List<String>) ((List<?>) value$iv$iv));
        }
        return multiMap;
    }

    public static final MultiMap<String, String> toMultiMap(u_2 $this$toMultiMap) {
        d_2.O($this$toMultiMap, "<this>");
        MultiMap multiMap = new MultiMap();
        for (Map.Entry element$iv$iv : (Set<Map.Entry>) $this$toMultiMap.entrySet()) {
            Object value$iv$iv = element$iv$iv.getValue();
            // This uses set with a single string per key, unlike the putAll used by the other
            // overload.
            multiMap.set((String) element$iv$iv.getKey(), b_2.Z(
                    (j_2) value$iv$iv
            ).f());
        }
        return multiMap;
    }
}
