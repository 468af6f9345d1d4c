// Library-internal roles of app.core.ListenerDispatcher, moved here verbatim (line for line) from
// ListenerDispatcher.kt. No app code reaches them: WorkManager DependencyDao queries, emoji2 EditText
// helpers, Play services task continuation and listener maps, ViewPager insets, Volley cache dir,
// the GradientColorInflater stop arrays, Tink/keystore and toString helpers, and an image-holder
// callback whose holder type no file defines. Kept out of the build (see the README).
package app.core

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.fragment.app.a0_2
import androidx.lifecycle.f0_2
import androidx.viewpager.widget.ViewPager
import b1.d0_2
import b1.g0_2
import callbacks.FailureListener
import callbacks.SuccessListener
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import holders.ImageViewHolder
import images.ImageRequest
import app.tasks.a1_2
import app.tasks.i2_2
import app.tasks.z_2
import runnables.ListTransform
import screens.BaseScreen
import screens.ScreenActivity
import services.BitmapCallback
import tasks.ImageCache
import tasks.Task
import trips.RefreshCallback
import trips.TripStore
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.Collections
import java.util.WeakHashMap

/**
 * Packs many unrelated roles into one object: `type` records which role a constructor chose, and
 * `first` and `second` hold that role's state. Depending on the constructor, it is a
 * dependency-table query helper over a database, an `EditText` helper, parallel color and stop
 * arrays, a pager inset merger, a lazily built cache directory, a pair of synchronized weak
 * listener maps, a keystore holder, or a name-value list printed by `toString`. Each method casts
 * `first` and `second` to what its own constructor stored, so it only works on an instance built
 * by that constructor. Several constructors share a type value, such as 2.
 */
