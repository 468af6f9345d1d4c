/*
 * Maps ScoreType ordinals to switch case numbers: SCORE_LAFARGE to 1, every other constant to 0.
 */
package app.service;

import com.talvolia.datamodel.ScoreType;

/** Switch indices for ScoreType constants. */
public abstract class ScoreTypeMapping {
    public static final int[] $SwitchMap$com$talvolia$datamodel$ScoreType = new int[ScoreType.values().length];

    static {
        // A missing constant is ignored, leaving its entries at 0.
        try {
            $SwitchMap$com$talvolia$datamodel$ScoreType[ScoreType.SCORE_LAFARGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
