/*
 * Shows a bottom sheet with an optional title and subtitle above a divided list of items. The
 * constructor values are kept as fields and are only applied in onViewCreated, after onCreateView
 * has inflated the layout. Title, subtitle and the separator below them collapse when their text
 * is missing. The list goes to a BottomSheetAdapter whose callback is a CallbackDispatcher built
 * with mode 4 and this fragment.
 */
package app.ui3

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.compat2.CallbackDispatcher
import com.talvolia.R
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui4.Fonts
import java.util.ArrayList

class InfoBottomSheet(val titleText: String?, val subtitleText: String?, val items: ArrayList<*>?, val listener: StringCallback?) : BottomSheetDialogFragment() {
    /**
     * These lateinit views are assigned in onViewCreated, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var recyclerView: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application context is used to resolve the divider drawable.
        val ctx = requireContext().getApplicationContext()
        val regular: Typeface? = Fonts.loadTypeface(activity, "fonts/Lato-Regular.ttf")
        val bold: Typeface? = Fonts.loadTypeface(activity, "fonts/Lato-Bold.ttf")
        titleView = view.findViewById<TextView>(R.id.title_text_view).apply { setTypeface(bold) }
        titleView.setText(titleText)
        // TextUtils.isEmpty is true for both null and "", so a missing title is GONE and takes no
        // space.
        titleView.visibility = if (TextUtils.isEmpty(titleText)) View.GONE else View.VISIBLE
        subtitleView = view.findViewById<TextView>(R.id.subtitle_text_view).apply { setTypeface(regular) }
        subtitleView.setText(subtitleText)
        subtitleView.visibility = if (TextUtils.isEmpty(subtitleText)) View.GONE else View.VISIBLE
        // The separator is kept whenever at least one of title and subtitle has text.
        view.findViewById<View>(R.id.separator_view).visibility =
            if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(subtitleText)) View.GONE else View.VISIBLE
        recyclerView = view.findViewById(R.id.recyclerView)
        val divider = DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL)
        val drawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.vertical_separator)
        // DividerItemDecoration.setDrawable does not accept null, so a missing divider resource
        // fails here when the view is created.
        if (drawable == null) {
            throw IllegalArgumentException("Drawable cannot be null.")
        }
        divider.setDrawable(drawable)
        recyclerView.addItemDecoration(divider)
        // This tells RecyclerView that its own size does not depend on the adapter's content, so
        // item changes need not relayout the whole list.
        recyclerView.setHasFixedSize(true)
        val adapter = BottomSheetAdapter(CallbackDispatcher(4, this))
        // The items are handed over only here, so the list shows what items held when the view was
        // created.
        adapter.submitList(items)
        recyclerView.adapter = adapter
    }

    /**
     * The view is not attached here (false), because the fragment machinery adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Returning this style makes the dialog use the bottom sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
