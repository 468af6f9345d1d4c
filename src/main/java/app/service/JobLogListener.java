/*
 * Turns one page of job logs into BWJobLog objects for JobLogsFragment, skipping entries of
 * unknown or addTaskValue type and entries without a job. The fragment is read from the callback
 * payload's weak reference. If it still exists, a non-empty list is posted to it as MainThreadTask
 * mode 6, while an empty one posts LoadingStateRunnable mode 1 instead.
 */
package app.service;

import com.talvolia.datamodel.BWJobLog;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLJobLog;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ui3.JobLogsFragment;
import app.ui3.LoadingStateRunnable;
import app.ui3.MainThreadTask;
import app.ui3.ResultDispatcher2;

public final class JobLogListener implements TLQueryListenerPaginated {
    public final ResultDispatcher2 callback;

    public JobLogListener(ResultDispatcher2 serviceFragment) {
        this.callback = serviceFragment;
    }

    @Override
    public final void Result(int n, int n2, int n3, Object object) {
        ArrayList jobLogs = (ArrayList)object;
        Objects.toString(jobLogs);
        ArrayList arrayList = new ArrayList();
        for (TLJobLog tLJobLog : (ArrayList<TLJobLog>) jobLogs) {
            if (tLJobLog.Type() == TLJobLog.Type._unknown_ || tLJobLog.Type() == TLJobLog.Type._addTaskValue_) continue;
            if (tLJobLog.Job() == null) continue;
            arrayList.add(BWJobLog.newInstance(tLJobLog));
        }
        if (callback != null) {
            // The payload is cast to a WeakReference holding a JobLogsFragment; a cleared
            // reference means the fragment is gone, and the converted page is dropped.
            JobLogsFragment fragment = (JobLogsFragment)((WeakReference) callback.payload).get();
            if (fragment != null) {
                n = JobLogsFragment.DEFAULT_OFFSET;
                if (arrayList.size() > 0) {
                    fragment.runOnUi(new MainThreadTask(6, fragment, arrayList));
                } else {
                    fragment.runOnUi(new LoadingStateRunnable(fragment, 1));
                }
            }
        }
    }

    @Override
    public final void OnFail(int n, String string) {
        String.valueOf(22);
        String.valueOf(n);
        if (this.callback != null) {
            // The library message is not passed on: the text is 22, a slash and the code, so code
            // 500 yields 22/500.
            this.callback.onError2(java.lang.String.valueOf(22) + "/" + java.lang.String.valueOf(n));
        }
    }
}
