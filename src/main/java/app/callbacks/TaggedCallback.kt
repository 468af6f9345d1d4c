/*
 * Implements many callback interfaces in one class, where an integer tag fixed at construction
 * picks the branch to run and the untyped payload is cast to whatever that branch expects. Roles
 * include a preferences-backed string and JSON store, chat attachment download progress, job
 * completion, organization sync timestamps, trip-change fan-out to resumed screens, monitor-mode
 * restart scheduling and latch release. Some roles chain by wrapping one TaggedCallback in
 * another: download completion builds a tag-3 wrapper, and tag 10 builds a tag-9 wrapper, whose
 * handlers read through two payload levels. A tag paired with the wrong payload type fails at the
 * cast with ClassCastException.
 */
package app.callbacks

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.ui4.NotificationMode
import app.service.ResultCallback2
import app.chat.LoadState
import app.chat.LoadStatus
import com.talvolia.R
import com.talvolia.activities.SettingsActivity
import com.talvolia.datamodel.BWScoreReport
import com.talvolia.datamodel.BWTrip
import com.talvolia.workers.MonitorModeWorker2
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mivaren.apis.TLActivityManager
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.listeners.TLCompletionListener
import com.mivaren.apis.util.TLDiag
import app.content.DialogEntity
import app.controls.ServiceError
import app.ui3.CallbackTask
import app.ui3.MainThreadTask
import app.ui3.ProgressToggleTask
import app.ui3.IdentifiedRef as TripEntry
import java.io.File
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.CountDownLatch
import com.mivaren.apis.listeners.TLQueryListener
import com.mivaren.apis.objects.TLScheduleOverride
import app.tasks.TaskRunnable as o1_2
import monitor.MonitorHolder
import app.service.ScoreReportCallback
import app.service.ActionCallback
import app.service.TripSyncTask as CallbackHolderAlias
import app.service.CallbackRelay
import app.service.ResultCallback as CompletionCallback
import download.DownloadListener
import app.service.FileAttachmentCallback
import app.service.IdentitySyncCallback as FragmentHostAlias
import app.ui3.IdentifiedRef
import app.service.JobLinkListener
import app.service.JobManager
import app.service.MultiModeCompletionListener
import app.service.OrganizationQueryListener
import app.ui4.ResultCallback
import androidx.arch.core.util.Function
import app.service.ScheduleManager
import app.ui4.TimeMillisCallback
import app.service.TripService
import app.service.TripUpdateCallback
import app.ui.BaseFragmentActivity
import app.ui.DialogClickListener
import app.ui.MonitorModeRunnable
import app.ui.MultiCallback
import app.dialogs.DialogUtils
import app.countrycode.ScoreView

