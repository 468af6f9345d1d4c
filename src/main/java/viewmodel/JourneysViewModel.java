package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.geofence.JourneyGeoFenceManager;
import app.journeys.tasks.AddressUpdateTask;

/**
 * The journeys screen's state: the journey geofence manager and the stored journeys, newest first,
 * kept up to date from the journey database.
 */
public final class JourneysViewModel extends AndroidViewModel {
    public final JourneyGeoFenceManager geoFenceManager;
    public final LiveData<List<AddressUpdateTask>> journeys;

    public JourneysViewModel(@NonNull Application application) {
        super(application);
        geoFenceManager = JourneyGeoFenceManager.getInstance(application);
        journeys = geoFenceManager.database.journeyDao().getJourneys();
    }
}
