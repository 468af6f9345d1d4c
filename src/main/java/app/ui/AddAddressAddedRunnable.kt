/*
 * Completes an address submission on the callback's activity. Mode 0 is the success path; any
 * other mode only resets the button and the submitting flag, and sets no result.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import app.model.AddressParcel

class AddAddressAddedRunnable(private val ref: AddressCallback, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            ref.activity.apply {
                addOrUpdateButton.postLinkRefresh()
                submitting = false
                val data = Intent()
                // The OK result carries the saved address as a parcel under KEY_ADDRESS_ADDED.
                data.putExtra("KEY_ADDRESS_ADDED", AddressParcel(address))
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
