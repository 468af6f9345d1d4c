/*
 * Turns a JSON string into a TimeZone with MonitorSettings.parseTimeZone, falling back to the
 * device's default zone when reading or parsing fails.
 */
package com.talvolia.parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.TimeZone;

import app.monitor.MonitorSettings;

public class TimeZoneDeserializer implements JsonDeserializer {

    @Override
    public final Object deserialize(JsonElement json, Type ignoredTypeOfT, JsonDeserializationContext ignoredContext) {
        TimeZone timeZone;
        try {
            timeZone = MonitorSettings.parseTimeZone(json.getAsString());
        } catch (Exception e) {
            // Any exception lands here, including Gson's own failure when the element is an object
            // or array rather than a primitive.
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

}
