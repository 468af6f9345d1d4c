/*
 * Picasso transformation that redraws a bitmap into a same-sized ARGB_8888 copy with chosen
 * corners rounded by a fixed radius. The constructor fixes radius, diameter and margin, and key()
 * builds Picasso's cache key from them. transform() picks a drawing recipe by the corner type's
 * ordinal. Each recipe paints through a shader of the source, using rounded rectangles for curved
 * corners and plain rectangles to square off the others. The source is then recycled and the new
 * bitmap returned.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public final class RoundedTransformation implements Transformation {
    public final CornerType cornerType;
    /**
     * Always twice the radius; it is the width and height of the rounded shape that forms a single
     * corner.
     */
    public final int diameter;
    /**
     * Inset from every edge, beyond which nothing is painted. The only constructor sets it to 0.
     */
    public final int margin;
    public final int radius;

    /**
     * Takes the radius in pixels. For example, 12 gives diameter 24, margin 0 and corner type ALL.
     */
    public RoundedTransformation(int i) {
        CornerType cornerType = CornerType.ALL;
        this.radius = i;
        this.diameter = i * 2;
        this.margin = 0;
        this.cornerType = cornerType;
    }

    @Override
    public final String key() {
        // Picasso caches results under this string, so it must include every field that affects
        // the output. Instances with equal values share cache entries.
        return "RoundedTransformation(radius=" + this.radius + ", margin=" + this.margin + ", diameter=" + this.diameter + ", cornerType=" + this.cornerType.name() + ")";
    }

    @Override
    public final Bitmap transform(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The new bitmap starts fully transparent, so any area the switch does not paint stays
        // see-through, such as corner cut-offs and the margin band.
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Canvas and source are the same size, so the shader maps each source pixel to the same
        // spot; the shapes only mask the image and never scale it.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        int margin = this.margin;
        float inset = margin;
        float right = width - inset;
        float bottom = height - inset;
        // The switch uses the raw ordinal, so the cases follow CornerType's declaration order.
        // Reordering that enum changes which corners get rounded.
        int ordinal = this.cornerType.ordinal();
        int diameter = this.diameter;
        int radius = this.radius;
        float corner = radius;
        switch (ordinal) {
            // Worked example used below: width 100, height 80, radius 10, margin 0. Here one
            // rounded rectangle (0,0,100,80) curves all four corners.
            case 0: {
                canvas.drawRoundRect(new RectF(inset, inset, right, bottom), corner, corner, paint);
                break;
            }
            // Only the top-left corner curves. The rounded square (0,0,20,20) forms it, then
            // (0,10,10,80) and (10,0,100,80) fill everything else square.
            case 1: {
                float cornerEnd = diameter + margin;
                canvas.drawRoundRect(new RectF(inset, inset, cornerEnd, cornerEnd), corner, corner, paint);
                float edge = margin + radius;
                canvas.drawRect(new RectF(inset, edge, edge, bottom), paint);
                canvas.drawRect(new RectF(edge, inset, right, bottom), paint);
                break;
            }
            // Only the top-right curves: rounded square (80,0,100,20), then (0,0,90,80) and
            // (90,10,100,80).
            case 2: {
                canvas.drawRoundRect(new RectF(right - diameter, inset, right, diameter + margin), corner, corner, paint);
                float innerRight = right - corner;
                canvas.drawRect(new RectF(inset, inset, innerRight, bottom), paint);
                canvas.drawRect(new RectF(innerRight, margin + radius, right, bottom), paint);
                break;
            }
            // Only the bottom-left curves: rounded square (0,60,20,80), then (0,0,20,70) and
            // (10,0,100,80).
            case 3: {
                float cornerEnd = diameter + margin;
                canvas.drawRoundRect(new RectF(inset, bottom - diameter, cornerEnd, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(inset, inset, cornerEnd, bottom - corner), paint);
                canvas.drawRect(new RectF(radius + margin, inset, right, bottom), paint);
                break;
            }
            // Only the bottom-right curves: rounded square (80,60,100,80), then (0,0,90,80) and
            // (90,0,100,70).
            case 4: {
                canvas.drawRoundRect(new RectF(right - diameter, bottom - diameter, right, bottom), corner, corner, paint);
                float innerRight = right - corner;
                canvas.drawRect(new RectF(inset, inset, innerRight, bottom), paint);
                canvas.drawRect(new RectF(innerRight, inset, right, bottom - corner), paint);
                break;
            }
            // The top two corners curve; (0,10,100,80) squares the bottom pair.
            case 5: {
                canvas.drawRoundRect(new RectF(inset, inset, right, diameter + margin), corner, corner, paint);
                canvas.drawRect(new RectF(inset, margin + radius, right, bottom), paint);
                break;
            }
            case 6: {
                // The bottom two corners curve; (0,0,100,70) squares the top pair.
                canvas.drawRoundRect(new RectF(inset, bottom - diameter, right, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(inset, inset, right, bottom - corner), paint);
                break;
            }
            // The left two corners curve; (10,0,100,80) squares the right pair.
            case 7: {
                canvas.drawRoundRect(new RectF(inset, inset, diameter + margin, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(radius + margin, inset, right, bottom), paint);
                break;
            }
            // The right two corners curve; (0,0,90,80) squares the left pair.
            case 8: {
                canvas.drawRoundRect(new RectF(right - diameter, inset, right, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(inset, inset, right - corner, bottom), paint);
                break;
            }
            // Every corner but the top-left curves, because (0,0,90,70) reaches that corner.
            case 9: {
                canvas.drawRoundRect(new RectF(inset, bottom - diameter, right, bottom), corner, corner, paint);
                canvas.drawRoundRect(new RectF(right - diameter, inset, right, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(inset, inset, right - corner, bottom - corner), paint);
                break;
            }
            // Every corner but the top-right curves, because (10,0,100,70) reaches that corner.
            case 10: {
                canvas.drawRoundRect(new RectF(inset, inset, margin + diameter, bottom), corner, corner, paint);
                canvas.drawRoundRect(new RectF(inset, bottom - diameter, right, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(margin + radius, inset, right, bottom - corner), paint);
                break;
            }
            // Every corner but the bottom-left curves, because (0,10,90,80) reaches that corner.
            case 11: {
                canvas.drawRoundRect(new RectF(inset, inset, right, margin + diameter), corner, corner, paint);
                canvas.drawRoundRect(new RectF(right - diameter, inset, right, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(inset, margin + radius, right - corner, bottom), paint);
                break;
            }
            // Every corner but the bottom-right curves, because (10,10,100,80) reaches that
            // corner.
            case 12: {
                float cornerEnd = diameter + margin;
                canvas.drawRoundRect(new RectF(inset, inset, right, cornerEnd), corner, corner, paint);
                canvas.drawRoundRect(new RectF(inset, inset, cornerEnd, bottom), corner, corner, paint);
                float edge = margin + radius;
                canvas.drawRect(new RectF(edge, edge, right, bottom), paint);
                break;
            }
            // Top-left and bottom-right curve, while (0,10,90,80) and (10,0,100,70) square the
            // other two.
            case 13: {
                float cornerEnd = margin + diameter;
                canvas.drawRoundRect(new RectF(inset, inset, cornerEnd, cornerEnd), corner, corner, paint);
                canvas.drawRoundRect(new RectF(right - diameter, bottom - diameter, right, bottom), corner, corner, paint);
                float edge = margin + radius;
                canvas.drawRect(new RectF(inset, edge, right - corner, bottom), paint);
                canvas.drawRect(new RectF(edge, inset, right, bottom - corner), paint);
                break;
            }
            // Top-right and bottom-left curve, while (0,0,90,70) and (10,10,100,80) square the
            // top-left and bottom-right.
            case 14: {
                float cornerEnd = diameter + margin;
                canvas.drawRoundRect(new RectF(right - diameter, inset, right, cornerEnd), corner, corner, paint);
                canvas.drawRoundRect(new RectF(inset, bottom - diameter, cornerEnd, bottom), corner, corner, paint);
                canvas.drawRect(new RectF(inset, inset, right - corner, bottom - corner), paint);
                float edge = margin + radius;
                canvas.drawRect(new RectF(edge, edge, right, bottom), paint);
                break;
            }
            // Any other ordinal rounds all four corners, as case 0 does.
            default: {
                canvas.drawRoundRect(new RectF(inset, inset, right, bottom), corner, corner, paint);
                break;
            }
        }
        // Picasso expects the source to be recycled when a different bitmap is returned, so the
        // source must not be used after this.
        bitmap.recycle();
        return bitmapCreateBitmap;
    }
}
