/*
 * Holds an update-status record for the kit: current and minimal version strings, available and
 * mandatory flags, and an update-mandatory timestamp. Each field falls back to an empty string,
 * false or 0 when absent.
 */
package com.mivaren.apis.objects;

public
class TLKitUpdateStatus extends TLBase
{

    public
    TLKitUpdateStatus(String json)
    {
        super(json);
    }

    public
    String CurrentTLKitVersion()
    {
        return this.jsonObj.optString("currentSdkVersion", "");
    }

    public
    String MinimalTLKitVersion()
    {
        return this.jsonObj.optString("minimalSdkVersion", "");
    }

    public
    boolean UpdateAvailable()
    {
        return this.jsonObj.optBoolean("updateAvailable", false);
    }

    public
    boolean UpdateMandatory()
    {
        return this.jsonObj.optBoolean("updateMandatory", false);
    }

    public
    long UpdateMandatoryTimeStamp()
    {
        return this.jsonObj.optLong("updateMandatoryTimeStamp", 0);
    }

    /**
     * Compares all five fields, with the version strings compared by content through equals. Two
     * statuses with every field missing therefore compare equal.
     */
    public
    boolean IsEqual(TLKitUpdateStatus rhs)
    {
        return this.UpdateAvailable() == rhs.UpdateAvailable() &&
               this.UpdateMandatory() == rhs.UpdateMandatory() &&
               this.CurrentTLKitVersion().equals(rhs.CurrentTLKitVersion()) &&
               this.MinimalTLKitVersion().equals(rhs.MinimalTLKitVersion()) &&
               this.UpdateMandatoryTimeStamp() == rhs.UpdateMandatoryTimeStamp();
    }

    /**
     * Embeds the record's JSON text from ToJsonStr inside a labelled wrapper.
     */
    @Override
    public
    String toString()
    {
        return "TLKitUpdateStatus{ " + ToJsonStr() + " }";
    }

}
