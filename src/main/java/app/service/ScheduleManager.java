package app.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui4.AccountSession;
import app.ui4.Background;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.TLFleetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the driver's schedules and organizations, queries them from the
 * fleet backend and evaluates the aggregate duty state.
 */
public final class ScheduleManager implements ChatControl {

    /**
     * 5 min = 300,000 ms; 24 h = 86,400,000 ms.
     */
    private static final long ORG_SYNC_DEBOUNCE_MS     = 5   * 60 * 1000L;
    private static final long ORG_SYNC_LONG_DEBOUNCE_MS = 24L * 60 * 60 * 1000L;

    public final ArrayList<BWSchedule>       schedules    = new ArrayList<>();
    public final ArrayList<BWOrganization>   organizations = new ArrayList<>();
    public final ArrayList<BWSchedule>       suggestedSchedules = new ArrayList<>();
    public final ArrayList<BWGroup>          queuedTrips  = new ArrayList<>();

    public boolean onDuty             = false;
    /**
     * 0 means no upcoming duty switch is known.
     */
    public long    nextDutySwitchMillis = 0;
    public long    lastFullSyncMillis   = 0;
    public long    lastOrgSyncMillis    = 0;

    public DatabaseService      dataStore;
    public AccountSession       fleetService;
    public LocalBroadcastManager broadcaster;
    public ScoreReportManager  tripCallbackHolder;

    /** Applies a duty-state override to a schedule and persists it in the background. */
    public void updateScheduleState(final BWSchedule schedule, final BWSchedule.ScheduleStateEnum newState) {
        // Suggested schedules and unchanged states are ignored, and nothing is persisted.
        if (schedule == null || schedule.getSuggested() || newState == schedule.getState()) return;

        Object org = DatabaseService.getOrganization(schedule.getOrgId());
        // Without a known organization the schedule state is left untouched.
        if (org == null) return;

        // Captured before setState so the background task receives both states.
        final BWSchedule.ScheduleStateEnum oldState = schedule.getState();
        schedule.setState(newState);
        synchronized (schedules) {
            for (int i = 0; i < schedules.size(); i++) {
                // Matched by organization id, so at most one entry is replaced. If none matches,
                // the list is unchanged but the override is still persisted.
                if (schedules.get(i).getOrgId() == schedule.getOrgId()) {
                    schedules.set(i, schedule);
                    break;
                }
            }
        }
        Background.runInBackground(new ScheduleOverrideTask(this, schedule, oldState, newState, (BWOrganization) org));
    }

    /** A session with stored credentials (password or SSO token) counts as logged in. */
    public boolean isLoggedIn() {
        return fleetService != null && fleetService.hasCredentials();
    }

    /** The signed-in identity's id as text, or "" when none is known yet. */
    public String getUserId() {
        long id = fleetService != null ? fleetService.getJourneyTime() : 0L;
        return id > 0 ? String.valueOf(id) : "";
    }

    /** Deletes the identity phone on the backend; succeeds at once when there is no number. */
    public void deleteIdentityPhone(final BWPhone phone, final ActionCallback cb) {
        // cb must be non-null; in these cases it is called synchronously.
        if (phone == null) { cb.onSuccess(); return; }
        String number = phone.getPhone();
        if (number == null || number.isEmpty()) { cb.onSuccess(); return; }
        TLFleetManager.DeleteMyIdentityPhone(number, new OrganizationCallback(this, cb, 10));
    }

    /** Queries the driver's identity for all loaded organizations. */
    public void refreshIdentity(Context ctx, final HumanIdentityCallback cb) {
        ArrayList<Integer> myOrgIds = new ArrayList<>();
        for (BWOrganization org : copyOrganizations()) {
            myOrgIds.add(org.getId());
        }
        boolean customer = AccountSession.getInstance(ctx).isCustomer();
        TLFleetManager.QueryMyIdentity(myOrgIds, customer, new CallbackRelay(8, this, cb));
    }

    /** Queries personal info for a single requester. */
    public void queryPersonalInfo(long who, List<String> properties, final PersonalInfoCallback cb) {
        final HashMap<Long, List<String>> map = new HashMap<>();
        map.put(who, properties);
        TLFleetManager.QueryPersonalInfo(map, new CallbackRelay(9, this, cb));
    }

    /** Throttled org sync — skips if the last organization sync was less than 5 minutes ago. */
    public void refreshOrganizations(final ActionCallback cb) {
        // With lastOrgSyncMillis at 0 the elapsed time is huge, so the first call always queries.
        long elapsed = System.currentTimeMillis() - lastOrgSyncMillis;
        if (elapsed < 5 * 60 * 1000L) {
            cb.onSuccess();
            return;
        }
        // The query listener (tag 0) wraps a second listener (tag 4) that wraps cb.
        ActionCallback refreshCb = new OrganizationQueryListener(this, cb, 4);
        TLFleetManager.QueryOrganizations(new OrganizationQueryListener(this, refreshCb, 0));
    }

