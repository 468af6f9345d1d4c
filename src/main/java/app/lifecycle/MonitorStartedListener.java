/*
 * Completion listener for a TLKit start. On success it saves the monitoring mode's ordinal to
 * preferences and logs the mode name. It then enables trip monitoring unless the mode is muted and
 * queries client configs through an IdentitySyncCallback built from the signin service and a
 * MultiCallback owned by this listener. On failure it hands the status code and message to
 * application.postStartFailed.
 */
package app.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;

import app.service.ServiceFactory;
import app.service.IdentitySyncCallback;
import app.service.SigninService;
import app.monitor.MonitorSettings;
import app.ui.MultiCallback;
import app.ui4.NotificationMode;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.TLKit;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

public final class MonitorStartedListener implements TLCompletionListener
{
    public final BWApplication application;
    public final NotificationMode monitoringMode;
    public final Context context;
    public final ServiceFactory serviceFactory;
    public final boolean forceRestart;


    public MonitorStartedListener(BWApplication application, NotificationMode monitoringMode, Context context, ServiceFactory serviceFactory, boolean forceRestart) {
        this.application = application;
        this.monitoringMode = monitoringMode;
        this.context = context;
        this.serviceFactory = serviceFactory;
        this.forceRestart = forceRestart;
    }


    @Override
    public void OnSuccess()
    {
        // The ordinal is what gets persisted, so reordering NotificationMode constants changes how
        // values saved earlier are read back.
        final int modeOrdinal = monitoringMode.ordinal();

        // MonitorSettings.preferences must already hold a SharedPreferences in m_Payload, or this
        // cast fails.
        final SharedPreferences.Editor editor = ((SharedPreferences) MonitorSettings.preferences.m_Payload).edit();

        editor.putInt("keyEngineMonitoringMode", modeOrdinal);

        editor.apply();

        TLDiag.d("BWApplication", "TLKit started in monitoring mode: ".concat(MonitorSettings.getModeName(context)));


        boolean monitorTrips;

        // Only MUTED and MUTED_FORCED turn trip monitoring off; every other mode turns it on.
        switch (this.monitoringMode)
        {
            case MUTED:
            case MUTED_FORCED:
            {
                monitorTrips = false;

                break;
            }
            default:
            {
                monitorTrips = true;
            }
        }

        TLKit.MonitorTrips(monitorTrips);

        final SigninService signinService = (SigninService)this.serviceFactory.getService(23);

        // This listener is passed into the MultiCallback; MonitorDestroyListener's non-zero mode
        // casts a MultiCallback's target back to MonitorStartedListener to reach the application.
        TLKit.QueryClientConfigs(new IdentitySyncCallback(signinService, new MultiCallback(11, this), 3));
    }


    @Override
    public void OnFail(final int statusCode, final String statusMsg) {
        application.postStartFailed(statusCode, statusMsg);
    }
}
