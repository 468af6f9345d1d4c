/*
 * Starts a 500 ms ProgressAnimation on a score fragment's score layout. run() builds the animation
 * from the fragment's five last*Rate fields, read when the runnable executes rather than when it
 * was created.
 */
package app.ui3;

import android.view.animation.Animation;

public final class AnimationStarter implements Runnable {

    public final float fromX;
    public final float toX;
    public final float fromY;
    public final float toY;
    public final float rate;
    public final ScoreFragment owner;

    public AnimationStarter(final ScoreFragment owner, final float fromX, final float fromY,
                            final float toX, final float toY, final float rate) {
        this.owner = owner;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.rate = rate;
    }

    @Override
    public final void run() {
        final ScoreFragment owner = this.owner;
        final float fromX = owner.lastMainRate;
        final float fromY = owner.lastSub1Rate;
        final float toX = owner.lastSub2Rate;
        final float toY = owner.lastSub3Rate;
        final float rate = owner.lastSub4Rate;
        final Animation animation = new ProgressAnimation(this, fromX, fromY, toX, toY, rate);
        // ProgressAnimation receives this runnable as its first argument, next to the five rates.
        animation.setDuration(500);
        owner.scoreLayout.startAnimation(animation);
    }
}
