/*
 * Exposes a driving-score report whose "scores", "groups", "ranks" and "stats" arrays are each
 * turned into a list of wrapper objects through the inherited GetObjectArray helper.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;

public class TLDrivingScoreReport extends TLBase {
    public ArrayList<TLDrivingScore> DrivingScores() {
        return GetObjectArray("scores", TLDrivingScore.class);
    }

    public ArrayList<TLGroup> Groups() {
        return GetObjectArray("groups", TLGroup.class);
    }

    public ArrayList<TLRank> Ranks() {
        return GetObjectArray("ranks", TLRank.class);
    }

    public ArrayList<TLStat> Stats() {
        return GetObjectArray("stats", TLStat.class);
    }

    /**
     * The constructor is private, so code outside this class cannot build a report from a string
     * directly.
     */
    private TLDrivingScoreReport(String json) { super(json); }
}
