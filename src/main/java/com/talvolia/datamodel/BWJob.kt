/*
 * Turns a TLJob API object into an app-side job model. The TLJob constructor wraps every nested
 * object in its BW counterpart, flattens the task tree into one ordered list and computes
 * per-section task counts and points. Companion functions map the TLJob enums to and from
 * localized resource strings. Permission checks such as canEditTasks combine the job's flags with
 * the current user id read from AccountSession, so their results depend on who is signed in.
 * toggleJobTaskSection and updateInfoForSections depend on the section-first order of the task
 * list and on each task's nestedInId.
 */
package com.talvolia.datamodel

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import androidx.core.util.Pair
import com.talvolia.R
import com.mivaren.apis.objects.TLJob
import com.mivaren.apis.objects.TLJobTask
import app.ui4.AccountSession
import app.ui4.DateFormatter
import java.util.Collections
import java.util.TimeZone
import app.compat.ColorResolver

class BWJob {
    companion object {
        private const val TAG = "BWJob"

        /**
         * Returns the four progress labels in a fixed order. getProgressFromString accepts exactly
         * these strings back, so the list and the parser must change together.
         */
        @JvmStatic
        fun getAllProgressString(context: Context): ArrayList<String> {
            val list = ArrayList<String>()
            list.add(context.getString(R.string.backlog))
            list.add(context.getString(R.string.ready))
            list.add(context.getString(R.string.in_progress))
            list.add(context.getString(R.string.done))
            return list
        }

        /**
         * Lists every state label, with none last. getStateFromString maps each one back to its
         * own constant; the none label reaches none through the default branch.
         */
        @JvmStatic
        fun getAllStateString(context: Context): ArrayList<String> {
            val list = ArrayList<String>()
            list.add(context.getString(R.string.job_state_successful))
            list.add(context.getString(R.string.job_state_rejected))
            list.add(context.getString(R.string.job_state_cancelled))
            list.add(context.getString(R.string.job_state_rejected_cancelled))
            list.add(context.getString(R.string.job_state_failed))
            list.add(context.getString(R.string.job_state_at_risk))
            list.add(context.getString(R.string.job_state_none))
            return list
        }

        /**
         * Same labels in the same order as getAllStateString, without the last two (at risk and
         * none).
         */
        @JvmStatic
        fun getAllStateStringButNoneAndRisk(context: Context): ArrayList<String> {
            val list = ArrayList<String>()
            list.add(context.getString(R.string.job_state_successful))
            list.add(context.getString(R.string.job_state_rejected))
            list.add(context.getString(R.string.job_state_cancelled))
            list.add(context.getString(R.string.job_state_rejected_cancelled))
            list.add(context.getString(R.string.job_state_failed))
            return list
        }

        /**
         * Maps main to the parent label and sub to the child label; any other constant gives an
         * empty string.
         */
        @JvmStatic
        fun getHierarchyString(context: Context, hierarchy: TLJob.Hierarchy): String {
            return when (hierarchy) {
                TLJob.Hierarchy.main -> context.getString(R.string.Parent)
                TLJob.Hierarchy.sub -> context.getString(R.string.Child)
                else -> ""
            }
        }

        /**
         * Any priority other than low, medium or high yields an empty string rather than a label.
         */
        @JvmStatic
        fun getPriorityString(context: Context, priority: TLJob.Priority): String {
            return when (priority) {
                TLJob.Priority.low -> context.getString(R.string.low)
                TLJob.Priority.medium -> context.getString(R.string.medium)
                TLJob.Priority.high -> context.getString(R.string.high)
                else -> ""
            }
        }

        /**
         * Parses a localized label back to a progress by exact, case-sensitive comparison with the
         * current resources. Anything that does not match the first three labels returns done.
         * That includes null, a label from another locale and the done label itself.
         */
        @JvmStatic
        fun getProgressFromString(context: Context, s: String?): TLJob.Progress {
            if (context.getString(R.string.backlog) == s) {
                return TLJob.Progress.backlog
            }
            if (context.getString(R.string.ready) == s) {
                return TLJob.Progress.ready
            }
            if (context.getString(R.string.in_progress) == s) {
                return TLJob.Progress.progressing
            }
            return TLJob.Progress.done
        }

        /**
         * Inverse of getProgressFromString. An unlisted constant gives an empty string, which
         * getProgressFromString would read back as done.
         */
        @JvmStatic
        fun getProgressString(context: Context, progress: TLJob.Progress): String {
            return when (progress) {
                TLJob.Progress.backlog -> context.getString(R.string.backlog)
                TLJob.Progress.ready -> context.getString(R.string.ready)
                TLJob.Progress.progressing -> context.getString(R.string.in_progress)
                TLJob.Progress.done -> context.getString(R.string.done)
                else -> ""
            }
        }

        /**
         * Returns the sorted-by label for a sort key; any key outside the ten listed gives an
         * empty string.
         */
        @JvmStatic
        fun getSortByString(context: Context, by: TLJob.SortBy): String {
            return when (by) {
                TLJob.SortBy.assignee -> context.getString(R.string.sortedByAssignee)
                TLJob.SortBy.dueOrEndTime -> context.getString(R.string.sortedByDueOrEndTime)
                TLJob.SortBy.dueOrStartTime -> context.getString(R.string.sortedByDueOrStartTime)
                TLJob.SortBy.entity -> context.getString(R.string.sortedByEntity)
                TLJob.SortBy.createdAt -> context.getString(R.string.sortedByCreatedAt)
                TLJob.SortBy.id -> context.getString(R.string.sortedById)
                TLJob.SortBy.priority -> context.getString(R.string.sortedByPriority)
                TLJob.SortBy.progress -> context.getString(R.string.sortedByProgress)
                TLJob.SortBy.order -> context.getString(R.string.sortedByOrder)
                TLJob.SortBy.title -> context.getString(R.string.sortedByTitle)
                else -> ""
            }
        }

        /**
         * Checks six labels in order and returns the first match. Any other input, null included,
         * yields none. The none label also ends up as none, because it is never compared.
         */
        @JvmStatic
        fun getStateFromString(context: Context, s: String?): TLJob.State {
            if (context.getString(R.string.job_state_successful) == s) {
                return TLJob.State.successful
            }
            if (context.getString(R.string.job_state_rejected) == s) {
                return TLJob.State.rejected
            }
            if (context.getString(R.string.job_state_cancelled) == s) {
                return TLJob.State.cancelled
            }
            if (context.getString(R.string.job_state_rejected_cancelled) == s) {
                return TLJob.State.rejected_cancelled
            }
            if (context.getString(R.string.job_state_failed) == s) {
                return TLJob.State.failed
            }
            if (context.getString(R.string.job_state_at_risk) == s) {
                return TLJob.State.risk
            }
            return TLJob.State.none
        }

        /**
         * Unlike the other label functions, an unlisted state falls back to the none label instead
         * of an empty string.
         */
        @JvmStatic
        fun getStateString(context: Context, state: TLJob.State): String {
            return when (state) {
                TLJob.State.successful -> context.getString(R.string.job_state_successful)
                TLJob.State.risk -> context.getString(R.string.job_state_at_risk)
                TLJob.State.rejected -> context.getString(R.string.job_state_rejected)
                TLJob.State.cancelled -> context.getString(R.string.job_state_cancelled)
                TLJob.State.rejected_cancelled -> context.getString(R.string.job_state_rejected_cancelled)
                TLJob.State.failed -> context.getString(R.string.job_state_failed)
                TLJob.State.none -> context.getString(R.string.job_state_none)
                else -> context.getString(R.string.job_state_none)
            }
        }

        /**
         * user maps to the user label and system to the automatic-update label; anything else
         * gives an empty string.
         */
        @JvmStatic
        fun getUpdateString(context: Context, update: TLJob.Update): String {
            return when (update) {
                TLJob.Update.user -> context.getString(R.string.update_user)
                TLJob.Update.system -> context.getString(R.string.update_auto)
                else -> ""
            }
        }
    }

