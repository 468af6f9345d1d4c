package app.overlays;

/**
 * A map picture waiting to be drawn by MapBaseActivity: its size in pixels, the key it is cached
 * under, and who gets the bitmap (null when it could not be drawn).
 */
public abstract class PendingRequest {
    public final String id;
    public final int width;
    public final int height;
    public final BitmapListener listener;

    protected PendingRequest(String id, int width, int height, BitmapListener listener) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }
}
