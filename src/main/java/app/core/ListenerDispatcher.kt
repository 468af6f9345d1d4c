/*
 * A single class implements many callback interfaces and reacts to image loads, service results,
 * LiveData changes, attachment taps and address-list events. An integer type selects the behaviour
 * wherever one method serves several roles, and two untyped slots, first and second, hold that
 * role's payload and host. Each callback casts these slots to the types its role expects, such as
 * an activity, fragment, listener, cache owner or view model. Calling a method meant for a
 * different role with non-null slots of other types throws ClassCastException.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.widget.j_2
import androidx.arch.core.util.Function
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import adapters.AddressListener
import com.talvolia.R
import com.talvolia.activities.IdentityHumanActivity
import com.talvolia.activities.StatusActivity
import com.talvolia.datamodel.BWAttachment
import com.talvolia.datamodel.BWPersonalInfo
import com.talvolia.messaging.ui.activity.ConversationsListActivity
import com.mivaren.apis.listeners.TLCompletionListener
import com.mivaren.apis.listeners.TLQueryListener
import app.controls.ServiceError
import app.conversations.ConversationsListFragment
import app.conversations.MessagesFragment
import app.conversations.NewsDialogFragment
import images.ImageLoadListener
import app.content.DialogEntity
import app.journeys.tasks.TaskRunnable as CallbackRunnable
import app.service.PersonalInfoCallback
import app.journeys.tasks.TaskRunnable
import app.callbacks.ConversationsViewModel
import app.geofence.JourneyGeoFenceManager
import app.geofence.OnResultCallback
import app.journey.ui.AddJourneyFragment
import app.journeys.tasks.CacheState
import app.overlays.PendingRequest
import app.ui.MapBaseActivity
import app.ui3.AttachmentListener
import app.ui4.BackgroundTask
import app.ui4.ResultCallback
import imagecache.BitmapCache
import viewmodels.ResultListener
import java.io.IOException
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

/**
 * Each instance is built for one role, so only the callbacks of that role are expected to be
 * invoked on it.
 */
