/*
 * Handles clicks on a score screen. Mode 0 shows an alert dialog built from the alert title and
 * message strings, and any other mode opens the weekly score activity.
 */
package app.ui3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvolia.R;
import com.talvolia.activities.WeeklyScoreActivity;

import app.dialogs.DialogUtils;

public final class ScoreClickListener implements View.OnClickListener {

	public final int mode;
	public final ScoreFragment fragment;

	@Override
	public void onClick(View v) {
		switch (mode) {

		case 0: {
			String title = fragment.getResources().getString(R.string.alert_title);
			// The same title string goes to both the dialog and the PanicAlertClickListener.
			DialogUtils.showDialog(
					fragment.getActivity(), title,
					fragment.getResources().getString(R.string.alert_msg),
					new PanicAlertClickListener(this, title),
					new DialogClickListener2(4, this));
			break;
		}

		default: {

			Activity parentActivity = fragment.getActivity();

			Intent intent = new Intent(parentActivity, WeeklyScoreActivity.class);
			parentActivity.startActivity(intent);
			// Must come directly after startActivity so the slide animations apply to this
			// transition.
			parentActivity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
			break;
		}

		}
	}

	public ScoreClickListener(final ScoreFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}
}
