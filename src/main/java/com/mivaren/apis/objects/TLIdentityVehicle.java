/*
 * Reads vehicle identity fields from the JSON object held by TLIdentity, with one getter per key
 * and no state of its own beyond that object. String getters use the inherited optString with an
 * empty-string default, so a missing key gives "" rather than null. Year falls back to 0, and the
 * plate expiry goes through the inherited getTimeStamp. Both constructors only pass their input to
 * TLIdentity, which builds the jsonObj that every getter reads.
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

public class TLIdentityVehicle extends TLIdentity {

    private static final String TAG = "TLIdentityVehicle";


    //------------------------------------------------------------------------------//
    // Region: Public Methods                                                        //
    //------------------------------------------------------------------------------//

    public String   BodyType()              { return optString(jsonObj, "bodyType", "");}
    public String   ExteriorColor()         { return optString(jsonObj, "exteriorColor", "");}
    public String   ExteriorColorOEM()      { return optString(jsonObj, "exteriorColorOEM", "");}
    public String   ExternalId()            { return optString(jsonObj, "externalId", "");}
    public String   FuelTypeId()            { return optString(jsonObj, "fuelTypeId", "");}
    public String   InteriorColor()         { return optString(jsonObj, "interiorColor", "");}
    public String   InteriorColorOEM()      { return optString(jsonObj, "interiorColorOEM", "");}
    public String   Label()                 { return optString(jsonObj, "label", "");}
    public String   LicensePlate()          { return optString(jsonObj, "licensePlate", "");}
    public String   LicensePlateIssuedBy()  { return optString(jsonObj, "licensePlateIssuedBy", "");}
    /**
     * Unlike the date getters in TLJob, which pair each time key with a time-zone key, this call
     * passes an empty zone key.
     */
    public long     LicensePlateExpiration(){ return getTimeStamp("licensePlateExpiration", "");}
    public String   Make()                  { return optString(jsonObj, "make", "");}
    public String   Market()                { return optString(jsonObj, "market", "");}
    public String   Model()                 { return optString(jsonObj, "model", "");}
    public String   Transmission()          { return optString(jsonObj, "transmission", "");}
    public String   Trim()                  { return optString(jsonObj, "trim", "");}
    public String   VehicleType()           { return optString(jsonObj, "vehicleType", "");}
    /**
     * JSON keys are case-sensitive, so this reads the upper-case "VIN" key, unlike the camel-case
     * keys around it.
     */
    public String   Vin()                   { return optString(jsonObj, "VIN", "");}
    /**
     * org.json optInt returns the 0 default when the key is missing or cannot be read as a number,
     * so a year of 0 means no usable value.
     */
    public int      Year()                  { return jsonObj.optInt("year", 0);}


    public TLIdentityVehicle(JSONObject obj) {
        super(obj);
    }
    public TLIdentityVehicle(String json) {
        super(json);
    }
}
