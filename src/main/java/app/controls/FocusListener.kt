package app.controls

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.talvolia.R
import com.talvolia.activities.JobDetailActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.activities.LegalActivity
import com.talvolia.activities.SelectHumanIdentitiesActivity
import com.talvolia.activities.SettingsActivity
import com.talvolia.datamodel.BWAttachment
import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWOrgField
import com.talvolia.datamodel.BWOrgFieldBoolean
import com.talvolia.datamodel.BWOrgFieldDate
import com.talvolia.datamodel.BWOrgFieldNumber
import com.talvolia.datamodel.BWOrgFieldText
import com.talvolia.datamodel.BWOrgFieldTextEnum
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.datamodel.MTLoginResponse
import com.talvolia.fragments.AttachmentsFragment
import com.talvolia.fragments.InfoItemFragment
import com.mivaren.apis.TLFleetManager

import java.util.ArrayList
import java.util.Arrays

import callbacks.JobDetailCallback
import callbacks.LegalCallback
import concurrent.AsyncResult
import constraints.ConstraintWatcher
import dialogs.Alerts
import fonts.FontLoadCallback
import foreground.ForegroundRunner
import futures.CancelledState
import futures.SettableResult
import invalidation.MultiInstanceClient
import invalidation.ObserverEntry
import invalidation.TableObserver
import support.ScreenRef
import trackers.StateTracker
import workers.WorkerRunner

import screens.CallbackHolder
import screens.DetailsFragment
import screens.ErrorCallback
import screens.FieldEditor
import screens.FragmentTask
import screens.IconType
import screens.IdentitySelectFragment
import screens.OrgFieldsFragment
import screens.OrgFieldsRequest
import screens.RequestCallback
import screens.RequestFragment
import screens.ResultsFragment
import app.ui3.WorkspaceAdapter
import screens.WorkspaceClick
import screens.WorkspaceDialog

// Runs one of several deferred tasks; kind selects the task, target and payload are its arguments.
class FocusListener : Runnable {
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Always builds kind 3, which run() treats like kind 0: run the action, then let the owner
     * schedule its next task.
     */
    constructor(owner: SerialTaskExecutor, action: Runnable) {
        kind = 3
        payload = action
        target = owner
    }

    /**
     * Used for kind 7. Holding worker.lock makes the unmet-constraints check and the setting of
     * the future one step for any code that locks the same object. If constraints are unmet, the
     * result is Retry and the inner future's outcome is ignored.
     */
    private fun onInnerFutureCompleted() {
        val worker = target as ConstraintTrackingWorker
        val innerFuture = payload as AsyncResult?
        synchronized(worker.lock) {
            if (worker.areConstraintsUnmet) {
                worker.future.set(ListenableWorker.Result.Retry())
            } else {
                worker.future.setFuture(innerFuture)
            }
        }
    }

    private fun dismissInfoItemFragment(holder: CallbackHolder, infoItem: InfoItemFragment?) {
        if (infoItem != null) {
            infoItem.stopLoading()
        }
        val editor = holder.owner as FieldEditor
        val toast = Toast.makeText(
            editor.fragment.getActivity(),
            editor.fragment.getText(R.string.error),
            Toast.LENGTH_LONG
        )
        toast.setGravity(Gravity.CENTER, 0, 100)
        toast.show()
    }

