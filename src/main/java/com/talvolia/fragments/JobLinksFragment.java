/*
 * Lists the links of one job, each as a bold type label followed by a row for the linked job, and
 * offers a create-child-job action. showLinks loads the job, records jobId, orgId and templateId,
 * sets up the add row and fills linksLayout. onTextChanged later uses those recorded ids to open a
 * CreateJobFragment inside a dialog. bindViews registers a local broadcast receiver for the job
 * created, updated and task-updated actions, and onDestroy unregisters it. onPause dismisses any
 * open dialog.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.u_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.R;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;

import androidx.appcompat.app.AlertDialog;
import app.controls.IntentReceiver;
import app.controls.ServiceError;

import app.ui.BaseFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.service.ServiceFactory;

import app.ui3.BaseFragment;
import app.ui3.CreateJobFragment;
import app.ui3.FragmentDismissListener;
import app.ui3.JobListAdapter;
import app.ui3.RowAccessory;
import app.ui3.TextChangeListener;
import app.ui3.ViewHeightLayoutListener;

import app.ui4.Fonts;

import app.compat.ColorResolver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JobLinksFragment extends BaseFragment implements TextChangeListener {

    /**
     * Kept in a field so that bindViews and onDestroy can unregister the same instance that was
     * registered.
     */
    public IntentReceiver jobBroadcastReceiver;

    /**
     * Each id stays -1 until showLinks finds the job, and onTextChanged requires jobId and orgId
     * to be above 0.
     */
    public int jobId = -1;
    public int orgId = -1;
    public int templateId = -1;

    public LinearLayout linksLayout;
    /**
     * Set once a create-child dialog is shown. While it is non-null, onTextChanged does not open
     * another.
     */
    public AlertDialog linksDialog;

    public InfoItemFragment addChildJobFragment;

    // Text Click Ids
    private static final String CLICK_TAG_ADD_CHILD_JOB = "CLICK_TAG_ADD_CHILD_JOB";

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_links;
    }

    //------------------------------------------------------------------------
    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        linksLayout = view.findViewById(R.id.links_linear_layout);
        FragmentManager fm = getChildFragmentManager();
        addChildJobFragment = (InfoItemFragment) fm.findFragmentById(R.id.add_job_child_fragment);

        Context context = getContext();

        // Without a context, no receiver is registered at all.
        if (context != null) {
            LocalBroadcastManager mb = LocalBroadcastManager.getInstance(context);

            // Removes a receiver left from an earlier bindViews, so binding again does not
            // register two.
            if (jobBroadcastReceiver != null) {
                mb.unregisterReceiver(jobBroadcastReceiver);
            }

            jobBroadcastReceiver = new IntentReceiver(6, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.talvolia.broadcast.JOB_CREATED");
            filter.addAction("com.talvolia.broadcast.JOB_UPDATED");
            filter.addAction("com.talvolia.broadcast.JOB_TASK_UPDATED");

            mb.registerReceiver(jobBroadcastReceiver, filter);
        }
    }

    @Override
    public final void onDestroy() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager mb = LocalBroadcastManager.getInstance(context);
            if (jobBroadcastReceiver != null) {
                mb.unregisterReceiver(jobBroadcastReceiver);
                jobBroadcastReceiver = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Dismissed on pause; the field itself is not cleared here.
        if (linksDialog != null && linksDialog.isShowing()) {
            linksDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final void showLinks(int jobId) {
        // The layout is shown and emptied first, and the job and empty-links returns below hide it
        // again.
        linksLayout.setVisibility(View.VISIBLE);
        linksLayout.removeAllViews();

        //First, the linked jobs
        BWJob job = getJobService().getJob(jobId);

        if(job == null){linksLayout.setVisibility(View.GONE); return;}

        // Without edit permission, the add row gets empty text and no accessory.
        boolean canAddAndDelete = job.canEditLinkedJobs(getContext());
        addChildJobFragment.setInfo(canAddAndDelete ? getString(R.string.Create_Child_Job) : "", "", CLICK_TAG_ADD_CHILD_JOB, canAddAndDelete ? RowAccessory._button_ : RowAccessory._none_, R.color.blue, R.color.light_gray);

        // These ids are saved only after the job is found, so a missing job leaves the earlier
        // values in place for onTextChanged.
        this.jobId = jobId;
        orgId = job.getOrgId();
        templateId = job.getJobTemplateId();

        List<BWJobLink> links = job.getLinks();
        if(links.isEmpty()){linksLayout.setVisibility(View.GONE); return;}

        BaseFragmentActivity routedActivity = (BaseFragmentActivity) getActivity();
        // The font, the color and the views below need this activity. A detached fragment stops
        // here with the layout visible but empty.
        if(routedActivity == null) return;

        Typeface boldLatoFont = Fonts.loadTypeface(routedActivity, "fonts/Lato-Bold.ttf");
        int blackColor = ColorResolver.getColor(routedActivity, R.color.dark_gray);

        //Need to jump through hoops - might not have the linked jobs
        ArrayList<BWJob> linkedJobs = new ArrayList<>();
        HashSet<Integer> brokenLinkIndexes = new HashSet<>();
        // Walks backwards and inserts at index 0, so linkedJobs keeps the order of links. Links
        // whose job is null are recorded by their index instead.
        for(int i = links.size(); --i >= 0;) {
            BWJob linkedJob = links.get(i).getLinkedJob();
            if(linkedJob != null) {
                linkedJobs.add(0, linkedJob);
            }
            else {
                brokenLinkIndexes.add(i);
            }
        }
        u_2 adapter = new u_2(routedActivity, linkedJobs);
        adapter.f = true;
        JobListAdapter jobAdapter = new JobListAdapter(adapter);

        // linksIndex maps a link index to an adapter position by skipping broken links. For
        // example, links [A, B with no job, C] give linkedJobs [A, C] and broken {1}. At i=0 the
        // row uses position 0. At i=1 linksIndex drops from 1 to 0 and the loop step raises it
        // back to 1, so i=2 uses position 1 for C.
        for(int i = 0, linksIndex = 0; i < links.size(); ++i, ++linksIndex) {
            //Don't add views for links with no job
            if (brokenLinkIndexes.contains(i)) {
                linksIndex--;
                continue;
            }

            TextView textView = new TextView(routedActivity);

            // Each link type picks the label string resource in its case; a type not listed leaves
            // the label empty.
            switch(links.get(i).getType()){
                case parent:
                    textView.setText(getString(R.string.Parent));
                    break;
                case child:
                    textView.setText(getString(R.string.Child));
                    break;
                case contains:
                    textView.setText(getString(R.string.ContainedBy));
                    break;
                case isContained:
                    textView.setText(getString(R.string.Contains));
                    break;
                case blocks:
                    textView.setText(getString(R.string.BlockedBy));
                    break;
                case isBlocked:
                    textView.setText(getString(R.string.Blocks));
                    break;
                case relates:
                    textView.setText(getString(R.string.Relates));
                    break;
                case duplicates:
                    textView.setText(getString(R.string.Duplicates));
                    break;
            }

            textView.setTypeface(boldLatoFont);
            textView.setTextColor(blackColor);
            // Added before its layout params are read, since a view has no params until a parent
            // adds it. Once added it carries LinearLayout params, which are margin params.
            linksLayout.addView(textView);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)textView.getLayoutParams();
            // Margins are in pixels: 4 above and 4 below the label.
            layoutParams.setMargins(0, 4, 0, 4);
            textView.setLayoutParams(layoutParams);

            // A new row view is built for each link, because null is passed as the view to reuse.
            linksLayout.addView(jobAdapter.getView(linksIndex, null, linksLayout));
        }
    }

    @Override
    public final void onTextChanged(String clickId) {
        switch(clickId) {
            case CLICK_TAG_ADD_CHILD_JOB:
                // Both ids start at -1, so this works only after showLinks has found a job with
                // positive ids.
                if(jobId > 0 && orgId > 0) {
                    BWJob job = getJobService().getJob(jobId);
                    if(job == null){break;} // Return if job is null

                    // An existing dialog blocks a second one, and a context is needed for the
                    // dialog builder.
                    if(linksDialog == null && getContext() != null) {
                        CreateJobFragment createJobFragment = new CreateJobFragment();
                        Bundle args = new Bundle();
                        args.putInt("KeyParentJobId", jobId);
                        args.putInt("KeyOrgId", orgId);
                        args.putInt("KeyTemplateId", templateId);
                        createJobFragment.setArguments(args);
                        FragmentManager fragmentManager = getParentFragmentManager();

                        // Show create job fragment
                        FragmentTransaction fragmentTs = fragmentManager.beginTransaction();
                        // The fragment is added without a container. executePendingTransactions
                        // then runs the commit at once, so the fragment's view exists when getView
                        // is called below.
                        fragmentTs.add(createJobFragment, null);
                        fragmentTs.commit();
                        fragmentManager.executePendingTransactions();

                        // Get a reference to the layout for the create job fragment
                        View childView = createJobFragment.getView();
                        // If the fragment produced no view, no dialog is shown and linksDialog
                        // stays null, so the next tap can try again.
                        if (childView != null) {
                            childView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewHeightLayoutListener(this, childView, 1));

                            // The fragment's own view becomes the dialog content. Only a cancel
                            // button is added, and the dialog is cancelable.
                            ServiceError errorBuilder = new ServiceError(getContext());
                            errorBuilder.setTitle(getString(R.string.Choose_a_job_template));
                            errorBuilder.setView(childView);
                            errorBuilder.setCancelable(true);
                            errorBuilder.setNegativeButton(getString(R.string.cancel), null);
                            linksDialog = errorBuilder.show();

                            // The dismiss listener gets a weak reference to this fragment along
                            // with the created CreateJobFragment.
                            WeakReference<JobLinksFragment> jobFragRef = new WeakReference<>(this);
                            linksDialog.setOnDismissListener(new FragmentDismissListener(this, jobFragRef, createJobFragment, 1));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
