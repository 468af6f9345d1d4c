package app.callbacks;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.talvolia.messaging.ui.activity.MessagesListActivity;

import app.conversations.ConversationCreatorFragment;
import app.conversations.CreateConversationClickListener;
import app.ui.MultiCallback;

/**
 * The outcome of "Start the conversation": an existing conversation with the same people, or a new
 * one whose participants were all added, is opened in place of the creator; otherwise the error is
 * shown (MultiCallback 19).
 */
public final class ConversationResultCallback extends ConversationSetupCallback {
    public final ConversationCreatorViewModel viewModel;
    public final MultiCallback callback;

    public ConversationResultCallback(ConversationCreatorViewModel viewModel, MultiCallback callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    public void onConversationFound(String conversationSid) {
        open(conversationSid);
    }

    @Override
    public void onSetupComplete(String conversationSid) {
        open(conversationSid);
    }

    @Override
    public void onSetupFailed() {
        onError();
    }

    public void onError() {
        callback.onError();
    }

    private void open(String conversationSid) {
        ConversationCreatorFragment fragment = ((CreateConversationClickListener) callback.target).fragment;
        fragment.dismissProgress();
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, MessagesListActivity.class);
        intent.putExtra("DIALOG_ID", conversationSid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        activity.finish();
    }
}
