/*
 * Runs one of three background jobs chosen by kind. Kind 0 turns the first row of a query into an
 * AddressUpdateTask, kind 1 turns every row into a list of them, and any other kind loads vehicles
 * for a VehicleLoader and posts the result to its handler. The first constructor takes a
 * JourneyStore and a RoomSQLiteQuery with the caller's kind; the second fixes kind 2 and needs no
 * query. For kinds 0 and 1, finalize releases the query.
 */
package app.journeys.tasks

import androidx.room.util.getColumnIndexOrThrow
import app.service.DatabaseService
import app.service.LocalDataTask
import app.services.LoadResult
import app.services.VehicleLoader
import app.ui.VehicleClassHolder
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import com.talvolia.datamodel.BWVehicle
import java.util.Collections
import java.util.concurrent.Callable

class JourneyCallable : Callable<Any?> {
    /**
     * Selects the branch in call, and whether finalize releases argument; only 0 and 1 are treated
     * as query reads.
     */
    val kind: Int
    /**
     * A JourneyStore for kinds 0 and 1 and a VehicleLoader otherwise; call casts it to match kind,
     * so a mismatched pair throws ClassCastException.
     */
    val owner: Any
    var argument: Any?

    constructor(owner: JourneyStore, arg: RoomSQLiteQuery, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.argument = arg
    }

    constructor(owner: VehicleLoader) {
        this.kind = 2
        this.owner = owner
        this.argument = null
    }

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                var addrTask: AddressUpdateTask? = null
                // Each column lookup throws if the result lacks that column, so the query must
                // return all seven names below.
                val cursor = dbQuery((owner as JourneyStore).db, (argument as RoomSQLiteQuery), false, null)
                try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val extIdIndex = getColumnIndexOrThrow(cursor, "extId")
                    val distanceIndex = getColumnIndexOrThrow(cursor, "distance")
                    val durationIndex = getColumnIndexOrThrow(cursor, "duration")
                    val idxIndex = getColumnIndexOrThrow(cursor, "idx")
                    val cacheIndex = getColumnIndexOrThrow(cursor, "cache")
                    // Only the first row is read; with no rows, addrTask stays null and call
                    // returns null.
                    if (cursor.moveToFirst()) {
                        // The cache column is an ordinal into CacheState.values(); a NULL cache
                        // fails at !! with NullPointerException, and a value outside the enum
                        // throws ArrayIndexOutOfBoundsException.
                        addrTask = AddressUpdateTask(
                            (if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)),
                            (if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)),
                            (if (cursor.isNull(extIdIndex)) null else cursor.getString(extIdIndex)),
                            cursor.getDouble(distanceIndex), cursor.getLong(durationIndex), cursor.getLong(idxIndex),
                            CacheState.values()[(if (cursor.isNull(cacheIndex)) null else cursor.getInt(
                                cacheIndex
                            ))!!]
                        )
                    }
                    return addrTask
                } finally {
                    cursor.close()
                }
            }
            1 -> {
                val cursor = dbQuery((owner as JourneyStore).db, (argument as RoomSQLiteQuery), false, null)
                try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val extIdIndex = getColumnIndexOrThrow(cursor, "extId")
                    val distanceIndex = getColumnIndexOrThrow(cursor, "distance")
                    val durationIndex = getColumnIndexOrThrow(cursor, "duration")
                    val idxIndex = getColumnIndexOrThrow(cursor, "idx")
                    val cacheIndex = getColumnIndexOrThrow(cursor, "cache")
                    // The list is sized to the row count, and moveToNext starts before the first
                    // row, so each row becomes one element; no rows give an empty list, never
                    // null.
                    return ArrayList<AddressUpdateTask>(cursor.count).apply {
                        while (cursor.moveToNext()) {
                            val item =
                                AddressUpdateTask((if (cursor.isNull(idIndex)) null else cursor.getString(
                                    idIndex
                                )),
                                    (if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)),
                                    (if (cursor.isNull(extIdIndex)) null else cursor.getString(extIdIndex)),
                                    cursor.getDouble(distanceIndex), cursor.getLong(durationIndex),
                                    cursor.getLong(idxIndex),
                                    CacheState.values()[(if (cursor.isNull(cacheIndex)) null else cursor.getInt(
                                        cacheIndex
                                    ))!!])
                            add(item)
                        }
                    }
                } finally {
                    cursor.close()
                }
            }
            else -> {
                val loader = owner as VehicleLoader
                // The flag is set before any work, so it is true even if the load below throws.
                loader.taskInvoked.set(true)
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
                val service = (loader as VehicleClassHolder).host.serviceRegistry().getService(15) as DatabaseService
                // Both LocalDataTask calls block this thread until done, which is why the thread
                // is lowered to background priority first.
                val vehicles = DatabaseService.runSync(LocalDataTask(service, 5)) as ArrayList<Comparable<Any>>
                // Sorted in place by the elements' own compareTo before being paired with the
                // single BWVehicle.
                Collections.sort(vehicles)
                val pair = android.util.Pair(vehicles, DatabaseService.runSync(LocalDataTask(service, 2)) as BWVehicle)
                // Message what 1 carries the loader and the pair, and the same pair is also the
                // return value of call.
                VehicleLoader.handler.obtainMessage(1, LoadResult(loader, pair)).sendToTarget()
                pair
            }
        }
    }

    @Throws(Throwable::class)
    fun finalize() {
        // For kind 2, argument is null and nothing is released.
        when (kind) {
            0 ->
                (argument as RoomSQLiteQuery).release()
            1 ->
                (argument as RoomSQLiteQuery).release()
        }
    }
}
