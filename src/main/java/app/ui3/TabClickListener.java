package app.ui3;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.messaging.ui.activity.AnnouncementsListActivity;

import app.ui4.MainSection;

/**
 * One tab of the bottom bar. Indices run 0 to 7 in tab order: messages, feed (job logs), score,
 * jobs, trips, status, collector, settings. A tap on the tab already shown does nothing.
 */
public final class TabClickListener implements View.OnClickListener {
    public final TabButtonsFragment fragment;
    public final int index;

    public TabClickListener(TabButtonsFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        MainSection section;
        switch (index) {
            case 0:
                section = MainSection.MESSAGES;
                break;
            case 1:
                section = MainSection.JOBLOGS;
                break;
            case 2:
                section = MainSection.SCORE;
                break;
            case 3:
                section = MainSection.JOBS;
                break;
            case 4:
                section = MainSection.TRIPS;
                break;
            case 5:
                section = MainSection.STATUS;
                break;
            case 6:
                section = MainSection.COLLECTOR;
                break;
            default:
                section = MainSection.SETTINGS;
                break;
        }
        if (section == fragment.currentTab) {
            return;
        }
        // Without chat the messages tab shows the announcements (its title reads News).
        if (section == MainSection.MESSAGES && !fragment.getPreferenceService().showChat()) {
            Intent intent = new Intent(activity, AnnouncementsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            return;
        }
        kotlin.jvm.internal.i_2.d(activity, section, false);
    }
}
