package com.talvolia.datamodel;

public enum ScoreType {
    SCORE_MIVAREN("mivaren"),
    SCORE_LAFARGE("lafarge");

    private final String type;

    private ScoreType(String s) {
        type = s;
    }

    /**
     * Only null returns null. Any other text except an exact, case-sensitive "lafarge" gives
     * SCORE_MIVAREN.
     */
    public static ScoreType fromString(String text) {
        if (text != null) {
            return SCORE_LAFARGE.toString().equals(text) ? SCORE_LAFARGE : SCORE_MIVAREN;
        }
        return null;
    }

    /**
     * Returns the lowercase string that fromString compares against.
     */
    public String toString(){
        return type;
    }
}
