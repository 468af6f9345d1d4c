package com.mivaren.apis.objects;

/**
 * One element of a "clientConfigs" array.
 */
public class TLClientConfigEntry extends TLBase {

    public TLClientConfigEntry(String strJson) {
        super(strJson);
    }
}
