/*
 * Conversation screen: the DIALOG_ID extra selects the dialog, which is passed to both the
 * messages fragment and the view model, and loadData asks the user to confirm deleting the
 * conversation.
 */
package com.talvolia.messaging.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelStoreOwner;

import app.conversations.MessagesFragment;

import com.talvolia.R;

import app.callbacks.MessagesViewModel;

import app.ui.MapBaseActivity;
import app.ui.DialogClickListener;

import app.service.ChatService;
import app.service.ServiceFactory;

import app.ui3.HeaderFragment;

import app.core.Dispatcher;

import app.observer.DialogObserver;

public class MessagesListActivity extends MapBaseActivity {
	/** Read (and unused) by DialogClickListener 9 before it reloads the conversation, like the other screens' DEFAULT_VALUE. */
	public static final int VERSION = 0;

	public ChatService contentFragment;
	public String dialogId;

	public MessagesViewModel viewModel;

	@Override public void loadData() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.please_confirm);
		dialog.setMessage(getString(R.string.conv_delete_confirmation));
		// Only OK acts, through DialogClickListener with this activity; Cancel has no listener and
		// just dismisses the dialog.
		dialog.setPositiveButton(getString(R.string.ok), new DialogClickListener(9, this));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

	@Override public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}

	@Override public void onResume() {
		super.onResume();
		if (contentFragment != null) {
			// Started on every resume, whereas the other screens start it in onResumeFragments.
			contentFragment.start(getApplicationContext(), null);
		}
	}

	@Override public void setupContent(ServiceFactory services) {
		contentFragment = getDataService();
		Intent intent = getIntent();
		// Null when the intent has no DIALOG_ID extra; the same value is passed to the fragment
		// and the view model.
		dialogId = intent.getStringExtra("DIALOG_ID");

		// A delete icon with an empty title.
		addTopFragment(HeaderFragment.newInstance(R.drawable.ic_delete_black, "", true));

		MessagesFragment frag = new MessagesFragment();
		Bundle args = new Bundle();
		args.putString("DIALOG_ID", dialogId);
		// Tells the fragment it is showing a conversation, not announcements.
		args.putBoolean("IS_ANNOUNCEMENT", false);
		frag.setArguments(args);
		addMiddleFragment(frag);

		viewModel = (MessagesViewModel) new Dispatcher((ViewModelStoreOwner) this).get(MessagesViewModel.class);
		viewModel.dialog.observe(this, new DialogObserver(this));
		// Set after the observer is attached, so DialogObserver is already listening when this
		// dialog is requested.
		viewModel.requestedDialogId.setValue(dialogId);
	}

	@Override public void onPause() {
		super.onPause();
	}
}
