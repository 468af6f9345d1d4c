package app.ui

/*
 * Lines moved verbatim out of ClickActionListener.kt: the Material TextInputLayout end-icon delegate roles (modes 5-7).
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
class ClickActionListenerLibraryRoles
/*
import android.text.method.PasswordTransformationMethod
import app.textfield.ClearTextIconHandler
import app.textfield.EndIconClickHandler
import app.textfield.PasswordToggleIconHandler
class ClickActionListenerLibraryRoles(private val mode: Int, private val context: Any) {
    fun onClick(v: android.view.View?) {
        when (mode) {

            5 -> {
                val holder = context as ClearTextIconHandler
                val editText = holder.editText
                // Nothing happens when there is no edit text. The icon is refreshed after
                // clearing, so it reflects the empty field.
                if (editText != null) {
                    editText.text?.clear()
                    holder.updateIcon()
                }
            }
            6 -> {
                (context as EndIconClickHandler).onIconClicked()
            }
            else -> {
                val holder = context as PasswordToggleIconHandler
                if (holder.editText != null) {
                    // The cursor end is saved before swapping the transformation method, because
                    // changing it resets the text and moves the cursor. It is restored only when
                    // valid (>= 0).
                    val selectionEnd = holder.editText.selectionEnd
                    if (holder.editText != null && holder.editText.transformationMethod is PasswordTransformationMethod) {
                        // null shows the text plainly. Any other current method, including none,
                        // switches to masked.
                        holder.editText.transformationMethod = null
                    } else {
                        holder.editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        holder.editText.setSelection(selectionEnd)
                    }
                    holder.updateIcon()
                }
            }
        }
    }
}
*/
