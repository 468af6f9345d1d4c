/*
 * Turns driving-score data into one report object that screens can read labels, display text and
 * progress fractions from. One constructor reads a TLDrivingScoreReport; the other reads lists of
 * ScoreReportLafargePersonal and ScoreReportLafargeGroup records. Each constructor fills the
 * headline scores from the first personal record, adds one history entry per personal record, and
 * builds team entries. The stored reportType then steers every getter's switch. It decides which
 * labels, number formats and score range apply. serialize and deserialize round-trip the whole
 * object through one shared Gson instance.
 */
package com.talvolia.datamodel;

import static com.mivaren.apis.objects.TLDrivingScore.Indicator.ACCELERATION;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.ALERT;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.COOL;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.CORNERING;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.DECELERATION;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.JERK;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.PHONEHANDLING;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.SAFETY;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.SPEEDING;
import static com.mivaren.apis.objects.TLDrivingScore.Indicator.SWERVE;
import static com.mivaren.apis.objects.TLDrivingScore.Scope.COMMON;

import android.content.Context;

import com.talvolia.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapter.RuntimeTypeAdapterFactory;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLDrivingScore.Indicator;
import com.mivaren.apis.objects.TLDrivingScoreReport;
import com.mivaren.apis.objects.TLGroup;
import com.mivaren.apis.objects.TLRank;
import com.mivaren.apis.objects.TLStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BWScoreReport {
    /**
     * serialize and deserialize use this one instance, so the snake_case field names and subtype
     * tags written by one are read back the same way by the other.
     */
    private final static Gson gson;
    private final BWScoreReportType reportType;

    /**
     * The headline values shown by the text and rate getters; both constructors write them only
     * from the first personal record.
     */
    private float scoreMain = 0;
    private float scoreSub1 = 0;
    private float scoreSub2 = 0;
    private float scoreSub3 = 0;
    private float scoreSub4 = 0;

    /**
     * The difference from the earlier value for each headline score; only the TLDrivingScoreReport
     * constructor sets these, so they stay 0 for the other report type.
     */
    private float scoreProgressMain = 0;
    private float scoreProgressSub1 = 0;
    private float scoreProgressSub2 = 0;
    private float scoreProgressSub3 = 0;
    private float scoreProgressSub4 = 0;

    /**
     * The range that scoreRate clamps into; each public constructor overwrites both bounds.
     */
    private float minScore = 0;
    private float maxScore = 100;

    /**
     * When true, Eco (or Eco GHG) fills the main slot and Safety moves to sub4; when false, the
     * two swap places.
     */
    private final boolean scoreEcoAsPrimary;
    private final boolean scoreEcoGHGAsEco;

    /**
     * Not final because the TLDrivingScoreReport constructor replaces it with a fresh list when
     * the report has no groups.
     */
    private ArrayList<BWScoreGroup> bwScoreGroup;

    /**
     * Entries may be BWScorePersonalDefault or BWScorePersonalLafarge, depending on which
     * constructor built the report.
     */
    private final ArrayList<BWScorePersonal> bwScorePersonalHistory;

    static {
        final GsonBuilder builder = new GsonBuilder();
        // The history list is declared with the base type, so Gson needs these registered subtypes
        // to write a type tag and to rebuild each entry as its concrete class.
        final RuntimeTypeAdapterFactory<BWScorePersonal> adapterFactoryPersonal = RuntimeTypeAdapterFactory
                .of(BWScorePersonal.class)
                .registerSubtype(BWScorePersonalDefault.class)
                .registerSubtype(BWScorePersonalLafarge.class);
        gson = builder
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapterFactory(adapterFactoryPersonal)
                .create();
    }

    /**
     * Shared setup for both public constructors; it makes both lists empty and non-null before any
     * records are added.
     */
    private BWScoreReport(BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        super();
        this.reportType = reportType;
        this.scoreEcoAsPrimary = scoreEcoAsPrimary;
        this.scoreEcoGHGAsEco = scoreEcoGHGAsEco;
        bwScoreGroup = new ArrayList<BWScoreGroup>();
        bwScorePersonalHistory = new ArrayList<BWScorePersonal>();
    }

    /**
     * The main slot and the sub4 slot swap Safety and Eco, so the name getters must be given the
     * same two flags that placed the scores.
     */
    public static String getScoreMainName(Context context, BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        switch (reportType) {
            case LAFARGE:
                return context.getString(R.string.Total);
            default:
                return context.getString(scoreEcoAsPrimary ? (scoreEcoGHGAsEco ? R.string.Eco_GHG : R.string.Eco) : R.string.Safety);
        }
    }

    public static String getScoreSub1Name(Context context, BWScoreReportType reportType) {
        switch (reportType) {
            case LAFARGE:
                return context.getString(R.string.HarshBrakes);
            default:
                return context.getString(R.string.Handling);
        }
    }

    public static String getScoreSub2Name(Context context, BWScoreReportType reportType) {
        switch (reportType) {
            case LAFARGE:
                return context.getString(R.string.HarshAccelerations);
            default:
                return context.getString(R.string.Focus);
        }
    }

    /**
     * For the non-DEFAULT report type, sub3 and sub4 have no name, and their text getters also
     * return null.
     */
    public static String getScoreSub3Name(Context context, BWScoreReportType reportType) {
        switch (reportType) {
            case LAFARGE:
                return null;
            default:
                return context.getString(R.string.Speeding);
        }
    }

    public static String getScoreSub4Name(Context context, BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        switch (reportType) {
            case LAFARGE:
                return null;
            default:
                return context.getString(scoreEcoAsPrimary ? R.string.Safety : (scoreEcoGHGAsEco ? R.string.Eco_GHG : R.string.Eco));
        }
    }

    /**
     * Maps a score to a fraction for progress display. With the range [0, 9], a score of 4.5 gives
     * 0.5, and 12 is clamped to 9, which gives 1.0. With [0, 100], a score of 73 gives 0.73.
     */
    private float scoreRate(float score) {
        // Clamp the score to the range [minScore, maxScore]
        final float s0 = Math.max(minScore, Math.min(maxScore, score)), s1 = minScore, s2 = maxScore;

        // Scale into the range [0, 1]
        return (s0 - s1) / (s2 - s1);
    }

    /**
     * Whole points with a leading "+" when the change is above zero, so 5 gives "+5" and -2 gives
     * "-2". A change of zero prints "0".
     */
    public String getScoreMainProgressText() {
        switch (reportType) {
            case LAFARGE:
            default:
                return (scoreProgressMain > 0 ? "+" : "") + Math.round(scoreProgressMain);
        }
    }

    /**
     * String.format without a locale uses the device's default format locale, so the decimal
     * separator can be a comma.
     */
    public String getScoreMainText() {
        switch (reportType) {
            case LAFARGE:
                // Fractional scores are displayed with two decimal places
                return String.format("%1.2f", scoreMain);
            default:
                return String.valueOf(Math.round(scoreMain));
        }
    }

    /**
     * The sub-score progress getters test ">= 0", so a change of zero prints "+0".
     */
    public String getScoreSub1ProgressText() {
        switch (reportType) {
            case LAFARGE:
            default:
                return (scoreProgressSub1 >= 0 ? "+" : "") + Math.round(scoreProgressSub1);
        }
    }

    public String getScoreSub1Text() {
        switch (reportType) {
            case LAFARGE:
                // Fractional scores are displayed with two decimal places
                return String.format("%1.2f", scoreSub1);
            default:
                return String.valueOf(Math.round(scoreSub1));
        }
    }

    public String getScoreSub2ProgressText() {
        switch (reportType) {
            case LAFARGE:
            default:
                return (scoreProgressSub2 >= 0 ? "+" : "") + Math.round(scoreProgressSub2);
        }
    }

    public String getScoreSub2Text() {
        switch (reportType) {
            case LAFARGE:
                // Fractional scores are displayed with two decimal places
                return String.format("%1.2f", scoreSub2);
            default:
                return String.valueOf(Math.round(scoreSub2));
        }
    }

    public String getScoreSub3ProgressText() {
        switch (reportType) {
            case LAFARGE:
                return null;
            default:
                return (scoreProgressSub3 >= 0 ? "+" : "") + Math.round(scoreProgressSub3);
        }
    }

    public String getScoreSub3Text() {
        switch (reportType) {
            case LAFARGE:
                return null;
            default:
                return String.valueOf(Math.round(scoreSub3));
        }
    }

    public String getScoreSub4ProgressText() {
        switch (reportType) {
            case LAFARGE:
                return null;
            default:
                return (scoreProgressSub4 >= 0 ? "+" : "") + Math.round(scoreProgressSub4);
        }
    }

    public String getScoreSub4Text() {
        switch (reportType) {
            case LAFARGE:
                return null;
            default:
                return String.valueOf(Math.round(scoreSub4));
        }
    }

    public String getScoreSub3Name(Context context) {
        return getScoreSub3Name(context, reportType);
    }

    public String getScoreSub4Name(Context context) {
        return getScoreSub4Name(context, reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
    }

    public String getScoreMainName(Context context) {
        return getScoreMainName(context, reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
    }

    public String getScoreSub1Name(Context context) {
        return getScoreSub1Name(context, reportType);
    }

    public String getScoreSub2Name(Context context) {
        return getScoreSub2Name(context, reportType);
    }

    // This constructor is used for default scores
    public BWScoreReport(TLDrivingScoreReport scoreReport, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        // Reads a TLDrivingScoreReport, fixes the range at [0, 100], and rounds every score to a
        // whole number.
        this(BWScoreReportType.DEFAULT, scoreEcoAsPrimary, scoreEcoGHGAsEco);

        // Score range is [0, 100]
        this.minScore = 0;
        this.maxScore = 100;

        // Extract personal scores
        final ArrayList<TLDrivingScore> scores = scoreReport.DrivingScores();
        // Each TLDrivingScore becomes one history record, and the record at index 0 also supplies
        // the headline values.
        for (int i = 0; i < scores.size(); i++) {
            final TLDrivingScore sc = scores.get(i);
            final String week = sc.Week();
            // Every indicator is first read with the flag false; the headline block below then
            // reads the same indicators with the flag true to compute progress.
            final double safetyScore = sc.Score(COMMON, SAFETY, false);
            final double focusScore = sc.Score(COMMON, ALERT, false);
            final double handlingScore = sc.Score(COMMON, COOL, false);
            // scoreEcoGHGAsEco chooses which indicator fills every "eco" value, including the
            // history records and the team scores.
            final double ecoScore = sc.Score(COMMON, scoreEcoGHGAsEco ? Indicator.ECOGHG : Indicator.ECO, false);
            final double accelerationScore = sc.Score(COMMON, ACCELERATION, false);
            final double decelerationScore = sc.Score(COMMON, DECELERATION, false);
            final double corneringScore = sc.Score(COMMON, CORNERING, false);
            final double jerkScore = sc.Score(COMMON, JERK, false);
            final double swerveScore = sc.Score(COMMON, SWERVE, false);
            final double phoneHandlingScore = sc.Score(COMMON, PHONEHANDLING, false);
            final double speedingScore = sc.Score(COMMON, SPEEDING, false);

            // First record provides the headline scores and their progress
            if (i == 0) {
                // Primary score is either Safety or Eco
                final double primaryScore = scoreEcoAsPrimary ? ecoScore : safetyScore;
                // Math.round returns a long that is cast to int and then stored as a float, so for
                // example 72.5 is stored as 73.0.
                this.scoreMain = (int) Math.round(primaryScore);
                this.scoreSub1 = (int) Math.round(handlingScore);
                this.scoreSub2 = (int) Math.round(focusScore);
                this.scoreSub3 = (int) Math.round(speedingScore);
                this.scoreSub4 = (int) Math.round(scoreEcoAsPrimary ? safetyScore : ecoScore);

                final double safetyScorePrev = sc.Score(COMMON, SAFETY, true);
                final double focusScorePrev = sc.Score(COMMON, ALERT, true);
                final double handlingScorePrev = sc.Score(COMMON, COOL, true);
                final double speedingScorePrev = sc.Score(COMMON, SPEEDING, true);
                final double ecoScorePrev = sc.Score(COMMON, scoreEcoGHGAsEco ? Indicator.ECOGHG : Indicator.ECO, true);
                final double primaryScorePrev = scoreEcoAsPrimary ? ecoScorePrev : safetyScorePrev;

                // Each progress value is the rounded difference of the two readings, for example
                // 78.4 − 74.9 = 3.5, which rounds to 4.
                this.scoreProgressMain = (int) Math.round(primaryScore - primaryScorePrev);
                this.scoreProgressSub1 = (int) Math.round(handlingScore - handlingScorePrev);
                this.scoreProgressSub2 = (int) Math.round(focusScore - focusScorePrev);
                this.scoreProgressSub3 = (int) Math.round(speedingScore - speedingScorePrev);
                this.scoreProgressSub4 = (int) Math.round(scoreEcoAsPrimary ? safetyScore - safetyScorePrev : ecoScore - ecoScorePrev);
            }

            final BWScorePersonal scoreRecord = new BWScorePersonalDefault(BWScoreReportType.DEFAULT,
                    scoreEcoAsPrimary, scoreEcoGHGAsEco, week,
                    (int) Math.round(safetyScore), (int) Math.round(focusScore), (int) Math.round(handlingScore),
                    (int) Math.round(ecoScore), (int) Math.round(accelerationScore), (int) Math.round(decelerationScore),
                    (int) Math.round(corneringScore), (int) Math.round(jerkScore), (int) Math.round(swerveScore),
                    (int) Math.round(phoneHandlingScore), (int) Math.round(speedingScore));
            bwScorePersonalHistory.add(scoreRecord);
        }

        // Append team scores if available
        final ArrayList<TLGroup> groups = scoreReport.Groups();
        // When there are no groups, the team list is left empty.
        if (groups == null) this.bwScoreGroup = new ArrayList<BWScoreGroup>();
        else {
            // Teams keyed by group id
            final HashMap<Integer, BWScoreGroup> scoreGroupSafetyMap = new HashMap<>();

            // Extract group scores
            for (int i = 0; i < groups.size(); i++) {
                final TLGroup gp = groups.get(i);
                final BWScoreGroup teamScore = new BWScoreGroup(reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
                teamScore.setTeamName(gp.Name());
                teamScore.setOrgId(gp.OrgId());
                teamScore.setOrgName(gp.Organization());
                // Teams are keyed by group id, so a later group with the same id replaces the
                // earlier one in the map.
                scoreGroupSafetyMap.put(gp.Id(), teamScore);
            }

            // Extract team rank and size and add to the corresponding team
            final ArrayList<TLRank> ranks = scoreReport.Ranks();
            for (int i = 0; i < ranks.size(); i++) {
                final TLRank r = ranks.get(i);
                // Ranks whose group id matches no team are skipped.
                final BWScoreGroup team = scoreGroupSafetyMap.get(r.GroupId());
                if (team != null) {
                    // The rank used follows the primary score: Eco GHG or Eco rank when Eco is
                    // primary, otherwise Safety rank.
                    team.setGroupRank(scoreEcoAsPrimary ? (scoreEcoGHGAsEco ? r.RankEcoGHGPosition() : r.RankEcoPosition()) : r.RankSafetyPosition());
                    team.setGroupSize(r.TotalDrivers());
                }
            }

            // Extract distance-weighted team scores and add under the corresponding team
            final ArrayList<TLStat> stats = scoreReport.Stats();
            for (int i = 0; i < stats.size(); i++) {
                final TLStat stat = stats.get(i);
                final BWScoreGroup team = scoreGroupSafetyMap.get(stat.GroupId());
                if (team != null) {
                    // The score sums are weighted by distance, so dividing by the total distance
                    // gives a weighted average. A team with a distance of 0 or less is skipped,
                    // which avoids dividing by zero.
                    final int distMeters = (int) stat.TripDistanceMetersWeeklySumSum();
                    if (distMeters > 0) {
                        // For example, a weighted sum of 1,600,000 over 20,000 metres gives a
                        // safety score of 80.
                        final double safetyScore = stat.SafetySumWeightedByTripDistanceMetersWeeklySum() / distMeters;
                        final double focusScore = stat.AlertSumWeightedByTripDistanceMetersWeeklySum() / distMeters;
                        final double handlingScore = stat.CoolSumWeightedByTripDistanceMetersWeeklySum() / distMeters;
                        final double speedingScore = stat.SpeedingSumWeightedByTripDistanceMetersWeeklySum() / distMeters;
                        final double ecoScore = scoreEcoGHGAsEco ? (stat.EcoGHGSumWeightedByTripDistanceMetersWeeklySum() / distMeters) :
                                (stat.EcoSumWeightedByTripDistanceMetersWeeklySum() / distMeters);
                        final double primaryScore = scoreEcoAsPrimary ? ecoScore : safetyScore;

                        team.setScoreMain((int) Math.round(primaryScore));
                        team.setScoreSub1((int) Math.round(handlingScore));
                        team.setScoreSub2((int) Math.round(focusScore));
                        team.setScoreSub3((int) Math.round(speedingScore));
                        team.setScoreSub4((int) Math.round(scoreEcoAsPrimary ? safetyScore : ecoScore));
                    }
                }
            }

            // HashMap iteration order is not the input order, so the team list comes out in no
            // fixed order.
            this.bwScoreGroup.addAll(scoreGroupSafetyMap.values());
        }
    }

    // This constructor builds a report from personal and group score lists
    public BWScoreReport(List<ScoreReportLafargePersonal> personalScores, List<ScoreReportLafargeGroup> groupScores) {
        // Builds the report from ScoreReportLafargePersonal and ScoreReportLafargeGroup records.
        // Both flags are forced false, and scores keep their fractions instead of being rounded.
        this(BWScoreReportType.LAFARGE, false, false);

        // Score range is [0, 9] for this report type
        this.minScore = 0;
        // scoreRate now scales against 9, so a total of 6.3 gives a rate of 0.7.
        this.maxScore = 9;

        // Extract personal scores
        for (int i = 0; i < personalScores.size(); i++) {
            final ScoreReportLafargePersonal sc = personalScores.get(i);
            final String week = sc.getWeek();
            final String category = sc.getTripCategoryId();
            final float distanceMeters = (float) sc.getTotalDistanceMeters();
            final float total = (float) sc.getTotal();
            final float braking = (float) sc.getBraking();
            final float acceleration = (float) sc.getAcceleration();
            final float speed = (float) sc.getTimeOfSpeed();
            final float fatigue = (float) sc.getFatigue();

            // First record provides the headline scores
            if (i == 0) {
                // Only the main, sub1 and sub2 slots are filled here. The sub3 and sub4 slots and
                // every progress value stay 0.
                this.scoreMain = total;
                this.scoreSub1 = braking;
                this.scoreSub2 = acceleration;
            }

            final BWScorePersonal scoreRecord = new BWScorePersonalLafarge(reportType, week, category, distanceMeters,
                    total, braking, acceleration, speed, fatigue);
            bwScorePersonalHistory.add(scoreRecord);
        }

        // Extract group scores
        for (final ScoreReportLafargeGroup sc : groupScores) {
            final int orgId = (int) sc.getOrgId();
            final String groupName = sc.getTeamName();
            final int groupSize = sc.getGroupSize();
            final int groupRank = sc.getRank();
            final float total = (float) sc.getTotal();
            final float braking = (float) sc.getBraking();
            final float acceleration = (float) sc.getAcceleration();

            // Each group record keeps the order of groupScores. Zeros fill the two numeric slots
            // after acceleration, and an empty string follows orgId.
            final BWScoreGroup groupRecord = new BWScoreGroup(reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco,
                    groupName, total, braking, acceleration, 0, 0, groupRank, groupSize, orgId, "");
            bwScoreGroup.add(groupRecord);
        }
    }

    /**
     * Uses the same Gson settings as serialize, so it reads JSON that serialize produced.
     */
    public static BWScoreReport deserialize(String jsonString) {
        return gson.fromJson(jsonString, BWScoreReport.class);
    }

    /**
     * Returns the report's own list, not a copy, so changes made by callers show up in the report.
     */
    public ArrayList<BWScoreGroup> getBwScoreGroup() {
        return bwScoreGroup;
    }

    public ArrayList<BWScorePersonal> getBwScorePersonalHistory() {
        return bwScorePersonalHistory;
    }

    /**
     * True only for DEFAULT reports.
     */
    public boolean getHideScoreWhenZero() {
        switch (reportType) {
            case LAFARGE:
                return false;
            default:
                return true;
        }
    }

    public BWScoreReportType getReportType() {
        return reportType;
    }

    /**
     * Each rate getter passes its stored score through scoreRate, using the range set by the
     * constructor.
     */
    public float getScoreMainRate() {
        return scoreRate(scoreMain);
    }

    public float getScoreSub1Rate() {
        return scoreRate(scoreSub1);
    }

    public float getScoreSub2Rate() {
        return scoreRate(scoreSub2);
    }

    public float getScoreSub3Rate() {
        return scoreRate(scoreSub3);
    }

    public float getScoreSub4Rate() {
        return scoreRate(scoreSub4);
    }

    /**
     * Writes every instance field in snake_case, including reportType and both lists.
     */
    public String serialize() {
        return gson.toJson(this);
    }
}
