/*
 * Holds six float figures for the LAFARGE report and uses the enum ordinal directly as the display
 * index, with no reordering. Distance is shown as a formatted distance, with the neutral color and
 * an empty comment. The other figures are banded with lower values counted as better. TOTAL is the
 * main score, and BRAKE and ACC are the two sub-scores.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;

import app.service.UnitFormatter;

import app.compat.ColorResolver;

public class BWScorePersonalLafarge extends BWScorePersonal
{
    /**
     * Ordinals double as display indices. Reordering these constants changes which index callers
     * see for each figure, but the main and sub index methods follow automatically because they
     * use ordinal().
     */
    public enum ScoreTypeLafarge
    {
        DISTANCE,
        TOTAL,
        BRAKE,
        ACC,
        SPEED,
        FATIGUE
    }

    private float  acceleration;
    private float  braking;
    private float  fatigue;
    private String scoreRawWeek;
    private String tripCategoryId;
    private float  timeOfSpeed;
    private float  total;
    private float  totalDistanceMeters;

    public BWScorePersonalLafarge(final BWScoreReportType reportType
                                 ,final String  scoreRawWeek
                                 ,final String  tripCategoryId
                                 ,final float   totalDistanceMeters
                                 ,final float   total
                                 ,final float   braking
                                 ,final float   acceleration
                                 ,final float       timeOfSpeed
                                 ,final float   fatigue)
    {
        this.reportType     = reportType;
        this.scoreRawWeek   = scoreRawWeek;
        this.tripCategoryId = tripCategoryId;

        this.totalDistanceMeters = totalDistanceMeters;
        this.total               = total;
        this.braking             = braking;
        this.acceleration        = acceleration;
        this.timeOfSpeed         = timeOfSpeed;
        this.fatigue             = fatigue;
    }

    /**
     * The index is looked up with values()[index], so an index outside 0 to 5 throws. Distance is
     * checked first because it is in meters, not on the score scale. For the rest, 1.5 gives color
     * 6, 4 gives color 4 and 7 gives color 1.
     */
    @Override
    public int getScoreColor(final Context context, final int index)
    {
        int color;

        if(ScoreTypeLafarge.values()[index] == ScoreTypeLafarge.DISTANCE)
        {
            color = R.color.score_color_0;
        }
        else
        {
            final float score = getScoreValue(index);

            // Lower values are better here
            if     (score <= 2f) color = R.color.score_color_6;
            else if(score <= 5f) color = R.color.score_color_4;
            else                 color = R.color.score_color_1;
        }

        return ColorResolver.resolveColor(context, color);
    }

    /**
     * The comment bands differ from the color bands. Up to 2 gives text 4, up to 5 gives text 3,
     * up to 9 gives text 2, and anything higher gives text 1. So 7 pairs score_text_2 with
     * score_color_1.
     */
    @Override
    public String getScoreComment(final Context context, final int index)
    {
        if(ScoreTypeLafarge.values()[index] == ScoreTypeLafarge.DISTANCE) return "";

        final float score = getScoreValue(index);

        int resId;

        if     (score <= 2) resId = R.string.score_text_4;
        else if(score <= 5) resId = R.string.score_text_3;
        else if(score <= 9) resId = R.string.score_text_2;
        else                resId = R.string.score_text_1;

        return context.getString(resId);
    }

    @Override
    public int getScoreCount()
    {
        return ScoreTypeLafarge.values().length;
    }

    @Override
    public int getScoreMainIndex()
    {
        // Gives 1, the ordinal of TOTAL.
        return ScoreTypeLafarge.TOTAL.ordinal();
    }

    @Override
    public String getScoreName(final Context context, final int index)
    {
        final ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[index];

        int resId = 0;

        switch (scoreType)
        {
        case DISTANCE : resId = R.string.TotalDistance; break;
        case TOTAL    : resId = R.string.Total; break;
        case BRAKE    : resId = R.string.HarshBrakes; break;
        case ACC      : resId = R.string.HarshAccelerations; break;
        case SPEED    : resId = R.string.TimeOfSpeed; break;
        case FATIGUE  : resId = R.string.Fatigue; break;
        }

         return context.getString(resId);
    }

    @Override
    public String getScoreRawWeek()
    {
        return scoreRawWeek;
    }

    /**
     * Distance is passed in meters to UnitFormatter for a whole-unit distance string. Every other
     * figure uses two decimals in the default locale, so 3.456 becomes "3.46".
     */
    @Override
    public String getScoreText(final Context context, final int index)
    {
        String text = "";

        final ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[index];

        switch (scoreType)
        {
            case DISTANCE    : text = UnitFormatter.formatDistanceWhole(context, totalDistanceMeters); break;
            case TOTAL       : text = String.format("%1.2f", total       ); break;
            case BRAKE       : text = String.format("%1.2f", braking     ); break;
            case ACC         : text = String.format("%1.2f", acceleration); break;
            case SPEED       : text = String.format("%1.2f", timeOfSpeed); break;
            case FATIGUE     : text = String.format("%1.2f", fatigue     ); break;
        }

        return text;
    }

    /**
     * Returns the raw figure. For distance that is meters, which is why the color and comment
     * methods exclude distance before applying their small thresholds.
     */
    @Override
    public float getScoreValue(final int index)
    {
        final ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[index];

        float score = 0f;

        switch (scoreType)
        {
            case DISTANCE    : score = totalDistanceMeters; break;
            case TOTAL       : score = total              ; break;
            case BRAKE       : score = braking            ; break;
            case ACC         : score = acceleration       ; break;
            case SPEED       : score = timeOfSpeed        ; break;
            case FATIGUE     : score = fatigue            ; break;
        }

        return score;
    }

    /**
     * Gives 2 for BRAKE here and 3 for ACC in getScoreSub2Index.
     */
    @Override
    public int getScoreSub1Index()
    {
        return ScoreTypeLafarge.BRAKE.ordinal();
    }

    @Override
    public int getScoreSub2Index()
    {
        return ScoreTypeLafarge.ACC.ordinal();
    }
}
