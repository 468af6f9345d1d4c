/*
 * Carries a job id, a boolean and a completion listener so that one engine op can run either of
 * two boolean setters. Opcode 0 runs UpdateJobIsView2, and every other opcode runs
 * SetMyIdentityOrgFieldBool2.
 */
package com.mivaren.apis;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

public final class FlaggedCompletionOp implements EngineManager.EngOp {

    public final boolean flag;
    public final int opcode;
    public final int jobID;
    public final TLCompletionListener listener;

    public FlaggedCompletionOp(final int jobID, final int opcode, boolean flag, final TLCompletionListener listener) {
        this.opcode = opcode;
        this.jobID = jobID;
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    public final void apply(ContextEngine engine) {
        // Only 0 is tested; 1, -1 or any other value reaches the default branch.
        switch (this.opcode) {
            case 0 : {
                TLFleetManager.UpdateJobIsView2(jobID,flag,listener,engine);
                return;
            }
            default: {
                TLFleetManager.SetMyIdentityOrgFieldBool2(jobID,flag,listener,engine);
            }
        }
    }

}
