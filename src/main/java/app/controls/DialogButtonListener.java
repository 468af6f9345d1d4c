package app.controls;

import com.talvolia.activities.CollectorActivity;

import app.ui4.IntValueCallback;

/**
 * Number entered in a dialog. Kind 29 (CollectorActivity's movement count): the count row shows
 * the number and the activity label sent to the SDK is rebuilt with it.
 */
public final class DialogButtonListener implements IntValueCallback {
    public final int kind;
    public final Object owner;

    public DialogButtonListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onIntEntered(int i) {
        CollectorActivity activity = (CollectorActivity) owner;
        activity.countItem.setValue(String.valueOf(i));
        new androidx.activity.e_2(11, activity).run();
    }
}
