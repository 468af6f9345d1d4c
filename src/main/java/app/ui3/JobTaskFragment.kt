/*
 * Displays one job task row. bindViews unpacks everything from the argument bundle: ids, task type
 * and collapse state as enum ordinals, title, info, description, the value in string, string-list,
 * date, number or boolean form, depth and the tri-state flag. It indents the title by depth, hides
 * every optional control, then reveals only those the task type uses. Boolean tasks get a switch,
 * date, number and text tasks get a tappable value, text enums in tri-state mode get a
 * three-button selector, and sections get a collapse indicator. setValue stores a new value and
 * refreshes its display for the current type. showValueEditor opens an input dialog for text or
 * number values.
 */
package app.ui3

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dialogs.DialogUtils
import app.service.ServiceFactory
import androidx.core.content.ContextCompat
import app.ui4.Fonts
import com.talvolia.R
import com.talvolia.datamodel.BWJobTask
import com.talvolia.datamodel.BWJobTaskDate
import com.talvolia.datamodel.BWJobTaskNumber
import com.talvolia.view.TriState
import com.mivaren.apis.objects.TLJobTask
import java.util.ArrayList
import java.util.TimeZone

class JobTaskFragment : BaseFragment() {
    lateinit var mainLayout: LinearLayout
    lateinit var titleView: TextView
    lateinit var infoView: TextView
    lateinit var valueView: TextView
    lateinit var switchButton: ImageButton
    lateinit var triStateView: TriState
    lateinit var sectionIndicator: ImageView
    var title = ""
    var info = ""
    var description = ""

    @JvmField var valueStrings = ArrayList<String>()
    @JvmField var valueString = ""
    @JvmField var timeZone: TimeZone? = null
    /**
     * These ids stay -1 when the bundle lacks the matching keys.
     */
    @JvmField var jobId = -1
    @JvmField var taskId = -1
    @JvmField var tempTaskId = -1
    @JvmField var tempTaskTitle = ""

    /**
     * Assigned in bindViews. Reading it earlier throws.
     */
    lateinit var collapsedState: BWJobTask.CollapsedState
    @JvmField var taskType: TLJobTask.JobTaskType = TLJobTask.JobTaskType._unknown_
    /**
     * Each level indents the title block by 10dp.
     */
    var depth = 0
    var isTriState = false
    @JvmField var includeTime = true
    @JvmField var valueDate = 0L
    /**
     * A null value means the task has no number.
     */
    @JvmField var valueNumber: Double? = null
    @JvmField var valueBoolean = false

    override fun getLayoutId(): Int = R.layout.fragment_job_task

    public override fun bindViews(factory: ServiceFactory, view: View) {
        // Without arguments, bindViews returns before any view is bound. setValue and
        // updateTriStateSelection must then not run, because they touch lateinit views.
        val args = arguments ?: return
        jobId = args.getInt("KeyJobId", jobId)
        taskId = args.getInt("KeyTaskId", taskId)
        tempTaskId = args.getInt("KeyTempTaskId", tempTaskId)
        tempTaskTitle = args.getString("KeyTempTaskTitle", tempTaskTitle)

        val taskTypeIndex = args.getInt("KeyTaskType", taskType.ordinal)
        // An ordinal outside values() throws ArrayIndexOutOfBoundsException. The same applies to
        // the collapse state below.
        taskType = TLJobTask.JobTaskType.values()[taskTypeIndex]

        includeTime = args.getBoolean("KeyTaskDateTime", true)

        title = args.getString("KeyTitle", "")
        info = args.getString("KeyInfo", "")
        description = args.getString("KeyDesc", "")
        valueString = args.getString("KeyValueString", "")

        valueStrings = args.getStringArrayList("KeyValuesString") ?: ArrayList()

        valueDate = args.getLong("KeyValueDate", valueDate)
        timeZone = args.getSerializable("KeyTaskTimeZone") as TimeZone?
        // Double.MAX_VALUE marks a missing number
        valueNumber = args.getDouble("KeyValueNumber", Double.MAX_VALUE)
        // For example, a bundle without "KeyValueNumber" yields Double.MAX_VALUE, which becomes
        // null, and the number formatter then receives null.
        valueNumber = if (valueNumber == Double.MAX_VALUE) null else valueNumber

        valueBoolean = args.getBoolean("KeyValueBoolean", valueBoolean)

        val isCollapsedIndex = args.getInt("KeyIsCollapsed", BWJobTask.CollapsedState.expanded.ordinal)
        collapsedState = BWJobTask.CollapsedState.values()[isCollapsedIndex]

        depth = args.getInt("KeyDepth", depth)
        isTriState = args.getBoolean("KeyTriState", false)

        val titleDescLayout = view.findViewById<LinearLayout>(R.id.title_desc_layout)
        val d = resources.displayMetrics.density
        // Left padding is density × 10 × depth. For example, depth 2 at density 3.0 gives 60 px.
        titleDescLayout.setPadding(d.times(10 * depth).toInt(), 0, 0, 0)

        val robotRegularTypeface: Typeface? = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")
        val robotMediumTypeface: Typeface? = Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")

        titleView = view.findViewById(R.id.title_text_view)
        titleView.setTypeface(robotMediumTypeface)
        titleView.setTextColor(resources.getColor(R.color.middle_gray))
        titleView.text = title

        infoView = view.findViewById(R.id.info_text_view)
        infoView.setTypeface(robotRegularTypeface)
        infoView.setTextColor(resources.getColor(R.color.middle_light_gray))
        infoView.text = info
        infoView.visibility = when {
            info.isEmpty() -> View.GONE
            else -> View.VISIBLE
        }

        // Only tasks with a description get the info icon at the end of the title and a title
        // click listener, ClickDispatchListener 1, which is handed the regular typeface.
        if (description.isNotEmpty()) {
            val infoDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_info)
            infoDrawable?.let {
                val size = resources.getDimension(R.dimen.view_size_20_dip).toInt()
                // setCompoundDrawables uses the drawable's bounds as given, so they are set first
                // to a 20dip square.
                it.setBounds(0, 0, size, size)
                titleView.setCompoundDrawables(null, null, it, null)
                titleView.compoundDrawablePadding =
                    resources.getDimension(R.dimen.view_size_2_dip).toInt()
            }

            titleView.setOnClickListener(ClickDispatchListener(1, this, robotRegularTypeface))
        }

