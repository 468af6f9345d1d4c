/*
 * Shows jobs in a list with a search header, a loading footer, a swipe-to-refresh wrapper and an
 * empty-state view. A positive job id in the arguments selects single-job mode: only that job is
 * shown, and refresh and list interaction are disabled. Otherwise every job from the job manager
 * with a page above 0 is listed, and the user can refresh. bindViews builds the views and
 * registers a local broadcast receiver for six job actions, which onDestroy unregisters. loadJobs
 * asks the manager for jobs, refreshList rebuilds the adapter from the manager's data, and
 * setLoading and setRefreshing change the UI only in full-list mode.
 */
package app.ui3;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BaseFragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.compat2.CallbackDispatcher;
import app.controls.IntentReceiver;
import androidx.core.content.ContextCompat;
import app.service.JobManager;
import app.service.ServiceFactory;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.view.NoResultsView;
import com.google.android.material.textfield.TextInputLayout;
import com.mivaren.apis.objects.TLJob;

import java.util.ArrayList;
import java.util.Iterator;

public class JobListFragment extends BaseFragment {

    public TextInputLayout searchLayout;

    public ListView jobListView;
    public ProgressBar progressBar;
    public JobListAdapter jobAdapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Screen density, used to scale the measured item height plus 16 into pixels.
     */
    public float density;
    public long lastLoadTime = 0;
    /**
     * -1 or the argument value; any value at or below ZERO selects full-list mode, any value above
     * it selects single-job mode.
     */
    public int jobId;
    public IntentReceiver jobUpdateReceiver;
    public NoResultsView noResultsView;
    /**
     * True until refreshList first shows a full list, whether it has jobs or is empty, so
     * setSelection(1) runs at most once.
     */
    public boolean firstLoad;
    /**
     * True when no job exists for jobId or its type is not file.
     */
    public boolean readOnly;
    public static final int ZERO = 0;

    public JobListFragment() {
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {

        this.density = getResources().getDisplayMetrics().density;

        IntentFilter intentFilter;

        // -1 stays in place when there are no arguments or they lack KeyJobId, which selects the
        // full list.
        this.jobId = -1;

        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.jobId = arguments.getInt("KeyJobId", this.jobId);
        }

        BWJob job = getJobService().getJob(this.jobId);

        final androidx.appcompat.widget.u_2 adapterFactory = new androidx.appcompat.widget.u_2((BaseFragmentActivity) requireActivity(), new ArrayList(), new TokenCallback(this, 0));
        adapterFactory.d_3 = this.jobId <= 0;

        refreshLayout = view.findViewById(R.id.refresh_jobs_swipe);
        readOnly = job == null || job.getType() != TLJob.Type.file;
        adapterFactory.e = readOnly;
        jobAdapter = new JobListAdapter(adapterFactory);

        if (job != null) {
            // Example: if measureItemHeight returns 72 and density is 2.0, the minimum height is
            // (72 + 16) * 2 = 176 px.
            refreshLayout.setMinimumHeight((int) ((jobAdapter.measureItemHeight(job, readOnly, false) + 16) * density));
        }

        jobListView = view.findViewById(R.id.list_view_jobs);

        //set a flag to determine actions when job get loaded the first time.
        firstLoad = true;

        Context progressContext = requireContext();
        LayoutInflater inflater = getLayoutInflater();

        int whichResource = R.layout.job_search_layout;
        LinearLayout header = (LinearLayout) inflater.inflate(whichResource, null);

        searchLayout = header.findViewById(R.id.textInputLayout);

        // The header takes list position 0, which is why refreshList selects position 1 to scroll
        // past it.
        jobListView.addHeaderView(header);

        // Hidden until refreshList decides, by mode and result, whether the search box is shown.
        searchLayout.setVisibility(View.GONE);

        EditText searchView = searchLayout.getEditText();

        searchView.setOnKeyListener(new JobFilterKeyListener(this, searchView));
        searchView.addTextChangedListener(new FragmentTextWatcher(this, 3));

        Context context = requireContext();
        int id = R.drawable.ic_clear_black_18dp;
        Drawable icon = ContextCompat.getDrawable(context, id);

        searchView.setOnFocusChangeListener(
                new FocusClearListener(this, icon, searchView));

        searchLayout.setEndIconOnClickListener(new MultiActionClickListener(4, this, searchView));

        // An indeterminate small spinner as footer, visible only while setLoading(true) is in
        // effect.
        progressBar = new ProgressBar(progressContext, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        jobListView.addFooterView(progressBar);
        progressBar.setVisibility(View.GONE);

        noResultsView = view.findViewById(R.id.view_no_results);
        String text2 = getString(R.string.no_jobs);
        noResultsView.setText(text2);
        noResultsView.setVisibility(View.GONE);

        jobListView.setAdapter(jobAdapter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvolia.broadcast.JOB_UPDATED");
        intentFilter.addAction("com.talvolia.broadcast.JOB_TASK_UPDATED");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATE");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATED");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOAD");
        intentFilter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");

        final FragmentActivity activity = getActivity();
        // The null check keeps a second receiver from being registered if bindViews runs again
        // while one is held.
        if ((activity != null) && (this.jobUpdateReceiver == null)) {
            this.jobUpdateReceiver = new IntentReceiver(7, this);
            LocalBroadcastManager.getInstance(activity).registerReceiver(this.jobUpdateReceiver, intentFilter);
        }

        // Single-job mode shows the one job straight from the manager and returns before any
        // loading.
        if (this.jobId > ZERO) {
            refreshLayout.setEnabled(false);
            jobListView.setEnabled(false);
            refreshList();
            return;
        } else {
            refreshLayout.setEnabled(true);
            refreshLayout.setColorSchemeResources(R.color.gray);
            refreshLayout.setOnRefreshListener(new CallbackDispatcher(8, this));
        }

        final JobManager jobManager = getJobService();
        // If the manager is already loading, only the refresh spinner is shown, and no second load
        // is started.
        if (jobManager.loading) {
            setRefreshing(true);
            return;
        }

        loadJobs();
    }

    @Override
    public final void onDestroy() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The receiver is unregistered only while an activity is attached; clearing the field
            // lets bindViews register a new one later.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.jobUpdateReceiver);
            this.jobUpdateReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }


