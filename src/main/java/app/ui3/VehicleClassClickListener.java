/*
 * On a click, starts a background query for this fragment's vehicle class on the host
 * VehicleClassActivity, unless a query is already pending or that class is already selected. The
 * type is marked and its id looked up. A Dispatcher built from service 17, the callback and the id
 * then runs through Background.runInBackground.
 */
package app.ui3;

import android.view.View;

import app.core.Dispatcher;
import app.service.ServiceContext;
import app.ui.VehicleClassCallback;
import app.ui4.Background;
import com.talvolia.activities.VehicleClassActivity;
import com.talvolia.datamodel.BWVehicleClass;

public final class VehicleClassClickListener implements View.OnClickListener {

    public final VehicleClassFragment owner;

    public VehicleClassClickListener(VehicleClassFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        VehicleClassFragment owner = this.owner;
        Marker listener = owner.listener;
        BWVehicleClass.Type type = owner.type;
        VehicleClassActivity activity = (VehicleClassActivity) listener;

        boolean isSameType = type == activity.selectedType;
        if (!activity.queryPending && !isSameType) {
            // The flag is set before the work is queued, so clicks that arrive meanwhile are
            // ignored; this listener only ever sets it.
            activity.queryPending = true;
            activity.setMark(type);
            String id = BWVehicleClass.getId(type);
            ServiceContext serviceContext = (ServiceContext) activity.getServiceLocator().getService(17);

            VehicleClassCallback callback = new VehicleClassCallback(activity, type);
            serviceContext.getClass();
            Background.runInBackground(new Dispatcher(serviceContext, callback, id, 22));
        }
    }
}
