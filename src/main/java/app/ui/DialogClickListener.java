/*
 * Handles a dialog button click by action code, casting the stored target to whatever that code
 * needs. Codes 0, 1, 4, 6, 7 and 8 do nothing beyond the click itself. Codes 2 and 3 leave a
 * fleets or job screen with a slide animation, 5 starts a sync-up from settings, 9 looks up a
 * conversation for the messages list, and any other code flips a monitor-mode toggle. A target of
 * the wrong type for its code fails with a ClassCastException.
 */
package app.ui;

import android.content.DialogInterface;

import app.callbacks.MessagesViewModel;
import app.callbacks.TaggedCallback;
import app.messages.MessagesListCallback;
import app.rows.RowBinding;
import app.service.ChatService;
import app.service.MessageCallback;
import app.service.ServiceFactory;
import app.service.SyncService;
import app.core.MultiTypeHandler;
import app.ui3.ToggleRowFragment;

import com.talvolia.R;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.messaging.ui.activity.MessagesListActivity;
import com.twilio.conversations.ConversationsClient;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int currentAction = this.action;
        Object obj = this.target;
        switch (currentAction) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                // The target's receiver must be a FleetsCallback; its activity is left through the
                // normal back path, then given the left-slide-in and right-slide-out transition.
                androidx.activity.e_2 dispatchRunnable2 = (androidx.activity.e_2) obj;
                ((FleetsCallback) dispatchRunnable2.receiver).activity.onBackPressed();
                ((FleetsCallback) dispatchRunnable2.receiver).activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                return;
            case 3:
                androidx.activity.e_2 jobDispatchRunnable = (androidx.activity.e_2) obj;
                // Does the same as action 2 for a job detail screen, but goes back through
                // JobDetailActivity.goBack before setting the same animation.
                JobDetailActivity.goBack((JobDetailActivity) jobDispatchRunnable.receiver);
                ((JobDetailActivity) jobDispatchRunnable.receiver).overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                return;
            case 4:
                return;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) obj;
                int settingsDefault = SettingsActivity.DEFAULT_VALUE;
                // The progress dialog goes up first; the sync runs only when a service locator is
                // available, and its result goes to a SettingsMenuBuilder for this activity.
                settingsActivity.ensureProgressDialog();
                ServiceFactory serviceFactory = settingsActivity.getServiceLocator();
                if (serviceFactory != null) {
                    ((SyncService) serviceFactory.getService(19)).runSyncUp(new SettingsMenuBuilder(settingsActivity));
                    return;
                }
                return;
            case 6:
            case 7:
            case 8:
                return;
            case 9:
                MessagesListActivity messagesListActivity = (MessagesListActivity) obj;
                int messagesDefault = MessagesListActivity.VERSION;
                messagesListActivity.ensureProgressDialog();
                MessagesViewModel viewModel = messagesListActivity.viewModel;
                String str = messagesListActivity.dialogId;
                MessagesListCallback messagesListCallback = new MessagesListCallback(messagesListActivity);
                viewModel.getClass();
                // The handler wraps the view model and the list callback and is built before the
                // client check, so both outcomes below use it.
                MultiTypeHandler multiTypeHandler = new MultiTypeHandler(viewModel, messagesListCallback, 16);
                ChatService chatService = viewModel.chatService;
                ConversationsClient conversationsClient = chatService.client;
                // Without a Conversations client, the handler's pending state is reset instead of
                // fetching the conversation named by dialogId.
                if (conversationsClient == null) {
                    multiTypeHandler.resetPending();
                    return;
                } else {
                    conversationsClient.getConversation(str, new MessageCallback(chatService, multiTypeHandler, 2));
                    return;
                }
            default:
                // The target's tag leads through a row binding to the row payload, which must be a
                // MonitorModeRunnable.
                MonitorModeRunnable monitorModeRunnable = (MonitorModeRunnable) ((RowBinding) ((TaggedCallback) obj).target).row.payload;
                ToggleRowFragment toggleRowFragment = monitorModeRunnable.activity.monitorDriveItem;
                if (toggleRowFragment != null) {
                    // Sets the toggle to the opposite of the runnable's enabled flag; for example,
                    // enabled true turns it off. If the fragment is absent, the click is ignored.
                    toggleRowFragment.updateToggle(!monitorModeRunnable.enabled);
                    return;
                }
                return;
        }
    }
}