    /**
     * Paging position: -1 after conversion from a TLJob, until setPage assigns a value.
     */
    private var page = 0
    private lateinit var assignees: MutableList<BWHumanIdentity>
    private lateinit var assigneeGroup: BWGroup
    /**
     * True when the assignee group's id matched one of the groups given to the TLJob constructor.
     * isAssigneeOrAssigneeGroup returns this flag for any user who is not a direct assignee.
     */
    private var isAssigneeGroup = false
    private var createdTimeStamp: Long = 0
    private lateinit var creatorIdentity: BWHumanIdentity
    private var customerIdentity: BWHumanIdentity? = null
    private lateinit var customerGroup: BWGroup
    /**
     * Computed like isAssigneeGroup but for the customer group. When true, isCustomer is true for
     * any user.
     */
    private var isCustomerGroup = false
    private var description: String? = null
    private var summary: String? = null
    private lateinit var dispatcherIdentity: BWHumanIdentity
    private var dueTimeStamp: Long = 0
    /**
     * The five time zones paired with the actual and estimated timestamps are never null after
     * either public constructor, which substitutes the device default. A timestamp of 0 marks that
     * date as unset.
     */
    private var dueTimeZone: TimeZone? = null
    private var endTimeStamp: Long = 0
    private var endTimeZone: TimeZone? = null
    private var entityIdentity: BWVehicleIdentity? = null
    private var entityGroup: BWGroup? = null
    private var id = 0
    private var allowDriversToAssignJobsToOthers = false
    private var hasCustomer = false
    private var hasEntity = false
    private var hasPoints = false
    private var points = 0
    private var allowMoreThanOneAssignee = false
    private var isOffsite = false
    private var isSchedulable = false
    private var isLockedForAssigneeOnDone = false
    private var isReadableByCustomer = false
    private var isSystemAutoUpdate = false
    private var isVehicleRequired = false
    private var isAssigneeRequired = false
    private var isCustomerRequired = false
    private var isTriggerIdentityRequired = false
    private var isTriggerVehicleRequired = false
    private var isFileRequired = false
    private var isWritableByCustomer = false
    private lateinit var progress: TLJob.Progress
    private lateinit var priority: TLJob.Priority
    private lateinit var state: TLJob.State
    private var jobTemplateId = 0
    private var telematicsEvent: BWTelematicsEvent? = null
    private var tripEvent: BWTripEvent? = null
    private var fuelTransactionEvent: BWFuelTransactionEvent? = null
    private var triggerEventIdentity: BWHumanIdentity? = null
    private var hasTriggerEventIdentity = false
    private var triggerEventVehicle: BWVehicleIdentity? = null
    private var hasTriggerEventVehicle = false
    private var order = 0
    private var orgId = 0
    private var startTimeStamp: Long = 0
    private var startTimeZone: TimeZone? = null
    private var timeEstimateMinutes = 0
    private var title: String? = null
    private var shortTitle: String? = null
    private lateinit var type: TLJob.Type
    private var updatedDate: Long = 0
    private var url: String? = null
    private var jobFontColor: String? = null
    private var jobBackgroundColor: String? = null
    private var hasTimeEstimate = false
    private var startTimeStampEstimate: Long = 0
    private var startTimeZoneEstimate: TimeZone? = null
    private var endTimeStampEstimate: Long = 0
    private var endTimeZoneEstimate: TimeZone? = null
    private var hasJourneyCreator = false
    private var geoFenceCollectionId: String? = null
    private var geoFenceId: String? = null
    private lateinit var tags: MutableList<BWTag>
    /**
     * Flattened task tree in depth-first order: each section is followed directly by everything
     * nested in it, and each task records its depth.
     */
    private lateinit var tasks: MutableList<BWJobTask>
    private lateinit var addresses: MutableList<BWAddress>
    /**
     * Nullable, unlike the other lists; addAttachment creates it on demand and removeAttachment
     * ignores a null list.
     */
    private var attachments: MutableList<BWAttachment>? = null
    private lateinit var links: MutableList<BWJobLink>
    private lateinit var comments: ArrayList<BWComment>

    /**
     * Makes a copy.
     */
    constructor(o: BWJob) {
        // Field-by-field copy that shares references. The assignee, tag, task, address,
        // attachment, link and comment lists, and the identity, group and event objects, are the
        // same instances as in the source, so changing a list through the copy also changes the
        // source. Only the five time zones may differ: a null one becomes the device default.
        page = o.page
        assignees = o.assignees
        assigneeGroup = o.assigneeGroup
        isAssigneeGroup = o.isAssigneeGroup
        createdTimeStamp = o.createdTimeStamp
        creatorIdentity = o.creatorIdentity
        customerIdentity = o.customerIdentity
        customerGroup = o.customerGroup
        isCustomerGroup = o.isCustomerGroup
        description = o.description
        summary = o.summary
        dispatcherIdentity = o.dispatcherIdentity
        dueTimeStamp = o.dueTimeStamp
        dueTimeZone = o.dueTimeZone ?: TimeZone.getDefault()
        endTimeStamp = o.endTimeStamp
        endTimeZone = o.endTimeZone ?: TimeZone.getDefault()
        entityIdentity = o.entityIdentity
        entityGroup = o.entityGroup
        id = o.id
        allowDriversToAssignJobsToOthers = o.allowDriversToAssignJobsToOthers
        hasCustomer = o.hasCustomer
        hasEntity = o.hasEntity
        hasPoints = o.hasPoints
        points = o.points
        allowMoreThanOneAssignee = o.allowMoreThanOneAssignee
        isOffsite = o.isOffsite
        isSchedulable = o.isSchedulable
        isLockedForAssigneeOnDone = o.isLockedForAssigneeOnDone
        isReadableByCustomer = o.isReadableByCustomer
        isSystemAutoUpdate = o.isSystemAutoUpdate
        isVehicleRequired = o.isVehicleRequired
        isAssigneeRequired = o.isAssigneeRequired
        isCustomerRequired = o.isCustomerRequired
        isTriggerIdentityRequired = o.isTriggerIdentityRequired
        isTriggerVehicleRequired = o.isTriggerVehicleRequired
        isFileRequired = o.isFileRequired
        isWritableByCustomer = o.isWritableByCustomer
        progress = o.progress
        priority = o.priority
        state = o.state
        jobTemplateId = o.jobTemplateId
        telematicsEvent = o.telematicsEvent
        tripEvent = o.tripEvent
        fuelTransactionEvent = o.fuelTransactionEvent
        triggerEventIdentity = o.triggerEventIdentity
        hasTriggerEventIdentity = o.hasTriggerEventIdentity
        triggerEventVehicle = o.triggerEventVehicle
        hasTriggerEventVehicle = o.hasTriggerEventVehicle
        order = o.order
        orgId = o.orgId
        startTimeStamp = o.startTimeStamp
        startTimeZone = o.startTimeZone ?: TimeZone.getDefault()
        timeEstimateMinutes = o.timeEstimateMinutes
        title = o.title
        shortTitle = o.shortTitle
        type = o.type
        updatedDate = o.updatedDate
        url = o.url
        jobFontColor = o.jobFontColor
        jobBackgroundColor = o.jobBackgroundColor
        hasTimeEstimate = o.hasTimeEstimate
        startTimeStampEstimate = o.startTimeStampEstimate
        startTimeZoneEstimate = o.startTimeZoneEstimate ?: TimeZone.getDefault()
        endTimeStampEstimate = o.endTimeStampEstimate
        endTimeZoneEstimate = o.endTimeZoneEstimate ?: TimeZone.getDefault()
        hasJourneyCreator = o.hasJourneyCreator
        geoFenceCollectionId = o.geoFenceCollectionId
        geoFenceId = o.geoFenceId
        tags = o.tags
        tasks = o.tasks
        addresses = o.addresses
        attachments = o.attachments
        links = o.links
        comments = o.comments
    }

