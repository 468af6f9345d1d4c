/*
 * Turns a list of BWVehicleIdentity into picker rows, each a bold label line and a regular
 * description line built from the identity, with every match of mSearchPattern highlighted. Rows
 * are inflated once and then recycled: a new row gets its fonts, click listener and text views
 * stored in a VehicleInfoHolder tag, and each getView rebinds that holder. mSearchPattern is read
 * on every bind, so a changed pattern shows on rows bound after it is set.
 */
package app.controls

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.compat.ColorResolver
import app.ui.BaseFragmentActivity
import app.ui3.MultiActionClickListener
import app.ui3.VehicleInfoHolder
import app.ui4.Fonts
import com.talvolia.R
import com.talvolia.datamodel.BWVehicleIdentity
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Resource id 0 is passed because getView inflates its own layout and never uses a default one.
 */
class VehicleIdentityAdapter(activity: BaseFragmentActivity, vehicleIdentityList: ArrayList<BWVehicleIdentity>?, weakRef : WeakReference<*>?) : ArrayAdapter<BWVehicleIdentity?>(activity.applicationContext, 0, vehicleIdentityList) {
    val ownerReference : Any?
    var mSearchPattern: Any? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view2: View? = convertView
        if (view2 == null) {
            view2 =  LayoutInflater.from(getContext()).inflate(R.layout.fragment_vehicle_identity_picker_item, parent, false)
            val inflaterContext : Context? = getContext()
            if (inflaterContext != null) {
                val holder = VehicleInfoHolder()
                // Fonts are loaded only when a row is inflated, not on each rebind.
                val boldTypeFace : Typeface? = Fonts.loadTypeface(inflaterContext, "fonts/Lato-Bold.ttf")
                val regularTypeFace : Typeface? = Fonts.loadTypeface(inflaterContext, "fonts/Lato-Regular.ttf")
                val linearLayout = view2!!.findViewById<View>(R.id.main_linear_layout) as LinearLayout
                linearLayout.setOnClickListener(MultiActionClickListener(9, this, view2!!))
                holder.titleView = view2!!.findViewById<View>(R.id.label_text_view) as TextView
                holder.titleView.setTypeface(boldTypeFace)
                holder.subtitleView = view2!!.findViewById<View>(R.id.description_text_view) as TextView
                holder.subtitleView.setTypeface(regularTypeFace)
                view2!!.setTag(holder)
            }
        }
        val identity : BWVehicleIdentity? = getItem(position)
        val holder = view2!!.tag as VehicleInfoHolder
        val context : Context? = getContext()
        // The holder records the identity now bound, since a recycled row may have shown another
        // item before.
        holder.vehicleIdentity = identity
        // A null item blanks both lines so nothing from the row's earlier item remains.
        if (identity == null) {
            holder.titleView.setText("")
            holder.subtitleView.setText("")
        } else {
            val title : String? = identity!!.getLabelExtIdString(context!!)
            val spannableTitle : SpannableStringBuilder? = SpannableStringBuilder(title!!)
            val description : String? = identity!!.getVinLicencePlateMakeModelYearString(getContext())
            val spannableDescription : SpannableStringBuilder? = SpannableStringBuilder(description!!)
            // An empty or null pattern skips highlighting. The pattern is a regular expression, so
            // characters such as . or ( keep their regex meaning and an invalid pattern throws
            // PatternSyntaxException; a non-String value makes the cast fail.
            if (!TextUtils.isEmpty(mSearchPattern as String?)) {
                val toMatchWith : Pattern? = Pattern.compile(mSearchPattern as String?, Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)
                var matcher : Matcher = toMatchWith!!.matcher(title)
                while (matcher.find()) {
                    // A new span is made per match because one span object attaches only once to a
                    // Spannable and setting it again moves it. For pattern "ab" and title "Cab
                    // ABC", case is ignored and spans cover 1 to 3 and 4 to 6.
                    val highlightSpan : BackgroundColorSpan? =
                            BackgroundColorSpan(ColorResolver.resolveColor(getContext(), R.color.yellow_search))
                    spannableTitle!!.setSpan(highlightSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                matcher = toMatchWith!!.matcher(description)
                while (matcher.find()) {
                    val highlightSpan : BackgroundColorSpan? =
                            BackgroundColorSpan(ColorResolver.resolveColor(getContext(), R.color.yellow_search))
                    spannableDescription!!.setSpan(highlightSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            holder.titleView.setText(spannableTitle)
            holder.subtitleView.setText(spannableDescription)
        }
        return view2!!
    }

    init {
        ownerReference = weakRef
    }
}
