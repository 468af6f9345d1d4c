/*
 * Completes a phone add or update on the callback's activity. Mode 0 returns an OK result and
 * rebuilds the views; any other mode only resets the button and the submitting flag.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import app.model.PhoneParcel

class AddPhoneResultRunnable(private val ref: AddPhoneCallback, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            ref.activity.apply {
                addOrUpdateButton.postLinkRefresh()
                submitting = false
                val data = Intent()
                // When originalPhone is set, the result holds it under KEY_PHONE_DELETED beside
                // the new phone under KEY_PHONE_ADDED; otherwise it holds only the new phone.
                originalPhone?.let { data.putExtra("KEY_PHONE_DELETED", PhoneParcel(it)) }
                data.putExtra("KEY_PHONE_ADDED", PhoneParcel(phone))
                setResult(Activity.RESULT_OK, data)
                setupViews()
            }
        } else {
            ref.activity.apply {
                addOrUpdateButton.postLinkRefresh()
                submitting = false
                kotlin.jvm.internal.i_2.B(applicationContext)
            }
        }
    }
}
