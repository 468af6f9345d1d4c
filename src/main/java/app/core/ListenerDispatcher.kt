package app.core

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.appcompat.widget.j_2
import androidx.fragment.app.a0_2
import androidx.lifecycle.f0_2
import androidx.viewpager.widget.ViewPager
import b1.d0_2
import b1.g0_2
import callbacks.FailureListener
import callbacks.SuccessListener
import com.talvolia.R
import com.talvolia.activities.IdentityHumanActivity
import com.talvolia.activities.StatusActivity
import com.talvolia.datamodel.BWAttachment
import com.talvolia.datamodel.BWPersonalInfo
import com.talvolia.messaging.ui.activity.ConversationsListActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.mivaren.apis.listeners.TLCompletionListener
import com.mivaren.apis.listeners.TLQueryListener
import app.controls.ServiceError
import app.conversations.ConversationsListFragment
import app.conversations.MessagesFragment
import app.conversations.NewsDialogFragment
import holders.ImageViewHolder
import images.ImageLoadListener
import images.ImageRequest
import app.tasks.a1_2
import app.tasks.i2_2
import app.tasks.z_2
import people.ParticipantNames
import runnables.CallbackRunnable
import runnables.ListTransform
import screens.BaseScreen
import screens.ScreenActivity
import services.BitmapCallback
import app.service.PersonalInfoCallback
import tasks.ImageCache
import tasks.Task
import app.journeys.tasks.TaskRunnable
import trips.RefreshCallback
import trips.TripStore
import viewmodels.ConversationsViewModel
import viewmodels.ResultListener
import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.Collections
import java.util.WeakHashMap

/**
 * One object serves many callback interfaces. `type` picks the behaviour of shared methods, and
 * `first`/`second` hold state whose class depends on the constructor used, so each cast below is
 * only valid for the matching `type`.
 */
