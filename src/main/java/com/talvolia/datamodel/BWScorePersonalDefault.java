/*
 * Holds eleven whole-number personal scores and serves them by display index. getTypeForIndex maps
 * an index to a category. The name, text and value methods switch on that category, and color and
 * comment go through getScoreValue. scoreEcoAsPrimary swaps eco into index 0 and moves safety to
 * index 4, and scoreEcoGHGAsEco only changes the eco label. A score of zero is treated as missing:
 * its text is "-" and it falls into the lowest color and comment band.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;

import app.compat.ColorResolver;

public class BWScorePersonalDefault extends BWScorePersonal
{
    /**
     * The number of constants sets getScoreCount. Declaration order is not display order, because
     * getTypeForIndex defines the index mapping.
     */
    public enum ScoreTypeDefault
    {
        SAFETY ,
        HANDLING,
        FOCUS,
        ECO    ,
        ACC    ,
        BRAKE  ,
        CORN   ,
        JERK   ,
        SWERVE ,
        PHONE  ,
        SPEED
    }

    private final boolean scoreEcoAsPrimary;
    private final boolean scoreEcoGHGAsEco;
    private final String  scoreRawWeek;
    private final int acceleration;
    private final int brake;
    private final int cornering;
    private final int eco;
    private final int focus;
    private final int handling;
    private final int jerk;
    private final int phone;
    private final int safety;
    private final int speed;
    private final int swerve;

    public BWScorePersonalDefault(final BWScoreReportType reportType
            , final boolean scoreEcoAsPrimary
            , final boolean scoreEcoGHGAsEco
            , final String scoreRawWeek
            , final int safety
            , final int focus
            , final int handling
            , final int eco
            , final int acceleration
            , final int brake
            , final int cornering
            , final int jerk
            , final int swerve
            , final int phone
            , final int speed)
    {
        this.reportType        = reportType;
        this.scoreEcoAsPrimary = scoreEcoAsPrimary;
        this.scoreEcoGHGAsEco  = scoreEcoGHGAsEco;
        this.scoreRawWeek      = scoreRawWeek;

        this.safety       = safety;
        this.focus        = focus;
        this.handling     = handling;
        this.eco          = eco;
        this.acceleration = acceleration;
        this.brake        = brake;
        this.cornering    = cornering;
        this.jerk         = jerk;
        this.swerve       = swerve;
        this.phone        = phone;
        this.speed        = speed;
    }

    // Display order differs from enum order; the primary score may be swapped with eco
    private ScoreTypeDefault getTypeForIndex(final int index)
    {
        // Indices 0 to 10 each name a different constant, so all eleven are covered once. With eco
        // as primary, index 0 gives ECO and index 4 gives SAFETY; otherwise it is the reverse. Any
        // other index reaches values()[index], which has 11 entries, so 11 or a negative index
        // throws ArrayIndexOutOfBoundsException.
        switch (index)
        {
            case 0 : return scoreEcoAsPrimary ? ScoreTypeDefault.ECO : ScoreTypeDefault.SAFETY;
            case 1 : return ScoreTypeDefault.HANDLING;
            case 2 : return ScoreTypeDefault.FOCUS;
            case 3 : return ScoreTypeDefault.SPEED;
            case 4 : return scoreEcoAsPrimary ? ScoreTypeDefault.SAFETY : ScoreTypeDefault.ECO;
            case 5 : return ScoreTypeDefault.ACC;
            case 6 : return ScoreTypeDefault.BRAKE;
            case 7 : return ScoreTypeDefault.CORN;
            case 8 : return ScoreTypeDefault.JERK;
            case 9 : return ScoreTypeDefault.SWERVE;
            case 10: return ScoreTypeDefault.PHONE;
            default: return ScoreTypeDefault.values()[index];
        }
    }

    /**
     * Bands the score value: 80 and up gives color 6, 70 to 79 gives 5, 60 to 69 gives 4, 50 to 59
     * gives 3, 40 to 49 gives 2, above 0 gives 1, and 0 or below gives 0. For example 65 maps to
     * score_color_4. The resource ID is then turned into a color value through ColorResolver.
     */
    @Override
    public int getScoreColor(final Context context, int index)
    {
        final float score = getScoreValue(index);

        int color;

        if     (score >= 80f) color = R.color.score_color_6;
        else if(score >= 70f) color = R.color.score_color_5;
        else if(score >= 60f) color = R.color.score_color_4;
        else if(score >= 50f) color = R.color.score_color_3;
        else if(score >= 40f) color = R.color.score_color_2;
        else if(score > 0f  ) color = R.color.score_color_1;
        else                  color = R.color.score_color_0;

        return ColorResolver.resolveColor(context, color);
    }

    /**
     * Uses the same thresholds as getScoreColor, so a score's comment and color always come from
     * the same band. For example 45 gives score_text_2, and 0 gives score_text_0.
     */
    @Override
    public String getScoreComment(final Context context, int index)
    {
        final float score = getScoreValue(index);

        int resId;

        if     (score >= 80f) resId = R.string.score_text_6;
        else if(score >= 70f) resId = R.string.score_text_5;
        else if(score >= 60f) resId = R.string.score_text_4;
        else if(score >= 50f) resId = R.string.score_text_3;
        else if(score >= 40f) resId = R.string.score_text_2;
        else if(score > 0f  ) resId = R.string.score_text_1;
        else                  resId = R.string.score_text_0;

        return context.getString(resId);
    }

    public int getAcceleration()
    {
        return acceleration;
    }

    public int getBrake()
    {
        return brake;
    }

    public int getCornering()
    {
        return cornering;
    }

    public int getEco()
    {
        return eco;
    }

    public int getFocus()
    {
        return focus;
    }

    public int getHandling()
    {
        return handling;
    }

    public int getJerk()
    {
        return jerk;
    }

    public int getPhone()
    {
        return phone;
    }

    public int getSafety()
    {
        return safety;
    }

    /**
     * Returns 11, which matches the indices 0 to 10 that getTypeForIndex maps explicitly.
     */
    @Override
    public int getScoreCount()
    {
        return ScoreTypeDefault.values().length;
    }

    /**
     * Index 0 is safety, or eco when scoreEcoAsPrimary is set, so the featured score follows that
     * flag.
     */
    @Override
    public int getScoreMainIndex()
    {
        return 0;
    }

    /**
     * Each constant sets a string resource, so resId is never left at 0 for an index that
     * getTypeForIndex accepts.
     */
    @Override
    public String getScoreName(final Context context, final int index)
    {
        final ScoreTypeDefault scoreType = getTypeForIndex(index);

        int resId = 0;

        switch (scoreType)
        {
            case SAFETY : resId = R.string.Safety; break;
            case FOCUS  : resId = R.string.Focus; break;
            case HANDLING : resId = R.string.Handling; break;
            // The GHG flag picks the alternative eco label whether or not eco is in the primary
            // slot.
            case ECO      : resId = scoreEcoGHGAsEco ? R.string.Eco_GHG : R.string.Eco; break;
            case ACC      : resId = R.string.Acceleration; break;
            case BRAKE    : resId = R.string.Brake; break;
            case CORN     : resId = R.string.Cornering; break;
            case JERK     : resId = R.string.Jerk; break;
            case SWERVE   : resId= R.string.Swerve; break;
            case PHONE    : resId = R.string.PhoneHandling; break;
            case SPEED    : resId = R.string.Speed; break;
        }

        return context.getString(resId);
    }

    @Override
    public String getScoreRawWeek()
    {
        return scoreRawWeek;
    }

    /**
     * A score of zero is shown as "-" instead of "0". For example brake 0 gives "-" and brake 74
     * gives "74".
     */
    @Override
    public String getScoreText(final Context context, final int index)
    {
        final ScoreTypeDefault scoreType = getTypeForIndex(index);

        String text = "-";

        switch (scoreType)
        {
            case SAFETY      : text = safety != 0       ? String.valueOf(safety      ) : text; break;
            case FOCUS       : text = focus != 0        ? String.valueOf(focus       ) : text; break;
            case HANDLING    : text = handling != 0     ? String.valueOf(handling    ) : text; break;
            case ECO         : text = eco != 0          ? String.valueOf(eco         ) : text; break;
            case ACC         : text = acceleration != 0 ? String.valueOf(acceleration) : text; break;
            case BRAKE       : text = brake != 0        ? String.valueOf(brake       ) : text; break;
            case CORN        : text = cornering != 0    ? String.valueOf(cornering   ) : text; break;
            case JERK        : text = jerk != 0         ? String.valueOf(jerk        ) : text; break;
            case SWERVE      : text = swerve != 0       ? String.valueOf(swerve      ) : text; break;
            case PHONE       : text = phone != 0        ? String.valueOf(phone       ) : text; break;
            case SPEED       : text = speed != 0        ? String.valueOf(speed       ) : text; break;
            default          : text = "";
        }

        return text;
    }

    /**
     * Widens the stored int to float so it can share the float-based interface with the LAFARGE
     * scores. A missing score of 0 lands in the lowest band of getScoreColor.
     */
    @Override
    public float getScoreValue(final int index)
    {
        final ScoreTypeDefault scoreType = getTypeForIndex(index);

        float score = 0f;

        switch (scoreType)
        {
            case SAFETY      : score = safety      ; break;
            case FOCUS       : score = focus       ; break;
            case HANDLING    : score = handling    ; break;
            case ECO         : score = eco         ; break;
            case ACC         : score = acceleration; break;
            case BRAKE       : score = brake       ; break;
            case CORN        : score = cornering   ; break;
            case JERK        : score = jerk        ; break;
            case SWERVE      : score = swerve      ; break;
            case PHONE       : score = phone       ; break;
            case SPEED       : score = speed       ; break;
        }

        return score;
    }

    /**
     * These indices stay fixed whatever the flags: index 1 is always HANDLING and index 2 is
     * always FOCUS.
     */
    @Override
    public int getScoreSub1Index()
    {
        return 1;
    }

    @Override
    public int getScoreSub2Index()
    {
        return 2;
    }

    public int getSpeed()
    {
        return speed;
    }

    public int getSwerve()
    {
        return swerve;
    }
}
