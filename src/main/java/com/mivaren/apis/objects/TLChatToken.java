package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * Access token for the chat service.
 */
public class TLChatToken extends TLBase {

    public TLChatToken(String jsonString) {
        super(jsonString);
    }

    public TLChatToken(JSONObject jsonObj) { super(jsonObj); }

    public String Token() {
        return optString(jsonObj, "token", "");
    }

    /** The chat identity the token was issued for. */
    public String Identity() {
        return optString(jsonObj, "identity", "");
    }
}
