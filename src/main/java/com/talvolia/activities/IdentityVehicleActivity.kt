/*
 * Displays a read-only summary of one vehicle identity passed in the starting intent. The screen
 * has a collapsible Details section and, for non-customer users, attachments and comments
 * sections. setupContent builds every row once, replacing the not-available text with vehicle
 * values, and keeps references to the rows that onToggle must show or hide. onToggle takes a
 * ViewSection ordinal, the same ordinals given to the section headers, and changes every fragment
 * of that section in one transaction. onTextChanged forwards typed text to the attachments
 * fragment when it exists.
 */
package com.talvolia.activities

import app.model.VehicleIdentityParcel
import app.service.ServiceFactory
import app.ui.BaseActivity
import app.ui.ViewSection
import app.ui3.CommentType
import app.ui3.DividerFragment
import app.ui3.JobOrIdentityType
import app.ui3.RowAccessory
import app.ui3.TextChangeListener
import app.ui3.ToggleListener
import app.ui4.AccountSession
import com.talvolia.R
import com.talvolia.datamodel.BWVehicleIdentity
import com.talvolia.fragments.AttachmentsFragment
import com.talvolia.fragments.CommentsFragment
import com.talvolia.fragments.InfoItemFragment
import com.talvolia.fragments.SelectableHeaderFragment
import app.ui3.HeaderFragment
import kotlin.jvm.internal.i_2

class IdentityVehicleActivity : BaseActivity(), ToggleListener, TextChangeListener {

    /**
     * This field and the ones below through licensePlateIssuedByInfo are the Details rows; they
     * are null until setupContent runs, and onToggle dereferences each with !!.
     */
    @JvmField
    var vinInfo: InfoItemFragment? = null
    @JvmField
    var externalIdInfo: InfoItemFragment? = null
    @JvmField
    var vehicleTypeInfo: InfoItemFragment? = null
    @JvmField
    var marketInfo: InfoItemFragment? = null
    @JvmField
    var bodyTypeInfo: InfoItemFragment? = null
    @JvmField
    var transmissionInfo: InfoItemFragment? = null
    @JvmField
    var trimInfo: InfoItemFragment? = null
    @JvmField
    var fuelTypeInfo: InfoItemFragment? = null
    @JvmField
    var exteriorColorInfo: InfoItemFragment? = null
    @JvmField
    var exteriorColorOemInfo: InfoItemFragment? = null
    @JvmField
    var interiorColorInfo: InfoItemFragment? = null
    @JvmField
    var interiorColorOemInfo: InfoItemFragment? = null
    @JvmField
    var licensePlateInfo: InfoItemFragment? = null
    @JvmField
    var licensePlateExpirationInfo: InfoItemFragment? = null
    @JvmField
    var licensePlateIssuedByInfo: InfoItemFragment? = null
    /**
     * Vehicle unwrapped from the KeyVehicleIdentity parcel; when the extra is absent it stays
     * null, every row keeps the not-available text and the attachments and comments sections are
     * not built.
     */
    @JvmField
    var vehicle: BWVehicleIdentity? = null
    /**
     * Organisation id from KeyOrgId, -1 when absent; it is only passed to CommentsFragment.
     */
    @JvmField
    var orgId = 0

    /**
     * Created only for non-customer users with a vehicle; onTextChanged skips forwarding while it
     * is null.
     */
    @JvmField
    var attachmentsFragment: AttachmentsFragment? = null
    @JvmField
    var commentsFragment: CommentsFragment? = null

    override fun setupViews() {
        super.onBackPressed()
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
    }

    override fun loadData() {

    }

    override fun onTextChanged(text: String) {
        attachmentsFragment?.onTextChanged(text)
    }

