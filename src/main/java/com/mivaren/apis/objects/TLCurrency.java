/*
 * Exposes a currency's codes, name, symbol, minor unit and id, read on demand from its JSON.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLCurrency extends TLBase {
    public TLCurrency(String strCurrency) {
        super(strCurrency);
    }

    public TLCurrency(JSONObject jsonCurrency) {
        super(jsonCurrency);
    }

    public String CodeAlphabetic() {
        return jsonObj.optString("codeAlphabetic");
    }

    public String CodeNumeric() {
        return jsonObj.optString("codeNumeric");
    }

    /**
     * A missing id gives -1, while a missing minorUnit gives 0 and missing text keys give an empty
     * string.
     */
    public long Id() {
        return jsonObj.optLong("id", -1L);
    }

    public int MinorUnit() {
        return jsonObj.optInt("minorUnit", 0);
    }

    public String Name() {
        return jsonObj.optString("name");
    }

    public String Symbol() {
        return jsonObj.optString("symbol");
    }
}
