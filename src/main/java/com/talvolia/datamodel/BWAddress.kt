/*
 * Holds one postal address copied from a TLAddress and turns it into text for display. The
 * companion maps each TLAddress.AddressType to a localized name, and setTypeDisplayable maps such
 * a name back to a type. Both directions read strings from Context resources, so they must use the
 * same locale for a name to map back. The multiline builders skip empty fields and fall back to
 * the NA string when nothing is left. countryName converts between the stored country code and a
 * country name through java.util.Locale.
 */
package com.talvolia.datamodel

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import com.talvolia.R
import com.mivaren.apis.objects.TLAddress
import java.io.Serializable
import java.util.Locale

class BWAddress : Serializable {
    var id: Int = 0
    var label: String = ""
    /**
     * Defaults to the work type. The private setter means only the TLAddress constructor and
     * setTypeDisplayable can change it.
     */
    var addressType: TLAddress.AddressType = TLAddress.AddressType._work_
        private set
    var countryId: String = ""
    var state: String = ""
    var city: String = ""
    var line1: String = ""
    var line2: String = ""
    var postalCode: String = ""
    /**
     * Coordinates stay at 0.0 when the object is built with the empty constructor.
     */
    var lat: Double = 0.0
    var lng: Double = 0.0
    var orgId: Int = 0
    var orgName: String = ""

    companion object {
        /**
         * Turns null into an empty string and returns any other value unchanged.
         */
        fun sanitizeEmpty (str: String?): String {
            str ?: return ""
            if (str.isEmpty()) return ""
            return str
        }

        /**
         * Picks the localized name for a type. Any type other than the four named ones falls to
         * the Other string.
         */
        fun getTypeDisplayable (context: Context, type: TLAddress.AddressType): String {
            return context.resources.getString(
                    when(type) {
                        TLAddress.AddressType._home_ -> R.string.AddressTypeHome
                        TLAddress.AddressType._work_ -> R.string.AddressTypeWork
                        TLAddress.AddressType._delivery_ -> R.string.AddressTypeDelivery
                        TLAddress.AddressType._pickup_ -> R.string.AddressTypePickup
                        else -> R.string.AddressTypeOther
                    }
            )
        }

        @JvmStatic
        fun getAllTypesDisplayable (context: Context): ArrayList<String> {
            return ArrayList<String>().apply{
                TLAddress.AddressType.values().forEach {
                    add(this@Companion.getTypeDisplayable(context,it))
                }
            }
        }
    }

    constructor()

    /**
     * Copies every field from the TLAddress through its accessors, with no checking or trimming.
     */
    constructor (oldBwAddress: TLAddress) {
        id = oldBwAddress.Id()
        label = oldBwAddress.Label()
        addressType = oldBwAddress.AddressType()
        countryId = oldBwAddress.CountryId()
        state = oldBwAddress.State()
        city = oldBwAddress.City()
        line1 = oldBwAddress.Line1()
        line2 = oldBwAddress.Line2()
        postalCode = oldBwAddress.PostalCode()
        lat = oldBwAddress.Lat()
        lng = oldBwAddress.Lng()
        orgId = oldBwAddress.OrgId()
        orgName = oldBwAddress.OrgName()
    }

