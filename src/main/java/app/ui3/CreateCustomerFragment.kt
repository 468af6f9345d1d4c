/*
 * Builds a form for creating a customer. bindViews reads the org id from the arguments, hooks the
 * name and e-mail inputs to one shared text watcher and the phone input to its own callback, shows
 * the loading state, and queries the org field configs for that single org. Each input change ends
 * in updateCreateButton, which enables the create button only when the names, the optional contact
 * details and all required org fields pass. Tapped org-field rows arrive as tags in onTextChanged,
 * which opens a type-specific dialog through editField. updateFieldValue then refreshes the
 * matching row fragment and re-runs the button check. The host activity is held weakly as
 * CreateCustomerListener between onAttach and onDetach.
 */
package app.ui3

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.compat2.CallbackDispatcher
import app.controls.TaskRunnable
import app.service.CallbackRelay
import app.service.ServiceFactory
import app.service.ThemeStyler
import app.ui.ClickActionListener
import app.ui.JobCallbacks
import app.dialogs.DialogUtils
import app.ui4.AccountSession
import app.ui4.Fonts
import com.talvolia.R
import com.talvolia.datamodel.BWOrgField
import com.talvolia.datamodel.BWOrgFieldBoolean
import com.talvolia.datamodel.BWOrgFieldDate
import com.talvolia.datamodel.BWOrgFieldNumber
import com.talvolia.datamodel.BWOrgFieldText
import com.talvolia.datamodel.BWOrgFieldTextEnum
import com.talvolia.fragments.InfoItemFragment
import com.mivaren.apis.objects.TLOrgField
import com.talvolia.view.PhoneNumberEditView
import com.mivaren.apis.TLFleetManager
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Objects

class CreateCustomerFragment : BaseFragment(), TextChangeListener {

    lateinit var firstNameView: TextView
    lateinit var lastNameView: TextView
    lateinit var emailView: TextView
    lateinit var phoneView: PhoneNumberEditView
    /**
     * Replaced in bindViews by the "KEY_ORG_ID" argument, which reads as -1 when the key is
     * absent.
     */
    var orgId = DEFAULT_ORG
    /**
     * updateCreateButton reads this list only after the name, e-mail and phone checks pass. It
     * must therefore be assigned, through orgFields, before those inputs can become valid, or the
     * lateinit access throws.
     */
    lateinit var fields: ArrayList<BWOrgField>
    lateinit var scrollView: ScrollView
    lateinit var loadingLayout: ConstraintLayout
    lateinit var errorView: TextView
    lateinit var createButton: Button

    /**
     * Set only when the attached context implements CreateCustomerListener. onDetach replaces it
     * with an empty reference instead of null.
     */
    var activityRef: WeakReference<CreateCustomerListener>? = null
    /**
     * A single watcher instance is shared by the first name, last name and e-mail inputs.
     */
    val watcher = FragmentTextWatcher(this, 1)

    override fun getLayoutId(): Int = R.layout.fragment_create_customer

    // Names the customer-form steps (TaskRunnable 12-16) use for the views and fields above.
    val progressView: ConstraintLayout
        get() = loadingLayout
    val fieldsView: ScrollView
        get() = scrollView
    val messageView: TextView
        get() = errorView
    var orgFields: ArrayList<BWOrgField>
        get() = fields
        set(value) {
            fields = value
        }

    /** The fleet service the customer search goes through. */
    fun fleetClient(): app.service.ScheduleManager = credentialService

