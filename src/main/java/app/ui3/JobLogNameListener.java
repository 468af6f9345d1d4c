/*
 * Receives a map from identity id to personal info, resolves the creator's name and, when needed,
 * a second person's name. It then hands them to a JobLogMessageTask on the UI thread. Results for
 * a log the holder no longer shows are dropped.
 */
package app.ui3;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;

import app.service.JobMapCallback;
import app.ui.BaseFragmentActivity;

import com.talvolia.datamodel.BWJobLog;
import com.talvolia.datamodel.BWPersonalInfo;

public final class JobLogNameListener implements JobMapCallback {
    public final JobLogViewHolder owner;
    public final int jobLogId;
    public final long signedIdentityId;

    public JobLogNameListener(JobLogViewHolder owner, int jobLogId, long signedIdentityId) {
        this.owner = owner;
        this.jobLogId = jobLogId;
        this.signedIdentityId = signedIdentityId;
    }

    @Override
    public final void onJobMap(LongSparseArray jobMap) {
        JobLogViewHolder holder = owner;
        BWJobLog log = holder.jobLog;
        if (jobLogId != log.getId()) return;
        // Both map entries are assumed present. A missing creator entry makes getNameString fail
        // on null.
        BWPersonalInfo createBy = (BWPersonalInfo) jobMap.get(log.getSignedIdentityId());
        Context context = holder.context;
        String createName = createBy.getNameString(context);
        String name = "";
        // A second name is looked up only when the holder's cache has exactly two entries.
        // Otherwise the target name stays empty.
        if (holder.cache.size() == 2) {
            name = ((BWPersonalInfo) jobMap.get(signedIdentityId)).getNameString(context);
        }
        View itemView = holder.itemView;
        Context uiContext = itemView.getContext();
        // The message is posted only when the item view belongs to a BaseFragmentActivity, and
        // only if that activity is resumed.
        if (!(uiContext instanceof BaseFragmentActivity)) return;
        ((BaseFragmentActivity) uiContext).runOnUiThreadIfResumed(new JobLogMessageTask(holder, log, createName, name, uiContext));
    }

    @Override
    public final void onError2(String message) {}
}
