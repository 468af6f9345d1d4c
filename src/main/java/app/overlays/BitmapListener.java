package app.overlays;

import android.graphics.Bitmap;

/**
 * Receives a drawn or loaded bitmap; null when none could be made.
 */
public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
}
