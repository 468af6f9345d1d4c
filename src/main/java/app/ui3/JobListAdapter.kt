/*
 * Binds a list of BWJob items to recycled card views in an ArrayAdapter, sizing each card in
 * advance and filling its rows, chips, link preview and attachments. getView inflates fragment_job
 * only when no recycled view is passed, stores a JobCardViews holder in the view's tag and
 * attaches listeners that work through the holder. On every call it rebinds that holder to the
 * item at the position. Card height is fixed by measureItemHeight, so its dp arithmetic must stay
 * in step with the rows that getView shows. The activity is held only through a weak reference,
 * and each path that needs it returns early once it is gone. Reaching the last position triggers a
 * throttled load of more jobs, and the companion functions open a job's detail screen and push
 * progress changes to the sync service.
 */
package app.ui3

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.u_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.service.ThemeStyler
import app.service.ScheduleManager
import app.service.ServiceFactory
import app.ui.BaseFragmentActivity
import app.ui4.Fonts
import app.content.RequestBuilder
import com.talvolia.R
import com.talvolia.activities.JobDetailActivity
import com.talvolia.datamodel.BWAddress
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWJob
import com.talvolia.datamodel.BWJobLink
import com.talvolia.view.LinkView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mivaren.apis.objects.TLJob
import androidx.core.content.ContextCompat
import app.dialogs.DialogUtils
import java.lang.ref.WeakReference

/**
 * Passes 0 as the layout resource because getView inflates fragment_job itself and never relies on
 * ArrayAdapter's default view creation.
 */