class ListenerDispatcherLibraryRoles {
    var type: Int = 0
    var first: Any? = null
    var second: Any? = null

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    constructor(type: Int, params: r.a_2?) {
        this.type = type
        // Type 22 starts with an empty string and list. Type 24 starts two synchronized weak-keyed
        // maps, which `notifyFailure` snapshots. Any other value leaves both slots null.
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
                // The Android keystore provider needs API 23. Older devices fail here before the
                // keystore is touched.
                if (Build.VERSION.SDK_INT < 23) {
                    throw IllegalStateException("need Android Keystore on Android M or newer")
                }
                // `load(null)` initialises the provider-backed store. Both checked failure kinds
                // are rethrown as `IllegalStateException`, so callers see one exception type.
                try {
                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    second = keyStore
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
     * Type 25: `second` is the object whose simple class name `toString` prints, and `first`
     * collects the entries appended by `add`.
     */
    constructor(j: Any) {
        type = 25
        b8.c_2.o(j)
        second = j
        first = ArrayList<Any?>()
    }

    /**
     * Type 0: the database in `first` serves `allPrerequisitesDone` and `dependentWorkIds`.
     */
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

    /**
     * Type 5: `first` stays null until `cacheDirectory` creates the `File` on first use.
     */
    constructor(context: Context) {
        type = 5
        second = context
        first = null
    }

    /**
     * Copies two parallel lists into arrays sized by `list`. `list2` must be at least that long,
     * or an `IndexOutOfBoundsException` is thrown.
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
     * Two colors get stops 0 and 1. The three-color form below adds a middle stop at 0.5.
     */
    constructor(i: Int, i2: Int) {
        type = 2
        first = intArrayOf(i, i2)
        second = floatArrayOf(0.0f, 1.0f)
    }

    constructor(i: Int, i2: Int, i3: Int) {
        type = 2
        first = intArrayOf(i, i2, i3)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * The `Rect` is reused on every inset pass instead of being allocated each time.
     */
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

    /**
     * The bitmap is shown only if the holder still shows the item whose URL is in `first`. A
     * holder rebound to another item keeps its current image.
     */
    override fun onBitmapReady(bitmap: Bitmap?) {
        if (!(second as ImageViewHolder).item.url.equals(first as String?)) return
        (second as ImageViewHolder).imageView.setImageBitmap(bitmap)
    }

    /**
     * When the task passes `l()` and its `j()` value is a `Bundle` holding "google.messenger", the
     * task is replaced by a new call with the stored `Bundle`. Otherwise the original task is
     * returned.
     */
    override fun then(task: g5.j_2): Any? {
        var result = task
        val rpc = first as f4.c_2
        val data = second as Bundle
        if (result.l()) {
            val bundle = result.j() as Bundle?
            if (bundle != null && bundle.containsKey("google.messenger")) {
                result = rpc.a(data).n(Runnable::run, a9.a_2.m)
            }
        }
        return result
    }

    /**
     * `COUNT(*)=0` yields 1 when no prerequisite of the given work id has a state other than 2.
     * For example, one prerequisite in state 2 and one in state 0 give a count of 1, the
     * expression evaluates to 0, and the result is false.
     */
    fun allPrerequisitesDone(str: String?): Boolean {
        val q = g0_2.h(
            1,
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)"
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
            // No row at all also gives false. The cursor and the bound query are released in
            // `finally` whatever happens.
            query.moveToFirst() && query.getInt(0) != 0
        } finally {
            query.close()
            q.o()
        }
    }

    /**
     * Number listeners pass through unchanged, and every other listener is wrapped by the helper.
     */
    fun wrapKeyListener(KeyListener: KeyListener?): KeyListener? {
        return if (KeyListener !is NumberKeyListener) {
            ((second as t0.b_2).c as y5.e_2).f(KeyListener)
        } else KeyListener
    }

    /**
     * The boolean at attribute index 14 defaults to true when absent. The typed array is recycled
     * in `finally` before the value reaches the helper.
     */
    fun loadFromAttributes(set: AttributeSet?, i: Int) {
        val typedArraySet = (first as EditText).context
            .obtainStyledAttributes(set, d.a_2.i, i, 0)
        var z2 = true
        try {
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
        // A null connection stays null instead of being wrapped.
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
        // Both maps are copied while holding their own locks. Iteration then runs on snapshots,
        // without holding the locks and unaffected by later changes.
        val hashMap: HashMap<Any?, Any?> =
            synchronized(first as Map<*, *>) { HashMap<Any?, Any?>(first as Map<*, *>) }
        val hashMap2: HashMap<Any?, Any?> =
            synchronized(second as Map<*, *>) { HashMap<Any?, Any?>(second as Map<*, *>) }
        for (entry in hashMap.entries) {
            if (z || (entry.value as Boolean)) {
                androidx.activity.d_2.v(entry.key)
                throw NullPointerException()
            }
        }
        // When `z` is true, every listener in the second map is failed with an `ApiException`
        // built from the status. Otherwise only those whose value is true are failed.
        for (entry2 in hashMap2.entries) {
            if (!z && !(entry2.value as Boolean)) {
                continue
            }
            (entry2.key as g5.k_2).c(
                ApiException(status)
            )
        }
    }

    /**
     * Lists the work ids that depend on the given prerequisite. The list is presized to the cursor
     * count, and a null column stays null.
     */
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

    override fun toString(): String {
        // Only type 25 has a custom text. For example, `second` of class `Foo` with entries "a=1"
        // and "b=2" prints "Foo{a=1, b=2}".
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
        // When `m.a.m()` holds, the applied insets are returned as they are.
        if (m.a.m()) {
            return m
        }
        // The rect starts from the pager's own insets, and each child's result can only lower a
        // side. For example, pager top 24 with child tops 24 and 0 ends at top 0.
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

    /**
     * The `File` is created once and cached in `first`. Building it does not create the directory
     * on disk.
     */
    fun cacheDirectory(): File {
        val file = first as File?
        if (file == null) {
            first = File((second as Context).cacheDir, "volley")
        }
        return first as File
    }

    /**
     * Entries read "name=value". A null name or value is written as the text "null".
     */
    fun add(o: Any?, s: String?) {
        (first as MutableList<String>).add(s + "=" + o)
    }
}
