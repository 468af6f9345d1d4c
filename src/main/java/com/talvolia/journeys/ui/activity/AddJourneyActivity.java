/*
 * Screen for adding a journey: a header with the new-journey title above a middle fragment that
 * receives the job id from the starting intent.
 */
package com.talvolia.journeys.ui.activity;

import android.os.Bundle;

import com.talvolia.R;

import app.ui.BaseFragmentActivity;

import app.service.ServiceFactory;

import app.ui3.HeaderFragment;

import app.journey.ui.AddJourneyFragment;

public class AddJourneyActivity extends BaseFragmentActivity {

	@Override
	public void setupContent(ServiceFactory services) {
		clearTopLayout();
		HeaderFragment header = HeaderFragment.newInstance(0, getString(R.string.New_Journey), true);
		addTopFragment(header);

		// Set to -1 when the intent has no JobId extra, and passed to the fragment under the same
		// key.
		int new_job_id = getIntent().getIntExtra("JobId", -1);

		clearMiddleLayout();
		AddJourneyFragment frag = new AddJourneyFragment();
		Bundle args = new Bundle();
		args.putInt("JobId", new_job_id);
		frag.setArguments(args);

		addMiddleFragment(frag);
	}

	@Override public void loadData() {}
	/**
	 * Closes the screen through onBackPressed, so the keyboard is hidden first.
	 */
	@Override public void setupViews() {this.onBackPressed();}

	@Override public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}

	@Override public void onStart() {super.onStart();}
	@Override public void onStop() {super.onStop();}
	@Override public void onResume() {super.onResume();}
	@Override public void onPause() {super.onPause();}
}
