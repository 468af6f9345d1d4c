/*
 * Shows the job list's active filters as a row of chips and opens a filter dialog from a button.
 * bindViews colours the root, wires the button, starts a template query over the cached
 * organizations and sets the enabled state from JobManager.loading. It then builds the chips and
 * registers a local receiver for job-list load broadcasts, which onDestroy unregisters.
 * refreshFilterChips rebuilds every chip from the filter's strings, and setFiltersEnabled keeps
 * chips, button and filtersEnabled in step. showFilterDialog hosts a JobFilterFragment as a child
 * and wraps its view in an AlertDialog.
 */
package app.ui3;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWOrganization;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.mivaren.apis.TLFleetManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import app.controls.IntentReceiver;
import app.service.JobUndoneListener;
import app.service.JobManager;
import app.service.JobTemplateListener;
import app.service.ServiceFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JobFilterHeaderFragment extends BaseFragment {

    static public final int DEFAULT_VALUE = 0;

    public ChipGroup chipGroup;
    public ImageButton filterButton;
    /**
     * Set only by showFilterDialog; while it is non-null, showFilterDialog does nothing, so at
     * most one dialog is built.
     */
    public AlertDialog filterDialog;
    /**
     * Holds the value last passed to setFiltersEnabled.
     */
    public boolean filtersEnabled;

    /**
     * Created and registered at most once by bindViews, and unregistered and cleared in onDestroy.
     */
    public IntentReceiver filterReceiver;

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View rootView) {

        final LinearLayout layout = rootView.findViewById(R.id.linear_layout_root);
        layout.setBackgroundColor(getThemeService().backgroundColor);

        chipGroup = rootView.findViewById(R.id.chip_group_filter);
        filterButton = rootView.findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new ForwardClickListener(this));

        JobManager jobService = getJobService();

        // The template query result goes to a JobUndoneListener holding the job service, not to
        // this fragment.
        JobUndoneListener trackUndoneCallback = new JobUndoneListener(jobService);

        // Organizations come from the job service's schedule cache; an empty cache sends an empty
        // organization list.
        List<BWOrganization> organizations = jobService.scheduleCache.copyOrganizations();
        ArrayList<Integer> orgIds = new ArrayList<>();
        for (BWOrganization org : organizations)
            orgIds.add(org.getId());
        ArrayList<Integer> templateIds = new ArrayList<>();
        TLFleetManager.QueryJobTemplates(orgIds, templateIds, null, 1, 100, new JobTemplateListener(trackUndoneCallback, 1));

        //possibly reenable filter UI
        setFiltersEnabled(!getJobService().loading);

        refreshFilterChips();

        FragmentActivity activity = getActivity();
        // The null check stops a second registration when bindViews runs again while a receiver is
        // still held.
        if (activity != null && filterReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATE");
            filter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATED");
            filter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOAD");
            filter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");

            filterReceiver = new IntentReceiver(5, this);
            LocalBroadcastManager.getInstance(activity).registerReceiver(filterReceiver, filter);
        }


    }

    @Override
    public void onDestroy() {

        FragmentActivity activity = getActivity();
        // Without an activity, the receiver is neither unregistered nor cleared.
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(filterReceiver);
            filterReceiver = null;
        }

        super.onDestroy();
    }

    public static void showFilterDialog(JobFilterHeaderFragment fragment) {
        if (fragment.filterDialog == null) {

            JobFilterFragment filterFragment = new JobFilterFragment();

            WeakReference<JobFilterHeaderFragment> wrfhf = new WeakReference<>(fragment);
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            // Container id 0 adds the child fragment without placing its view in any layout, which
            // leaves the view free to become the dialog's content.
            fragmentTransaction.add(0, filterFragment, null);
            fragmentTransaction.commit();
            // Runs the add now, so getView below returns the child's view; on the commit alone the
            // view would not exist yet and no dialog would appear.
            childFragmentManager.executePendingTransactions();

            View layout = filterFragment.getView();
            // With no view, no dialog is built and filterDialog stays null.
            if (layout != null) {
                ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
                ViewHeightLayoutListener listener = new ViewHeightLayoutListener(fragment, layout, 0);
                viewTreeObserver.addOnGlobalLayoutListener(listener);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.requireContext());
                dialogBuilder.setTitle(fragment.getString(R.string.job_filters));
                dialogBuilder.setView(layout);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setPositiveButton(fragment.getString(R.string.apply), new SaveFilterClickListener(fragment, wrfhf, filterFragment));
                // show() builds and displays the dialog; the dismiss listener is attached
                // afterwards on the returned instance.
                fragment.filterDialog = dialogBuilder.show();
                fragment.filterDialog.setOnDismissListener(new FragmentDismissListener(fragment, wrfhf, filterFragment, 0));
            }
        }
    }

    public final void addFilterChip(LayoutInflater layoutInflater, BWJobFilter.FilterField field, String label, boolean enabled) {
        // Inflated against the chip group for its layout params but not attached, then added
        // explicitly on the next lines.
        Chip filterChip = (Chip) layoutInflater.inflate(R.layout.job_filter_chip, chipGroup, false);
        filterChip.setText(label);
        chipGroup.addView(filterChip);
        filterChip.setOnClickListener(new ForwardClickListener(this));
        // The sort chip gets no close icon, so it cannot be removed; every other field's chip gets
        // a close icon wired with that chip and its field.
        if (field == BWJobFilter.FilterField.sortBy) {
            filterChip.setCloseIconVisible(false);
            filterChip.setOnCloseIconClickListener(null);
        } else {
            filterChip.setCloseIconVisible(true);
            filterChip.setOnCloseIconClickListener(new FilterChipClickListener(this, filterChip, field));
        }
        filterChip.setEnabled(enabled);
    }

    public final void setFiltersEnabled(boolean enabled) {
        // Only chips present now are changed; chips added later get their state from
        // addFilterChip's enabled argument.
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View view = chipGroup.getChildAt(i);
            view.setEnabled(enabled);

        }
        filterButton.setEnabled(enabled);
        this.filtersEnabled = enabled;
    }

    /**
     * The job list's load events (IntentReceiver 5): the filter can be changed only while no list
     * load is running.
     */
    public final void setLoaded(boolean loaded) {
        setFiltersEnabled(loaded);
    }

    /** A full reload (another filter): the chips are built again from the filter now in force. */
    public final void resetState() {
        refreshFilterChips();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_filter_header;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public final void refreshFilterChips() {
        final boolean enabled = !getJobService().loading;
        // Clearing first keeps repeated calls from stacking duplicate chips.
        chipGroup.removeAllViews();

        final LayoutInflater layoutInflater = getLayoutInflater();


        JobManager service = getJobService();
        // The filter receives the service's pendingUpdates as cached templates before its strings
        // are built.
        service.filter.setCachedTemplates(service.pendingUpdates);
        // Keyed by FilterField ordinal; a field with no string gives null and no chip. The chips
        // always appear in the order of the checks below: query, update, hierarchies, priorities,
        // progresses, templates, then sortBy.
        SparseArray<String> filterStrings = service.filter.getFilterStrings(getContext());

        String filterString;
        filterString = filterStrings.get(BWJobFilter.FilterField.query.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.query, filterString, enabled);

        filterString = filterStrings.get(BWJobFilter.FilterField.update.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.update, filterString, enabled);

        filterString = filterStrings.get(BWJobFilter.FilterField.hierarchies.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.hierarchies, filterString, enabled);

        filterString = filterStrings.get(BWJobFilter.FilterField.priorities.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.priorities, filterString, enabled);

        filterString = filterStrings.get(BWJobFilter.FilterField.progresses.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.progresses, filterString, enabled);

        filterString = filterStrings.get(BWJobFilter.FilterField.templates.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.templates, filterString, enabled);

        filterString = filterStrings.get(BWJobFilter.FilterField.sortBy.ordinal());
        if (filterString != null)
            addFilterChip(layoutInflater, BWJobFilter.FilterField.sortBy, filterString, enabled);

    }
}
