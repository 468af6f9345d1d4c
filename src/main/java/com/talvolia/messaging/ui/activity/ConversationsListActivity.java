package com.talvolia.messaging.ui.activity;

import android.content.Intent;

import androidx.lifecycle.z0_2;

import com.talvolia.R;

import app.callbacks.ConversationsViewModel;

import app.ui.BaseFragmentActivity;

import app.service.ChatService;
import app.service.ServiceFactory;

import app.ui3.DividerFragment;
import app.ui3.TabButtonsFragment;

import app.ui4.MainSection;

import app.core.ListenerDispatcher;
import app.core.MultiTypeHandler;
import app.core.Dispatcher;

public class ConversationsListActivity extends BaseFragmentActivity {

	public ChatService contentFragment;
	public boolean canStartConversation;

	@Override public void loadData() {
		// The slide direction mirrors the one used when going back, so opening and closing move in
		// opposite directions.
		startActivity(new Intent(this, ConversationCreatorActivity.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}

	@Override public void setupViews() {}

	@Override public void onResumeFragments() {
		super.onResumeFragments();
		if (contentFragment != null) {
			contentFragment.start(getApplicationContext(), null);
		}
	}

	@Override public void initialize(ServiceFactory services) {
		pageState = MainSection.MESSAGES;
		contentFragment = getDataService();
		// Read only once, in initialize; a later change to the session setting is not seen until
		// this runs again.
		canStartConversation = getSessionService().isMessagingEnabled();

		//show conversations
		ConversationsViewModel model = (ConversationsViewModel) new Dispatcher((z0_2) this).get(ConversationsViewModel.class);
		model.conversations.e(this, new MultiTypeHandler(this, model, 13));
		model.updates.e(this, new ListenerDispatcher(this, model, 14));

		// Clears the bottom layout before adding, so the divider and tabs are not stacked twice.
		clearBottomLayout();

		addBottomFragment(new DividerFragment());
		addBottomFragment(new TabButtonsFragment());
	}
}
