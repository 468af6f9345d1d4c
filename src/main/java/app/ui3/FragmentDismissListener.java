/*
 * Cleans up after a dialog closes by removing the fragment it hosted and clearing the owner's
 * dialog field. The weak reference decides whether any cleanup runs: once the referenced fragment
 * has been collected, dismissal does nothing. Kind 0 handles the job filter header; every other
 * kind handles the job links fragment.
 */
package app.ui3;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.fragments.JobLinksFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final BaseFragment host;
    public final WeakReference ref;
    public final BaseFragment child;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int kind = this.kind;
        BaseFragment child = this.child;
        Reference ref = this.ref;

        switch (kind) {
            case 0: {
                JobFilterHeaderFragment header = (JobFilterHeaderFragment)ref.get();
                if (header != null) {
                    // For kind 0 the removal runs on the host's child manager, while the weakly
                    // held header only gates the work and has its field cleared. The host must be
                    // a JobFilterHeaderFragment and the child a JobFilterFragment.
                    FragmentManager fm = ((JobFilterHeaderFragment)host).getChildFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove((JobFilterFragment)child);
                    transaction.commit();
                    // Running pending transactions makes the removal finish synchronously, before
                    // the dialog field is cleared, instead of on a later frame.
                    fm.executePendingTransactions();
                    header.filterDialog = null;
                }
                return;
            }

            default: {
                JobLinksFragment fragment = (JobLinksFragment)ref.get();
                if (fragment != null) {
                    // Here the child must be a CreateJobFragment, and it is removed from the links
                    // fragment's parent manager.
                    FragmentManager fm = fragment.getParentFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove((CreateJobFragment)child);
                    transaction.commit();
                    fm.executePendingTransactions();
                    fragment.linksDialog = null;
                }
            }
        }
    }

    public FragmentDismissListener(BaseFragment host, WeakReference ref, BaseFragment child, int kind) {
        this.kind = kind;
        this.host = host;
        this.ref = ref;
        this.child = child;
    }
}
