/*
 * Runs one of several unrelated actions on whichever thread calls run(), choosing it from opcode
 * and casting target and payload to the types that branch expects. A constructor call with
 * mismatched objects therefore fails only later, with ClassCastException inside run(). The
 * constructors store the four values in different argument orders, except two that build an opcode
 * 5 job from callbacks. The opcode 6 branch may post this same instance back to a view so it runs
 * again.
 */
package androidx.activity

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.result.h_2
import androidx.emoji2.text.j_2
import androidx.recyclerview.widget.i0_2
import androidx.recyclerview.widget.l0_2
import androidx.work.impl.foreground.SystemForegroundService
import com.talvolia.R
import com.talvolia.messaging.db.MessagingDB
import com.google.android.material.bottomsheet.BottomSheetBehavior
import controls.DialogButtonListener
import app.dialogs.DialogUtils
import app.content.DialogEntity
import handlers.ItemHandler
import intents.IntentDispatcher
import app.ui3.JobTaskFragment
import app.ui.ReferenceClickListener
import permissions.OnRequestPermissionsResultCallback
import tasks.PendingTask

/** Runnable whose action is selected by [opcode]. */
class DispatchRunnable3 : Runnable {

    /**
     * The only mutable field; target and payload have no fixed type, and the opcode decides what
     * each must be.
     */
    @JvmField
    var opcode: Int
    @JvmField
    val arg: Int
    @JvmField
    val target: Any?
    @JvmField
    val payload: Any?

    constructor(target: Any?, arg: Int, payload: Any?, cmd: Int) {
        this.opcode = cmd
        this.target = target
        this.arg = arg
        this.payload = payload
    }

    constructor(payload: Any?, target: Any?, arg: Int, cmd: Int) {
        this.opcode = cmd
        this.target = target
        this.arg = arg
        this.payload = payload
    }

    constructor(callback: Any?, payload: Any?, arg: Int, cmd: Int, x: Int) {
        this.opcode = cmd
        this.target = callback
        this.arg = arg
        this.payload = payload
    }

    /**
     * Delegates with a null Throwable, so target stays null, and a null list throws
     * NullPointerException.
     */
    constructor(arg: Int, list: ArrayList<*>?) : this(list, arg, null)

    constructor(initCallbacks: List<*>?, arg: Int, payload: Throwable?) {
        this.opcode = 5
        this.target = payload
        this.arg = arg
        // Copies the list, so later changes to the caller's list do not affect what opcode 5
        // iterates.
        this.payload = initCallbacks?.let { ArrayList(it) } ?: throw NullPointerException("initCallbacks cannot be null")
    }

    /**
     * Wraps a single callback in a one-element list; a null callback throws before the opcode 5
     * constructor runs.
     */
    constructor(initCallback: j_2?, arg: Int) : this(listOf(initCallback
        ?: throw NullPointerException("initCallback cannot be null")),arg,null)


