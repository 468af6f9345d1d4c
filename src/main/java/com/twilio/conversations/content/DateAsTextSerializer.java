/*
 * Converts Date values to and from ISO 8601 text through DateUtils, under a descriptor named
 * "Date". The constructor is private, so INSTANCE is the only instance.
 */
package com.twilio.conversations.content;

import b8.c_2;

import com.twilio.conversations.internal.DateUtils;

import java.util.Date;

import app.serialization.b_2;

import pa.g_2;

import qa.d_2;

public final class DateAsTextSerializer implements b_2 {

    public static final DateAsTextSerializer INSTANCE = new DateAsTextSerializer();
    
    private static final g_2 descriptor = c_2.b("Date");

    private DateAsTextSerializer() {}
    
    @Override
    public g_2 getDescriptor() {
        return descriptor;
    }
    
    @Override
    public Date deserialize(qa.c_2 decoder) {
        m9.d_2.O(decoder, "decoder");
        // The decoded string is handed straight to the ISO 8601 parser.
        String date = decoder.C();
        return DateUtils.parseIso8601DateTime(date);
    }

    @Override
    public void serialize(d_2 encoder, Object value) {
        // The untyped bridge casts to Date, so any other value fails with ClassCastException.
        serialize(encoder, (Date) value);
    }
    
    public void serialize(d_2 encoder, Date value) {
        m9.d_2.O(encoder, "encoder");
        m9.d_2.O(value, "value");

        String date = DateUtils.formatIso8601DateTime(value, null);
        m9.d_2.N(date, "formatIso8601DateTime(value, null)");
        // Written as plain text, the same form that deserialize reads back.
        encoder.F(date);
    }
}
