/*
 * Exposes one weekly personal score record as typed getters over the inherited jsonObj. It uses
 * the same score, distance, category and week keys as TLIvmsScoreGroup but has no group,
 * organisation or rank fields. Doubles default to 0 and strings to an empty string when a key is
 * absent.
 */
package com.mivaren.apis.objects;

/**
 * The TLIvmsScorePersonal class gives access to the results of a weekly
 * personal digital ivms score.
 *
 */
public class TLIvmsScorePersonal extends TLBase {

    //------------------------------------------------------------------------------//
    // Region: TLIvmsScorePersonal Object                                                   //
    //------------------------------------------------------------------------------//
    public double   Acceleration()            {return jsonObj.optDouble("acceleration",0);}
    public double   Braking()                 {return jsonObj.optDouble("braking",0);}
    public double   Fatigue()                 {return jsonObj.optDouble("fatigue",0);}
    public double   TimeOfSpeed()             {return jsonObj.optDouble("timeOfSpeed",0);}
    /**
     * Returns the stored total as it is, not a value computed from the component scores above.
     */
    public double   Total()                   {return jsonObj.optDouble("total",0);}
    public double   TotalDistanceMeters()     {return jsonObj.optDouble("totalDistanceMeters",0);}
    public String   TripCategoryId()          {return optString(jsonObj, "tripCategoryId", "");}
    public String   Week()                    {return optString(jsonObj, "week", "");}

    /**
     * Private, so this class's instances cannot be created with new anywhere outside it.
     */
    private TLIvmsScorePersonal(String json) {super(json);}

    //------------------------------------------------------------------------------//
    // Region: End                                                                  //
    //------------------------------------------------------------------------------//
}
