/*
 * On TLKit completion success, starts the engine with monitoring on and no forced restart. The
 * CompletionCallback gets code 3 in mode 0 and 4 otherwise, with this listener as its owner.
 * OnFail does nothing, so failures are dropped silently.
 */
package app.lifecycle;

import app.ui.CompletionCallback;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.listeners.TLCompletionListener;

public final class MonitorStartListener implements TLCompletionListener
{
    public final BWApplication application;
    public final int mode;


    public MonitorStartListener(BWApplication application, int mode) {
        this.mode = mode;
        this.application = application;
    }


    @Override
    public void OnSuccess()
    {
        switch (mode)
        {
            case 0:
            {
                application.startEngine(true, false, new CompletionCallback(3, this));

                break;
            }
            default:
            {
                application.startEngine(true, false, new CompletionCallback(4, this));
            }
        }
    }


    @Override
    public void OnFail(final int statusCode, final String statusMsg) {
    }
}
