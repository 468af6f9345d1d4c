/*
 * Gives an ItemSelectionHandler a reference to the VehicleClassActivity, adding no behavior of its
 * own.
 */
package app.ui;

import com.talvolia.activities.VehicleClassActivity;

import app.services.ItemSelectionHandler;

public final class VehicleClassHolder extends ItemSelectionHandler
{
	public final VehicleClassActivity activity;

	public VehicleClassHolder(VehicleClassActivity activity)
	{
		this.activity = activity;
	}
}
