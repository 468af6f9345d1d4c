/*
 * Fixed list of main sections; UNDEFINED comes first, at ordinal 0.
 */
package app.ui4;

public enum MainSection {
    UNDEFINED,
    JOBLOGS,
    MESSAGES,
    SCORE,
    JOBS,
    TRIPS,
    STATUS,
    COLLECTOR,
    SETTINGS
}
