package app.lifecycle;

import com.talvolia.common.BWApplication;

/**
 * Runs startEngine with monitoring on, no forced restart and no listener, then clears
 * application.restartTask.
 */
public final class RestartMonitoringTask implements Runnable
{
    public final BWApplication application;
    public final boolean startMonitoring;
    public final boolean forceRestart;


    public RestartMonitoringTask(BWApplication application)
    {
        this.application = application;
        this.startMonitoring = true;
        this.forceRestart = false;
    }


    @Override
    public void run()
    {
        this.application.startEngine(startMonitoring, forceRestart, null);

        this.application.pendingRunnable = null;
    }
}