    /**
     * Converts Mivaren model objects to app model objects.
     * @param job The source job.
     * @param assigneeGroups The groups checked to set isAssigneeGroup and isCustomerGroup, also passed on to the links.
     */
    constructor(job: TLJob, assigneeGroups: List<BWGroup>) {
        page = -1
        assignees = mutableListOf()
        for (identity in job.Assignees()) {
            assignees.add(BWHumanIdentity(identity))
        }
        assigneeGroup = BWGroup(job.AssigneeGroup())
        isAssigneeGroup = false
        // Linear search by id that stops at the first matching group; with an empty group list the
        // flag stays false.
        for (g in assigneeGroups) {
            if (assigneeGroup.id == g.id) {
                isAssigneeGroup = true
                break
            }
        }
        createdTimeStamp = job.CreatedDate()
        creatorIdentity = BWHumanIdentity(job.CreatorIdentity())
        // The customer identity is always created here, even when the job has no customer.
        // hasCustomerSet therefore checks both the hasCustomer flag and a positive id.
        customerIdentity = BWHumanIdentity(job.CustomerIdentity())
        customerGroup = BWGroup(job.CustomerGroup())
        isCustomerGroup = false
        // The same group list is checked for the customer group; there is no separate list of
        // customer groups.
        for (g in assigneeGroups) {
            if (customerGroup.id == g.id) {
                isCustomerGroup = true
                break
            }
        }
        description = job.Description()
        summary = job.Summary()
        dispatcherIdentity = BWHumanIdentity(job.DispatcherIdentity())
        dueTimeStamp = job.DueDate()
        // A missing zone falls back to the device default at the moment of conversion.
        dueTimeZone = job.DueTimeZone() ?: TimeZone.getDefault()
        endTimeStamp = job.EndDate()
        endTimeZone = job.EndTimeZone() ?: TimeZone.getDefault()
        // entityIdentity is always created here, so on objects built by this constructor the !!
        // dereferences in canEditEntity, hasEntitySet and isVehicleMissing find a value.
        // canEditEntity and isVehicleMissing read an id of 0 as no vehicle set.
        entityIdentity = BWVehicleIdentity(job.EntityIdentity(), job.OrgId())
        entityGroup = if (job.EntityGroup() == null) {
            null
        } else {
            BWGroup(job.EntityGroup())
        }
        id = job.Id()
        allowDriversToAssignJobsToOthers = job.AllowDriversToAssignJobsToOthers()
        hasCustomer = job.HasCustomer()
        hasEntity = job.HasEntity()
        hasPoints = job.HasPoints()
        points = job.Points()
        allowMoreThanOneAssignee = job.AllowMoreThanOneAssignee()
        isOffsite = job.IsOffsite()
        isSchedulable = job.IsSchedulable()
        isLockedForAssigneeOnDone = job.IsLockedForAssigneeOnDone()
        isReadableByCustomer = job.IsReadableByCustomer()
        isSystemAutoUpdate = job.IsSystemAutoUpdate()
        isVehicleRequired = job.IsVehicleRequired()
        isAssigneeRequired = job.IsAssigneeRequired()
        isCustomerRequired = job.IsCustomerRequired()
        isTriggerIdentityRequired = job.IsTriggerIdentityRequired()
        isTriggerVehicleRequired = job.IsTriggerVehicleRequired()
        isFileRequired = job.IsFileRequired()
        isWritableByCustomer = job.IsWritableByCustomer()
        progress = job.Progress()
        priority = job.Priority()
        state = job.State()
        jobTemplateId = job.JobTemplateId()
        // Each optional trigger event is wrapped only when the source has one. These null checks
        // drive hasTriggerEvent, getTriggerEventType and getTriggerEventAt.
        telematicsEvent = if (job.JobTelematicsEvent() == null) {
            null
        } else {
            BWTelematicsEvent(job.JobTelematicsEvent())
        }
        tripEvent = if (job.JobTripEvent() == null) {
            null
        } else {
            BWTripEvent(job.JobTripEvent())
        }
        fuelTransactionEvent = if (job.JobFuelTransactionEvent() == null) {
            null
        } else {
            BWFuelTransactionEvent(job.JobFuelTransactionEvent(), job.OrgId())
        }
        triggerEventIdentity = if (job.JobTriggerEventIdentity() == null) {
            null
        } else {
            BWHumanIdentity(job.JobTriggerEventIdentity())
        }
        // The has-flags are read from the source separately from the objects, so a flag can be
        // true while the object is null. hasTriggerEventIdentitySet and hasTriggerEventVehicleSet
        // check both.
        hasTriggerEventIdentity = job.HasTriggerEventIdentity()
        triggerEventVehicle = if (job.JobTriggerEventIdentityVehicle() == null) {
            null
        } else {
            BWVehicleIdentity(job.JobTriggerEventIdentityVehicle(), job.OrgId())
        }
        hasTriggerEventVehicle = job.HasTriggerEventIdentityVehicle()
        order = job.Order()
        orgId = job.OrgId()
        startTimeStamp = job.StartDate()
        startTimeZone = job.StartTimeZone() ?: TimeZone.getDefault()
        timeEstimateMinutes = job.TimeEstimateMinutes()
        title = job.Title()
        shortTitle = job.ShortTitle()
        type = job.Type()
        updatedDate = job.UpdatedDate()
        url = job.url
        jobFontColor = job.JobFontColor()
        jobBackgroundColor = job.JobBackgroundColor()
        hasTimeEstimate = job.HasTimeEstimate()
        startTimeStampEstimate = job.StartTimeEstimate()
        startTimeZoneEstimate = job.StartTimeZoneEstimate() ?: TimeZone.getDefault()
        endTimeStampEstimate = job.EndTimeEstimate()
        endTimeZoneEstimate = job.EndTimeZoneEstimate() ?: TimeZone.getDefault()
        hasJourneyCreator = job.HasJourneyCreator()
        geoFenceCollectionId = job.GeoFenceCollectionID()
        geoFenceId = job.GeoFenceID()
        tags = mutableListOf()
        for (tag in job.Tags()) {
            tags.add(BWTag(tag))
        }
        tasks = mutableListOf()
        // Starts at the top level: nestedInId 0, depth 0, not inside a collapsed section. The task
        // list must be filled before updateInfoForSections runs, because that pass reads points
        // and edited flags from it.
        addTasksForSection(0, 0, job.JobTasks(), false)
        updateInfoForSections()
        addresses = mutableListOf()
        for (address in job.Addresses()) {
            addresses.add(BWAddress(address))
        }
        // On objects from this constructor attachments is non-null, even when the source has no
        // attachments.
        attachments = mutableListOf()
        for (attachment in job.Attachments()) {
            attachments!!.add(BWAttachment(attachment))
        }
        links = mutableListOf()
        for (link in job.Links()) {
            // Each link receives this job's id and the same group list used for the assignee and
            // customer flags.
            links.add(BWJobLink(id, link, assigneeGroups))
        }
        // Comments are not part of the source job; this list holds the ones added later.
        comments = ArrayList<BWComment>()
        // Sorts by BWJobLink's own ordering; getLinksOfType keeps this order in its results.
        Collections.sort(links)
    }

