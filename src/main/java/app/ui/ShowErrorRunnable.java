/*
 * Undoes a failed vehicle class choice on the UI thread: the activity's mark returns to its
 * selected type, an error alert appears, and queryPending is cleared.
 */
package app.ui;

import com.talvolia.R;

import app.dialogs.DialogUtils;

public final class ShowErrorRunnable implements Runnable
{
	public final VehicleClassCallback owner;

	public ShowErrorRunnable(VehicleClassCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.activity.setMark(owner.activity.selectedType);
		DialogUtils.showAlert(owner.activity,
				owner.activity.getResources().getString(R.string.error),
				owner.activity.getResources().getString(R.string.something_went_wrong), null);
		owner.activity.queryPending = false;
	}
}
