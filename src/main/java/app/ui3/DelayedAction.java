/*
 * Runnable that moves a ProfileErrorFragment to its loading state when kind is 0, and to its error
 * state for any other kind, each time it runs.
 */
package app.ui3;

public final class DelayedAction implements Runnable {
    public final int kind;
    public final ProfileErrorFragment owner;

    public DelayedAction(ProfileErrorFragment profileErrorFragment, int i) {
        this.kind = i;
        this.owner = profileErrorFragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.showLoadingState();
                break;
            default:
                owner.showErrorState();
                break;
        }
    }
}
