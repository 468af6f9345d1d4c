/*
 * Renders one title/value row from the values stored in its arguments Bundle. bindViews looks up
 * the views, records the title's layout gravity, and then calls applyArguments. applyArguments
 * redraws colors, fonts, links, the accessory icon, clickability and the optional bottom button
 * from the Bundle. setInfo rewrites part of the Bundle and redraws, so it needs the views bound
 * first, or the lateinit fields throw. Clicks go through InfoItemClickListener with a tag: the
 * cell passes 0 and the button passes 1. The post* methods queue InfoItemUpdater work on the main
 * looper.
 */
package com.talvolia.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.util.Linkify
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.service.ServiceFactory
import app.service.ThemeStyler
import app.ui3.BaseFragment
import app.ui3.InfoItemClickListener
import app.ui3.RowAccessory
import app.ui3.InfoItemUpdater
import app.ui3.InfoItemUpdater2
import app.ui3.TextChangeListener
import app.ui4.Fonts
import com.talvolia.R
import java.lang.ref.WeakReference
import java.util.Objects
import app.compat.ColorResolver
import app.compat.DrawableLoader

/**
 * Reusable Fragment that displays information in a cell.
 *
 * The information, clickability, text color, layout, arrows etc, are defined by the arguments passed in.
 * You can create this fragment via newInstance(args...) or createWithDefaults()
 *
 * The attached activity is kept as the listener when it implements TextChangeListener.
 */
class InfoItemFragment : BaseFragment() {
    /**
     * A weak reference, so this field does not keep the activity reachable. onAttach sets it and
     * onDetach empties it.
     */
    @JvmField
    var listener = WeakReference<TextChangeListener?>(null)

    lateinit var cellLayout: LinearLayout
    lateinit var titleTextView: TextView
    lateinit var textTextView: TextView
    lateinit var disclosureImageView: ImageView
    @JvmField
    var titleTextColors: ColorStateList? = null
    @JvmField
    var textTextColors: ColorStateList? = null

    lateinit var bottomButton: Button

    lateinit var loadingIndicator: ProgressBar

    /**
     * Holds the gravity the layout gave the title. applyArguments restores it on each render so
     * that a row switched away from the button type does not keep a centered title.
     */
    private var defaultTitleGravity = Gravity.NO_GRAVITY

    val activeTextView: TextView
        get() {
            val arguments = arguments
            // The type is stored as a RowAccessory ordinal, and a missing key reads as ordinal 0.
            // The !! throws if the fragment has no arguments at all.
            val infoItemType = RowAccessory.values()[arguments!!.getInt(KeyType, DEFAULT_INT)]
            return if (infoItemType == RowAccessory._button_) {
                titleTextView
            } else {
                textTextView
            }
        }

    // Fragment API
    //
    override fun getLayoutId() = R.layout.fragment_info_item_text

