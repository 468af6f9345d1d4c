package app.maps;

/**
 * Told how a map camera move ended: cut short (onCancel) or completed (postRouteRefresh).
 */
public interface AnimationCallback {
    void onCancel();

    void postRouteRefresh();
}
