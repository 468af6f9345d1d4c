package com.talvolia.messaging.ui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStoreOwner;

import com.talvolia.R;

import app.callbacks.ConversationsViewModel;

import app.ui.BaseFragmentActivity;

import app.service.ChatService;
import app.service.ServiceFactory;

import app.ui3.BaseFragment;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.TabButtonsFragment;

import app.ui4.MainSection;

import app.core.ListenerDispatcher;
import app.core.MultiTypeHandler;
import app.core.Dispatcher;

public class ConversationsListActivity extends BaseFragmentActivity {

	public ChatService contentFragment;
	public boolean canStartConversation;
	/** Whether the "News & alerts" row goes above the conversations (announcements enabled). */
	public boolean showNews;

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

	@Override public void setupContent(ServiceFactory services) {
		pageState = MainSection.MESSAGES;
		contentFragment = getDataService();
		// Read only once, in initialize; a later change to the session setting is not seen until
		// this runs again.
		canStartConversation = getSessionService().isMessagingEnabled();

		//show conversations
		ConversationsViewModel model = (ConversationsViewModel) new Dispatcher((ViewModelStoreOwner) this).get(ConversationsViewModel.class);
		model.conversations.observe(this, new MultiTypeHandler(this, model, 13));
		model.updates.observe(this, new ListenerDispatcher(this, model, 14));

		// Clears the bottom layout before adding, so the divider and tabs are not stacked twice.
		clearBottomLayout();

		addBottomFragment(new DividerFragment());
		addBottomFragment(new TabButtonsFragment());
	}

	/**
	 * Brings the screen in line with the session: whether news is shown, and the header (title,
	 * with the "+" that starts a conversation when messaging is enabled), added once.
	 */
	public void updateViews() {
		showNews = getSessionService().isAnnouncementsEnabled();
		if (getSupportFragmentManager().findFragmentByTag("TTFragmentActivityHeaderTag") == null) {
			clearTopLayout();
			addTopFragment(HeaderFragment.newInstance(canStartConversation ? R.drawable.ic_add_black_24dp : 0,
					getResources().getString(R.string.ui_messages), false));
		}
	}

	/** Adds the fragment under the header, unless one of its class is shown already. */
	public void showFragment(BaseFragment fragment) {
		for (Fragment shown : getSupportFragmentManager().getFragments()) {
			if (shown.getClass() == fragment.getClass()) {
				return;
			}
		}
		addMiddleFragment(fragment);
	}
}
