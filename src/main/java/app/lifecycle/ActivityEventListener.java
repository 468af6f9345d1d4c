/*
 * Receives activity events from the TLKit activity listener, logs each one and hands it to the
 * TripService fetched from the application's ServiceFactory. Registration success and failure are
 * only logged, never acted on.
 */
package app.lifecycle;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.listeners.TLActivityListener;
import com.mivaren.apis.objects.TLActivityEvent;
import com.mivaren.apis.util.TLDiag;

import app.service.ServiceFactory;
import app.service.TripService;

public final class ActivityEventListener implements TLActivityListener
{
    public final BWApplication application;


    public ActivityEventListener(BWApplication application)
    {
        this.application = application;
    }


    @Override
    public void OnEvent(TLActivityEvent activityEvent)
    {
        try
        {
            // Handle activity event
            final ServiceFactory sf = ServiceFactory.getInstance(application.getApplicationContext());
            // The factory lookup by 16 is cast to TripService; if it returns another type, the
            // ClassCastException goes to the catch below.
            final TripService tripService = (TripService) sf.getService(16);

            TLDiag.d("BWApplication", "Got activity event: " + activityEvent.toString());

            tripService.onActivityEvent(activityEvent);
        }
        catch (Exception err)
        {
            // The log names only the event, not the exception; rethrowing keeps the failure
            // visible to whoever delivered the event.
            TLDiag.w("BWApplication", "Error handling activityEvent: " + activityEvent.toString());

            throw err;
        }
    }


    @Override
    public void RegisterFailed(int reasonCode)
    {
        TLDiag.i("BWApplication", "startActivityListener KO: " + reasonCode);
    }


    @Override
    public void RegisterSucceeded()
    {
        TLDiag.i("BWApplication", "startActivityListener OK");
    }
}
