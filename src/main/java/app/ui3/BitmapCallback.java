/*
 * Shows a loaded bitmap in a map fragment's image view and makes the image clickable with the
 * coordinates captured at construction.
 */
package app.ui3;

import android.graphics.Bitmap;

import app.overlays.BitmapListener;

public final class BitmapCallback implements BitmapListener {
    public final MapFragment view;
    public final double latitude;
    public final double longitude;

    public BitmapCallback(MapFragment view, double d, double d2) {
        this.view = view;
        this.latitude = d;
        this.longitude = d2;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        double d = this.latitude;
        double d2 = this.longitude;
        MapFragment view = this.view;
        view.imageView.setImageBitmap(bitmap);
        // A new listener is attached on every load, replacing any earlier one.
        view.imageView.setOnClickListener(new MapIntentClickListener(view, d, d2));
    }
}
