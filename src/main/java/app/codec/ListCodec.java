package app.codec;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

/**
 * Encodes a list (map points, organisation ids) as the JSON text stored in a database column.
 * Field names are written lower_case_with_underscores, the form TripReader reads back; null is
 * stored as null.
 */
public final class ListCodec {
    private ListCodec() {
    }

    public static String encode(Object list) {
        if (list == null) {
            return null;
        }
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(list);
    }
}
