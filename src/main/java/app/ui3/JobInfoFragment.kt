/*
 * Shows one job as a page of collapsible sections (journey, details, linked jobs, trigger event,
 * tasks, attachments, comments) and handles taps on its rows. bindViews reads the job id from the
 * arguments, loads the job, binds each section header and then fills the sections by adding row
 * fragments inside fragment transactions. Rows that show people are added with empty values and
 * tags; loadPersonalInfo gathers the identity ids and keys, and bindPersonalInfo later finds those
 * rows by tag and writes the names into them. Taps arrive in onTextChanged as the action string
 * given to each row, and each string opens a screen, a dialog or a job update. A local broadcast
 * receiver for job and task updates is registered once while the fragment is bound and removed in
 * onDestroy.
 */
package app.ui3

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.LongSparseArray
import android.view.View
import android.widget.LinearLayout

import androidx.emoji2.text.n_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import adapters.Itinerary
import adapters.JourneysAdapter
import app.controls.IntentReceiver
import app.core.ListenerDispatcher
import app.geofence.JourneyGeoFenceManager
import app.journeys.tasks.JourneyCallable
import app.journeys.tasks.JourneyStore
import app.model.HumanIdentityParcel
import app.model.VehicleIdentityParcel
import app.service.CallbackRelay
import app.service.ServiceFactory
import app.ui.ActionDispatcher
import app.ui.BaseFragmentActivity
import app.ui4.AccountSession
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialogs.DialogUtils
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.service.JobMapCallback

import com.talvolia.R
import com.talvolia.activities.AddVehicleToJobActivity
import com.talvolia.activities.IdentityHumanActivity
import com.talvolia.activities.IdentityVehicleActivity
import com.talvolia.activities.SelectHumanIdentitiesActivity
import com.talvolia.activities.TripDetailsActivity
import com.talvolia.datamodel.BWAddress
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWJob
import com.talvolia.datamodel.BWJobTask
import com.talvolia.datamodel.BWJobTaskBoolean
import com.talvolia.datamodel.BWJobTaskDate
import com.talvolia.datamodel.BWJobTaskNumber
import com.talvolia.datamodel.BWJobTaskSection
import com.talvolia.datamodel.BWJobTaskText
import com.talvolia.datamodel.BWJobTaskTextEnum
import com.talvolia.datamodel.BWPersonalInfo
import com.talvolia.fragments.AttachmentsFragment
import com.talvolia.fragments.CommentsFragment
import com.talvolia.fragments.InfoItemFragment
import com.talvolia.fragments.JobJourneyFragment
import com.talvolia.fragments.JobLinksFragment
import com.talvolia.fragments.SelectableHeaderFragment
import com.mivaren.apis.TLActivityManager
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.objects.TLJob
import com.mivaren.apis.objects.TLJobTask


/**
 * Also acts as the TextChangeListener for its rows, so every action string set on a row below
 * comes back through onTextChanged.
 */
class JobInfoFragment : BaseFragment(), TextChangeListener {

    /**
     * Set only in bindViews when it is still null, so a second bind does not register a second
     * receiver; onDestroy unregisters it and clears it.
     */
    @JvmField
    var jobUpdateReceiver: IntentReceiver? = null

    /**
     * Loaded from the "KeyJobId" argument in bindViews and stays null if there is no argument or
     * no such job; almost every method below reads it with !!, so they depend on bindViews having
     * found a job first.
     */
    @JvmField
    var job: BWJob? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int = R.layout.fragment_job_group_info_items

    /**
     * The receiver is only unregistered while an activity is still attached, because
     * LocalBroadcastManager needs a context to get its instance.
     */
    override fun onDestroy() {
        activity?.let {
            jobUpdateReceiver?.let { receiver ->
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
                // Cleared so that a later bindViews sees null and registers a fresh receiver.
                jobUpdateReceiver = null
            }
        }
        super.onDestroy()
    }

