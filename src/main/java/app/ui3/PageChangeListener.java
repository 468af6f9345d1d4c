package app.ui3;

import androidx.viewpager.widget.ViewPager;

/**
 * Page listener of the schedules pager (kind 0, the only kind): the selected page becomes the
 * shared selectedIndex and the host is told the schedule shown.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final Object owner;

    public PageChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        SchedulesFragment fragment = (SchedulesFragment) owner;
        SchedulesFragment.selectedIndex = position;
        fragment.notifyListener(false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
