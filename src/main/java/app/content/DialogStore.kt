package app.content

import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import app.core.DatabaseStatement
import app.core.Dispatcher
import app.files.ZipUtils
import app.service.JobMapCallback
import app.tasks.ListAdapterHolder
import app.ui3.ResultDispatcher2
import app.ui3.SelectHumanIdentitiesFragment
import app.ui4.BackgroundTask
import app.work.JobMapTask
import b1.d0_2
import b1.f_2
import b1.g0_2
import ga.t_2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.GeneralSecurityException
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.i_2

/**
 * Each constructor stores different types in the four fields, and each method casts them back.
 * Calling a method on an instance built by a different constructor throws ClassCastException.
 */
class DialogStore : BackgroundTask, JobMapCallback {

    var database: Any?
    val parsers: Any?
    var serializers: Any?
    var fallbackParsers: Any?

    constructor(database: d0_2){
        // This instance serves getDialog, insertDialog and updateDialog. Writer 0 is used for
        // inserts, writer 1 for updates.
        this.database = database
        this.parsers = DatabaseStatement(this, database, 9)
        this.serializers = DialogEntityWriter(database, 0)
        this.fallbackParsers = DialogEntityWriter(database, 1)
    }

    /**
     * This instance serves onJobMap and onError2.
     */
    constructor(s: ResultDispatcher2, map: HashMap<Any?, Any?>, list: ArrayList<Any?>, key: String){
        database = map
        parsers = list
        serializers = key
        fallbackParsers = s
    }

    /**
     * Mode 5 builds the maps used by the register methods. Other modes besides 4 build the graph
     * state used by visit.
     */
    constructor(mode: Int) {
        if (mode == 4) {
            this.database = null
            this.parsers = ArrayList<Any?>()
            this.serializers = null
            this.fallbackParsers = ""
        } else if (mode == 5) {
            database = HashMap<Any?, Any?>()
            parsers = HashMap<Any?, Any?>()
            serializers = HashMap<Any?, Any?>()
            fallbackParsers = HashMap<Any?, Any?>()
        } else {
            database = r.g_2(10, 1)
            parsers = p.j_2()
            serializers = ArrayList<Any?>()
            fallbackParsers = HashSet<Any?>()
        }
    }

    /**
     * This instance serves execute. The Looper may be null.
     */
    constructor(serializePath: String, parsePath: String, handler: Looper?, serializeCallback: Dispatcher) {
        this.database = serializePath
        this.parsers = parsePath
        this.serializers = handler
        this.fallbackParsers = serializeCallback
    }

    /**
     * The maps are copied, so registrations here never change m's maps.
     */
    constructor(m: m6.r_2) {
        database = HashMap<Any, Any>(m.a)
        parsers = HashMap<Any, Any>(m.b)
        serializers = HashMap<Any, Any>(m.c)
        fallbackParsers = HashMap<Any, Any>(m.d)
    }

