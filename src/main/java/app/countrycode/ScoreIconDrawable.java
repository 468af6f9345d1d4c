/*
 * Draws a text string centred in its bounds, with a fixed colour and an optional typeface. Unless
 * a fixed size is set, drawing scales the text to the bounds. It also combines the colour's own
 * alpha with the alpha given through setAlpha.
 */
package app.countrycode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class ScoreIconDrawable extends Drawable {

    public String text;
    public final int color;
    public final Typeface typeface;
    public final int textSize;
    public final Paint paint;
    /**
     * Alpha from setAlpha, 0 to 255. It starts fully opaque, so the colour's own alpha is used
     * unchanged.
     */
    private int alpha = 255;


    /**
     * Construct with color and typeface of text
     */
    public ScoreIconDrawable(int color, Typeface typeface) {
        text = "";
        this.color = color;
        this.typeface = typeface;
        // A negative size means the size is derived from the bounds at draw time.
        this.textSize = -1;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect r = getBounds();

        // Save canvas translation and move to the top-left corner of the bounds
        int count = canvas.save();
        canvas.translate(r.left, r.top);

        // Draw the text centered
        int width = r.width();
        int height = r.height();
        // For bounds of 96 by 60, the text size is min(96, 60) / 3 = 20 pixels.
        int textSize = (this.textSize < 0) ? (Math.min(width, height) / 3) : this.textSize;
        paint.setTextSize(textSize);
        paint.setColor(color);
        // A colour with alpha 255 and a drawable alpha of 128 gives 255 * 128 / 255 = 128.
        paint.setAlpha(Color.alpha(color) * alpha / 255);

        // Set the typeface
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        float x = width / 2.0f;
        // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down until the glyphs sit centred vertically.
        float y = (height / 2.0f) - ((paint.descent() + paint.ascent()) / 2.0f);
        canvas.drawText(text, x, y, paint);
        // Restore canvas translation
        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicHeight() {
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // draw recomputes the paint alpha from the stored value, so this direct setting is
        // replaced on the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