    /**
     * Builds two lines: a heading, then the label and type at three quarters size. With one
     * address the heading is the plain Address string. Otherwise index is taken as zero-based, so
     * index 0 of 3 formats AddressIndex with 1. Label HQ with the work type gives HQ followed by
     * the work name in parentheses. An empty label drops the leading space and leaves only the
     * parenthesized type.
     */
    fun getAddressTitleMultilineString (index: Int, totalNumberOfAddresses: Int, context: Context): CharSequence {
        val ssb = SpannableStringBuilder()

        ssb.append(
            if (totalNumberOfAddresses == 1) {
                "${context.getString(R.string.Address)}"
            } else {
                context.getString(R.string.AddressIndex,index + 1)
            }
        )

        ssb.append("\n")

        // Marks where the second line starts so the size span covers only the label and type, not
        // the heading.
        var start = ssb.length

        if (label.isNotEmpty()) {
            ssb.append(label)
        }

        var type = getTypeDisplayable(context)
        if (type.isNotEmpty()) {
            ssb.append(if (label.isEmpty()) "(" else " (").append(type).append(")")
        }

        // Inclusive-inclusive flags make text appended later at either edge of the range take the
        // smaller size too.
        ssb.setSpan(RelativeSizeSpan(0.75f),start, ssb.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    /**
     * Compares type against each localized name and sets the matching enum value. A string that
     * matches none leaves addressType unchanged.
     */
    fun setTypeDisplayable (context: Context, type: String) {
        when(type) {
            context.resources.getString(R.string.AddressTypeHome) -> addressType = TLAddress.AddressType._home_
            context.resources.getString(R.string.AddressTypeWork) -> addressType = TLAddress.AddressType._work_
            context.resources.getString(R.string.AddressTypeDelivery) -> addressType = TLAddress.AddressType._delivery_
            context.resources.getString(R.string.AddressTypePickup) -> addressType = TLAddress.AddressType._pickup_
            context.resources.getString(R.string.AddressTypeOther) -> addressType = TLAddress.AddressType._other_
        }
    }

    fun getTypeDisplayable (context: Context): String {
        return getTypeDisplayable(context,addressType)
    }

    /**
     * Lays out up to four lines: line1, line2, city and postal code joined by a comma, then state
     * and country joined by a dash. For example, city Lyon, postal code 69001 and country FR with
     * the rest empty give Lyon, 69001 on one line and FR on the next. Returns the NA string when
     * every field is empty.
     */
    fun getAddressMultilineString(context: Context): CharSequence {
        val ssb = SpannableStringBuilder()

        if (line1.isNotEmpty()) {
            ssb.append(line1).append("\n")
        }

        if (line2.isNotEmpty()) {
            ssb.append(line2).append("\n")
        }

        // Length before the city and postal code are added, so a newline follows only if that line
        // received some text.
        val l = ssb.length
        if (city.isNotEmpty()) {
            ssb.append(city).append(if (postalCode.isNotEmpty()) ", " else "")
        }

        if (postalCode.isNotEmpty()) {
            ssb.append(postalCode)
        }

        if (ssb.length > l) {
            ssb.append("\n")
        }

        if (state.isNotEmpty()) {
            ssb.append(state).append(if (countryId.isNotEmpty()) " - " else "")
        }
        if (countryId.isNotEmpty()) {
            ssb.append(countryId)
        }

        if (ssb.isEmpty()) {
            return context.getString(R.string.NA)
        }

        return ssb
    }

    /**
     * Joins the same fields on one line, each non-empty one followed by a space except countryId.
     * It uses the same NA fallback when all fields are empty.
     */
    fun getAddressString(context: Context): String {
        val sb = StringBuilder()

        if (line1.isNotEmpty()) {
            sb.append(line1).append(" ")
        }

        if (line2.isNotEmpty()) {
            sb.append(line2).append( " ")
        }

        if (city.isNotEmpty()) {
            sb.append(city).append( " ")
        }

        if (postalCode.isNotEmpty()) {
            sb.append(postalCode).append( " ")
        }

        if (state.isNotEmpty()) {
            sb.append(state).append( " ")
        }
        if (countryId.isNotEmpty()) {
            sb.append(countryId)
        }

        val ret = sb.toString()

        if (ret.isEmpty()) {
            return context.getString(R.string.NA)
        }

        return ret
    }

    /**
     * Has no backing field, so every read and write goes through countryId.
     */
    var countryName: String
        get() {
            // Asks Locale for the display name of countryId in the default locale. When that comes
            // back empty, it uses the default locale's own country name instead.
            var c = Locale("",countryId).displayCountry
            if (c == null || c.isEmpty()) {
                c = Locale.getDefault().displayCountry
            }
            return c
        }

        set(countryName) {
            // Clears countryId first, so a name that matches no ISO country leaves it empty. It
            // then keeps the first code whose display name equals the given name exactly.
            this.countryId = ""
            Locale.getISOCountries().forEach {
                if (Locale("",it).displayCountry == countryName) {
                    this.countryId = it
                    // Returns from the setter itself, because forEach is inline, which stops the
                    // scan at the first match.
                    return
                }
            }
        }

    fun getStateOrEmpty(): String {
        return sanitizeEmpty(state)
    }

    fun getCityOrEmpty(): String {
        return sanitizeEmpty(city)
    }

    fun getLine1OrEmpty(): String {
        return sanitizeEmpty(line1)
    }

    fun getLine2OrEmpty(): String {
        return sanitizeEmpty(line2)
    }

    fun getPostalCodeOrEmpty(): String {
        return sanitizeEmpty(postalCode)
    }

    fun getOrgNameOrEmpty(): String {
        return sanitizeEmpty(orgName)
    }

    /**
     * Returns label directly, without passing it through sanitizeEmpty.
     */
    fun getLabelOrEmpty(): String {
        return label
    }

}
