/*
 * A log entry for adding or changing a job's vehicle. It keeps both the vehicle id and its label
 * on each side of the change, along with the shared fields set by BWJobLog.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLogIdentityVehicle;

public class BWJobLogIdentityVehicle extends BWJobLog {
    public BWJobLogIdentityVehicle(TLJobLogIdentityVehicle jobLogIdentityVehicle) {
        super(jobLogIdentityVehicle);
        beforeId = jobLogIdentityVehicle.BeforeId();
        afterId = jobLogIdentityVehicle.AfterId();
        beforeLabel = jobLogIdentityVehicle.BeforeLabel();
        afterLabel = jobLogIdentityVehicle.AfterLabel();
    }

    public int getAfterId() {
        return afterId;
    }

    public String getAfterLabel() {
        return afterLabel;
    }

    public int getBeforeId() {
        return beforeId;
    }

    public String getBeforeLabel() {
        return beforeLabel;
    }

    private int beforeId;
    private int afterId;
    private String beforeLabel;
    private String afterLabel;
}
