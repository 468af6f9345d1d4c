/*
 * Applies the search field's text as the job filter query when Enter is pressed. It hides the
 * keyboard, then updates and saves the job service's filter, clears focus and reloads the jobs.
 */
package app.ui3;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.datamodel.BWJobFilter;

import app.service.JobManager;
import app.ui.BaseFragmentActivity;

public final class JobFilterKeyListener implements View.OnKeyListener {
    public final JobListFragment fragment;
    public final EditText editText;

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only an Enter key-down counts. Returning false for anything else leaves other keys, and
        // the matching key-up, to normal handling.
        if ((keyEvent.getAction() != KeyEvent.ACTION_DOWN) || (i != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        JobListFragment jlf = this.fragment;
        FragmentActivity activity = jlf.getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).hideKeyboard();
        }
        JobManager jm = jlf.getJobService();
        // Cached templates are set from pendingUpdates before the query changes, so the saved
        // filter carries both.
        jm.filter.setCachedTemplates(jm.pendingUpdates);
        BWJobFilter jf = jm.filter;
        jf.setQuery(this.editText.getText().toString());
        jm = jlf.getJobService();
        jm.filter = jf;
        BWJobFilter.saveFilter((Context) jm.contextRef.get(), jf);
        this.editText.clearFocus();
        jlf.loadJobs();
        // Returning true consumes the Enter, so the field gets no default Enter handling.
        return true;
    }

    public JobFilterKeyListener(final JobListFragment fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }
}
