/*
 * Reads a string-keyed map of encoded values and converts each entry with
 * ContentExtensionsKt.toContentData, passing the entry's key along. Writing is not supported and
 * always throws. The private constructor leaves INSTANCE as the only instance, and it always
 * reports the same fixed descriptor.
 */
package com.twilio.conversations.content;

import ia.f_2;

import java.util.ArrayList;
import java.util.Map;

import app.serialization.b_2;

import pa.g_2;

import qa.c_2;
import qa.d_2;

import r9.i_2;

import sa.j_2;
import sa.x_2;

public final class ContentVariantsSerializer implements b_2 {

    public static final ContentVariantsSerializer INSTANCE = new ContentVariantsSerializer();
    
    private static final g_2 descriptor = x_2.b;

    private ContentVariantsSerializer() {}
    
    @Override
    public g_2 getDescriptor() {
        return descriptor;
    }
    
    @Override
    public Map<String, ContentData> deserialize(c_2 decoder) {
        m9.d_2.O(decoder, "decoder");
        // The whole map is decoded in one call; each entry is then converted on its own.
        Map<String, j_2> map = (Map<String, j_2>) decoder.l(x_2.a);
        // Sized to the entry count, since exactly one converted item is added per key.
        ArrayList<i_2> arrayList = new ArrayList<>(map.size());
        for (Map.Entry<String, j_2> entry : map.entrySet()) {
            String key = entry.getKey();
            j_2 value = entry.getValue();
            arrayList.add(
                    new i_2(key, ContentExtensionsKt.toContentData(m9.b_2.Y(value), key))
            );
        }
        return f_2.H0(arrayList);
    }

    @Override
    public void serialize(d_2 encoder, Object value) {
        // The untyped bridge casts to Map, so any other value fails with ClassCastException.
        serialize(encoder, (Map) value);
    }
    
    public Void serialize(d_2 encoder, Map<String, ? extends ContentData> value) {
        m9.d_2.O(encoder, "encoder");
        m9.d_2.O(value, "value");

        // Serialization is one-way: this always throws IllegalStateException, so the Void result
        // is never produced.
        throw new IllegalStateException("Never used".toString());
    }
}
