/*
 * Journeys list screen: a header with an add icon above the journeys fragment, where loadData
 * opens the add-journey screen.
 */
package com.talvolia.journeys.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvolia.R;

import app.ui.MapBaseActivity;

import app.service.ServiceFactory;

import app.ui3.HeaderFragment;

import app.journey.ui.JourneysFragment;

public class JourneysActivity extends MapBaseActivity {

	@Override
	public void setupContent(ServiceFactory services) {
		clearTopLayout();
		HeaderFragment header = HeaderFragment.newInstance(R.drawable.ic_add_attachment, getString(R.string.Journeys), true);
		addTopFragment(header);

		clearMiddleLayout();
		JourneysFragment frag = new JourneysFragment();
		Bundle args = new Bundle();
		frag.setArguments(args);

		addMiddleFragment(frag);
	}

	@Override public void loadData() {
		// Starts AddJourneyActivity with no extras, so that screen falls back to a job id of -1.
		startActivity(new Intent(this, AddJourneyActivity.class));
	}

	@Override public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
		// Called after super.onBackPressed finishes the activity, so this slide animation replaces
		// the default closing transition.
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}

	@Override public void onStart() {super.onStart();}
	@Override public void onStop() {super.onStop();}
	@Override public void onDestroy() {super.onDestroy();}
	@Override public void onPause() {super.onPause();}
}