    /**
     * Order matters here: headers are bound first, whether or not a job was found; then, only with
     * a job and a context, the sections are filled in turn and personal info is requested after
     * the details and trigger rows exist.
     */
    override fun bindViews(services: ServiceFactory, root: View) {
        val res = resources
        val fragmentManager = childFragmentManager
        val jobs = jobService

        arguments?.let {
            // A missing "KeyJobId" argument falls back to -1 and is passed to getJob as it stands.
            job = jobs.getJob(it.getInt("KeyJobId", -1))
        }

        // The layout must declare each of these child fragments; the !! and the casts throw if one
        // is missing or of another type.
        val journeyView = fragmentManager.findFragmentById(R.id.journey_fragment)!!.view

        val detailsList = root.findViewById<View>(R.id.details_list_view)
            .let { it as LinearLayout }

        val linkView = fragmentManager.findFragmentById(R.id.links_fragment)!!.view

        val triggerList = root.findViewById<View>(R.id.trigger_list_view)
            .let { it as LinearLayout }

        val tasksList = root.findViewById<View>(R.id.tasks_list_view)
            .let { it as LinearLayout }

        val attachmentsView = fragmentManager.findFragmentById(R.id.attachments_fragment)!!.view

        val commentsView = fragmentManager.findFragmentById(R.id.comments_fragment)!!.view

        // Each header is later bound with a listener that shows or hides the matching section view
        // or list.
        val journeyHeader = fragmentManager.findFragmentById(R.id.journey_header_fragment) as SelectableHeaderFragment
        val detailsHeader = fragmentManager.findFragmentById(R.id.details_header_fragment) as SelectableHeaderFragment
        val linksHeader = fragmentManager.findFragmentById(R.id.links_header_fragment) as SelectableHeaderFragment
        val triggerHeader = fragmentManager.findFragmentById(R.id.trigger_header_fragment) as SelectableHeaderFragment
        val tasksHeader = fragmentManager.findFragmentById(R.id.tasks_header_fragment) as SelectableHeaderFragment
        val attachmentsHeader =
            fragmentManager.findFragmentById(R.id.attachments_header_fragment) as SelectableHeaderFragment
        val commentsHeader = fragmentManager.findFragmentById(R.id.comments_header_fragment) as SelectableHeaderFragment

        //
        // headers
        //
        journeyHeader.bind(
            res.getString(R.string.Journey),
            true,
            VisibilityListener(journeyView, 0)
        )
        // Details, linked jobs, attachments and comments pass false as the second bind argument,
        // and journey, trigger and tasks pass true.
        detailsHeader.bind(
            res.getString(R.string.Details),
            false,
            VisibilityListener2(detailsList, 0)
        )
        linksHeader.bind(
            res.getString(R.string.Linked_jobs),
            false,
            VisibilityListener(linkView, 1)
        )
        triggerHeader.bind(
            res.getString(R.string.job_info_trigger_event),
            true,
            VisibilityListener2(triggerList, 1)
        )
        tasksHeader.bind(
            res.getString(R.string.Tasks),
            true,
            VisibilityListener2(tasksList, 2)
        )
        // The attachments title gets a trailing "*" only when the job reports that a file is
        // required; with no job the title has no mark.
        attachmentsHeader.bind(
            res.getString(R.string.Attachments) + (if (job?.isFileRequired() == true) "*" else ""),
            false,
            VisibilityListener(attachmentsView, 2)
        )
        // Comments use their own listener, which also gets this fragment and the child fragment
        // manager, not just the view.
        commentsHeader.bind(
            res.getString(R.string.Comments),
            false,
            CommentsVisibilityListener(this, fragmentManager, commentsView)
        )

        val ctx = context
        // Without a job or a context only the headers exist; all sections stay empty and no
        // receiver is registered.
        if (job != null && ctx != null) {
            // setup journey fragment
            setupJourney(fragmentManager, root)

            //
            // details
            //
            val assignees = HashMap<Long, List<String>>()
            // The localized "not available" text is shown wherever a value is missing or still
            // unknown.
            val na = ctx.getString(R.string.NA)
            // All detail rows go into one transaction so they are added together, in the order of
            // the add calls.
            val detailsTransaction = fragmentManager.beginTransaction()
            // A one-dip divider is added first, so it sits above the first detail row.
            detailsTransaction.add(
                R.id.details_list_view,
                DividerFragment.newInstance(R.dimen.view_size_1_dip),
                null
            )
            detailsTransaction.add(
                R.id.details_list_view,
                InfoItemFragment.createWithDefaults(
                    res.getString(R.string.Title), job!!.getTitle(), "",
                    RowAccessory._none_
                ),
                null
            )

            var descTitle: String? = ""
            var description: String = na
            var accessory = RowAccessory._none_

            // An empty description keeps the NA text with no action. Length 200 or more is cut: a
            // 250-character text shows its first 200 characters plus "...", with an arrow and the
            // description action, which opens the full text in a dialog. A 150-character text is
            // shown whole with no action.
            if (job!!.getDescription()!!.isEmpty()) {
            } else if (job!!.getDescription()!!.length >= 200) {
                descTitle = "CLICK_TAG_DESCRIPTION"
                description = job!!.getDescription()!!.substring(0, 200) + "..."
                accessory = RowAccessory._arrow_
            } else {
                description = job!!.getDescription()!!
            }

            detailsTransaction.add(
                R.id.details_list_view,
                InfoItemFragment.createWithDefaults(
                    res.getString(R.string.Description),
                    description, descTitle, accessory
                ),
                null
            )

            // Every assignee id goes into the lookup so bindPersonalInfo can build the joined name
            // list for the assignee row.
            for (human in job!!.getAssignees()) {
                assignees[human.id.toLong()] = human.privateKeys
            }

            // The label gets a trailing "*" when an assignee is required.
            val assigneeStr =
                "" + res.getString(R.string.assignees) + if (job!!.isAssigneeRequired()) "*" else ""

            // An empty value marks that names will be written in later by bindPersonalInfo; with
            // no assignee the row shows NA.
            val assigneeValue = if (job!!.hasAssigneeSet()) {
                ""
            } else {
                na
            }

            var assignButtonTitle: String = ""
            var assignButtonTag: String? = ""

            // Editing for others wins over the self-assign button. With only self-assign allowed,
            // the button text toggles between unassign and assign depending on whether the current
            // user already is an assignee; with neither right the button has no title or tag.
            if (job!!.canAssignToOthers(ctx)) {
                assignButtonTitle = res.getString(R.string.Edit)
                assignButtonTag = "CLICK_TAG_ASSIGNEES_EDIT"
            } else if (job!!.canAssignToMe(ctx)) {
                assignButtonTag = "CLICK_TAG_ASSIGN_TO_ME"
                assignButtonTitle = ctx.getString(
                    if (job!!.isAssignee(ctx))
                        R.string.unassign_me
                    else
                        R.string.assign_to_me
                )
            }

            // Tagged "CLICK_TAG_ASSIGNEES_EDIT" whichever button it shows, because both
            // bindPersonalInfo and the assign-to-me handler look the row up by that tag.
            detailsTransaction.add(
                R.id.details_list_view,
                InfoItemFragment.newInstance(
                    assigneeStr, assigneeValue,
                    "", RowAccessory._none_,
                    R.color.dark_gray,
                    R.color.dark_gray,
                    R.color.white,
                    assignButtonTitle, assignButtonTag,
                    DEFAULT_VALUE
                ),
                "CLICK_TAG_ASSIGNEES_EDIT"
            )

            if (job!!.hasAssigneeGroup()) {
                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.createWithDefaults(
                        res.getString(R.string.job_info_assignee_group),
                        job!!.getAssigneeGroup().name, "",
                        RowAccessory._none_
                    ),
                    null
                )
            }

            // A customer identity of null is treated as id 0, which leaves the row at NA with no
            // action and keeps it out of the lookup.
            if (job!!.hasCustomer()) {
                val customer =
                    if (job!!.getCustomerIdentity() == null) 0L else job!!.getCustomerIdentity()!!.id.toLong()
                var customerAccessory = RowAccessory._none_
                var customerValue = na
                var customerAction: String? = ""
                // Only a real customer id is added to the lookup, and only then does tapping the
                // row open the customer's details.
                if (customer != 0L) {
                    assignees[customer] = job!!.getCustomerIdentity()!!.privateKeys
                    customerValue = ""
                    customerAction = "CLICK_TAG_CUSTOMER_SHOW"
                    customerAccessory = RowAccessory._arrow_
                }

                var customerButtonTitle: String = ""
                var customerButtonTag: String? = ""

                // The Edit button is added only when the customer may be changed; its tag leads to
                // the selection screen.
                if (job!!.canEditCustomer(ctx)) {
                    customerButtonTitle = res.getString(R.string.Edit)
                    customerButtonTag = "CLICK_TAG_CUSTOMER_EDIT"
                }

                // Tagged "CLICK_TAG_CUSTOMER_SHOW" in every case so bindPersonalInfo can find the
                // row and set the name or NA.
                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.newInstance(
                        (res.getString(R.string.job_info_client)
                                + if (job!!.isCustomerRequired()) "*" else ""),
                        customerValue, customerAction, customerAccessory,
                        R.color.dark_gray,
                        R.color.dark_gray,
                        R.color.white,
                        customerButtonTitle, customerButtonTag,
                        DEFAULT_VALUE
                    ),
                    "CLICK_TAG_CUSTOMER_SHOW"
                )
            }

