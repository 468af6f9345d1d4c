package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * One identity the user may chat with, by its chat id.
 */
public class TLChatContact extends TLBase {

    public TLChatContact(String jsonString) {
        super(jsonString);
    }

    public TLChatContact(JSONObject jsonObj) { super(jsonObj); }

    public String ChatId() {
        return optString(jsonObj, "chatId", "");
    }
}
