/*
 * Runs the jobs screen. setupContent fills the base class's top, middle and bottom layouts with a
 * header, a job filter header, the job list, a divider and tab buttons. loadData shows a
 * job-template dialog whose body is the view of a freshly attached CreateJobFragment. While the
 * activity is resumed, a receiver listens on the local broadcast manager for the JOB_CREATED
 * action: onResumeFragments registers it and onPause unregisters it and sets it to null.
 * jobTemplateDialog is shared state: loadData does nothing while it is set, and onPause dismisses
 * it when it is showing.
 */
package com.talvolia.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.talvolia.R;

import androidx.appcompat.app.AlertDialog;
import app.controls.IntentReceiver;
import app.controls.ServiceError;

import app.ui.FragmentDismissListener;
import app.ui.LayoutHeightListener;
import app.ui.BaseFragmentActivity;

import app.service.ServiceFactory;

import app.ui3.CreateJobFragment;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.JobFilterHeaderFragment;
import app.ui3.JobListFragment;
import app.ui3.TabButtonsFragment;

import app.ui4.MainSection;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public class JobsActivity extends BaseFragmentActivity {

    /**
     * Dialog built by loadData. While this is non-null, loadData returns at once. onPause
     * dismisses it but keeps the reference.
     */
    public AlertDialog jobTemplateDialog;
    /**
     * Receiver for the JOB_CREATED broadcast. A null value means it is not registered, which is
     * what onResumeFragments checks before registering.
     */
    public IntentReceiver jobCreatedReceiver;

    public JobsActivity() {
    }

    //region Activity lifecycle

    @Override
    public final void onPause() {
        // The dialog is dismissed only if it is currently showing, so a dialog that was already
        // closed is left alone.
        if (jobTemplateDialog != null && jobTemplateDialog.isShowing()) {
            jobTemplateDialog.dismiss();
        }

        // Unregistering and then clearing the field lets the null check in onResumeFragments
        // register a new receiver on the next resume.
        LocalBroadcastManager.getInstance(JobsActivity.this).unregisterReceiver(jobCreatedReceiver);
        jobCreatedReceiver = null;
        super.onPause();
    }

    @Override
    public final void onResumeFragments() {
        // Registration happens after the fragments have resumed and is paired with the unregister
        // in onPause.
        super.onResumeFragments();

        IntentFilter jobFilter = new IntentFilter();
        jobFilter.addAction("com.talvolia.broadcast.JOB_CREATED");

        // The guard stops a second registration if onResumeFragments runs again without an onPause
        // in between.
        if (jobCreatedReceiver == null) {
            jobCreatedReceiver = new IntentReceiver(2, JobsActivity.this);
            LocalBroadcastManager.getInstance(JobsActivity.this).registerReceiver(jobCreatedReceiver, jobFilter);
        }
    }
    //endregion

    @Override
    public final void setupContent(ServiceFactory serviceFactory) {
        pageState = MainSection.JOBS;

        // Top
        clearTopLayout();
        // Each layout is cleared before fragments are added, so a repeated setupContent call
        // replaces the fragments instead of stacking them. The header gets the add icon, the
        // localized jobs title and false.
        addTopFragment(HeaderFragment.newInstance(R.drawable.ic_add_black_24dp, getResources().getString(R.string.jobs), false));
        addTopFragment(new JobFilterHeaderFragment());

        // Middle
        clearMiddleLayout();
        addMiddleFragment(new JobListFragment());

        // Bottom
        clearBottomLayout();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    @Override
    public final void loadData() {
        // Only one template dialog can exist at a time: an existing reference blocks a new one.
        if (jobTemplateDialog != null) {
            return;
        }

        // The fragment is given an empty arguments bundle.
        CreateJobFragment createJobFragment = new CreateJobFragment();
        Bundle extras = new Bundle();
        createJobFragment.setArguments(extras);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Container id 0 places the fragment in no layout container. Its view is handed to the
        // dialog below instead.
        transaction.add(0, createJobFragment, null);
        transaction.commit();
        // This runs the commit synchronously, so the fragment's view can exist when getView is
        // called on the next line.
        fragmentManager.executePendingTransactions();
        View fragmentView = createJobFragment.getView();

        // With no fragment view, no dialog is shown and jobTemplateDialog stays null, so a later
        // loadData call can try again.
        if (fragmentView == null) {
            return;
        }

        // LayoutHeightListener is called on every global layout pass of the fragment view and
        // receives both this activity and that view.
        fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(JobsActivity.this, fragmentView));

        ServiceError alertBuilder = new ServiceError(this);

        alertBuilder.setTitle(getString(R.string.Choose_a_job_template));
        alertBuilder.setView(fragmentView);
        alertBuilder.setCancelable(true);
        alertBuilder.setNegativeButton(getString(R.string.cancel), null);
        // show() returns the created dialog, which is stored as the guard for loadData.
        jobTemplateDialog = alertBuilder.show();

        // The dismiss listener gets a weak reference to this activity together with the fragment
        // it was built around.
        WeakReference<BaseFragmentActivity> activity = new WeakReference<>(JobsActivity.this);
        jobTemplateDialog.setOnDismissListener(new FragmentDismissListener(activity, createJobFragment));

    }

    @Override
    public final void setupViews() {
    }

}
