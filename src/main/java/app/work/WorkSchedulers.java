package app.work;

import android.os.Build;

import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;

import app.core.WorkSpec;
import app.core.WorkSpecDao;

import java.util.List;

/**
 * Hands out enqueued work in two groups: schedulers with limited slots get only the capped, marked
 * list, and all other schedulers get every eligible spec.
 */
public abstract class WorkSchedulers {
    public static final String TAG = Logger.tagWithPrefix("Schedulers");

    public static void scheduleWork(Configuration configuration, WorkDatabase workDatabase, List<TextFieldTask> schedulers) {
        // With a null or empty scheduler list nothing is read from or marked in the database.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }

        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        List<WorkSpec> eligibleWorkSpecs;
        List<WorkSpec> enqueuedWorkSpecs;
        // Both reads and the marking share one transaction, so the marked set is exactly the set
        // read here. Any exception skips setTransactionSuccessful, and endTransaction then rolls
        // the marks back.
        workDatabase.beginTransaction();
        // On API level 23 the limit passed is h halved by integer division, so 21 becomes 10.
        try {
            // Enqueued workSpecs when scheduling limits are applicable.
            eligibleWorkSpecs = workSpecDao.getEligibleWorkForScheduling(Build.VERSION.SDK_INT == 23
                    ? configuration.h / 2 : configuration.h);
            // Enqueued workSpecs when scheduling limits are NOT applicable.
            enqueuedWorkSpecs = workSpecDao.getAllEligibleWorkForScheduling();

            if (eligibleWorkSpecs.size() > 0) {
                long now = System.currentTimeMillis();
                // Mark all the WorkSpecs as scheduled.
                // Calls to this method is enclosed in a transaction which will roll back automatically in
                // case of failures.
                for (WorkSpec workSpec : eligibleWorkSpecs) {
                    workSpecDao.markWorkSpecScheduled(now, workSpec.id);
                }
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }

        // Schedulers are called only after the transaction has ended, so they never see
        // uncommitted marks.
        if (eligibleWorkSpecs.size() > 0) {
            WorkSpec[] eligibleWorkSpecsArray =
                    eligibleWorkSpecs.toArray(new WorkSpec[eligibleWorkSpecs.size()]);
            // Delegate to the underlying schedulers.
            for (TextFieldTask scheduler : schedulers) {
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(eligibleWorkSpecsArray);
                }
            }
        }

        if (enqueuedWorkSpecs.size() > 0) {
            WorkSpec[] enqueuedWorkSpecsArray = enqueuedWorkSpecs.toArray(new WorkSpec[enqueuedWorkSpecs.size()]);
            // Delegate to the underlying schedulers.
            for (TextFieldTask scheduler : schedulers) {
                // These schedulers get the uncapped list, which was not marked scheduled above.
                if (!scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(enqueuedWorkSpecsArray);
                }
            }
        }
    }
}
