/*
 * Packs a job id, a long time value, a TimeZone and a completion listener into an engine op that
 * runs one of six time setters. The opcode selects the setter: 0 end time, 1 due date, 2 start
 * time, 3 an identity org date field, 4 start-time estimate, and any other value the end-time
 * estimate.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.TimeZone;

public final class TimeZoneCompletionOp implements EngineManager.EngOp {

    public final TimeZone zone;
    public final long time;
    public final int opcode;
    /**
     * Passed first to every setter, whichever opcode runs, including the identity-field setter in
     * case 3.
     */
    public final int jobID;
    public final TLCompletionListener listener;

    public TimeZoneCompletionOp(final int jobID, final int opcode, final long time, final TimeZone zone, final TLCompletionListener listener) {
        this.opcode = opcode;
        this.jobID = jobID;
        this.time = time;
        this.zone = zone;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        switch (this.opcode) {
            case 0 : {
                TLFleetManager.UpdateJobEndTime2(jobID,time,zone,listener,engine);
                return;
            }
            case 1 : {
                TLFleetManager.UpdateJobDueDate2(jobID,time,zone,listener,engine);
                return;
            }
            case 2 : {
                TLFleetManager.UpdateJobStartTime2(jobID,time,zone,listener,engine);
                return;
            }
            case 3 : {
                TLFleetManager.SetMyIdentityOrgFieldDate2(jobID,time,zone,listener,engine);
                return;
            }
            case 4 : {
                TLFleetManager.UpdateJobStartTimeEstimate2(jobID,time,zone,listener,engine);
                return;
            }
            // No case tests 5, so 5 and any other unlisted value land here.
            default: {
                TLFleetManager.UpdateJobEndTimeEstimate2(jobID,time,zone,listener,engine);
            }
        }
    }
}