class JobListAdapter(config: u_2) :
    ArrayAdapter<BWJob?>(config.g as BaseFragmentActivity, 0, config.c as ArrayList<BWJob?>) {
    /**
     * Weak so the adapter does not keep the activity alive; each user calls get() and skips its
     * work when that returns null.
     */
    @JvmField val activityRef: WeakReference<BaseFragmentActivity>
    /**
     * Screen density, used to convert between the dp values of measureItemHeight and pixels in
     * both directions.
     */
    @JvmField val density: Float
    /**
     * Widens the summary margin in measureItemHeight, picks the header background in getView, and
     * forces swipe and link mode off.
     */
    @JvmField val selectable: Boolean
    /**
     * Forced false when selectable is set, so a selectable list never gets the swipe touch
     * listener in getView.
     */
    @JvmField val swipeable: Boolean
    /**
     * When false, every job is measured and bound as plain type job, so link previews and
     * attachment lists never show; it is also forced false when selectable is set.
     */
    @JvmField val linkMode: Boolean
    /**
     * Never added to a layout; only its paint is used, to measure the job type label width in
     * measureItemHeight.
     */
    @JvmField val measureView: TextView
    /**
     * Its host fragment holds the paging state that getView reads and updates when the last row is
     * drawn.
     */
    @JvmField val listener: TokenCallback?

    init {
        val activity = config.g as BaseFragmentActivity
        activityRef = WeakReference<BaseFragmentActivity>(activity)
        // A hard cast, so a value of another type fails here at construction rather than later.
        this.listener = config.b as TokenCallback?
        density = activity.getResources().getDisplayMetrics().density
        this.selectable = config.f
        this.swipeable = config.d_3 && !selectable
        this.linkMode = config.e && !selectable

        // Configured once here so measureItemHeight can reuse one paint for every item instead of
        // building a TextView per call.
        measureView = TextView(activity)
        val tmpTypeface: Typeface? =
            Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")
        measureView.setTypeface(tmpTypeface)
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    /**
     * Returns the card height in dp by summing a base, 24 dp per optional row, the measured
     * summary height and any link or file preview. It then raises the result to at least 112 dp
     * and to at least the type label width plus 16 dp. Example: tags plus an assignee set and a
     * date give 64 + 24 + 24 = 112. A job with no tags and no optional rows has its 40 dp base
     * raised to 112 by the floor.
     */
    fun measureItemHeight(item: BWJob, linkMode: Boolean, selectable: Boolean): Int {
        var sumHeight = 0

        // Tags add a chip row, so the base is 64 dp rather than 40 dp; most checks below use the
        // same predicate getView uses to show the matching row.
        sumHeight += if (item.hasTags()) 64 else 40
        if (item.hasAssigneeSet()) sumHeight += 24
        if (item.hasAssigneeGroup()) sumHeight += 24
        if (item.hasCustomerSet()) sumHeight += 24
        if (item.hasCustomerGroup()) sumHeight += 24
        if (item.hasEntitySet()) sumHeight += 24
        if (item.hasEntityGroup()) sumHeight += 24
        if (item.isOffsite()) sumHeight += 24
        if (item.hasDate()) sumHeight += 24
        if (item.hasDateEstimate()) sumHeight += 24
        if (item.hasTriggerEvent()) sumHeight += 24
        if (item.hasTriggerEventAt()) sumHeight += 24
        if (item.hasTriggerEventIdentitySet()) sumHeight += 24
        if (item.hasTriggerEventVehicleSet()) sumHeight += 24
        if (item.hasPoints()) sumHeight += 24
        // Parent and child links each take one chip row, which bindJobLinks shows when links of
        // that type exist.
        if (item.hasParents()) sumHeight += 24
        if (item.hasChildren()) sumHeight += 24

        val tmpText = item.getSummary()
        // The summary row is shown only for a non-empty summary, the same test getView applies;
        // its wrapped height depends on width, so it is measured rather than counted as a fixed
        // row.
        if (!TextUtils.isEmpty(tmpText)) {
            sumHeight += 8

            val contentWidth =
                context.getResources().getDisplayMetrics().widthPixels - ((24 + 8 * (if (selectable) 6 else 4)) * density).toInt()
            // A throwaway TextView with the same "Summary: " prefix getView writes, at 12 sp,
            // measured at exactly that width with unbounded height so that its line count decides
            // the result.
            val textView = TextView(context)
            textView.setText(
                context.getString(R.string.Summary) + ": " + item.getSummary()
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )

            // Converts the measured px back to dp before adding, then truncates; for example, 99
            // px at density 2.75 adds 36 dp.
            sumHeight = (textView.getMeasuredHeight() / density + sumHeight).toInt()
        }

        // Uses the same type choice as getView: outside link mode every job counts as job and adds
        // nothing for a link preview or attachment list.
        when (if (linkMode) item.getType() else TLJob.Type.job) {
            // Fixed allowances for the LinkView preview and the attachments RecyclerView that
            // getView makes visible for these two types.
            TLJob.Type.link -> sumHeight += 106
            TLJob.Type.file -> sumHeight += 126
            else -> {}
        }

        // The 112 dp floor applies to every card whatever its content.
        sumHeight = Math.max(sumHeight, 112)
        // The card must also fit the type label: its width in px is converted to dp and padded by
        // 8 dp on each side, so a 330 px label at density 2.75 gives 120 + 16 = 136 dp.
        sumHeight = Math.max(
            sumHeight,
            Math.round(
                measureView.getPaint()
                    .measureText(item.getJobTypeString(context)) / density + 8f + 8f
            )
        )

        return sumHeight
    }

    /**
     * Fills one link row with a chip for each of the job's links of the given type and hides the
     * row when there are no such links. Old chips are removed first because the row belongs to a
     * recycled view. Both row and activity are dereferenced with !!, so callers must pass non-null
     * values.
     */
    fun bindJobLinks(
        activity: BaseFragmentActivity?,
        job: BWJob,
        type: BWJobLink.Type,
        row: LinearLayout?,
        chips: ChipGroup,
        scroll: HorizontalScrollView
    ) {
        val links = job.getLinksOfType(type)
        if (links.isEmpty()) {
            row!!.setVisibility(View.GONE)
            return
        }

        row!!.setVisibility(View.VISIBLE)

        val lif = activity!!.getLayoutInflater()

        chips.removeAllViews()

        for (l in links) {
            val chip = lif.inflate(R.layout.chip_job_link, null, false) as Chip
            // Links whose target is null are skipped, so a row can stay visible with fewer chips
            // than links, or with none.
            val targetJob = l.getLinkedJob() ?: continue

            chip.setText(targetJob.getShortTitle())

            val isTargetReadable = targetJob.isReadable(context)
            // Color follows the target's progress, and each color has an alpha variant for targets
            // the user cannot read; any progress other than done, progressing or ready falls back
            // to the backlog color.
            val colorId = when (targetJob.getProgress()) {
                TLJob.Progress.done -> if (isTargetReadable) R.color.job_link_done else R.color.job_link_done_with_alpha
                TLJob.Progress.progressing -> if (isTargetReadable) R.color.job_link_progressing else R.color.job_link_progressing_with_alpha
                TLJob.Progress.ready -> if (isTargetReadable) R.color.job_link_ready else R.color.job_link_ready_with_alpha
                else -> if (isTargetReadable) R.color.job_link_backlog else R.color.job_link_backlog_with_alpha
            }

            // Unreadable targets still appear, in the faded color, but cannot be tapped.
            chip.setClickable(isTargetReadable)
            chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(context, colorId)))
            chips.addView(chip)
            chip.setTag(targetJob.getId())
        }

        // Resets horizontal scroll so that a recycled row does not open partway along its chips.
        scroll.scrollTo(0, 0)
    }

    /**
     * Writes the job's progress label to the holder's status view now, then writes it again 500 ms
     * later. Nothing is written if the activity is gone or the holder has since been rebound to
     * another job.
     */
    fun refreshProgressText(item: BWJob, viewHolder: JobCardViews) {
        val activity = activityRef.get()
        if ((activity == null) || (item.getId() != viewHolder.job!!.getId())) return

        // Apply the label again after a short delay
        Handler(Looper.getMainLooper())
            .postDelayed({
                // The holder may be recycled for another job within the delay, so the id is
                // checked again before writing.
                if (item.getId() == viewHolder.job?.getId()) {
                    viewHolder.statusText.setText(BWJob.getProgressString(activity, item.getProgress()))
                }
            }, 500)

        viewHolder.statusText.setText(BWJob.getProgressString(activity, item.getProgress()))
    }

    /**
     * Builds the holder and its listeners only when no recycled view is passed, then binds the
     * item at the position into the holder on every call. Listeners refer to the holder rather
     * than to an item, and the holder's job field is replaced on each bind, so they act on
     * whatever job the row shows at the time.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val activityRef: WeakReference<BaseFragmentActivity> = this.activityRef
        val item = getItem(position)

        // A recycled convertView already carries its JobCardViews in the tag, so all lookups and
        // listener setup are skipped for it.
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.fragment_job, parent, false)
            val activity = activityRef.get()
            if (activity != null) {
                val resources = activity.getResources()
                val viewHolder = JobCardViews()

                val svcFactory = ServiceFactory.getInstance(activity.getApplicationContext())
                // The service is cast to ThemeStyler and passed to the touch listener created
                // below.
                val accessibility =
                    svcFactory.getService(29) as ThemeStyler

                // The tag is the only link from a recycled view back to its holder; the bind step
                // reads it with getTag.
                view.setTag(viewHolder)

                // Fonts are loaded once per inflated view, not once per bind, so recycling does
                // not reload them.
                val tfRegular: Typeface? =
                    Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")
                val tfBold: Typeface? =
                    Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")

    // --------------- HEADER START ----------------------

                viewHolder.headerLayout = view.findViewById<View>(R.id.mask_layout) as RelativeLayout
                // The header is made visible in the bind step only for selectable or unreadable
                // jobs, so this listener receives taps only in those cases.
                viewHolder.headerLayout.setOnClickListener(RowClickListener(this, viewHolder, 0))
    // --------------- HEADER END ----------------------



    // --------------- DETAILS START ----------------------

                viewHolder.customerText = view.findViewById<View>(R.id.start_option_text_view) as TextView
                viewHolder.customerText.setTypeface(tfBold)

                viewHolder.addressText = view.findViewById<View>(R.id.end_option_text_view) as TextView
                viewHolder.addressText.setTypeface(tfBold)

                viewHolder.detailsLayout = view.findViewById<View>(R.id.job_front_layout) as LinearLayout
                // One object serves both as the holder's detailsHolder, read on each bind to reset
                // swipe state, and as the touch listener when swipe is enabled.
                val colorListener = ToggleColorListener(this, activity, viewHolder, accessibility)
                viewHolder.detailsHolder = colorListener

                // Without swipe the listener is still stored in the holder, so the reset in the
                // bind step works in every mode.
                if (this.swipeable) viewHolder.detailsLayout.setOnTouchListener(colorListener)

    // --------------- DETAILS END ----------------------



    // --------------- TYPE START ----------------------

                viewHolder.notesText = view.findViewById<View>(R.id.type_text_view) as TextView
                viewHolder.notesText.setTypeface(tfBold)

                viewHolder.notesLayout = view.findViewById<View>(R.id.type_layout) as LinearLayout
    // --------------- TYPE END ----------------------





    // --------------- TITLE START ----------------------

                viewHolder.durationText = view.findViewById<View>(R.id.title_text_view) as TextView
                viewHolder.durationText.setTypeface(tfBold)

                viewHolder.notesScroll = view.findViewById<View>(R.id.tag_scrollview) as HorizontalScrollView
                viewHolder.notesChips = view.findViewById<View>(R.id.tag_chip_group) as ChipGroup
    // --------------- TITLE END ----------------------



    // --------------- ASSIGNEE START ----------------------

                viewHolder.actionsLayout = view.findViewById<View>(R.id.assignee_layout) as LinearLayout

                viewHolder.actionText = view.findViewById<View>(R.id.assignee_text_view) as TextView
                viewHolder.actionText.setTypeface(tfRegular)
                viewHolder.actionText.setText(resources.getString(R.string.assignees) + ": ")

                val assigneeRow =
                    view.findViewById<View>(R.id.assignee_scrollview) as HorizontalScrollView
                viewHolder.actionChips = view.findViewById<View>(R.id.assignee_chip_group) as ChipGroup
                viewHolder.actionChips.setSingleSelection(true)
                viewHolder.actionChips.setOnCheckedChangeListener(
                    MultiCallback(this, viewHolder, resources, 4)
                )

                viewHolder.priceLabel = view.findViewById<View>(R.id.assignee_group_text_view) as TextView
                viewHolder.priceLabel.setTypeface(tfRegular)

                viewHolder.distanceText = view.findViewById<View>(R.id.customer_text_view) as TextView
                viewHolder.distanceText.setTypeface(tfRegular)
                viewHolder.distanceText
                    .setOnClickListener(
                        ActionClickListener3(
                            this,
                            viewHolder,
                            resources,
                            2
                        )
                    )

                viewHolder.etaText = view.findViewById<View>(R.id.customer_group_text_view) as TextView
                viewHolder.etaText.setTypeface(tfRegular)

                viewHolder.rateText = view.findViewById<View>(R.id.vehicle_id_text_view) as TextView
                viewHolder.rateText.setTypeface(tfRegular)
                // The same listener class serves the header, vehicle, address and link views, told
                // apart by its last argument.
                viewHolder.rateText.setOnClickListener(RowClickListener(this, viewHolder, 1))

                viewHolder.totalText = view.findViewById<View>(R.id.vehicle_group_text_view) as TextView
                viewHolder.totalText.setTypeface(tfRegular)

                viewHolder.fuelText = view.findViewById<View>(R.id.address_text_view) as TextView
                viewHolder.fuelText.setTypeface(tfRegular)
                viewHolder.fuelText.setOnClickListener(RowClickListener(this, viewHolder, 2))

                viewHolder.tollText = view.findViewById<View>(R.id.date_text_view) as TextView
                viewHolder.tollText.setTypeface(tfRegular)

                viewHolder.taxText = view.findViewById<View>(R.id.date_estimated_text_view) as TextView
                viewHolder.taxText.setTypeface(tfRegular)

                viewHolder.feeText = view.findViewById<View>(R.id.triggered_text_view) as TextView
                viewHolder.feeText.setTypeface(tfRegular)

                viewHolder.discountText = view.findViewById<View>(R.id.triggered_at_text_view) as TextView
                viewHolder.discountText.setTypeface(tfRegular)

                viewHolder.balanceText = view.findViewById<View>(R.id.triggered_by_text_view) as TextView
                viewHolder.balanceText.setTypeface(tfRegular)

                viewHolder.dueText = view.findViewById<View>(R.id.triggered_with_text_view) as TextView
                viewHolder.dueText.setTypeface(tfRegular)

                viewHolder.scheduleText = view.findViewById<View>(R.id.points_text_view) as TextView
                viewHolder.scheduleText.setTypeface(tfRegular)

    // --------------- ASSIGNEE END ----------------------



    // --------------- ITEM INFO START ----------------------

                val attachmentHandler = AttachmentClickHandler(this)

                val tmpLabel: TextView? =
                    (view.findViewById<View>(R.id.parents_text_view) as TextView)

                tmpLabel?.setTypeface(tfRegular)

                viewHolder.tagsRow = view.findViewById<View>(R.id.parents_layout) as LinearLayout
                viewHolder.tagsScroll = view.findViewById<View>(R.id.parents_scrollview) as HorizontalScrollView
                viewHolder.tagChips = view.findViewById<View>(R.id.parents_chip_group) as ChipGroup
                viewHolder.tagChips.setSingleSelection(true)
                viewHolder.tagChips.setOnCheckedChangeListener(attachmentHandler)

                val tmpLabel1: TextView? =
                    (view.findViewById<View>(R.id.children_text_view) as TextView)

                tmpLabel1?.setTypeface(tfRegular)

                viewHolder.skillsRow = view.findViewById<View>(R.id.children_layout) as LinearLayout
                viewHolder.skillsScroll = view.findViewById<View>(R.id.children_scrollview) as HorizontalScrollView
                viewHolder.skillChips = view.findViewById<View>(R.id.children_chip_group) as ChipGroup
                viewHolder.skillChips.setSingleSelection(true)
                // Reuses the handler given to the parent chip group, so both link rows report
                // checks to the same object.
                viewHolder.skillChips.setOnCheckedChangeListener(attachmentHandler)

                viewHolder.priceText = view.findViewById<View>(R.id.summary_text_view) as TextView

                viewHolder.dateText = view.findViewById<View>(R.id.jobid_text_view) as TextView
                viewHolder.dateText.setTypeface(tfRegular)

                viewHolder.timeText = view.findViewById<View>(R.id.priority_text_view) as TextView
                viewHolder.timeText.setTypeface(tfBold)

                viewHolder.statusText = view.findViewById<View>(R.id.progress_text_view) as TextView
                // The progress listener holds the holder, and through it the job currently bound.
                viewHolder.statusText.setOnClickListener(JobProgressClickListener(this, viewHolder))

                viewHolder.linkView = view.findViewById<View>(R.id.link_view) as LinkView
                viewHolder.linkView.setOnClickListener(RowClickListener(this, viewHolder, 3))

                viewHolder.photosList =
                    view.findViewById<View>(R.id.attachments_recycler_view) as RecyclerView
                // Attachments scroll horizontally in a single row.
                val photoManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                viewHolder.photosList.setLayoutManager(photoManager)

                // Starts with an empty list; each bind of a file-type job in link mode swaps in
                // that job's attachments.
                val photoAdapter = AttachmentAdapter(
                    activity, ArrayList(), false, 90, AttachmentClickHandler(this)
                )
                viewHolder.photosList.setAdapter(photoAdapter)
    // --------------- ITEM INFO END ----------------------
            }
        }

        // A null item leaves the view as it was last bound or freshly inflated; only the paging
        // check below still runs.
        if (item != null) {
            var activity = activityRef.get()
            if (activity != null) {
                val resources = activity.getResources()
                val viewHolder = view.getTag() as JobCardViews

                // Set before anything else so that listeners and asynchronous callbacks created
                // below see this item in the holder.
                viewHolder.job = item

                val colorListener = viewHolder.detailsHolder

                // A recycled card may have been left swiped open; moving it back to 0 and clearing
                // the state keeps the new item from appearing offset.
                if (colorListener.swipeView != null) {
                    val swipableView = colorListener.swipeView!!.get() as View?
                    if (swipableView != null) {
                        swipableView.setTranslationX(0f)
                        colorListener.state = SwipeState.none
                    }
                }

                // Height is fixed from the dp estimate times density, truncated, so 136 dp at 2.75
                // gives 374 px. Rows bound below must match what measureItemHeight counted, or the
                // content is clipped or padded.
                view.getLayoutParams().height = (measureItemHeight(item, this.linkMode, this.selectable)
                        * density).toInt()

                val type = item.getType()
                // Same rule as measureItemHeight: outside link mode the type is always treated as
                // job.
                val linkType = if (this.linkMode) type else TLJob.Type.job


    // --------------- TYPE START ----------------------

                viewHolder.notesText.setText(item.getJobTypeString(activity))
                viewHolder.notesText.setTextColor(item.getJobFontColor(activity))

                // The type badge uses the shared button drawable tinted with the job's own
                // background color.
                viewHolder.notesLayout.setBackground(
                    DialogUtils.tintDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.button_job_type
                        ), item.getJobBackgroundColor(activity)
                    )
                )

                when (linkType) {
                    TLJob.Type.link -> {
                        viewHolder.linkView.setVisibility(View.VISIBLE)
                        viewHolder.linkView.loadLink(item.getUrl(), true)
                        viewHolder.photosList.setVisibility(View.GONE)
                    }

                    TLJob.Type.file -> {
                        viewHolder.linkView.setVisibility(View.GONE)
                        viewHolder.photosList.setVisibility(View.VISIBLE)

                        val attAdapter = viewHolder.photosList.getAdapter() as AttachmentAdapter?
                        attAdapter!!.attachments = item.getAttachments()
                        attAdapter.notifyDataSetChanged()
                    }

                    else -> {
                        viewHolder.linkView.setVisibility(View.GONE)
                        viewHolder.photosList.setVisibility(View.GONE)
                    }
                }
    // --------------- TYPE END ----------------------





    // --------------- TITLE START ----------------------
                viewHolder.durationText.setText(item.getTitle())

                // Chips are rebuilt from scratch on each bind because the view may still hold
                // another job's tags.
                if (item.hasTags()) {
                    viewHolder.notesScroll.setVisibility(View.VISIBLE)
                    val tgInflater = activity.getLayoutInflater()
                    viewHolder.notesChips.removeAllViews()
                    for (tagItem in item.getTagsWithState(activity)) {
                        val chip =
                            tgInflater.inflate(R.layout.job_tag_chip, null, false) as Chip
                        chip.setText(tagItem.value)
                        chip.setTextColor(tagItem.colorText)
                        chip.setChipBackgroundColor(ColorStateList.valueOf(tagItem.colorBackground))
                        viewHolder.notesChips.addView(chip)
                    }
                    viewHolder.notesScroll.scrollTo(0, 0)
                } else {
                    viewHolder.notesScroll.setVisibility(View.GONE)
                }
    // --------------- TITLE END ----------------------


    // --------------- ASSIGNEE START ----------------------

                if (item.hasAssigneeSet()) {
                    viewHolder.actionsLayout.setVisibility(View.VISIBLE)
                    val identities = item.getAssignees()

                    val ids: Map<Long, List<String>> = BWHumanIdentity.getIdentitiesSecureIds(
                        identities
                    )
                    // The lookup is asynchronous, and its result goes to RequestBuilder along with
                    // the item, holder, identities and ids; until then the row shows only the
                    // assignees prefix set at inflation.
                    activity.getAuthService()
                        .queryPersonalInfoMap(
                            ids,
                            RequestBuilder(this, item, viewHolder, identities, ids, 1)
                        )
                } else {
                    viewHolder.actionsLayout.setVisibility(View.GONE)
                }

                if (item.hasAssigneeGroup()) {
                    viewHolder.priceLabel.setVisibility(View.VISIBLE)
                    // priceLabel is the view found by assignee_group_text_view and holds the
                    // assignee group; several holder fields are paired with layout ids of other
                    // names, so go by the ids.
                    viewHolder.priceLabel.setText(
                        resources.getString(R.string.job_info_assignee_group) + ": " +
                                item.getAssigneeGroup()!!.name
                    )
                } else {
                    viewHolder.priceLabel.setVisibility(View.GONE)
                }


                if (item.hasCustomerSet()) {
                    viewHolder.distanceText.setVisibility(View.VISIBLE)
                    // Only the client prefix is set here; the name arrives later through the
                    // ScheduleManager query, whose callback is built with 0 here and with 1 for
                    // the trigger identity below.
                    viewHolder.distanceText.setText(resources.getString(R.string.job_info_client) + ": ")
                    val schedService = ServiceFactory.getInstance(context)
                        .getService(2) as ScheduleManager
                    schedService
                        .queryPersonalInfo(
                            item.getCustomerIdentity()!!.getId().toLong(), item.getCustomerIdentity()!!.getPrivateKeys(),
                            JobPersonalInfoCallback(this, item, viewHolder, 0)
                        )
                } else {
                    viewHolder.distanceText.setVisibility(View.GONE)
                }

                if (item.hasCustomerGroup()) {
                    viewHolder.etaText.setVisibility(View.VISIBLE)
                    viewHolder.etaText.setText(
                        resources.getString(R.string.job_info_customer_group) + ": " +
                                item.getCustomerGroup()!!.name
                    )
                } else {
                    viewHolder.etaText.setVisibility(View.GONE)
                }


                if (item.hasEntitySet()) {
                    viewHolder.rateText.setVisibility(View.VISIBLE)
                    viewHolder.rateText.setText(resources.getString(R.string.job_info_vehicle) + ": " +
                            item.getEntityNameString(activity))
                } else {
                    viewHolder.rateText.setVisibility(View.GONE)
                }

                if (item.hasEntityGroup()) {
                    viewHolder.totalText.setVisibility(View.VISIBLE)
                    viewHolder.totalText.setText(
                        resources.getString(R.string.job_info_vehicle_group) + ": " +
                                item.getEntityGroup()!!.name
                    )
                } else {
                    viewHolder.totalText.setVisibility(View.GONE)
                }

                if (item.isOffsite()) {
                    viewHolder.fuelText.setVisibility(View.VISIBLE)

                    // Only the first address is shown, and a blank label is replaced by the
                    // generic Address string.
                    val address = item.getAddresses()[0] as BWAddress
                    var addressName = address.label
                    if ((addressName.isNullOrEmpty()))
                        addressName = resources.getString(R.string.Address)

                    viewHolder.fuelText.setText(
                        StringBuilder().append(addressName).append(": ")
                            .append(address.getAddressString(activity)).toString()
                    )
                } else {
                    viewHolder.fuelText.setVisibility(View.GONE)
                }

                // Visibility follows hasDate, but text is set in both branches below either way,
                // so a hidden row still holds current text.
                viewHolder.tollText.setVisibility(if (item.hasDate()) View.VISIBLE else View.GONE)

                // Schedulable jobs show their schedule dates. Other jobs build a due part ending
                // in a space and a parenthesised estimate part, each left out when its value is 0,
                // so with both at zero the text is empty.
                if (item.isSchedulable()) {
                    viewHolder.tollText.setText(item.getScheduleDatesString(activity))
                } else {
                    var dueText = StringBuilder()
                    if (item.getDueTimeStamp() != 0L) {
                        dueText.append(resources.getString(R.string.job_info_due_date))
                        dueText.append(": ")
                        dueText.append(item.getDueDateString(activity))
                        dueText.append(" ")
                    }

                    var estText = StringBuilder()
                    if (item.getTimeEstimateMinutes() != 0) {
                        estText.append("(")
                        estText.append(
                            resources.getString(
                                R.string.job_info_x_min,
                                item.getTimeEstimateMinutes()
                            )
                        )
                        estText.append(")")
                    }

                    viewHolder.tollText.setText("" + dueText + estText)
                }

                viewHolder.taxText.setVisibility(if (item.hasDateEstimate()) View.VISIBLE else View.GONE)
                viewHolder.taxText.setText(item.getScheduleDatesEstimateString(activity))

                // Estimate text stays red until the job is done, then turns black.
                viewHolder.taxText.setTextColor(
                    ContextCompat.getColor(
                        activity, if (item.getProgress() == TLJob.Progress.done)
                            R.color.black
                        else
                            R.color.red_2
                    )
                )

                if (item.hasTriggerEvent()) {
                    viewHolder.feeText.setVisibility(View.VISIBLE)
                    viewHolder.feeText.setText(
                        resources.getString(R.string.job_info_trigger_type) + ": " +
                                item.getTriggerEventType(activity)
                    )
                } else {
                    viewHolder.feeText.setVisibility(View.GONE)
                }

                if (item.hasTriggerEventAt()) {
                    viewHolder.discountText.setVisibility(View.VISIBLE)
                    viewHolder.discountText.setText(
                        resources.getString(R.string.job_info_triggered_at) + ": " +
                                item.getTriggerEventAt(activity)
                    )
                } else {
                    viewHolder.discountText.setVisibility(View.GONE)
                }

                // The trigger identity's name arrives the same way as the customer name, through
                // an asynchronous query with its own callback.
                if (item.hasTriggerEventIdentitySet()) {
                    viewHolder.balanceText.setVisibility(View.VISIBLE)
                    viewHolder.balanceText.setText(
                        resources.getString(R.string.job_info_triggered_by) + ": "
                    )
                    val schedService = ServiceFactory.getInstance(context)
                        .getService(2) as ScheduleManager
                    schedService
                        .queryPersonalInfo(
                            item.getTriggerEventIdentity()!!.getId().toLong(),
                            item.getTriggerEventIdentity()!!.getPrivateKeys(),
                            JobPersonalInfoCallback(this, item, viewHolder, 1)
                        )
                } else {
                    viewHolder.balanceText.setVisibility(View.GONE)
                }

                if (item.hasTriggerEventVehicleSet()) {
                    viewHolder.dueText.setVisibility(View.VISIBLE)
                    viewHolder.dueText.setText(
                        resources.getString(R.string.job_info_triggered_with) + ": " +
                                item.getTriggerEventVehicle()!!.getLabelString(activity)
                    )
                } else {
                    viewHolder.dueText.setVisibility(View.GONE)
                }

                if (item.hasPoints()) {
                    viewHolder.scheduleText.setVisibility(View.VISIBLE)
                    viewHolder.scheduleText.setText(
                        resources.getString(R.string.Points) + ": " + item.getPoints()
                    )
                } else {
                    viewHolder.scheduleText.setVisibility(View.GONE)
                }

                // Parent links go into the tagsRow views and child links into the skillsRow views;
                // these hold the parents_ and children_ layouts found at inflation.
                bindJobLinks(
                    activity,
                    item,
                    BWJobLink.Type.parent,
                    viewHolder.tagsRow,
                    viewHolder.tagChips,
                    viewHolder.tagsScroll
                )

                bindJobLinks(
                    activity,
                    item,
                    BWJobLink.Type.child,
                    viewHolder.skillsRow,
                    viewHolder.skillChips,
                    viewHolder.skillsScroll
                )
    // --------------- ASSIGNEE END ----------------------





    // --------------- ITEM INFO START ----------------------

                if (TextUtils.isEmpty(item.getSummary())) {
                    viewHolder.priceText.setVisibility(View.GONE)
                } else {
                    viewHolder.priceText.setVisibility(View.VISIBLE)
                    viewHolder.priceText.setText(
                        (resources.getString(R.string.Summary) + ": " + item.getSummary())
                    )
                }

                viewHolder.dateText.setText(item.getJobIdString(activity))

                val priority = item.getPriority()

                // The activity is read again from the weak reference before the priority label and
                // color are set.
                activity = activityRef.get()
                if (activity != null) {
                    val resources2 = activity.getResources()
                    val priorityView = viewHolder.timeText
                    when (priority) {
                        TLJob.Priority.high -> {
                            priorityView.setText(resources2.getString(R.string.priority_high))
                            priorityView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.job_priority_high
                                )
                            )
                        }

                        TLJob.Priority.medium -> {
                            priorityView.setText(resources2.getString(R.string.priority_medium))
                            priorityView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.job_priority_medium
                                )
                            )
                        }

                        TLJob.Priority.low -> {
                            priorityView.setText(resources2.getString(R.string.priority_low))
                            priorityView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.job_priority_low
                                )
                            )
                        }

                        else -> {}
                    }
                }

                // Also schedules the delayed second write of the progress label.
                refreshProgressText(item, viewHolder)

                // Readable jobs get the _100 header background when selectable and no header
                // otherwise; unreadable jobs always get the _60 background, and a null drawable
                // hides the header.
                val drawable = if (item.isReadable(context))
                    if (this.selectable) {
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.rounded_background_no_stroke_transparent_100
                        )
                    } else {
                        null
                    }
                else
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.rounded_background_no_stroke_transparent_60
                    )

                if (drawable == null) viewHolder.headerLayout.setVisibility(View.GONE)
                else {
                    viewHolder.headerLayout.setVisibility(View.VISIBLE)
                    viewHolder.headerLayout.setBackground(drawable)
                }
    // --------------- ITEM INFO END ----------------------
            }
        }



        // Load more data if we have reached the last position
        if ((position == count - 1) && (listener != null)) {
            // host is the fragment whose jobId and lastLoadTime gate paging.
            val frag = listener.host
            if (frag.jobId <= 0) {
                val time = System.currentTimeMillis()
                // Throttles loads to one per 1000 ms: with lastLoadTime at 5000, a call at 5800 is
                // skipped and one at 6000 loads.
                if (frag.lastLoadTime + 1000 <= time) {
                    frag.lastLoadTime = time

                    val jobService = frag.getJobManager()
                    // The result goes to a new TokenCallback on the same host; with a null job
                    // manager no load happens, but lastLoadTime has already moved.
                    jobService?.loadMoreJobs(TokenCallback(frag, 2))
                }
            }
        }

        // The view is non-null here, since it was either recycled or inflated above, and it is
        // returned even when the item or activity was null.
        return view
    }

    companion object {
        @JvmStatic
        fun openJobDetail(adapter: JobListAdapter?, viewHolder: JobCardViews) {
            val activity: BaseFragmentActivity? = adapter!!.activityRef.get()
            if (activity == null) return

            val job = viewHolder.job
            if (job != null && job.isReadable(adapter.context)) {
                val e = Intent(activity, JobDetailActivity::class.java)
                val b = Bundle()
                b.putInt("KeyOrgId", job.getId())
                e.putExtras(b)
                // call forth Job Detail
                activity.startActivity(e)
                // The slide transition is applied right after startActivity, which is when
                // overridePendingTransition takes effect.
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
            }
        }

        @JvmStatic
        fun updateProgress(
            adapter: JobListAdapter?,
            viewHolder: JobCardViews?,
            item: BWJob?,
            progress: TLJob.Progress
        ) {
            val activity: BaseFragmentActivity? = adapter!!.activityRef.get()
            if ((activity == null) || (item == null)) return

            // Built from item before setProgress runs, then passed to the sync service together
            // with the new progress.
            val oldItem = BWJob(item)
            val lastProgress = item.getProgress()

            if (lastProgress != progress) {
                item.setProgress(progress)
                // viewHolder is dereferenced with !!, so it must be non-null whenever the progress
                // actually changes.
                adapter.refreshProgressText(item, viewHolder!!)

                val jobService = activity.getSyncService()
                // JobProgressTask receives the previous and the new progress together with the
                // adapter, activity, item and holder, so its handling of the result has both
                // values to work with.
                jobService.updateJobProgress(
                    oldItem,
                    progress,
                    JobProgressTask(adapter, activity, item, lastProgress, progress, viewHolder)
                )
            }
        }
    }
}
