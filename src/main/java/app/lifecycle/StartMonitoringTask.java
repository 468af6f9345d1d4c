package app.lifecycle;

import android.content.Context;

import app.monitor.MonitorSettings;
import app.ui4.NotificationMode;

import com.talvolia.common.BWApplication;
import com.talvolia.workers.MonitorModeWorker2;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

/**
 * Starts TLKit, or restarts it when the monitoring mode changed, unless a start is already in
 * progress.
 */
public final class StartMonitoringTask implements Runnable
{
    public final BWApplication application;
    public final boolean startMonitoring;
    public final TLCompletionListener listener;
    public final NotificationMode monitoringMode;
    public final boolean forceRestart;


    public StartMonitoringTask(BWApplication app, boolean monitor, TLCompletionListener listener, NotificationMode mode, boolean forceRestart)
    {
        this.application = app;
        this.startMonitoring = monitor;
        this.listener = listener;
        this.monitoringMode = mode;
        this.forceRestart = forceRestart;
    }



    @Override
    public void run()
    {
        if (this.startMonitoring)
        {
            MonitorModeWorker2.checkDutySwitch(application.getApplicationContext());
        }

        // The listener is queued before the engineStarting check, so a caller arriving during a
        // running start is still added to pendingListeners.
        if (this.listener != null)
        {
            application.pendingListeners.add(listener);
        }

        // Nothing in this class clears engineStarting. While it stays true, each further run only
        // queues its listener and returns.
        if (application.engineStarting)
        {
            TLDiag.i("BWApplication", "Already Starting");

            return;
        }

        application.engineStarting = true;

        Context context = application.getApplicationContext();

        // There are three outcomes. A running TLKit in the same mode is reported as started at
        // once. A running TLKit in a different mode is destroyed first. Otherwise TLKit is
        // initialised fresh.
        if (TLKit.IsInitialized())
        {
            // A running TLKit is only restarted when the monitoring mode changed
            if (monitoringMode == MonitorSettings.getMonitorMode(context))
            {
                TLDiag.w("BWApplication", "TLKit is already running");
                BWApplication.startListenersOnMainThread(application);
            }
            else
            {
                TLDiag.d("BWApplication", "TLKit restart: (monitoring mode " + MonitorSettings.getModeName(context) + ")");
                // Mode 0 makes the destroy listener treat this task as its target.
                TLKit.Destroy(context, new MonitorDestroyListener(this, monitoringMode, forceRestart, 0));
            }
        }
        else
        {
            BWApplication.initTLKit(application, monitoringMode, forceRestart);
        }
    }
}
