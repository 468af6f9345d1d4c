/*
 * Runs one of six jobs from a single Runnable, chosen by the kind code, and casts owner and arg to
 * the types that job expects. Kind 2 draws the first route of a route request on the
 * AddJourneyFragment map and fills in its save bar. Kind 3 starts a Places autocomplete search if
 * the query is still current, and kind 4 diffs a new list into the conversations adapter. The
 * other kinds dismiss a sheet, run a database transaction or show an error dialog. A kind paired
 * with the wrong owner or arg type throws at run time.
 */
package app.services

import android.location.Location
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil

import com.talvolia.R
import com.talvolia.journeys.db.JourneyDB
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.mivaren.apis.objects.TLPoint
import com.mivaren.apis.objects.TLRoute

import app.conversations.ConversationsObserver
import app.conversations.MessagesFragment
import app.chatlist.ConversationsListAdapter
import app.compat.ColorResolver
import app.core.DispatchTask
import app.core.Dispatcher
import app.core.MultiTypeHandler
import app.dialogs.DialogUtils
import app.journey.ui.AddJourneyFragment
import app.journeys.tasks.TaskRunnable
import app.service.UnitFormatter
import util.TimeFormatter

import java.util.ArrayList

class TaskDispatcher(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val arg: Any?) : Runnable {

    /**
     * Sets the same fields with the arguments in reverse order, so callers can pass arg first and
     * kind last.
     */
    constructor(arg: Any?, owner: Any?, kind: Int) : this(kind, owner, arg)

    override fun run() {
        // Any kind outside 0 to 5 matches no branch, so run does nothing.
        when (kind) {
            0 -> ((owner!! as Dispatcher).sheet as SheetController).dismiss()
            // Runs TaskRunnable kind 1, which holds this dispatcher, inside a JourneyDB
            // transaction.
            1 -> (owner!! as JourneyDB).runInTransaction(TaskRunnable(1, this))
            2 -> {
                // Takes the fragment from the owner's j field and the request's version from its e
                // field.
                val j = owner!! as androidx.recyclerview.widget.j_2
                val fragment: AddJourneyFragment = j.j as AddJourneyFragment

                // Discard the result if the route state has changed since the request was made.
                if (j.e != fragment.routeState.version) return

                // Only the first route is used; any others in the list are ignored.
                val routes: ArrayList<TLRoute> = arg!! as ArrayList<TLRoute>
                // An empty result hides the save bar and passes the context to i_2.B, the same as
                // a route that is too short to draw.
                if (routes.isEmpty()) {
                    fragment.toggleSaveBar(false)
                    kotlin.jvm.internal.i_2.B(fragment.context)
                }
                else {
                    val route: TLRoute = routes[0]
                    val points: List<TLPoint>? = route.MapPoints()
                    // A line needs at least two points, so a null or single-point route is treated
                    // like no route.
                    if (points == null || points.size < 2) {
                        fragment.toggleSaveBar(false)
                        kotlin.jvm.internal.i_2.B(fragment.context)
                    }
                    else {
                        val polyline = PolylineOptions()
                        polyline.addAll(DialogUtils.toLatLngs(points))
                        // The line is 10 pixels wide and uses the blue color resource resolved for
                        // this context.
                        polyline.width(10.0F)
                        polyline.color(ColorResolver.resolve(fragment.context, R.color.blue))
                        fragment.map.addPolyline(polyline)

                        // addAll appends, so any addresses or points already in routeState stay
                        // ahead of the new ones.
                        fragment.routeState.distance = route.DistanceMeters()
                        fragment.routeState.duration = route.Duration()
                        fragment.routeState.addresses.addAll(fragment.addresses)
                        fragment.routeState.points.addAll(points)

                        val distance: String = UnitFormatter.formatDistanceOneDecimal(fragment.context, route.DistanceMeters())
                        val duration: String = TimeFormatter.formatDuration(fragment.context, route.Duration())
                        fragment.saveDistanceText.visibility = View.VISIBLE
                        fragment.saveDistanceText.setText(distance)
                        fragment.saveDurationText.visibility = View.VISIBLE
                        // The duration is wrapped in parentheses, so "25 min" shows as "(25 min)";
                        // the save button then appears and the progress view is removed.
                        fragment.saveDurationText.setText("($duration)")
                        fragment.saveButton.visibility = View.VISIBLE
                        fragment.saveProgress.visibility = View.GONE
                    }
                }
            }
            3 -> {
                val query: String = arg!! as String
                val fragment: AddJourneyFragment = owner!! as AddJourneyFragment

                // If the current query has changed in the intervening time, discard the request.
                if (query == fragment.searchQuery) {
                    // Construct a new search request.
                    val builder: FindAutocompletePredictionsRequest.Builder = FindAutocompletePredictionsRequest.builder()
                        .setSessionToken(fragment.sessionToken)
                        .setQuery(query)

                    // Bias results toward the last known location.
                    val location: Location? = fragment.lastLocation
                    if (location != null) {
                        val latitude: Double = location.latitude
                        val longitude: Double = location.longitude
                        // The bias box reaches 0.2 degrees each way, so a fix at 48.0, 11.0 gives
                        // corners 47.8, 10.8 and 48.2, 11.2.
                        val bounds = RectangularBounds.newInstance(
                            LatLng(latitude - 0.2, longitude - 0.2),
                            LatLng(latitude + 0.2, longitude + 0.2)
                        )
                        builder.setOrigin(LatLng(latitude, longitude))
                        builder.setLocationBias(bounds)
                    }

                    // Deliver the results of the search to the fragment.
                    val task = fragment.placesClient.findAutocompletePredictions(builder.build())
                    // Success and failure both run on the main thread, in handlers built with the
                    // fragment, the query and code 12.
                    task.addOnSuccessListener(
                        TaskExecutors.MAIN_THREAD,
                        MultiTypeHandler(fragment, query, 12)
                    )
                    task.addOnFailureListener(
                        TaskExecutors.MAIN_THREAD,
                        DispatchTask(fragment, query, 12)
                    )
                }

                // This is cleared whether or not the search ran, so a stale query also clears the
                // pending search.
                fragment.pendingSearch = null
            }
            4 -> {
                Log.d("ConvsListFragment", "Update")

                val observer: ConversationsObserver = owner!! as ConversationsObserver
                val adapter: ConversationsListAdapter = observer.fragment.adapter
                val newList: List<Any?> = arg!! as List<Any?>
                // The old list has to be captured here, before items is replaced below, so the
                // diff can compare it with the new one.
                val oldList: List<Any?> = adapter.items

                // The diff callback reads both lists from the helper, so they must be set before
                // calculateDiff runs.
                adapter.helper.oldList = oldList
                adapter.helper.newList = newList

                val diffResult = DiffUtil.calculateDiff(adapter.helper)
                // Items are swapped before updates are sent, so the adapter already holds the new
                // list when it is told what changed.
                adapter.items = newList
                diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
            }
            5 -> {
                val fragment: MessagesFragment = owner!! as MessagesFragment
                // Queues TaskRunnable kind 6 on the input view, then shows an error dialog whose
                // OK button only closes it.
                fragment.messageInput.post(TaskRunnable(6, this))
                val errorDialog = AlertDialog.Builder(fragment.requireActivity())
                errorDialog.setTitle(R.string.error)
                errorDialog.setMessage(fragment.getString(R.string.something_went_wrong))
                errorDialog.setPositiveButton(fragment.getString(R.string.ok), null)
                errorDialog.show()
            }
        }
    }
}
