/*
 * Binds job log entries to rows of a recycler list and compares list versions with a shared item
 * callback. Binding fills the time text, the row's clickability and an icon chosen by the log
 * type. It then builds a map from identity ids to key lists in the holder's reused cache. That map
 * goes to the holder's repository together with a JobLogNameListener, which gets the holder, the
 * log id and the affected identity id.
 */
package app.ui3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;

import com.talvolia.R;
import com.talvolia.datamodel.BWJobLog;
import com.talvolia.datamodel.BWJobLogIdentityHuman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;

public final class JobLogAdapter extends ListAdapter<BWJobLog, JobLogViewHolder> {

	/**
	 * Shared by all adapter instances; the constructor casts it to the item callback type that
	 * ListAdapter requires.
	 */
	public static final AddressDiffCallback ITEM_CALLBACK = new AddressDiffCallback(1);

	@Override
	public void onBindViewHolder(final JobLogViewHolder holder, final int position) {
		BWJobLog jobLog = getItem(position);
		holder.jobLog = jobLog;

		TextView title = holder.title;
		// Cleared because rows are recycled; otherwise a title from a previously bound log would
		// stay on screen.
		title.setText(null);

		Context context = holder.context;
		String time = jobLog.getTimeString(context);
		holder.text.setText(time);

		boolean readable = jobLog.isReadable(context);
		View disclosure = holder.disclosure;
		View view= holder.itemView;
		// Readable logs show the disclosure marker and a pressable background. Other logs keep the
		// marker's space with INVISIBLE but take no clicks.
		if(readable) {
			disclosure.setVisibility(View.VISIBLE);
			view.setClickable(true);
			view.setBackground(ContextCompat.getDrawable(context, R.drawable.clickable_white_gray));
		}
		else {
			disclosure.setVisibility(View.INVISIBLE);
			view.setClickable(false);
			view.setBackground(ContextCompat.getDrawable(context, R.color.white));
		}

		// Zero means no icon. Log types missing from the switch keep it, and the icon view is then
		// set to null rather than left showing a recycled row's icon.
		int iconId = 0;


		//list of identities
		List<Object> jobLogIdentities = new ArrayList<>();

		//the user's identity 'id'
		long id = 0;


		// Only the five identity-changing types cast to BWJobLogIdentityHuman and fill id and the
		// key list; every other type sets just the icon.
		switch (jobLog.getType()) {
		case _create_:
			iconId = R.drawable.ic_job_log_create;
			break;
		case _schedule_:
			iconId = R.drawable.ic_job_log_schedule;
			break;

		case _view_:
			iconId = R.drawable.ic_job_log_view;
			break;
		case _addCustomer_:
			BWJobLogIdentityHuman addCustomerId = (BWJobLogIdentityHuman) jobLog;
			id = addCustomerId.getAfterId();
			jobLogIdentities.addAll(addCustomerId.getAfterPrivateKeys());
			iconId = R.drawable.ic_job_log_add_customer;
			break;
		case _changeCustomer_:
			BWJobLogIdentityHuman changeCustomerId = (BWJobLogIdentityHuman) jobLog;
			id = changeCustomerId.getAfterId();
			jobLogIdentities.addAll(changeCustomerId.getAfterPrivateKeys());
			iconId = R.drawable.ic_job_log_change_customer;
			break;
		case _changeAssignee_:
			BWJobLogIdentityHuman changeAssigneeId = (BWJobLogIdentityHuman) jobLog;
			id = changeAssigneeId.getAfterId();
			jobLogIdentities.addAll(changeAssigneeId.getAfterPrivateKeys());
			iconId = R.drawable.ic_job_log_change_assignee;
			break;
		case _addAssignee_:
			BWJobLogIdentityHuman addAssigneeId = (BWJobLogIdentityHuman) jobLog;
			id = addAssigneeId.getAfterId();
			jobLogIdentities.addAll(addAssigneeId.getAfterPrivateKeys());
			iconId = R.drawable.ic_job_log_add_assignee;
			break;
		// A removed assignee exists only in the before state, so its id and keys come from there
		// instead of the after state.
		case _removeAssignee_:
			BWJobLogIdentityHuman removeAssigneeId = (BWJobLogIdentityHuman) jobLog;
			id = removeAssigneeId.getBeforeId();
			jobLogIdentities.addAll(removeAssigneeId.getBeforePrivateKeys());
			iconId = R.drawable.ic_job_log_remove_assignee;
			break;
		case _changeVehicle_:
			iconId = R.drawable.ic_job_log_change_vehicule;
			break;
		case _addVehicle_:
			iconId = R.drawable.ic_job_log_add_vehicle;
			break;
		case _changePriority_:
			iconId = R.drawable.ic_job_log_change_priority;
			break;
		case _changeProgress_:
			iconId = R.drawable.ic_job_log_change_progress;
			break;
		case _addComment_:
			iconId = R.drawable.ic_job_log_add_comment;
			break;
		case _addFile_:
			iconId = R.drawable.ic_job_log_add_file;
			break;
		case _addStartTime_:
			iconId = R.drawable.ic_job_log_add_start_time;
			break;
		case _changeStartTime_:
			iconId = R.drawable.ic_job_log_change_start_time;
			break;
		case _addEndTime_:
			iconId = R.drawable.ic_job_log_add_end_time;
			break;
		case _changeEndTime_:
			iconId = R.drawable.ic_job_log_change_end_time;
			break;
		case _addDueDate_:
			iconId = R.drawable.ic_job_log_add_due_date;
			break;
		case _changeDueDate_:
			iconId = R.drawable.ic_job_log_change_due_date;
			break;
		case _addTaskValue_:
			iconId = R.drawable.ic_job_log_add_task_value;
			break;
		case _changeTaskValue_:
			iconId = R.drawable.ic_job_log_change_task_value;
			break;
		case _addStartTimeEstimate_:
			iconId = R.drawable.ic_job_log_add_start_time_estimate;
			break;
		case _changeStartTimeEstimate_:
			iconId = R.drawable.ic_job_log_change_start_time_estimate;
			break;
		case _addEndTimeEstimate_:
			iconId = R.drawable.ic_job_log_add_end_time_estimate;
			break;
		case _changeEndTimeEstimate_:
			iconId = R.drawable.ic_job_log_change_end_time_estimate;
			break;
		}

		Drawable icon = null;
		if(iconId != 0){
			icon = ContextCompat.getDrawable(context, iconId);
		}
		holder.icon.setImageDrawable(icon);

		//make the correct private key list

		HashMap hashMap = holder.cache;
		// The holder reuses one map per row, so it is emptied before this log's identities are put
		// in.
		hashMap.clear();

		//get the identities
		hashMap.put(jobLog.getSignedIdentityId(), jobLog.getSignedInPrivateKeys());

		// An id of 0 means the log names no second identity, so only the signer's entry is looked
		// up.
		if(id > 0) {

			hashMap.put(id, jobLogIdentities);
		}

		int jobLogId = jobLog.getId();

		JobLogNameListener nameListener;

		nameListener = new JobLogNameListener(holder, jobLogId, id);
		holder.repository.queryPersonalInfoMap(hashMap, nameListener);
	}

	@Override
	public JobLogViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Passing the parent applies the layout_ attributes on the item's root.
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_log_item, parent, false);
		return new JobLogViewHolder(root);
	}

	public JobLogAdapter() {
		super((androidx.recyclerview.widget.DiffUtil.ItemCallback) ITEM_CALLBACK);
	}
}
