/*
 * Builds a row of eight tab buttons, each a layout with a tinted icon and a title that is always
 * hidden. A selected/unselected ColorStateList colors the titles and icons, and each tab's
 * visibility comes from preferences, client config and account state. Clicks go to a
 * TabClickListener carrying indices 0 to 7. A local-broadcast receiver for the undone-job update
 * action is registered in bindViews and removed in onDestroy, and badge data from a BadgeViewModel
 * is observed through a CallbackAdapter. onResume copies the host activity's pageState into the
 * tabs through selectTab, which also refreshes the jobs badge count.
 */
package app.ui3;

import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;

import app.callbacks.BadgeViewModel;
import app.compat.DrawableLoader;
import app.controls.IntentReceiver;
import app.dialogs.DialogUtils;
import app.service.JobManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui.BaseFragmentActivity;
import app.ui4.Fonts;
import app.ui4.MainSection;

public class TabButtonsFragment extends BaseFragment {
    public TextView messagesBadge;
    public TextView jobsBadge;
    public RelativeLayout messagesTab;
    public RelativeLayout feedTab;
    public RelativeLayout scoreTab;
    public RelativeLayout jobsTab;
    public RelativeLayout tripsTab;
    public RelativeLayout statusTab;
    public RelativeLayout collectorTab;
    public RelativeLayout settingsTab;

    /**
     * The last section applied to the tabs. Starting at UNDEFINED means the first onResume selects
     * a tab unless pageState is UNDEFINED too.
     */
    public MainSection currentTab = MainSection.UNDEFINED;
    /**
     * An IntentReceiver of kind 8 bound to this fragment; the same instance must be passed to both
     * register and unregister.
     */
    public final IntentReceiver updateReceiver = new IntentReceiver(8, this);

    public static final int NO_TAB = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_tab_buttons;
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        // The selected state is listed first so selected tabs take accent1Color; the empty set
        // gives every other tab grayColor.
        int[][] states = new int[][]{{android.R.attr.state_selected}, {}};
        int[] colors = new int[]{getThemeService().accent1Color, getThemeService().grayColor};
        ColorStateList list = new ColorStateList(states, colors);
        SigninService config = getPreferenceService();

