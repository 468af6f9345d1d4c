package tasks;

import android.content.Intent;

import com.talvolia.R;
import com.talvolia.activities.WeekScoreDetailActivity;
import com.talvolia.activities.WeeklyScoreActivity;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;

import app.service.ScoreReportManager;

import java.util.ArrayList;

/**
 * A tapped weekly score row (kind 1): opens the week's detail screen for the history entry at the
 * row's index. Nothing opens when the cached report is gone or no longer has that entry.
 */
public final class IndexClickRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object owner;

    public IndexClickRunnable(int index, int kind, Object owner) {
        this.index = index;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        WeeklyScoreActivity activity = (WeeklyScoreActivity) owner;
        // service 27 holds the cached score report
        BWScoreReport scoreReport = ((ScoreReportManager) activity.getServiceLocator().getService(27)).loadCachedReport();
        if (scoreReport == null) {
            return;
        }
        ArrayList<BWScorePersonal> history = scoreReport.getBwScorePersonalHistory();
        if (index < 0 || index >= history.size()) {
            return;
        }
        Intent intent = new Intent(activity, WeekScoreDetailActivity.class);
        intent.putExtra("KeyScoreRawWeek", history.get(index).getScoreRawWeek());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
