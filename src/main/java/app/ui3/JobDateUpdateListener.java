/*
 * Receives a picked time or a chosen person for the owner's current job and sends the matching
 * update. The type given at construction selects which date field a picked time updates. Each
 * branch first asks that field's info item fragment to refresh. It then calls the fleet manager
 * update with the job's time zone for that field and a JobDateCallback that carries the job
 * manager, job id and new value. A picked identity updates the job's assignees, and errors are
 * shown through the owner.
 */
package app.ui3;

import app.service.HumanIdentityCallback;
import app.service.JobManager;
import app.service.JobDateCallback;
import app.ui4.TimeMillisCallback;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.fragments.InfoItemFragment;
import com.mivaren.apis.TLFleetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class JobDateUpdateListener implements TimeMillisCallback, HumanIdentityCallback {

		/**
		 * Supplies the child fragment manager, job manager and current job on every call, so the
		 * fragment must still be attached to its host when a callback arrives.
		 */
		public final JobInfoFragment owner;
		public final int type;

		@Override
		public void setTimeMillis(long ms, boolean isCancelled) {
			// A cancelled picker leaves both the job and the info items untouched.
			if (!isCancelled) {

				switch (type) {
				case 0: {
					// The tag lookup returns null when no child fragment has that tag; the update
					// is still sent, with a null info item inside its ActionCallback.
					InfoItemFragment infoItem = (InfoItemFragment) owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_DUE_DATE");
					if(infoItem != null){
						infoItem.postRefresh();
					}
					
					JobManager jobManager = owner.getJobManager();
					int jobId = owner.job.getId();
					TimeZone timeZone = owner.job.getDueTimeZone();
					ActionCallback callback = new ActionCallback(1, this, infoItem);
					// The ActionCallback code and the last JobDateCallback argument are fixed
					// for each field. Keep each pair within its own case.
					TLFleetManager.UpdateJobDueDate(jobId, ms, timeZone, new JobDateCallback(jobManager, jobId, ms, callback, 0));
					break;
				}

				
				case 4: {
					InfoItemFragment infoItem = (InfoItemFragment) owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME");
					if(infoItem != null){
						infoItem.postRefresh();
					}
					
					JobManager jobManager = owner.getJobManager();
					int jobId = owner.job.getId();
					TimeZone timeZone = owner.job.getStartTimeZone();
					ActionCallback callback = new ActionCallback(5, this ,infoItem);
					TLFleetManager.UpdateJobStartTime(jobId, ms, timeZone, new JobDateCallback(jobManager, jobId, ms, callback, 1));
					break;
				}
				// Handles every type other than 0, 1, 2 and 4, whatever its place among the cases,
				// so type 3, for example, updates the end time.
				default: {
					InfoItemFragment infoItem = (InfoItemFragment) owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME");
					if(infoItem != null){
						infoItem.postRefresh();
					}
					
					JobManager jobManager = owner.getJobManager();
					int jobId = owner.job.getId();
					TimeZone timeZone = owner.job.getEndTimeZone();
					ActionCallback callback = new ActionCallback(6, this ,infoItem);
					TLFleetManager.UpdateJobEndTime(jobId, ms, timeZone, new JobDateCallback(jobManager, jobId, ms, callback, 2));
					break;
				}
				case 1: {
					InfoItemFragment infoItem = (InfoItemFragment) owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME_EST");
					if (infoItem != null) {
						infoItem.postRefresh();
					}
					
					JobManager jobManager = owner.getJobManager();
					int jobId = owner.job.getId();
					TimeZone timeZone = owner.job.getStartTimeZoneEstimate();
					ActionCallback callback = new ActionCallback(2, this, infoItem);
					TLFleetManager.UpdateJobStartTimeEstimate(jobId, ms, timeZone, new JobDateCallback(jobManager, jobId, ms, callback, 3));
					break;
				}
				case 2: {
					InfoItemFragment infoItem = (InfoItemFragment) owner.getChildFragmentManager().findFragmentByTag("CLICK_TAG_END_TIME_EST");
					if(infoItem != null){
						infoItem.postRefresh();
					}
					
					JobManager jobManager = owner.getJobManager();
					int jobId = owner.job.getId();
					TimeZone timeZone = owner.job.getEndTimeZoneEstimate();
					ActionCallback callback = new ActionCallback(3, this, infoItem);
					TLFleetManager.UpdateJobEndTimeEstimate(jobId, ms, timeZone, new JobDateCallback(jobManager, jobId, ms, callback, 4));
					break;
				}
				}
			}
		}

		@Override
		public void onHumanIdentity(final BWHumanIdentity id) {
			// The single chosen identity is wrapped in a one-element list, which is the form
			// updateJobAssignees takes.
			ArrayList<BWHumanIdentity> list = new ArrayList<>();
			list.add(id);

			JobManager jobManager = owner.getJobManager();
			int jobId = owner.job.getId();
			ResultDispatcher dispatcher = new ResultDispatcher(1, this);
			jobManager.updateJobAssignees(jobId, list, dispatcher);
		}
		
		public JobDateUpdateListener(JobInfoFragment owner, int type){
			this.owner = owner;
			this.type = type;			
		}

		@Override
		public void onError2(final String message) {
			JobInfoFragment.showError(owner, message);
		}
	}