    private constructor()

    /**
     * Adds the tasks nested in the given section, recursively, with their collapsed state.
     * @return The number of non-section tasks in the section.
     */
    private fun addTasksForSection(depth: Int, sectionId: Int, mivarenJobTaskList: List<TLJobTask>, containingSectionCollapsed: Boolean): Int {
        var appTaskCount = 0
        // Scans the whole source list for direct children of sectionId, so source order decides
        // sibling order. A section is added before recursing into it, which places its contents
        // right after it. That gives the depth-first layout toggleJobTaskSection expects.
        for (mivarenJobTask in mivarenJobTaskList) {
            if (mivarenJobTask.NestedInId() == sectionId) {
                val appTask: BWJobTask = BWJobTask.newInstance(mivarenJobTask, depth)
                tasks.add(appTask)
                if (mivarenJobTask.JobTaskType() == TLJobTask.JobTaskType._section_) {
                    val collapsed: Boolean
                    // A section inside a collapsed section is marked collapsedByHierarchy whatever
                    // its own IsCollapsed says. It passes collapsed on, so all of its descendants
                    // are hidden too.
                    if (!containingSectionCollapsed) {
                        collapsed = mivarenJobTask.IsCollapsed()
                        appTask.collapsedState = if (collapsed) BWJobTask.CollapsedState.collapsed else BWJobTask.CollapsedState.expanded
                    } else {
                        appTask.collapsedState = BWJobTask.CollapsedState.collapsedByHierarchy
                        collapsed = true
                    }
                    // Example: top-level section S (id 5, IsCollapsed true) holding task A,
                    // followed by top-level task B. S becomes collapsed, A is added at depth 1 as
                    // collapsedByHierarchy and S.tasksCount becomes 1. B is then added expanded,
                    // and the top-level call returns 2. Only tasks are counted, at any depth,
                    // never sections.
                    appTaskCount += addTasksForSection(depth + 1, mivarenJobTask.Id(), mivarenJobTaskList, collapsed)
                } else {
                    appTaskCount += 1
                    appTask.collapsedState = if (containingSectionCollapsed) BWJobTask.CollapsedState.collapsedByHierarchy else BWJobTask.CollapsedState.expanded
                }
            }
        }
        // Writes the count onto the section whose id is sectionId; in the top-level call only a
        // section with id 0 would match. The cast throws ClassCastException if an entry of section
        // type is not a BWJobTaskSection.
        for (tmpTask in tasks) {
            if (tmpTask.id == sectionId && tmpTask.jobTaskType == TLJobTask.JobTaskType._section_) {
                (tmpTask as BWJobTaskSection).tasksCount = appTaskCount
            }
        }
        return appTaskCount
    }

    /**
     * Creates the list when it is null, so adding works even on an object whose attachments were
     * never set.
     */
    fun addAttachment(attachment: BWAttachment) {
        if (attachments == null) {
            attachments = mutableListOf()
        }
        attachments!!.add(attachment)
    }

    /**
     * Appends to the shared list, so a copy made with the copy constructor sees the same comment.
     */
    fun addComment(comment: BWComment) {
        comments.add(comment)
    }

    /**
     * Requires the job's assignee group to match one of the constructor's groups; being a direct
     * assignee is not enough. A done job that is locked for assignees refuses as well.
     */
    fun canAssignToMe(context: Context): Boolean {
        return isAssigneeGroup && !isLockedForAssignee(context)
    }

    /**
     * Depends on the job-level flag and the lock, not on whether the current user is assigned. The
     * lock only applies when the user is an assignee or the group matched.
     */
    fun canAssignToOthers(context: Context): Boolean {
        return allowDriversToAssignJobsToOthers && !isLockedForAssignee(context)
    }

    /**
     * The current user must be the creator and also an assignee, directly or through the group,
     * and the job must not be locked. All three checks read the same session user id.
     */
    fun canDelete(context: Context): Boolean {
        return isCreator(context) && isAssigneeOrAssigneeGroup(context) && !isLockedForAssignee(context)
    }

    /**
     * && binds tighter than ||, so this is (assignee and not locked) or (customer and
     * customer-writable). A customer on a customer-writable job can still write after the job is
     * done and locked, because the lock only blocks the first branch. Every canEdit function
     * except canEditEntity goes through here.
     */
    private fun isWritable(context: Context): Boolean {
        return isAssigneeOrAssigneeGroup(context) && !isLockedForAssignee(context) ||
                isCustomer(context) && isWritableByCustomer
    }

    fun canEditAttachments(context: Context): Boolean {
        return isWritable(context)
    }

    fun canEditComments(context: Context): Boolean {
        return isWritable(context)
    }

    /**
     * Also needs the job-level hasCustomer flag on top of the general write check.
     */
    fun canEditCustomer(context: Context): Boolean {
        return hasCustomer && isWritable(context)
    }

    fun canEditDates(context: Context): Boolean {
        return isWritable(context)
    }

    /**
     * Skips the customer branch of isWritable: only an unlocked assignee may change the entity,
     * and only as creator or while no vehicle is set (id 0). Example: an assignee who is not the
     * creator can pick a vehicle while the id is 0 but cannot replace it afterwards.
     */
    fun canEditEntity(context: Context): Boolean {
        return hasEntity && isAssigneeOrAssigneeGroup(context) && !isLockedForAssignee(context) &&
                (isCreator(context) || entityIdentity!!.id == 0)
    }

    fun canEditLinkedJobs(context: Context): Boolean {
        return isWritable(context)
    }

    fun canEditProgress(context: Context): Boolean {
        return isWritable(context)
    }

    fun canEditState(context: Context): Boolean {
        return isWritable(context)
    }

    fun canEditTasks(context: Context): Boolean {
        return isWritable(context)
    }

    /**
     * The list getters return the stored list itself, typed read-only; it is the same mutable
     * instance that copies of this job share.
     */
    fun getAddresses(): List<BWAddress> {
        return addresses
    }

    fun getAssigneeGroup(): BWGroup {
        return assigneeGroup
    }

    fun getAssignees(): List<BWHumanIdentity> {
        return assignees
    }

    /**
     * May return null, unlike the other list getters.
     */
    fun getAttachments(): List<BWAttachment>? {
        return attachments
    }

    fun getComments(): ArrayList<BWComment> {
        return comments
    }

    fun getCreatedTimeStamp(): Long {
        return createdTimeStamp
    }

