/*
 * Runnable that a LauncherActivity runs to leave the launch screen. Kind 0 opens the error screen
 * with the given text, and any other kind opens a conversation thread. In both branches the
 * launcher finishes itself after starting the next screen.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.compat2.BackStackBuilder;

import com.talvolia.activities.LaunchErrorActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.messaging.ui.activity.ConversationsListActivity;
import com.talvolia.messaging.ui.activity.MessagesListActivity;

public final class LaunchAction implements Runnable {
    public final int kind;
    public final LauncherActivity activity;
    public final String message;

    public LaunchAction(final LauncherActivity activity, final String payload, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final String text = this.message;
                final LauncherActivity activity = this.activity;
                final Intent errorIntent = new Intent(activity, (Class<?>) LaunchErrorActivity.class);
                // The text travels under ErrorDescKey; overridePendingTransition(0, 0) switches
                // screens without animation.
                errorIntent.putExtra("ErrorDescKey", text);
                errorIntent.setFlags(268468224);
                activity.startActivity(errorIntent);
                activity.overridePendingTransition(0, 0);
                activity.finish();
                return;
            }
            // Here message carries the dialog id. The builder gets the conversations list, the
            // parent stack declared for ConversationsListActivity, and then the thread screen for
            // that id, in that order, and starts them together.
            default: {
                final BWApplication app;
                final LauncherActivity activity = this.activity;
                final Context context = activity.getApplicationContext();
                final BackStackBuilder builder = new BackStackBuilder(context);
                final Intent threadIntent = new Intent(context, (Class<?>) MessagesListActivity.class).putExtra("DIALOG_ID", this.message);
                final Intent chatIntent = new Intent(context, (Class<?>) ConversationsListActivity.class);
                builder.addIntent(chatIntent);
                final ComponentName inboxCls = new ComponentName(builder.context, (Class<?>) ConversationsListActivity.class);
                builder.addParentStack(inboxCls);
                builder.addIntent(threadIntent);
                builder.startActivities();
                activity.finish();
                app = (BWApplication) activity.getApplication();
                // The application is notified only on this path, not on the error path.
                app.onLaunchCompleted();
                return;
            }
        }
    }
}