class ListenerDispatcher : Observer<Any?>, BackgroundTask, TLQueryListener<Any?>, PersonalInfoCallback,
    ImageLoadListener, ResultListener, AttachmentListener, Function<Any?, Any?>, ResultCallback, AddressListener {
    // Selects which behaviour the shared callback methods use.
    val type: Int
    /**
     * Usually the role's payload, such as a forwarding listener, an image address, a
     * MediatorLiveData or an ItemTouchHelper, exposed to Java as a plain field.
     */
    @JvmField
    var first: Any? = null
    /**
     * Usually the host that receives the result, such as an activity, fragment, Dispatcher or
     * geofence manager.
     */
    @JvmField
    var second: Any? = null

    constructor(type: Int, first: Any?, second: Any?) {
        this.type = type
        this.first = first
        this.second = second
    }


    /**
     * Same fields as the other constructor, but first and second trade parameter positions, so
     * callers must pass the host before the payload here.
     */
    constructor(second: Any?, first: Any?, type: Int) {
        this.type = type
        this.second = second
        this.first = first
    }










    override fun onAttachmentDelete(attachment: BWAttachment) {
    }

    /**
     * Ignores str and writes the same string from first into all four identity fields.
     */
    override fun onError2(str: String?) {
        (second as IdentityHumanActivity).titleItem.setValue(first as String?)
        (second as IdentityHumanActivity).firstNameItem.setValue(first as String?)
        (second as IdentityHumanActivity).lastNameItem.setValue(first as String?)
        (second as IdentityHumanActivity).usernameItem.setValue(first as String?)
    }

    /**
     * Hands the bitmap to the activity's UI thread together with this instance; the cast of first
     * throws before posting if it is not a PendingRequest.
     */
    override fun onImageLoaded(bitmap: Bitmap?) {
        val request = first as PendingRequest
        (second as MapBaseActivity).runOnUiThread(j_2(16, this, bitmap))
    }


    override fun onSuccess() {
        // Type 15 reacts on the MessagesFragment's UI; any other type forwards to the listener in
        // first and does nothing when it is null.
        when (type) {
            15 -> {
                (second as MessagesFragment).runOnUi(CallbackRunnable(5, this))
            }
            else -> {
                val e = first as ResultListener?
                e?.onSuccess()
            }
        }
    }


    override fun Result(o: Any?) {
        when (type) {
            // Type 8 posts the result as a Double to the StatusActivity's UI thread.
            8 -> (second as StatusActivity).runOnUiThread(j_2(19, this, o as Double?))
            else -> {
                // Other types store the list as fetched geofences before reporting true, so the
                // callback sees the stored state.
                JourneyGeoFenceManager.storeGeoFences(
                    second as JourneyGeoFenceManager,
                    o as ArrayList<*>?,
                    CacheState.__fetched__
                )
                ((first as OnResultCallback?)?.onResult(true))
            }
        }
    }

    /**
     * Pairs with Result: the OnResultCallback gets true on success and false here, while type 8
     * ignores failures.
     */
    override fun OnFail(i: Int, str: String?) {
        when (type) {
            8 -> return
            else -> ((first as OnResultCallback?)?.onResult(false))
        }
    }

    override fun onImageFailed() {
        val request = first as PendingRequest
        (second as MapBaseActivity).runOnUiThread(androidx.activity.e_2(15, this))
    }

    override fun onError() {
        // Mirrors onSuccess, so type 15 schedules the same TaskRunnable on error as on success.
        when (type) {
            15 -> {
                val j = second as MessagesFragment
                val text = first as CharSequence
                j.runOnUi(TaskRunnable(5, this))
            }
            else -> {
                val e = first as ResultListener?
                e?.onError()
            }
        }
    }



    /**
     * Serves the image from the BitmapCache keyed by the address string when present; otherwise it
     * downloads, caches and then delivers the image.
     */
    override fun execute() {
        val g = ((second as Dispatcher).delegate as BitmapCache).get(first as String?)
        if (g != null) {
            (second as Dispatcher).deliverBitmap(g)
            return
        }
        val fetcher = second as Dispatcher
        val address = first as String?
        try {
            val url = URL(address)
            // The URI is discarded; the call only rejects addresses that are not valid URIs, which
            // reach the URISyntaxException branch.
            url.toURI()
            // use closes the stream even on failure; decodeStream returns null for data it cannot
            // decode.
            val fetched = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            // The image is cached as a BitmapDrawable before delivery, so the next execute for the
            // same address takes the early return.
            if (fetched != null) {
                (fetcher.delegate as BitmapCache).put(
                    address,
                    BitmapDrawable((fetcher.activity as Activity).resources, fetched)
                )
                fetcher.deliverBitmap(fetched)
            } else {
                fetcher.deliverError("Unable to fetch image - not in cache and couldn't be fetched from server")
            }
        } catch (e: MalformedURLException) {
            // The message may be null, and it is passed on unchanged.
            fetcher.deliverError(e.message)
        } catch (e: URISyntaxException) {
            fetcher.deliverError(e.message)
        } catch (e: IOException) {
            fetcher.deliverError(e.message)
        }
    }

    override fun onPersonalInfo(info: BWPersonalInfo) {
        // Each field takes the "or NA" variant of its value, resolved with the application
        // context.
        val applicationContext = (second as IdentityHumanActivity).applicationContext
        (second as IdentityHumanActivity).titleItem.setValue(info.getTitleOrNa(applicationContext))
        (second as IdentityHumanActivity).firstNameItem.setValue(info.getFirstNameOrNa(applicationContext))
        (second as IdentityHumanActivity).lastNameItem.setValue(info.getLastNameOrNa(applicationContext))
        (second as IdentityHumanActivity).usernameItem.setValue(
            info.getUsernameOrNa(
                applicationContext
            )
        )
    }

    /**
     * Joins the contact names and, when the result is empty, returns the no_people_in_conv string
     * from the Application in first.
     */
    override fun apply(o: Any?): Any? {
        val b: String =
            DialogEntity.joinNames(o as List<app.content.ContactName>)
        return b.ifEmpty {
            (first as Application).getString(
                R.string.no_people_in_conv
            )
        }
    }

    override fun onChanged(obj: Any?) {
        when (type) {
            // Type 3 maps each emitted value through the Function in second and pushes the result
            // into the MediatorLiveData in first.
            3 -> (first as MediatorLiveData<Any?>).setValue((second as Function<Any?, Any?>).apply(obj))
            else -> {
                // Null emissions are ignored. For example, false then true updates the views and
                // shows the list fragment twice, shows the news dialog only at true when showNews
                // is set, and removes the observer at true.
                val loaded = obj as Boolean?
                if (loaded != null) {
                    val j = second as ConversationsListActivity
                    j.updateViews()
                    if (j.showNews && loaded) {
                        j.showFragment(NewsDialogFragment())
                    }
                    // The news dialog is shown before the list fragment.
                    j.showFragment(ConversationsListFragment())
                    if (loaded) {
                        (first as ConversationsViewModel).ready.removeObserver(this)
                    }
                }
            }
        }
    }




    /**
     * Turns a ServiceError into OnFail with its code and message.
     */
    override fun onError(m: ServiceError) {
        (first as TLCompletionListener?)?.OnFail(m.getCode(), m.message())
    }


    override fun onAttachmentClick(attachment: BWAttachment) {
        kotlin.jvm.internal.i_2.s(
            first as FragmentActivity,
            attachment.url
        )
    }

    /**
     * The value is ignored; only success is signalled.
     */
    override fun onSuccess(o: Any?) {
        (first as TLCompletionListener?)?.OnSuccess()
    }

    /**
     * Type 13: the search of the journey editor opens for the tapped stop (second is the
     * AddJourneyFragment, first its ItemTouchHelper).
     */
    override fun onAddressClick(position: Int) {
        (second as AddJourneyFragment).showSearch(position)
    }

    /**
     * Starts a manual drag of the tapped row through the ItemTouchHelper in first.
     */
    override fun onStartDrag(holder: RecyclerView.ViewHolder) {
        (first as ItemTouchHelper).startDrag(holder)
    }

    /**
     * Removal is delegated to the fragment at the given position.
     */
    override fun onAddressRemove(position: Int) {
        (second as AddJourneyFragment).removeAddress(position)
    }
}
