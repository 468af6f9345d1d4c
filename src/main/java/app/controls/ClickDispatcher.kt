/*
 * Routes a view click to one action chosen by the state number fixed at construction, casting
 * owner to the type that action needs. It flips a three-button toggle group, clears a journey
 * search, opens the score or announcements screen, or turns an itinerary's stops into a Google
 * Maps directions URL. An owner of another type makes the cast throw ClassCastException on click,
 * and states without a branch do nothing.
 */
package app.controls

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.conversations.NewsDialogFragment
import app.countrycode.ScoreView
import app.geofence.JourneyGeoFenceManager
import adapters.Itinerary
import app.journey.ui.AddJourneyFragment
import app.journeys.tasks.GeoFenceRow
import com.talvolia.R
import com.talvolia.activities.ScoreActivity
import com.talvolia.messaging.ui.activity.AnnouncementsListActivity
import com.talvolia.view.TriState
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlin.jvm.internal.i_2

class ClickDispatcher(val state: Int, owner: Any?) : View.OnClickListener {

    val owner: Any?

    init {
        this.owner = owner
    }

    override fun onClick(view: View) {
        when (state) {
            TRI_STATE_CLICK -> {
                val triState = owner as TriState
                when (view.getId()) {
                    R.id.toggleButton1 -> {
                        // Clicking the button already selected returns early, so applySelection is
                        // not called again; otherwise exactly one button ends up selected.
                        if (triState.firstButton.isSelected) return
                        triState.firstButton.isSelected = true
                        triState.secondButton.isSelected = false
                        triState.thirdButton.isSelected = false
                    }
                    R.id.toggleButton2 -> {
                        if (triState.secondButton.isSelected) return
                        triState.firstButton.isSelected = false
                        triState.secondButton.isSelected = true
                        triState.thirdButton.isSelected = false
                    }
                    R.id.toggleButton3 -> {
                        if (triState.thirdButton.isSelected) return
                        triState.firstButton.isSelected = false
                        triState.secondButton.isSelected = false
                        triState.thirdButton.isSelected = true
                    }
                }
                // applySelection runs for each of the three buttons with its label and whether it
                // is now selected; a click from a view with none of the three ids changes nothing
                // but still reports the current states.
                TriState.applySelection(triState, triState.firstButton.text.toString(), triState.firstButton.isSelected)
                TriState.applySelection(triState, triState.secondButton.text.toString(), triState.secondButton.isSelected)
                TriState.applySelection(triState, triState.thirdButton.text.toString(), triState.thirdButton.isSelected)
            }
            ADD_JOURNEY_CLEAR_ACTION -> {
                val fragment1 = owner as AddJourneyFragment
                fragment1.resetSearch()
            }
            SCORE_LAUNCH -> {
                // The owner view's context must be a FragmentActivity, or this cast throws.
                val activity = (owner as ScoreView).getContext() as FragmentActivity
                val intent1 = Intent(activity, ScoreActivity::class.java)
                intent1.putExtra("SHOW_TABS", false)
                activity.startActivity(intent1)
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
            }
            GOOGLE_MAPS_LAUNCH -> {
                val context : Context = view.getContext()
                val stops = (owner as Itinerary).stops
                val manager = JourneyGeoFenceManager.instance
                var navigationUri : Uri? = null
                // Rows are read with !!, so the list must hold no null entries; an empty or null
                // list leaves navigationUri null.
                if (stops != null && stops.size >= 1) {
                    val geofenceRows = stops as List<GeoFenceRow?>
                    val firstAddress: String? = geofenceRows[0]!!.address
                    val lastAddress = geofenceRows[geofenceRows.size - 1]!!.address
                    val waypointsAddresses = StringBuffer()
                    // Waypoints are the stops strictly between first and last, joined with | and
                    // no trailing separator: five stops give rows 1, 2 and 3 as "a|b|c", while one
                    // or two stops leave the buffer empty.
                    for (i in 1 until geofenceRows.size - 1) {
                        waypointsAddresses.append(geofenceRows[i]!!.address)
                        if (i != geofenceRows.size - 2) {
                            // not the last index
                            waypointsAddresses.append("|")
                        }
                    }
                    val url = StringBuilder()
                    url.append("https://www.google.com/maps/dir/?api=1")
                    try {
                        // One stop gives only a destination, two add an origin, and waypoints
                        // appear from three stops on; the joined string is encoded as a whole, so
                        // each | becomes %7C and spaces become +.
                        if (geofenceRows.size > 1) {
                            url.append("&origin=")
                            url.append(URLEncoder.encode(firstAddress, "UTF-8"))
                        }
                        url.append("&destination=")
                        url.append(URLEncoder.encode(lastAddress, "UTF-8"))
                        if (geofenceRows.size > 2) {
                            url.append("&waypoints=")
                            url.append(URLEncoder.encode(waypointsAddresses.toString(), "UTF-8"))
                        }
                    } catch (exc: UnsupportedEncodingException) {
                    }
                    navigationUri = Uri.parse(url.toString())
                }
                // Without a URL, i_2.B is called instead of i_2.r.
                if (navigationUri != null) {
                    i_2.r(context, navigationUri)
                } else {
                    i_2.B(context)
                }
            }
            NEWS_LIST_LAUNCH -> {
                val activity = (owner as NewsDialogFragment).activity
                // activity is null while the fragment is not attached, and then the click does
                // nothing.
                if (activity != null) {
                    activity.startActivity(Intent(activity, AnnouncementsListActivity::class.java)
                            .putExtra("SHOW_TABS", false))
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                }
            }
            // The other states (dialog buttons, toolbar collapse, outside-touch cancel, date
            // picker header) belonged to library views and are not used by the app.
            else -> {
            }
        }
    }

    /**
     * ACTION_COLLAPSE and the private DIALOG_DISMISS share the value 1; only the number reaches
     * the when in onClick.
     */
    companion object {
        const val MULTI_ACTION: Int = 0
        const val ACTION_COLLAPSE: Int = 1
        const val GOOGLE_MAPS_LAUNCH : Int = 2
        private const val ADD_JOURNEY_CLEAR_ACTION = 3
        const val NEWS_LIST_LAUNCH = 4
        const val SCORE_LAUNCH = 5
        const val TRI_STATE_CLICK = 6
        const val CANCELABLE_DIALOG_DISMISS = 7
        private const val DIALOG_DISMISS = 1
    }
}
