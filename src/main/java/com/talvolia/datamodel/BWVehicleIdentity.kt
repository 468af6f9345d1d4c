/*
 * Holds one vehicle's identity record and turns it into display strings for the UI. The public
 * constructor copies every field from a TLIdentityVehicle, wraps each of its attachments in a
 * BWAttachment, and stamps localUpdatedAt with the current time. COMPARATOR uses that stamp to
 * order records. The string builders join whichever of make, model, year, VIN, plate, label and
 * external id are present. Most of them fall back to the R.string.NA text when nothing is present.
 * Setters are private, so after construction only the attachment list can change, through
 * addAttachment and removeAttachment.
 */
package com.talvolia.datamodel

import android.content.Context
import app.ui4.DateFormatter
import com.talvolia.R
import com.mivaren.apis.objects.TLIdentityVehicle
import java.util.Calendar
import java.util.TimeZone

class BWVehicleIdentity {
    var id: Int = 0; private set
    var externalId: String? = null; private set
    var vin: String? = null; private set
    var label: String? = null; private set
    var bodyType: String? = null; private set
    var exteriorColor: String? = null; private set
    var exteriorColorOEM: String? = null; private set
    var fuelTypeId: String? = null; private set
    var interiorColor: String? = null; private set
    var interiorColorOEM: String? = null; private set
    var licensePlate: String? = null; private set
    /**
     * Values of zero or below count as no expiration date; getLicensePlateExpirationString then
     * shows the NA text.
     */
    var licensePlateExpiration: Long = 0L; private set
    var licensePlateIssuedBy: String? = null; private set
    var make: String? = null; private set
    var market: String? = null; private set
    var model: String? = null; private set
    var transmission: String? = null; private set
    var trim: String? = null; private set
    var vehicleType: String? = null; private set
    /**
     * Zero means no year; the string builders only print a year above zero.
     */
    var year: Int = 0; private set
    var orgId: Int = 0; private set
    /**
     * Set to the device time when the object is built; COMPARATOR orders records by this value.
     */
    var localUpdatedAt: Long = 0L; private set
    /**
     * Nullable because the private constructor leaves it unset; the attachment methods guard
     * against null before using it.
     */
    var attachments: ArrayList<BWAttachment>? = null; private set
    var createdAt: Long = 0L; private set


    constructor(vehicle: TLIdentityVehicle, orgId: Int) {
        this.id = vehicle.Id()
        this.externalId = vehicle.ExternalId()
        this.vin = vehicle.Vin()
        this.label = vehicle.Label()
        this.bodyType = vehicle.BodyType()
        this.exteriorColor = vehicle.ExteriorColor()
        this.exteriorColorOEM = vehicle.ExteriorColorOEM()
        this.fuelTypeId = vehicle.FuelTypeId()
        this.interiorColor = vehicle.InteriorColor()
        this.interiorColorOEM = vehicle.InteriorColorOEM()
        this.licensePlate = vehicle.LicensePlate()
        this.licensePlateExpiration = vehicle.LicensePlateExpiration()
        this.licensePlateIssuedBy = vehicle.LicensePlateIssuedBy()
        this.make = vehicle.Make()
        this.market = vehicle.Market()
        this.model = vehicle.Model()
        this.transmission = vehicle.Transmission()
        this.trim = vehicle.Trim()
        this.vehicleType = vehicle.VehicleType()
        this.year = vehicle.Year()
        this.orgId = orgId
        // The time comes from the device clock at construction, not from the server record.
        this.localUpdatedAt = Calendar.getInstance().timeInMillis

        this.attachments = ArrayList<BWAttachment>()
        val attachments = vehicle.Attachments()
        for (position in attachments.indices) {
            val attachment = BWAttachment(attachments[position])
            this.attachments!!.add(attachment)
        }
    }

    /**
     * Leaves every field at its default; dummy is the only caller shown and fills the fields in
     * itself.
     */
    private constructor() {

    }

    /**
     * Creates the list on first use, so adding works even when attachments is still null.
     */
    fun addAttachment(attachment: BWAttachment) {
        if (this.attachments == null) {
            this.attachments = ArrayList()
        }
        this.attachments!!.add(attachment)
    }

    /**
     * Walks from the end and stops at the first id match, so only one entry is removed. With
     * duplicate ids, the last one goes. A null list or an unknown id changes nothing.
     */
    fun removeAttachment(attachmentId: Int) {
        attachments ?: return
        for (position in (attachments!!.size - 1) downTo 0) {
            val bwAttachment = attachments!![position]
            if (bwAttachment.id == attachmentId) {
                attachments!!.removeAt(position)
                break
            }
        }
    }

