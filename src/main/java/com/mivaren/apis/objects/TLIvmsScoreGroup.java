/*
 * Wraps one JSON score record for a group, exposing each score, ranking and size field as a typed
 * getter over the inherited jsonObj. Numeric getters give 0 when a key is missing, and the two
 * string getters give an empty string.
 */
package com.mivaren.apis.objects;

public class TLIvmsScoreGroup extends TLBase {


    //------------------------------------------------------------------------------//
    // Region: Public Methods                                                       //
    //------------------------------------------------------------------------------//

    public double   Acceleration()              { return jsonObj.optDouble("acceleration", 0);}
    public double   Braking()                   { return jsonObj.optDouble("braking", 0);}
    public double   Fatigue()                   { return jsonObj.optDouble("fatigue", 0);}
    /**
     * optLong and optInt without a default return 0 for a missing or non-numeric key, matching the
     * explicit 0 on the double getters.
     */
    public long     GroupId()                   { return jsonObj.optLong("groupId");}
    public int      GroupSize()                 { return jsonObj.optInt("groupSize");}
    public long     OrgId()                     { return jsonObj.optLong("orgId");}
    public int      Rank()                      { return jsonObj.optInt("rank");}
    public String   TeamName()                  { return optString(jsonObj, "teamName", "");}
    public double   TimeOfSpeed()               { return jsonObj.optDouble("timeOfSpeed", 0);}
    public double   Total()                     { return jsonObj.optDouble("total", 0);}
    public double   TotalDistanceMeters()       { return jsonObj.optDouble("totalDistanceMeters", 0);}
    public String   TripCategoryId()            { return optString(jsonObj, "tripCategoryId", "");}
    public String   Week()                      { return optString(jsonObj, "week", "");}


    /**
     * Private and String-only, so code outside this class cannot create instances with new.
     */
    private TLIvmsScoreGroup(String json) {
        super(json);
    }
}