// Shared callback implementation; m_Tag selects which behaviour applies to m_Payload.
class TaggedCallback : Observer<Any?>, Function<Any?, Any?>, ScoreReportCallback, DownloadListener, ResultCallback,
    TripUpdateCallback, ResultCallback2, app.service.Service, TimeMillisCallback, ActionCallback, CompletionCallback,
    app.service.TripCallback, TLCompletionListener {
    /**
     * Fixed for the object's life; overridden methods branch on it, and methods that do not branch
     * cast the payload unconditionally.
     */
    @JvmField
    val m_Tag: Int

    /**
     * Type depends on the tag: SharedPreferences for the store methods, FileAttachmentCallback for
     * downloads, MultiModeCompletionListener for tags 5 and 6, OrganizationQueryListener for 7 and
     * 8, and another TaggedCallback for 3 and 9.
     */
    @JvmField
    var m_Payload: Any? = null

    /**
     * What a dialog shown by this callback answers for (DialogClickListener 10 reads it): for the
     * restart-time picker's past-date error, the drive-monitoring row whose toggle is put back.
     */
    @JvmField
    var target: Any? = null

    /**
     * Leaves the payload null for every tag, since the field's initializer already sets null and
     * tag 18 only repeats it.
     */
    constructor(tag: Int) {
        this.m_Tag = tag
        if (tag != 18) {
            return
        }
        this.m_Payload = null
    }

    constructor(tag: Int, payload: Any?) {
        this.m_Tag = tag
        this.m_Payload = payload
    }

    constructor(tag: Int, payload: Any?, flags: Int) {
        this.m_Tag = tag
        this.m_Payload = payload
    }


    companion object {
        /**
         * Process-wide store instance, created lazily by getInstance.
         */
        @JvmField
        var instance: TaggedCallback? = null

        /**
         * The first call builds a tag-15 callback over a fixed private (mode 0) preferences file;
         * later calls return that same object whatever Context they pass.
         */
        @JvmStatic
        fun getInstance(context: Context): TaggedCallback {
            if (this.instance == null) {
                this.instance = TaggedCallback(
                    15,
                    context.getSharedPreferences(
                        "mivaren",
                        0
                    )
                )
            }
            return this.instance!!
        }
    }

    /**
     * For any tag but 1, the input must be a List of DialogEntity and the result is the sum of
     * unreadCount: counts 2, 0 and 5 give 7, and an empty list gives 0.
     */
    override fun apply(input: Any?): Any? {
        val tag = this.m_Tag
        if (tag != 1) {
            var total = 0
            for (dialogEntity in input as List<DialogEntity>) {
                total = total + dialogEntity.unreadCount
            }
            return total
        } else {
            // Tag 1 (a keyed lookup on its payload's source) is built nowhere in this project and
            // its payload class is not in it: the line is kept in TaggedCallbackLibraryRoles.kt.
            throw IllegalStateException("TaggedCallback tag 1 has no lookup source")
        }
    }

    /**
     * The payload is a ScoreView whose context must be a BaseFragmentActivity; the report is
     * handed to a tag-9 CallbackTask run on that activity's UI thread.
     */
    override fun onSuccess2(report: BWScoreReport) {
        ((this.m_Payload as ScoreView).context as BaseFragmentActivity).runOnUiThread(
            CallbackTask(9, this, report)
        )
    }

    /**
     * The percentage becomes current over a fixed total of 100, so an update of 42 reads as
     * 42/100; the same listener object is then posted again to the owner's lifecycleOwner.
     */
    fun onProgress(i: Int) {
        TLDiag.d("ChatService", "Download onUpdate: $i%")
        val owner = (this.m_Payload as FileAttachmentCallback).owner
        val listener = owner.listener
        listener.current = i.toLong()
        listener.total = 100L
        listener.status = LoadStatus._progress_
        val owner2 = (this.m_Payload as FileAttachmentCallback).owner
        owner2.lifecycleOwner.postValue(owner2.listener)
    }

    /**
     * The saved attachment name falls back to the owner's timestamp when the message is null or
     * empty. The file is handed to the attachment cache's executor together with a tag-3
     * TaggedCallback wrapping this one, whose onSuccess marks the load complete. A null
     * attachmentCache throws here.
     */
    fun onDownloadComplete() {
        TLDiag.d("ChatService", "Download onComplete")
        val message = this.m_Payload as FileAttachmentCallback
        val message2: String = if (TextUtils.isEmpty(message.message)) {
            message.owner.timestamp.toString()
        } else {
            message.message!!
        }
        val file = File(
            (this.m_Payload as FileAttachmentCallback).filePath
        )
        val owner = (this.m_Payload as FileAttachmentCallback).owner
        val attachmentCache = owner.service.attachmentCache!!
        attachmentCache.executor.execute(
            o1_2(
                attachmentCache,
                file,
                owner.messageSid,
                message2,
                TaggedCallback(3, this),
                2
            )
        )
    }

    /**
     * Tag 5 hides the progress display through the callback's host (when a callback exists), marks
     * the job done, then reloads it; onError2 runs the same three steps, so the job ends the same
     * way on success or failure. Any other tag only notifies the MultiCallback held in argument,
     * if present.
     */
    override fun onDone() {
        if (this.m_Tag != 5) {
            val multi = (this.m_Payload as MultiModeCompletionListener).argument as MultiCallback?
            multi?.onSuccess()
            return
        }
        val multi2 = this.m_Payload as MultiModeCompletionListener
        val listener = multi2.target as JobLinkListener
        val callback = listener.callback
        if (callback != null) {
            multi2.argument as Int
            callback.javaClass
            callback.host.runOnUi(ProgressToggleTask(callback, 0))
        }
        val multi3 = this.m_Payload as MultiModeCompletionListener
        JobManager.markDone(
            (multi3.target as JobLinkListener).jobManager,
            multi3.argument as Int?
        )
        val listener2 = (this.m_Payload as MultiModeCompletionListener).target as JobLinkListener
        listener2.jobManager.reload(listener2.jobId)
    }


    /**
     * Does nothing while the service has no trip cache. A trip found in the active manual trips
     * list is flagged as manually monitored before it is dispatched. Entries are walked while
     * holding the cache's lock, and only resumed screens receive the trip: those with a null
     * tripId take any trip, and the others only a trip whose id string matches.
     */
    override fun onTripChanged(trip: BWTrip) {
        if ((this.m_Payload as TripService).tripCache != null) {
            val id: UUID = trip.id
            val activeList = TLActivityManager.ActiveManualTrips()
            val isMonitoring = activeList != null && activeList.any { id == it.Id() }
            if (isMonitoring) {
                trip.setManualMonitoring(true)
            }

            val cache = (this.m_Payload as TripService).tripCache!!
            synchronized(cache) { for (tripEntry in cache.values as Collection<TripEntry?>) {
                if (tripEntry != null) {
                    val tripHandle = tripEntry.fragment
                    if (tripHandle.isResumed()) {
                        val tripId = tripHandle.tripId
                        if (tripId == null || tripId == trip.id!!.toString()) {
                            tripHandle.runOnUi(MainThreadTask(17, tripHandle, trip))
                        }
                    }
                }
            } }
        }
    }

    /**
     * Returns early when the holder has no dispatch task. With an active trip, the drive toggle is
     * set back to the opposite of the runnable's enabled flag. Otherwise the time must be over
     * 60000 ms past now: now+90 s schedules a restart, switches the mode and refreshes the row
     * label, while now+30 s shows the past-date error dialog.
     */
    override fun setTimeMillis(time: Long, hasActiveTrip: Boolean) {
        val holder = this.m_Payload as MonitorHolder
        val task = holder.dispatchTask ?: return
        if (hasActiveTrip) {
            val monitorMode = (task.secondary as MonitorModeRunnable)
            val mainActivity = monitorMode.activity
            mainActivity.monitorDriveItem?.updateToggle(!monitorMode.enabled)
        } else {
            val now = Calendar.getInstance()
            if (time > now.timeInMillis + 60000L) {
                MonitorModeWorker2.scheduleRestart(holder.context, time)
                val task2 = holder.dispatchTask!!
                val mainActivity2 = (task2.secondary as MonitorModeRunnable).activity
                val mode = task2.primary as NotificationMode
                SettingsActivity.switchMonitorMode(mainActivity2, mode)
                val mainActivity3 = (task2.secondary as MonitorModeRunnable).activity
                val item = mainActivity3.monitorDriveItem
                if (item != null) {
                    val text = mainActivity3.buildMonitorLabel()
                    item.textView.text = text
                }
            } else {
                this.target = app.rows.RowBinding(task.secondary)
                DialogUtils.showDialog(holder.activity, holder.context.getString(R.string.error), holder.context.getString(
                    R.string.drive_monitoring_error_past_date
                ), DialogClickListener(10, this))
            }
        }
    }


    /**
     * Tags 3, 7, 8, 9 and 10 return inside the when; every other tag falls through to the
     * CallbackHolderAlias payload's callback.
     */
    override fun onSuccess() {
        when (this.m_Tag) {
            3 -> {
                // The payload is the download callback, so the attachment owner is two payload
                // levels down.
                val owner = ((this.m_Payload as TaggedCallback).m_Payload as FileAttachmentCallback).owner
                val listener3 = owner.listener
                listener3.current = 100L
                listener3.total = 100L
                // Status is overwritten with complete a few lines below, before anything is
                // posted, so observers receive only the complete 100/100 state.
                listener3.status = LoadStatus._progress_
                val owner2 = ((this.m_Payload as TaggedCallback).m_Payload as FileAttachmentCallback).owner
                val listener4 = owner2.listener
                listener4.current = listener4.total
                listener4.status = LoadStatus._complete_
                val owner3 = ((this.m_Payload as TaggedCallback).m_Payload as FileAttachmentCallback).owner
                owner3.lifecycleOwner.postValue(owner3.listener)
                val owner4 =
                    ((this.m_Payload as TaggedCallback).m_Payload as FileAttachmentCallback).owner
                // Removing the sid from pendingMessages ends the tracking of this attachment after
                // a successful save.
                owner4.service.pendingMessages.remove(owner4.messageSid)
                return
            }
            7 -> {
                (this.m_Payload as OrganizationQueryListener).service.lastFullSyncMillis =
                    System.currentTimeMillis()
                val listener = (this.m_Payload as OrganizationQueryListener).listener
                listener?.onSuccess()
                return
            }
            8 -> {
                (this.m_Payload as OrganizationQueryListener).service.lastOrgSyncMillis =
                    System.currentTimeMillis()
                val listener2 = (this.m_Payload as OrganizationQueryListener).listener
                listener2?.onSuccess()
                return
            }
            9 -> {
                // The payload is the tag-10 callback, whose relay payload is the
                // TLCompletionListener that finally hears the outcome.
                val completionListener =
                    ((this.m_Payload as TaggedCallback).m_Payload as CallbackRelay).payload as TLCompletionListener?
                completionListener?.OnSuccess()
                return
            }
            10 -> {
                val scheduleManager =
                    (this.m_Payload as CallbackRelay).owner as ScheduleManager
                // The tag-9 wrapper lets the schedule-override query report back to this relay's
                // completion listener, on success through onSuccess and on failure through
                // onError2.
                val callback = TaggedCallback(9, this)
                scheduleManager.javaClass
                TLFleetManager.QueryScheduleOverrides(
                    OrganizationQueryListener(
                        scheduleManager,
                        callback,
                        2
                    ) as TLQueryListener<ArrayList<TLScheduleOverride>>
                )
                return
            }
        }
        val callback = (this.m_Payload as CallbackHolderAlias).callback
        if (callback != null) {
            callback.onSuccess()
        }
    }


    /**
     * Returns null when the key is absent.
     */
    fun getString2(key: String): String? {
        return (this.m_Payload as SharedPreferences).getString(key, null)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    fun putString2(key: String, value: String?) {
        (this.m_Payload as SharedPreferences).edit().putString(key, value).apply()
    }

    fun remove2(key: String) {
        (this.m_Payload as SharedPreferences).edit().remove(key).apply()
    }

    /**
     * A null state and any status other than complete are ignored.
     */
    override fun onChanged(loadState: Any?) {
        val loadState2 = loadState as LoadState?
        if (loadState2 != null) {
            if (loadState2.status === LoadStatus._complete_) {
                // Nothing observes a LoadState through a TaggedCallback in this project (the
                // message picture is MessageViewModel's own observer) and the payload class of
                // this role is not in it: its two lines are kept in TaggedCallbackLibraryRoles.kt.
                TLDiag.d("TaggedCallback", "load complete: " + loadState2.key)
            }
        }
    }

    /**
     * Tag 12 forwards the result to the host's callback when one is set; any other tag expects a
     * CountDownLatch and counts it down, releasing a thread that awaits it.
     */
    override fun onSuccess(result: Any?) {
        when (this.m_Tag) {
            12 -> {
                val callback = (this.m_Payload as FragmentHostAlias).callback
                callback?.onSuccess(result)
                return
            }
            else -> {
                (this.m_Payload as CountDownLatch).countDown()
                return
            }
        }
    }

    /**
     * No tag check: the payload must be a FragmentHostAlias for every tag that can receive this
     * call.
     */
    override fun onError(error: ServiceError) {
        val callback = (this.m_Payload as FragmentHostAlias).callback
        callback?.onError(error)
    }

    /**
     * Tags 5 to 10 and 14 return from their branches; any other tag treats the payload as a
     * ScoreView, which is set into error state and redrawn.
     */
    override fun onError2(error: String) {
        when (this.m_Tag) {
            5 -> {
                val multi = this.m_Payload as MultiModeCompletionListener
                val listener = multi.target as JobLinkListener
                val callback = listener.callback
                if (callback != null) {
                    multi.argument as Int
                    callback.javaClass
                    callback.host.runOnUi(ProgressToggleTask(callback, 0))
                }
                val multi2 = this.m_Payload as MultiModeCompletionListener
                JobManager.markDone(
                    (multi2.target as JobLinkListener).jobManager,
                    multi2.argument as Int?
                )
                val listener2 = (this.m_Payload as MultiModeCompletionListener).target as JobLinkListener
                listener2.jobManager.reload(listener2.jobId)
                return
            }
            6 -> {
                // The MultiCallback is sent onSuccess here as well, which matches the result
                // onDone gives for non-5 tags.
                val multiCallback = (this.m_Payload as MultiModeCompletionListener).argument as MultiCallback?
                multiCallback?.onSuccess()
                return
            }
            7 -> {
                val listener = (this.m_Payload as OrganizationQueryListener).listener
                listener?.onError2(error)
                return
            }
            8 -> {
                val listener2 = (this.m_Payload as OrganizationQueryListener).listener
                listener2?.onError2(error)
                return
            }
            9 -> {
                val relay = (this.m_Payload as TaggedCallback).m_Payload as CallbackRelay
                val completionListener = relay.payload as TLCompletionListener?
                if (completionListener != null) {
                    // The failure reaches the completion listener with code 0 and the original
                    // message.
                    completionListener.OnFail(0, error)
                }
                return
            }
            10 -> {
                val relay = this.m_Payload as CallbackRelay
                val completionListener = relay.payload as TLCompletionListener?
                if (completionListener != null) {
                    completionListener.OnFail(0, error)
                }
                return
            }
            14 -> {
                val callback = (this.m_Payload as CallbackHolderAlias).callback
                callback?.onError2(error)
                return
            }
        }
        (this.m_Payload as ScoreView).setErrorState(true)
        (this.m_Payload as ScoreView).refresh()
        return
    }

    /**
     * Only the service is told that the message's download failed; the progress listener is left
     * as it was.
     */
    fun onDownloadError(error: String) {
        TLDiag.d("ChatService", "Download onError: $error")
        val owner = (this.m_Payload as FileAttachmentCallback).owner
        owner.service.onDownloadFailed(owner.messageSid)
    }


    /**
     * A missing key gives a null string, which Gson turns into a null result; field names are read
     * in lower_case_with_underscores form.
     */
    fun loadJson(clazz: Class<*>, key: String): Any? {
        val json = (this.m_Payload as SharedPreferences).getString(key, null)
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
            .fromJson(json, clazz)
    }

    /**
     * The object is serialized by DialogUtils.toJson and stored as a string under the key, written
     * in the background like the other store methods.
     */
    fun putJson(obj: Any?, key: String) {
        val json = DialogUtils.toJson(obj)
        (this.m_Payload as SharedPreferences).edit().putString(key, json).apply()
    }

    /** SyncCompletionListener stores the identity-field page under this name: the same JSON store as putJson. */
    fun putPage(page: Any?, key: String) = putJson(page, key)

    /** TLCompletionListener of TLKit.SetPushToken (tag 6, PushRegistrar): the outcome goes to the log. */
    override fun OnSuccess() {
        // Success and failure of the push-token call are only logged, not passed on.
        TLDiag.d("BWApplication", "SetPushToken OK")
    }

    override fun OnFail(code: Int, msg: String?) {
        TLDiag.d("BWApplication", "SetPushToken failed: $code $msg")
    }

    /** DownloadListener: the file download of a chat attachment (tag 4), under the listener's names. */
    override fun onUpdate(progress: Int) = onProgress(progress)

    /**
     * Runs the same path as onDownloadComplete, so the tag-4 payload must be a
     * FileAttachmentCallback.
     */
    override fun onComplete() = onDownloadComplete()

    /**
     * This String overload is the download error, separate from onError(ServiceError), which
     * forwards to the host's callback.
     */
    override fun onError(error: String) = onDownloadError(error)
}
