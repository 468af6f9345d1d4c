/*
 * Takes the outcome of a vehicle class request. Success records the type as selected and clears
 * queryPending at once. An error leaves selectedType unchanged and posts ShowErrorRunnable through
 * runOnUiThreadIfResumed.
 */
package app.ui;

import com.talvolia.activities.VehicleClassActivity;
import com.talvolia.datamodel.BWVehicleClass;

import app.service.ResultCallback2;

public final class VehicleClassCallback implements ResultCallback2
{
	public final VehicleClassActivity activity;
	public final BWVehicleClass.Type vehicleClassType;

	public VehicleClassCallback(VehicleClassActivity activity, BWVehicleClass.Type type)
	{
		this.activity = activity;
		this.vehicleClassType = type;
	}

	@Override public final void onError2(String apiError)
	{
		ShowErrorRunnable runnable = new ShowErrorRunnable(this);
		activity.runOnUiThreadIfResumed(runnable);
	}

	@Override
	public final void onSuccess()
	{
		activity.selectedType = vehicleClassType;
		activity.queryPending = false;
	}
}