    class List : ArrayList<BWVehicleIdentity>()


    /**
     * Joins the non-empty parts with single spaces and wraps the year in parentheses. Make "Ford",
     * model "Focus" and year 2009 give "Ford Focus (2009)". A year alone gives "(2009)", and
     * nothing at all gives "".
     */
    fun getMakeModelYearString(context: Context): String {
        val res = StringBuilder()
        if (!make.isNullOrEmpty()) {
            res.append(make)
        }
        if (!model.isNullOrEmpty()) {
            if (res.isNotEmpty()) {
                res.append(" ")
            }
            res.append(model)
        }
        if (year > 0) {
            if (res.isNotEmpty()) {
                res.append(" ")
            }
            res.append("(")
            res.append(year)
            res.append(")")
        }
        return res.toString()
    }

    fun getLicensePlateExpirationString(context: Context): String {
        if (licensePlateExpiration <= 0) {
            return context.getString(R.string.NA)
        }
        // The date is formatted in the device's default time zone, so the same value can show
        // differently on devices in different zones.
        val tzId = TimeZone.getDefault()
        return DateFormatter.formatDateTime(context, licensePlateExpiration, tzId)
    }

    /**
     * Joins VIN, plate and the make/model/year string with " - ", skipping empty parts. VIN
     * "123456789", an empty plate and "Ford (2009)" give "123456789 - Ford (2009)". When all three
     * are empty, the NA text is returned.
     */
    fun getVinLicencePlateMakeModelYearString(context: Context): String {
        val sb = StringBuilder()
        if (!vin.isNullOrEmpty()) {
            sb.append(vin)
        }
        if (!licensePlate.isNullOrEmpty()) {
            if (sb.isNotEmpty()) {
                sb.append(" - ")
            }
            sb.append(licensePlate)
        }
        val modelString = getMakeModelYearString(context)
        if (!modelString.isNullOrEmpty()) {
            if (sb.isNotEmpty()) {
                sb.append(" - ")
            }
            sb.append(modelString)
        }
        if (sb.isEmpty()) {
            sb.append(context.getString(R.string.NA))
        }
        return sb.toString()
    }

    /**
     * Falls back from label to externalId to the NA text, so an empty label still shows something.
     */
    fun getLabelString(context: Context): String? {
        var res: String? = label
        if (res.isNullOrEmpty()) {
            res = externalId
            if (res.isNullOrEmpty()) {
                res = context.getString(R.string.NA)
            }
        }
        return res
    }

    /**
     * Puts label and externalId on separate lines. Unlike the other builders, it returns "" when
     * both are empty, with no NA fallback.
     */
    fun getLabelExtIdString(context: Context): String {
        val sb = StringBuilder()
        if (!label.isNullOrEmpty()) {
            sb.append(label)
        }
        if (!externalId.isNullOrEmpty()) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(externalId)
        }
        return sb.toString()
    }


    companion object {
        @JvmField
        val COMPARATOR: Comparator<BWVehicleIdentity> = Comparator { o1, o2 ->
            val diff = o1.localUpdatedAt - o2.localUpdatedAt
            if (diff > 0) {
                1
            } else {
                if (diff < 0) -1 else 0
            }
        }
        @JvmStatic
        fun dummy(): BWVehicleIdentity {
            // Starts from the private constructor and sets every field explicitly. With empty make
            // and model and year 2009, getMakeModelYearString gives "(2009)", and getLabelString
            // gives "label".
            val res = BWVehicleIdentity()
            res.id = 0
            res.externalId = "Ext id"
            res.vin = "123456789"
            res.label = "label"
            res.bodyType = ""
            res.exteriorColor= ""
            res.exteriorColorOEM= ""
            res.fuelTypeId= ""
            res.interiorColor= ""
            res.interiorColorOEM= ""
            res.licensePlate= ""
            res.licensePlateExpiration= 0
            res.licensePlateIssuedBy= ""
            res.make= ""
            res.market= ""
            res.model= ""
            res.transmission= ""
            res.trim= ""
            res.vehicleType= ""
            res.year= 2009
            res.orgId = 0
            res.localUpdatedAt = Calendar.getInstance().timeInMillis

            res.attachments = ArrayList<BWAttachment>()
            return res
        }
    }

}
