/*
 * Finishes the score screen's bars once its layout has run. A one-shot layout listener places the
 * main marker, picks a text colour for each of the four sub-scores and sets their progress bars.
 * It then schedules an AnimationStarter 150 ms later on the main looper, with all five values
 * turned into percentages.
 */
package app.ui3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import com.talvolia.R;

import androidx.core.content.ContextCompat;

public final class ProgressColorUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScoreFragment host;
    public final float percent0;
    public final float percent1;
    public final float percent2;
    public final float percent3;
    public final float percent4;

    @Override
    public final void onGlobalLayout() {
        ScoreFragment w = this.host;
        ViewTreeObserver vto = w.scoreLayout.getViewTreeObserver();
        // The listener is removed first so later layout passes don't repeat the work. If the
        // fragment has no context, it returns and, already removed, never retries.
        vto.removeOnGlobalLayoutListener(this);
        Context c = w.getContext();
        if (c == null) {
            return;
        }
        float pct0 = this.percent0 * 100.0f;  // fractions to percent
        float pct1 = this.percent1 * 100.0f;
        float pct2 = this.percent2 * 100.0f;
        float pct3 = this.percent3 * 100.0f;
        float pct4 = this.percent4 * 100.0f;
        float fill = w.lastMainRate;
        w.placeMarker(fill);
        // Each sub-score text is white above 25 percent and black otherwise. A fraction of 0.3
        // gives 30, so white, while exactly 0.25 gives 25 and stays black.
        if (pct1 > 25.0f)
            w.scoreSub1Text.setTextColor(ContextCompat.getColor(c, R.color.white));
        else
            w.scoreSub1Text.setTextColor(ContextCompat.getColor(c, R.color.black));
        if (pct2 > 25.0f)
            w.scoreSub2Text.setTextColor(ContextCompat.getColor(c, R.color.white));
        else
            w.scoreSub2Text.setTextColor(ContextCompat.getColor(c, R.color.black));
        if (pct3 > 25.0f)
            w.scoreSub3Text.setTextColor(ContextCompat.getColor(c, R.color.white));
        else
            w.scoreSub3Text.setTextColor(ContextCompat.getColor(c, R.color.black));
        if (pct4 > 25.0f)
            w.scoreSub4Text.setTextColor(ContextCompat.getColor(c, R.color.white));
        else
            w.scoreSub4Text.setTextColor(ContextCompat.getColor(c, R.color.black));
        float fill2 = w.lastSub1Rate;
        // The int cast truncates, so a rate of 67.9 sets progress 67.
        w.progressSub1.setProgress((int) fill2);
        float fill3 = w.lastSub2Rate;
        w.progressSub2.setProgress((int) fill3);
        float fill4 = w.lastSub3Rate;
        w.progressSub3.setProgress((int) fill4);
        float fill5 = w.lastSub4Rate;
        w.progressSub4.setProgress((int) fill5);
        // The animation is posted 150 ms after the bars and colours have been set, on the main
        // looper.
        var handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new AnimationStarter(w, pct0, pct1, pct2, pct3, pct4), 150L);
    }

    public ProgressColorUpdater(final ScoreFragment host, final float percent0, final float percent1, final float percent2, final float percent3, final float percent4) {
        this.host = host;
        this.percent0 = percent0;
        this.percent1 = percent1;
        this.percent2 = percent2;
        this.percent3 = percent3;
        this.percent4 = percent4;
    }
}