    public override fun bindViews(factory: ServiceFactory, root: View) {
        // A missing bundle throws, so the form is never built without an org id.
        val args = arguments ?: throw RuntimeException("Missing bundle!")
        orgId = args.getInt("KEY_ORG_ID", -1)
        // The theme styler comes from the application-context ServiceFactory instance, not from
        // the factory parameter.
        val theme = ServiceFactory.getInstance(requireContext().applicationContext).getService(29) as ThemeStyler
        val font = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")
        firstNameView = root.findViewById(R.id.firstname_edit_text)
        firstNameView.setTypeface(font)
        firstNameView.addTextChangedListener(watcher)
        lastNameView = root.findViewById(R.id.lastname_edit_text)
        lastNameView.setTypeface(font)
        lastNameView.addTextChangedListener(watcher)
        emailView = root.findViewById(R.id.username_edit_text)
        emailView.setTypeface(font)
        // The hint marks e-mail as optional, matching updateCreateButton, which accepts an empty
        // address.
        emailView.hint = this.getString(R.string.email) + " (" + this.getString(R.string.optional) + ")"
        emailView.addTextChangedListener(watcher)
        phoneView = root.findViewById(R.id.phone_edit_view)
        phoneView.hint = this.getString(R.string.Phone) + " (" + this.getString(R.string.optional) + ")"
        // Phone edits go through CallbackDispatcher 5 instead of the shared text watcher, because
        // validity comes from the phone view itself.
        phoneView.setOnPhoneNumberChanged(CallbackDispatcher(5, this))

        scrollView = root.findViewById(R.id.main_layout)
        loadingLayout = root.findViewById(R.id.loading_layout)
        errorView = root.findViewById(R.id.error_text_view)

        createButton = root.findViewById(R.id.create_button)
        createButton.setTypeface(font)
        theme.styleButton(createButton, true)
        createButton.setOnClickListener(ClickActionListener(1, this))
        // The enabled state is computed once before any input event arrives.
        updateCreateButton()

        // The loading state is shown while the field configuration query is pending.
        showLoadingState()

        // The query takes a list of org ids. Here the list holds only this fragment's org.
        val orgIds = ArrayList<Int>()
        orgIds.add(orgId)
        val manager = credentialService
        val callback = TextActionRunner(this, 1)
        // The query result is delivered to TextActionRunner 1 through CallbackRelay 12, which also
        // holds the credential service.
        TLFleetManager.QueryIdentityOrgFieldConfigs(
            orgIds,
            true, true, false, false,
            1,
            100,
            CallbackRelay(12, manager, callback) as com.mivaren.apis.listeners.TLQueryListenerPaginated<ArrayList<TLOrgField>>
        )
    }

    /**
     * Tags look like "CLICK_TAG_ORG_FIELD-3". indexOf finds the only dash at position 19, the
     * substring after it is "3", and editField(3, tag) runs. A non-numeric suffix throws
     * NumberFormatException, which is swallowed, so the tap is ignored. Tags without the prefix
     * are ignored too.
     */
    override fun onTextChanged(tag: String) {
        try {
            if (tag.startsWith("CLICK_TAG_ORG_FIELD-")) {
                val delimiterIndex = tag.indexOf("-")
                val fieldIndex = tag.substring(delimiterIndex + 1).toInt()

                editField(fieldIndex, tag)
            }
        } catch (e: NumberFormatException) {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A context that does not implement CreateCustomerListener leaves activityRef unchanged,
        // which is null on first attach.
        try {
            val activityListener = context as CreateCustomerListener
            activityRef = WeakReference(activityListener)
        } catch (e: ClassCastException) {
            Objects.toString(activity)
        }
    }

    override fun onDetach() {
        activityRef = WeakReference(null)
        super.onDetach()
    }

    /**
     * Each text is trimmed of every character up to and including the space. For example, a first
     * name " J " becomes "J", which has length 1, so the button stays disabled. With "Al", "Li",
     * an empty e-mail and no phone input, the basic checks pass and the required org fields
     * decide.
     */
    fun updateCreateButton() {
        val firstName = firstNameView.text.toString().trim { it <= ' ' }
        val lastName = lastNameView.text.toString().trim { it <= ' ' }
        val email = emailView.text.toString().trim { it <= ' ' }
        val hasPhone = phoneView.hasInput()
        val isPhoneValid = phoneView.numberValid
        var fieldsPopulated = true

        // Names need 2 to 256 characters; e-mail and phone are optional but must be valid when given
        val isValid = firstName.trim { it <= ' ' }.length in 2..256 &&
                lastName.trim { it <= ' ' }.length in 2..256 &&
                (TextUtils.isEmpty(email) || AccountSession.isValidEmail(email)) &&
                (!hasPhone || isPhoneValid)

        // Required fields are checked only when the basic checks pass. The loop stops at the first
        // missing one.
        if (isValid) {
            for (field in fields) {
                if (field.isRequired) {
                    val isMissing = when (field.type) {
                        // A date value of 0 counts as unset. Boolean and number fields never count
                        // as missing, even when required.
                        TLOrgField.FieldType._date_ -> (field as BWOrgFieldDate).currentValue == 0L
                        TLOrgField.FieldType._text_ -> TextUtils.isEmpty((field as BWOrgFieldText).currentValue)
                        TLOrgField.FieldType._text_enum_ -> TextUtils.isEmpty((field as BWOrgFieldTextEnum).currentValue)
                        else -> false
                    }
                    if (isMissing) {
                        fieldsPopulated = false
                        break
                    }
                }
            }
        }

        val isEnabled = isValid && fieldsPopulated

        createButton.isEnabled = isEnabled
    }

    /** The phone field's validity changed (CallbackDispatcher 5): the create button is re-evaluated. */
    fun refreshState() = updateCreateButton()

    /**
     * Does nothing when the fragment is detached or its activity is destroyed or finishing.
     * Otherwise VisibilityToggler 0 is posted to the UI thread, so this can be called from any
     * thread.
     */
    fun showLoadingState() {
        val activity = this.activity
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            activity.runOnUiThread(VisibilityToggler(this, 0))
        }
    }

