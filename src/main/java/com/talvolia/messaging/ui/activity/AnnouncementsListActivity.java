/*
 * Announcements screen: a header, bottom tabs that depend on the SHOW_TABS extra, and a view model
 * whose announcements go to a dispatch task bound to this activity.
 */
package com.talvolia.messaging.ui.activity;

import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;

import app.callbacks.AnnouncementsViewModel;

import app.ui.MapBaseActivity;

import app.service.ChatService;
import app.service.ServiceFactory;

import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.TabButtonsFragment;

import app.ui4.MainSection;

import app.core.DispatchTask;
import app.core.Dispatcher;

public class AnnouncementsListActivity extends MapBaseActivity {

	public ChatService contentFragment;

	@Override public void loadData() {}

	@Override public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}

	@Override public void onResumeFragments() {
		super.onResumeFragments();
		// In the shown code the data service is set only in setupContent, and it is started again
		// on every fragment resume.
		if (contentFragment != null) {
			contentFragment.start(getApplicationContext(), null);
		}
	}

	@Override public void setupContent(ServiceFactory services) {

		contentFragment = getDataService();

		// Defaults to true. When SHOW_TABS is false, the header's third flag becomes true and the
		// bottom layout is cleared and left empty, with no divider or tab buttons.
		boolean show_tabs = getIntent().getBooleanExtra("SHOW_TABS", true);

		if (show_tabs) {
			// The messages section is marked as current only when the tabs are shown.
			pageState = MainSection.MESSAGES;
		}

		clearTopLayout();
		String alerts_title = getResources().getString(R.string.NewsAndAlerts);
		addTopFragment(HeaderFragment.newInstance(0, alerts_title, !show_tabs));

		clearBottomLayout();
		if (show_tabs) {
			addBottomFragment(new DividerFragment());
			addBottomFragment(new TabButtonsFragment());
		}

		//show announcements
		AnnouncementsViewModel model = (AnnouncementsViewModel) new Dispatcher((ViewModelStoreOwner) this).get(AnnouncementsViewModel.class);
		model.announcements.observe(this, new DispatchTask(this, model, 13));
	}
}
