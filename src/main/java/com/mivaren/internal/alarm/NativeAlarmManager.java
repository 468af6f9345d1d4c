/*
 * Bridges alarms requested by native code to Java timers and reports each expiry back through
 * native methods. Set creates a ShortAlarm for delays up to 60000 ms, which runs on a private
 * HandlerThread while holding a CPU lock. Longer delays get a LongAlarm, which is scheduled
 * through LongAlarmWorker. Alarms are kept in a map keyed by nativeId and guarded by a
 * ReentrantLock. Cancel and Expire remove an entry only when its handle matches, then call the
 * native Reset. The pid and start fields tag long alarms so that work left from another manager
 * instance is ignored.
 */
package com.mivaren.internal.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.cpu.CpuManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class NativeAlarmManager {
    /**
     * Delays at or below this many milliseconds use the in-process handler; longer ones go to
     * WorkManager.
     */
    private static final long SHORT_TERM_THRESHOLD = 60000;
    private static final String TAG = "NtvAlarmManager";
    private final HashMap<String, Alarm> alarms;
    private final CpuManager cpuMgr;
    /**
     * Held weakly, so once it is cleared long alarms are neither scheduled nor cancelled.
     */
    private WeakReference<Context> contextRef;
    /**
     * Process id of this manager, copied into long-alarm work and compared again in
     * LongAlarmWorker.doWork.
     */
    final int pid;
    private final Handler shortTermHandler;
    private final HandlerThread shortTermTimerThread;
    /**
     * Creation time of this manager; together with pid it identifies which instance scheduled a
     * long alarm.
     */
    final long start;
    private final ReentrantLock lock;

    public abstract static class Alarm {
        final String label;
        final long nativeHandle;
        final String nativeId;

        public Alarm(String nativeId, long nativeHandle, String label) {
            this.label = label;
            this.nativeHandle = nativeHandle;
            this.nativeId = nativeId;
        }

        public void Cancel() {
            CancelImpl();
        }

        public abstract void CancelImpl();

        public void Start(long delay) {
            StartImpl(delay);
        }

        public abstract void StartImpl(long delay);
    }

    public class LongAlarm extends Alarm {
        public LongAlarm(String nativeId, long nativeHandle, String name) {
            // The label becomes the unique-work name; for example name "x", id "a" and handle 5
            // give "LongAlarm_x_a_5".
            super(nativeId, nativeHandle, "LongAlarm_" + name + "_" + nativeId + "_" + nativeHandle);
        }

        @Override
        public void CancelImpl() {
            Context context = (Context) NativeAlarmManager.this.contextRef.get();
            if (context != null) {
                LongAlarmWorker.cancelLongAlarm(context, this.label);
            }
        }

        @Override
        public void StartImpl(long delay) {
            Context context = (Context) NativeAlarmManager.this.contextRef.get();
            if (context != null) {
                LongAlarmWorker.scheduleLongAlarm(context, this.label, this.nativeId, this.nativeHandle, NativeAlarmManager.this.pid, NativeAlarmManager.this.start, delay);
            }
        }
    }

    public class ShortAlarm extends Alarm implements Runnable {
        long expiration;
        /**
         * Set on start and cleared by Gate, so only one of run or CancelImpl finishes the alarm.
         */
        private AtomicBoolean valid;

        public ShortAlarm(String nativeId, long nativeHandle, String name) {
            super(nativeId, nativeHandle, "ShortAlarm_" + name + "_" + nativeId + "_" + nativeHandle);
            this.valid = new AtomicBoolean(false);
        }

        // Returns true only once per start, so cancel and expiry cannot both run
        public boolean Gate() {
            return this.valid.getAndSet(false);
        }

        @Override
        public void CancelImpl() {
            // Only the first of cancel or run to pass the gate removes the callback and releases
            // the CPU lock.
            if (Gate()) {
                NativeAlarmManager.this.shortTermHandler.removeCallbacks(this);
                NativeAlarmManager.this.cpuMgr.releaseLock(this.label);
            }
        }

        @Override
        public void StartImpl(long delay) {
            // The flag is set before posting so run can pass the gate; the CPU lock taken here is
            // released by whichever of CancelImpl or run passes the gate.
            this.valid.set(true);
            this.expiration = System.currentTimeMillis() + delay;
            NativeAlarmManager.this.cpuMgr.acquireLock(this.label);
            NativeAlarmManager.this.shortTermHandler.postDelayed(this, delay);
        }

        @Override
        public void run() {
            if (Gate()) {
                // Example: an expiration at 10000 and a run at 11500 give diff 1500, outside ±1000
                // ms, so a warning is logged; the alarm still expires.
                long diff = System.currentTimeMillis() - this.expiration;
                if (diff > 1000 || diff < -1000) {
                    TLDiag.w(NativeAlarmManager.TAG, "Short alarm expiration accuracy error: \"" + this.label + "\", diff=" + diff);
                }
                NativeAlarmManager.this.Expire(this.nativeId, this.nativeHandle);
                NativeAlarmManager.this.shortTermHandler.removeCallbacks(this);
                NativeAlarmManager.this.cpuMgr.releaseLock(this.label);
            }
        }
    }

    public NativeAlarmManager(Context context, CpuManager cpuManager) {
        // Only the application context is kept, and only weakly.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.start = System.currentTimeMillis();
        this.pid = android.os.Process.myPid();
        this.cpuMgr = cpuManager;
        // Short alarms are posted to this dedicated looper thread, so their run method executes
        // off the caller's thread.
        HandlerThread handlerThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_FOREGROUND);
        this.shortTermTimerThread = handlerThread;
        handlerThread.start();
        this.shortTermHandler = new Handler(this.shortTermTimerThread.getLooper());
        this.alarms = new HashMap<>();
        this.lock = new ReentrantLock();
    }

    private native void OnExpiration(String nativeId, long nativeHandle);

    private native void Reset(String nativeId, long nativeHandle);

    public void Cancel(String nativeId, long nativeHandle) {
        this.lock.lock();
        Alarm alarm = this.alarms.get(nativeId);
        // The same id with a different handle belongs to a later Set and is left registered.
        if (alarm != null && alarm.nativeHandle == nativeHandle) {
            this.alarms.remove(nativeId);
            // The lock is released before calling out, so alarm.Cancel and the native Reset run
            // without holding it.
            this.lock.unlock();
            TLDiag.d(TAG, "Cancel: \"" + alarm.label + "\" - remaining: " + this.alarms.size());
            alarm.Cancel();
            Reset(nativeId, nativeHandle);
            return;
        }
        this.lock.unlock();
    }

    public void Expire(String nativeId, long nativeHandle) {
        this.lock.lock();
        Alarm alarm = this.alarms.get(nativeId);
        if (alarm != null && alarm.nativeHandle == nativeHandle) {
            this.alarms.remove(nativeId);
            this.lock.unlock();
            TLDiag.d(TAG, "Expire: \"" + alarm.label + "\" - remaining: " + this.alarms.size());
            // Native code is told of the expiry before Reset, and Reset ends both the cancel and
            // the expiry path.
            OnExpiration(nativeId, nativeHandle);
            Reset(nativeId, nativeHandle);
            return;
        }
        this.lock.unlock();
    }

    public void Set(String nativeId, long nativeHandle, long delay, String name) {
        Alarm longAlarm;
        // Example: a delay of 60000 gives a ShortAlarm and 60001 gives a LongAlarm.
        if (delay <= SHORT_TERM_THRESHOLD) {
            longAlarm = new ShortAlarm(nativeId, nativeHandle, name);
            TLDiag.d(TAG, "Set alarm short: \"" + longAlarm.label + "\" (delay: " + delay + "ms)");
        } else {
            longAlarm = new LongAlarm(nativeId, nativeHandle, name);
            TLDiag.d(TAG, "Set alarm long: \"" + longAlarm.label + "\" (delay: " + delay + "ms)");
        }
        this.lock.lock();
        // This displaces any earlier alarm under the same nativeId, so later Cancel or Expire
        // calls carrying the old handle no longer match.
        this.alarms.put(nativeId, longAlarm);
        this.lock.unlock();
        // The alarm is registered before it starts, so an expiry that fires at once still finds it
        // in the map.
        longAlarm.Start(delay);
    }

    public void OnDestroy() {
        // Quitting the looper discards pending short-alarm callbacks. The loop then cancels each
        // short alarm so its gate closes and its CPU lock is released. Long alarms stay queued in
        // WorkManager.
        this.shortTermTimerThread.quit();
        this.lock.lock();
        for (Alarm alarm : this.alarms.values()) {
            if (alarm instanceof ShortAlarm) {
                alarm.Cancel();
            }
        }
        this.lock.unlock();
    }
}
