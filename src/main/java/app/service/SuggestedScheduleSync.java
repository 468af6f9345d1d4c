/*
 * Reconciles the stored suggested schedules with a fresh list from OrganizationQueryListener.
 * Stored schedules are deleted when their organization is absent from the list or missing from the
 * local database. Then the service's in-memory suggestedSchedules list is rebuilt from each fresh
 * schedule whose organization exists; each of those is also saved. The list is sorted by
 * organization, and the optional listener is told of success.
 */
package app.service;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.util.TLDiag;

import app.sync.TaskRunner;
import app.ui4.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SuggestedScheduleSync implements BackgroundTask {
    public final OrganizationQueryListener context;
    public final ArrayList suggested;

    public SuggestedScheduleSync(OrganizationQueryListener organizationQueryListener, ArrayList arrayList) {
        this.context = organizationQueryListener;
        this.suggested = arrayList;
    }

    @Override
    public final void execute() {
        List<BWSchedule> list = this.context.service.dataStore.getTrips(true);
        // A null result skips the deletion pass entirely; the rebuild below still runs.
        if (list != null) {
            // drop stored suggested schedules whose organization is no longer suggested or known
            for (BWSchedule bWSchedule : list) {
                boolean exist = false;
                for (TLSchedule schedule : (ArrayList<TLSchedule>) this.suggested) {
                    // Only the first fresh schedule with a matching org id decides; if that
                    // organization is not in the database, the loop breaks with exist false. For
                    // example, stored org 7, fresh org 7 and no org 7 record gives a deletion.
                    if (schedule.OrgId() != bWSchedule.getOrgId()) continue;
                    if (DatabaseService.getOrganization(schedule.OrgId()) == null) break;
                    exist = true;
                    break;
                }
                if (exist) continue;
                TLDiag.i("OrganizationService", "Delete Suggested Schedule for Org: " + bWSchedule.getOrgId());
                DatabaseService DatabaseService3 = this.context.service.dataStore;
                // Deletion runs inside a write transaction through CallbackRelay mode 2, given the
                // data store and the stored schedule.
                CallbackRelay toDelete = new CallbackRelay(2, DatabaseService3, bWSchedule);
                DatabaseService.writeTransaction(toDelete);
            }
        }
        // Clear, refill and sort happen while holding the list's monitor, so code synchronizing on
        // the same list sees the old or the finished list, never a partial one.
        synchronized (this.context.service.suggestedSchedules) {
            this.context.service.suggestedSchedules.clear();
            for (TLSchedule schedule : (ArrayList<TLSchedule>) this.suggested) {
                int organizationId = schedule.OrgId();
                BWOrganization bWOrganization = DatabaseService.getOrganization(organizationId);
                if (bWOrganization == null) {
                    TLDiag.i("OrganizationService", "Can't add Suggested Schedule for Org:" + organizationId + " org not found");
                    continue;
                }
                TLDiag.i("OrganizationService", "Add Suggested Schedule for Org: " + organizationId);
                BWSchedule suggestedSchedule = new BWSchedule(schedule, true, BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
                suggestedSchedule.setBwOrganisation(bWOrganization);

                DatabaseService DatabaseService5 = this.context.service.dataStore;
                TaskRunner save2 = new TaskRunner(DatabaseService5, suggestedSchedule, 1, 2);
                DatabaseService.writeTransaction(save2);
                this.context.service.suggestedSchedules.add(suggestedSchedule);
            }
            // Sorting after all additions orders the list by organization regardless of the order
            // of the fresh list.
            Collections.sort(this.context.service.suggestedSchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
        }
        // Success is reported even when every schedule was skipped or the fresh list was empty.
        if (this.context.listener != null) {
            this.context.listener.onSuccess();
        }
    }
}