        valueView = view.findViewById(R.id.value_text_view)
        valueView.setTypeface(robotRegularTypeface)
        valueView.hint = "..."
        // Every optional control starts hidden. The task-type switch further down makes visible
        // only the ones needed.
        valueView.visibility = View.GONE

        switchButton = view.findViewById(R.id.switch_image_button)
        switchButton.visibility = View.GONE
        requireThemeService().styleImageButton(switchButton)

        sectionIndicator = view.findViewById(R.id.section_indicator_image_view)
        val sectionIndicatorDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.job_info_item_group_indicator)
        val indicatorColored = DialogUtils.tintDrawable(
            sectionIndicatorDrawable,
            ContextCompat.getColor(requireContext(), R.color.black)
        )
        sectionIndicator.setImageDrawable(indicatorColored)
        sectionIndicator.visibility = View.GONE

        mainLayout = view.findViewById(R.id.main_linear_layout)

        triStateView = view.findViewById(R.id.tri_state)
        triStateView.visibility = View.GONE

        // Boolean, section and other types get an empty value text.
        val valueStr = when (taskType) {
            TLJobTask.JobTaskType._date_ -> BWJobTaskDate.getValueString(requireActivity(), valueDate, timeZone, includeTime)
            TLJobTask.JobTaskType._text_enum_, TLJobTask.JobTaskType._text_ -> valueString
            TLJobTask.JobTaskType._number_ -> BWJobTaskNumber.getValueString(requireActivity(), valueNumber)
            else -> ""
        }
        valueView.text = valueStr

        // Non-section rows show only when expanded. Sections override this below and hide only
        // when collapsedByHierarchy, so a section collapsed by its own indicator still shows its
        // header.
        mainLayout.visibility =
            if (collapsedState == BWJobTask.CollapsedState.expanded) View.VISIBLE else View.GONE

        when (taskType) {
            TLJobTask.JobTaskType._boolean_ -> {
                switchButton.visibility = View.VISIBLE
                switchButton.isSelected = valueBoolean
                // The hint is cleared so the "..." placeholder does not appear beside the switch.
                valueView.hint = ""
                valueView.visibility = View.VISIBLE
                switchButton.setOnClickListener(
                    JobTaskClickListener(
                        this,
                        0
                    )
                )
            }
            TLJobTask.JobTaskType._date_, TLJobTask.JobTaskType._text_enum_, TLJobTask.JobTaskType._number_, TLJobTask.JobTaskType._text_ -> {
                // Tri-state mode requires valueStrings to hold at least two entries. The third
                // button shows the localized "Neither" string, which updateTriStateSelection
                // matches to an empty value. FieldEditorHolder is registered in the view's states
                // list.
                if (taskType == TLJobTask.JobTaskType._text_enum_ && isTriState) {
                    triStateView.visibility = View.VISIBLE
                    val first = valueStrings[0]
                    val second = valueStrings[1]
                    val neither = context!!.getString(R.string.Neither)
                    triStateView.firstButton.text = first
                    triStateView.secondButton.text = second
                    triStateView.thirdButton.text = neither
                    updateTriStateSelection()
                    val cb = FieldEditorHolder(this)
                    triStateView.states.add(cb)
                } else {
                    valueView.visibility = View.VISIBLE
                    valueView.setOnClickListener(FieldEditClickListener(this))
                }
            }
            TLJobTask.JobTaskType._section_ -> {
                titleView.setTextColor(resources.getColor(R.color.black))
                sectionIndicator.visibility = View.VISIBLE
                // The indicator is selected while the section is expanded.
                sectionIndicator.isSelected = collapsedState == BWJobTask.CollapsedState.expanded
                mainLayout.visibility =
                    if (collapsedState == BWJobTask.CollapsedState.collapsedByHierarchy) View.GONE else View.VISIBLE
                sectionIndicator.setOnClickListener(
                    JobTaskClickListener(
                        this,
                        1
                    )
                )
            }
            else -> {
                // Other task types show only their title and info.
            }
        }
    }

    /**
     * Text mode prefills the dialog with valueString. Number mode prefills it with the formatted
     * number and allows only decimal input. Confirm goes to ValueDialogClickListener with the mode
     * and the EditText, and the other button goes to DialogClickListener2 1.
     */
    fun showValueEditor(isText: Boolean) {
        val editText = EditText(activity)
        editText.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.clear))
        val padding = context!!.resources.getDimension(R.dimen.margin_16_dip).toInt()
        editText.setPadding(padding, padding, padding, padding)

        if (isText) {
            editText.setText(valueString)
        } else {
            editText.setText(BWJobTaskNumber.getValueString(requireActivity(), valueNumber))
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        val dialog = DialogUtils.createInputDialog(activity, editText, title,
            ValueDialogClickListener(this, isText, editText),
            DialogClickListener2(1, this))

        dialog.show()

        // MainThreadTask 7 is posted 100 ms later on the main looper, only when the EditText
        // actually took focus.
        if (editText.requestFocus()) {
            Handler(Looper.getMainLooper()).postDelayed(MainThreadTask(7, this, editText), 100)
        }
    }

    /**
     * A null value falls back to false, 0, "" or a null number, depending on the type. A value of
     * another class throws ClassCastException. In tri-state mode only the button selection
     * changes, and the value text stays untouched.
     */
    fun setValue(newValue: Any?) {
        when (taskType) {
            TLJobTask.JobTaskType._boolean_ -> {
                valueBoolean = newValue as Boolean? ?: false
                switchButton.isSelected = valueBoolean
                valueView.text = ""
            }
            TLJobTask.JobTaskType._date_ -> {
                valueDate = newValue as Long? ?: 0
                valueView.text =
                    BWJobTaskDate.getValueString(requireActivity(), valueDate, timeZone, includeTime)
            }
            TLJobTask.JobTaskType._text_enum_, TLJobTask.JobTaskType._text_ -> {
                valueString = newValue as String? ?: ""
                if (isTriState) {
                    updateTriStateSelection()
                } else {
                    valueView.text = valueString
                }
            }
            TLJobTask.JobTaskType._number_ -> {
                valueNumber = newValue as Double?
                valueView.text = BWJobTaskNumber.getValueString(requireActivity(), valueNumber)
            }
            else -> {
            }
        }
    }

    /**
     * Buttons are matched by their text. For example, with values "A" and "B", valueString "B"
     * selects only the second button, and an empty valueString selects the "Neither" button. A
     * value that matches no button text leaves all three unselected.
     */
    fun updateTriStateSelection() {
        var state = valueString
        if (TextUtils.isEmpty(valueString)) {
            state = context!!.getString(R.string.Neither)
        }
        triStateView.firstButton.isSelected = triStateView.firstButton.text.toString() == state
        triStateView.secondButton.isSelected = triStateView.secondButton.text.toString() == state
        triStateView.thirdButton.isSelected = triStateView.thirdButton.text.toString() == state
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Passes the fragment, the temp task id, the key and 9 to f_2, and runs the result through
         * runOnUi.
         */
        @JvmStatic
        fun updateValueOnUi(func: JobTaskFragment, key: String?, tmpTaskId: Int) {
            func.runOnUi(androidx.activity.f_2(func, tmpTaskId, key, 9))
        }
    }
}
