/*
 * Click handler for a job task row. Kind 0 flips a boolean task on screen at once, then either
 * rejects the change locally or sends it to the fleet API. Any other kind toggles the task's
 * section in the shared job list and broadcasts the update. Both paths read the job and task ids
 * from the owning fragment and lock the job service's job list while scanning it.
 */
package app.ui3;

import android.view.View;

import app.service.JobManager;
import app.service.JobUpdateListener;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLJob;

import java.util.ArrayList;

public final class JobTaskClickListener implements View.OnClickListener {

	public JobTaskClickListener(JobTaskFragment jobTaskFragment, int kind) {
		this.kind = kind;
		this.fragment = jobTaskFragment;
	}

	public final int kind;
	public final JobTaskFragment fragment;

	// --------------------------------------------------------------------------------------------
	// View.OnClickListener interface

	public void onClick(View v) {
		switch (kind) {
			case 0:
				BWJob job = fragment.getJobService().getJob(this.fragment.jobId);
				// Nothing happens unless the job is known locally and its tasks can be edited.
				if (job != null && job.canEditTasks(fragment.getContext())) {
					// The earlier value is kept so that it can be put back in the service if the
					// change is rejected.
					boolean previousValue = fragment.valueBoolean;
					fragment.valueBoolean = !fragment.valueBoolean;
					// The switch shows the new value before any check or network call.
					fragment.switchButton.setSelected(fragment.valueBoolean);

					JobManager jobService = fragment.getJobService();
					int jobId = fragment.jobId;
					int tempTaskId = fragment.tempTaskId;
					String tempTaskTitle = fragment.tempTaskTitle;
					boolean valueBoolean = fragment.valueBoolean;
					ResultDispatcher watcher = new ResultDispatcher(2, this);
					// The job list is shared with the job service, so it is locked while being
					// scanned.
					synchronized (jobService.jobs) {
						for (BWJob candidate : (ArrayList<BWJob>) jobService.jobs) {
							if (candidate.getId() == jobId && candidate.getProgress() == TLJob.Progress.done) {
								for (BWJobTask task : candidate.getTasks()) {
									// a task required on done can't change on a finished job: restore the local value
									if (task.getJobTemplateTaskId() == tempTaskId && task.isRequiredOnDone()) {
										jobService.setBooleanTaskValue(jobId, tempTaskId, previousValue);
										// The rejection goes to the dispatcher with code 192 and
										// no server request. The return also skips the switch's
										// break.
										watcher.onFailure(192, "UpdateJobTask KO: cant do it on done job ad requiredOnDoneTAsk");
										return;
									}
								}
							}
						}
					}
					// The listener receives both the new and the earlier value, so the result
					// handling can apply or restore either.
					TLFleetManager.UpdateJobTaskBool(jobId, tempTaskId, tempTaskTitle, valueBoolean,
							new JobUpdateListener(jobService, valueBoolean, jobId, tempTaskId, tempTaskTitle, watcher, previousValue));

				}
				break;
			default:
				toggleSection();
				break;
		}
	}

	private void toggleSection() {
		final BWJob job = this.fragment.getJobService().getJob(this.fragment.jobId);
		// An unknown job ends the toggle with no change and no broadcast.
		if (job == null)
			return;

		JobManager manager = fragment.getJobService();
		int jobId = fragment.jobId;
		int taskId = fragment.taskId;
		synchronized (manager.jobs) {
			for (BWJob candidate : (ArrayList<BWJob>) manager.jobs) {
				if (candidate.getId() == jobId) {
					// Only the first job with a matching id is toggled. The broadcast then passes
					// -1 in place of a task id.
					candidate.toggleJobTaskSection(taskId);
					manager.broadcastTaskUpdated(jobId, -1);
					break;
				}
			}
		}
	}
}
