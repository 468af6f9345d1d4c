/*
 * Shows the cached score report on ScoreFragment, or shows the no-score panel instead. Both action
 * branches apply the same rule in different shapes. Work happens only while the fragment has an
 * activity that is not paused, and the report comes from ScoreReportManager's cache. A missing
 * report, or one flagged to hide a zero score whose main rate is exactly 0, shows the no-score
 * panel and stops the refresh spinner; any other report is bound.
 */
package app.ui3;

import android.view.View;

import com.talvolia.datamodel.BWScoreReport;

import app.service.ScoreReportManager;
import app.ui.BaseFragmentActivity;

public final class ScoreReportRunnable implements Runnable {
    public final int action;
    public final ResultDispatcher2 host;

    public ScoreReportRunnable(int action, ResultDispatcher2 host) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        int i = this.action;
        ResultDispatcher2 dispatcher = this.host;
        switch (i) {
            case 0: {
                Object obj = dispatcher.target;
                ScoreFragment fragment = (ScoreFragment) obj;
                BaseFragmentActivity activity = (BaseFragmentActivity) fragment.getActivity();
                // All view work is skipped when the fragment is detached, so that getActivity
                // returns null, or when the activity is paused.
                if (activity != null && !activity.paused) {
                    BWScoreReport reportFromCache = ((ScoreReportManager) dispatcher.payload).loadCachedReport();

                    // For example, hideScoreWhenZero true with a rate of 0.0 shows the no-score
                    // panel, while the same flag with a rate of 0.4, or the flag false with a rate
                    // of 0.0, binds the report.
                    if (reportFromCache == null || (reportFromCache.getHideScoreWhenZero() && reportFromCache.getScoreMainRate() == 0.0f)) {
                        ScoreFragment scoreFragment = (ScoreFragment) dispatcher.target;
                        // INVISIBLE hides the score layout but keeps its space in the layout.
                        scoreFragment.scoreLayout.setVisibility(View.INVISIBLE);
                        scoreFragment.noScoreLayout.setVisibility(View.VISIBLE);
                        scoreFragment.refreshLayout.setRefreshing(false);
                    } else {
                        ((ScoreFragment) dispatcher.target).bindReport(reportFromCache);
                    }
                }
                return;
            }

            default: {
                Object obj = dispatcher.target;

                ScoreFragment fragment = (ScoreFragment) obj;
                BaseFragmentActivity activity = (BaseFragmentActivity) fragment.getActivity();
                if (activity != null && !activity.paused) {
                    BWScoreReport report = ((ScoreReportManager) dispatcher.payload).loadCachedReport();

                    if (report != null) {
                        if (!report.getHideScoreWhenZero() || (report.getScoreMainRate() != 0.0f)) {
                            ((ScoreFragment) dispatcher.target).bindReport(report);
                            return;
                        }
                    }
                    // Reached for a null report or for a zero score that is flagged to be hidden.
                    ScoreFragment scoreFragment = (ScoreFragment) dispatcher.target;
                    scoreFragment.scoreLayout.setVisibility(View.INVISIBLE);
                    scoreFragment.noScoreLayout.setVisibility(View.VISIBLE);
                    scoreFragment.refreshLayout.setRefreshing(false);
                }
            }
        }
    }
}
