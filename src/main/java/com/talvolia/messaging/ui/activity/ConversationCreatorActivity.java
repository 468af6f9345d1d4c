/*
 * Screen for starting a conversation: a header with the new-conversation title, the creator
 * fragment in the middle and an empty bottom layout, with the data service started on each
 * fragment resume.
 */
package com.talvolia.messaging.ui.activity;

import app.conversations.ConversationCreatorFragment;

import com.talvolia.R;

import app.ui.BaseFragmentActivity;

import app.service.ChatService;
import app.service.ServiceFactory;

import app.ui3.HeaderFragment;

public class ConversationCreatorActivity extends BaseFragmentActivity {

	public ChatService contentFragment;

	@Override public void loadData() {}
	/**
	 * Closes the screen through onBackPressed, which hides the keyboard and plays the slide-out
	 * animation.
	 */
	@Override public void setupViews() {this.onBackPressed();}

	@Override public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}

	@Override public void onResumeFragments() {
		super.onResumeFragments();
		if (contentFragment != null) {
			contentFragment.start(getApplicationContext(), null);
		}
	}

	@Override public void setupContent(ServiceFactory services) {
		contentFragment = getDataService();

		clearTopLayout();
		String title = getResources().getString(R.string.new_conversation);
		addTopFragment(HeaderFragment.newInstance(0, title, true));

		clearMiddleLayout();
		addMiddleFragment(new ConversationCreatorFragment());

		// Cleared and left empty, so no tab bar is shown on this screen.
		clearBottomLayout();
	}
}
