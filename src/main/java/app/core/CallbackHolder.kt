/*
 * Routes either a string result or a query outcome through four untyped slots filled by one
 * constructor. A string result clears a profile info item and submits an identity update. A query
 * result stores geofences and then raises a pending flag on an optional callback, and a failure
 * lowers that flag. Each callback casts the slots to its own types, so a slot holding another type
 * fails with a ClassCastException.
 */
package app.core

import app.ui4.StringResultCallback
import com.talvolia.fragments.ProfileFragment
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.listeners.TLQueryListener
import app.geofence.JourneyGeoFenceManager
import app.journeys.tasks.CacheState
import app.service.OrganizationCallback
import androidx.appcompat.widget.DispatchRunnable
import app.ui.MultiCallback
import java.util.ArrayList
import java.util.UUID

/**
 * Multi-purpose holder whose four slots are interpreted differently
 * depending on the constructor that was used.
 */
class CallbackHolder : StringResultCallback, TLQueryListener<Any?> {

    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    constructor(owner: Any?, target: Any?, listener: Any?, extra: Any?) {
        this.fourth = owner
        this.first = target
        this.second = listener
        this.third = extra
    }




    override fun onStringResult(result: String?) {
        val fragment = fourth as ProfileFragment
        // Returns before clearing the info item or sending any update when the fragment yields no
        // credential service.
        val activity = fragment.getCredentialService() ?: return
        ProfileFragment.clearInfoItem(fragment, first as String?)
        val task = DispatchRunnable(9, this, result)
        TLFleetManager.UpdateMyIdentity(
            result, null, null, null, null, null,
            OrganizationCallback(activity, task, 1)
        )
    }

    override fun OnFail(code: Int, message: String?) {
        // The listener slot may be null, and then a failure changes nothing.
        val mc = second as MultiCallback?
        if (mc != null) {
            mc.setPendingFlag(false)
        }
    }

    override fun Result(result: Any?) {
        val geo_fences = result as ArrayList<*>?
        JourneyGeoFenceManager.storeGeoFences(
            fourth as JourneyGeoFenceManager?,
            geo_fences,
            first as CacheState?
        )
        val mc = second as MultiCallback?
        if (mc != null) {
            (third as UUID).toString()
            mc.setPendingFlag(true)
        }
    }










    companion object {
        @JvmField
        var sharedInstance: CallbackHolder? = null
    }
}
