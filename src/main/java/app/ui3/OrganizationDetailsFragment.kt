/*
 * Shows an organization's name and contact details and decides whether the leave button is shown.
 * bindViews reads the organization from the "keyOrg" argument, fills and links the text fields,
 * and shows the leave button only when the client config allows it or when there is no config.
 * onAttach picks up the hosting context as a FleetListener if it implements that interface.
 */
package app.ui3

import android.content.Context
import android.text.util.Linkify
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.service.ServiceFactory
import app.model.ParcelableWrapper2
import app.ui4.FleetListener
import app.ui4.Fonts
import com.talvolia.R
import com.talvolia.datamodel.BWOrganization

open class OrganizationDetailsFragment : BaseFragment() {

    /**
     * May be set before binding; a "keyOrg" argument replaces it.
     */
    @JvmField var organization: BWOrganization? = null
    @JvmField var listener: FleetListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_org_details
    }

    override fun bindViews(dataService: ServiceFactory, view: View) {
        val styler = this.styler
        val regularTypeface = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")
        val boldTypeface = Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")

        view.findViewById<TextView>(R.id.organization_title)!!.typeface = regularTypeface
        view.findViewById<TextView>(R.id.contact_name_title)!!.typeface = regularTypeface
        view.findViewById<TextView>(R.id.contact_phone_title)!!.typeface = regularTypeface
        view.findViewById<TextView>(R.id.contact_email_title)!!.typeface = regularTypeface

        val leaveButton = view.findViewById<Button>(R.id.leave_button)!!
        leaveButton.typeface = regularTypeface
        styler.styleOutlineButton(leaveButton)
        // Clicks go to DispatchClickListener with index 5.
        leaveButton.setOnClickListener(DispatchClickListener(5, this))
        // The button starts hidden and stays hidden if there is no organization.
        leaveButton.visibility = View.GONE

        val fragmentArguments = this.arguments
        if (fragmentArguments != null) {
            fragmentArguments.getParcelable<ParcelableWrapper2>("keyOrg")?.let {
                organization = it.value as BWOrganization
            }
        }

        // Without an organization the detail fields are left unfilled.
        val selectedOrg = organization ?: return

        val orgNameTextView = view.findViewById<TextView>(R.id.organization)!!
        orgNameTextView.typeface = boldTypeface
        orgNameTextView.text = selectedOrg.name ?: ""

        val contactNameTextView = view.findViewById<TextView>(R.id.contact_name)!!
        contactNameTextView.typeface = regularTypeface
        contactNameTextView.text = selectedOrg.contactName ?: ""

        val contactPhoneTextView = view.findViewById<TextView>(R.id.contact_phone)!!
        contactPhoneTextView.typeface = regularTypeface
        contactPhoneTextView.text = selectedOrg.contactPhone ?: ""
        // Phone matches become links with the tel: scheme, using the platform's phone match and
        // transform filters.
        Linkify.addLinks(contactPhoneTextView, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter)

        val contactEmailTextView = view.findViewById<TextView>(R.id.contact_email)!!
        contactEmailTextView.typeface = regularTypeface
        contactEmailTextView.linksClickable = true
        // The mask is set before the text because auto-linking is applied when the text is
        // assigned.
        contactEmailTextView.autoLinkMask = Linkify.EMAIL_ADDRESSES
        contactEmailTextView.text = selectedOrg.contactEmail ?: ""

        val clientConfig = getSigninService().clientConfig
        // A null client config shows the button; otherwise the config decides for this
        // organization's id.
        val showLeaveFleet = clientConfig?.showLeaveFleet(selectedOrg.id) ?: true
        leaveButton.visibility = if (showLeaveFleet) View.VISIBLE else View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement FleetListener leaves listener null instead of failing
        // the attach. The leave-fleet prompt needs it (FleetsActivity).
        try {
            listener = context as FleetListener
        } catch (castException: ClassCastException) {
            // Activity does not implement the listener interface.
            listener = null
        }
    }
}
