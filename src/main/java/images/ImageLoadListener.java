package images;

import android.graphics.Bitmap;

/**
 * Hears how an image request (app.core.Dispatcher) ended: the bitmap, or that none was had.
 */
public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap);

    void onImageFailed();
}
