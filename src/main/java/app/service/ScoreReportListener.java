/*
 * Receives score query replies and forwards them to an optional callback. A plain reply caches the
 * first drive score report and hands back the cached one; a paginated reply converts personal
 * scores and chains a group query for the week of the first. Failures go to onError2 and are
 * logged only in mode 0.
 */
package app.service;

import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.ScoreReportLafargePersonal;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLDrivingScoreReport;
import com.mivaren.apis.objects.TLIvmsScorePersonal;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;

public final class ScoreReportListener implements TLQueryListener, TLQueryListenerPaginated {
    /**
     * 0 marks the drive score query, whose failures are also logged.
     */
    public final int mode;
    public final ScoreReportManager scoreManager;
    public final ScoreReportCallback callback;

    public ScoreReportListener(ScoreReportManager scoreManager, ScoreReportCallback callback, int mode) {
        this.mode = mode;
        this.scoreManager = scoreManager;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int error, String errorMessage) {
        int mode = this.mode;
        ScoreReportCallback callback = this.callback;
        switch (mode) {
            case 0:
                TLDiag.e("ScoreService", "GetDriveScoreReports KO:" + errorMessage);
                if (callback != null) {
                    callback.onError2(errorMessage);
                    return;
                }
                return;
            default:
                if (callback != null) {
                    callback.onError2(errorMessage);
                    return;
                }
                return;
        }
    }

    @Override
    public final void Result(Object objectList) {
        final ArrayList<TLDrivingScoreReport> reportList = (ArrayList<TLDrivingScoreReport>) objectList;
        TLDiag.i("ScoreService", "GetDriveScoreReports OK: " + reportList.size() + " drivingScoreReports");

        // Stamped on every successful reply, including an empty list.
        scoreManager.lastFetchTime = System.currentTimeMillis();

        BWScoreReport reportBW;
        // Only the first report is converted, with two flags read from scoreCache; later entries
        // are ignored.
        if (reportList.size() > 0) {
            TLDrivingScoreReport report = reportList.get(0);
            reportBW = new BWScoreReport(report, scoreManager.scoreCache.isScoreEcoAsPrimary(), scoreManager.scoreCache.isScoreEcoGHGAsEco());

            scoreManager.cacheReport(reportBW);
        }

        if (callback != null) {
            // Reads back from the cache rather than passing reportBW, so an empty reply hands the
            // callback whatever the cache already held.
            callback.onSuccess2(scoreManager.loadCachedReport());
        }
    }

    @Override
    public final void Result(int currentPage, int perPage, int totalPages, Object objectList) {
        final ArrayList<TLIvmsScorePersonal> tlScores = (ArrayList<TLIvmsScorePersonal>) objectList;

        ArrayList<ScoreReportLafargePersonal> ivmsScores = new ArrayList<>();

        for (TLIvmsScorePersonal tlScore : tlScores) {
            ScoreReportLafargePersonal ivmsScore = new ScoreReportLafargePersonal(tlScore);
            ivmsScores.add(ivmsScore);
        }

        // An empty page is reported as an error and no group query is sent.
        if (ivmsScores.isEmpty()) {
            if (callback != null) {
                callback.onError2("No personal scores");
            }
            return;
        }
        ScoreReportLafargePersonal start = ivmsScores.get(0);

        // Relay code 15 carries this listener and the converted list on to the group query's
        // result.
        TLFleetManager.QueryIvmsScoresGroup(start.getWeek(), new CallbackRelay(15, this, ivmsScores));
    }
}