    override fun run() {
        when (kind) {
            0, 3 -> {
                val command = payload as Runnable
                val executor = target as SerialTaskExecutor
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            1 -> (target as FontLoadCallback).onFontLoaded(payload as Typeface?)
            2 -> {
                val client = target as MultiInstanceClient
                val tables = payload as Array<String>
                val tracker = client.tracker
                // The observers get a new array of the same length, not the caller's array.
                val tableNames = Arrays.copyOf(tables, tables.size)

                // Only local observers are told about the changed tables.
                synchronized(tracker.observers) {
                    // The lock is held for the whole loop, so code that locks the same map cannot
                    // change it mid-iteration.
                    for (entry in tracker.observers) {
                        val observer = entry.key as TableObserver
                        val wrapper = entry.value as ObserverEntry
                        if (!observer.isRemote()) {
                            wrapper.notifyByTableNames(tableNames)
                        }
                    }
                }
            }
            4 -> {
                val runner = target as WorkerRunner
                val inputFuture = payload as AsyncResult
                // Only passes cancellation from the runner's result to the input future; in every
                // other case nothing happens.
                if (runner.resultFuture.value is CancelledState) inputFuture.cancel(true)
            }
            5 -> {
                val observers = target as List<ConstraintWatcher>
                val tracker = payload as StateTracker
                for (listener in observers) {
                    // The state is read anew for each listener, so a change made during the loop
                    // reaches only the later listeners.
                    val state = tracker.currentState
                    listener.currentValue = state
                    listener.updateCallback(listener.callback, state)
                }
            }
            6 -> {
                val runner = target as ForegroundRunner
                val foregroundInfoFuture = payload as SettableResult
                // The foreground-info future is settled either way: it is chained to the worker's
                // future, or it is cancelled if the runner's future was cancelled.
                if (runner.future.value !is CancelledState) {
                    foregroundInfoFuture.setFuture(runner.worker.foregroundInfoAsync)
                } else {
                    foregroundInfoFuture.cancel(true)
                }
            }
            7 -> onInnerFutureCompleted()
            8 -> {
                val callback = target as JobDetailCallback
                val activity: Activity = payload as JobDetailActivity
                JobDetailActivity.closeDetail(callback.owner)
                activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
            }
            9 -> {
                val legalCallback = target as LegalCallback
                val popUp: BasePopup = payload as AlertPopup
                // The popup is dismissed before navigating away from its activity.
                popUp.dismiss()
                val activity = legalCallback.activity as LegalActivity
                val intent = Intent(activity, LauncherActivity::class.java)
                // With CLEAR_TOP and SINGLE_TOP, an existing launcher instance in the task keeps
                // running and gets the intent, and the activities above it are closed. The legal
                // screen then finishes, with the "stay" animation on both sides.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.stay, R.anim.stay)
                activity.finish()
            }
            10 -> SettingsActivity.selectWorkspace(target as SettingsActivity, payload as BWWorkspace?)
            11 -> {
                val callback = target as RequestCallback
                val attachment = payload as BWAttachment?
                val fragment = callback.payload as AttachmentsFragment

                // A null or absent attachment leaves the list unchanged. The adapter is still
                // refreshed and the success toast is still shown.
                fragment.attachments.remove(attachment)
                // Throws if the list has no adapter.
                fragment.attachmentList.adapter!!.notifyDataSetChanged()

                Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(R.string.DeleteAttachmentSuccess),
                    Toast.LENGTH_LONG
                ).show()
            }
            12 -> {
                val fragment = target as OrgFieldsFragment
                val message = payload as String?

                fragment.progressView.setVisibility(View.GONE)
                fragment.fieldsView.setVisibility(View.GONE)
                fragment.messageView.setVisibility(View.VISIBLE)
                fragment.messageView.setText(message)
            }
            13 -> {
                val request = target as OrgFieldsRequest
                val identity = payload as BWHumanIdentity
                val ids = ArrayList<Long>()
                ids.add(identity.id)
                request.fragment.fleetClient()
                // The callback carries both the request and the identity, so the reply can reach
                // the same fragment.
                val callback = RequestCallback(2, request, identity)
                TLFleetManager.SearchHumanIdentity(ids, null, null, null, true, 1, 1, callback)
            }
            14 -> {
                val request = target as OrgFieldsRequest
                val message = payload as String?
                OrgFieldsFragment.displayMessage(request.fragment, message)
            }
            15 -> {
                val request = target as OrgFieldsRequest
                val customFields = payload as ArrayList<BWOrgField>
                val fragment = request.fragment
                // The fields are stored on the fragment before any child fragment is added.
                fragment.orgFields = customFields

                val fragmentManager = fragment.childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                for (i in customFields.indices) {
                    val jobCustomField = customFields[i]

                    // Tags come from the position in the list, for example "CLICK_TAG_ORG_FIELD-0"
                    // for the first field. The same string is used as the fragment tag, so a
                    // lookup by tag finds this item.
                    val tag: String = "CLICK_TAG_ORG_FIELD-" + i
                    val fieldTitle = jobCustomField.titleAndRequired
                    var fieldValue: String?
                    // Field types are matched by the names of their enum constants.
                    when (jobCustomField.type.name) {
                        "_boolean_" -> {
                            val jobCustomFieldBoolean = jobCustomField as BWOrgFieldBoolean
                            fieldValue =
                                fragment.getString(if (jobCustomFieldBoolean.currentValue) R.string.yes else R.string.no)
                        }

                        "_date_" -> {
                            val jobCustomFieldDate = jobCustomField as BWOrgFieldDate
                            fieldValue = BWOrgFieldDate.getValueString(
                                fragment.context,
                                jobCustomFieldDate.currentValue,
                                jobCustomFieldDate.timeZone,
                                jobCustomFieldDate.isTimeIncluded
                            )
                        }

                        "_number_" -> {
                            val jobCustomFieldNumber = jobCustomField as BWOrgFieldNumber
                            // If currentValue is fractional, toInt() truncates toward zero, so 3.9
                            // shows as "3".
                            fieldValue = (jobCustomFieldNumber.currentValue.toInt()).toString()
                        }

                        "_text_" -> {
                            val jobCustomFieldText = jobCustomField as BWOrgFieldText
                            fieldValue = jobCustomFieldText.currentValue
                            if (kotlin.jvm.internal.i_2.t(fieldValue)) fieldValue = fragment.getString(R.string.NA)
                        }

                        "_text_enum_" -> {
                            val jobCustomFieldTextEnum = jobCustomField as BWOrgFieldTextEnum
                            fieldValue = jobCustomFieldTextEnum.currentValue
                        }

                        "_unknown_" -> continue

                        else -> fieldValue = ""
                    }

                    val infoItemFragment = InfoItemFragment.newInstance(
                        fieldTitle, fieldValue, tag,
                        IconType._pen_, R.color.dark_gray, R.color.dark_gray,
                        R.color.clear, "", "", 0
                    )
                    fragmentTransaction.add(R.id.org_field_layout, infoItemFragment, tag)
                }

                fragmentTransaction.commit()

                // commit() only schedules the transaction. Running it now makes the child
                // fragments exist before FragmentTask is posted.
                fragmentManager.executePendingTransactions()

                val activity = fragment.activity
                // Nothing is posted to an activity that is gone or finishing.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    activity.runOnUiThread(FragmentTask(fragment, 1))
                }
            }
            16 -> {
                val request = target as OrgFieldsRequest
                val message = payload as String?
                OrgFieldsFragment.displayMessage(request.fragment, message)
            }
            17 -> {
                val errorCallback = target as ErrorCallback
                val error = payload as RequestError
                val fragment = errorCallback.owner as RequestFragment
                fragment.hideLoading()
                Alerts.showError(
                    fragment.activity,
                    fragment.resources.getString(R.string.something_went_wrong),
                    error.message(),
                    null
                )
            }
            18 -> {
                val fragment = target as ResultsFragment
                val message = payload as String?

                fragment.items.clear()
                fragment.adapter.notifyDataSetChanged()
                fragment.progressView.setVisibility(View.GONE)
                fragment.listView.setVisibility(View.VISIBLE)

                val toast: Toast = Toast.makeText(
                    fragment.activity,
                    if (kotlin.jvm.internal.i_2.t(message))
                        fragment.getText(R.string.Nothing_to_display)
                    else
                        message, Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 100)
                toast.show()
            }
            19 -> {
                val fragment = target as ResultsFragment
                val results = payload as ArrayList<Any?>
                val items = fragment.items
                items.clear()
                items.addAll(results)
                fragment.adapter.notifyDataSetChanged()
                fragment.progressView.setVisibility(View.GONE)
                fragment.listView.setVisibility(View.VISIBLE)
                // The toast appears only when the new result list is empty.
                if (items.size == 0) {
                    val toast: Toast = Toast.makeText(
                        fragment.activity,
                        fragment.getText(R.string.Nothing_to_display), Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 100)
                    toast.show()
                }
            }
            20 -> {
                val detailsFragment: Fragment = target as DetailsFragment
                val fieldTag = payload as String?
                val infoItem = detailsFragment
                    .childFragmentManager
                    .findFragmentByTag(fieldTag) as InfoItemFragment?
                if (infoItem != null) infoItem.startLoading()
            }
            // Kinds 21 to 25 all take this same path.
            21 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            22 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            23 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            24 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            25 -> dismissInfoItemFragment(target as CallbackHolder, payload as InfoItemFragment?)
            26 -> {
                val holder = target as CallbackHolder
                val screenRef = payload as ScreenRef
                (holder.owner as IdentitySelectFragment).hideLoading()
                SelectHumanIdentitiesActivity.finishSelection(screenRef.screen as SelectHumanIdentitiesActivity)
            }
            27 -> {
                val holder = target as CallbackHolder
                val message = payload as String?
                val fragment = holder.owner as IdentitySelectFragment
                fragment.hideLoading()
                Alerts.showError(
                    fragment.activity,
                    fragment.resources.getString(R.string.error),
                    message,
                    null
                )
                // Restores a copy of originalItems, so later edits to items leave the original
                // list untouched.
                fragment.items = ArrayList(fragment.originalItems)
                fragment.refreshList()
            }
            28 -> {
                val dialog = target as WorkspaceDialog
                val response = payload as MTLoginResponse?
                dialog.titleView.setText(R.string.workspace_select)
                dialog.workspaceContainer.setVisibility(View.VISIBLE)
                dialog.spinner.setVisibility(View.GONE)
                dialog.statusText.setVisibility(View.GONE)
                val layoutParams = dialog.workspaceContainer.layoutParams
                if (response == null) {
                    // With no response, the container stays visible and the list and height are
                    // left as they were.
                    dialog.selectWorkspace(null, false)
                } else {
                    val workspaces = response.workspaces
                    if (dialog.autoSelect) {
                        if (workspaces.size == 1) {
                            // Auto-select with exactly one workspace picks it and returns early.
                            // The height and the adapter are left untouched.
                            dialog.selectWorkspace(workspaces[0], false)
                            return
                        }
                        // Heights are given in dp and scaled by screen density: at density 2.0,
                        // 160 dp is 320 px. Without auto-select the height is 120 dp for an empty
                        // list and 230 dp otherwise.
                        layoutParams.height = (dialog.resources.displayMetrics.density * 160.0f).toInt()
                        dialog.actionHint.setVisibility(View.GONE)
                        dialog.actionButton.setVisibility(View.GONE)
                    } else {
                        if (workspaces.isEmpty()) {
                            layoutParams.height = (dialog.resources.displayMetrics.density * 120.0f).toInt()
                        } else {
                            layoutParams.height = (dialog.resources.displayMetrics.density * 230.0f).toInt()
                        }
                        dialog.actionHint.setVisibility(View.VISIBLE)
                        dialog.actionButton.setVisibility(View.VISIBLE)
                    }
                    val adapter = dialog.workspaceList.adapter as WorkspaceAdapter?
                    if (adapter != null) {
                        adapter.submitList(workspaces)
                    }
                    // Assigning layoutParams back makes the view lay out again with the new
                    // height.
                    dialog.workspaceContainer.layoutParams = layoutParams
                }
            }
            else -> {
                // Reached for every kind not listed above.
                val click = target as WorkspaceClick
                val workspace = payload as BWWorkspace?
                click.dialog.selectWorkspace(workspace, true)
            }
        }
    }
}
