/*
 * Completes a phone deletion on the callback's activity. Mode 0 returns an OK result and rebuilds
 * the views; any other mode only resets the delete button and the submitting flag.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import app.model.PhoneParcel

class AddPhoneDeletedRunnable(private val ref: AddPhoneCallback, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            ref.activity.apply {
                deleteButton.postLinkRefresh()
                submitting = false
                val data = Intent()
                // With no originalPhone the OK result is still set, but it carries no extra.
                originalPhone?.let { data.putExtra("KEY_PHONE_DELETED", PhoneParcel(it)) }
                setResult(Activity.RESULT_OK, data)
                setupViews()
            }
        } else {
            ref.activity.apply {
                deleteButton.postLinkRefresh()
                submitting = false
                kotlin.jvm.internal.i_2.B(applicationContext)
            }
        }
    }
}