            if (job!!.hasCustomerGroup()) {
                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.createWithDefaults(
                        res.getString(R.string.job_info_customer_group),
                        job!!.getCustomerGroup().name, "",
                        RowAccessory._none_
                    ),
                    null
                )
            }

            // reporter
            val reporter = job!!.getCreatorIdentity().id.toLong()
            val reporterItem: InfoItemFragment
            // An id of 0 means no reporter: that row shows NA and has no action or lookup entry.
            // Otherwise the empty value is filled in by bindPersonalInfo.
            if (reporter != 0L) {
                assignees[reporter] = job!!.getCreatorIdentity().privateKeys

                reporterItem = InfoItemFragment.createWithDefaults(
                    res.getString(R.string.job_info_reporter),
                    "",
                    "CLICK_TAG_REPORTER",
                    RowAccessory._arrow_
                )
            } else {
                reporterItem = InfoItemFragment.createWithDefaults(
                    res.getString(R.string.job_info_reporter), na,
                    "", RowAccessory._none_
                )
            }
            // The tag is set on both kinds of row, but bindPersonalInfo only changes the text when
            // the lookup returns that reporter.
            detailsTransaction.add(R.id.details_list_view, reporterItem, "CLICK_TAG_REPORTER")

            // dispatcher
            val dispatcher =
                job!!.getDispatcherIdentity().id.toLong()
            val dispatcherItem: InfoItemFragment
            // Same pattern as the reporter: id 0 gives a plain NA row, any other id gets a lookup
            // entry and an arrow that opens the dispatcher.
            if (dispatcher != 0L) {
                assignees[dispatcher] = job!!.getDispatcherIdentity().privateKeys

                dispatcherItem = InfoItemFragment.createWithDefaults(
                    res.getString(R.string.job_info_dispatcher),
                    "",
                    "CLICK_TAG_DISPATCHER",
                    RowAccessory._arrow_
                )
            } else {
                dispatcherItem = InfoItemFragment.createWithDefaults(
                    res.getString(R.string.job_info_dispatcher), na,
                    "", RowAccessory._none_
                )
            }
            detailsTransaction.add(R.id.details_list_view, dispatcherItem, "CLICK_TAG_DISPATCHER")

            // getEntityIdentity is read with !! whenever the job reports an entity, so an entity
            // flag with no identity throws here.
            if (job!!.hasEntity()) {
                val vehicle = job!!.getEntityIdentity()!!.id.toLong()
                var vehicleValue = na
                var vehicleAction: String? = ""
                var vehicleAccessory = RowAccessory._none_

                // With a non-zero vehicle id the name comes straight from the job, so this row
                // needs no personal-info lookup.
                if (vehicle != 0L) {
                    vehicleValue = job!!.getEntityNameString(ctx)
                    vehicleAction = "CLICK_TAG_VEHICLE_SHOW"
                    vehicleAccessory = RowAccessory._arrow_
                }

                var vehicleButtonTitle: String = ""
                var vehicleButtonTag: String? = ""

                // With no edit right the row has no button; with it, the button tag leads to
                // openVehicleDetails(false).
                if (job!!.canEditEntity(ctx)) {
                    vehicleButtonTitle = res.getString(R.string.Edit)
                    vehicleButtonTag = "CLICK_TAG_VEHICLE_EDIT"
                }

                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.newInstance(
                        (res.getString(R.string.job_info_vehicle)
                                + if (job!!.isVehicleRequired()) "*" else ""),
                        vehicleValue, vehicleAction, vehicleAccessory,
                        R.color.dark_gray,
                        R.color.dark_gray,
                        R.color.white,
                        vehicleButtonTitle, vehicleButtonTag,
                        DEFAULT_VALUE
                    ),
                    "CLICK_TAG_VEHICLE_SHOW"
                )
            }

            if (job!!.hasEntityGroup()) {
                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.createWithDefaults(
                        res.getString(R.string.job_info_vehicle_group),
                        job!!.getEntityGroup()!!.name, "",
                        RowAccessory._none_
                    ),
                    null
                )
            }

            // Each offsite address gets its own row; the title helper receives the index and the
            // total, and the action string carries the index after a "-" for onTextChanged to
            // parse back.
            if (job!!.isOffsite()) {
                val total = job!!.getAddresses().size
                for (i in 0 until total) {
                    val bwAddress = job!!.getAddresses()[i]

                    // For two addresses the actions are "CLICK_TAG_ADDRESS-0" and
                    // "CLICK_TAG_ADDRESS-1".
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            bwAddress.getAddressTitleMultilineString(
                                i,
                                total, context!!
                            ),
                            bwAddress.getAddressMultilineString(context!!),
                            "CLICK_TAG_ADDRESS-$i", RowAccessory._arrow_
                        ),
                        null
                    )
                }
            }

            // Schedulable jobs show start and end times, others a due date and time estimate. In
            // both cases rows get a pen, an action and a tag only when the dates may be edited;
            // read-only rows have an empty action and no tag.
            if (job!!.isSchedulable()) {
                if (job!!.canEditDates(ctx)) {
                    // start time actual
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_start_time),
                            job!!.getStartDateString(ctx),
                            "CLICK_TAG_START_TIME",
                            RowAccessory._pen_
                        ),
                        "CLICK_TAG_START_TIME"
                    )

                    // end time actual
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_end_time),
                            job!!.getEndDateString(ctx),
                            "CLICK_TAG_END_TIME",
                            RowAccessory._pen_
                        ),
                        "CLICK_TAG_END_TIME"
                    )
                } else {
                    // start time actual
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_start_time),
                            job!!.getStartDateString(ctx),
                            "",
                            RowAccessory._none_
                        ),
                        null
                    )

                    // end time actual
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_end_time),
                            job!!.getEndDateString(ctx),
                            "", RowAccessory._none_
                        ),
                        null
                    )
                }

            } else {
                // The time estimate row is never editable here; only the due date row changes with
                // canEditDates.
                if (job!!.canEditDates(ctx)) {
                    // due date
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_due_date),
                            job!!.getDueDateString(ctx),
                            "CLICK_TAG_DUE_DATE",
                            RowAccessory._pen_
                        ),
                        "CLICK_TAG_DUE_DATE"
                    )

                    // time estimate
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_estimate),
                            res.getString(
                                R.string.job_info_x_min,
                                job!!.getTimeEstimateMinutes()
                            ),
                            "",
                            RowAccessory._none_
                        ),
                        null
                    )
                } else {
                    // due date
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_due_date),
                            job!!.getDueDateString(ctx),
                            "",
                            RowAccessory._none_
                        ),
                        null
                    )
                    // time estimate
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_estimate),
                            res.getString(
                                R.string.job_info_x_min,
                                job!!.getTimeEstimateMinutes()
                            ),
                            "",
                            RowAccessory._none_
                        ),
                        null
                    )
                }
            }

            // start and end time estimate
            if (job!!.hasTimeEstimate()) {
                // Estimate start and end rows appear only for jobs with a time estimate, and
                // follow the same edit rule as the actual dates.
                if (job!!.canEditDates(ctx)) {
                    // start time estimate
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_start_time_estimate),
                            job!!.getStartDateEstimateString(ctx),
                            "CLICK_TAG_START_TIME_EST",
                            RowAccessory._pen_
                        ),
                        "CLICK_TAG_START_TIME_EST"
                    )

                    // end time estimate
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_end_time_estimate),
                            job!!.getEndDateEstimateString(ctx),
                            "CLICK_TAG_END_TIME_EST",
                            RowAccessory._pen_
                        ),
                        "CLICK_TAG_END_TIME_EST"
                    )
                } else {
                    // start time estimate
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_start_time_estimate),
                            job!!.getStartDateEstimateString(ctx),
                            "",
                            RowAccessory._none_
                        ),
                        null
                    )

                    // end time estimate
                    detailsTransaction.add(
                        R.id.details_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.job_info_end_time_estimate),
                            job!!.getEndDateEstimateString(ctx),
                            "",
                            RowAccessory._none_
                        ),
                        null
                    )
                }

            }

            // The state text is taken from the job's state once and reused by whichever row is
            // built.
            val stateString = BWJob.getStateString(ctx, job!!.state())
            // Only the editable state row is tagged, so the "CLICK_TAG_STATE" handler finds a row,
            // and opens the state sheet, only when the state may be changed.
            if (job!!.canEditState(ctx)) {
                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.createWithDefaults(
                        res.getString(R.string.job_info_state),
                        stateString,
                        "CLICK_TAG_STATE",
                        RowAccessory._pen_
                    ),
                    "CLICK_TAG_STATE"
                )
            } else {
                detailsTransaction.add(
                    R.id.details_list_view,
                    InfoItemFragment.createWithDefaults(
                        res.getString(R.string.job_info_state),
                        stateString,
                        "",
                        RowAccessory._none_
                    ),
                    null
                )
            }
            // Committing and then executing right away attaches the rows now, so later
            // findFragmentByTag calls, including the one in a synchronous bindPersonalInfo, can
            // see them.
            detailsTransaction.commit()
            fragmentManager.executePendingTransactions()



            // job links fragment
            (fragmentManager.findFragmentById(R.id.links_fragment) as JobLinksFragment).showLinks(
                job!!.getId()
            )

            //
            // trigger event
            //
            if (!job!!.hasTriggerEvent()) {
                // With no trigger event the whole trigger block is hidden and no trigger rows are
                // built.
                root.findViewById<View>(R.id.trigger_linear_layout).visibility = View.GONE
            } else {
                // Trigger rows get their own transaction, committed and executed before the
                // personal-info lookup runs.
                val triggerTransaction = fragmentManager.beginTransaction()
                triggerTransaction.add(
                    R.id.trigger_list_view,
                    DividerFragment.newInstance(R.dimen.view_size_1_dip),
                    null
                )
                triggerTransaction.add(
                    R.id.trigger_list_view,
                    InfoItemFragment.createWithDefaults(
                        res.getString(R.string.Type),
                        job!!.getTriggerEventType(ctx), "",
                        RowAccessory._none_
                    ),
                    null
                )
                // A fuel transaction trigger shows its own rows; any other trigger shows time,
                // person, vehicle and a details row.
                if (job!!.hasFuelTransactionEvent()) {
                    job!!.getFuelTransactionEvent()!!.let {
                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                res.getString(R.string.At),
                                it.getTimeOfTransactionString(ctx), "",
                                RowAccessory._none_
                            ),
                            null
                        )
                        // The vehicle row appears only when the fuel event names a vehicle, and
                        // has no tag since no name is filled in later.
                        if (it.vehicleIdentity != null) {
                            triggerTransaction.add(
                                R.id.trigger_list_view,
                                InfoItemFragment.createWithDefaults(
                                    res.getString(R.string.Vehicle),
                                    it.getVehicleString(ctx),
                                    "CLICK_TAG_TRIGGER_WITH",
                                    RowAccessory._arrow_
                                ),
                                null
                            )
                        }

                        // Added to the details map, so one loadPersonalInfo call covers it. The
                        // rows tagged CLICK_TAG_TRIGGER_BY and
                        // CLICK_TAG_TRIGGER_ASSIGNED get their names from it.
                        val triggerAssignees = HashMap<Long, List<String>>()

                        it.identityHuman?.let {
                            triggerTransaction.add(
                                R.id.trigger_list_view,
                                InfoItemFragment.createWithDefaults(
                                    res.getString(R.string.Driver),
                                    "",
                                    "CLICK_TAG_TRIGGER_BY",
                                    RowAccessory._arrow_
                                ),
                                "CLICK_TAG_TRIGGER_BY"
                            )
                            triggerAssignees.put(
                                it.id.toLong(),
                                it.privateKeys
                            )
                        }

                        it.assignedIdentity?.let {
                            triggerTransaction.add(
                                R.id.trigger_list_view,
                                InfoItemFragment.createWithDefaults(
                                    res.getString(R.string.trigger_transation_assigned_driver),
                                    "",
                                    "CLICK_TAG_TRIGGER_ASSIGNED",
                                    RowAccessory._arrow_
                                ),
                                "CLICK_TAG_TRIGGER_ASSIGNED"
                            )
                            triggerAssignees.put(
                                it.id.toLong(),
                                it.privateKeys
                            )
                        }
                        // The trigger people join the main lookup only if at least one was found;
                        // an identity already present keeps its id but gets these keys.
                        if (!triggerAssignees.isEmpty()) {
                            assignees.putAll(triggerAssignees)
                        }

                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                res.getString(R.string.trigger_transation_fuel_station_name),
                                it.reportedFuelingStationName, "",
                                RowAccessory._none_
                            ),
                            null
                        )
                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                res.getString(R.string.Address),
                                it.reportedFuelingStationAddress, "",
                                RowAccessory._none_
                            ),
                            null
                        )

                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                res.getString(R.string.trigger_transation_fuel_volume),
                                it.getFuelVolumeString(ctx), "",
                                RowAccessory._none_
                            ),
                            null
                        )

                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                res.getString(R.string.trigger_transation_cost),
                                it.getCostString(ctx), "",
                                RowAccessory._none_
                            ),
                            null
                        )

                        // The last trigger row is a map centred on the fuel event's coordinates,
                        // with a white background.
                        val fragMap: Fragment = MapFragment().apply {
                            arguments = Bundle().apply {
                                putDouble("KeyLat", it.lat)
                                putDouble("KeyLng", it.lng)
                                putInt(
                                    "KeyBackgroundColorRes",
                                    R.color.white
                                )
                                // Padding is passed as 16 for each of the four sides.
                                putInt("KeyPaddingStart", 16)
                                putInt("KeyPaddingTop", 16)
                                putInt("KeyPaddingEnd", 16)
                                putInt("KeyPaddingBottom", 16)
                            }
                        }

                        triggerTransaction.add(R.id.trigger_list_view, fragMap, null)
                    }
                } else {
                    // at
                    if (job!!.hasTriggerEventAt()) {
                        // The time row is added only when the job has a trigger time; there is no
                        // NA row for a missing one.
                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                res.getString(R.string.At),
                                job!!.getTriggerEventAt(ctx),
                                "", RowAccessory._none_
                            ),
                            null
                        )
                    }


                    // identity
                    if (job!!.hasTriggerEventIdentitySet()) {
                        // The label gets a trailing "*" when the trigger identity is required; the
                        // empty value is later replaced by the person's name.
                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                (res.getString(R.string.By)
                                        + if (job!!.isTriggerIdentityRequired()) "*" else ""),
                                "",
                                "CLICK_TAG_TRIGGER_BY",
                                RowAccessory._arrow_
                            ),
                            "CLICK_TAG_TRIGGER_BY"
                        )

                        // Only the triggering person's keys are added to the details lookup.
                        val triggerAssignees = HashMap<Long, List<String>>()
                        triggerAssignees.put(
                            job!!.getTriggerEventIdentity()!!.id.toLong(),
                            job!!.getTriggerEventIdentity()!!.privateKeys
                        )
                        assignees.putAll(triggerAssignees)
                    }

                    // vehicle
                    if (job!!.hasTriggerEventVehicleSet()) {
                        // The vehicle label is taken from the job at build time; the row has no
                        // tag, and its action opens the vehicle only when the identity has an id
                        // above 0.
                        triggerTransaction.add(
                            R.id.trigger_list_view,
                            InfoItemFragment.createWithDefaults(
                                (res.getString(R.string.With)
                                        + if (!job!!.isTriggerVehicleRequired()) "" else "*"),
                                if (job!!.hasTriggerEventVehicleSet())
                                    job!!.getTriggerEventVehicle()!!.getLabelString(
                                        ctx
                                    )
                                else
                                    res.getString(R.string.NA),
                                "CLICK_TAG_TRIGGER_WITH",
                                RowAccessory._arrow_
                            ),
                            null
                        )
                    }

                    // item fragment - view details
                    triggerTransaction.add(
                        R.id.trigger_list_view,
                        InfoItemFragment.createWithDefaults(
                            res.getString(R.string.Details),
                            "",
                            "CLICK_TAG_TRIGGER_DETAILS",
                            RowAccessory._arrow_
                        ),
                        null
                    )
                }
                // Executed at once so the trigger rows tagged for names exist before
                // loadPersonalInfo is called.
                triggerTransaction.commit()
                fragmentManager.executePendingTransactions()
            }

            // Called after the details and trigger transactions are handed to the fragment
            // manager. bindPersonalInfo looks rows up by tag and skips any it does not find.
            loadPersonalInfo(ctx, assignees)

            //
            // tasks
            //
            val tasks = job!!.getTasks()
            // An empty task list hides the tasks block, so no transaction or divider is added for
            // it.
            if (tasks.isEmpty()) {
                root.findViewById<View>(R.id.tasks_linear_layout).visibility = View.GONE
            } else {
                val tasksTransaction = fragmentManager.beginTransaction()

                // One row fragment per task, added in list order; every bundle holds the job id,
                // task ids, titles, type ordinal, description, collapsed state ordinal and depth,
                // plus fields for its own type.
                for (task in tasks) {
                    val jobId = job!!.getId()
                    val hasPoints = job!!.hasPoints()
                    // The task is cast to the class that matches its type, so a type whose object
                    // is of another class throws ClassCastException; types not listed give null
                    // and get no row.
                    val taskFragment: Fragment? = when (task.jobTaskType) {
                        TLJobTask.JobTaskType._boolean_ -> (task as BWJobTaskBoolean).let {
                            val b = Bundle()
                            b.putInt("KeyJobId", jobId)
                            b.putInt("KeyTaskId", it.id)
                            b.putInt("KeyTempTaskId", it.jobTemplateTaskId)
                            b.putString("KeyTempTaskTitle", it.title)
                            // The type and the collapsed state are stored as enum ordinals, so the
                            // reader must map them back with the same enum order.
                            b.putInt("KeyTaskType", it.jobTaskType.ordinal)
                            b.putString("KeyTitle", it.titleString)
                            b.putString("KeyDesc", it.description)
                            b.putBoolean("KeyValueBoolean", it.currentValue)
                            b.putInt("KeyIsCollapsed", it.collapsedState.ordinal)
                            b.putInt("KeyDepth", it.depth)
                            JobTaskFragment().apply { arguments = b }
                        }
                        TLJobTask.JobTaskType._date_ -> (task as BWJobTaskDate).let {
                            val b = Bundle()
                            b.putInt("KeyJobId", jobId)
                            b.putInt("KeyTaskId", it.id)
                            b.putInt("KeyTempTaskId", it.jobTemplateTaskId)
                            b.putString("KeyTempTaskTitle", it.title)
                            b.putInt("KeyTaskType", it.jobTaskType.ordinal)
                            b.putBoolean("KeyTaskDateTime", it.isTimeIncluded)
                            b.putString("KeyTitle", it.titleString)
                            b.putString("KeyDesc", it.description)
                            // A date with no value leaves "KeyValueDate" out of the bundle instead
                            // of storing a default, so its absence means no value.
                            it.currentValue?.let { value ->
                                b.putLong("KeyValueDate", value)
                            }
                            // The time zone is stored with putSerializable, so its type must be
                            // Serializable.
                            b.putSerializable(
                                "KeyTaskTimeZone",
                                it.timeZone
                            )
                            b.putInt("KeyIsCollapsed", it.collapsedState.ordinal)
                            b.putInt("KeyDepth", it.depth)
                            JobTaskFragment().apply { arguments = b }
                        }
                        TLJobTask.JobTaskType._text_enum_ -> (task as BWJobTaskTextEnum).let {
                            val b = Bundle()
                            b.putInt("KeyJobId", jobId)
                            b.putInt("KeyTaskId", it.id)
                            b.putInt("KeyTempTaskId", it.jobTemplateTaskId)
                            b.putString("KeyTempTaskTitle", it.title)
                            b.putInt("KeyTaskType", it.jobTaskType.ordinal)
                            // The tri-state flag, the current value and the full list of allowed
                            // values are passed together; the values are copied into an ArrayList
                            // because putStringArrayList takes only that type.
                            b.putBoolean("KeyTriState", it.isTriState)
                            b.putString("KeyTitle", it.titleString)
                            b.putString("KeyDesc", it.description)
                            b.putString("KeyValueString", it.currentValue)
                            b.putStringArrayList(
                                "KeyValuesString",
                                ArrayList(it.values)
                            )
                            b.putInt("KeyIsCollapsed", it.collapsedState.ordinal)
                            b.putInt("KeyDepth", it.depth)
                            JobTaskFragment().apply { arguments = b }
                        }
                        TLJobTask.JobTaskType._number_ -> (task as BWJobTaskNumber).let {
                            val b = Bundle()
                            b.putInt("KeyJobId", jobId)
                            b.putInt("KeyTaskId", it.id)
                            b.putInt("KeyTempTaskId", it.jobTemplateTaskId)
                            b.putString("KeyTempTaskTitle", it.title)
                            b.putInt("KeyTaskType", it.jobTaskType.ordinal)
                            b.putString("KeyTitle", it.titleString)
                            b.putString("KeyDesc", it.description)
                            // As with dates, a missing number leaves "KeyValueNumber" out of the
                            // bundle.
                            it.currentValue?.let { value ->
                                b.putDouble("KeyValueNumber", value)
                            }
                            b.putInt("KeyIsCollapsed", it.collapsedState.ordinal)
                            b.putInt("KeyDepth", it.depth)
                            JobTaskFragment().apply { arguments = b }
                        }
                        TLJobTask.JobTaskType._text_ -> (task as BWJobTaskText).let {
                            val b = Bundle()
                            b.putInt("KeyJobId", jobId)
                            b.putInt("KeyTaskId", it.id)
                            b.putInt("KeyTempTaskId", it.jobTemplateTaskId)
                            b.putString("KeyTempTaskTitle", it.title)
                            b.putInt("KeyTaskType", it.jobTaskType.ordinal)
                            b.putString("KeyTitle", it.titleString)
                            b.putString("KeyDesc", it.description)
                            b.putString("KeyValueString", it.currentValue)
                            b.putInt("KeyIsCollapsed", it.collapsedState.ordinal)
                            b.putInt("KeyDepth", it.depth)
                            JobTaskFragment().apply { arguments = b }
                        }
                        TLJobTask.JobTaskType._section_ -> (task as BWJobTaskSection).let {
                            val b = Bundle()
                            b.putInt("KeyJobId", jobId)
                            b.putInt("KeyTaskId", it.id)
                            b.putInt("KeyTempTaskId", it.jobTemplateTaskId)
                            b.putString("KeyTempTaskTitle", it.title)
                            b.putInt("KeyTaskType", it.jobTaskType.ordinal)
                            b.putString("KeyTitle", it.titleString)
                            // Only section rows carry an info string, built from the section and
                            // whether the job has points.
                            b.putString(
                                "KeyInfo",
                                it.getInfoString(ctx, hasPoints)
                            )
                            b.putString("KeyDesc", it.description)
                            b.putInt("KeyIsCollapsed", it.collapsedState.ordinal)
                            b.putInt("KeyDepth", it.depth)
                            JobTaskFragment().apply { arguments = b }
                        }
                        else -> null
                    }
                    // Tasks are tagged by type and template task id; two tasks with the same type
                    // and template task id get the same tag, and a tag lookup returns just one of
                    // them.
                    if (taskFragment != null) {
                        tasksTransaction.add(R.id.tasks_list_view, taskFragment, taskFragmentTag(task))
                    }
                }

                // The divider is added after the loop, so it closes the list below the last task.
                tasksTransaction.add(
                    R.id.tasks_list_view,
                    DividerFragment.newInstance(R.dimen.view_size_1_dip),
                    null
                )
                tasksTransaction.commit()
                fragmentManager.executePendingTransactions()
            }

            //
            // attachments
            //
            (fragmentManager.findFragmentById(R.id.attachments_fragment) as AttachmentsFragment).showAttachments(
                job!!.getId(),
                JobOrIdentityType.eJob, job!!.getAttachments()
            )

            //
            // comments
            //
            (fragmentManager.findFragmentById(R.id.comments_fragment) as CommentsFragment).showComments(
                job!!.getId(),
                job!!.getOrgId(), CommentType.eJobComment
            )

            // The receiver listens for both job and task update broadcasts.
            val filter = IntentFilter()
            filter.addAction("com.talvolia.broadcast.JOB_UPDATED")
            filter.addAction("com.talvolia.broadcast.JOB_TASK_UPDATED")
            val host = activity
            // Registration happens only with an activity and only if no receiver exists yet, so
            // repeated binds keep a single registration.
            if (host != null && jobUpdateReceiver == null) {
                jobUpdateReceiver = IntentReceiver(4, this)
                LocalBroadcastManager.getInstance(host).registerReceiver(jobUpdateReceiver!!, filter)
            }

            // update when viewing job
            TLFleetManager.UpdateJobIsView(job!!.getId(), true, NoOpCompletionListener())
        }
    }

    /**
     * Dispatches on the action strings given to the rows in bindViews; nothing happens when no job
     * is loaded.
     */
    override fun onTextChanged(itemTitle: String) {
        job ?: return

        when (itemTitle) {
            "CLICK_TAG_TRIGGER_DETAILS" -> {
                val host = activity
                val service = locationService
                // The trigger details action needs both an activity and a location service;
                // without either, the tap does nothing.
                if (host != null && service != null) {
                    val current = job
                    if (current != null && current.hasTriggerEvent()) {
                        // Telematics events are looked up first and shown after the query answers,
                        // with a progress dialog open meanwhile; trip events open their trip
                        // screen directly.
                        if (job!!.hasTelematicsEvent()) {
                            val eventId = job!!.getTelematicsEvent()!!.id.toLong()
                            (host as BaseFragmentActivity).ensureProgressDialog()
                            val callback = EventExpiry(this, eventId, 0)
                            TLActivityManager.QueryTelematicsEvent(
                                eventId,
                                CallbackRelay(19, service, callback) as com.mivaren.apis.listeners.TLQueryListener<com.mivaren.apis.objects.TLTelematicsEvent>
                            )
                        } else if (job!!.hasTripEvent()) {
                            // The trip id is passed under "KEY_TRIP_ID" and the screen slides in
                            // from the right.
                            val intent = Intent(host, TripDetailsActivity::class.java)
                            intent.putExtra("KEY_TRIP_ID", job!!.getTripEvent()!!.id)
                            host.startActivity(intent)
                            host.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                        } else {
                            job!!.hasFuelTransactionEvent()
                        }
                    }
                }
            }
            "CLICK_TAG_REPORTER" -> {
                // Opens the reporter's identity screen with a title, a parcel of the creator
                // identity and the job's organisation id.
                Intent(context, IdentityHumanActivity::class.java).apply {
                    val b = Bundle()
                    b.putString("KeyTitle", resources.getString(R.string.job_info_reporter))
                    b.putParcelable("KeyHumanIdentity", HumanIdentityParcel(job!!.getCreatorIdentity()))
                    b.putInt("KeyOrgId", job!!.getOrgId())
                    this.putExtras(b)

                    startActivity(this)
                    activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                }
            }
            "CLICK_TAG_DISPATCHER" -> {
                // Same screen as the reporter, filled with the dispatcher identity and title.
                Intent(context, IdentityHumanActivity::class.java).apply {
                    val b = Bundle()
                    b.putString("KeyTitle", resources.getString(R.string.job_info_dispatcher))
                    b.putParcelable("KeyHumanIdentity", HumanIdentityParcel(job!!.getDispatcherIdentity()))
                    b.putInt("KeyOrgId", job!!.getOrgId())
                    this.putExtras(b)
                    startActivity(this)
                    activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                }
            }
            "CLICK_TAG_STATE" -> {
                // Works only when a row tagged "CLICK_TAG_STATE" has a view, which is true only
                // for the editable state row.
                childFragmentManager.findFragmentByTag("CLICK_TAG_STATE")?.view?.let {
                    val currentState = job!!.state()
                    // A job whose progress is done is offered the states without none and risk;
                    // any other job gets the full list.
                    val list = if (job!!.getProgress() == TLJob.Progress.done) {
                        BWJob.getAllStateStringButNoneAndRisk(requireActivity())
                    } else {
                        BWJob.getAllStateString(requireActivity())
                    }
                    // The sheet gets the current state so the dispatcher can compare the chosen
                    // state with it.
                    InfoBottomSheet(
                        job!!.getTitle(),
                        null,
                        list,
                        ActionDispatcher(5, this, currentState)
                    ).show(requireActivity().supportFragmentManager, "BottomSheetFragmentTag")
                }
            }
            "CLICK_TAG_ASSIGNEES_EDIT" -> {
                Intent(context, SelectHumanIdentitiesActivity::class.java).apply {
                    val b = Bundle()
                    // Jobs that allow several assignees open the selection screen in multi-select
                    // mode; otherwise in single mode.
                    val type = if (job!!.isAllowMoreThanOneAssignee()) {
                        PartyRole.assignees.ordinal
                    } else {
                        PartyRole.assignee.ordinal
                    }

                    b.putInt("KEY_SEARCH_TYPE", type)
                    b.putLong("KEY_ORG_ID", job!!.getOrgId().toLong())
                    b.putLong("KEY_JOB_ID", job!!.getId().toLong())
                    // The assignee list is cast to ArrayList to be stored as Serializable, so
                    // getAssignees must return an ArrayList here.
                    b.putSerializable(
                        "KEY_IDENTITIES",
                        job!!.getAssignees() as ArrayList<*>
                    )
                    this.putExtras(b)

                    startActivity(this)
                    activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                }
            }
            "CLICK_TAG_START_TIME" -> {
                // The last JobDateUpdateListener argument selects the field: 4 start, 5 end, 0 due
                // date, 1 and 2 the start and end estimates. Code 3 is used by the assign-to-me
                // identity query.
                DialogUtils.showDateDialog(
                    true,
                    activity,
                    "",
                    job!!.getStartTimeStamp(),
                    job!!.getStartTimeZone(),
                    JobDateUpdateListener(this, 4)
                )
            }
            "CLICK_TAG_END_TIME" -> {
                // End time uses the end timestamp and end time zone with field code 5.
                DialogUtils.showDateDialog(
                    true,
                    activity,
                    "",
                    job!!.getEndTimeStamp(),
                    job!!.getEndTimeZone(),
                    JobDateUpdateListener(this, 5)
                )
            }
            "CLICK_TAG_DUE_DATE" -> {
                // Due date uses field code 0 with the due timestamp and time zone.
                DialogUtils.showDateDialog(
                    true,
                    activity,
                    "",
                    job!!.getDueTimeStamp(),
                    job!!.getDueTimeZone(),
                    JobDateUpdateListener(this, 0)
                )
            }
            "CLICK_TAG_DESCRIPTION" -> {
                // Shows the whole description, which the row may have cut at 200 characters.
                DialogUtils.showAlertDialog(
                    context, getString(R.string.Description), job!!.getDescription(),
                    getString(R.string.ok), null
                )
            }
            "CLICK_TAG_VEHICLE_SHOW" -> {
                // Show opens the vehicle details when one is set, and edit always opens the
                // add-vehicle screen.
                openVehicleDetails(true)
            }
            "CLICK_TAG_VEHICLE_EDIT" -> {
                openVehicleDetails(false)
            }
            "CLICK_TAG_START_TIME_EST" -> {
                // Start estimate uses field code 1.
                DialogUtils.showDateDialog(
                    true,
                    activity,
                    "",
                    job!!.getStartTimeStampEstimate(),
                    job!!.getStartTimeZoneEstimate(),
                    JobDateUpdateListener(this, 1)
                )
            }
            "CLICK_TAG_END_TIME_EST" -> {
                // End estimate uses field code 2.
                DialogUtils.showDateDialog(
                    true,
                    activity,
                    "",
                    job!!.getEndTimeStampEstimate(),
                    job!!.getEndTimeZoneEstimate(),
                    JobDateUpdateListener(this, 2)
                )
            }
            "CLICK_TAG_CUSTOMER_SHOW" -> {
                // Show opens the customer when one is set, and edit opens the customer selection
                // screen.
                openCustomerDetails(true)
            }
            "CLICK_TAG_CUSTOMER_EDIT" -> {
                openCustomerDetails(false)
            }
            "CLICK_TAG_TRIGGER_BY" -> {
                // The person comes from the fuel event for fuel triggers and from the trigger
                // identity otherwise, matching how the row was built.
                val identity = if (job!!.hasFuelTransactionEvent())
                    job!!.getFuelTransactionEvent()!!.identityHuman
                else
                    job!!.getTriggerEventIdentity()

                // No identity means no screen is opened.
                identity ?: return

                Intent(context, IdentityHumanActivity::class.java).apply {
                    val b = Bundle()
                    b.putString(
                        "KeyTitle",
                        resources.getString(if (job!!.hasFuelTransactionEvent())
                            R.string.Driver
                        else
                            R.string.job_info_triggered_by
                        )
                    )
                    b.putParcelable(
                        "KeyHumanIdentity",
                        HumanIdentityParcel(identity)
                    )
                    b.putInt("KeyOrgId", job!!.getOrgId())
                    this.putExtras(b)

                    startActivity(this)
                    activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                }
            }
            "CLICK_TAG_TRIGGER_ASSIGNED" -> {
                // The assigned-driver row exists only for fuel triggers, so other jobs return at
                // once.
                if (!job!!.hasFuelTransactionEvent()) return

                job!!.getFuelTransactionEvent()!!.assignedIdentity?.let {
                    Intent(context, IdentityHumanActivity::class.java).apply {
                        val b = Bundle()
                        b.putString(
                            "KeyTitle",
                            resources.getString(R.string.trigger_transation_assigned_driver)
                        )
                        b.putParcelable(
                            "KeyHumanIdentity",
                            HumanIdentityParcel(it)
                        )
                        b.putInt("KeyOrgId", job!!.getOrgId())
                        this.putExtras(b)
                        startActivity(this)
                        activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                    }
                    // Returns as soon as the screen is opened; with no assigned identity the
                    // branch ends without opening anything.
                    return
                }

            }
            "CLICK_TAG_TRIGGER_WITH" -> {
                Intent(context, IdentityVehicleActivity::class.java).apply {
                    val b = Bundle()
                    // The vehicle is taken from the fuel event or from the trigger, in the same
                    // way as the row label.
                    val vehicleIdentity = if (job!!.hasFuelTransactionEvent())
                        job!!.getFuelTransactionEvent()!!.vehicleIdentity
                    else
                        job!!.getTriggerEventVehicle()
                    // Only an identity with an id above 0 opens; otherwise the intent is built but
                    // never started.
                    if (vehicleIdentity != null && vehicleIdentity.id > 0) {
                        b.putParcelable(
                            "KeyVehicleIdentity",
                            VehicleIdentityParcel(vehicleIdentity)
                        )
                        b.putInt("KeyOrgId", job!!.getOrgId())
                        this.putExtras(b)
                        startActivity(this)
                        activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                    }
                }
            }
            "CLICK_TAG_ASSIGN_TO_ME" -> {
                // The assignee row shows its loading state until the change is answered.
                (childFragmentManager.findFragmentByTag("CLICK_TAG_ASSIGNEES_EDIT") as InfoItemFragment?)?.postRefresh()

                // Works as a toggle. An assignee is removed by sending the assignee list without
                // their own id. Anyone else has their identity queried, and the result is handled
                // by JobDateUpdateListener code 3.
                if (job!!.isAssignee(context!!)) {
                    // Every assignee whose id differs from journeyTime is kept; if none matches,
                    // the list is sent back unchanged.
                    val myKey = AccountSession.getInstance(context!!).journeyTime
                    val myIdentities = ArrayList<BWHumanIdentity>()
                    for (human in job!!.getAssignees()) {
                        if (human.id.toLong() != myKey) {
                            myIdentities.add(human)
                        }
                    }

                    // The answer goes to ResultDispatcher, which also gets this fragment.
                    jobService.updateJobAssignees(
                        job!!.getId().toLong(),
                        myIdentities,
                        ResultDispatcher(0, this)
                    )
                } else {
                    // The identity query's result goes to the listener with code 3, as the date
                    // listener note above describes.
                    credentialService.queryMyIdentity(context, JobDateUpdateListener(this, 3))
                }
            }
            "" -> { }
            else -> {
                // Address actions carry the index after the first "-": "CLICK_TAG_ADDRESS-2" gives
                // "2" and opens the third address.
                if (itemTitle.startsWith("CLICK_TAG_ADDRESS-")) {
                    val pattern1 = itemTitle.substring(
                        itemTitle.indexOf("-") + 1
                    )

                    try {
                        // A suffix that is not a number throws NumberFormatException, which is
                        // caught and ignored, so the tap does nothing.
                        val digit = pattern1.toInt()

                        openAddressInMaps(job!!.getAddresses()[digit])
                    } catch (e: NumberFormatException) {
                    }
                } else {
                    // Any other action is passed on to the links, journey and attachments child
                    // fragments, each only if it is present.
                    val fragmentManager = childFragmentManager
                    (fragmentManager.findFragmentById(R.id.links_fragment) as JobLinksFragment?)?.onTextChanged(itemTitle)
                    (fragmentManager.findFragmentById(R.id.journey_fragment) as JobJourneyFragment?)?.onTextChanged(itemTitle)
                    (fragmentManager.findFragmentById(R.id.attachments_fragment) as AttachmentsFragment?)?.onTextChanged(itemTitle)
                }
            }
        }
    }

    /**
     * Fills the journey section when the job has a journey creator or when !TextUtils.isEmpty(geoFenceId).
     * Otherwise it hides the section in root. Either the create button or the journey row is
     * visible, never both.
     */
    fun setupJourney(
        fragmentManager: FragmentManager,
        root: View?
    ) {

        // Without this child fragment the journey section cannot be filled and is hidden below.
        val fragment: JobJourneyFragment? =
            fragmentManager.findFragmentById(R.id.journey_fragment) as JobJourneyFragment?


        if (fragment != null && (job!!.hasJourneyCreator() || !TextUtils.isEmpty(job!!.getGeoFenceId()))) {
            // The id and geofence id are read once and used for the fragment, the geofence query
            // and the database query.
            val jobId = job!!.getId()
            val geoFenceId = job!!.getGeoFenceId()
            fragment.jobId = jobId
            // The geofence manager's database backs the journey query further down.
            val manager = JourneyGeoFenceManager.getInstance(fragment.context)
            val dbAdapter: JourneysAdapter = JourneysAdapter()
            // A single adapter view holder, built with journeyLayout as its parent, is the view
            // the observer fills when journey data arrives.
            val dbViewHolder: Itinerary =
                dbAdapter.createViewHolder(fragment.journeyLayout, 0)

            // The name and external id rows are hidden in every case where the section is shown.
            fragment.nameFragment.view!!.visibility = View.GONE
            fragment.externalIdFragment.view!!.visibility = View.GONE

            // Earlier journey views are removed so a second call does not add the same holder
            // twice.
            fragment.journeyLayout.visibility = View.VISIBLE
            fragment.journeyLayout.removeAllViews()
            fragment.addJourneyFragment.view!!.visibility = View.VISIBLE

            // The create button is set up first and then hidden again below when a geofence
            // already exists.
            fragment.addJourneyFragment.setInfo(
                fragment.getString(R.string.Create_Journey),
                "",
                "CLICK_TAG_ADD_JOURNEY",
                RowAccessory._button_,
                R.color.blue,
                R.color.light_gray
            )

            // With a geofence the button gives way to the journey row, and the geofence itself is
            // requested from the fleet manager.
            if (!TextUtils.isEmpty(geoFenceId)) {
                fragment.addJourneyFragment.view!!.visibility = View.GONE
                fragment.journeyLayout.addView(dbViewHolder.itemView)

                TLFleetManager.QueryGeoFence(
                    geoFenceId,
                    ListenerDispatcher(manager, null, 11) as com.mivaren.apis.listeners.TLQueryListener<java.util.ArrayList<com.mivaren.apis.objects.TLGeoFence>>
                )
            }

            // The query binds the geofence id to the id column. With no id it binds SQL NULL, and
            // since "id = NULL" is never true in SQL, that query returns no rows.
            val journeyDao: JourneyStore = manager.database.journeyDao()
            // The 1 is the number of bind arguments the query holds.
            val journeyQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM JourneyEntity WHERE id=?",
                1
            )
            // Both branches fill argument 1, so the query always has its single argument bound
            // before it runs.
            if (geoFenceId == null) {
                journeyQuery.bindNull(1)
            } else {
                journeyQuery.bindString(1, geoFenceId)
            }
            (journeyDao.db as RoomDatabase)
                .invalidationTracker
                .createLiveData(arrayOf("JourneyEntity"), false, JourneyCallable(journeyDao, journeyQuery, 0))
                .observe(
                    fragment,
                    JourneyObserver(
                        fragment,
                        dbAdapter,
                        dbViewHolder,
                        3
                    )
                )


            // Returns so the section is not hidden after being set up.
            return
        }

        // Reached when there is no journey fragment or the job has neither a journey creator nor a
        // geofence; the whole journey block is hidden.
        if (root != null) {
            root.findViewById<View>(R.id.journey_linear_layout).visibility = View.GONE
        }
    }

    /**
     * Needs the assignee, customer, reporter, dispatcher and trigger entries gathered in
     * bindViews, and must run after the rows they name have been added.
     */
    fun loadPersonalInfo(ctx: Context, assignees: HashMap<Long, List<String>>) {
        // With nothing to look up, bindPersonalInfo runs at once with an empty result, so the
        // assignee row shows NA and an existing customer row shows NA.
        if (assignees.size == 0) {
            bindPersonalInfo(
                ctx,
                LongSparseArray<BWPersonalInfo>()
            )
            return
        }
        // The names come back keyed by identity id and are written on the UI thread.
        credentialService.queryPersonalInfoMap(assignees, object : JobMapCallback {
            // The answer is cast to personal info values keyed by identity id before it is used.
            override fun onJobMap(linkedJobs: LongSparseArray<BWJob>) {
                @Suppress("UNCHECKED_CAST")
                val result = linkedJobs as LongSparseArray<BWPersonalInfo>
                // Rows are changed only on the UI thread, since the answer may come from
                // elsewhere.
                runOnUi { bindPersonalInfo(ctx, result) }
            }

            override fun onError2(error: String) {
                // Without names the rows keep what they show.
            }
        })
    }

    /**
     * Every row is found by tag, and a row that is missing is skipped; reporter, dispatcher and
     * trigger rows change only when the result has that person.
     */
    fun bindPersonalInfo(ctx: Context, result: LongSparseArray<BWPersonalInfo>) {
        val na = ctx.getString(R.string.NA)

        // IllegalStateException is caught and ignored, which covers childFragmentManager being
        // read after the fragment is no longer attached.
        try {
            // assignees
            (childFragmentManager.findFragmentByTag("CLICK_TAG_ASSIGNEES_EDIT") as InfoItemFragment?)?.let { item ->
                val builder = StringBuilder()
                // Assignees with no entry in the result are left out. For names "Ana" and "Ben"
                // the builder holds "Ana, Ben, " and the last two characters are cut, giving "Ana,
                // Ben"; with no names the row shows NA.
                job!!.getAssignees().forEach {
                    result[it.id.toLong()]?.let { person ->
                        builder.append(person.getNameString(ctx))
                        builder.append(", ")
                    }
                }
                item.postTagRefresh(
                    if (builder.length == 0) na else builder.substring(0, builder.length - 2)
                )
            }

            // customer
            (childFragmentManager.findFragmentByTag("CLICK_TAG_CUSTOMER_SHOW") as InfoItemFragment?)?.let { item ->
                if (job!!.hasCustomer()) {
                    // A customer with a null identity or no result shows NA.
                    var person: BWPersonalInfo? = null
                    if (job!!.getCustomerIdentity() != null) {
                        person = result[job!!.getCustomerIdentity()!!.id.toLong()]
                    }
                    item.postTagRefresh(person?.getNameString(ctx) ?: na)
                }
            }

            // reporter
            (childFragmentManager.findFragmentByTag("CLICK_TAG_REPORTER") as InfoItemFragment?)?.let { item ->
                result[job!!.getCreatorIdentity().id.toLong()]?.let {
                    // The reporter row keeps its empty or NA value if the lookup has no entry for
                    // the creator.
                    item.postTagRefresh(it.getNameString(ctx))
                }
            }

            // dispatcher
            (childFragmentManager.findFragmentByTag("CLICK_TAG_DISPATCHER") as InfoItemFragment?)?.let { item ->
                result[job!!.getDispatcherIdentity().id.toLong()]?.let {
                    item.postTagRefresh(it.getNameString(ctx))
                }
            }

            (childFragmentManager.findFragmentByTag("CLICK_TAG_TRIGGER_BY") as InfoItemFragment?)?.let { item ->
                val id: BWHumanIdentity?
                if (job!!.hasFuelTransactionEvent()) {
                    // The identity is picked the same way as when the row was built, so the name
                    // matches the row's person.
                    id = job!!.getFuelTransactionEvent()!!.identityHuman
                } else {
                    id = job!!.getTriggerEventIdentity()
                }

                // The row keeps its empty value when there is no identity or no result for it.
                id?.let {
                    result[it.id.toLong()]?.let { person ->
                        item.postTagRefresh(person.getNameString(ctx))
                    }
                }
            }
            (childFragmentManager.findFragmentByTag("CLICK_TAG_TRIGGER_ASSIGNED") as InfoItemFragment?)?.let { item ->
                job!!.getFuelTransactionEvent()!!.assignedIdentity?.let {
                    // This row is built only for fuel triggers, so the fuel event read above is
                    // present whenever the row is found.
                    result[it.id.toLong()]?.let { person ->
                        item.postTagRefresh(person.getNameString(ctx))
                    }
                }
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * A null address does nothing; with a readable address text the map searches for it, and
     * otherwise for the coordinates.
     */
    fun openAddressInMaps(bwAddress: BWAddress?) {
        bwAddress ?: return

        try {
            val lat = bwAddress.lat
            val lon = bwAddress.lng
            val result = bwAddress.getAddressString(context!!)
            // An address text equal to the localized NA counts as no address.
            val hasAddress = !result.equals(getString(R.string.NA))

            // Opens a map when there is an address or both coordinates are non-zero; with no
            // address and either coordinate 0 nothing is opened.
            if (hasAddress || lat != 0.0 && lon != 0.0) {
                // With lat 52.5, lon 13.4 and address "Main St 1" the URI is
                // "geo:52.5,13.4?q=Main%20St%201". Without an address it is "geo:0,0?q=52.5,13.4",
                // so the coordinates become the search.
                val uri = StringBuilder("geo:").apply {
                    when {
                        hasAddress -> {
                            append(lat)
                            append(",")
                            append(lon)
                            append("?q=")
                            append(Uri.encode(result))
                        }
                        else -> {
                            append("0,0?q=")
                            append(lat)
                            append(",")
                            append(lon)
                        }
                    }
                }.toString()

                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(uri),
                ).apply {
                    // The intent is aimed only at the Google Maps package; if it cannot be
                    // started, the exception is caught and ignored.
                    `package` = "com.google.android.apps.maps"
                    startActivity(this)
                }
            }
        } catch (e: Exception) {
        }

        // The transition runs after the try block, even when no map was opened.
        activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
    }

    /**
     * true with a set customer opens that customer's identity screen; in any other case the
     * customer selection screen opens.
     */
    fun openCustomerDetails(isShowDetails: Boolean) {
        if (isShowDetails && job!!.hasCustomerSet()) {
            Intent(context, IdentityHumanActivity::class.java).apply {
                val b = Bundle()
                b.putString(
                    "KeyTitle",
                    resources.getString(R.string.job_info_client)
                )
                b.putParcelable(
                    "KeyHumanIdentity",
                    HumanIdentityParcel(job!!.getCustomerIdentity())
                )
                b.putInt("KeyOrgId", job!!.getOrgId())
                this.putExtras(b)

                startActivity(this)
                activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
            }
        } else {
            // The selection screen is opened in customer mode with the job and organisation ids as
            // longs.
            Intent(context, SelectHumanIdentitiesActivity::class.java).apply {
                val b = Bundle()
                b.putInt(
                    "KEY_SEARCH_TYPE",
                    PartyRole.customer.ordinal
                )
                b.putLong("KEY_ORG_ID", job!!.getOrgId().toLong())
                b.putLong("KEY_JOB_ID", job!!.getId().toLong())
                // The current customer, if set, is passed as a one-item list so the screen can
                // show it as chosen; otherwise the list is empty.
                val customer = ArrayList<BWHumanIdentity>()
                if (job!!.hasCustomerSet()) {
                    customer.add(job!!.getCustomerIdentity()!!)
                }
                b.putSerializable("KEY_IDENTITIES", customer)
                this.putExtras(b)

                startActivity(this)
                activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
            }
        }
    }

    /**
     * The job must have an entity identity, since it is read with !! before anything else.
     */
    fun openVehicleDetails(isShowDetails: Boolean) {
        val entity = job!!.getEntityIdentity()!!
        val intent: Intent
        // true with a non-zero vehicle id shows the vehicle; false, or an id of 0, opens the
        // add-vehicle screen.
        if (isShowDetails && entity.id.toLong() != 0L) {
            intent = Intent(context, IdentityVehicleActivity::class.java)
            val b = Bundle()
            b.putParcelable(
                "KeyVehicleIdentity",
                VehicleIdentityParcel(job!!.getEntityIdentity())
            )
            b.putInt("KeyOrgId", job!!.getOrgId())
            intent.putExtras(b)
        } else {
            // This screen gets the job and organisation ids as ints, unlike the selection screens,
            // which get longs.
            intent = Intent(context, AddVehicleToJobActivity::class.java)
            val b = Bundle()
            b.putInt("KEY_JOB_ID", job!!.getId())
            b.putInt("KEY_ORG_ID", job!!.getOrgId())
            intent.putExtras(b)
        }

        startActivity(intent)
        activity!!.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
    }

    companion object {
        /**
         * Passed as the last argument of every InfoItemFragment.newInstance call in this class.
         */
        const val DEFAULT_VALUE = 0

        /**
         * Shows a failed job change on the UI thread, once any progress dialog is closed. Nothing
         * is shown without an activity.
         */
        @JvmStatic
        fun showError(instance: JobInfoFragment, message: String?) {
            instance.runOnUi {
                instance.dismissDialog()
                val activity = instance.activity
                if (activity != null) {
                    DialogUtils.showErrorDialog(activity, activity.getString(R.string.error), message, null)
                }
            }
        }

        /**
         * Runs on the UI thread the object built from this fragment, the assignee row tag, the
         * given value and the number 6.
         */
        @JvmStatic
        fun postAssigneesEditClick(instance: JobInfoFragment, value: String?) {
            instance.runOnUi(n_2(instance, "CLICK_TAG_ASSIGNEES_EDIT", value, 6))
        }

        // tag of a task row: task type and template task id
        @JvmStatic
        fun taskFragmentTag(task: BWJobTask): String =
                task.jobTaskType.toString() + "_" + task.jobTemplateTaskId
    }
}
