package app.ui3;

import com.talvolia.datamodel.BWJob;
import com.mivaren.apis.objects.TLJob;

import app.ui.BaseFragmentActivity;
import app.callbacks.ResponseCallback;

/**
 * Callback for moving a job from startProgress to endProgress. The result is handed to a
 * ProgressUpdateRunnable through runOnUiThreadIfResumed, together with everything it needs to
 * update the card. Success (onComplete) does nothing.
 */
public final class JobProgressTask extends ResponseCallback {
        public final JobListAdapter dataSource;
        public final BaseFragmentActivity activity;
        public final BWJob job;
        public final TLJob.Progress startProgress;
        public final TLJob.Progress endProgress;
        public final JobCardViews listener;

        public JobProgressTask(JobListAdapter dataSource, BaseFragmentActivity baseFragmentActivity, BWJob bwJob, TLJob.Progress progress, TLJob.Progress newProgress, JobCardViews jobCardViews) {
            this.dataSource = dataSource;
            this.activity = baseFragmentActivity;
            this.job = bwJob;
            this.startProgress = progress;
            this.endProgress = newProgress;
            this.listener = jobCardViews;
        }

        @Override
        public void onEvent(int resultCode, String jsonData) {
            activity.runOnUiThreadIfResumed(new ProgressUpdateRunnable(this, job, startProgress, endProgress, resultCode, activity, listener, jsonData));
        }

    @Override
    public void onComplete() {
            
    }
}
