// Library-internal roles of app.core.CallbackHolder, moved here verbatim from CallbackHolder.kt. No app code reaches them:
// appcompat's ActionMode callback wrapper, WorkManager's SystemIdInfo DAO and a main-thread Handler holder.
// Kept out of the build (see the README).
package app.core

import actionmode.ActionModeCallback
import actionmode.ActionModeItem
import actionmode.ActionModeWrapper
import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import collection.IndexedMap
import collection.ItemMap
import collection.MenuMap
import controls.NativeMenuItem
import db.Database
import db.InsertAdapter
import db.QueryHolder
import dbutil.DialogUtils
import handlers.MessageCallback
import support.MenuBuilderCompat
import support.MenuItemWrapper
import support.MenuWrapper

class CallbackHolderLibraryRoles {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    /**
     * Mode 5 fills only two slots: first becomes a lock object, and second becomes a main-looper
     * Handler whose callback receives this holder. Any other mode fills all four slots with empty
     * collections.
     */
    constructor(mode: Int) {
        if (mode != 5) {
            first = ItemMap()
            second = SparseArray<Any?>()
            third = IndexedMap()
            fourth = ItemMap()
        } else {
            first = Any()
            second = Handler(Looper.getMainLooper(), MessageCallback(1, this))
        }
    }

    /**
     * In the database role, first holds the database used by both queries. insertSystemIdInfo
     * casts second to InsertAdapter, so the task stored there must accept inserts.
     */
    constructor(database: Database) {
        this.first = database
        this.second = MultiTypeHandlerTask(this, database, 2)
        this.third = SharedQueryTask(database, 0)
        this.fourth = SharedQueryTask(database, 1)
    }

    /**
     * In the action-mode role, first is the wrapped platform callback and second is the context
     * given to every wrapper. The third and fourth slots are the caches used by wrapperFor and
     * menuFor.
     */
    constructor(context: Context?, wrappedCallback: ActionMode.Callback?) {
        this.second = context
        this.first = wrappedCallback
        this.third = ArrayList<Any?>()
        this.fourth = MenuMap()
    }

    /** Returns the cached wrapper for [b], creating and caching one if needed. */
    @Suppress("UNCHECKED_CAST")
    fun wrapperFor(b: ActionModeWrapper): ActionModeItem {
        // The search compares by identity (===), not equals, and skips null entries. A miss
        // appends a new wrapper, so the list grows by one entry for each distinct mode object
        // seen.
        val it = third as ArrayList<ActionModeItem?>
        val s = it.size
        if (s > 0) for (i in 0 until s) {
            val t = it[i]
            if (t != null && t.wrappedMode === b) {
                return t
            }
        }
        val w = ActionModeItem(second as Context?, b)
        it.add(w)
        return w
    }

    /** Returns the cached menu wrapper for [b], creating and caching one if needed. */
    fun menuFor(b: MenuBuilderCompat): Menu {
        val d = fourth as MenuMap
        // Passing null as the default means that a missing key and a key mapped to null both lead
        // to a fresh wrapper being stored.
        var w = d.getOrDefault(b, null) as Menu?
        if (w == null) {
            w = MenuWrapper(second as Context?, b)
            d.put(b, w)
        }
        return w
    }

    /**
     * Each callback goes through the caches, so the wrapped callback gets the same mode and menu
     * wrapper objects for one mode across create, prepare, click and destroy.
     */
    override fun onCreateActionMode2(b: ActionModeWrapper, bb: MenuBuilderCompat): Boolean {
        return (first as ActionMode.Callback).onCreateActionMode(
            wrapperFor(b),
            menuFor(bb)
        )

    }

    override fun onPrepareActionMode2(b: ActionModeWrapper, bb: MenuBuilderCompat): Boolean {
        return (first as ActionMode.Callback).onPrepareActionMode(
            wrapperFor(b),
            menuFor(bb)
        )

    }

    /**
     * The clicked item gets a new MenuItemWrapper on every click; unlike modes and menus, items
     * are not cached.
     */
    override fun onActionItemClicked2(b: ActionModeWrapper, bb: MenuItem): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(
            wrapperFor(b),
            MenuItemWrapper(second as Context?, bb as NativeMenuItem?)
        )

    }

    override fun onDestroyActionMode2(b: ActionModeWrapper) {
        (first as ActionMode.Callback).onDestroyActionMode(wrapperFor(b))
    }

    /**
     * This holds the monitor of the first slot, which is the lock object in mode 5, while the
     * third slot is handed to the call.
     */
    fun releaseLock() {
        synchronized(first as Any) { androidx.activity.d_2.v(third) }
    }

    fun getSystemIdInfo(id: AddressTask): TripVehicleTask? {
        // The two placeholders are bound by 1-based index: the work spec id (bound as SQL NULL
        // when null), then the generation as a long.
        val _sql: String = "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?"
        val _statement: QueryHolder = QueryHolder.acquire(2, _sql)
        var _argIndex = 1
        if (id.workSpecId == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, id.workSpecId)
        }
        _argIndex = 2
        _statement.bindLong(_argIndex, id.generation.toLong())
        (first as Database).assertNotSuspendingTransaction()
        val _cursorIndexOfWorkSpecId: Int
        val _cursorIndexOfGeneration: Int
        val _cursorIndexOfSystemId: Int
        val _cursor: Cursor = DialogUtils.query(first as Database?, _statement, false)
        try {
            // Column positions are looked up by name, so the SELECT * column order does not
            // matter.
            _cursorIndexOfWorkSpecId = kotlin.jvm.internal.i_2.m(
                _cursor,
                "work_spec_id"
            )
            _cursorIndexOfGeneration =
                kotlin.jvm.internal.i_2.m(
                    _cursor,
                    "generation"
                )
            _cursorIndexOfSystemId = kotlin.jvm.internal.i_2.m(
                _cursor,
                "system_id"
            )
            val _result: TripVehicleTask?
            if (_cursor.moveToFirst()) {
                val _tmpWorkSpecId: String?
                if (_cursor.isNull(_cursorIndexOfWorkSpecId)) {
                    _tmpWorkSpecId = null
                } else {
                    _tmpWorkSpecId = _cursor.getString(_cursorIndexOfWorkSpecId)
                }
                val _tmpGeneration: Int
                _tmpGeneration = _cursor.getInt(_cursorIndexOfGeneration)
                val _tmpSystemId: Int
                _tmpSystemId = _cursor.getInt(_cursorIndexOfSystemId)
                _result = TripVehicleTask(_tmpWorkSpecId, _tmpGeneration, _tmpSystemId)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    fun insertSystemIdInfo(systemIdInfo: TripVehicleTask?) {
        val database = first as Database
        database.assertNotSuspendingTransaction()
        // setTransactionSuccessful runs only after insert returns. If insert throws, it is
        // skipped, and endTransaction then ends the transaction without marking it successful.
        database.beginTransaction()
        try {
            (second as InsertAdapter).insert(systemIdInfo)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
