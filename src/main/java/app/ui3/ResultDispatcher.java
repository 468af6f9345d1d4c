/*
 * Routes picker results back to a job fragment, with kind choosing the target's type. Kinds 0 and
 * 1 pass the chosen value to JobInfoFragment.postAssigneesEditClick, or null when the choice is
 * cleared. Kind 0 passes the target itself and kind 1 the owner of a JobDateUpdateListener. Any
 * other kind sends value and index through a JobTaskClickListener to
 * JobTaskFragment.updateValueOnUi and does nothing on onCleared.
 */
package app.ui3;

import app.callbacks.ResultListener;

public final class ResultDispatcher extends ResultListener {

    public final int kind;
    public final Object target;

    public ResultDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCleared() {
        switch (this.kind) {
            case 1: {
                // Passing null is how a cleared choice reaches the fragment.
                JobInfoFragment.postAssigneesEditClick(((JobDateUpdateListener) this.target).owner, null);
                break;
            }
            case 0: {
                JobInfoFragment.postAssigneesEditClick((JobInfoFragment) this.target, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onResult(final int index, final String value) {
        switch (this.kind) {
            case 0: {
                JobInfoFragment.postAssigneesEditClick((JobInfoFragment) this.target, value);
                break;
            }
            case 1: {
                JobInfoFragment.postAssigneesEditClick(((JobDateUpdateListener) this.target).owner, value);
                break;
            }
            default: {
                JobTaskFragment.updateValueOnUi(((JobTaskClickListener) this.target).fragment, value, index);
                break;
            }
        }
    }
}
