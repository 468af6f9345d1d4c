package com.talvolia.push;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import messaging.MessageType;

public class TLKitRemoteMessage {

    /**
     * Instances come only from newInstance, where Gson fills the fields reflectively.
     */
    private TLKitRemoteMessage() {
        // empty constructor
    }

    public static TLKitRemoteMessage newInstance(RemoteMessage message) {
        // String key value pair within root JSON
        Map<String, String> messageData = message.getData();

        // root JSON is key value pair
        String subMessageJSONPayload = messageData.get("tlkit");
        // Callers must handle null, which is returned when the data map has no "tlkit" entry.
        if (subMessageJSONPayload == null) {
            return null;
        }

        // within it, json with TLKit remote message structure
        Gson gson = new GsonBuilder()
                .create();
        TLKitRemoteMessage pushMessage = gson.fromJson(subMessageJSONPayload, TLKitRemoteMessage.class);
        // Gson returns null for an empty payload, so this check is needed before the switch.
        if (pushMessage == null) {
            return null;
        }

        switch (pushMessage.type) {
            case "ONDUTY_EVENT":
                pushMessage.typeInternal = MessageType.ONDUTY_EVENT;
                break;
            // Unrecognised type strings map to UNKNOWN, so typeInternal is always set after
            // parsing.
            default:
                pushMessage.typeInternal = MessageType.UNKNOWN;
                break;
        }

        return pushMessage;
    }

    // DATA
    // ====

    // API message type

    private String type = "";
    private MessageType typeInternal = MessageType.UNKNOWN;

    // GETTERS
    // =======

    public MessageType getType() {
        return typeInternal;
    }

}
