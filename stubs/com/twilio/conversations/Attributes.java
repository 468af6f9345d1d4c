package com.twilio.conversations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for Twilio Conversations for Android's {@code Attributes}: the free JSON attached to a
 * conversation, message, participant or user. Only the JSON object form is used by the app.
 */
public final class Attributes {
    public static final Attributes DEFAULT = new Attributes(new JSONObject());

    private final String json;

    public Attributes(JSONObject jsonObject) {
        this.json = jsonObject == null ? "{}" : jsonObject.toString();
    }

    /** A fresh copy of the JSON object, so a caller's changes never reach the stored attributes. */
    public JSONObject getJsonObject() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return json;
    }
}
