/*
 * Lets the user choose people for a job, either its customer or its assignees depending on the
 * KEY_SEARCH_TYPE extra, inside a SelectHumanIdentitiesFragment that receives all the intent
 * extras. A back press compares the fragment's initial and current selections by identity id. If
 * they match, it leaves at once with a slide transition. Otherwise it sends the change with an
 * ActionCallback that holds the fragment and a dispatcher for this activity.
 */
package com.talvolia.activities;

import android.os.Bundle;

import com.talvolia.R;
import com.talvolia.datamodel.BWHumanIdentity;
import com.mivaren.apis.TLFleetManager;

import app.compat2.CallbackDispatcher;
import app.service.JobManager;
import app.service.JobUpdateListener2;
import app.service.ServiceFactory;
import app.ui.BaseFragmentActivity;
import app.ui3.ActionCallback;
import app.ui3.HeaderFragment;
import app.ui3.PartyRole;
import app.ui3.ProfileRecord;
import app.ui3.SelectHumanIdentitiesFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectHumanIdentitiesActivity extends BaseFragmentActivity {

    public SelectHumanIdentitiesFragment identityFragment;

    /**
     * Finishes through the base class's back handling, skipping this class's override, and then
     * plays the left-slide transition.
     */
    public static void finishWithTransition(final SelectHumanIdentitiesActivity activity) {
        activity.superOnBackPressed();
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onBackPressed() {

        final SelectHumanIdentitiesFragment identityFragment = this.identityFragment;

        final CallbackDispatcher dispatcher = new CallbackDispatcher(1, this);

        // the selection is unchanged when both lists hold the same identities
        final ArrayList initialItems = identityFragment.initialItems;
        final List currentItems = identityFragment.selectedItems;

        boolean selectionUnchanged = false;

        // Equal sizes, plus every initial id being found among the current items, count as
        // unchanged; for example, initial ids [4, 9] and current ids [9, 4] match.
        if (initialItems.size() == currentItems.size()) {

            selectionUnchanged = true;

            for (final ProfileRecord initialItem : (ArrayList<ProfileRecord>) initialItems) {

                boolean found = false;

                for (final ProfileRecord currentItem : (List<ProfileRecord>) currentItems) {
                    if (initialItem.identity.getId() == currentItem.identity.getId()) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    selectionUnchanged = false;
                    break;
                }
            }
        }

        if (selectionUnchanged) {
            finishWithTransition((SelectHumanIdentitiesActivity) dispatcher.target);
        } else {

            // prepareSelection is called before selectedItems is read below, so the update uses
            // the selection as it stands after that call.
            identityFragment.prepareSelection();
            final ActionCallback callback = new ActionCallback(7, identityFragment, dispatcher);

            // For a customer, only the first selected identity is sent, and an empty selection
            // sends a null id; selecting ids [12, 30] sets the job customer to 12.
            if (identityFragment.searchType == PartyRole.customer) {

                final List<ProfileRecord> selectedItems = identityFragment.selectedItems;
                final ArrayList<BWHumanIdentity> items2 = new ArrayList<>();

                for (final ProfileRecord profileRecord : selectedItems) {
                    items2.add(profileRecord.identity);
                }

                // update customer
                final JobManager jobManager = identityFragment.getJobService();
                final long jobId = identityFragment.jobId;

                BWHumanIdentity firstItem = null;

                if (!items2.isEmpty()) {
                    firstItem = items2.get(0);
                }

                final BWHumanIdentity customer = firstItem;
                // The job id is narrowed to int for this call, while the listener receives the
                // original long id, the chosen customer and the callback.
                TLFleetManager.UpdateJobCustomer((int) jobId,
                        customer != null ? Long.valueOf(customer.getId()) : null,
                        new JobUpdateListener2(jobManager, jobId, customer, callback, 1));

            } else {

                // update assignees
                final JobManager jobManager = identityFragment.getJobService();
                final long jobId = identityFragment.jobId;

                final List<ProfileRecord> selectedItems = identityFragment.selectedItems;
                final ArrayList<BWHumanIdentity> assignees = new ArrayList<>();

                for (final ProfileRecord profileRecord : selectedItems) {
                    assignees.add(profileRecord.identity);
                }

                // Assignees go to the job manager as the whole selected list, in selection order.
                jobManager.updateJobAssignees(jobId, assignees, callback);
            }
        }
    }

    @Override
    public final void setupContent(final ServiceFactory serviceFactory) {

        final int selectedIndex = getIntent().getExtras().getInt("KEY_SEARCH_TYPE", 0);

        // The extra is an index into PartyRole's declared order, and a missing key gives index 0.
        // Any role other than customer is handled as an assignee search.
        final PartyRole searchType = PartyRole.values()[selectedIndex];
        final boolean assignees = searchType != PartyRole.customer;

        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getString(assignees? R.string.select_assignees: R.string.select_customer), true));

        clearMiddleLayout();

        final Bundle intentExtras = getIntent().getExtras();
        final SelectHumanIdentitiesFragment identityFragment = new SelectHumanIdentitiesFragment();
        identityFragment.setArguments(intentExtras);
        this.identityFragment = identityFragment;
        addMiddleFragment(identityFragment);
    }

    @Override
    public final void setupViews() {
        onBackPressed();
    }

    @Override
    public final void loadData() {
    }

    /**
     * Lets the static helper reach the base class's back handling, which this class overrides.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
