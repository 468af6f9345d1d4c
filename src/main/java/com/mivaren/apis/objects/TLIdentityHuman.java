package com.mivaren.apis.objects;

import org.json.JSONObject;

/**
 * A person's identity (me, a customer, a driver). All getters come from TLIdentity.
 */
public class TLIdentityHuman extends TLIdentity {

    public TLIdentityHuman(String jsonString) {
        super(jsonString);
    }

    public TLIdentityHuman(JSONObject jsonObj) { super(jsonObj); }
}