class ListenerDispatcher : f0_2, z_2, SuccessListener, Task, TLQueryListener, PersonalInfoCallback, BitmapCallback,
    ImageLoadListener, ResultListener, AttachmentListener, l.a_2, FailureListener, g5.c_2 {
    // Selects which behaviour the shared callback methods use.
    val type: Int
    var first: Any? = null
    var second: Any? = null

    constructor(type: Int, first: Any?, second: Any?) {
        this.type = type
        this.first = first
        this.second = second
    }

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    constructor(type: Int, params: r.a_2?) {
        this.type = type
        when (type) {
            22 -> {
                first = ""
                second = ArrayList<Any?>()
            }
            24 -> {
                first = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                second = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            }
            28 -> {
                first = null
                second = null
                // The AndroidKeyStore provider needs API 23, so older devices fail here rather
                // than at first key use.
                if (Build.VERSION.SDK_INT < 23) {
                    throw IllegalStateException("need Android Keystore on Android M or newer")
                }
                try {
                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    second = keyStore
                    // load(null) opens the provider without a stream or password. Checked failures
                    // are rethrown as IllegalStateException, so callers only see one unchecked
                    // type.
                    keyStore.load(null)
                } catch (e: GeneralSecurityException) {
                    throw IllegalStateException(e)
                } catch (e: IOException) {
                    throw IllegalStateException(e)
                }
            }
        }
    }

    /**
     * Arguments come in reverse order compared to the (type, first, second) constructor. Callers
     * must pass `second` first.
     */
    constructor(second: Any?, first: Any?, type: Int) {
        this.type = type
        this.second = second
        this.first = first
    }

    /**
     * For type 25, `first` collects "key=value" strings from add(), and toString() prints them
     * after `j`'s simple class name.
     */
    constructor(j: Any) {
        type = 25
        b8.c_2.o(j)
        second = j
        first = ArrayList<Any?>()
    }

    constructor(database: d0_2) {
        type = 0
        first = database
        second = DependencyInsertAdapter(this, database, 0)
    }

    constructor(editText: EditText) {
        type = 1
        first = editText
        second = t0.b_2(editText)
    }

    constructor(context: Context) {
        type = 5
        second = context
        first = null
    }

    /**
     * The lists are paired by index. list2 must be at least as long as list, or this throws
     * IndexOutOfBoundsException, and any extra list2 entries are ignored.
     */
    constructor(list: ArrayList<Int>, list2: ArrayList<Float>) {
        type = 2
        val size = list.size
        first = IntArray(size)
        second = FloatArray(size)
        for (i in 0 until size) {
            (first as IntArray)[i] = list[i]
            (second as FloatArray)[i] = list2[i]
        }
    }

    /**
     * Two values at evenly spaced positions 0 and 1.
     */
    constructor(i: Int, i2: Int) {
        type = 2
        first = intArrayOf(i, i2)
        second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three values at evenly spaced positions 0, 0.5 and 1.
     */
    constructor(i: Int, i2: Int, i3: Int) {
        type = 2
        first = intArrayOf(i, i2, i3)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(pager: ViewPager) {
        type = 4
        second = pager
        first = Rect()
    }

    constructor(e2: n5.b_2, k2: n5.b_2) {
        type = 26
        if (!(0.0f <= 0.0f)) throw IllegalArgumentException()
        first = e2
        second = k2
    }

    override fun onAttachmentAction(attachment: BWAttachment) {
    }

    override fun onInfoError(str: String?) {
        (second as IdentityHumanActivity).titleItem.setValue(first as String?)
        (second as IdentityHumanActivity).firstNameItem.setValue(first as String?)
        (second as IdentityHumanActivity).lastNameItem.setValue(first as String?)
        (second as IdentityHumanActivity).usernameItem.setValue(first as String?)
    }

    override fun onImageLoaded(bitmap: Bitmap?) {
        val url = (first as ImageRequest).url
        (second as BaseScreen).runOnMain(j_2(16, this, bitmap))
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
        // The holder may have been rebound to another item while the bitmap loaded. A result for a
        // stale URL is dropped.
        if (!(second as ImageViewHolder).item.url.equals(first as String?)) return
        (second as ImageViewHolder).imageView.setImageBitmap(bitmap)
    }

    override fun onSuccess() {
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

    override fun then(task: g5.j_2): Any? {
        var result = task
        val rpc = first as f4.c_2
        val data = second as Bundle
        // The request is re-sent through `rpc` with the original bundle only when result.l() holds
        // and its bundle carries a "google.messenger" key. Otherwise the original task is returned
        // unchanged.
        if (result.l()) {
            val bundle = result.j() as Bundle?
            if (bundle != null && bundle.containsKey("google.messenger")) {
                result = rpc.a(data).n(Runnable::run, a9.a_2.m)
            }
        }
        return result
    }

    override fun Result(o: Any?) {
        when (type) {
            // Type 8 forwards the Double to StatusActivity on the main thread. Other types store
            // the list, then report a successful refresh.
            8 -> (second as StatusActivity).runOnMain(j_2(19, this, o as Double?))
            else -> {
                TripStore.update(
                    second as TripStore,
                    o as ArrayList<*>?,
                    ListTransform.INSTANCE
                )
                ((first as RefreshCallback?)?.onRefreshed(true))
            }
        }
    }

    override fun OnFail(i: Int, str: String?) {
        when (type) {
            // Type 8 ignores failures. Other types report an unsuccessful refresh.
            8 -> return
            else -> ((first as RefreshCallback?)?.onRefreshed(false))
        }
    }

    override fun onImageFailed() {
        val url = (first as ImageRequest).url
        (second as BaseScreen).runOnMain(androidx.activity.e_2(15, this))
    }

    override fun onError() {
        when (type) {
            15 -> {
                val j = second as MessagesFragment
                val text = first as CharSequence
                j.runOnUi(TaskRunnable(5, j, text))
            }
            else -> {
                val e = first as ResultListener?
                e?.onError()
            }
        }
    }

    fun allPrerequisitesDone(str: String?): Boolean {
        val q = g0_2.h(
            1,
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)"
        )
        // A null id binds SQL NULL, which matches no row, so the result is true.
        if (str == null) {
            q.v(1)
        } else {
            q.m(1, str)
        }
        (first as d0_2).b()
        val query =
            ga.t_2.x(
                first as d0_2,
                q,
                false
            )
        return try {
            query.moveToFirst() && query.getInt(0) != 0
        } finally {
            // The cursor and statement are released in finally, so they are freed even when
            // reading throws.
            query.close()
            q.o()
        }
    }

    fun wrapKeyListener(KeyListener: KeyListener?): KeyListener? {
        // NumberKeyListener instances are returned as is. Every other listener, including null,
        // goes through the helper.
        return if (KeyListener !is NumberKeyListener) {
            ((second as t0.b_2).c as y5.e_2).f(KeyListener)
        } else KeyListener
    }

    override fun execute() {
        // A cache hit is delivered without touching the network.
        val g = ((second as ImageFetcher).first as ImageCache).get(first as String?)
        if (g != null) {
            (second as ImageFetcher).deliver(g)
            return
        }
        val fetcher = second as ImageFetcher
        val address = first as String?
        try {
            val url = URL(address)
            // toURI() is called only to reject addresses that URL accepts but URI does not. That
            // failure reaches fail() through the URISyntaxException branch.
            url.toURI()
            val fetched = BitmapFactory.decodeStream(url.openConnection().getInputStream())
            // decodeStream returns null when the bytes are not a decodable image. That case is
            // reported as a failure and nothing is cached.
            if (fetched != null) {
                (fetcher.first as ImageCache).put(
                    address,
                    BitmapDrawable((fetcher.second as ScreenActivity).resources, fetched)
                )
                fetcher.deliver(fetched)
            } else {
                fetcher.fail("Unable to fetch image - not in cache and couldn't be fetched from server")
            }
        } catch (e: MalformedURLException) {
            fetcher.fail(e.message)
        } catch (e: URISyntaxException) {
            fetcher.fail(e.message)
        } catch (e: IOException) {
            fetcher.fail(e.message)
        }
    }

    override fun onInfoLoaded(info: BWPersonalInfo) {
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

    override fun apply(o: Any?): Any? {
        val b: String =
            ParticipantNames.join(o as List<*>)
        // If the participants join to an empty string, the localized "no people" text is shown
        // instead.
        return b.ifEmpty {
            (first as Application).getString(
                R.string.no_people_in_conv
            )
        }
    }

    override fun onChanged(obj: Any?) {
        when (type) {
            3 -> (first as androidx.lifecycle.c0_2).k((second as l.a_2).apply(obj))
            else -> {
                // A null value is ignored. Both true and false rebuild the views and show the list
                // fragment.
                val loaded = obj as Boolean?
                if (loaded != null) {
                    val j = second as ConversationsListActivity
                    j.updateViews()
                    // The news dialog is added only when news is enabled and loading finished with
                    // true.
                    if (j.showNews && loaded) {
                        j.showFragment(NewsDialogFragment())
                    }
                    j.showFragment(ConversationsListFragment())
                    if (loaded) {
                        (first as ConversationsViewModel).ready.j(this)
                    }
                }
            }
        }
    }

    fun loadFromAttributes(set: AttributeSet?, i: Int) {
        val typedArraySet = (first as EditText).context
            .obtainStyledAttributes(set, d.a_2.i, i, 0)
        var z2 = true
        try {
            // Attribute 14 defaults to true when the style does not set it. The TypedArray is
            // recycled even if reading throws.
            if (typedArraySet
                    .hasValue(14)
            ) {
                z2 = typedArraySet.getBoolean(14, true)
            }
        } finally {
            typedArraySet.recycle()
        }
        ((second as t0.b_2).c as y5.e_2)
            .p(
                z2
            )
    }

    fun wrapInputConnection(connection: InputConnection?, info: EditorInfo?): InputConnection? {
        val helper = second as t0.b_2
        // A null connection stays null and is never wrapped.
        return if (connection == null) {
            null
        } else {
            (helper.c as y5.e_2)
                .l(
                    connection,
                    info
                )
        }
    }

    fun notifyFailure(z: Boolean, status: Status) {
        val hashMap: HashMap<Any?, Any?> =
            synchronized(first as Map<*, *>) { HashMap<Any?, Any?>(first as Map<*, *>) }
        val hashMap2: HashMap<Any?, Any?> =
            synchronized(second as Map<*, *>) { HashMap<Any?, Any?>(second as Map<*, *>) }
        for (entry in hashMap.entries) {
            // With z true every entry is handled; otherwise only entries whose value is true.
            if (z || (entry.value as Boolean)) {
                androidx.activity.d_2.v(entry.key)
                throw NullPointerException()
            }
        }
        for (entry2 in hashMap2.entries) {
            if (!z && !(entry2.value as Boolean)) {
                continue
            }
            (entry2.key as g5.k_2).c(
                ApiException(status)
            )
        }
    }

    override fun onFailure(m: ServiceError) {
        (first as TLCompletionListener?)?.OnFail(m.code, m.message())
    }

    fun dependentWorkIds(str: String?): ArrayList<String?> {
        val q = g0_2.h(
            1,
            "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?"
        )
        if (str == null) {
            q.v(1)
        } else {
            q.m(1, str)
        }
        (first as d0_2).b()
        val query =
            ga.t_2.x(
                first as d0_2,
                q,
                false
            )
        return try {
            // Presized to the row count. A NULL column is kept as a null element.
            val arrayList = ArrayList<String?>(query.count)
            while (query.moveToNext()) {
                arrayList.add(if (query.isNull(0)) null else query.getString(0))
            }
            arrayList
        } finally {
            query.close()
            q.o()
        }
    }

    override fun onAttachmentClick(attachment: BWAttachment) {
        kotlin.jvm.internal.i_2.s(
            first as a0_2,
            attachment.url
        )
    }

    override fun onSuccess(o: Any?) {
        (first as TLCompletionListener?)?.OnSuccess()
    }

    override fun toString(): String {
        // Only type 25 has a custom form, e.g. "Foo{a=1, b=2}".
        if (type != 25) return super.toString()
        val sb = StringBuilder(100)
        sb.append(second!!.javaClass.getSimpleName())
        sb.append('{')
        var i = 0
        val size = (first as List<*>).size
        while (i < size) {
            sb.append((first as List<*>)[i] as String?)
            if (i < size - 1) {
                sb.append(", ")
            }
            i++
        }
        return sb.append('}').toString()
    }

    // Merges the insets of the pager's children into the pager's own insets.
    override fun l(v: View, i: i2_2): i2_2 {
        val m = a1_2.m(v, i)
        if (m.a.m()) {
            return m
        }
        // The rect starts from the pager's own insets, and each child can only lower a side. A top
        // of 24 on the pager with child tops 24 and 0 gives 0.
        val rect = first as Rect
        rect.left = m.c()
        rect.top = m.e()
        rect.right = m.d()
        rect.bottom = m.b()
        val childCount = (second as ViewPager).childCount
        for (i2 in 0 until childCount) {
            val b2 =
                a1_2.b(
                    (second as ViewPager).getChildAt(i2),
                    m
                )
            rect.left = Math.min(b2.c(), rect.left)
            rect.top = Math.min(b2.e(), rect.top)
            rect.right = Math.min(b2.d(), rect.right)
            rect.bottom = Math.min(b2.b(), rect.bottom)
        }
        return m.g(rect.left, rect.top, rect.right, rect.bottom)
    }

    fun cacheDirectory(): File {
        val file = first as File?
        if (file == null) {
            // Created lazily as a "volley" subfolder of the cache dir and reused afterwards.
            // Building the File does not create the directory on disk.
            first = File((second as Context).cacheDir, "volley")
        }
        return first as File
    }

    fun add(o: Any?, s: String?) {
        (first as MutableList<String>).add(s + "=" + o)
    }

}
