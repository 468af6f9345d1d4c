/*
 * Shows BWSchedule items in a ViewPager inside a layout whose height is either zero or a fixed
 * dimension, chosen by whether any schedules exist and whether the showSchedules preference is on.
 * newInstance packs the schedules into the arguments as ParcelWrapper parcelables. bindViews
 * unpacks them, sets the starting height and calls showSchedules, which installs a fresh adapter
 * and the page listener. animateLayoutHeight either reports at once or posts a
 * LayoutHeightRunnable after 500 ms. notifyListener passes the selected schedule's org id and
 * name, or 0 and an empty string, to a host implementing StatusListener2; selectedIndex is static
 * and so shared by every instance.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.talvolia.R;
import com.talvolia.datamodel.BWSchedule;

import app.model.ParcelWrapper;
import app.service.ServiceFactory;
import app.ui4.StatusListener2;

import java.util.ArrayList;

public class SchedulesFragment extends BaseFragment {
    public int listenerId;
    public StatusListener2 listener;

    public ViewPager pager;
    public RelativeLayout mainLayout;
    public ArrayList schedules = new ArrayList();
    /**
     * Static, so it outlives this fragment and is shared by all instances; bindViews hands it to
     * showSchedules, which clamps it to the current list.
     */
    public static int selectedIndex = 0;
    /**
     * A single listener object, so removeOnPageChangeListener in the hide branch detaches the same
     * instance that the show branch added.
     */
    public final PageChangeListener pageChangeListener = new PageChangeListener(0, this);

    public SchedulesFragment() {
    }

    /**
     * The argument list must hold only BWSchedule elements, or the enhanced-for cast throws
     * ClassCastException; each one is wrapped in a ParcelWrapper so the list can be stored in the
     * Bundle as parcelables. listenerId is always written as 1.
     */
    public static SchedulesFragment newInstance(ArrayList schedules) {
        SchedulesFragment fragment = new SchedulesFragment();
        Bundle args = new Bundle();
        args.putInt("listenerId", 1);
        ArrayList output = new ArrayList();
        for (BWSchedule bwSchedule : (ArrayList<BWSchedule>) schedules) {
            output.add(new ParcelWrapper(bwSchedule));
        }
        args.putParcelableArrayList("schedules", output);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_schedules;
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        Bundle args = getArguments();
        // Falls back to 0 when the arguments carry no listenerId.
        listenerId = args.getInt("listenerId", 0);

        mainLayout = (RelativeLayout) view.findViewById(R.id.layout_main);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setBackgroundColor(getThemeService().primaryColor);
        ArrayList input = new ArrayList();
        ArrayList<ParcelWrapper> wrappers = getArguments().getParcelableArrayList("schedules");
        // With no stored list it returns before sizing the layout or calling showSchedules, so the
        // layout keeps its inflated height.
        if (wrappers == null) return;
        for (int i = 0; i < wrappers.size(); i++) {
            BWSchedule schedule = (BWSchedule) wrappers.get(i).value;
            // Null wrapped values are dropped, so input can be shorter than wrappers.
            if (schedule != null) input.add(schedule);
        }
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // Setting the height directly here makes the later animateLayoutHeight find start equal to
        // end; for example, with 3 schedules and the preference on, both heights equal
        // view_size_75_dip, so the listener is notified at once without the 500 ms delay.
        params.height = !input.isEmpty() && getPreferenceService().showSchedules() ? (int) getResources().getDimension(R.dimen.view_size_75_dip) : 0;
        mainLayout.setLayoutParams(params);
        // Reuses the static index left by an earlier instance, so a recreated fragment opens on
        // the same page when it is still in range.
        showSchedules(selectedIndex, input);
    }

    public final void showSchedules(int position, ArrayList input) {
        // Before bindViews has set the pager, the call does nothing.
        if (pager == null) return;
        if (!input.isEmpty() && getPreferenceService().showSchedules()) {
            schedules = new ArrayList(input);
            // Out-of-range positions fall back to the first page: with 3 schedules, a position of
            // 5 or -1 gives 0, while 2 stays 2.
            selectedIndex = position < 0 || position >= schedules.size() ? 0 : position;
            // The adapter gets the copied list, so later changes to the caller's input do not
            // reach the pager.
            pager.setAdapter(new SchedulePagerAdapter(this, schedules, listenerId, getChildFragmentManager()));
            pager.setCurrentItem(selectedIndex);
            pager.addOnPageChangeListener(pageChangeListener);
            animateLayoutHeight(false);
        } else {
            // The schedules field keeps the previous list here; only the listener is detached and
            // the layout collapsed.
            pager.removeOnPageChangeListener(pageChangeListener);
            animateLayoutHeight(true);
        }
    }

    /**
     * Targets 0 when hiding, otherwise the view_size_75_dip dimension. When the layout is already
     * there, the listener hears the result immediately; otherwise a LayoutHeightRunnable carrying
     * the params and both heights runs after 500 ms. The no-argument Handler binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    public final void animateLayoutHeight(final boolean hide) {
        final int endHeight = hide ? 0 : (int) getResources().getDimension(R.dimen.view_size_75_dip);
        final ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        final int startHeight = params.height;
        if (endHeight == startHeight) {
            notifyListener(hide);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new LayoutHeightRunnable(this, params, startHeight, endHeight, hide), 500);
        }
    }

    /**
     * Without an attached StatusListener2 this does nothing. The show case reads schedules at
     * selectedIndex, so it needs a non-empty list and an in-range index, as showSchedules
     * guarantees in its show branch.
     */
    public final void notifyListener(boolean hide) {
        if (listener != null) {
            if (hide) {
                listener.onLabelSet(0, "");
            } else {
                BWSchedule schedule = (BWSchedule) schedules.get(selectedIndex);
                listener.onLabelSet(schedule.getOrgId(), schedule.getName());
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity becomes the listener only if it implements StatusListener2;
            // otherwise the cast fails and the listener stays null.
            listener = (StatusListener2) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    /**
     * Moves the pager back one page only when that index exists: at index 0 nothing happens.
     * selectedIndex itself is not changed here.
     */
    public final void showPrevious() {
        int index = selectedIndex - 1;
        if (index >= 0 && index < schedules.size()) {
            if (pager != null) pager.setCurrentItem(index);
        }
    }

    /**
     * Moves forward one page only when that index exists: on the last page nothing happens.
     */
    public final void showNext() {
        int index = selectedIndex + 1;
        if (index >= 0 && index < schedules.size()) {
            if (pager != null) pager.setCurrentItem(index);
        }
    }
}
