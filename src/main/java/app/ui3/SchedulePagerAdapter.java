/*
 * Pager adapter with two modes that share one item list. Mode 0 turns each schedule into a
 * ScheduleRowFragment, and mode 1 turns each score group into a TeamScoreFragment. The constructor
 * that is called sets the mode: the SchedulesFragment one picks 0 and the ScoreFragment one picks
 * 1. Each page's arguments carry the listenerId and whether the left and right arrows are shown,
 * so a page knows if it has neighbours.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.ParcelWrapper;

import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScoreGroup;

import java.util.ArrayList;
import java.util.List;

public final class SchedulePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is held by reference; getCount and getItem read it on every call.
     */
    public final List items;
    public int mode;
    public final BaseFragment owner;
    public final int listenerId;

    @Override
    public final void finishUpdate(final ViewGroup container) {
        // In mode 0, a NullPointerException thrown by the base finishUpdate is caught and dropped.
        // Other modes let it propagate.
        switch (this.mode) {
            case 0: {
                try {
                    super.finishUpdate(container);
                }
                catch (final NullPointerException ex) {}
                break;
            }
            default: {
                super.finishUpdate(container);
                break;
            }
        }
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0: {
                return this.items.size();
            }
            default: {
                return this.items.size();
            }
        }
    }

    /**
     * Each call builds a fresh fragment whose arguments carry all the data it shows.
     */
    @Override
    public final Fragment getItem(final int position) {
        final BaseFragment owner = this.owner;
        final int listenerId = this.listenerId;
        final List items = this.items;

        switch (this.mode) {
            case 0: {

                final BWSchedule schedule = (BWSchedule)items.get(position);
                // With 3 items, position 0 gets only the right arrow, position 1 gets both, and
                // position 2 gets only the left. A single item gets neither.
                final boolean hasLeftArrow = position != 0;
                final boolean hasRightArrow = position != items.size() - 1;
                final Fragment fragment = new ScheduleRowFragment();
                final Bundle arguments = new Bundle();
                // The schedule is wrapped in ParcelWrapper so it can travel inside the Bundle.
                arguments.putParcelable("schedule", new ParcelWrapper(schedule));
                arguments.putInt("listenerId", listenerId);
                arguments.putBoolean("hasLeftArrow", hasLeftArrow);
                arguments.putBoolean("hasRightArrow", hasRightArrow);
                fragment.setArguments(arguments);
                return fragment;
            }
            default: {

                // Any mode other than 0 casts the owner to ScoreFragment, so it requires the
                // ScoreFragment constructor. Its context goes to the getters that take one and is
                // null while the fragment is detached.
                final Context context = ((ScoreFragment) owner).getContext();
                final BWScoreGroup bwScoreGroup = (BWScoreGroup)items.get(position);
                final boolean hasLeftArrow = position != 0;
                final boolean hasRightArrow = position != items.size() - 1;
                final Fragment fragment = new TeamScoreFragment();
                // 11 is only the starting capacity; the bundle grows to hold all 15 entries.
                final Bundle bundle = new Bundle(11);
                bundle.putString("fragmentTitleKey", bwScoreGroup.getGroupTitle(context));
                bundle.putString("scoreMainTitleKey", bwScoreGroup.getScoreMainName(context));
                bundle.putString("scoreMainTextKey", bwScoreGroup.getScoreMainText());
                bundle.putString("scoreSub1TitleKey", bwScoreGroup.getScoreSub1Name(context));
                bundle.putString("scoreSub1TextKey", bwScoreGroup.getScoreSub1Text());
                bundle.putString("scoreSub2TitleKey", bwScoreGroup.getScoreSub2Name(context));
                bundle.putString("scoreSub2TextKey", bwScoreGroup.getScoreSub2Text());
                bundle.putString("scoreSub3TitleKey", bwScoreGroup.getScoreSub3Name(context));
                bundle.putString("scoreSub3TextKey", bwScoreGroup.getScoreSub3Text());
                bundle.putString("scoreSub4TitleKey", bwScoreGroup.getScoreSub4Name(context));
                bundle.putString("scoreSub4TextKey", bwScoreGroup.getScoreSub4Text());
                bundle.putString("rankTextKey", bwScoreGroup.getRankText(context));
                bundle.putInt("listenerId", listenerId);
                bundle.putBoolean("hasLeftArrow", hasLeftArrow);
                bundle.putBoolean("hasRightArrow", hasRightArrow);
                fragment.setArguments(bundle);
                return fragment;
            }
        }
    }

    public SchedulePagerAdapter(final SchedulesFragment schedulesFragment, final List list, final int listenerId, final FragmentManager fragmentManager) {
        this((BaseFragment)schedulesFragment, list, listenerId, fragmentManager, 0);
    }

    public SchedulePagerAdapter(final ScoreFragment scoreFragment, final ArrayList list, final int listenerId, final FragmentManager fragmentManager) {
        this((BaseFragment)scoreFragment, (List)list, listenerId, fragmentManager, 1);
    }

    /**
     * The two constructors above fix the mode to 0 or 1 and delegate here.
     */
    public SchedulePagerAdapter(final BaseFragment owner, final List items, final int listenerId, final FragmentManager fragmentManager, final int mode) {
        super(fragmentManager);
        this.mode = mode;
        this.owner = owner;
        this.items = items;
        this.listenerId = listenerId;
    }
}
