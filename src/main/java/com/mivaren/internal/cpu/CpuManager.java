package com.mivaren.internal.cpu;

import android.content.Context;
import android.os.PowerManager;

import com.mivaren.apis.util.TLDiag;

import java.util.HashMap;

/**
 * Keeps the CPU awake on behalf of named holders: one partial wake lock per label, held from
 * acquireLock until releaseLock with the same label.
 */
public final class CpuManager {
    private static final String LOG_AREA = "CpuManager";

    private final PowerManager powerMgr;
    private final HashMap<String, PowerManager.WakeLock> locks = new HashMap<>();

    public CpuManager(Context context) {
        this.powerMgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * A label that already holds a lock keeps it; nothing is taken twice.
     */
    public void acquireLock(String label) {
        synchronized (locks) {
            if (locks.containsKey(label)) {
                return;
            }
            PowerManager.WakeLock lock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_AREA + ":" + label);
            lock.setReferenceCounted(false);
            lock.acquire();
            locks.put(label, lock);
        }
    }

    /**
     * Releasing a label that holds no lock is only logged.
     */
    public void releaseLock(String label) {
        PowerManager.WakeLock lock;
        synchronized (locks) {
            lock = locks.remove(label);
        }
        if (lock == null) {
            TLDiag.w(LOG_AREA, "No wake lock held for " + label);
            return;
        }
        if (lock.isHeld()) {
            lock.release();
        }
    }
}