    fun getCreatorIdentity(): BWHumanIdentity {
        return creatorIdentity
    }

    fun getCustomerGroup(): BWGroup {
        return customerGroup
    }

    fun getCustomerIdentity(): BWHumanIdentity? {
        return customerIdentity
    }

    fun getDescription(): String? {
        return description
    }

    fun getDispatcherIdentity(): BWHumanIdentity {
        return dispatcherIdentity
    }

    /**
     * A due time of 0 counts as no due date. There is no range variant: the last formatter
     * argument is always true.
     */
    fun getDueDateString(context: Context): String {
        if (dueTimeStamp == 0L) {
            return context.getString(R.string.NA)
        }
        return DateFormatter.formatDateTimeShort(context, dueTimeStamp, dueTimeZone, true)
    }

    fun getDueTimeStamp(): Long {
        return dueTimeStamp
    }

    fun getDueTimeZone(): TimeZone? {
        return dueTimeZone
    }

    fun getEndDateEstimateString(context: Context): String {
        return getEndDateEstimateString(context, false)
    }

    /**
     * The public variant passes inRange false, so the formatter receives true.
     * getScheduleDatesEstimateString passes true, so the parts of a range are formatted with
     * false.
     */
    private fun getEndDateEstimateString(context: Context, inRange: Boolean): String {
        if (endTimeStampEstimate == 0L) {
            return context.getString(R.string.NA)
        }
        return DateFormatter.formatDateTimeShort(context, endTimeStampEstimate, endTimeZoneEstimate, !inRange)
    }

    fun getEndDateString(context: Context): String {
        return getEndDateString(context, false)
    }

    private fun getEndDateString(context: Context, inRange: Boolean): String {
        if (endTimeStamp == 0L) {
            return context.getString(R.string.NA)
        }
        return DateFormatter.formatDateTimeShort(context, endTimeStamp, endTimeZone, !inRange)
    }

    fun getEndTimeStamp(): Long {
        return endTimeStamp
    }

    fun getEndTimeStampEstimate(): Long {
        return endTimeStampEstimate
    }

    fun getEndTimeZone(): TimeZone? {
        return endTimeZone
    }

    fun getEndTimeZoneEstimate(): TimeZone? {
        return endTimeZoneEstimate
    }

    fun getEntityGroup(): BWGroup? {
        return entityGroup
    }

    fun getEntityIdentity(): BWVehicleIdentity? {
        return entityIdentity
    }

    /**
     * Falls back to NA only when the field is null; the label itself is asserted non-null with !!.
     */
    fun getEntityNameString(context: Context): String {
        val entityIdentity = this.entityIdentity
        if (entityIdentity != null) {
            return entityIdentity.getLabelString(context)!!
        }
        return context.getString(R.string.NA)
    }

    fun getFuelTransactionEvent(): BWFuelTransactionEvent? {
        return fuelTransactionEvent
    }

    fun getGeoFenceCollectionId(): String? {
        return geoFenceCollectionId
    }

    fun getGeoFenceId(): String? {
        return geoFenceId
    }

