/*
 * Turns a service result into UI work for a SelectWorkspaceDialogFragment, with the mode deciding
 * how a success is read. Mode 0 expects a BWWorkspace and other modes an MTLoginResponse. Each
 * result is handed to a TaskRunnable posted on the activity's UI thread. Errors in every mode show
 * the error code and message through the dialog.
 */
package app.ui3;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.controls.ServiceError;
import app.controls.TaskRunnable;
import app.ui4.ResultCallback;

import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;

public final class LoginCallback implements ResultCallback {

	public final int mode;
	public final SelectWorkspaceDialogFragment owner;

	@Override
	public void onError(ServiceError error) {

		switch (mode) {

		case 0: {
			SelectWorkspaceDialogFragment.showMessageOnUi(owner, error.errorCode, error.getMessage());
			break;
		}

		default: {
			SelectWorkspaceDialogFragment.showMessageOnUi(owner, error.errorCode, error.getMessage());
			break;
		}

		}
	}

	@Override
	public void onSuccess(Object object) {

		switch (mode) {

		case 0: {

			BWWorkspace wkspace = (BWWorkspace) object;

			final Activity activity = owner.getActivity();
			if (activity != null) {
				activity.runOnUiThread(new TaskRunnable(29, this, wkspace));
			}
			break;
		}

		default: {

			MTLoginResponse wkspaceResponse = (MTLoginResponse) object;

			final Fragment fragment = owner;

			final Activity activity = fragment.getActivity();
			// Posts only while the activity is alive, whereas mode 0 checks only for a null
			// activity.
			if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
				activity.runOnUiThread(new TaskRunnable(28, fragment, wkspaceResponse));
			}
			break;
		}

		}
	}

	public LoginCallback(final SelectWorkspaceDialogFragment owner, int mode){
		this.mode = mode;
		this.owner = owner;
	}
}
