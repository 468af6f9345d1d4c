package app.maps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Told how a map camera move ended: cut short (onCancel) or completed (postRouteRefresh).
 * It is the GoogleMap.CancelableCallback that animateCamera takes; its onFinish is postRouteRefresh.
 */
public interface AnimationCallback extends GoogleMap.CancelableCallback {
    void onCancel();

    void postRouteRefresh();

    @Override
    default void onFinish() {
        postRouteRefresh();
    }
}
