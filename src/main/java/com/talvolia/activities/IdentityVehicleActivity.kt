package com.talvolia.activities

import androidx.activity.d_2
import app.model.VehicleIdentityWrapper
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
    @JvmField
    var vehicle: BWVehicleIdentity? = null
    @JvmField
    var orgId = 0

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
        val fm = supportFragmentManager
        val trans = d_2.b(fm, fm)
        val sect = ViewSection.values()[section]
        when (sect) {
            ViewSection.eDetails -> if (on) {
                trans.l(vinInfo)
                trans.l(externalIdInfo)
                trans.l(vehicleTypeInfo)
                trans.l(marketInfo)
                trans.l(exteriorColorInfo)
                trans.l(exteriorColorOemInfo)
                trans.l(fuelTypeInfo)
                trans.l(interiorColorInfo)
                trans.l(interiorColorOemInfo)
                trans.l(licensePlateInfo)
                trans.l(licensePlateExpirationInfo)
                trans.l(licensePlateIssuedByInfo)
                trans.l(bodyTypeInfo)
                trans.l(transmissionInfo)
                trans.l(trimInfo)
            } else {
                trans.i(vinInfo)
                trans.i(externalIdInfo)
                trans.i(vehicleTypeInfo)
                trans.i(marketInfo)
                trans.i(exteriorColorInfo)
                trans.i(exteriorColorOemInfo)
                trans.i(fuelTypeInfo)
                trans.i(interiorColorInfo)
                trans.i(interiorColorOemInfo)
                trans.i(licensePlateInfo)
                trans.i(licensePlateExpirationInfo)
                trans.i(licensePlateIssuedByInfo)
                trans.i(bodyTypeInfo)
                trans.i(transmissionInfo)
                trans.i(trimInfo)
            }
            ViewSection.eAttachments -> if (on) {
                trans.l(attachmentsFragment)
            } else {
                trans.i(attachmentsFragment)
            }
            ViewSection.eComments -> if (on) {
                trans.l(commentsFragment)
                commentsFragment!!.reload()
            } else {
                trans.i(commentsFragment)
                hideKeyboard()
            }
            else -> {
            }
        }
        trans.d(false)
    }

    override fun populateContent(serviceFactory: ServiceFactory) {
        val intent = intent
        val vehicleWrapper = intent.getParcelableExtra<VehicleIdentityWrapper>("KeyVehicleIdentity")
        if (vehicleWrapper != null) {
            vehicle = vehicleWrapper.value as BWVehicleIdentity
        }
        orgId = intent.getIntExtra("KeyOrgId", -1)

        clearTopLayout()
        addTopFragment(HeaderFragment.newInstance(0, resources.getString(R.string.job_info_vehicle), true))

        //def not available
        val NA = resources.getString(R.string.NA)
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
            interiorColorOEM = i_2.C(v.exteriorColorOEM, NA)
            licensePlate = i_2.C(v.licensePlate, NA)
            licensePlateExpiration = v.getLicensePlateExpirationString(appContext)
            licensePlateIssuedBy = i_2.C(v.licensePlateIssuedBy, NA)
            transmission = i_2.C(v.transmission, NA)
            trim = i_2.C(v.trim, NA)
        }

        clearScrollLayout()
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
        val accessory = RowAccessory._none_
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Label), label, null, accessory))
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Make), make, null, accessory))
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Model), model, null, accessory))
        addScrollFragment(InfoItemFragment.createWithDefaults(resources.getString(R.string.Year), year, null, accessory))
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
        var text = resources.getString(R.string.Details)
        addScrollFragment(SelectableHeaderFragment.newInstance(ViewSection.eDetails.ordinal, text, false))
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip))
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
        if (!AccountSession.getInstance(this).isCustomer && vehicle != null) {
            addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
            attachmentsFragment = AttachmentsFragment.newInstance(vehicle!!.id, JobOrIdentityType.eIdentity, vehicle!!.attachments)
            text = resources.getString(R.string.Attachments)
            addScrollFragment(SelectableHeaderFragment.newInstance(ViewSection.eAttachments.ordinal, text, false))
            addScrollFragment(attachmentsFragment)
            addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip))
            commentsFragment = CommentsFragment.newInstance(vehicle!!.id, orgId, CommentType.eIdentityComment)
            text = resources.getString(R.string.Comments)
            addScrollFragment(SelectableHeaderFragment.newInstance(ViewSection.eComments.ordinal, text, true))
            addScrollFragment(commentsFragment)
        }
        clearBottomLayout()
    }

    public override fun onResumeFragments() {
        super.onResumeFragments()
    }
}
