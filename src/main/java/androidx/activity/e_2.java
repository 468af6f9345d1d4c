/*
 * Runs one of several UI tasks chosen by an integer id, each acting on a receiver whose concrete
 * type depends on that id. The constructor fixes both values, and run() casts the receiver and
 * dispatches through a switch, so an id paired with a receiver of the wrong type fails with a
 * ClassCastException. Id 27 replays a route: animateCameraStep moves a marker along a
 * RouteHighlighter's points and starts a camera animation whose completion callback is built
 * around this runnable. Other ids rebuild fragments, show dialogs, queue map overlay requests or
 * refresh schedule lists.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;


import com.talvolia.R;
import com.talvolia.activities.CollectorActivity;
import com.talvolia.activities.FleetsActivity;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SchedulesActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.activities.StatusActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.debug.loma.LomaActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.objects.TLLocation;




import app.chat.AttachmentCache;




import app.core.ListenerDispatcher;

import app.dialogs.DialogUtils;



import app.ui3.ButtonRowFragment;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.SchedulesFragment;
import app.ui3.TabButtonsFragment;




import app.loma.BannerMapFragment;
import app.loma.LocationInfoFragment;
import app.loma.LocationList;
import app.loma.LocationListParcelable;
import app.loma.LocationParcelable;







import app.service.ScoreReportManager;



import app.ui4.RouteHighlighter;

import app.ui.BaseFragmentActivity;
import app.ui.DialogClickListener;
import app.ui.FleetsCallback;
import app.ui.MapBaseActivity;
import app.overlays.PendingRequest;
import app.ui.MultiCallback;
import app.ui.SettingsClickListener;
import app.ui.SettingsMenuBuilder;
import app.ui.StatusCallback;



import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;

public final class e_2 implements Runnable {
    /**
     * Selects the branch in run(). Ids 11 to 28 have their own branches, and any other id falls to
     * the default.
     */
    public final int mTaskId;
    /**
     * Target of the task. Its expected type differs per id, for example CollectorActivity for 11
     * and RouteHighlighter for 27.
     */
    public final Object receiver;

    /**
     * Advances the replay by one point and animates toward it. The point after startIndex is read,
     * so when startIndex equals endIndex the list must also hold index endIndex + 1.
     */
    private void animateCameraStep() {
        RouteHighlighter route = (RouteHighlighter) this.receiver;
        // Wraps the index to 0 once it passes endIndex, and clears pending while holding the
        // RouteHighlighter's own monitor.
        if (++route.startIndex > route.endIndex) {
            route.startIndex = 0;
            synchronized (route) {
                ((RouteHighlighter) this.receiver).pending = false;
            }
        }
        RouteHighlighter route2 = (RouteHighlighter) this.receiver;
        // latLng is the current point and latLng2 the next one. The marker goes on the next point,
        // and both points feed the distance that sets the animation length.
        LatLng latLng = (LatLng) route2.routePoints.get(route2.startIndex);
        RouteHighlighter route3 = (RouteHighlighter) this.receiver;
        LatLng latLng2 = (LatLng) route3.routePoints.get(route3.startIndex + 1);

        if (latLng2 == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }

        ((RouteHighlighter) this.receiver).marker.setPosition(latLng2);
        // When not running, the whole route is framed only when the index is 0. zoomLevel is
        // passed as the padding argument of newLatLngBounds, with a one-second animation. Then
        // pendingTask is posted if set, and the method returns without starting a per-point camera
        // step.
        if (!route.isRunning()) {
            RouteHighlighter route4 = (RouteHighlighter) this.receiver;
            if (route4.startIndex == 0) {
                CameraUpdate newBoundsUpdate = CameraUpdateFactory.newLatLngBounds(route4.bounds, route4.zoomLevel);
                ((RouteHighlighter) this.receiver).mapView.animateCamera(newBoundsUpdate, 1000, null);
            }
            RouteHighlighter route5 = (RouteHighlighter) this.receiver;
            Runnable runnable = route5.pendingTask;
            if (runnable != null) {
                route5.handler.post(runnable);
                return;
            }
            return;
        }
        // Averages the 20 points ending at startIndex, clamping indices below 0 to 0, so near the
        // start the first point is counted many times. For startIndex 5, indices 5 to 1 are read
        // once each and index 0 fifteen times.
        double d = 0.0d;
        double d2 = 0.0d;
        for (int i2 = 0; i2 < 20; i2++) {
            RouteHighlighter route6 = (RouteHighlighter) this.receiver;
            int i3 = route6.startIndex - i2;
            if (i3 < 0) {
                i3 = 0;
            }
            LatLng latLng3 = (LatLng) route6.routePoints.get(i3);
            d += latLng3.latitude;
            d2 += latLng3.longitude;
        }
        double d3 = 20;
        LatLng latLng4 = new LatLng(d / d3, d2 / d3);
        Location location = new Location("mivaren");
        location.setLatitude(latLng4.latitude);
        location.setLongitude(latLng4.longitude);
        // Averages the 20 points starting at startIndex, clamping any index at or past endIndex to
        // endIndex - 1, so this forward window never reads endIndex itself.
        double d4 = 0.0d;
        double d5 = 0.0d;
        for (int i4 = 0; i4 < 20; i4++) {
            RouteHighlighter route7 = (RouteHighlighter) this.receiver;
            int i5 = route7.startIndex + i4;
            int i6 = route7.endIndex;
            if (i5 >= i6) {
                i5 = i6 - 1;
            }
            LatLng latLng5 = (LatLng) route7.routePoints.get(i5);
            d4 += latLng5.latitude;
            d5 += latLng5.longitude;
        }
        LatLng latLng6 = new LatLng(d4 / d3, d5 / d3);
        Location location2 = new Location("mivaren");
        location2.setLatitude(latLng6.latitude);
        location2.setLongitude(latLng6.longitude);

        // The heading is the bearing in degrees east of north from the trailing average to the
        // leading average, plus 20 degrees. Averaging over 20 points keeps a single odd point from
        // swinging the heading.
        float f = location.bearingTo(location2) + ((float) 20);
        CameraPosition currentPosition = ((RouteHighlighter) this.receiver).mapView.getCameraPosition();
        float f2 = currentPosition.zoom;
        // Centres on the next point at the current zoom, tilted 90 degrees, with the computed
        // heading.
        CameraPosition cameraPosition = new CameraPosition(latLng2, f2, 90.0f, f);

        // Haversine distance in metres between the two route points.
        double radians = Math.toRadians(latLng2.latitude - latLng.latitude);
        double radians2 = Math.toRadians(latLng2.longitude - latLng.longitude);
        double halfLat = radians / 2.0d;
        double sin = Math.sin(halfLat);
        double sinSquared = Math.sin(halfLat) * sin;
        double cos = Math.cos(Math.toRadians(latLng.latitude));
        double cosProduct = Math.cos(Math.toRadians(latLng2.latitude)) * cos;
        double halfLng = radians2 / 2.0d;
        double lngTerm = Math.sin(halfLng) * cosProduct;
        double d6 = Math.sin(halfLng) * lngTerm + sinSquared;

        // 2 * atan2(sqrt(a), sqrt(1 - a)) is the central angle, scaled by an Earth radius of
        // 6371000 m.
        float distanceIndex = (float) (Math.atan2(Math.sqrt(d6), Math.sqrt(1.0d - d6)) * 2.0d * 6371000.0d);
        // Animation time in ms is distance / 6 + 100, capped at 1000, and index 1 always gets
        // 1000. A 3000 m hop gives 600 ms; a 6000 m hop gives 1100, capped to 1000.
        int min = ((RouteHighlighter) this.receiver).startIndex != 1 ? Math.min(1000, ((int) (distanceIndex / 6.0f)) + 100) : 1000;

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        MultiCallback callback = new MultiCallback(13, this);
        ((RouteHighlighter) this.receiver).mapView.animateCamera(cameraUpdate, min, callback);
    }

    @Override
    public final void run() {
        // Each branch casts obj to the type its id expects. The casts are unchecked, so a
        // mismatched receiver throws ClassCastException.
        Object obj = this.receiver;
        switch (this.mTaskId) {
            case 11:

                // Builds a label of the form movement.position.count. Each displayed choice is
                // translated to its stored value through parallel comma-separated name and value
                // resources.
                StringBuilder sb = new StringBuilder();
                CollectorActivity collectorActivity = (CollectorActivity) obj;

                String value1 = collectorActivity.movementItem.getValue();
                String[] array = collectorActivity.getString(R.string.MovementTypeNames).split(",");
                String[] array2 = collectorActivity.getString(R.string.MovementTypeValues).split(",");
                // Falls back to the first value when the selected name matches none. The matched
                // index is used directly in the value array, so both resources must list entries
                // in the same order, and the value list needs an entry for every name index.
                String str = array2[0];
                int i = 0;
                while (true) {
                    if (i < array.length) {
                        if (array[i].equals(value1)) {
                            str = array2[i];
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                StringBuilder append = sb.append(str).append(".");
                String value2 = collectorActivity.positionItem.getValue();
                String[] array3 = collectorActivity.getString(R.string.DevicePositionNames).split(",");
                String[] array4 = collectorActivity.getString(R.string.DevicePositionValues).split(",");
                // Same lookup for the device position, again falling back to the first value on no
                // match.
                String str2 = array4[0];
                int i2 = 0;
                while (true) {
                    if (i2 < array3.length) {
                        if (array3[i2].equals(value2)) {
                            str2 = array4[i2];
                            break;
                        }
                        i2++;
                    } else {
                        break;
                    }
                }
                // With movement value a, position value b and count 3, the label passed on is
                // a.b.3.
                TLActivityManager.SetActivityLabel(append.append(str2).append(".").append(collectorActivity.countItem.getValue()).toString());
                return;
            case 12:
                // Dismisses the progress dialog before opening the dialog built from the
                // congratulations and successfully_left_fleet strings.
                FleetsCallback fleetsCallback = (FleetsCallback) obj;
                fleetsCallback.activity.dismissProgressDialog();
                Context context = fleetsCallback.activity;
                DialogUtils.showDialog(context, context.getResources().getString(R.string.congratulations), fleetsCallback.activity.getResources().getString(R.string.successfully_left_fleet), new DialogClickListener(2, this));
                return;
            case 13:
                // Dismisses progress, then rebuilds the fleet screen from the activity's service
                // locator.
                FleetsCallback fleetCallback = (FleetsCallback) obj;
                fleetCallback.activity.dismissProgressDialog();
                FleetsActivity activity = fleetCallback.activity;
                activity.setupContent(activity.getServiceLocator());
                return;
            case 14:
                JobDetailActivity activity2 = (JobDetailActivity) obj;
                activity2.dismissProgressDialog();

                // Re-reads the job by jobId. A null job shows an error dialog and leaves the
                // screen unbuilt; otherwise the toolbar, the fragments and an emptied bottom
                // layout are set up in that order.
                BWJob job = activity2.getSyncService().getJob(activity2.jobId);
                if (job == null) {
                    DialogUtils.showDialog(activity2, activity2.getString(R.string.error), activity2.getString(R.string.plz_try_again_later), new DialogClickListener(3, this));
                    return;
                }
                activity2.setupToolbar(job);
                activity2.setupFragments();
                activity2.clearBottomLayout();
                return;
            case 15:
                ListenerDispatcher listenerDispatcher = (ListenerDispatcher) obj;
                MapBaseActivity mapActivity = (MapBaseActivity) listenerDispatcher.second;
                PendingRequest request = (PendingRequest) listenerDispatcher.first;
                String requestId = request.id;
                // Requests are added at the head, so the tail holds the oldest one.
                LinkedBlockingDeque pendingRequests = mapActivity.pendingOverlays;
                // When the queue is full, drop the oldest request and complete it with no result.
                if (pendingRequests.remainingCapacity() == 0) {
                    // pollLast takes that oldest tail entry, and its listener is still called with
                    // null, so every dropped request gets a callback.
                    PendingRequest dropped = (PendingRequest) pendingRequests.pollLast();
                    if (dropped != null) {
                        dropped.listener.onBitmapLoaded(null);
                    }
                }
                pendingRequests.offerFirst(request);
                // Draining starts only when the map exists and this call is the one that flips
                // mapInitialized from false to true. While the map is null, the request just waits
                // in the deque.
                if (mapActivity.map != null && mapActivity.mapInitialized.compareAndSet(false, true)) {
                    mapActivity.drainPendingOverlays();
                }
                return;
            case 16:
                MultiCallback callback2 = (MultiCallback) obj;
                SchedulesActivity schedulesActivity = (SchedulesActivity) callback2.target;
                schedulesActivity.refreshSchedules();
                return;
            case 17:
                MultiCallback callback3 = (MultiCallback) obj;

                // Does nothing while paused. Otherwise orgId is set in both branches before the
                // cached report from service 27 is shown, so the report uses the shown schedule's
                // organisation, or 0.
                if (!((ScoreActivity) callback3.target).paused) {
                    ArrayList schedules = ((ScoreActivity) callback3.target).getAuthService().getSchedules();

                    // With no schedules or no login, index 0 is shown and orgId is reset to 0.
                    if (schedules.isEmpty() || !((ScoreActivity) callback3.target).getSessionService().isLoggedIn()) {
                        ((ScoreActivity) callback3.target).schedulePicker.showSchedules(0, schedules);
                        ((ScoreActivity) callback3.target).orgId = 0;
                    } else {
                        // The shared static selection is clamped: with 3 schedules, a stored index
                        // of 5 or -1 falls back to 0.
                        int i3 = SchedulesFragment.selectedIndex;
                        if (i3 < 0 || i3 >= schedules.size()) {
                            i3 = 0;
                        }

                        ((ScoreActivity) callback3.target).schedulePicker.showSchedules(i3, schedules);

                        ((ScoreActivity) callback3.target).orgId = ((BWSchedule) schedules.get(i3)).getOrgId();
                    }
                    ((ScoreActivity) callback3.target).scoreFragment.showReport(((ScoreReportManager) ((ScoreActivity) callback3.target).getServiceLocator().getService(27)).loadCachedReport(), ((ScoreActivity) callback3.target).orgId);
                    ((ScoreActivity) callback3.target).scoreFragment.refresh();
                    return;
                }
                return;
            case 18:
                SettingsMenuBuilder menuBuilder = (SettingsMenuBuilder) obj;
                // Clearing first keeps bottom fragments from accumulating across calls, and the
                // divider is added before the tab buttons.
                BaseFragmentActivity bottomHost = menuBuilder.activity;
                bottomHost.clearBottomLayout();

                bottomHost.addBottomFragment(new DividerFragment());
                bottomHost.addBottomFragment(new TabButtonsFragment());
                return;
            case 19:
                SettingsMenuBuilder settingsMenuBuilder = (SettingsMenuBuilder) obj;
                // Dismisses progress, then shows a two-button dialog from the warning and
                // log_out_message strings. SettingsClickListener ids 0 and 1 go with the logout
                // and cancel buttons.
                settingsMenuBuilder.activity.dismissProgressDialog();

                BaseFragmentActivity baseFragmentActivity = settingsMenuBuilder.activity;
                DialogUtils.showDialog(baseFragmentActivity, baseFragmentActivity.getResources().getString(R.string.warning), settingsMenuBuilder.activity.getResources().getString(R.string.log_out_message), settingsMenuBuilder.activity.getResources().getString(R.string.logout), new SettingsClickListener(this, 0), settingsMenuBuilder.activity.getResources().getString(R.string.cancel), new SettingsClickListener(this, 1));
                return;
            case 20:
                SignUpOrLoginActivity signUpOrLoginActivity = (SignUpOrLoginActivity) obj;
                signUpOrLoginActivity.dismissProgressDialog();

                // Opens LauncherActivity with FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                // and the stay animation in both directions, then finishes this activity.
                Intent intent = new Intent(signUpOrLoginActivity, (Class<?>) LauncherActivity.class);
                intent.addFlags(67108864 | 536870912);
                signUpOrLoginActivity.startActivity(intent);
                signUpOrLoginActivity.overridePendingTransition(R.anim.stay, R.anim.stay);
                signUpOrLoginActivity.finish();
                return;
            case 21:
                StatusCallback statusCallback = (StatusCallback) obj;
                // Same schedule clamping as the score case, without a login check or orgId.
                ArrayList schedules2 = statusCallback.activity.getAuthService().getSchedules();

                if (schedules2.isEmpty()) {
                    statusCallback.activity.scheduleListFragment.showSchedules(0, schedules2);
                    return;
                }
                int i4 = SchedulesFragment.selectedIndex;
                if (i4 < 0 || i4 >= schedules2.size()) {
                    i4 = 0;
                }
                statusCallback.activity.scheduleListFragment.showSchedules(i4, schedules2);
                return;
            case 22:
                MultiCallback callback4 = (MultiCallback) obj;
                TripsActivity tripsActivity = (TripsActivity) callback4.target;

                // Skipped until dataReady is set. After that it matches the status case, but also
                // falls back to index 0 when the session is not logged in.
                if (!tripsActivity.dataReady) {
                    return;
                }
                ArrayList schedules3 = ((TripsActivity) callback4.target).getAuthService().getSchedules();

                if (schedules3.isEmpty() || !((TripsActivity) callback4.target).getSessionService().isLoggedIn()) {
                    ((TripsActivity) callback4.target).scheduleListFragment.showSchedules(0, schedules3);
                    return;
                }

                int i5 = SchedulesFragment.selectedIndex;
                if (i5 < 0 || i5 >= schedules3.size()) {
                    i5 = 0;
                }
                ((TripsActivity) callback4.target).scheduleListFragment.showSchedules(i5, schedules3);
                return;
            case 23: {
                // Throws unconditionally whenever a task with this id runs.
                throw new RuntimeException("Rooted device");
            }
            case 24:
                // Here the receiver is a MultiCallback whose target is the LomaActivity.
                LomaActivity lomaActivity = (LomaActivity) ((MultiCallback) obj).target;
                lomaActivity.dismissProgressDialog();
                return;
            case 25:
                LomaActivity activity3 = (LomaActivity) obj;
                // Scroll and middle areas are always cleared, but the top area is replaced only
                // when there are locations. With an empty list, only the Load more row is added.
                activity3.clearScrollLayout();
                activity3.clearMiddleLayout();
                if (!activity3.locations.isEmpty()) {
                    LocationList locationList = activity3.locations;
                    TLLocation tLLocation = activity3.lastLocation;
                    if (tLLocation == null) {
                        // The map marker uses lastLocation, or the first listed location when none
                        // is set.
                        tLLocation = (TLLocation) locationList.get(0);
                    }
                    activity3.clearTopLayout();
                    activity3.addTopFragment(HeaderFragment.newInstance(0, "LoMa", true));
                    BannerMapFragment bannerMapFragment = new BannerMapFragment();
                    Bundle arguments = new Bundle();
                    // The banner map receives the whole list and the marker location as
                    // parcelables in its arguments.
                    arguments.putParcelable("keyLomaList", new LocationListParcelable(locationList));
                    arguments.putParcelable("keyMarkerLocation", new LocationParcelable(tLLocation));
                    arguments.putBoolean("keyIsShowGeoFences", false);
                    bannerMapFragment.setArguments(arguments);
                    activity3.addTopFragment(bannerMapFragment);
                    TLLocation previousLocation = null;
                    for (int i6 = 0; i6 < locationList.size(); i6++) {
                        TLLocation tLLocation2 = (TLLocation) locationList.get(i6);

                        // Haversine distance in metres from the previous location in the list.
                        double d = 0.0d;
                        // The first entry, and any entry next to a null, keeps distance 0.
                        if (tLLocation2 != null && previousLocation != null) {
                            double d2 = tLLocation2.lat;
                            double d3 = tLLocation2.lng;
                            double d4 = previousLocation.lat;
                            double d5 = previousLocation.lng;
                            // 0.017453292519944444 is pi / 180, converting degrees to radians.
                            double d6 = d2 * 0.017453292519944444d;
                            double d7 = d4 * 0.017453292519944444d;
                            double d8 = (d7 - d6) / 2.0d;
                            double sin = Math.sin(d8);
                            double d9 = Math.sin(d8) * sin;
                            double d10 = ((d5 * 0.017453292519944444d) - (d3 * 0.017453292519944444d)) / 2.0d;
                            double sin2 = Math.sin(d10);
                            double lngTerm = Math.sin(d10) * sin2;
                            double d11 = Math.cos(d7) * (Math.cos(d6) * lngTerm) + d9;
                            // Skips the distance when a exceeds 1, which would make sqrt(1 - a)
                            // NaN. 1.2742E07 is twice a 6371000 m radius, folding the central
                            // angle's factor 2 into the constant.
                            if (!(d11 > 1.0d)) {
                                d = Math.atan2(Math.sqrt(d11), Math.sqrt(1.0d - d11)) * 1.2742E07;
                            }
                        }
                        LocationInfoFragment locationInfoFragment = new LocationInfoFragment();
                        Bundle arguments2 = new Bundle(3);
                        arguments2.putParcelable("keyLocationEvent", new LocationParcelable(tLLocation2));
                        arguments2.putDouble("keyDist", d);
                        // Ids are 1-based: the first location gets 1.
                        arguments2.putInt("keyLocationId", i6 + 1);
                        locationInfoFragment.setArguments(arguments2);
                        activity3.addScrollFragment(locationInfoFragment);
                        activity3.addScrollFragment(new DividerFragment());
                        // previousLocation is updated even to null, which zeroes the next entry's
                        // distance.
                        previousLocation = tLLocation2;
                    }
                }
                // The Load more row is kept in the activity's locationQuery field as well as added
                // to the scroll area.
                activity3.locationQuery = new ButtonRowFragment();
                Bundle arguments3 = new Bundle();
                arguments3.putString("keyButtonText", "Load more");
                activity3.locationQuery.setArguments(arguments3);
                activity3.addScrollFragment(activity3.locationQuery);
                return;
            case 26:
                Object obj4 = this.receiver;
                // Trims the cache to a target size of 0, then sets currentSize to 0 explicitly.
                AttachmentCache.trimToSize((AttachmentCache) obj4, 0L);
                ((AttachmentCache) obj4).currentSize = 0L;
                return;
            case 27:
                animateCameraStep();
                return;
            case 28:
                DialogUtils.dismissDialogs((Activity) obj);
                return;
            default:
                // Every id without its own branch, including any below 11 or above 28, hides the
                // keyboard of a BaseFragmentActivity receiver.
                BaseFragmentActivity baseFragmentActivity2 = (BaseFragmentActivity) obj;
                baseFragmentActivity2.hideKeyboard();
                return;
        }
    }

    /**
     * Pairs an id with its receiver. Nothing checks that the receiver's type suits the id until
     * run().
     */
    public e_2(int taskId, Object receiver) {
        this.mTaskId = taskId;
        this.receiver = receiver;
    }
}
