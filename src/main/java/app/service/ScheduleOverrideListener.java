/*
 * Receives the outcome of the schedule override started by a ScheduleOverrideTask. On success it
 * has the ScheduleManager broadcast the change, then writes the schedule in a database write
 * transaction through a TaskRunner. On failure it puts the task's previous state back on the
 * schedule and replaces the manager's entry for the same organisation with it.
 */
package app.service;

import app.sync.TaskRunner;

import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.util.TLDiag;

public final class ScheduleOverrideListener implements TLCompletionListener {
    public final ScheduleOverrideTask task;

    public ScheduleOverrideListener(ScheduleOverrideTask task) {
        this.task = task;
    }

    @Override
    public void OnSuccess() {
        TLDiag.d("OrganizationService", "Override OK");
        this.task.service.broadcastScheduleUpdate();
        DatabaseService dataStore = this.task.service.dataStore;
        DatabaseService.writeTransaction(new TaskRunner(dataStore, this.task.schedule, 1, 2));
    }

    @Override
    public void OnFail(int iErrorCode, String error) {
        // Restore the previous state locally
        this.task.schedule.setState(this.task.fromState);
        // The list is searched under its own lock, and only the first entry with a matching
        // organisation id is replaced; with no match, the list is unchanged.
        synchronized (this.task.service.schedules) {
            for (int i = 0; i < this.task.service.schedules.size(); i++) {
                if (((BWSchedule) this.task.service.schedules.get(i)).getOrgId() == this.task.schedule.getOrgId()) {
                    this.task.service.schedules.set(i, this.task.schedule);
                    break;
                }
            }
        }
        TLDiag.d("OrganizationService", "Override KO");
    }
}