    public final void loadJobs() {
        // Single-job mode never loads the full list.
        if (this.jobId > ZERO)
            return;

        JobManager manager = getJobService();
        if (manager == null)
            return;
        // TokenCallback kind 1 receives the result of this load.
        manager.loadJobs(true, new TokenCallback(this, 1));
    }

    public final void refreshList() {
        ArrayList filteredList;

        // Both indicators are cleared first, whatever the outcome.
        setRefreshing(false);
        setLoading(false);

        JobManager manager = getJobService();

        if (manager == null) {
            return;
        }

        if (this.jobId > ZERO) {
            filteredList = new ArrayList<>();
            BWJob tmp = manager.getJob(jobId);
            if (tmp != null)
                filteredList.add(tmp);
        } else {
            // Holds the lock on the manager's jobs list while copying, so changes made under the
            // same lock can't happen during the iteration.
            synchronized (manager.jobs) {
                filteredList = new ArrayList();
                Iterator iterator = manager.jobs.iterator();
                while (iterator.hasNext()) {
                    BWJob job = (BWJob) iterator.next();
                    // A job with page 0 or below is left out of the list.
                    if (job.getPage() > 0) {
                        filteredList.add(job);
                    }
                }
            }
        }

        filteredList.size();
        // When the result is empty, single-job mode hides both the search box and the no-results
        // view; full-list mode shows both.
        if (filteredList.size() == 0) {
            setRefreshing(false);
            setLoading(false);
            jobAdapter.clear();
            if (this.jobId > ZERO) {
                searchLayout.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                noResultsView.setVisibility(View.VISIBLE);
                //make sure next time will not call setSelection method
                firstLoad = false;
            }
        } else {
            refreshLayout.setRefreshing(false);
            searchLayout.setEnabled(true);
            jobAdapter.clear();
            jobAdapter.addAll(filteredList);
            if (this.jobId > ZERO) {
                searchLayout.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                noResultsView.setVisibility(View.GONE);
                //on first load, scroll past the search header to the first job
                if (firstLoad) {
                    // Position 1 is the first job, because the search header occupies position 0.
                    jobListView.setSelection(1);
                    firstLoad = false;
                }
            }
        }
    }

    public final void setLoading(boolean loading) {
        // In single-job mode both setters leave the views as bindViews set them.
        if (this.jobId <= ZERO) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            searchLayout.setEnabled(!loading);
        }
    }

    public final void setRefreshing(boolean refreshing) {
        if (this.jobId <= ZERO) {
            refreshLayout.setRefreshing(refreshing);
            searchLayout.setEnabled(!refreshing);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_jobs;
    }


}
