package app.controls

/*
 * Lines moved verbatim out of ClickDispatcher.kt: the AppCompat AlertController button, Toolbar collapse, BottomSheetDialog outside-touch and MaterialCalendar header roles.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
class ClickDispatcherLibraryRoles
/*
class ClickDispatcherLibraryRoles(val state: Int, val owner: Any?) {
    fun onClick(view: android.view.View) {
        when (state) {
            CANCELABLE_DIALOG_DISMISS -> {
                val cancelableDialog = owner as CancelableDialog
                if (cancelableDialog.cancelableFlag!! && cancelableDialog.isShowing) {
                    // windowCloseOnTouchOutside is read from the theme once and cached through
                    // attrsLoaded. It defaults to true when unset.
                    if (!cancelableDialog.attrsLoaded!!) {
                        val typedArray = cancelableDialog.context!!.obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
                        cancelableDialog.closeOnTouchOutside = typedArray.getBoolean(0, true)
                        typedArray.recycle()
                        cancelableDialog.attrsLoaded = true
                    }
                    if (cancelableDialog.closeOnTouchOutside!!) {
                        cancelableDialog.cancel()
                    }
                }
            }

            MULTI_ACTION -> {
                val dialogInterface = owner as ClickOwner

                var m: Message? = null
                // Message.obtain sends a copy, so the stored message stays usable for later
                // clicks. A button without a message sends nothing.
                if (view === dialogInterface.positiveButton && dialogInterface.positiveMessage != null) {
                    m = Message.obtain(dialogInterface.positiveMessage)
                } else if (view === dialogInterface.negativeButton && dialogInterface.negativeMessage != null) {
                    m = Message.obtain(dialogInterface.negativeMessage)
                } else if (view === dialogInterface.neutralButton && dialogInterface.neutralMessage != null) {
                    m = Message.obtain(dialogInterface.neutralMessage)
                }
                m?.sendToTarget()

                // The dismiss request goes out after every click, whether or not a button message
                // was sent.
                dialogInterface.dialogHandler.obtainMessage(DIALOG_DISMISS, dialogInterface.dialog).sendToTarget()
                return
            }

            ACTION_COLLAPSE -> {
                val expandedItem = (owner as Toolbar).T?.e
                expandedItem?.collapseActionView()
            }
            else -> {
                val dateRangePickerHeaderView = owner as m_2
                // Flips between DAY and YEAR. Any other value is left unchanged.
                if (dateRangePickerHeaderView.l === l_2.DAY) {
                    dateRangePickerHeaderView.j(l_2.YEAR)
                } else if (dateRangePickerHeaderView.l === l_2.YEAR) {
                    dateRangePickerHeaderView.j(l_2.DAY)
                }
            }
        }
    }
}
*/
