/*
 * Turns horizontal drags on a job row into swipe gestures. The row follows the finger, and
 * subclasses show a left or right action once it passes a third of its width. On release the row
 * slides back, and a long enough swipe steps the job's progress forward or back; a release without
 * a drag opens the job detail instead. onTouch drives the state, downX and swipeView fields, and
 * animateSettle ends each swipe. While swiping, every ancestor is told not to intercept touches
 * and any SwipeRefreshLayout is disabled; release and cancel restore both.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvolia.datamodel.BWJob;

import java.util.Objects;

import java.lang.ref.WeakReference;

import app.ui.BaseFragmentActivity;

public abstract class ToggleBase implements View.OnTouchListener {
    /**
     * Drag distance in dp before a touch counts as a swipe, scaled by density; at density 2 the
     * finger must travel more than 20 px.
     */
    private static final int MIN_THRESHOLD = 10;
    /**
     * Divides distance times density to give the settle duration in milliseconds; see
     * animateSettle.
     */
    private static final int DURATION_DRAG = 8;

    /**
     * Both are set false in the only constructor, so animateSettle always settles to 0 instead of
     * holding the row partly open.
     */
    public final boolean canSwipeLeft;
    public final boolean canSwipeRight;

    public final float density;

    /**
     * Within this class only onTouch assigns swiping; anchor is tested but never assigned here.
     */
    public SwipeState state = SwipeState.none;
    public float downX;
    /**
     * Held weakly and captured only on the first ACTION_DOWN, so an instance keeps tracking the
     * first view it touched.
     */
    public WeakReference swipeView;
    public boolean leftActive;
    public boolean rightActive;

    /**
     * Walks every ancestor up to the root; disallowing interception stops scrolling parents from
     * taking over a horizontal drag. The SwipeRefreshLayout check matches that exact class only,
     * not its subclasses.
     */
    public static void setParentInterceptEnabled(final View target, final boolean enable) {
        ViewParent current = target.getParent();
        while (current != null) {
            current.requestDisallowInterceptTouchEvent(!enable);
            if (current.getClass() == SwipeRefreshLayout.class) {
                ((SwipeRefreshLayout) current).setEnabled(enable);
            }
            current = current.getParent();
        }
    }

    public ToggleBase(BaseFragmentActivity host) {
        density = host.getResources().getDisplayMetrics().density;
        canSwipeLeft = false;
        canSwipeRight = false;
        leftActive = false;
        rightActive = false;
    }

    /**
     * Example: a width of 300 gives a threshold of -100, so a translation of -120 is past it and
     * -80 is not. Requires the weakly held view to still exist.
     */
    public final boolean isPastLeftThreshold() {
        final View v = (View) swipeView.get();
        final float tx = v.getTranslationX();
        final float vw = (float) v.getWidth();
        return tx < 0 && tx < -vw / 3;
    }

    /**
     * Mirror of the left check: the translation must exceed a third of the width to the right.
     */
    public final boolean isPastRightThreshold() {
        final View v = (View) swipeView.get();
        final float tx = v.getTranslationX();
        final float vw = (float) v.getWidth();
        return tx > 0 && tx > vw / 3;
    }


    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // downX is reset only when no swipe is in progress, so a new down event during a
                // swipe keeps the old starting point.
                if (state == SwipeState.none || state == SwipeState.anchor) downX = e.getX();
                if (swipeView == null) swipeView = new WeakReference(v);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Offset from the down position in this view's coordinates; each move adds it to
                // the current translation.
                final float translation = e.getX() - downX;
                if (state == SwipeState.none || state == SwipeState.anchor) {
                    // Once the drag passes the slop in either direction, the gesture locks into
                    // swiping and parents stop intercepting.
                    if (translation > MIN_THRESHOLD * density || translation < -MIN_THRESHOLD * density) {
                        state = SwipeState.swiping;
                        setParentInterceptEnabled(v, false);
                    }
                }
                if (state != SwipeState.swiping) return true;
                final View swiped = (View) swipeView.get();
                if (swiped == null) return true;
                final float vw = swiped.getWidth();
                final float nextTranslation = swiped.getTranslationX() + translation;
                // Moves that would pass three quarters of the width either way are dropped, not
                // clamped; with a width of 400 the row stays between -300 and 300.
                if (nextTranslation > 0) {
                    if (nextTranslation > 3 * vw / 4) return true;
                } else if (nextTranslation < 0) {
                    if (nextTranslation < vw / 4 - vw) return true;
                }
                swiped.setTranslationX(nextTranslation);
                final boolean nextStateLeft = isPastLeftThreshold();
                // The action callbacks fire only when a side changes state, not on every move.
                if (leftActive != nextStateLeft) {
                    leftActive = nextStateLeft;
                    setLeftActionVisible(nextStateLeft);
                }
                final boolean nextStateRight = isPastRightThreshold();
                if (rightActive != nextStateRight) {
                    rightActive = nextStateRight;
                    setRightActionVisible(nextStateRight);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // A release that never crossed the slop counts as a tap; the cast requires the
                // concrete instance to be a ToggleColorListener.
                if (state == SwipeState.none) {
                    // a tap without swiping opens the row
                    final ToggleColorListener listener = (ToggleColorListener) this;
                    final JobCardViews row = listener.holder;
                    Objects.toString(row.durationText.getText());
                    JobListAdapter.openJobDetail(listener.fragment, row);
                } else if (state == SwipeState.anchor) {
                    animateSettle(true);
                } else if (state == SwipeState.swiping) {
                    animateSettle(false);
                }
                // Parents regain interception on every release, whatever the state.
                setParentInterceptEnabled(v, true);
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel always slides the row back without changing the job's progress.
                animateSettle(true);
                setParentInterceptEnabled(v, true);
                return true;
            }
        }
        return false;
    }

    public abstract void setLeftActionVisible(final boolean enable);
    public abstract void setRightActionVisible(final boolean enable);

    /**
     * With returnOnly true the row only slides home. With false it also checks whether the swipe
     * passed a third of the width; if so, it moves the job's progress one step and still settles
     * to 0.
     */
    public final void animateSettle(final boolean returnOnly) {
        final View swiped = (View) swipeView.get();
        if (swiped == null) return;
        final float translation = swiped.getTranslationX();
        final float vw = swiped.getWidth();
        float settleTarget = 0;
        if (!returnOnly) {
            if (translation > 0) {
                // With canSwipeRight false this is always 0, and passing the threshold forces 0
                // anyway.
                settleTarget = canSwipeRight && translation > vw / 4 ? vw / 4 : 0;
                if (isPastRightThreshold()) {
                    // swiped far enough to the right: advance the job
                    final ToggleColorListener listener = (ToggleColorListener) this;
                    final JobCardViews row = listener.holder;
                    Objects.toString(row.durationText.getText());
                    final BWJob job = row.job;
                    // A row without a job just slides back.
                    if (job != null) {
                        JobListAdapter.updateProgress(listener.fragment, row, job, job.getNextProgress());
                    }
                    settleTarget = 0;
                }
            } else {
                settleTarget = canSwipeLeft && translation < 3 * vw / 4 - vw ? 3 * vw / 4 - vw : 0;
                if (isPastLeftThreshold()) {
                    // swiped far enough to the left: step the job back
                    final ToggleColorListener listener = (ToggleColorListener) this;
                    final JobCardViews row = listener.holder;
                    Objects.toString(row.durationText.getText());
                    final BWJob job = row.job;
                    if (job != null) {
                        JobListAdapter.updateProgress(listener.fragment, row, job, job.getPreviousProgress());
                    }
                    settleTarget = 0;
                }
            }
        }
        // Both actions are hidden before the animation starts, so neither stays visible while the
        // row returns.
        setLeftActionVisible(false);
        setRightActionVisible(false);

        final SlideAnimation slider = new SlideAnimation(swiped, translation, settleTarget);

        slider.setAnimationListener(new TranslationAnimListener(this, swiped, settleTarget));
        // Duration grows with distance: a row at 200 px settling to 0 on a density 2 screen
        // animates for 200 times 2 divided by 8, which is 50 ms.
        slider.setDuration((long) (Math.abs(settleTarget - translation) * density / DURATION_DRAG));
        swiped.startAnimation(slider);
    }

}
