/*
 * Fetches the user's score report from the fleet service and caches it, serialized, in preferences
 * under one versioned key. A request is answered from the cache when the last fetch was recent and
 * a report is stored. Otherwise it queries personal IVMS scores or driving score reports,
 * depending on the account's score type, and hands the caller's callback to a ScoreReportListener.
 */
package app.service;

import com.talvolia.datamodel.BWScoreReport;
import com.mivaren.apis.TLFleetManager;

import app.callbacks.TaggedCallback;
import app.ui4.AccountSession;

public final class ScoreReportManager implements ManagedService {
    public TaggedCallback preferences;
    public AccountSession settings;
    public SigninService scoreCache;
    /**
     * With the initial 0, the age check fails, so the cache is skipped until lastFetchTime is set.
     */
    public long lastFetchTime = 0L;

    public final BWScoreReport loadCachedReport() {
        // Null when no report is stored.
        String cached = preferences.getString2("keyScoreReport_v5");
        if (cached == null) {
            return null;
        }
        return BWScoreReport.deserialize(cached);
    }

    // A cached report younger than five minutes is returned without querying the server.
    public final void requestReport(ScoreReportCallback callback) {
        if (System.currentTimeMillis() - lastFetchTime < 300000L && loadCachedReport() != null) {
            callback.onSuccess2(loadCachedReport());
            return;
        }
        switch (settings.getScoreType()) {
            case SCORE_LAFARGE:
                TLFleetManager.QueryIvmsScoresPersonal(1, 50, new ScoreReportListener(this, callback, 1));
                break;
            default:
                TLFleetManager.QueryDrivingScoreReports(new ScoreReportListener(this, callback, 0));
                break;
        }
    }

    public final void cacheReport(BWScoreReport report) {
        // A null report removes the stored one instead of saving it.
        if (report != null) {
            preferences.putString2("keyScoreReport_v5", report.serialize());
        } else {
            preferences.remove2("keyScoreReport_v5");
        }
    }
}