    override fun run() {
        when (opcode) {
            0 -> {
                val activityResultRegistry: h_2 = target as g_2
                val bundle = (payload as androidx.fragment.app.n_2).d
                // Looks up a key by arg in b, and does nothing if there is none. When the entry in
                // f exists and its a is set, the bundle is delivered only if the key was still
                // present in e, so a second run with the same key delivers nothing; otherwise the
                // key is dropped from h and the bundle is stored in g under that key.
                val key: String? = activityResultRegistry.b.get(arg)
                if (key != null) {
                    val callbackAndContract =
                        activityResultRegistry.f.get(key) as androidx.activity.result.f_2?
                    if (callbackAndContract != null && callbackAndContract.a != null) {
                        if (activityResultRegistry.e.remove(key)) {
                            callbackAndContract.a!!.b(bundle)
                        }
                    } else {
                        activityResultRegistry.h.remove(key)
                        activityResultRegistry.g.put(key, bundle)
                    }
                }
            }
            1 -> (target as g_2).a(
                arg, 0, Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        payload as IntentSender.SendIntentException?
                    )
            )

            2 -> {
                (target as PendingTask).javaClass
                throw NullPointerException()
            }

            3 -> {
                // A null payload fails here with NullPointerException, and target must be an
                // Activity that also implements OnRequestPermissionsResultCallback. Each result is
                // read from the package manager at run time, so for two permissions with only the
                // first granted, grantResults is [PERMISSION_GRANTED, PERMISSION_DENIED], that is
                // [0, -1].
                val permissions: Array<String> = (payload as Array<String>?)!!
                val grantResults = IntArray(permissions.size)
                val context = target as Activity
                val packageManager: PackageManager = context.packageManager
                val packageName = context.packageName
                val permissionCount = permissions.size
                for (i in 0 until permissionCount) {
                    grantResults[i] = packageManager.checkPermission(permissions[i], packageName)
                }
                (context as OnRequestPermissionsResultCallback).onRequestPermissionsResult(arg, permissions, grantResults)
            }
            // Nothing happens when the listener has no handler.
            4 -> {
                (payload as DialogButtonListener).handler?.let { (it as ItemHandler).handle(arg) }
            }
            5 -> {
                val initCallbacks: List<j_2> = (payload as List<j_2>)
                val initCallbacksCount = initCallbacks.size
                if (arg != 1) {
                    for (i in 0 until initCallbacksCount) {
                        initCallbacks[i].javaClass
                    }
                } else {
                    // Callbacks get a() only when arg is 1.
                    for (i in 0 until initCallbacksCount) {
                        initCallbacks[i].a()
                    }
                }
            }
            6 -> {
                val helper = target as l0_2
                // Works only while r_3 is attached, the holder's k flag is clear and its adapter
                // position is not -1 (RecyclerView.NO_POSITION); if any check fails, the runnable
                // ends without reposting.
                if (helper.r_3 != null && helper.r_3.isAttachedToWindow()) {
                    val viewHolder = payload as i0_2
                    if (!viewHolder.k && viewHolder.e.adapterPosition != -1) {
                        val animator = helper.r_3.itemAnimator
                        if (animator == null || !animator.isRunning(null)) {
                            val pendingMovedViews = helper.p
                            val movedViewsCount = pendingMovedViews.size
                            // Retry later while any entry is still pending.
                            var hasPending = false
                            for (i in 0 until movedViewsCount) {
                                val moved = pendingMovedViews[i] as i0_2
                                if (!moved.l) {
                                    hasPending = true
                                    break
                                }
                            }
                            // Finishes only when the animator is idle and every entry in p has l
                            // set; a running animator also leads to this same instance being
                            // posted to r_3 again.
                            if (!hasPending) {
                                helper.m.javaClass
                                return
                            }
                        }
                        helper.r_3.post(this)
                    }
                }
            }
            7 -> (payload as IntentDispatcher).dispatch(target as Intent, arg)
            8 -> (target as SystemForegroundService).l.notify(arg, payload as Notification)
            // Status 192 shows an error dialog. Any other arg shows a long toast centred and
            // shifted 100 pixels down, using payload as the text unless it is null or empty, in
            // which case the error_update_task string is used.
            9 -> if (arg == 192) {
                (target as JobTaskFragment).let {
                    DialogUtils.showDialog(it.context, it.resources.getString(R.string.error), it.resources.getString(R.string.job_error_update_on_done),
                        ReferenceClickListener(10))
                }
            } else (target as JobTaskFragment).let {
                val message = payload as String?
                Toast.makeText(
                    it.activity,
                    if (TextUtils.isEmpty(message)) it.getText(R.string.error_update_task) else message,
                    Toast.LENGTH_LONG
                ).apply { setGravity(Gravity.CENTER, 0, 100) }.show()

            }
            10 -> {
                val db = target as MessagingDB
                // Writes arg as the dialog's unread count; when no dialog matches the payload id,
                // nothing is written.
                val dialog: DialogEntity? = db.dialogDao().getDialog(payload as String)
                if (dialog != null) {
                    dialog.unreadCount = arg
                    db.dialogDao().updateDialog(dialog)
                }
            }

            else -> (target as BottomSheetBehavior<*>).E(payload as View?, arg, false)

        }
    }
}
