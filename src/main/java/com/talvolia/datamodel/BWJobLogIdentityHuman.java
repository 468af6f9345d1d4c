/*
 * A log entry for customer and assignee changes, built by BWJobLog.newInstance for the add, change
 * and remove types. It keeps the person's id and private key list on each side of the change. The
 * private key lists are stored as the source object returns them.
 */
package com.talvolia.datamodel;

import com.mivaren.apis.objects.TLJobLogIdentityHuman;

import java.util.List;

public class BWJobLogIdentityHuman extends BWJobLog {
    public BWJobLogIdentityHuman(TLJobLogIdentityHuman jobLogIdentityHuman) {
        super(jobLogIdentityHuman);
        beforeId = jobLogIdentityHuman.BeforeId();
        beforePrivateKeys = jobLogIdentityHuman.BeforePrivateKeys();
        afterId = jobLogIdentityHuman.AfterId();
        afterPrivateKeys = jobLogIdentityHuman.AfterPrivateKeys();
    }

    public int getAfterId() {
        return afterId;
    }

    public List<String> getAfterPrivateKeys() {
        return afterPrivateKeys;
    }

    public int getBeforeId() {
        return beforeId;
    }

    public List<String> getBeforePrivateKeys() {
        return beforePrivateKeys;
    }

    private int beforeId;
    private List<String> beforePrivateKeys;
    private int afterId;
    private List<String> afterPrivateKeys;
}
