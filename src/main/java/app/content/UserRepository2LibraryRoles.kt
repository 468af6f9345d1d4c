package app.content

/*
 * Lines moved verbatim out of UserRepository2.kt: the datatransport WorkInitializer factory, fragment-animation cancel and unused SharedStatement roles.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
class UserRepository2LibraryRoles {
/*
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.h_2
import callback.DeleteAccountCallback

import inject.ValueProvider
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.Executor

import persistence.EventStorage
import scheduling.TaskScheduler
import scheduling.WorkSetup
import shared.EntityAdapter

import signal.CancelListener
import storage.Database
import storage.InsertAdapter
import storage.QueryHolder
import support.ValueFactory
import synchronization.SyncGuard
import util.DialogUtils

        this.userDao = userDao
        this.context = context
        this.fragment = fragment
    }

    // DAO setup: an insertion adapter and two shared statements on the same database
    constructor(database: Database) {
        this.database = database
        userDao = EntityAdapter(this, database, 12)
        context = SharedStatement(database, 0)
        fragment = SharedStatement(database, 1)
    }

    constructor() {
        database = LinkedHashSet<Any?>()
        userDao = LinkedHashMap<Any?, Any?>()
        fragment = Placeholder.VALUE

    }

    /**
     * Every call resolves all four providers and builds a new WorkSetup.
     */
    override fun provide(): Any {
        return WorkSetup(
            (database as ValueProvider).provide() as Executor,
            (userDao as ValueProvider).provide() as EventStorage,
            (context as ValueProvider).provide() as TaskScheduler,
            (fragment as ValueProvider).provide() as SyncGuard
        )

    override fun onCancel() {
        val parent = userDao as ViewGroup
        val parent2 = database as View
        parent2.clearAnimation()
        parent.endViewTransition(parent2)
        (context as h_2).a()
    }


*/
}
