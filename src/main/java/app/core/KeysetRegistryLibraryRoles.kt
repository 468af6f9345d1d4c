// Library-internal roles of app.core.KeysetRegistry, moved here verbatim from KeysetRegistry.kt. No app code reaches them:
// Tink's PrimitiveSet builder, a Room log DAO and WorkManager's constraint trackers. Kept out of the build
// (see the README).
package app.core

import android.os.Build
import buffers.KeyBuffer
import buffers.KeyHolder
import com.google.crypto.tink.internal.TinkBugException
import db.Database
import db.InsertAdapter
import defaults.DefaultPrimitives
import app.gms.CameraFactory
import keys.KeyStatus
import keys.KeysetKey
import keys.OutputPrefix
import payloads.PayloadKey
import app.secure.SealedPayload
import primitives.KeyParams
import primitives.PrimitiveRegistry
import primitives.PrimitiveWrapper
import support.SharedStatement
import trackers.BroadcastConnectivityTracker
import trackers.CallbackConnectivityTracker
import trackers.ConnectivityTracker
import trackers.ContextTracker
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Holds four untyped slots whose meaning depends on the constructor that filled them. With a class
 * argument it is a keyed primitive builder: `addPrimitive` groups entries in the map in `second`,
 * and the primary entry goes in `third`. With a `Database` it is a log accessor: `insertRecord`,
 * `delete` and `deleteAll` run inside a transaction on `first`, using the adapter and statements
 * in `second`, `third` and `fourth`. With a `Context` and `TaskExecutor` it holds three context
 * trackers and a connectivity tracker. Each method casts the slots back to what its matching
 * constructor stored, so it works only on an instance built that way.
 */
class KeysetRegistryLibraryRoles {
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    constructor() {
        first = KeyBuffer(256, 0)
        second = KeyBuffer(256, 0)
        third = KeyBuffer(256, 0)
        fourth = arrayOfNulls<KeyHolder>(32)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(GeneralSecurityException::class)
    fun addPrimitive(
        primitive: Any?, key: KeysetKey, isPrimary: Boolean
    ) {
        // A null `second` marks the builder as finished. Otherwise `second` must be the concurrent
        // map of entry lists.
        if (second == null) throw IllegalStateException("addPrimitive cannot be called after build")
        if (key.getStatus() != KeyStatus.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        }
        val vector = second as ConcurrentMap<PayloadKey, List<SealedPayload>>
        val keyId: Int = key.getKeyId()
        // A RAW key carries no id requirement, and every other prefix type uses the key id.
        val idRequirement: Int? = if (key.getOutputPrefixType() == OutputPrefix.RAW) null else keyId
        val b = PrimitiveRegistry.globalInstance
        val typeUrl = key.getKeyData().getTypeUrl()
        val value = key.getKeyData().getValue()
        val materialType = key.getKeyData().getMaterialType()
        val prefixType = key.getOutputPrefixType()
        if (prefixType == OutputPrefix.RAW) {
            if (idRequirement != null) {
                throw GeneralSecurityException("Keys with output prefix type raw should not have an id requirement.")
            }
        } else if (idRequirement == null) {
            throw GeneralSecurityException("Keys with output prefix type different from raw should have an id requirement.")
        }
        val n_ = KeyParams(typeUrl, value, materialType, prefixType, idRequirement)
        // Parsing through the global registry is tried first. On a `GeneralSecurityException`, the
        // parameters are wrapped in `PrimitiveWrapper` instead, and only a failure there escapes,
        // as `TinkBugException`.
        val parsedKey = try {
            b.parseKey(n_)
        } catch (e: GeneralSecurityException) {
            try {
                PrimitiveWrapper(
                    n_
                )
            } catch (e2: GeneralSecurityException) {
                throw TinkBugException(e2)
            }
        }
        // Output prefix bytes: a marker byte followed by the key id, or none for RAW keys
        val prefix: ByteArray = when (key.getOutputPrefixType()) {
            // `ByteBuffer` writes the int big-endian. For example, key id 0x01020304 gives the
            // five bytes 00 01 02 03 04 for LEGACY or CRUNCHY, and 01 01 02 03 04 for TINK.
            OutputPrefix.LEGACY, OutputPrefix.CRUNCHY -> ByteBuffer.allocate(5).put(0.toByte())
                .putInt(
                    key.getKeyId()
                ).array()
            OutputPrefix.TINK -> ByteBuffer.allocate(5).put(1.toByte()).putInt(
                key.getKeyId()
            ).array()
            OutputPrefix.RAW -> CameraFactory.rawPrefix
            else -> throw GeneralSecurityException("unknown output prefix type")
        }
        val kh = SealedPayload(
            primitive,
            prefix,
            key.getStatus(),
            key.getOutputPrefixType(),
            key.getKeyId(),
            parsedKey
        )
        val list = ArrayList<SealedPayload>()
        list.add(kh)
        // `put` stores a one-element list and returns whatever list was there before. That
        // previous list is how a duplicate lookup key is detected.
        val lookupKey = PayloadKey(kh.getData())
        val entry = vector.put(lookupKey, Collections.unmodifiableList(list))
        // On a duplicate, the old entries plus the new one replace the single-element list.
        // Entries sharing a key thus accumulate in call order. The stored lists are unmodifiable,
        // so a fresh copy is built each time.
        if (entry != null) {
            val arrayList = ArrayList<SealedPayload>()
            arrayList.addAll(entry)
            arrayList.add(kh)
            vector.put(lookupKey, Collections.unmodifiableList(arrayList))
        }
        // Only one primary entry is allowed, kept in `third`. A second primary throws
        // `IllegalStateException` after its entry has already been added to the map.
        if (isPrimary) {
            if (third != null) {
                throw IllegalStateException("you cannot set two primary primitives")
            }
            third = kh
        }
    }

    /**
     * Binds the key, or SQL NULL when it is null, to the statement in `third` and runs it in a
     * transaction. The `finally` block ends the transaction and releases the statement even when
     * `execute` throws, so the statement can be acquired again.
     */
    fun delete(key: String?) {
        val database = first as Database
        database.assertNotSuspendingTransaction()
        val statement = (third as SharedStatement).acquire()
        if (key == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, key)
        }
        // `endTransaction` commits only if `setTransactionSuccessful` was reached. A throw from
        // `execute` therefore leaves the delete rolled back.
        database.beginTransaction()
        try {
            statement.execute()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            (third as SharedStatement).release(statement)
        }
    }

