/*
 * Shows the weekly score history from the cached report. The top area holds a header, then a
 * column-title fragment when a report exists, then a divider. The scroll area holds one row per
 * history entry, showing its main and two sub scores in their colours. Rows carry a sequential
 * click id, and onIndexSelected wraps a selected index in an IndexClickRunnable passed to
 * runOnUiThreadIfResumed.
 */
package com.talvolia.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.R;
import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;

import app.service.ScoreReportManager;
import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;

import java.util.ArrayList;

import app.ui3.BaseFragment;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.WeekScoreHeaderFragment;
import app.ui3.WeeklyScoreRowFragment;

import app.ui4.IndexSelectionCallback;

import tasks.IndexClickRunnable;

public class WeeklyScoreActivity extends BaseFragmentActivity implements IndexSelectionCallback {

    @Override
    public final void setupViews() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);

    }

    @Override
    public final void setupContent(ServiceFactory serviceFactory) {
        // service 27 holds the cached score report
        BWScoreReport scoreReport = ((ScoreReportManager)getServiceLocator().getService(27)).loadCachedReport();


        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.weekly_score), true));

        if(scoreReport!=null) {
            Context appCtxt = getApplicationContext();

            // Column titles come from the first history entry's score names for its main, sub1 and
            // sub2 indices. With an empty history the bundle carries only the default-score flag.
            BaseFragment fragment = new WeekScoreHeaderFragment();
            ArrayList<BWScorePersonal> scorePersonals = scoreReport.getBwScorePersonalHistory();
            Bundle vals = new Bundle();
            if(scorePersonals.size()>0) {
                BWScorePersonal personal = scorePersonals.get(0);
                vals.putString("KEY_SCORE_MAIN_TITLE",
                        personal.getScoreName(appCtxt, personal.getScoreMainIndex()));
                vals.putString("KEY_SCORE_SUB1_TITLE",
                        personal.getScoreName(appCtxt, personal.getScoreSub1Index()));
                vals.putString("KEY_SCORE_SUB2_TITLE",
                        personal.getScoreName(appCtxt, personal.getScoreSub2Index()));
            }
            // The header's default flag comes from the report type, whereas each row below takes
            // its flag from its own entry's score type.
            vals.putBoolean("KEY_DEFAULT_SCORE", scoreReport.getReportType() == BWScoreReportType.DEFAULT);
            fragment.setArguments(vals);
            addTopFragment(fragment);
        }

        // The divider is added whether or not a report was loaded, so the top area ends with it in
        // both cases.
        addTopFragment(new DividerFragment());

        clearScrollLayout();
        if(scoreReport!=null) {
            // i numbers rows in history order from 0 and becomes KEY_CLICK_ID, so a row's click id
            // equals its position in getBwScorePersonalHistory(); for example, the third row gets
            // 2.
            int i=0;
            for(BWScorePersonal scorePersonal : scoreReport.getBwScorePersonalHistory()) {
                Context appCtxt = getApplicationContext();
                BaseFragment fragment = new WeeklyScoreRowFragment();
                Bundle vals = new Bundle();
                boolean defaultScore = scorePersonal.getScoreType()==BWScoreReportType.DEFAULT;
                String rawWeek   = scorePersonal.getScoreRawWeek();
                // Each of the three scores is read through the index that this entry itself
                // reports for main, sub1 and sub2.
                String mainText = scorePersonal.getScoreText(appCtxt, scorePersonal.getScoreMainIndex());
                int    mainColor = scorePersonal.getScoreColor(appCtxt, scorePersonal.getScoreMainIndex());
                String s1Text    = scorePersonal.getScoreText(appCtxt, scorePersonal.getScoreSub1Index());
                int    s1Color   = scorePersonal.getScoreColor(appCtxt, scorePersonal.getScoreSub1Index());
                String s2Text    = scorePersonal.getScoreText(appCtxt, scorePersonal.getScoreSub2Index());
                int    s2Color   = scorePersonal.getScoreColor(appCtxt, scorePersonal.getScoreSub2Index());

                vals.putInt("KEY_CLICK_ID",i++);
                vals.putBoolean("KEY_DEFAULT_SCORE",defaultScore);
                vals.putString("KEY_WEEK",rawWeek);
                vals.putString("KEY_MAIN",mainText);
                vals.putInt("KEY_MAIN_COLOR",mainColor);
                vals.putString("KEY_SUB1",s1Text);
                vals.putInt("KEY_SUB1_COLOR",s1Color);
                vals.putString("KEY_SUB2",s2Text);
                vals.putInt("KEY_SUB2_COLOR",s2Color);
                vals.putInt("KEY_ACK_RES_ID",0);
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


    @Override
    public final void onIndexSelected(int index) {
        // Passes the selected index, the constant 1 and this activity to IndexClickRunnable, and
        // hands the runnable to runOnUiThreadIfResumed.
        runOnUiThreadIfResumed(new IndexClickRunnable(index, 1, this));
    }

}
