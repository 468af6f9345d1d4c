/*
 * Builds a detail screen for one week's score. It takes the week key from the launching intent and
 * finds the matching entry in the cached score report. The top area gets a header titled by that
 * week, then a divider. The scroll area gets one row fragment per score in the entry. When no
 * entry matches, the title falls back to the week_detail string and the scroll area stays empty.
 */
package com.talvolia.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.R;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;

import app.service.ScoreReportManager;
import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;

import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.WeekScoreDetailRowFragment;

public class WeekScoreDetailActivity extends BaseFragmentActivity {

    @Override
    public final void setupViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

    }

    @Override
    public final void setupContent(ServiceFactory serviceFactory) {
        // getExtras() must be non-null here. A missing key yields null, which equals no week, so
        // the screen shows the fallback title with no rows.
        String rawWeekString = getIntent().getExtras().getString("KeyScoreRawWeek");

        // service 27 holds the cached score report
        BWScoreReport scoreReport = ((ScoreReportManager)getServiceLocator().getService(27)).loadCachedReport();
        BWScorePersonal scorePersonal = null;
        if (scoreReport != null) {
            // Takes the first history entry whose raw week equals the requested one; later entries
            // with the same week are never reached.
            for (BWScorePersonal sp : scoreReport.getBwScorePersonalHistory()) {
                if (sp.getScoreRawWeek().equals(rawWeekString)) {
                    scorePersonal = sp;
                    break;
                }
            }
        }


        // Each area is cleared before fragments are added, so a repeated setupContent replaces the
        // header and rows instead of appending to them.
        clearTopLayout();
        String title = scorePersonal != null ? scorePersonal.getScoreRawWeek() : getResources().getString(R.string.week_detail);

        addTopFragment(HeaderFragment.newInstance(0, title, true));
        addTopFragment(new DividerFragment());

        clearScrollLayout();
        if(scorePersonal!=null) {
            Context appCtxt = getApplicationContext();
            // Adds one row per score index, from 0 to getScoreCount()-1. Each row receives its
            // name, text, colour and comment through an argument bundle, under the keys the row
            // fragment reads.
            for(int idx=0; idx<scorePersonal.getScoreCount(); idx++) {
                String header = scorePersonal.getScoreName(appCtxt, idx);
                String text = scorePersonal.getScoreText(getApplicationContext(), idx);
                int textColor = scorePersonal.getScoreColor(appCtxt, idx);
                String comment = scorePersonal.getScoreComment(appCtxt, idx);
                Fragment fragment = new WeekScoreDetailRowFragment();
                Bundle vals = new Bundle();
                vals.putString("KEY_MY_SCORE", text);
                vals.putString("KEY_MY_COMMENT", comment);
                vals.putString("KEY_SCORE_NAME", header);
                vals.putInt("KEY_MY_COLOR", textColor);
                fragment.setArguments(vals);
                addScrollFragment(fragment);
            }
        }

        clearBottomLayout();

    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }


}
