/*
 * Holds four untyped slots whose meaning depends on which of two constructors filled them. A
 * string result clears a profile info item and submits an identity update. Both sound download
 * outcomes log a diagnostic line and then show a message notification from the stored context,
 * text and message. Each method casts the slots to the types its matching constructor stores, so
 * pairing it with the other constructor fails with a ClassCastException.
 */
package app.core

import android.content.Context
import app.ui4.StringResultCallback
import com.talvolia.fragments.ProfileFragment
import com.talvolia.messaging.twilio.TwilioNotificationReceiver
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.util.TLDiag
import app.notification.PushMessage
import app.service.OrganizationCallback
import androidx.appcompat.widget.DispatchRunnable

/**
 * Multi-purpose holder whose four slots are interpreted differently
 * depending on the constructor that was used.
 */
class KeysetRegistry : StringResultCallback {

    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null






    /**
     * This is the same flow as CallbackHolder.onStringResult, but the result goes in the last-name
     * identity slot (the third argument), with task code 10.
     */
    override fun onStringResult(result: String?) {
        val fragment = fourth as ProfileFragment
        // Returns before clearing the info item or sending any update when the fragment yields no
        // credential service.
        val activity = fragment.getCredentialService() ?: return
        ProfileFragment.clearInfoItem(fragment, first as String?)
        val task = DispatchRunnable(10, this, result)
        TLFleetManager.UpdateMyIdentity(
            null, null, result, null, null, null,
            OrganizationCallback(activity, task, 1)
        )
    }

    fun onSoundDownloadError(error: String?) {
        TLDiag.v(
            "TwilioNotification",
            "Sound notification download error: " + ((first as MultiTypeHandler).iconType as String?) + " / " + error
        )
        val context = second as Context
        val text = third as String?
        val message = fourth as PushMessage
        // On error the notification is still shown, but with a new MultiTypeHandler built from
        // code 9 and two empty strings rather than the stored handler.
        TwilioNotificationReceiver.showMessageNotification(
            context,
            MultiTypeHandler(9, "", ""),
            message,
            text
        )
    }

    /**
     * Logs the iconType of the stored handler, not the one passed in, and then shows the
     * notification with the handler that was passed in.
     */
    fun onSoundDownloaded(handler: MultiTypeHandler?) {
        TLDiag.v(
            "TwilioNotification",
            "Sound notification downloaded: " + ((first as MultiTypeHandler).iconType as String?)
        )
        val context = second as Context
        val text = third as String?
        TwilioNotificationReceiver.showMessageNotification(
            context,
            handler,
            fourth as PushMessage,
            text
        )
    }



    constructor(context: Context?, handler: MultiTypeHandler?, message: PushMessage?, notification_text: String?) {
        first = handler
        second = context
        third = notification_text
        fourth = message

    }

    constructor(fragment: ProfileFragment?, id_internal_prefix: String?, notification_text: String?, context: Context?) {
        this.fourth = fragment
        this.first = id_internal_prefix
        this.second = notification_text
        this.third = context
    }


}
