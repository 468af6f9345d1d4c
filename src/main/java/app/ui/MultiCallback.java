/*
 * Serves many callback interfaces with one class: kind, fixed at construction, chooses the branch
 * each callback method takes, and target is the object that branch casts and acts on. Most
 * branches pass work to the main thread through runOnUiThread, runOnUiThreadIfResumed or
 * runIfAttached on an activity or fragment reached through target. Some branches start further
 * work with a new MultiCallback as the next listener. onComplete, for example, wraps itself in a
 * kind-16 instance whose onError2 walks back through it. A kind that does not match its target
 * makes the casts throw ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.talvolia.R;
import com.talvolia.activities.JobDetailActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SchedulesActivity;
import com.talvolia.activities.ScoreActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.activities.StatusActivity;
import com.talvolia.activities.TripsActivity;
import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.talvolia.datamodel.PageResult;
import com.talvolia.messaging.ui.viewHolder.MessageFilesIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLinkIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLocationIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageLocationViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaImageIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageMediaIncomingViewHolder;
import com.talvolia.messaging.ui.viewHolder.MessageTextIncomingViewHolder;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.objects.TLDeviceCapability;
import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.StatusListener;
import app.ui4.Background;
import app.common.ResultCallback;
import app.ui4.RouteHighlighter;
import app.ui4.StringResultCallback;
import app.controls.ServiceError;
import app.conversations.CreateConversationClickListener;
import app.conversations.MessagesFragment;
import app.core.DispatchTask;
import app.core.MultiTypeHandler;
import app.dialogs.DialogUtils;
import androidx.arch.core.util.Function;
import app.geofence.GeoFenceCollectionListener;
import app.geofence.OnResultCallback;
import app.tasks.ListAdapterHolder;
import app.journey.ui.AddJourneyFragment;
import app.journey.ui.BackPressRunnable;
import app.journeys.tasks.TaskRunnable;
import app.lifecycle.MonitorStartedListener;
import app.maps.AnimationCallback;
import com.google.android.gms.maps.GoogleMap;
import app.ui3.MediaSender;
import app.content.DialogEntity;
import app.content.ContactName;
import app.overlays.BitmapListener;
import app.overlays.PendingRequest;
import app.service.SigninService;
import app.service.ActionCallback;
import app.service.AddressCallback;
import app.service.CompletionCallback2;
import app.service.JobManager;
import app.service.LaunchCallback;
import app.service.OrganizationQueryListener;
import app.service.ScheduleManager;
import app.service.CallbackRelay;
import app.service.ServiceFactory;
import app.sync.TaskRunner;

public final class MultiCallback implements LaunchCallback, GoogleMap.SnapshotReadyCallback, ActionCallback,
		StringResultCallback, Observer, ResultCallback, AnimationCallback, OnResultCallback, AddressCallback,
		CompletionCallback2, StatusListener, BitmapListener, Function
{
	/**
	 * The same number can mean different targets in different methods. A kind is valid only for
	 * methods whose switch names it, or whose default branch fits its target.
	 */
	public final int kind;
	/**
	 * Cast anew in every branch; for some kinds it is another MultiCallback or holder that gets
	 * unwrapped in a chain.
	 */
	public final Object target;

	public MultiCallback(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Kinds 21, 22, 23, 25 and 26 select the incoming file, link, location, media-image and media
	 * holders, and any other kind selects the text holder. A human sender shows initials, avatar
	 * URL and online state, and a bot gets the launcher icon. A null sender makes the avatar
	 * INVISIBLE, so the row keeps its space.
	 */
	public final void bindIncomingMessage(ContactName sender)
	{
		switch (kind)
		{
			case 21:
				if (sender != null)
				{
					if (!sender.isBot)
						((MessageFilesIncomingViewHolder) target)
								.avatarView.showUser(sender.initials, sender.avatarUrl, sender.isOnline);
					else
						((MessageFilesIncomingViewHolder) target)
								.avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
					((MessageFilesIncomingViewHolder) target)
							.avatarView.setVisibility(View.VISIBLE);
				}
				else
					((MessageFilesIncomingViewHolder) target)
							.avatarView.setVisibility(View.INVISIBLE);
				return;
			case 22:
				if (sender != null)
				{
					if (!sender.isBot)
						((MessageLinkIncomingViewHolder) target)
								.avatarView.showUser(sender.initials, sender.avatarUrl, sender.isOnline);
					else
						((MessageLinkIncomingViewHolder) target)
								.avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
					((MessageLinkIncomingViewHolder) target)
							.avatarView.setVisibility(View.VISIBLE);
				}
				else
					((MessageLinkIncomingViewHolder) target)
							.avatarView.setVisibility(View.INVISIBLE);
				return;
			case 23:
				if (sender != null)
				{
					if (!sender.isBot)
						((MessageLocationIncomingViewHolder) target)
								.avatarView.showUser(sender.initials, sender.avatarUrl, sender.isOnline);
					else
						((MessageLocationIncomingViewHolder) target)
								.avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
					((MessageLocationIncomingViewHolder) target)
							.avatarView.setVisibility(View.VISIBLE);
				}
				else
					((MessageLocationIncomingViewHolder) target)
							.avatarView.setVisibility(View.INVISIBLE);
				return;
			case 25:
				if (sender != null)
				{
					if (!sender.isBot)
						((MessageMediaImageIncomingViewHolder) target)
								.avatarView.showUser(sender.initials, sender.avatarUrl, sender.isOnline);
					else
						((MessageMediaImageIncomingViewHolder) target)
								.avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
					((MessageMediaImageIncomingViewHolder) target)
							.avatarView.setVisibility(View.VISIBLE);
				}
				else
					((MessageMediaImageIncomingViewHolder) target)
							.avatarView.setVisibility(View.INVISIBLE);
				return;
			case 26:
				if (sender != null)
				{
					if (!sender.isBot)
						((MessageMediaIncomingViewHolder) target)
								.avatarView.showUser(sender.initials, sender.avatarUrl, sender.isOnline);
					else
						((MessageMediaIncomingViewHolder) target)
								.avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
					((MessageMediaIncomingViewHolder) target)
							.avatarView.setVisibility(View.VISIBLE);
				}
				else
					((MessageMediaIncomingViewHolder) target)
							.avatarView.setVisibility(View.INVISIBLE);
				return;
			default:
				if (sender != null)
				{
					if (!sender.isBot)
						((MessageTextIncomingViewHolder) target)
								.avatarView.showUser(sender.initials, sender.avatarUrl, sender.isOnline);
					else
						((MessageTextIncomingViewHolder) target)
								.avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
					((MessageTextIncomingViewHolder) target)
							.avatarView.setVisibility(View.VISIBLE);
				}
				else
					((MessageTextIncomingViewHolder) target)
							.avatarView.setVisibility(View.INVISIBLE);
				return;
		}
	}

	/**
	 * Kind 19 dismisses the fragment's progress and shows an error dialog with only an OK button.
	 * Any other kind reads target as a MediaSender and hands a kind-9 TaskRunnable to
	 * runIfAttached on its owning MessagesFragment.
	 */
	@Override public final void onError()
	{
		switch (kind)
		{
			case 19:
			{
				final CreateConversationClickListener listener = (CreateConversationClickListener) target;
				listener.fragment.dismissProgress();
				final Fragment fragment = listener.fragment;
				final ServiceError dialog = new ServiceError(fragment.getActivity());
				dialog.setTitle(R.string.error);
				dialog.setMessage(fragment.getString(R.string.New_conv_error));
				dialog.setPositiveButton(fragment.getString(R.string.ok), null);
				dialog.show();
				return;
			}
			default:
				((MessagesFragment) ((MediaSender) target).owner).runIfAttached(new TaskRunnable(9, this));
				return;
		}
	}

	/**
	 * Kind 0 only logs the sync failure. Other kinds log it and, while the LauncherActivity is
	 * alive, post a kind-0 LaunchAction carrying the message.
	 */
	@Override public final void onError(String message)
	{
		switch (kind)
		{
			case 0:
				TLDiag.e("DeepLinkActivity", "sync KO:" + message);
				return;
			default:
			{
				TLDiag.e("LauncherActivity", "checkInitData KO:" + message);
				final LauncherActivity activity = (LauncherActivity) target;
				if (activity.alive)
					activity.runOnUiThread(new LaunchAction(activity, message, 0));
				return;
			}
		}
	}

	/**
	 * Kind 0 only logs. For the launcher, the order of checks decides the next step: identity
	 * fields, then the announcement deep link, then the announcement extra, then the conversation
	 * extra, and otherwise step 3. Every post needs the activity to be alive.
	 */
	@Override public final void onDone2()
	{
		switch (kind)
		{
			case 0:
				TLDiag.d("DeepLinkActivity", "sync OK");
				return;
			default:
			{
				TLDiag.d("LauncherActivity", "checkInitData OK");
				final LauncherActivity activity = (LauncherActivity) target;
				final SigninService accountService =
						(SigninService) ServiceFactory.getInstance(activity.getApplicationContext()).getService(23);
				final PageResult result = accountService.getIdentityFields();
				final BWIdentityFieldPage page = (BWIdentityFieldPage) accountService.storage.getObject(
						BWIdentityFieldPage.class, "keyIdentityExtraFields");
				// Identity fields come first only when at least one field is returned and no page
				// is stored under keyIdentityExtraFields.
				if (result != null && !result.getResults().isEmpty() && page == null)
				{
					TLDiag.d("LauncherActivity",
							"presentIdentityFieldsActivity "
									.concat(activity.alive ? "(LauncherActivity is alive)" : "(LauncherActivity is not alive)"));
					if (activity.alive)
						activity.runOnUiThread(new LauncherStepRunnable(activity, 2));
				}
				else
				{
					final Uri data = activity.getIntent().getData();
					if (data != null)
					{
						final String host = data.getHost();
						final String scheme = data.getScheme();
						// The link matches only with scheme fleetapp, host tlapp and a path of
						// exactly /announcement; it posts step 1 and returns, skipping the
						// notification checks.
						if (scheme != null && scheme.equals("fleetapp") && host != null && host.equals("tlapp"))
						{
							final String path = data.getPath();
							if (path != null && path.equals("/announcement"))
							{
								if (activity.alive)
									activity.runOnUiThread(new LauncherStepRunnable(activity, 1));
								return;
							}
						}
					}
					final boolean messagingEnabled = accountService.isMessagingEnabled();
					final boolean announcementsEnabled = accountService.isAnnouncementsEnabled();
					// The extra is read as a boolean that defaults to false, and it leads to step
					// 1 only when messaging or announcements are enabled.
					if (activity.getIntent().getBooleanExtra("notif-announcement-id", false)
							&& (messagingEnabled || announcementsEnabled))
					{
						if (activity.alive)
							activity.runOnUiThread(new LauncherStepRunnable(activity, 1));
					}
					else
					{
						final String conversationId = activity.getIntent().getStringExtra("notif-conversation-id");
						// A conversation id opens through a kind-1 LaunchAction only with
						// messaging enabled; without an id or without messaging, step 3 follows.
						if (conversationId != null && messagingEnabled)
						{
							if (activity.alive)
								activity.runOnUiThread(new LaunchAction(activity, conversationId, 1));
						}
						else if (activity.alive)
							activity.runOnUiThread(new LauncherStepRunnable(activity, 3));
					}
				}
				return;
			}
		}
	}

	/**
	 * Kind 28 maps a DialogEntity to its dialogId, or null for no entity. Other kinds map a list
	 * to whether it has elements: null and an empty list give FALSE, and one element gives TRUE.
	 */
	@Override public final Object apply(Object events)
	{
		switch (kind)
		{
			case 28:
			{
				final DialogEntity dialog = (DialogEntity) events;
				return dialog == null ? null : dialog.dialogId;
			}
			default:
			{
				final List list = (List) events;
				return list == null ? Boolean.FALSE : Boolean.valueOf(!list.isEmpty());
			}
		}
	}

	/** A failed job reload (TaskRunner kind 6) is handled like onError2. */
	public final void onFailure(String message)
	{
		onError2(message);
	}

	/**
	 * Kinds 5, 6 and 10 do nothing. Kinds 1 and 8 post to their activity through
	 * runOnUiThreadIfResumed.
	 */
	@Override public final void onError2(String message)
	{
		switch (kind)
		{
		case 1:
			{
				final BaseActivity activity = (JobDetailActivity) target;
				activity.runOnUiThreadIfResumed(new androidx.activity.e_2(14, activity));
			}
			return;
		case 2:
			{
				final BaseActivity activity =
					(JobDetailActivity) ((WeakReference) ((ConfirmDialogListener) target).argument).get();
				if (activity != null)
					activity.runOnUiThreadIfResumed(new JobDetailRunnable(1, this));
			}
			return;
		case 5:
		case 6:
			break;
		case 8:
			((StatusActivity) ((ConfirmDialogListener) target).activity)
					.runOnUiThreadIfResumed(new StatusAlertRunnable(1, this));
			break;
		// Kind 16 is the instance onComplete creates, so target is that outer callback, whose
		// target leads to the same fragment as the default branch. With no break, control falls
		// into the return of case 10.
		case 16:
			((AddJourneyFragment) ((androidx.appcompat.widget.c_2) ((MultiCallback) ((ListAdapterHolder) ((MultiCallback) target).target).owner).target).j)
					.runIfAttached(new BackPressRunnable(1, this));
		case 10:
			return;
		// Reads target as a ListAdapterHolder whose owner is a MultiCallback, and hands a kind-4
		// TaskRunnable to runIfAttached on the AddJourneyFragment.
		default:
			((AddJourneyFragment) ((androidx.appcompat.widget.c_2) ((MultiCallback) ((ListAdapterHolder) target).owner).target).j)
					.runIfAttached(new TaskRunnable(4, this));
			return;
		}
	}

	@Override public final void onDismiss()
	{
	}

	/**
	 * Any failure reported through this overload restarts the application held by the
	 * MonitorStartedListener target.
	 */
	@Override public final void onFailure(ServiceError dialog)
	{
		BWApplication.restart(((MonitorStartedListener) target).application);
	}

	/**
	 * Kinds 2, 5, 6, 8 and 10 post a UI task through runOnUiThreadIfResumed; other kinds ignore
	 * success. Kind 2 posts only if its weakly held activity still exists.
	 */
	@Override public final void onSuccess()
	{
		switch (kind)
		{
			case 2:
			{
				final BaseActivity activity =
						(JobDetailActivity) ((WeakReference) ((ConfirmDialogListener) target).argument).get();
				if (activity != null)
					activity.runOnUiThreadIfResumed(new JobDetailRunnable(0, this));
				return;
			}
			case 5:
			{
				final SchedulesActivity activity = (SchedulesActivity) target;
				activity.runOnUiThreadIfResumed(new androidx.activity.e_2(16, this));
				return;
			}
			case 6:
				((ScoreActivity) target).runOnUiThreadIfResumed(new androidx.activity.e_2(17, this));
				return;
			case 8:
				final StatusActivity activity = (StatusActivity) ((ConfirmDialogListener) target).activity;
				activity.runOnUiThreadIfResumed(
					new StatusAlertRunnable(0, this));
				return;
			case 10:
				final TripsActivity activity1 = (TripsActivity) target;
				activity1.runOnUiThreadIfResumed(new androidx.activity.e_2(22, this));
				return;
			default:
				return;
		}
	}

	/**
	 * Removing before posting leaves at most one pending refresh. Cancels at 0 ms and 150 ms, for
	 * example, give a single refresh at 350 ms.
	 */
	@Override public final void onCancel()
	{
		final androidx.activity.e_2 runnable = (androidx.activity.e_2) target;
		final RouteHighlighter target1 = (RouteHighlighter) runnable.receiver;
		target1.handler.removeCallbacks(target1.refreshRunnable);
		target1.handler.postDelayed(target1.refreshRunnable, 200L);
	}

	/**
	 * Posts the refresh at once, without removing one that onCancel has delayed.
	 */
	@Override public final void postRouteRefresh()
	{
		final RouteHighlighter target = (RouteHighlighter) ((androidx.activity.e_2) this.target).receiver;
		target.handler.post(target.refreshRunnable);
	}

	/**
	 * Logs the note under DBGNote and shows a long toast on the settings activity reached through
	 * the listener.
	 */
	@Override
	public final void onStringResult(String value)
	{
		TLDiag.d("DBGNote", value);
		Toast.makeText((SettingsActivity) ((CollectorMenuItemListener) target).activity, "Debug note sended", Toast.LENGTH_LONG).show();
	}

	/**
	 * Kind 9 shows at most one warning per change. The GPS warning appears only with location
	 * permission granted, and power saving is reported only when the GPS warning did not fire. All
	 * other kinds pass the sender (a ContactName) to bindIncomingMessage.
	 */
	@Override
	public final void onChanged(Object capability)
	{
		switch (kind)
		{
			case 9:
			{
				final TLDeviceCapability deviceCapability = (TLDeviceCapability) capability;
				if (deviceCapability.locationPermissionGranted && !deviceCapability.gpsEnabled)
				{
					final Context context = (BaseFragmentActivity) target;
					DialogUtils.showAlert(context, context.getResources().getString(R.string.warning),
							context.getResources().getString(R.string.gps_disable_text), null);
				}
				else if (deviceCapability.powerSavingEnabled)
				{
					final Context context = (BaseFragmentActivity) target;
					DialogUtils.showAlert(context, context.getResources().getString(R.string.warning),
							context.getResources().getString(R.string.power_saving_enable_text), null);
				}
				return;
			}
			case 21:
				bindIncomingMessage((ContactName) capability);
				return;
			case 22:
				bindIncomingMessage((ContactName) capability);
				return;
			case 23:
				bindIncomingMessage((ContactName) capability);
				return;
			case 25:
				bindIncomingMessage((ContactName) capability);
				return;
			case 26:
				bindIncomingMessage((ContactName) capability);
				return;
			default:
				bindIncomingMessage((ContactName) capability);
				return;
		}
	}

	/**
	 * A null bitmap, as sent for skipped requests or from MapBaseActivity.onStop, restores the
	 * placeholder rather than leaving the image empty.
	 */
	@Override
	public final void onBitmapLoaded(Bitmap result) {
		if (result != null)
		{
			((MessageLocationViewHolder) target).imageView.setImageBitmap(result);
		}
		else
		{
			((MessageLocationViewHolder) target).imageView.setImageDrawable(((MessageLocationViewHolder) target).placeholder);
		}
	}

	/**
	 * A non-null capture is also handed to a kind-6 DispatchTask in the background. The listener
	 * gets the bitmap even when it is null, and only then is the next request drained, so overlays
	 * render one after another.
	 */
	@Override
	public final void onSnapshotReady(Bitmap bitmap)
	{
		MultiTypeHandler Holder = (MultiTypeHandler)target;
		final String uniqueId = ((PendingRequest)Holder.target).id;
		if (bitmap != null) {
			Background.runInBackground(
					new DispatchTask(this,bitmap,6));
		}
		((PendingRequest)Holder.target).listener.onBitmapLoaded(bitmap);
		((MapBaseActivity)Holder.owner).drainPendingOverlays();
	}

	/**
	 * Wraps the flag in a kind-2 ListAdapterHolder and hands it to runIfAttached on the
	 * AddJourneyFragment reached through target.
	 */
	public final void setPendingFlag(boolean val)
	{
		((AddJourneyFragment) ((androidx.appcompat.widget.c_2) target).j)
		.runIfAttached(new ListAdapterHolder(2, this, val));
	}

	@Override
	public final void onSuccess(Object banks)
	{
		// Service id 2 is cast to ScheduleManager, and the organization query result is routed to
		// a CompletionCallback of kind 5 (restart the engine if the mode changed, then wake the waiting starters).
		final ScheduleManager manager =
				(ScheduleManager) ((MonitorStartedListener) target).serviceFactory.getService(2);
		final CompletionCallback task = new CompletionCallback(5, this);
		final CallbackRelay callback = new CallbackRelay(14, manager, task);
		TLFleetManager.QueryOrganizations(new OrganizationQueryListener(manager, callback, 0));
	}

	/**
	 * Reloads the one job the AddJourneyFragment holds: its int jobId is boxed as a Long in a
	 * single-element list. The result goes to a kind-6 TaskRunner, whose failure callback is a new
	 * kind-16 MultiCallback that wraps this one.
	 */
	@Override
	public final void onComplete()
	{
		final ListAdapterHolder holder = (ListAdapterHolder) target;
		final JobManager jobManager =
				((AddJourneyFragment) ((androidx.appcompat.widget.c_2) ((MultiCallback) holder.owner).target).j).getJobManager();
		final int jobId = ((AddJourneyFragment) ((androidx.appcompat.widget.c_2) ((MultiCallback) holder.owner).target).j).jobId;
		final MultiCallback callback = new MultiCallback(16, this);
		final ArrayList<Long> jobIds = new ArrayList<>();
		jobIds.add(Long.valueOf(jobId));
		TLFleetManager.QueryJobs(jobIds, 1, 1, new TaskRunner(jobManager, jobId, callback, 6));
	}

	/**
	 * Passes the result unchanged to the callback of the GeoFenceCollectionListener target.
	 */
	@Override
	public final void onResult(boolean val)
	{
		((GeoFenceCollectionListener) target).callback.onResult(val);
	}

	@Override
	public final void setAddress(String s)
	{
		// No kind of this class is handed to an address lookup; the old address role (see
		// MultiCallbackLibraryRoles) named a class the project does not have. The stray call is logged.
		TLDiag.d("MultiCallback", "setAddress not handled for kind " + kind + ": " + s);
	}
}
