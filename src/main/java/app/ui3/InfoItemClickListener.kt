/*
 * Forwards a clicked item's text to the InfoItemFragment's listener when that listener is still
 * available. Kind 0 forwards only non-empty text; any other kind forwards the text even when it is
 * null or empty.
 */
package app.ui3

import android.view.View
import com.talvolia.fragments.InfoItemFragment

class InfoItemClickListener(
    private val fragment: InfoItemFragment,
    private val text:     String?,
    private val kind:     Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                if (!text.isNullOrEmpty()) {
                    fragment.listener.get()?.onTextChanged(text)
                } else {
                    val defaultValue = InfoItemFragment.DEFAULT_INT
                }
                return
            }
            else -> {
                fragment.listener.get()?.onTextChanged(text)
                return
            }
        }
    }
}