    fun getId(): Int {
        return id
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown or malformed string, and a
     * null value fails too. Any RuntimeException is caught and the gray resource color is used
     * instead.
     */
    fun getJobBackgroundColor(context: Context): Int {
        return try {
            Color.parseColor(jobBackgroundColor)
        } catch (e: RuntimeException) {
            ColorResolver.getColor(context, R.color.gray)
        }
    }

    /**
     * Same fallback pattern as the background color, with white as the default.
     */
    fun getJobFontColor(context: Context): Int {
        return try {
            Color.parseColor(jobFontColor)
        } catch (e: RuntimeException) {
            ColorResolver.getColor(context, R.color.white)
        }
    }

    /**
     * Formats the job_id resource with the numeric id as its format argument.
     */
    fun getJobIdString(context: Context): String {
        return context.getString(R.string.job_id, id)
    }

    fun getJobTemplateId(): Int {
        return jobTemplateId
    }

    /**
     * Types outside the eighteen listed fall back to the generic job label.
     */
    fun getJobTypeString(context: Context): String {
        return when (type) {
            TLJob.Type.checklist -> context.getString(R.string.checklist)
            TLJob.Type.tasklist -> context.getString(R.string.tasklist)
            TLJob.Type.infoRequest -> context.getString(R.string.infoRequest)
            TLJob.Type.activity -> context.getString(R.string.activity)
            TLJob.Type.survey -> context.getString(R.string.survey)
            TLJob.Type.notification -> context.getString(R.string.notification)
            TLJob.Type.file -> context.getString(R.string.file)
            TLJob.Type.link -> context.getString(R.string.link)
            TLJob.Type.journey -> context.getString(R.string.journey)
            TLJob.Type.stop -> context.getString(R.string.stop)
            TLJob.Type.origin -> context.getString(R.string.origin)
            TLJob.Type.destination -> context.getString(R.string.destination)
            TLJob.Type.delivery -> context.getString(R.string.delivery)
            TLJob.Type.collection -> context.getString(R.string.collection)
            TLJob.Type.transfer -> context.getString(R.string.transfer)
            TLJob.Type.collection_transfer -> context.getString(R.string.collection_transfer)
            TLJob.Type.approval -> context.getString(R.string.approval)
            TLJob.Type.alert -> context.getString(R.string.alert)
            else -> context.getString(R.string.job)
        }
    }

    fun getLinks(): List<BWJobLink> {
        return links
    }

    /**
     * Builds a new list, so the caller can modify the result without touching links; entries keep
     * the sorted order of links.
     */
    fun getLinksOfType(type: BWJobLink.Type): List<BWJobLink> {
        val list = ArrayList<BWJobLink>()
        for (link in links) {
            if (link.type == type) {
                list.add(link)
            }
        }
        return list
    }

    /**
     * Steps one constant forward in the declaration order of TLJob.Progress. At the last declared
     * constant it returns the current value instead of wrapping around.
     */
    fun getNextProgress(): TLJob.Progress {
        val progresses = TLJob.Progress.values()
        var ordinal = progress.ordinal
        if (ordinal < progresses.size - 1) {
            ordinal++
            return progresses[ordinal]
        }
        return progress
    }

    fun getNextProgressString(context: Context): String {
        return getProgressString(context, getNextProgress())
    }

    fun getOrder(): Int {
        return order
    }

    fun getOrgId(): Int {
        return orgId
    }

    fun getPage(): Int {
        return page
    }

    fun getPoints(): Int {
        return points
    }

    /**
     * Mirror of getNextProgress: steps back one ordinal and stays put at ordinal 0.
     */
    fun getPreviousProgress(): TLJob.Progress {
        val progresses = TLJob.Progress.values()
        var ordinal = progress.ordinal
        if (ordinal > 0) {
            ordinal--
            return progresses[ordinal]
        }
        return progress
    }

    fun getPreviousProgressString(context: Context): String {
        return getProgressString(context, getPreviousProgress())
    }

    fun getPriority(): TLJob.Priority {
        return priority
    }

    fun getProgress(): TLJob.Progress {
        return progress
    }

    /**
     * The label is picked in order. It is planned when both estimates equal the actual start and
     * end, otherwise actual when both estimates are earlier than now, otherwise estimate. Example
     * with now = 1000: start 400, startEstimate 500 and endEstimate 900 give the actual label,
     * while endEstimate 1200 gives estimate. Unset estimates are 0 and so count as past. The
     * result reads start - end [label].
     */
    fun getScheduleDatesEstimateString(context: Context): String {
        val currentTimeMillis = System.currentTimeMillis()
        var label = context.getString(R.string.job_info_estimate)
        if (startTimeStamp == startTimeStampEstimate && endTimeStamp == endTimeStampEstimate) {
            label = context.getString(R.string.job_info_planed)
        } else if (startTimeStampEstimate < currentTimeMillis && endTimeStampEstimate < currentTimeMillis) {
            label = context.getString(R.string.job_info_actual)
        }
        return getStartDateEstimateString(context, true) + " - " + getEndDateEstimateString(context, true) + " [" +
                label + "]"
    }

    /**
     * Returns NA only when both ends are unset. With one end set, the missing side shows NA on its
     * own, as in NA - end.
     */
    fun getScheduleDatesString(context: Context): String {
        if (startTimeStamp == 0L && endTimeStamp == 0L) {
            return context.getString(R.string.NA)
        }
        return getStartDateString(context, true) + " - " + getEndDateString(context, true)
    }

    /**
     * Returns the short title, building it from the first letters of up to five title words when missing.
     */
    fun getShortTitle(): String? {
        // The computed value is stored back into shortTitle, so later calls return it directly. An
        // empty result is recomputed on every call, because it is still empty.
        if (TextUtils.isEmpty(shortTitle)) {
            shortTitle = ""
            if (!TextUtils.isEmpty(title)) {
                // Splits on single spaces, so repeated spaces produce empty words that add no
                // letter but still count toward the five. Example: Check  fleet tyres now splits
                // into Check, an empty word, fleet, tyres and now, giving Cftn.
                val words = title!!.split(" ")
                if (words.size > 0) {
                    shortTitle = shortTitle + (if (words[0].isEmpty()) "" else words[0].substring(0, 1))
                }
                if (words.size > 1) {
                    shortTitle = shortTitle + (if (words[1].isEmpty()) "" else words[1].substring(0, 1))
                }
                if (words.size > 2) {
                    shortTitle = shortTitle + (if (words[2].isEmpty()) "" else words[2].substring(0, 1))
                }
                if (words.size > 3) {
                    shortTitle = shortTitle + (if (words[3].isEmpty()) "" else words[3].substring(0, 1))
                }
                if (words.size > 4) {
                    shortTitle = shortTitle + (if (words[4].isEmpty()) "" else words[4].substring(0, 1))
                }
            }
        }
        return shortTitle
    }

    fun getStartDateEstimateString(context: Context): String {
        return getStartDateEstimateString(context, false)
    }

    private fun getStartDateEstimateString(context: Context, inRange: Boolean): String {
        if (startTimeStampEstimate == 0L) {
            return context.getString(R.string.NA)
        }
        return DateFormatter.formatDateTimeShort(context, startTimeStampEstimate, startTimeZoneEstimate, !inRange)
    }

    fun getStartDateString(context: Context): String {
        return getStartDateString(context, false)
    }

    private fun getStartDateString(context: Context, inRange: Boolean): String {
        if (startTimeStamp == 0L) {
            return context.getString(R.string.NA)
        }
        return DateFormatter.formatDateTimeShort(context, startTimeStamp, startTimeZone, !inRange)
    }

    fun getStartTimeStamp(): Long {
        return startTimeStamp
    }

    fun getStartTimeStampEstimate(): Long {
        return startTimeStampEstimate
    }

    fun getStartTimeZone(): TimeZone? {
        return startTimeZone
    }

    fun getStartTimeZoneEstimate(): TimeZone? {
        return startTimeZoneEstimate
    }

    fun getSummary(): String? {
        return summary
    }

    fun getTags(): List<BWTag> {
        return tags
    }

    /**
     * Without a state tag the live tags list is returned. Otherwise a new list is built with a
     * synthetic tag first: id -1, -1 as its third argument and the getStateString label.
     */
    fun getTagsWithState(context: Context): List<BWTag> {
        if (!hasStateTag()) {
            return tags
        }
        val list = ArrayList<BWTag>()
        // ARGB colors of the state tag: green (done) or dark gray when successful, orange at risk, red otherwise.
        val color = when (state) {
            TLJob.State.successful -> if (progress == TLJob.Progress.done) -16731392 else -13552332
            TLJob.State.risk -> -23296
            else -> -4973548
        }
        list.add(BWTag(-1, getStateString(context, state), -1, color))
        list.addAll(tags)
        return list
    }

    fun getTasks(): List<BWJobTask> {
        return tasks
    }

    fun getTelematicsEvent(): BWTelematicsEvent? {
        return telematicsEvent
    }

    fun getTimeEstimateMinutes(): Int {
        return timeEstimateMinutes
    }

    fun getTitle(): String? {
        return title
    }

    /**
     * Telematics takes precedence over fuel. A trip event alone gives null, matching
     * hasTriggerEventAt being false in that case.
     */
    fun getTriggerEventAt(context: Context): String? {
        val telematicsEvent = this.telematicsEvent
        if (telematicsEvent != null) {
            return telematicsEvent.getTelematicsEventTimeString(context)
        }
        val fuelTransactionEvent = this.fuelTransactionEvent
        if (fuelTransactionEvent != null) {
            return fuelTransactionEvent.getTimeOfTransactionString(context)
        }
        return null
    }

    fun getTriggerEventIdentity(): BWHumanIdentity? {
        return triggerEventIdentity
    }

    /**
     * Checks telematics, then fuel, then trip, so a job with several events reports only the first
     * one found; NA when there is none.
     */
    fun getTriggerEventType(context: Context): String {
        val telematicsEvent = this.telematicsEvent
        if (telematicsEvent != null) {
            return telematicsEvent.getTelematicsEventTypeString(context)
        }
        if (fuelTransactionEvent != null) {
            return context.getString(R.string.trigger_fuel_transaction)
        }
        if (tripEvent != null) {
            return context.getString(R.string.trigger_trip_score)
        }
        return context.getString(R.string.NA)
    }

    fun getTriggerEventVehicle(): BWVehicleIdentity? {
        return triggerEventVehicle
    }

    fun getTripEvent(): BWTripEvent? {
        return tripEvent
    }

    fun getType(): TLJob.Type {
        return type
    }

    fun getUpdatedDate(): Long {
        return updatedDate
    }

    /**
     * A non-empty url wins. For link-type jobs the description serves as the address; any other
     * case returns an empty string.
     */
    fun getUrl(): String {
        val url = this.url
        if (url != null && url.isNotEmpty()) {
            return url
        }
        if (type == TLJob.Type.link && !description!!.isEmpty()) {
            return description!!
        }
        return ""
    }

    /**
     * Group ids above 0 count as set; 0 or negative means no group.
     */
    fun hasAssigneeGroup(): Boolean {
        return assigneeGroup.id > 0
    }

    fun hasAssigneeSet(): Boolean {
        return assignees.isNotEmpty()
    }

    /**
     * Parent and child relations come from link types, through the filtered copy built by
     * getLinksOfType.
     */
    fun hasChildren(): Boolean {
        return getLinksOfType(BWJobLink.Type.child).isNotEmpty()
    }

    fun hasCustomer(): Boolean {
        return hasCustomer
    }

    fun hasCustomerGroup(): Boolean {
        return customerGroup.id > 0
    }

    /**
     * Which dates count depends on isSchedulable: schedulable jobs need a start or an end, others
     * a due time or a nonzero time estimate. Example: a non-schedulable job with no due time but a
     * 30 minute estimate returns true.
     */
    fun hasDate(): Boolean {
        return (isSchedulable && (startTimeStamp != 0L || endTimeStamp != 0L) ||
                (!isSchedulable && (dueTimeStamp != 0L || timeEstimateMinutes != 0)))
    }

    fun hasDateEstimate(): Boolean {
        // Needs the flag plus at least one actual and at least one estimated timestamp. For
        // example, only startTimeStamp and endTimeStampEstimate being set is enough.
        return hasTimeEstimate && (startTimeStamp != 0L || endTimeStamp != 0L) && (startTimeStampEstimate != 0L || endTimeStampEstimate != 0L)
    }

    fun hasEntity(): Boolean {
        return hasEntity
    }

    fun hasEntityGroup(): Boolean {
        return entityGroup != null
    }

    fun hasEntitySet(): Boolean {
        // Only a positive vehicle id counts as set, and only when the job has an entity at all.
        return hasEntity && entityIdentity!!.id > 0
    }

    fun hasFuelTransactionEvent(): Boolean {
        return fuelTransactionEvent != null
    }

    fun hasJourneyCreator(): Boolean {
        return hasJourneyCreator
    }

    fun hasLinks(): Boolean {
        return links.isNotEmpty()
    }

    fun hasParents(): Boolean {
        return getLinksOfType(BWJobLink.Type.parent).isNotEmpty()
    }

    /**
     * Needs the hasCustomer flag and a customer with a positive id; a customer with id 0 counts as
     * not set.
     */
    fun hasCustomerSet(): Boolean {
        if (hasCustomer) {
            val customerIdentity = this.customerIdentity
            if (customerIdentity != null && customerIdentity.id > 0) {
                return true
            }
        }
        return false
    }

    fun hasPoints(): Boolean {
        return hasPoints
    }

    /**
     * none is the only state without a tag; hasTags and getTagsWithState both rely on this.
     */
    fun hasStateTag(): Boolean {
        return state != TLJob.State.none
    }

    fun hasTags(): Boolean {
        // Counts the synthetic state tag, so a job with no tags but a state other than none
        // reports true.
        return tags.isNotEmpty() || hasStateTag()
    }

    fun hasTelematicsEvent(): Boolean {
        return telematicsEvent != null
    }

    fun hasTelematicsEventAt(): Boolean {
        return telematicsEvent != null && telematicsEvent!!.hasTelematicsEventAt()
    }

    fun hasTimeEstimate(): Boolean {
        return hasTimeEstimate
    }

    /**
     * A trip event counts as a trigger event here, yet it gives no time in hasTriggerEventAt or
     * getTriggerEventAt.
     */
    fun hasTriggerEvent(): Boolean {
        return telematicsEvent != null || tripEvent != null || fuelTransactionEvent != null
    }

    fun hasTriggerEventAt(): Boolean {
        return telematicsEvent != null && telematicsEvent!!.hasTelematicsEventAt() || fuelTransactionEvent != null
    }

    fun hasTriggerEventIdentity(): Boolean {
        return hasTriggerEventIdentity
    }

    /**
     * The flag alone is not enough; the identity object must also be present.
     */
    fun hasTriggerEventIdentitySet(): Boolean {
        return hasTriggerEventIdentity && triggerEventIdentity != null
    }

    fun hasTriggerEventVehicle(): Boolean {
        return hasTriggerEventVehicle
    }

    fun hasTriggerEventVehicleSet(): Boolean {
        return hasTriggerEventVehicle && triggerEventVehicle != null
    }

    fun hasTripEvent(): Boolean {
        return tripEvent != null
    }

    fun isAllowDriversToAssignJobsToOthers(): Boolean {
        return allowDriversToAssignJobsToOthers
    }

    fun isAllowMoreThanOneAssignee(): Boolean {
        return allowMoreThanOneAssignee
    }

    /**
     * The current user id is read from AccountSession's journeyTime and narrowed with toInt().
     * Only direct assignees count here, not the assignee group.
     */
    fun isAssignee(context: Context): Boolean {
        val userId = AccountSession.getInstance(context).journeyTime.toInt()
        for (identity in getAssignees()) {
            if (identity.id == userId) {
                return true
            }
        }
        return false
    }

    fun isAssigneeGroup(): Boolean {
        return isAssigneeGroup
    }

    /**
     * Reports a missing assignee only when one is required. An assignee group alone does not
     * satisfy hasAssigneeSet.
     */
    fun isAssigneeMissing(): Boolean {
        return isAssigneeRequired && !hasAssigneeSet()
    }

    /**
     * Direct assignment is checked first; failing that, the result is the constructor-computed
     * group flag, which is the same for every user. canDelete, canEditEntity, isWritable,
     * isReadable and isLockedForAssignee all depend on this.
     */
    fun isAssigneeOrAssigneeGroup(context: Context): Boolean {
        val session = AccountSession.getInstance(context)
        for (identity in assignees) {
            if (identity.id == session.journeyTime.toInt()) {
                return true
            }
        }
        return isAssigneeGroup
    }

    fun isAssigneeRequired(): Boolean {
        return isAssigneeRequired
    }

    /**
     * Compares the creator's id with the same session id that isAssignee uses.
     */
    fun isCreator(context: Context): Boolean {
        val userId = AccountSession.getInstance(context).journeyTime.toInt()
        return creatorIdentity.id == userId
    }

    fun isCustomer(context: Context): Boolean {
        val userId = AccountSession.getInstance(context).journeyTime.toInt()
        // A null customer fails the id comparison rather than throwing, and a matching customer
        // group makes any user a customer.
        return customerIdentity?.id == userId || isCustomerGroup
    }

    fun isCustomerGroup(): Boolean {
        return isCustomerGroup
    }

    /**
     * Relies on hasCustomerSet, so a required customer also counts as missing when the hasCustomer
     * flag is false.
     */
    fun isCustomerMissing(): Boolean {
        return isCustomerRequired && !hasCustomerSet()
    }

    fun isCustomerRequired(): Boolean {
        return isCustomerRequired
    }

    fun isFileMissing(): Boolean {
        return isFileRequired && attachments!!.isEmpty()
    }

    fun isFileRequired(): Boolean {
        return isFileRequired
    }

    /**
     * All three must hold: progress is done, the user is an assignee directly or by group, and the
     * job locks on done. Customers are never locked by this check.
     */
    fun isLockedForAssignee(context: Context): Boolean {
        return progress === TLJob.Progress.done && isAssigneeOrAssigneeGroup(context) && isLockedForAssigneeOnDone
    }

    fun isLockedForAssigneeOnDone(): Boolean {
        return isLockedForAssigneeOnDone
    }

    fun isOffsite(): Boolean {
        // Reports offsite only when the flag is set and the job has at least one address.
        return isOffsite && !addresses.isEmpty()
    }

    /**
     * Convenience method
     * @param context The context used to look up the current user.
     * @return True if isAssigneeOrAssigneeGroup() is true, or isCustomer() is true and the job is readable by the customer.
     */
    fun isReadable(context: Context): Boolean {
        // Same precedence as isWritable but with no lock check, so a done, locked job stays
        // readable for its assignees.
        return (isAssigneeOrAssigneeGroup(context) || isCustomer(context) && isReadableByCustomer)
    }

    fun isReadableByCustomer(): Boolean {
        return isReadableByCustomer
    }

    fun isSchedulable(): Boolean {
        return isSchedulable
    }

    fun isSystemAutoUpdate(): Boolean {
        return isSystemAutoUpdate
    }

    fun isTriggerIdentityMissing(): Boolean {
        return isTriggerIdentityRequired && !hasTriggerEventIdentitySet()
    }

    fun isTriggerIdentityRequired(): Boolean {
        return isTriggerIdentityRequired
    }

    fun isTriggerIdentityVehicleMissing(): Boolean {
        return isTriggerVehicleRequired && !hasTriggerEventVehicleSet()
    }

    fun isTriggerVehicleRequired(): Boolean {
        return isTriggerVehicleRequired
    }

    fun isVehicleMissing(): Boolean {
        return isVehicleRequired && entityIdentity!!.id == 0
    }

    fun isVehicleRequired(): Boolean {
        return isVehicleRequired
    }

    fun isWritableByCustomer(): Boolean {
        return isWritableByCustomer
    }

    fun removeAttachment(attachmentId: Int) {
        if (attachments == null) {
            return
        }
        // Walks from the end, removes only the last entry with the id and stops, so earlier
        // duplicates stay. An unknown id changes nothing.
        for (i in attachments!!.size - 1 downTo 0) {
            if (attachments!![i].id == attachmentId) {
                attachments!!.removeAt(i)
                break
            }
        }
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in getAssignees and in the
     * permission checks.
     */
    fun setAssignees(assignees: MutableList<BWHumanIdentity>) {
        this.assignees = assignees
    }

    fun setComments(comments: ArrayList<BWComment>) {
        this.comments = comments
    }

    fun setCustomerIdentity(customerIdentity: BWHumanIdentity?) {
        this.customerIdentity = customerIdentity
    }

    fun setDueTimeStamp(dueTimeStamp: Long) {
        this.dueTimeStamp = dueTimeStamp
    }

    fun setEndTimeStamp(endTimeStamp: Long) {
        this.endTimeStamp = endTimeStamp
    }

    fun setEndTimeStampEstimate(endTimeStampEstimate: Long) {
        this.endTimeStampEstimate = endTimeStampEstimate
    }

    fun setGeoFenceCollectionId(geoFenceCollectionId: String?) {
        this.geoFenceCollectionId = geoFenceCollectionId
    }

    fun setGeoFenceId(geoFenceId: String?) {
        this.geoFenceId = geoFenceId
    }

    fun setPage(p: Int) {
        page = p
    }

    fun setPoints(points: Int) {
        this.points = points
    }

    /**
     * Moving progress to or from done switches isLockedForAssignee and with it the canEdit
     * results. It also changes the color chosen for a successful state tag in getTagsWithState.
     */
    fun setProgress(value: TLJob.Progress) {
        progress = value
    }

    fun setStartTimeStamp(startTimeStamp: Long) {
        this.startTimeStamp = startTimeStamp
    }

    fun setStartTimeStampEstimate(startTimeStampEstimate: Long) {
        this.startTimeStampEstimate = startTimeStampEstimate
    }

    /**
     * Setting none removes the synthetic state tag from getTagsWithState and from hasTags.
     */
    fun setState(state: TLJob.State) {
        this.state = state
    }

    fun setVehicle(entityIdentity: BWVehicleIdentity?) {
        this.entityIdentity = entityIdentity
    }

    fun state(): TLJob.State {
        return state
    }

    /**
     * Collapses or expands the given section and updates the deeper tasks that follow it.
     */
    fun toggleJobTaskSection(sectionId: Int) {
        // Relies on the depth-first order from addTasksForSection. The section's contents are
        // exactly the tasks after it with greater depth, and the first later task at its depth or
        // shallower ends the walk.
        var collapse = false
        var sectionDepth = -1
        for (task in getTasks()) {
            val depth = task.depth
            if (task.id == sectionId) {
                // An id match on a task that is not a section falls through to the break below and
                // stops the walk without any change.
                if (task.jobTaskType == TLJobTask.JobTaskType._section_) {
                    val section = task as BWJobTaskSection
                    collapse = !section.isCollapsed
                    section.collapsedState = if (collapse) BWJobTask.CollapsedState.collapsed else BWJobTask.CollapsedState.expanded
                    sectionDepth = depth
                    continue
                }
            } else {
                // Tasks before the section are skipped; if sectionId never matches a section,
                // nothing changes.
                if (sectionDepth <= -1) {
                    continue
                }
                if (depth > sectionDepth) {
                    // Collapsing hides every descendant, whatever its depth.
                    if (collapse) {
                        task.collapsedState = BWJobTask.CollapsedState.collapsedByHierarchy
                        continue
                    }
                    // Expanding only touches direct children: tasks become expanded and child
                    // sections become collapsed, not their previous state, so grandchildren stay
                    // collapsedByHierarchy. Example with [S1 d0, A d1, S2 d1, B d2, C d0]:
                    // expanding S1 makes A expanded and S2 collapsed, leaves B hidden and stops at
                    // C.
                    if (depth == sectionDepth + 1) {
                        if (task.jobTaskType == TLJobTask.JobTaskType._section_) {
                            task.collapsedState = BWJobTask.CollapsedState.collapsed
                            continue
                        }
                        task.collapsedState = BWJobTask.CollapsedState.expanded
                    }
                    continue
                }
            }
            break
        }
    }

    /**
     * Recomputes the points and the edited flag of every section.
     * @return The points total of the top-level tasks.
     */
    fun updateInfoForSections(): Int {
        // The TLJob constructor calls this after building the task list. Nothing else in this
        // class refreshes the totals, so it must run again after task points or edited flags
        // change.
        return updateInfoForSection(0).second
    }

    /**
     * Post-order pass: a section's points are the sum over its direct children, where a child
     * section contributes its own recomputed total. Example: section S (id 5) holding A worth 3,
     * unedited, and B worth 2, edited, gets points 5 and isEdited true. The top-level total then
     * adds those 5 to the points of the other top-level tasks.
     */
    private fun updateInfoForSection(sectionId: Int): Pair<Boolean, Int> {
        var totalEdited = false
        var totalPoints = 0
        for (tmpTask in tasks) {
            if (tmpTask.nestedInId == sectionId) {
                val points: Int
                if (tmpTask.jobTaskType != TLJobTask.JobTaskType._section_) {
                    // or on Booleans does not short-circuit, but every operand is a plain value,
                    // so it works as a running any-edited flag.
                    totalEdited = totalEdited or tmpTask.isEdited
                    points = tmpTask.points
                } else {
                    val result = updateInfoForSection(tmpTask.id)
                    totalEdited = totalEdited or result.first
                    points = result.second
                }
                totalPoints += points
            }
        }

        // Writes the totals onto the first section with this id; unless some section has id 0, the
        // top-level call only returns the pair.
        for (tmpTask in tasks) {
            if (tmpTask.id == sectionId && tmpTask.jobTaskType == TLJobTask.JobTaskType._section_) {
                (tmpTask as BWJobTaskSection).isEdited = totalEdited
                tmpTask.points = totalPoints
                break
            }
        }
        return Pair(totalEdited, totalPoints)
    }
}