    /**
     * Cached org refresh — skips if the last full sync was within the debounce window:
     * 24h when longInterval is true, otherwise 5 minutes.
     */
    public void refreshOrganizationsCached(final ActionCallback cb, boolean longInterval) {
        long elapsed = System.currentTimeMillis() - lastFullSyncMillis;
        long debounce = longInterval ? ORG_SYNC_LONG_DEBOUNCE_MS : ORG_SYNC_DEBOUNCE_MS;
        if (elapsed < debounce) {
            // Unlike refreshOrganizations, cb may be null here.
            if (cb != null) cb.onSuccess();
            return;
        }
        // Same chain as refreshOrganizations, but the inner listener uses tag 1.
        ActionCallback refreshCb = new OrganizationQueryListener(this, cb, 1);
        TLFleetManager.QueryOrganizations(new OrganizationQueryListener(this, refreshCb, 0));
    }

    /**
     * Recomputes the aggregate on-duty flag and the next duty switch time;
     * returns true when either of them changed.
     */
    public boolean updateDutyState() {
        synchronized (schedules) {
            boolean overrideState = false;
            // No schedules at all counts as on duty, matching isOnDutyBetween.
            boolean newOnDuty     = schedules.isEmpty();
            long    newNextSwitch = 0;

            for (BWSchedule schedule : schedules) {
                // Only the last on-duty schedule in list order decides overrideState. A later
                // on-duty schedule without FORCE_ON_DUTY clears it.
                if (schedule.isOnDutyNow()) {
                    overrideState = schedule.getState()
                            == BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY;
                    newOnDuty = true;
                }
            }

            // While forced on duty, no next switch is computed, so nextDutySwitchMillis becomes 0.
            if (!overrideState) {
                boolean toOnDuty = !newOnDuty;
                for (BWSchedule schedule : schedules) {
                    // 0 means this schedule has no switch; the earliest nonzero time wins.
                    long next = schedule.nextDutySwitchTo(toOnDuty);
                    if (next != 0) {
                        if (next < newNextSwitch || newNextSwitch == 0) {
                            boolean overlap = false;
                            // A switch to off duty is skipped if some schedule still covers 1 ms
                            // later, e.g. next 1000 probes 1001. The nested lock on schedules is
                            // reentrant.
                            if (!toOnDuty) {
                                long probe = next + 1;
                                overlap = isOnDutyBetween(probe, probe);
                            }
                            if (!overlap) newNextSwitch = next;
                        }
                    }
                }
            }

            // True if either the flag or the time differs; broadcastScheduleUpdate sends only
            // then.
            boolean dutySwitchChanged = onDuty != newOnDuty
                    || nextDutySwitchMillis != newNextSwitch;
            onDuty               = newOnDuty;
            nextDutySwitchMillis = newNextSwitch;
            return dutySwitchChanged;
        }
    }

    /** Broadcasts SCHEDULE_UPDATE if the aggregate duty state changed. */
    public void broadcastScheduleUpdate() {
        if (updateDutyState()) {
            Intent i = new Intent("com.talvolia.broadcast.SCHEDULE_UPDATE");
            broadcaster.sendBroadcast(i);
        }
    }

    /** Queries personal info for several requests at once. */
    public void queryPersonalInfoMap(final Map<?, ?> requests, final JobMapCallback cb) {
        // Unchecked raw cast; key and value types are not verified here.
        TLFleetManager.QueryPersonalInfo((Map) requests, new CallbackRelay(10, this, cb));
    }

    /** Returns a snapshot copy of the organizations list. */
    public ArrayList<BWOrganization> copyOrganizations() {
        synchronized (organizations) {
            // Copied under the lock so callers can iterate without holding it.
            return new ArrayList<>(organizations);
        }
    }

    /** Returns a snapshot copy of the schedules list. */
    public ArrayList<BWSchedule> copySchedules() {
        synchronized (schedules) {
            return new ArrayList<>(schedules);
        }
    }

    /** Snapshot of the queued groups (safe to iterate outside the lock). */
    public ArrayList<BWGroup> getItems() {
        synchronized (queuedTrips) {
            return new ArrayList<>(queuedTrips);
        }
    }

    /** The name the score/status/trips screens use for copySchedules. */
    public ArrayList<BWSchedule> getSchedules() {
        return copySchedules();
    }

    /** The groups of the loaded organizations (the name the identity forms use for getItems). */
    public ArrayList<BWGroup> getGroups() {
        return getItems();
    }

    /** The status screen's sync: the cached organization refresh (5 min, or 24 h when longInterval). */
    public void sync(final ActionCallback cb, boolean longInterval) {
        refreshOrganizationsCached(cb, longInterval);
    }

    /** The name the job screen uses for refreshIdentity ("assign to me"). */
    public void queryMyIdentity(Context ctx, final HumanIdentityCallback cb) {
        refreshIdentity(ctx, cb);
    }

    /** True when at least one organization has been loaded. */
    public boolean hasOrganizations() {
        synchronized (organizations) {
            return !organizations.isEmpty();
        }
    }

    /** Synchronized query: true when at least one schedule covers the given window. */
    public boolean isOnDutyBetween(long start, long end) {
        synchronized (schedules) {
            if (schedules.size() == 0) return true; // driver has no schedules → on duty (always)
            for (BWSchedule schedule : schedules) {
                if (schedule.isOnDutyTrip(start, end)) {
                    return true;
                }
            }
        }
        return false;
    }
}
