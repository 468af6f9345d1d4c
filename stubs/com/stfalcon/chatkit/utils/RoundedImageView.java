package com.stfalcon.chatkit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stands in for ChatKit's {@code utils.RoundedImageView}: an ImageView whose four corners are
 * rounded by their own radius, given as dimension resources (0 = square corner).
 */
public class RoundedImageView extends AppCompatImageView {
    /** Radii in pixels, each corner twice (x, y), clockwise from the top left. */
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCorners(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        setRadius(0, leftTop);
        setRadius(1, rightTop);
        setRadius(2, rightBottom);
        setRadius(3, leftBottom);
        invalidate();
    }

    private void setRadius(int corner, int dimenRes) {
        float radius = dimenRes == 0 ? 0f : getResources().getDimension(dimenRes);
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
