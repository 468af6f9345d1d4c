/*
 * Steps one page back or forward on a score screen. The page type picks what moves: type 1 moves
 * the schedule picker with showPrevious or showNext, type 2 moves the score fragment's team pager
 * by one page, and any other type does nothing. A missing fragment or pager also makes the step a
 * no-op.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.talvolia.activities.ScoreActivity;

import app.ui3.ScoreFragment;
import app.ui3.SchedulesFragment;

public final class ScorePageRunnable implements Runnable {
    public final int direction;
    public final ScoreActivity activity;
    public final int pageType;

    public ScorePageRunnable(ScoreActivity scoreActivity, int pageType, int direction) {
        this.direction = direction;
        this.activity = scoreActivity;
        this.pageType = pageType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int currentDirection = this.direction;
        int currentPageType = this.pageType;
        ScoreActivity scoreActivity = this.activity;
        // Direction 0 moves back, any other value moves forward
        switch (currentDirection) {
            case 0:
                int previousDefault = ScoreActivity.DEFAULT_ORG_ID;
                if (currentPageType == 1) {
                    SchedulesFragment schedulesFragment = scoreActivity.schedulePicker;
                    if (schedulesFragment != null) {
                        schedulesFragment.showPrevious();
                        return;
                    }
                    return;
                } else if (currentPageType != 2) {
                    return;
                } else {
                    ScoreFragment scoreFragment = scoreActivity.scoreFragment;
                    if (scoreFragment != null) {
                        ViewPager viewPager;
                        // The new index must stay within 0 to lastFlag inclusive; for example, at
                        // scrollOffset 0 the previous page is -1, so nothing moves.
                        int previousPage = scoreFragment.scrollOffset - 1;
                        // The pager is fetched inside the condition, so the null check runs only
                        // after the range check passes.
                        if (previousPage >= 0 && previousPage <= scoreFragment.lastFlag && (viewPager = scoreFragment.teamPager) != null) {
                            viewPager.setCurrentItem(previousPage);
                            return;
                        }
                        return;
                    }
                    return;
                }
            default:
                int nextDefault = ScoreActivity.DEFAULT_ORG_ID;
                if (currentPageType == 1) {
                    SchedulesFragment nextSchedulesFragment = scoreActivity.schedulePicker;
                    if (nextSchedulesFragment != null) {
                        nextSchedulesFragment.showNext();
                        return;
                    }
                    return;
                } else if (currentPageType != 2) {
                    return;
                } else {
                    ScoreFragment nextScoreFragment = scoreActivity.scoreFragment;
                    if (nextScoreFragment != null) {
                        ViewPager nextViewPager;
                        // Moving forward uses the same bounds: with lastFlag 3 and scrollOffset 3,
                        // nextPage is 4 and the pager stays put. The current position comes from
                        // scrollOffset, not from the pager.
                        int nextPage = nextScoreFragment.scrollOffset + 1;
                        if (nextPage >= 0 && nextPage <= nextScoreFragment.lastFlag && (nextViewPager = nextScoreFragment.teamPager) != null) {
                            nextViewPager.setCurrentItem(nextPage);
                            return;
                        }
                        return;
                    }
                    return;
                }
        }
    }
}
