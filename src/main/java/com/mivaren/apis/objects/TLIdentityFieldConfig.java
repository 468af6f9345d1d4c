/*
 * Wraps the configuration of one identity field: its id, name, order, required flag and a nested
 * validation Schema. Schema reads length and numeric limits, a regex pattern and type hints, and
 * getDataType condenses those hints into a DataType. Both classes have private constructors, so
 * code outside this class cannot build them directly.
 */
package com.mivaren.apis.objects;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TLIdentityFieldConfig extends TLBase {

    private TLIdentityFieldConfig(String jsonString) {
        super(jsonString);
    }

    private TLIdentityFieldConfig(JSONObject jsonObj) { super(jsonObj); }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public boolean IsRequired() {
        return jsonObj.optBoolean("isRequired", false);
    }

    public String Name() {
        return optString(jsonObj, "name", "");
    }

    public int Order() {
        return jsonObj.optInt("order");
    }

    /**
     * Returns null, not an empty Schema, when "schema" is missing or is not an object.
     */
    public Schema Schema() {
        try {
            return new Schema(jsonObj.getJSONObject("schema"));
        } catch (JSONException e) {
            return null;
        }
    }

    static public class Schema extends TLBase {
        private Schema(String jsonString) {
            super(jsonString);
        }

        private Schema(JSONObject jsonObj) {
            super(jsonObj);
        }

        public enum DataType {
            typeUnknown,
            typeDate,
            typeString,
            typeInteger,
            typeNumber,
            typeBoolean,
            typeNull
        }

        /**
         * "instanceof" is checked first and without regard to case, so
         * {"type":"string","instanceof":"Date"} gives typeDate. Only "date" and "string" are
         * recognised, and any other type, such as "integer", gives typeUnknown.
         */
        public DataType getDataType() {
            if (InstanceOf().toLowerCase(Locale.US).equals("date"))
                return DataType.typeDate;
            else if (Type().toLowerCase(Locale.US).equals("string"))
                return DataType.typeString;

            return DataType.typeUnknown;
        }

        public String InstanceOf() {
            return optString(jsonObj, "instanceof", "");
        }

        /**
         * These limits read 0 when their keys are missing, so a 0 cannot be told apart from an
         * absent limit.
         */
        public int MaxLength() {
            return jsonObj.optInt("maxLength");
        }

        public int Maximum() {
            return jsonObj.optInt("maximum");
        }

        public int MinLength() {
            return jsonObj.optInt("minLength");
        }

        public int Minimum() {
            return jsonObj.optInt("minimum");
        }

        public String Pattern() {
            // Defaults to ".*" when no pattern is set, which accepts any input without line
            // breaks.
            return optString(jsonObj, "pattern", ".*");
        }

        public String Type() {
            return optString(jsonObj, "type", "");
        }
    }
}