    override fun onToggle(section: Int, on: Boolean) {
        // Every show or hide call goes into one transaction that is committed once at the end, so
        // a section changes in a single step.
        val fm = supportFragmentManager
        val trans = fm.beginTransaction()
        // section is a ViewSection ordinal matching the one setupContent gave the headers; an
        // out-of-range value throws.
        val sect = ViewSection.values()[section]
        when (sect) {
            // The show and hide lists must both name all fifteen Details rows; a row added in
            // setupContent but left out here stays visible when the section collapses.
            ViewSection.eDetails -> if (on) {
                trans.show(vinInfo!!)
                trans.show(externalIdInfo!!)
                trans.show(vehicleTypeInfo!!)
                trans.show(marketInfo!!)
                trans.show(exteriorColorInfo!!)
                trans.show(exteriorColorOemInfo!!)
                trans.show(fuelTypeInfo!!)
                trans.show(interiorColorInfo!!)
                trans.show(interiorColorOemInfo!!)
                trans.show(licensePlateInfo!!)
                trans.show(licensePlateExpirationInfo!!)
                trans.show(licensePlateIssuedByInfo!!)
                trans.show(bodyTypeInfo!!)
                trans.show(transmissionInfo!!)
                trans.show(trimInfo!!)
            } else {
                trans.hide(vinInfo!!)
                trans.hide(externalIdInfo!!)
                trans.hide(vehicleTypeInfo!!)
                trans.hide(marketInfo!!)
                trans.hide(exteriorColorInfo!!)
                trans.hide(exteriorColorOemInfo!!)
                trans.hide(fuelTypeInfo!!)
                trans.hide(interiorColorInfo!!)
                trans.hide(interiorColorOemInfo!!)
                trans.hide(licensePlateInfo!!)
                trans.hide(licensePlateExpirationInfo!!)
                trans.hide(licensePlateIssuedByInfo!!)
                trans.hide(bodyTypeInfo!!)
                trans.hide(transmissionInfo!!)
                trans.hide(trimInfo!!)
            }
            // Relies on attachmentsFragment, which exists only when setupContent built the
            // non-customer sections.
            ViewSection.eAttachments -> if (on) {
                trans.show(attachmentsFragment!!)
            } else {
                trans.hide(attachmentsFragment!!)
            }
            ViewSection.eComments -> if (on) {
                trans.show(commentsFragment!!)
                // Comments reload each time the section opens.
                commentsFragment!!.reload()
            } else {
                trans.hide(commentsFragment!!)
                // Collapsing comments also hides the soft keyboard.
                hideKeyboard()
            }
            else -> {
            }
        }
        trans.commit()
    }

