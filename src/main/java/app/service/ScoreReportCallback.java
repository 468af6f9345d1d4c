/*
 * Delivers either a BWScoreReport or an error message string.
 */
package app.service;

import com.talvolia.datamodel.BWScoreReport;

public interface ScoreReportCallback {
    void onError2(String error);

    void onSuccess2(BWScoreReport report);
}
