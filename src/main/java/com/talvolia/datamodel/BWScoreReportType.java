/*
 * Report kinds that BWScoreReport switches on to choose its range, labels and text.
 */
package com.talvolia.datamodel;

public enum BWScoreReportType {
    DEFAULT,
    LAFARGE,
}
