/*
 * Acts only once a page has settled. Kind 0 stores the index in SchedulesFragment's static
 * selectedIndex and, when the fragment has a listener, reports that schedule's organization id and
 * name. Any other kind stores the index as scrollOffset on the ScoreFragment reached through the
 * task's owner.
 */
package app.ui3;

import com.talvolia.datamodel.BWSchedule;

import androidx.viewpager.widget.ViewPager;

public final class IndexSelectListener implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final Object target;

    public IndexSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageSelected(int index) {
        switch (kind) {
            case 0 -> {
                // Stored in a static field, so every SchedulesFragment sees it, and it is stored
                // even when no listener is set; the index must lie inside schedules or get throws.
                SchedulesFragment.selectedIndex = index;
                SchedulesFragment target = (SchedulesFragment) this.target;
                if (target.listener != null) {
                    BWSchedule schedule = (BWSchedule) target.schedules.get(index);
                    target.listener.onLabelSet(schedule.getOrgId(), schedule.getName());
                }
            }
            default -> {
                ScoreGroupPagerTask target = (ScoreGroupPagerTask) this.target;
                ((ScoreFragment) target.owner.extra).scrollOffset = index;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the settled page matters here.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settled page matters here.
    }
}
