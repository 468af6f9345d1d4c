/*
 * Background task that asks the fleet service to move one organisation's schedule from fromState
 * to toState. It reports back through a ScheduleOverrideListener that keeps this task, so that
 * listener can reach its fields. A target of SCHEDULE_STATE_USE_WORK_HOURS clears any override
 * instead of setting one.
 */
package app.service;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.util.TLDiag;

import app.ui4.BackgroundTask;

public final class ScheduleOverrideTask implements BackgroundTask {
    public final BWSchedule schedule;
    public final BWOrganization organization;
    public final BWSchedule.ScheduleStateEnum fromState;
    public final BWSchedule.ScheduleStateEnum toState;
    public final ScheduleManager service;

    public ScheduleOverrideTask(ScheduleManager service, BWSchedule schedule, BWSchedule.ScheduleStateEnum fromState, BWSchedule.ScheduleStateEnum toState, BWOrganization organization) {
        this.service = service;
        this.schedule = schedule;
        this.fromState = fromState;
        this.toState = toState;
        this.organization = organization;
    }

    @Override
    public void execute() {
        ScheduleOverrideListener listener = new ScheduleOverrideListener(this);
        BWSchedule.ScheduleStateEnum ss = BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS;
        BWOrganization org = this.organization;
        if (this.toState == ss) {
            TLDiag.d("OrganizationService", "ClearScheduleOverride: " + org.getName() + " / " + org.getId());
            TLFleetManager.ClearScheduleOverride(org.organization(), listener);
            return;
        }
        // For any other target, the override is sent as the string form of toState through
        // OverrideSchedule.
        String override = this.toState.toString();
        TLDiag.d("OrganizationService", "OverrideSchedule: " + org.getName() + " / " + org.getId() + " -> " + override);
        TLFleetManager.OverrideSchedule(org.organization(), override, listener);
    }
}