    override fun setupContent(serviceFactory: ServiceFactory) {
        val intent = intent
        val vehicleWrapper = intent.getParcelableExtra<VehicleIdentityParcel>("KeyVehicleIdentity")
        if (vehicleWrapper != null) {
            // The cast throws ClassCastException if the parcel carries another vehicle type.
            vehicle = vehicleWrapper.value as BWVehicleIdentity
        }
        orgId = intent.getIntExtra("KeyOrgId", -1)

        clearTopLayout()
        addTopFragment(HeaderFragment.newInstance(0, resources.getString(R.string.job_info_vehicle), true))

        //def not available
        val NA = resources.getString(R.string.NA)
        // Every value starts as the not-available text and keeps it when there is no vehicle.
        var vin = NA
        var externalId = NA
        var label = NA
        var make = NA
        var model = NA
        var year = NA
        var exteriorColor = NA
        var exteriorColorOEM = NA
        var fuelType = NA
        var interiorColor = NA
        var interiorColorOEM = NA
        var licensePlate = NA
        var licensePlateExpiration: String? = NA
        var licensePlateIssuedBy = NA
        var vehicleType = NA
        var market = NA
        var bodyType = NA
        var transmission = NA
        var trim = NA
        val appContext = applicationContext

        val v = vehicle
        if (v != null) {
            vin = i_2.C(v.vin, NA)
            externalId = i_2.C(v.externalId, NA)
            label = i_2.C(v.label, NA)
            make = i_2.C(v.make, NA)
            model = i_2.C(v.model, NA)
            // Year 0 counts as unset and keeps the not-available text; 2019 becomes "2019".
            if (v.year != 0) {
                year = v.year.toString()
            }
            vehicleType = i_2.C(v.vehicleType, NA)
            market = i_2.C(v.market, NA)
            bodyType = i_2.C(v.bodyType, NA)
            exteriorColor = i_2.C(v.exteriorColor, NA)
            exteriorColorOEM = i_2.C(v.exteriorColorOEM, NA)
            fuelType = i_2.C(v.fuelTypeId, NA)
            interiorColor = i_2.C(v.interiorColor, NA)
            interiorColorOEM = i_2.C(v.interiorColorOEM, NA)
            licensePlate = i_2.C(v.licensePlate, NA)
            // Taken straight from getLicensePlateExpirationString without the not-available
            // fallback, which is why this variable is nullable.
            licensePlateExpiration = v.getLicensePlateExpirationString(appContext)
            licensePlateIssuedBy = i_2.C(v.licensePlateIssuedBy, NA)
            transmission = i_2.C(v.transmission, NA)
            trim = i_2.C(v.trim, NA)
        }

        clearScrollLayout()
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
        // No row on this screen has an accessory.
        val accessory = RowAccessory._none_
        // Label, make, model and year sit above the Details header and are not stored, so onToggle
        // never hides them.
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Label), label, null, accessory))
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Make), make, null, accessory))
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Model), model, null, accessory))
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Year), year, null, accessory))
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
        var text = resources.getString(R.string.Details)
        // The eDetails ordinal ties this header to the first onToggle branch.
        addScrollFragment(SelectableHeaderFragment.newInstance(ViewSection.eDetails.ordinal, text, false))
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip))
        // Each Details row is stored before it is added so onToggle can reach it later.
        vinInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.VIN), vin, null, accessory)
        addScrollFragment(vinInfo)
        externalIdInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.external_id), externalId, null, accessory)
        addScrollFragment(externalIdInfo)
        vehicleTypeInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Vehicle_type), vehicleType, null, accessory)
        addScrollFragment(vehicleTypeInfo)
        marketInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Market), market, null, accessory)
        addScrollFragment(marketInfo)
        bodyTypeInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Body_type), bodyType, null, accessory)
        addScrollFragment(bodyTypeInfo)
        transmissionInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Transmission), transmission, null, accessory)
        addScrollFragment(transmissionInfo)
        trimInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Trim), trim, null, accessory)
        addScrollFragment(trimInfo)
        fuelTypeInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Fuel_type_id), fuelType, null, accessory)
        addScrollFragment(fuelTypeInfo)
        exteriorColorInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Exterior_color), exteriorColor, null, accessory)
        addScrollFragment(exteriorColorInfo)
        exteriorColorOemInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Exterior_color_oem), exteriorColorOEM, null, accessory)
        addScrollFragment(exteriorColorOemInfo)
        interiorColorInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Interior_color), interiorColor, null, accessory)
        addScrollFragment(interiorColorInfo)
        interiorColorOemInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Interior_color_oem), interiorColorOEM, null, accessory)
        addScrollFragment(interiorColorOemInfo)
        licensePlateInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Licence_plate), licensePlate, null, accessory)
        addScrollFragment(licensePlateInfo)
        licensePlateExpirationInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Licence_plate_expiration), licensePlateExpiration, null, accessory)
        addScrollFragment(licensePlateExpirationInfo)
        licensePlateIssuedByInfo = InfoItemFragment.createWithDefaults(resources.getString(R.string.Licence_plate_issued_by), licensePlateIssuedBy, null, accessory)
        addScrollFragment(licensePlateIssuedByInfo)
        // Attachments and comments need the vehicle id, so they are built only when a vehicle
        // exists and the user is not a customer.
        if (!AccountSession.getInstance(this).isCustomer && vehicle != null) {
            addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
            // The attachments fragment receives the vehicle id, the identity type and the
            // vehicle's attachment list.
            attachmentsFragment = AttachmentsFragment.newInstance(vehicle!!.id, JobOrIdentityType.eIdentity, vehicle!!.attachments)
            text = resources.getString(R.string.Attachments)
            addScrollFragment(SelectableHeaderFragment.newInstance(ViewSection.eAttachments.ordinal, text, false))
            addScrollFragment(attachmentsFragment)
            addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
            // Comments are scoped by vehicle id and orgId, which is -1 when the intent lacks it.
            commentsFragment = CommentsFragment.newInstance(vehicle!!.id, orgId, CommentType.eIdentityComment)
            text = resources.getString(R.string.Comments)
            addScrollFragment(SelectableHeaderFragment.newInstance(ViewSection.eComments.ordinal, text, true))
            addScrollFragment(commentsFragment)
        }
        // The bottom area is cleared and left empty on this screen.
        clearBottomLayout()
    }

    public override fun onResumeFragments() {
        super.onResumeFragments()
    }
}
