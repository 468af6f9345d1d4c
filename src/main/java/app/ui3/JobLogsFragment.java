/*
 * Shows job logs in a vertical RecyclerView with pull-to-refresh and an empty-state view.
 * bindViews finds the views, attaches a JobLogAdapter, hooks a CallbackDispatcher with code 6 as
 * the refresh listener and starts the first load. loadJobLogs collects the ids of the cached
 * organizations and queries the logs through TLFleetManager. The result goes to ResultDispatcher2
 * by way of JobLogListener. MainThreadTask code 6 shows a list being submitted to the adapter and
 * the spinner stopped.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvolia.R;
import com.talvolia.datamodel.BWOrganization;
import com.squareup.picasso.Picasso;
import com.mivaren.apis.TLFleetManager;

import app.compat2.CallbackDispatcher;
import app.ui4.Fonts;
import app.service.JobLogListener;
import app.service.JobManager;
import app.service.ServiceFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class JobLogsFragment extends BaseFragment {

    public static final int DEFAULT_OFFSET = 0;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public View rootView;

    public final void loadJobLogs()
    {
        JobManager sm = getJobService();

        // The list is shown and the empty view hidden before the request, so the previous logs
        // stay visible while the spinner runs.
        swipeRefresh.setRefreshing(true);
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        if (sm != null)
        {
            WeakReference<JobLogsFragment> wr = new WeakReference<>(this);
            ResultDispatcher2 rd = new ResultDispatcher2(5, this, wr);

            ArrayList<Integer> whConfIdList = new ArrayList<>();
            // With no cached organizations the id list is empty, but the query is still sent.
            ArrayList<BWOrganization> whConfListNew = sm.scheduleCache.copyOrganizations();

            for (BWOrganization whConf : whConfListNew)
            {
                whConfIdList.add(whConf.getId());
            }

            TLFleetManager.QueryJobLogs(whConfIdList, new ArrayList<>(), 1, 50, new JobLogListener(rd));
        }
        else {
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_logs;
    }

    @Override
    public final void bindViews(ServiceFactory factory, View view)
    {
        rootView = view;
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter is set here because the result handling in MainThreadTask code 6 reads it
        // back from recyclerView.getAdapter() and casts it to JobLogAdapter.
        JobLogAdapter adapter = new JobLogAdapter();
        recyclerView.setAdapter(adapter);

        emptyLayout = (LinearLayout) view.findViewById(R.id.linear_layout_empty);

        Typeface regular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        ImageView emptyImage = (ImageView) view.findViewById(R.id.image_view_empty);
        // The empty-state image loads the theme's logo URL and shows the bundled logo until it
        // arrives.
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(emptyImage);

        TextView emptyText = (TextView) view.findViewById(R.id.text_view_empty);
        emptyText.setTypeface(regular);
        emptyText.setText(getResources().getString(R.string.job_log_empty));

        swipeRefresh.setEnabled(true);
        swipeRefresh.setColorSchemeResources(R.color.gray);
        swipeRefresh.setOnRefreshListener(new CallbackDispatcher(6, this));

        // Loading runs last, after every view it toggles has been found; calling it earlier would
        // reach null fields.
        loadJobLogs();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
    }
}
