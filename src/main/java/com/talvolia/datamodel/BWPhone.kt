/*
 * Represents one phone entry (number, label, primary flag and type), built from a TLPhone, from
 * another BWPhone or from empty defaults, and renders it for display. libphonenumber parses the
 * number with the device locale's country as the default region. That parse checks that the stored
 * text is already E.164 and also produces an international format. The companion maps PhoneType
 * values to localized labels, and setTypeDisplayable maps them back. getPhoneTitleMultilineString
 * combines the label and type into a two-line title.
 */
package com.talvolia.datamodel

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.talvolia.R
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.mivaren.apis.objects.TLPhone
import java.io.Serializable
import java.util.Locale

class BWPhone : Serializable {

    companion object {

        @JvmStatic
        fun getAllTypesDisplayable(context: Context): ArrayList<String> {
            val list = ArrayList<String>()

            for (type in TLPhone.PhoneType.values()) {
                list.add(getTypeDisplayable(context, type))
            }

            return list
        }

        fun getTypeDisplayable(context: Context, type: TLPhone.PhoneType): String {

            // Types not listed here fall back to the main label.
            val id = when (type) {
                TLPhone.PhoneType.main -> R.string.PhoneTypeMain
                TLPhone.PhoneType.workFax -> R.string.PhoneTypeWorkFax
                TLPhone.PhoneType.home -> R.string.PhoneTypeHome
                TLPhone.PhoneType.mobile -> R.string.PhoneTypeMobile
                TLPhone.PhoneType.other -> R.string.PhoneTypeOther
                TLPhone.PhoneType.pager -> R.string.PhoneTypePager
                TLPhone.PhoneType.work -> R.string.PhoneTypeWork
                TLPhone.PhoneType.homeFax -> R.string.PhoneTypeHomeFax

                else -> R.string.PhoneTypeMain
            }

            return context.resources.getString(id)
        }
    }

    var label: String = ""
    var phone: String = ""
    /**
     * New entries start as primary.
     */
    var isPrimary: Boolean = true
    var type: TLPhone.PhoneType = TLPhone.PhoneType.main
        /**
         * Changed only by the constructors and setTypeDisplayable.
         */
        private set

    constructor()

    constructor(phone: TLPhone) {
        this.phone = phone.Phone()
        this.label = phone.Label()
        this.isPrimary = phone.IsPrimary()
        this.type = phone.PhoneType()
    }

    constructor(phone: BWPhone) {
        this.phone = phone.phone
        this.label = phone.label
        this.isPrimary = phone.isPrimary
        this.type = phone.type
    }

    /**
     * True only when the stored text is exactly the E.164 form of what it parses to: +14155550123
     * passes, while 415-555-0123 can parse under a US locale but fails the equality check. Numbers
     * without a leading + are read against the default locale's region.
     */
    fun isValid(): Boolean {
        if (this.phone.isEmpty()) {
            return false
        }

        val phoneUtil = PhoneNumberUtil.getInstance()

        try {
            val numberProto = phoneUtil.parse(this.phone, Locale.getDefault().country)

            val formatted = phoneUtil.format(numberProto, PhoneNumberFormat.E164)

            return this.phone == formatted
        } catch (e: NumberParseException) {
            return false
        }
    }

    /**
     * Reverses getTypeDisplayable by comparing the text against each localized label in turn; the
     * first match wins, and unknown text leaves type unchanged.
     */
    fun setTypeDisplayable(context: Context, displayable: String) {
        val res = context.resources

        type = when (displayable) {
            res.getString(R.string.PhoneTypeMain) -> TLPhone.PhoneType.main
            res.getString(R.string.PhoneTypeWorkFax) -> TLPhone.PhoneType.workFax
            res.getString(R.string.PhoneTypeHome) -> TLPhone.PhoneType.home
            res.getString(R.string.PhoneTypeMobile) -> TLPhone.PhoneType.mobile
            res.getString(R.string.PhoneTypeOther) -> TLPhone.PhoneType.other
            res.getString(R.string.PhoneTypePager) -> TLPhone.PhoneType.pager
            res.getString(R.string.PhoneTypeWork) -> TLPhone.PhoneType.work
            res.getString(R.string.PhoneTypeHomeFax) -> TLPhone.PhoneType.homeFax

            else -> type
        }
    }

    fun getTypeDisplayable(context: Context): String {
        return getTypeDisplayable(context, type)
    }

    /**
     * Null for empty or unparseable text. A stored E.164 number is reformatted with spacing, e.g.
     * +14155550123 to +1 415-555-0123, and any other text comes back unchanged.
     */
    fun getInternationalFormat(): String? {

        if (phone.isEmpty()) {
            return null
        }

        val phoneUtil = PhoneNumberUtil.getInstance()

        return try {

            val number = phoneUtil.parse(phone, Locale.getDefault().country)

            val e64Formatted = phoneUtil.format(number, PhoneNumberFormat.E164)

            if (phone == e64Formatted) phoneUtil.format(number, PhoneNumberFormat.INTERNATIONAL) else phone

        } catch (e: NumberParseException) {
            null
        }
    }

    /**
     * index is zero-based and shown plus one, so index 0 of 2 puts 1 into the PhoneIndex title; a
     * single phone uses the plain Phone title.
     */
    fun getPhoneTitleMultilineString(index: Int, count: Int, context: Context): CharSequence {

        var spannableBuilder = SpannableStringBuilder().apply {
            if (count == 1) {
                append(context.getString(R.string.Phone))
            } else {
                append(context.getString(R.string.PhoneIndex, index + 1))
            }

            append("\n")

            // Marks where the second line starts, so only the label and type get the smaller size.
            val start = length

            if (label.isNotEmpty()) {
                append(label)
            }

            getTypeDisplayable(context).also {
                if (it.isNotEmpty()) {
                    // The leading space is added only after a label, giving Office (type) or just
                    // (type).
                    append(if (label.isEmpty()) "(" else " (").append(it).append(")")
                }
            }

            // Scales the second line to three quarters of the surrounding text size.
            setSpan(RelativeSizeSpan(0.75f), start, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        return spannableBuilder
    }

    private fun sanitizeEmpty(context: Context, value: String?): String {

        // Turns null or empty into an empty string and returns any other value as is.
        return if (value.isNullOrEmpty()) "" else value
    }

    fun getLabelOrEmpty(context: Context) = sanitizeEmpty(context, this.label)
    fun getPhoneOrEmpty(context: Context) = sanitizeEmpty(context, this.phone)
}