        boolean showMessages = config.showChat();
        boolean showAnnouncements = config.showAnnouncements();
        messagesTab = (RelativeLayout) view.findViewById(R.id.layout_messages);
        TextView title = (TextView) view.findViewById(R.id.title_messages);
        title.setTypeface(typeface);
        title.setTextColor(list);
        // Every title is set to GONE in this method, so only icons show; text changes such as News
        // still apply to the hidden view.
        title.setVisibility(View.GONE);
        ImageView icon = (ImageView) view.findViewById(R.id.image_messages);
        Drawable drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_messages);
        // Tinting the icon with the same state list makes it follow the tab's selected state
        // together with its title.
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        // The tab appears when either chat or announcements is on. With chat off and announcements
        // on, it is visible and its title becomes News.
        if (showMessages || showAnnouncements) {
            // Click indices follow the tab order: 0 messages, 1 feed, 2 score, 3 jobs, 4 trips, 5
            // status, 6 collector, 7 settings.
            messagesTab.setOnClickListener(new TabClickListener(this, 0));
            if (!showMessages) title.setText(R.string.News);
            messagesTab.setVisibility(View.VISIBLE);
        } else {
            messagesTab.setVisibility(View.GONE);
        }

        // Feed also needs the account to have organizations; with none, the tab stays hidden even
        // when the preference is on.
        boolean showFeed = config.showFeed() && getCredentialService().hasOrganizations();
        feedTab = (RelativeLayout) view.findViewById(R.id.layout_feed);
        title = (TextView) view.findViewById(R.id.title_feed);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_feed);
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_feed);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        if (showFeed) {
            feedTab.setOnClickListener(new TabClickListener(this, 1));
            feedTab.setVisibility(View.VISIBLE);
        } else {
            feedTab.setVisibility(View.GONE);
        }

        boolean showScore = config.showScores();
        scoreTab = (RelativeLayout) view.findViewById(R.id.layout_score);
        title = (TextView) view.findViewById(R.id.title_score);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_score);
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_score);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        if (showScore) {
            scoreTab.setOnClickListener(new TabClickListener(this, 2));
            scoreTab.setVisibility(View.VISIBLE);
        } else {
            scoreTab.setVisibility(View.GONE);
        }

        // Jobs is gated the same way as feed: the preference plus having organizations.
        boolean showJobs = config.showJobs() && getCredentialService().hasOrganizations();
        jobsTab = (RelativeLayout) view.findViewById(R.id.layout_jobs);
        title = (TextView) view.findViewById(R.id.title_jobs);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_jobs);
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_jobs);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        if (showJobs) {
            jobsTab.setOnClickListener(new TabClickListener(this, 3));
            jobsTab.setVisibility(View.VISIBLE);
        } else {
            jobsTab.setVisibility(View.GONE);
        }

        boolean showTrips = config.showTrips();
        tripsTab = (RelativeLayout) view.findViewById(R.id.layout_trips);
        title = (TextView) view.findViewById(R.id.title_trips);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_trips);
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_trips);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        if (showTrips) {
            tripsTab.setOnClickListener(new TabClickListener(this, 4));
            tripsTab.setVisibility(View.VISIBLE);
        } else {
            tripsTab.setVisibility(View.GONE);
        }

        SigninService prefs = getPreferenceService();
        BWClientConfig clientConfig = prefs.getClientConfig();
        // All three conditions must hold: a client config that enables status, a session that is
        // not restricted, and online mode. A null config hides the tab.
        boolean showStatus = (clientConfig != null && clientConfig.showStatus())
         && !prefs.sessionState.isRestricted() && !prefs.offline;
        statusTab = (RelativeLayout) view.findViewById(R.id.layout_status);
        title = (TextView) view.findViewById(R.id.title_status);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_status);
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_status);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        if (showStatus) {
            statusTab.setOnClickListener(new TabClickListener(this, 5));
            statusTab.setVisibility(View.VISIBLE);
        } else {
            statusTab.setVisibility(View.GONE);
        }

        // Shown exactly when offline, while status requires online, so status and collector are
        // never visible together.
        boolean showCollector = prefs.offline;
        collectorTab = (RelativeLayout) view.findViewById(R.id.layout_collector);
        title = (TextView) view.findViewById(R.id.title_collector);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_collector);
        // Uses the same tb_status drawable as the status tab.
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_status);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        if (showCollector) {
            collectorTab.setOnClickListener(new TabClickListener(this, 6));
            collectorTab.setVisibility(View.VISIBLE);
        } else {
            collectorTab.setVisibility(View.GONE);
        }

        settingsTab = (RelativeLayout) view.findViewById(R.id.layout_settings);
        title = (TextView) view.findViewById(R.id.title_settings);
        title.setTypeface(typeface);
        title.setTextColor(list);
        title.setVisibility(View.GONE);
        icon = (ImageView) view.findViewById(R.id.image_settings);
        drawable = DrawableLoader.loadDrawable(requireContext(), R.drawable.tb_settings);
        icon.setImageDrawable(DialogUtils.tintDrawable(drawable, list));
        // Settings always gets a click listener, and its visibility is never changed here, so it
        // stays as inflated.
        settingsTab.setOnClickListener(new TabClickListener(this, 7));

        messagesBadge = (TextView) view.findViewById(R.id.badge_messages);
        // INVISIBLE rather than GONE, so a hidden badge still keeps its space in the layout.
        messagesBadge.setVisibility(View.INVISIBLE);
        jobsBadge = (TextView) view.findViewById(R.id.badge_jobs);
        jobsBadge.setVisibility(View.INVISIBLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvolia.broadcast.JOB_UNDONE_UPDATE");
        FragmentActivity activity = getActivity();
        // Without an attached activity the receiver is never registered for this view.
        if (activity != null) LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, filter);

        // The provider is scoped to this fragment, so the BadgeViewModel lives with the fragment's
        // view model store; badges are observed with the fragment as lifecycle owner through a
        // CallbackAdapter of kind 15.
        ViewModelProvider provider = new ViewModelProvider((ViewModelStoreOwner) this);
        BadgeViewModel viewModel = (BadgeViewModel) provider.get(BadgeViewModel.class);
        viewModel.badges.observe(this, new CallbackAdapter(15, this));
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered before super.onDestroy, while getActivity can still return
        // the host.
        FragmentActivity activity = getActivity();
        if (activity != null) LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Only a BaseFragmentActivity host drives selection, and selectTab, along with the badge
        // refresh it triggers, runs only when pageState differs from currentTab. For example,
        // resuming on JOBS after JOBS does nothing, while resuming on TRIPS after JOBS reselects.
        if (activity instanceof BaseFragmentActivity) {
            MainSection tab = ((BaseFragmentActivity) activity).pageState;
            if (tab != currentTab) {
                currentTab = tab;
                selectTab(tab);
            }
        }
    }

    /**
     * Needs bindViews to have run, since every tab field is dereferenced. Selection is applied
     * even to hidden tabs.
     */
    public final void selectTab(MainSection tab) {
        // Each named section selects exactly one tab and clears the other seven; any other value,
        // such as UNDEFINED, clears all eight.
        switch (tab) {
            case MESSAGES:
                messagesTab.setSelected(true);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
            // JOBLOGS maps to the feed tab.
            case JOBLOGS:
                messagesTab.setSelected(false);
                feedTab.setSelected(true);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
            case SCORE:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(true);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
            case JOBS:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(true);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
            case TRIPS:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(true);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
            case STATUS:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(true);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
            case COLLECTOR:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(true);
                settingsTab.setSelected(false);
                break;
            case SETTINGS:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(true);
                break;
            default:
                messagesTab.setSelected(false);
                feedTab.setSelected(false);
                scoreTab.setSelected(false);
                jobsTab.setSelected(false);
                tripsTab.setSelected(false);
                statusTab.setSelected(false);
                collectorTab.setSelected(false);
                settingsTab.setSelected(false);
                break;
        }
        // Runs on every call, whatever the case, so each tab change also refreshes the jobs badge.
        updateBadge();
    }

    public final void updateBadge() {
        // Before bindViews has run there is no badge view, and the call does nothing.
        if (jobsBadge == null) return;
        Long jobsAvailable = 0L;
        JobManager jobManager = getJobService();
        // The count is read from the job manager's lastQueryTime; with no job manager it stays 0.
        if (jobManager != null) jobsAvailable = jobManager.lastQueryTime;
        // Counts above 99 are capped in text: 5 shows "5", 150 shows "99+". The badge is visible
        // only for counts above 0, so 0 is written as "0" but stays invisible.
        String text = jobsAvailable <= 99L ? String.valueOf(jobsAvailable) : "99+";
        jobsBadge.setText(text);
        jobsBadge.setVisibility(jobsAvailable > 0L ? View.VISIBLE : View.INVISIBLE);
    }
}