    /**
     * The row fragment is found by the same tag editField received. If that row no longer exists,
     * neither the row nor the create button is updated.
     */
    fun updateFieldValue(formattedValue: String, tag: String) {
        val m = childFragmentManager
        val f = m.findFragmentByTag(tag) as InfoItemFragment? ?: return
        f.postTagRefresh(formattedValue)
        updateCreateButton()
    }

    /**
     * Opens one dialog per field type. Each dialog gets the field and tag through StoreTask, with
     * kinds 0 to 3 for boolean, number, text and enum. Date dialogs get JobCallbacks kind 1, which
     * also holds the activity. The boolean and enum dialogs anchor on the row's active text view,
     * so the row fragment must exist under this tag or the !! throws.
     */
    fun editField(fieldIndex: Int, tag: String) {
        val activity = this.activity ?: return
        // An index outside the fields list throws here, and onTextChanged does not catch it.
        val field = fields[fieldIndex]
        when (field.type) {
            TLOrgField.FieldType._boolean_ -> {
                val booleanField = field as BWOrgFieldBoolean
                val fragment = childFragmentManager.findFragmentByTag(tag) as InfoItemFragment?
                DialogUtils.showBooleanDialog(activity, fragment!!.activeTextView,
                    booleanField.currentValue,
                    StoreTask(this, booleanField, tag, 0))
            }
            TLOrgField.FieldType._date_ -> {
                val dateField = field as BWOrgFieldDate
                // The date dialog gets an empty title, the field's time-inclusion flag and its
                // time zone.
                DialogUtils.showDateDialog(dateField.isTimeIncluded,
                    activity,
                    "",
                    dateField.currentValue,
                    dateField.timeZone,
                    JobCallbacks(this, dateField, activity, tag, 1)
                )
            }
            TLOrgField.FieldType._number_ -> {
                val numberField = field as BWOrgFieldNumber
                // The number's current value is narrowed with toInt() before the dialog receives
                // it.
                DialogUtils.showNumberDialog(activity,
                    numberField.title,
                    numberField.currentValue.toInt(),
                    StoreTask(this, numberField, tag, 1))
            }
            TLOrgField.FieldType._text_ -> {
                val textField = field as BWOrgFieldText
                DialogUtils.showTextDialog(activity,
                    textField.title,
                    textField.currentValue,
                    StoreTask(this, textField, tag, 2))
            }
            TLOrgField.FieldType._text_enum_ -> {
                val textEnumField = field as BWOrgFieldTextEnum
                val fragment = childFragmentManager.findFragmentByTag(tag) as InfoItemFragment?
                val tv = fragment!!.activeTextView
                DialogUtils.showEnumDialog(activity,
                    tv,
                    textEnumField.currentValue,
                    textEnumField.values,
                    StoreTask(this, textEnumField, tag, 3))
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Initial orgId before bindViews reads the argument.
         */
        const val DEFAULT_ORG = 0

        /** Shows a message in place of the form (TaskRunnable 14/16); the message may be null. */
        @JvmStatic
        fun displayMessage(
            fragment: CreateCustomerFragment,
            message: String?
        ) {
            // Returns without posting when the fragment is detached or its activity is destroyed
            // or finishing, so a callback that arrives after the screen closes changes nothing.
            val activity = fragment.activity ?: return
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
            activity.runOnUiThread(TaskRunnable(12, fragment, message))
        }

        /**
         * Applies the same guards and posts the same TaskRunnable 12 as displayMessage, but
         * requires a non-null message.
         */
        @JvmStatic
        fun pkgShowError(
            fragment: CreateCustomerFragment,
            message: String
        ) {
            val activity = fragment.activity ?: return
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
            activity.runOnUiThread(TaskRunnable(12, fragment, message))
        }
    }
}
