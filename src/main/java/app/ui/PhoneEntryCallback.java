/*
 * Writes a string from an entry dialog into AddPhoneActivity's phone model and the matching row.
 * Type 0 treats the string as the phone number, shows its international format in the number row
 * and posts two ColorUpdateTasks (modes 0 and 1, both dark gray) for that row. Any other type
 * stores the string as the label and shows it unchanged. ContextualClickListener calls this with
 * the new E.164 number.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.talvolia.R;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.fragments.InfoItemFragment;

import app.ui3.ColorUpdateTask;
import app.ui4.StringResultCallback;

public final class PhoneEntryCallback implements StringResultCallback {
    public final int type;
    public final AddPhoneActivity activity;

    @Override
    public final void onStringResult(String result) {
        final int type = this.type;
        final AddPhoneActivity activity = this.activity;
        switch (type) {
            case 0:
                activity.phone.setPhone(result);
                // The row shows the model's international format rather than the raw string, so
                // setPhone must run first.
                activity.phoneNumberItem.postTagRefresh(activity.phone.getInternationalFormat());
                final InfoItemFragment firstItem = activity.phoneNumberItem;
                // Both colour updates are queued on the main looper, so they run on the UI thread
                // after the current work, whatever thread calls this.
                Handler firstHandler = new Handler(Looper.getMainLooper());
                ColorUpdateTask firstTask = new ColorUpdateTask(firstItem, R.color.dark_gray, 0);
                firstHandler.post(firstTask);
                final InfoItemFragment secondItem = activity.phoneNumberItem;
                Handler secondHandler = new Handler(Looper.getMainLooper());
                ColorUpdateTask secondTask = new ColorUpdateTask(secondItem, R.color.dark_gray, 1);
                secondHandler.post(secondTask);
                break;
            default:
                activity.phone.setLabel(result);
                // The label row shows the string exactly as received.
                activity.labelItem.postTagRefresh(result);
        }

    }

    public PhoneEntryCallback(AddPhoneActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
