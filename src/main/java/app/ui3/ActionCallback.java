/*
 * Routes the two outcomes of a response, an event with text or completion, to work posted on the
 * UI thread of the object passed as owner. The kind fixed at construction picks both the casts
 * applied to owner and arg and the runnable that is posted. Kinds 1, 2, 3, 5 and 6 go through the
 * owner field of a JobDateUpdateListener, kind 4 through a BaseFragment, and any other value
 * through a SelectHumanIdentitiesFragment. Owner and arg must match the kind, or the casts throw
 * ClassCastException.
 */
package app.ui3;

import app.callbacks.ResponseCallback;
import app.compat2.CallbackDispatcher;
import app.controls.TaskRunnable;

import com.talvolia.fragments.InfoItemFragment;

public final class ActionCallback extends ResponseCallback {
    /**
     * Branch selector for both callbacks; any value other than 0 to 6 takes the default branch.
     */
    public final int kind;
    public final Object owner;
    /**
     * Kinds 1 to 6 cast it to InfoItemFragment, the default branch of onComplete casts it to
     * CallbackDispatcher, and kind 0 never reads it.
     */
    public final Object arg;

    public ActionCallback(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    // kind selects the owner type and the runnable posted to its UI thread
    @Override
    public final void onEvent(int kind, String text) {
        // The branch comes from the stored field; the kind parameter of this method is not read.
        int i = this.kind;
        Object arg = this.arg;
        Object owner = this.owner;
        switch (i) {
            case 0:
                ((AddVehicleToJobFragment) owner).runOnUi(new ActivityRunnable(this, 1));
                return;
            case 1: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                // Kinds 1, 2, 3, 5 and 6 post a TaskRunnable whose first argument runs from 21 to
                // 25 in that order, so kind 5 posts code 24.
                binder.owner.runOnUi(new TaskRunnable(21, this, (InfoItemFragment) arg));
                return;
            }
            case 2: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new TaskRunnable(22, this, (InfoItemFragment) arg));
                return;
            }
            case 3: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new TaskRunnable(23, this, (InfoItemFragment) arg));
                return;
            }
            case 4: {
                BaseFragment ventureFragment = (BaseFragment) owner;
                // Kind 4 posts a different runnable type that also receives the event text.
                ventureFragment.runOnUi(new androidx.emoji2.text.n_2(this, (InfoItemFragment) arg, text, 8));
                return;
            }
            case 5: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new TaskRunnable(24, this, (InfoItemFragment) arg));
                return;
            }
            case 6: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new TaskRunnable(25, this, (InfoItemFragment) arg));
                return;
            }
            default: {
                SelectHumanIdentitiesFragment selectHumanIdentitiesFragment = (SelectHumanIdentitiesFragment) owner;
                // Here the event text, not arg, is handed on, so arg is not read by this branch of
                // onEvent.
                selectHumanIdentitiesFragment.runOnUi(new TaskRunnable(27, this, text));
                return;
            }
        }
    }

    @Override
    public final void onComplete() {
        int i = this.kind;
        Object arg = this.arg;
        Object owner = this.owner;
        switch (i) {
            case 0: {
                AddVehicleToJobFragment addVehicleToJobFragment = (AddVehicleToJobFragment) owner;
                addVehicleToJobFragment.runOnUi(new ActivityRunnable(this, 0));
                return;
            }
            case 1: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                // Kinds 1 to 6 post an InfoItemUpdater2 whose second argument is the kind plus
                // one, so kind 3 gives 4.
                binder.owner.runOnUi(new InfoItemUpdater2((InfoItemFragment) arg, 2));
                return;
            }
            case 2: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new InfoItemUpdater2((InfoItemFragment) arg, 3));
                return;
            }
            case 3: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new InfoItemUpdater2((InfoItemFragment) arg, 4));
                return;
            }
            case 4: {
                BaseFragment ventureFragment = (BaseFragment) owner;
                ventureFragment.runOnUi(new InfoItemUpdater2((InfoItemFragment) arg, 5));
                return;
            }
            case 5: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new InfoItemUpdater2((InfoItemFragment) arg, 6));
                return;
            }
            case 6: {
                JobDateUpdateListener binder = (JobDateUpdateListener) owner;
                binder.owner.runOnUi(new InfoItemUpdater2((InfoItemFragment) arg, 7));
                return;
            }
            default: {
                SelectHumanIdentitiesFragment selectHumanIdentitiesFragment = (SelectHumanIdentitiesFragment) owner;
                // Uses code 26, beside the 27 that the same branch uses in onEvent.
                selectHumanIdentitiesFragment.runOnUi(new TaskRunnable(26, this, (CallbackDispatcher) arg));
                return;
            }
        }
    }
}
