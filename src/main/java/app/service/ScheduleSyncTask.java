/*
 * Background step that reconciles local schedules with the schedules just fetched from the fleet
 * API. It deletes stored schedules whose org has no fetched schedule or is missing from the
 * database. Under its lock, it then rebuilds the manager's schedules list from the fetched
 * schedules of known orgs, with states taken from the override map, and writes, sorts and
 * broadcasts them. Finally it starts the expected-schedules query, continuing the chain with the
 * same ActionCallback.
 */
package app.service;

import android.util.SparseArray;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.sync.TaskRunner;
import app.ui4.BackgroundTask;

public final class ScheduleSyncTask implements BackgroundTask
{
    public final CallbackRelay parent;
    public final ArrayList<TLSchedule> schedules;

    public ScheduleSyncTask(CallbackRelay parent, ArrayList<TLSchedule> schedules)
    {
        this.parent = parent;
        this.schedules = schedules;
    }

    @Override
    public void execute() {
        // parent must be a CallbackRelay whose owner is an OrganizationQueryListener and whose
        // payload is the SparseArray mapping org id to override type.
        final List<BWSchedule> schedulesWithoutOrg = ((OrganizationQueryListener)parent.owner).service.dataStore.getTrips(false);
        if (schedulesWithoutOrg != null) {
            for (BWSchedule schedule : schedulesWithoutOrg) {
                boolean found = false;
                for (TLSchedule tlSchedule : schedules)
                {
                    int orgID = tlSchedule.OrgId();
                    // A stored schedule survives only if some fetched schedule has its org id and
                    // that org also exists in the database.
                    if (orgID == schedule.getOrgId() &&
                            DatabaseService.getOrganization(orgID) != null) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    TLDiag.i("OrganizationService", "Delete Schedule for Org: " + schedule.getOrgId());
                    DatabaseService.writeTransaction(new CallbackRelay(2, ((OrganizationQueryListener)parent.owner).service.dataStore, schedule));
                }
            }
        }

        // Clearing and refilling happen under one lock, so code that locks the same list never
        // sees it half rebuilt.
        synchronized (((OrganizationQueryListener)parent.owner).service.schedules) {
            ((OrganizationQueryListener)parent.owner).service.schedules.clear();
            long now = System.currentTimeMillis();
            // Offsets are compared at this single instant; for example, a schedule zone at UTC+1
            // and a device at UTC+1 count as equal even if their daylight-saving rules differ.
            int defaultTzOffset = TimeZone.getDefault().getOffset(now);

            for (TLSchedule schedule : schedules)
            {
                int orgId = schedule.OrgId();
                BWOrganization organization = DatabaseService.getOrganization(orgId);

                BWSchedule bwSchedule = null;
                if (organization == null) {
                    TLDiag.i("OrganizationService", "Can't add Schedule for Org:" + orgId + " org not found");
                    continue;
                } else {
                    TLDiag.i("OrganizationService", "Add Schedule for Org: " + orgId);
                    BWSchedule.ScheduleStateEnum scheduleState = BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS;
                    String sug = ((SparseArray<String>)parent.payload).get(orgId);
                    if (sug != null) {
                        scheduleState = BWSchedule.ScheduleStateEnum.FromString(sug);
                    }
                    bwSchedule = new BWSchedule(schedule, false, scheduleState);
                    bwSchedule.setBwOrganisation(organization);
                    int scheduleTzOffset = schedule.TimeZone().getOffset(now);
                    // When the offsets agree, the schedule is only stored. Otherwise it is stored
                    // with different TaskRunner arguments and also sent to the server with
                    // SetSchedule.
                    if (scheduleTzOffset == defaultTzOffset) {
                        DatabaseService.writeTransaction(new TaskRunner(((OrganizationQueryListener)parent.owner).service.dataStore, bwSchedule, 1, 2));
                    } else {
                        DatabaseService.writeTransaction(new TaskRunner(((OrganizationQueryListener)parent.owner).service.dataStore, bwSchedule, 0, 2));
                        TLFleetManager.SetSchedule(bwSchedule.schedule(), new MultiModeCompletionListener(3, this, bwSchedule));
                    }
                }

                ((OrganizationQueryListener)parent.owner).service.schedules.add(bwSchedule);
            }
            // Sorting and broadcasting stay inside the lock, so listeners hear about the list only
            // after it is complete and ordered.
            Collections.sort(((OrganizationQueryListener)parent.owner).service.schedules,
                    BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
            ((OrganizationQueryListener)parent.owner).service.broadcastScheduleUpdate();
        }

        OrganizationQueryListener queryCompletionListener = (OrganizationQueryListener)parent.owner;
        ScheduleManager service = queryCompletionListener.service;
        ActionCallback callback = queryCompletionListener.listener;


        // The next query reuses the original listener, so errors and completion still reach
        // whoever started the chain.
        TLFleetManager.QueryExpectedSchedules(new OrganizationQueryListener(service, callback, 3));
    }
}