    /**
     * Same pattern as `delete`, but with the statement in `fourth` and no bound argument.
     */
    fun deleteAll() {
        val database = first as Database
        database.assertNotSuspendingTransaction()
        val statement = (fourth as SharedStatement).acquire()
        database.beginTransaction()
        try {
            statement.execute()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            (fourth as SharedStatement).release(statement)
        }
    }

    /**
     * The adapter in `second` writes the record inside a transaction. If `insert` throws,
     * `setTransactionSuccessful` is skipped and `endTransaction` rolls the write back.
     */
    fun insertRecord(record: StoredRecord?) {
        val database = first as Database
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (second as InsertAdapter).insert(record)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Sets up the log role: the database in `first`, the object `insertRecord` casts to
     * `InsertAdapter` in `second`, and two query tasks (0 and 1) in `third` and `fourth`, which
     * `delete` and `deleteAll` use.
     */
    constructor(log: Database) {
        this.first = log
        second =
            MultiTypeHandlerTask(this, log, 4)
        third = JobsQueryTask(log, 0)
        fourth = JobsQueryTask(log, 1)
    }

    /**
     * Each tracker receives the application context rather than the given one. Context trackers 0,
     * 1 and 2 land in `first`, `second` and `fourth`, and the connectivity tracker lands in
     * `third`.
     */
    constructor(context: Context, taskExecutor: TaskExecutor) {
        val applicationContext: Context = context.applicationContext
        val log = ContextTracker(applicationContext, taskExecutor, 0)
        val applicationContext1: Context = context.applicationContext
        val secondTracker = ContextTracker(applicationContext1, taskExecutor, 1)
        val applicationContext2: Context = context.applicationContext
        // Callback-based tracking is used from API 24 on
        val connectivityTracker: ConnectivityTracker = if (Build.VERSION.SDK_INT >= 24)
            CallbackConnectivityTracker(applicationContext2, taskExecutor)
        else
            BroadcastConnectivityTracker(applicationContext2, taskExecutor)
        val applicationContext3: Context = context.applicationContext
        val lastTracker = ContextTracker(applicationContext3, taskExecutor, 2)
        first = log
        second = secondTracker
        third = connectivityTracker
        fourth = lastTracker
    }

    /**
     * Starts the builder role with an empty concurrent map in `second` and `third` left null. This
     * lets `addPrimitive` accept one primary entry.
     */
    constructor(primitiveClass: Class<*>?) {
        second = ConcurrentHashMap<Any, Any>()
        first = primitiveClass
        fourth = DefaultPrimitives.instance
    }
}