    @Throws(GeneralSecurityException::class)
    fun registerParser(p: m6.a_2) {
        val key: m6.p_2 = m6.p_2(p.b, p.a)
        // Registering the same or an equal parser again does nothing. A non-equal parser under the
        // same key throws.
        if ((parsers as MutableMap<Any?, Any?>).containsKey(key)) {
            val existingParser = (parsers as MutableMap<Any?, Any?>)[key] as m6.a_2
            // Equality is checked in both directions, so a one-sided equals cannot let a different
            // parser through.
            if (existingParser != p || p != existingParser) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: " + key
                )
            }
        } else {
            (parsers as MutableMap<Any?, Any?>)[key] = p
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerSerializer(s: m6.b_2) {
        val key: m6.q = m6.q(s.a, s.b)
        // Serializers are kept in the database field. Fallback serializers go in serializers, and
        // fallback parsers in fallbackParsers.
        if ((database as MutableMap<Any?, Any?>).containsKey(key)) {
            val s0 = (database as MutableMap<Any?, Any?>)[key] as m6.b_2
            if (s0 != s || s != s0) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: " + key
                )
            }
        } else {
            (database as MutableMap<Any?, Any?>)[key] = s
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerFallbackParser(p: m6.k_2) {
        val key: m6.p_2 = m6.p_2(p.b, p.a)
        if ((fallbackParsers as MutableMap<Any?, Any?>).containsKey(key)) {
            val existingParser = (fallbackParsers as MutableMap<Any?, Any?>)[key] as m6.k_2
            if (existingParser != p || p != existingParser) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: " + key
                )
            }
        } else {
            (fallbackParsers as MutableMap<Any?, Any?>)[key] = p
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerFallbackSerializer(s: m6.l_2) {
        val key: m6.q = m6.q(s.a, s.b)
        if ((serializers as MutableMap<Any?, Any?>).containsKey(key)) {
            val s0 = (serializers as MutableMap<Any?, Any?>)[key] as m6.l_2
            if (s0 != s || s != s0) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: " + key
                )
            }
        } else {
            (serializers as MutableMap<Any?, Any?>)[key] = s
        }
    }

    /**
     * Zips the source path into the destination file. Any exception is swallowed and reported only
     * as done=false.
     */
    override fun execute() {
        var done = false
        val srcFolder = database as String
        val destZipFile = parsers as String
        var folder = File(srcFolder);
        try {
            val fos = FileOutputStream(destZipFile);
            val zos = ZipOutputStream(BufferedOutputStream(fos));

            if (folder.isDirectory()) {
                // getParent() is null for a path without a parent; the resulting exception is
                // caught and leaves done false.
                ZipUtils.zipFolder(zos, folder, folder.getParent().length);
            } else {
                ZipUtils.zipFile(zos, folder, folder.getParent().length);
            }

            zos.close();
            done = true;
        } catch (e: java.lang.Exception) {
        }
        // The result is posted to the given Looper, or to the main Looper when none was given.
        val h = Handler((serializers as Looper?) ?: Looper.getMainLooper())
        h.post(
            ListAdapterHolder(0, this, done)
        )
    }


    fun getDialog(id: String?): DialogEntity? {
        // The statement is released in finally, together with the cursor.
        val statement = g0_2.h(1, "SELECT * FROM DialogEntity WHERE id=?")
        if (id == null) {
            statement.v(1)
        } else {
            statement.m(1, id)
        }
        (database as d0_2).b()
        val cursor = t_2.x(database as d0_2, statement, false)
        try {
            val eid = i_2.m(cursor, "id")
            val title = i_2.m(cursor, "title")
            val ucount = i_2.m(cursor, "unread_count")
            val announcement = i_2.m(cursor, "announcement")
            val owner = i_2.m(cursor, "owner")
            val lastMessageDate = i_2.m(cursor, "last_message_date")
            var value: DialogEntity? = null
            if (cursor.moveToFirst()) {
                val tmpD = DialogEntity(
                    if (cursor.isNull(eid)) null else cursor.getString(eid),
                    if (cursor.isNull(title)) null else cursor.getString(title),
                    cursor.getInt(announcement) != 0,
                    cursor.getInt(ucount),
                    cursor.getInt(owner) != 0
                )
                value = tmpD
                value.lastMessageDate = cursor.getLong(lastMessageDate)
            }
            // Returns null when no row matches.
            return value
        } finally {
            cursor.close()
            statement.o()
        }

    }


    override fun onError2(error: String?) {
        SelectHumanIdentitiesFragment.postUpdate(
            (this.fallbackParsers as ResultDispatcher2).target as SelectHumanIdentitiesFragment,
            false
        )
    }


    fun updateDialog(entity: DialogEntity) {
        (database as d0_2).b()
        (database as d0_2).c()
        // g runs in finally, so it is reached even when E or r throws.
        try {
            (fallbackParsers as f_2).E(entity)
            (database as d0_2).r()
        } finally {
            (database as d0_2).g()
        }
    }

    override fun onJobMap(actives: LongSparseArray<*>) {
        ((fallbackParsers as ResultDispatcher2).target as SelectHumanIdentitiesFragment).runOnUi(
            JobMapTask(
                this,
                database as Map<Any?, Any?>,
                actives,
                parsers as ArrayList<Any?>, serializers as String
            )
        )
    }


    fun insertDialog(entity: DialogEntity) {
        (database as d0_2).b()
        (database as d0_2).c()
        try {
            (serializers as f_2).E(entity)
            (database as d0_2).r()
        } finally {
            (database as d0_2).g()
        }

    }

    /**
     * Depth-first visit that appends [target] after its dependencies; throws on a cycle.
     */
    fun visit(target: Any?, h: ArrayList<Any?>, edges: HashSet<Any?>) {
        // A node already in h is finished, so it is skipped.
        if (h.contains(target)) return


        // edges holds only the current path, so meeting a node on it again means a cycle.
        if (edges.contains(target))
            throw RuntimeException("This graph contains cyclic dependencies")
        edges.add(target)
        val neighbours = (parsers as p.j_2).getOrDefault(target, null) as ArrayList<*>?
        if (neighbours != null) {
            for (i in 0 until neighbours.size) {
                visit(neighbours.get(i), h, edges)
            }
        }
        // Removing the node lets sibling branches share a dependency without being reported as a
        // cycle.
        edges.remove(target)

        // Dependencies are added before the node. For A→B→C, h becomes [C, B, A].
        h.add(target)
    }

}
