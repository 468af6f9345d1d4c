/*
 * Rebuilds the team pager of the ScoreFragment held in the runner's extra from the score report
 * held in its target. It picks the score groups to show, chooses between a challenge adapter and a
 * schedule adapter, and fades the pager in the first time it becomes visible. It also swaps its
 * page-change listener so repeated runs never stack listeners on one pager.
 */
package app.ui3;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sync.TaskRunner;

import com.talvolia.datamodel.BWScoreGroup;
import com.talvolia.datamodel.BWScoreReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

public final class ScoreGroupPagerTask implements Runnable {
    /**
     * Keys are weak, so a pager that is no longer used can be collected. Values are weak too,
     * because the pager itself holds the listener for as long as it is attached.
     */
    private static final WeakHashMap<ViewPager, WeakReference<ViewPager.OnPageChangeListener>> LISTENERS = new WeakHashMap<>();
    public final TaskRunner owner;
    public final double position;

    public ScoreGroupPagerTask(TaskRunner owner, double position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        TaskRunner outer = owner;
        // Does nothing once the fragment no longer has its pager.
        if (((ScoreFragment) outer.extra).teamPager == null) return;
        ArrayList result = new ArrayList();
        BWScoreReport report = (BWScoreReport) outer.target;

        if (((ScoreFragment) outer.extra).orgId != 0) {
            // Only the groups of the selected organisation
            Iterator iter = report.getBwScoreGroup().iterator();
            while (iter.hasNext()) {
                BWScoreGroup current = (BWScoreGroup) iter.next();
                // Groups are kept when their org id equals the runner's state value, not the
                // fragment's orgId field.
                if (current.getOrgId() == outer.state)
                    result.add(current);
            }
        } else {
            // This is the report's own list, so the sort further down reorders the report's groups
            // in place.
            result = report.getBwScoreGroup();
        }
        ScoreFragment root = (ScoreFragment) outer.extra;
        // The challenge page offers joining a team only to drivers without one.
        boolean enableNames = !root.getCredentialService().getItems().isEmpty();
        double proportion = position;

        PagerAdapter adapter;
        // The challenge adapter is used when there are no groups or when position is non-zero.
        // Otherwise the groups are shown in schedule pages.
        if (result.size() <= 0 || proportion != 0.0) {
            ScoreFragment scoreFragment = (ScoreFragment) outer.extra;
            scoreFragment.scrollOffset = 0;
            scoreFragment.lastFlag = 0;
            adapter = new ChallengePagerAdapter(scoreFragment.getChildFragmentManager(), enableNames, proportion);
        } else {
            ScoreFragment scoreFragment = (ScoreFragment) outer.extra;
            scoreFragment.scrollOffset = 0;
            // The index of the last group, for example 2 when three groups remain.
            scoreFragment.lastFlag = result.size() - 1;
            // The sort happens before the adapter receives the list, so pages follow
            // BWScoreGroup.COMPARATOR order.
            Collections.sort(result, BWScoreGroup.COMPARATOR);
            ScoreFragment scoreFragment2 = (ScoreFragment) outer.extra;
            adapter = new SchedulePagerAdapter(
                scoreFragment2,
                result,
                scoreFragment2.listenerId,
                scoreFragment2.getChildFragmentManager()
            );
        }
        ((ScoreFragment) outer.extra).teamPager.setAdapter(adapter);
        ScoreFragment scoreFragment = (ScoreFragment) outer.extra;
        // The fade runs only from INVISIBLE. A pager that is GONE, or already visible, keeps its
        // visibility and gets no animation.
        if (scoreFragment.teamPager.getVisibility() == View.INVISIBLE) {
            scoreFragment.teamPager.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            // The fade-in takes 300 ms.
            fadeIn.setDuration(300);
            ((ScoreFragment) outer.extra).teamPager.startAnimation(fadeIn);
        }
        ViewPager team = ((ScoreFragment) outer.extra).teamPager;
        // Each run replaces the page-change listener added by the previous run on the same pager.
        WeakReference<ViewPager.OnPageChangeListener> previous = LISTENERS.get(team);
        if (previous != null && previous.get() != null) team.removeOnPageChangeListener(previous.get());
        // The listener is built with kind 1 and a reference back to this task.
        IndexSelectListener listener = new IndexSelectListener(1, this);
        LISTENERS.put(team, new WeakReference<ViewPager.OnPageChangeListener>(listener));
        team.addOnPageChangeListener(listener);
    }
}
