/*
 * Lists job templates in a RecyclerView and shows a spinner while a TLFleetManager template query
 * runs. bindViews attaches the adapter over the items list, reads parent job, organization and
 * template ids from the arguments, then swaps the list for the spinner and starts one of two
 * queries. When both a template id and an organization id are positive, it asks for that one
 * template in that organization and hands the result to a ResultDispatcher2. Otherwise it queries
 * every organization from the credential service with an empty template id list and hands the
 * result to a CallbackForwarder. Both callbacks receive this fragment, and getProgressView and
 * getListView expose the spinner and list to them.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWOrganization;
import com.mivaren.apis.TLFleetManager;

import java.util.ArrayList;

import app.service.JobManager;
import app.service.JobTemplateListener;
import app.service.ServiceFactory;

public class CreateJobFragment extends BaseFragment {

    static public final int MODE_LIST = 0;

    /**
     * Argument keys read in bindViews; a missing key leaves the matching field at -1.
     */
    static private final String KeyParentJobId = "KeyParentJobId";
    static private final String KeyTemplateId = "KeyTemplateId";
    static private final String KeyOrgId = "KeyOrgId";

    public RecyclerView recyclerView;

    public JobTemplateAdapter adapter;
    public ProgressBar loadingIndicator;
    /**
     * -1 means no value was passed; it stays -1 when there are no arguments at all.
     */
    public int parentJobId = -1;

    public int orgId = -1;

    public int templateId = -1;

    /**
     * The same list instance is handed to the adapter in bindViews.
     */
    public final ArrayList items = new ArrayList<>();

    // Names the template-list steps (TaskRunnable 18/19) use for the spinner and the list.
    public final ProgressBar getProgressView() {
        return loadingIndicator;
    }

    public final RecyclerView getListView() {
        return recyclerView;
    }

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View rootView) {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new JobTemplateAdapter(this, items);
        recyclerView.setAdapter(adapter);

        loadingIndicator = rootView.findViewById(R.id.av_loading_indicator);
        loadingIndicator.setVisibility(View.GONE);


        final Bundle args = getArguments();
        if (args != null) {
            parentJobId = args.getInt(KeyParentJobId, -1);
            orgId = args.getInt(KeyOrgId, -1);
            templateId = args.getInt(KeyTemplateId, -1);

        }

        loadingIndicator.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        final ArrayList<Integer> orgIds = new ArrayList<>();

        // Both ids must be above zero. Example: templateId 7 with orgId -1 (missing) falls through
        // to the all-organizations query.
        if (templateId > 0  && orgId > 0) {
            ArrayList<Integer> templateIds = new ArrayList<>();
            templateIds.add(templateId);
            orgIds.add(orgId);

            JobManager jobManager = getJobService();
            ResultDispatcher2 callback = new ResultDispatcher2(3, this, orgIds);

            TLFleetManager.QueryJobTemplates(orgIds, templateIds, null, 1, 1, new JobTemplateListener(callback, 0));
        } else {
            // With no organizations in the credential service, the query is sent with an empty
            // organization list.
            for (BWOrganization org : getCredentialService().copyOrganizations())
                orgIds.add(org.getId());

            ArrayList<Integer> ids = new ArrayList<>();
            JobManager jobManager = getJobService();
            CallbackForwarder callback = new CallbackForwarder(this, 0);

            TLFleetManager.QueryJobTemplates(orgIds, ids, Boolean.FALSE, 1, 100, new JobTemplateListener(callback, 0));
        }
    }


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_job;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