    override fun bindViews(serviceFactory: ServiceFactory, view: View) {
        titleTextView = view.findViewById(R.id.title_text_view)
        textTextView = view.findViewById(R.id.text_text_view)
        bottomButton = view.findViewById(R.id.bottom_button)
        disclosureImageView = view.findViewById(R.id.disclosure_image_view)
        loadingIndicator = view.findViewById(R.id.av_loading_indicator)
        cellLayout = view.findViewById(R.id.cell_linear_layout)
        defaultTitleGravity = titleTextView.gravity
        // Runs last, after every lateinit view field is assigned, because applyArguments writes to
        // all of them.
        applyArguments()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A context that does not implement TextChangeListener makes this cast throw. The
            // catch swallows the exception and listener keeps its previous value.
            val listener = activity as TextChangeListener?
            this.listener = WeakReference(listener)
        } catch (e: ClassCastException) {
            Objects.toString(this.activity)
        }
    }

    override fun onDetach() {
        // Emptied so nothing keeps calling into an activity the fragment has left.
        listener = WeakReference<TextChangeListener?>(null)
        super.onDetach()
    }

    /**
     * Overwrites only the title, text, colors, type and click tag. Background color, button text
     * and tag, and the linkify mask stay as stored. The color arguments are resource ids, resolved
     * later through ColorResolver.
     */
    fun setInfo(title: String, text: String, clickTag: String?, type: RowAccessory, titleColor: Int, textColor: Int) {
        var arguments = arguments
        if (arguments == null) {
            arguments = Bundle()
            setArguments(arguments)
        }
        arguments.putCharSequence(KeyTitle, title)
        arguments.putInt(KeyTitleColor, titleColor)
        arguments.putCharSequence(KeyText, text)
        arguments.putInt(KeyTextColor, textColor)
        arguments.putInt(KeyType, type.ordinal)
        arguments.putString(KeyClickTag, clickTag)
        applyArguments()
    }

    fun applyArguments() {
        // With no arguments the row is left as it was drawn before.
        val args = arguments ?: return
        val clickTag = args.getString(KeyClickTag)
        val title = args.getCharSequence(KeyTitle, "")

        val titleColor = args.getInt(KeyTitleColor, R.color.dark_gray)
        val text = args.getCharSequence(KeyText, "")
        val textColor = args.getInt(KeyTextColor, R.color.dark_gray)
        val backgroundColor = args.getInt(KeyBackgroundColor, R.color.white)
        val type = RowAccessory.values()[args.getInt(KeyType, DEFAULT_INT)]
        val buttonText = args.getString(KeyButtonText, "")
        val buttonClickTag = args.getString(KeyButtonClickTag)
        val linkifyMask = args.getInt(KeyTextLinkifyMask, DEFAULT_INT)
        val fontRegular = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")
        val fontBold = Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")
        cellLayout.setBackgroundColor(ColorResolver.getColor(requireContext(), backgroundColor))
        titleTextView.typeface = fontRegular
        titleTextView.text = title
        // The pressed state is listed first because a ColorStateList takes the first matching
        // spec. The empty spec matches every state, so it must come last. Pressed text uses half
        // alpha.
        titleTextColors = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(
                        ThemeStyler.halfAlpha(ColorResolver.getColor(requireContext(), titleColor)),
                        ColorResolver.getColor(requireContext(), titleColor)))
        titleTextView.setTextColor(titleTextColors)
        textTextView.typeface = fontBold
        textTextView.text = text
        textTextColors = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(
                        ThemeStyler.halfAlpha(ColorResolver.getColor(requireContext(), textColor)),
                        ColorResolver.getColor(requireContext(), textColor)))
        textTextView.setTextColor(textTextColors)
        // A mask of 0 means no linking. Only a mask that equals PHONE_NUMBERS (4) takes the
        // explicit pattern. A combined mask such as 5 (WEB_URLS | PHONE_NUMBERS) goes to
        // setAutoLinkMask.
        if (linkifyMask > 0) {
            if (linkifyMask == Linkify.PHONE_NUMBERS) {
                // phone numbers are linked with an explicit pattern and filters
                Linkify.addLinks(textTextView,
                        Patterns.PHONE,
                        "tel:",
                        Linkify.sPhoneNumberMatchFilter,
                        Linkify.sPhoneNumberTransformFilter)
            } else {
                textTextView.linksClickable = true
                textTextView.setAutoLinkMask(linkifyMask)
            }
        }

        loadingIndicator.visibility = View.GONE
        // Setting a click listener makes the view clickable. The type branches below must
        // therefore run afterwards to turn clickability back off for _none_.
        cellLayout.setOnClickListener(
                InfoItemClickListener(
                        this,
                        clickTag,
                        0
                )
                )
        // Both are reset before the type switch, so changes a previous _button_ render made do not
        // carry over.
        textTextView.visibility = View.VISIBLE
        titleTextView.gravity = defaultTitleGravity
        when (type) {
            RowAccessory._none_ -> {
                disclosureImageView.visibility = View.INVISIBLE
                cellLayout.isClickable = false
            }
            RowAccessory._clickable_ -> {
                disclosureImageView.visibility = View.INVISIBLE
                cellLayout.isClickable = true
            }
            // _arrow_ and _pen_ render identically, with the same disclosure drawable.
            RowAccessory._arrow_ -> {
                val disclosureDrawable = DrawableLoader.getDrawable(requireContext(), R.drawable.disclosure)
                disclosureImageView.setImageDrawable(disclosureDrawable)
                disclosureImageView.visibility = View.VISIBLE
                cellLayout.isClickable = true
            }
            RowAccessory._pen_ -> {
                val disclosureDrawable = DrawableLoader.getDrawable(requireContext(), R.drawable.disclosure)
                disclosureImageView.setImageDrawable(disclosureDrawable)
                disclosureImageView.visibility = View.VISIBLE
                cellLayout.isClickable = true
            }
            RowAccessory._button_ -> {
                disclosureImageView.visibility = View.INVISIBLE
                textTextView.visibility = View.GONE
                titleTextView.gravity = Gravity.CENTER_HORIZONTAL
                cellLayout.isClickable = true
            }
            else -> {
            }
        }

        // The button shows only when both its text and its click tag are non-empty. Otherwise it
        // is hidden.
        if (!buttonText.isEmpty() && !buttonClickTag.isNullOrEmpty()) {
            themeService.styleButton(bottomButton, false)
            bottomButton.text = buttonText
            bottomButton.gravity = Gravity.CENTER
            // The dimension resource is converted to whole pixels. The button gets side and bottom
            // padding but no top padding.
            val padding = requireContext().resources.getDimension(R.dimen.margin_10_dip).toInt()
            bottomButton.setPadding(padding, 0, padding, padding)

            bottomButton.setOnClickListener(InfoItemClickListener(this, buttonClickTag, 1))
            bottomButton.visibility = View.VISIBLE
        } else {
            bottomButton.visibility = View.GONE
        }
    }

    /**
     * The text the cell shows as its value: the title for the button type, the text otherwise.
     */
    fun getValue(): String = activeTextView.text.toString()

    /**
     * Only the view changes, not the arguments. The next applyArguments, from setInfo or a rebind,
     * puts the stored text back.
     */
    fun setValue(value: String?) {
        activeTextView.text = value
    }

    val textString: String
        get() = if (this::textTextView.isInitialized) textTextView.text.toString() else ""

    fun postRefresh() {
        // A new Handler is created on each call. The posted runnable runs later on the main
        // thread, even when this method is itself called from the main thread.
        Handler(Looper.getMainLooper()).post(InfoItemUpdater2(this, 0))
    }

    fun postLinkRefresh() {
        Handler(Looper.getMainLooper()).post(InfoItemUpdater2(this, 1))
    }

    /** Ends the row's loading state (the name the job-date error step uses). */
    fun stopLoading() {
        // Runs asynchronously, because it only posts work to the main looper.
        postLinkRefresh()
    }

    fun postTagRefresh(s: String) {
        // Passes the given string to InfoItemUpdater along with this fragment.
        Handler(Looper.getMainLooper()).post(InfoItemUpdater(this, s, 0))
    }

    companion object {
        /**
         * Default for both the type ordinal and the linkify mask; as a mask it means no linking.
         */
        const val DEFAULT_INT = 0
        private const val KeyTitle = "KeyTitle"
        private const val KeyTitleColor = "KeyTitleColor"
        private const val KeyText = "KeyText"
        private const val KeyTextColor = "KeyTextColor"
        private const val KeyBackgroundColor = "KeyBackgroundColor"
        private const val KeyType = "KeyType"
        private const val KeyClickTag = "KeyClickTag"
        private const val KeyButtonText = "KeyButtonText"
        private const val KeyButtonClickTag = "KeyButtonClickTag"
        private const val KeyTextLinkifyMask = "KeyTextLinkifyMask"

        /**
         * Stores every display value in the arguments, which the framework keeps across fragment
         * recreation, so bindViews can redraw from them. Reordering RowAccessory changes what
         * stored ordinals mean.
         */
        @JvmStatic
        fun newInstance(
                title: CharSequence,
                text: CharSequence?,
                clickTag: String?,
                type: RowAccessory,
                titleColor: Int,
                textColor: Int,
                backgroundColor: Int,
                buttonText: String,
                buttonClickTag: String?,
                linkifyMask: Int): InfoItemFragment {
            val fragment = InfoItemFragment()
            val args = Bundle()
            args.putCharSequence(KeyTitle, title)
            args.putInt(KeyTitleColor, titleColor)
            args.putCharSequence(KeyText, text)
            args.putInt(KeyTextColor, textColor)
            args.putInt(KeyBackgroundColor, backgroundColor)
            args.putInt(KeyType, type.ordinal)
            args.putString(KeyClickTag, clickTag)
            args.putString(KeyButtonText, buttonText)
            args.putString(KeyButtonClickTag, buttonClickTag)
            args.putInt(KeyTextLinkifyMask, linkifyMask)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun createWithDefaults(title: CharSequence, text: CharSequence?, clickTag: String?, type: RowAccessory): InfoItemFragment {
            // Dark gray title and text on white, with no bottom button and no linking.
            return newInstance(title, text, clickTag, type, R.color.dark_gray, R.color.dark_gray, R.color.white, "", null, DEFAULT_INT)
        }
    }
}
