/*
 * Runs one of five enable-or-disable actions picked by kind, applying enabled to target, whose
 * type depends on kind. The view changes in kind 0 have to run on the UI thread.
 */
package app.ui3;

import android.os.Handler;
import android.view.View;

import app.controls.IntentReceiver;
import app.monitor.MonitorBinding;
import app.monitor.PeriodicRefresher;
import app.sensor.SensorBinding;

import com.mivaren.internal.location.NativeLocationManager;

public final class ActionRunnable
implements Runnable
{
    /**
     * 0 switches a loading view, 1 a monitor, 2 a periodic refresher and 3 a sensor; any other
     * value mutes or unmutes location.
     */
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public ActionRunnable(int kind, Object target, boolean enabled)
    {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run()
    {
        int kind = this.kind;
        boolean enabled = this.enabled;
        Object target = this.target;
        switch (kind)
        {
            case 0:
            {
                SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) target;
                // The progress bar and the list are shown opposite each other: true shows only the
                // progress bar, and false shows only the list.
                fragment.progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
                fragment.recyclerView.setVisibility(enabled ? View.GONE : View.VISIBLE);
                break;
            }
            case 1:
            {
                ((MonitorBinding) target).monitor.setEnabled(enabled);
                break;
            }
            case 2:
            {
                // target is an IntentReceiver whose own target holds the refresher.
                PeriodicRefresher refresher = (PeriodicRefresher) ((IntentReceiver) target).target;
                refresher.enabled = enabled;
                if (refresher.started)
                {
                    Handler handler = refresher.handler;
                    // A null token clears every pending callback and message on this handler, so
                    // no earlier scheduled refresh can run alongside the new one.
                    handler.removeCallbacksAndMessages(null);
                    // Re-schedule the refresh in five minutes only while enabled
                    if (refresher.enabled)
                    {
                        handler.postDelayed(refresher.refreshTask, 300000L);
                    }
                }
                break;
            }
            case 3:
            {
                ((SensorBinding) target).sensor.setEnabled(enabled);
                break;
            }
            default:
            {
                NativeLocationManager.mute((NativeLocationManager) target, enabled);
                break;
            }
        }
    }
}
