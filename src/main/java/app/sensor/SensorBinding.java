package app.sensor;

import android.view.View;

/**
 * The control that switches a sensor; ActionRunnable kind 3 enables or disables it on the UI
 * thread.
 */
public final class SensorBinding {
    public final View sensor;

    public SensorBinding(View sensor) {
        this.sensor = sensor;
    }
}
