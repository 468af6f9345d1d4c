package app.tasks;

import android.widget.Toast;

import com.talvolia.R;

import app.core.Dispatcher;
import app.journey.ui.AddJourneyFragment;
import app.journey.ui.JourneysCallbacks;
import app.journeys.tasks.TaskRunnable;
import app.ui.MultiCallback;
import app.ui3.VinScannerFragment;

/**
 * A Runnable that hands a boolean outcome to its owner on the right thread. The kind fixes the
 * owner: 0 the Dispatcher callback of a diagnostics zip (zip written), 1 VinScannerFragment (torch
 * on), 2 the MultiCallback of a journey save (journey stored), 3 JourneysCallbacks (journeys
 * reloaded).
 */
public final class ListAdapterHolder implements Runnable {
    public final int kind;
    public final Object owner;
    public final boolean value;

    public ListAdapterHolder(int kind, Object owner, boolean value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // owner is the DialogStore that zipped; its callback is the kind 12 Dispatcher.
                ((Dispatcher) ((app.content.DialogStore) owner).getFallbackParsers()).onResult(value);
                return;
            case 1: {
                VinScannerFragment fragment = (VinScannerFragment) owner;
                if (fragment.barcodeView == null) {
                    return;
                }
                if (value) {
                    fragment.barcodeView.setTorchOn();
                } else {
                    fragment.barcodeView.setTorchOff();
                }
                return;
            }
            case 2: {
                MultiCallback callback = (MultiCallback) owner;
                AddJourneyFragment fragment = (AddJourneyFragment) ((androidx.appcompat.widget.c_2) callback.target).j;
                if (!value) {
                    // Not stored: the editor stays open for another try.
                    fragment.setLoading(false);
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // Stored: linked to the job it was made for, if any, then the editor closes.
                MultiCallback next = new MultiCallback(17, this);
                if (fragment.jobId > 0) {
                    next.onComplete();
                } else {
                    new TaskRunnable(4, next).run();
                }
                return;
            }
            case 3: {
                JourneysCallbacks callbacks = (JourneysCallbacks) owner;
                callbacks.journeysFragment.swipeRefresh.setRefreshing(false);
                if (!value && callbacks.journeysFragment.getContext() != null) {
                    kotlin.jvm.internal.i_2.B(callbacks.journeysFragment.getContext());
                }
                return;
            }
            default:
                return;
        }
    }
}
