/*
 * Runs one deferred UI update chosen by kind, casting target to the screen, fragment or callback
 * it acts on and payload to that update's data. The updates close the job detail screen, return
 * from the legal screen to the launcher, apply a workspace choice, drop a deleted attachment, fill
 * the customer form with messages or organization fields, fill the job list, report info item
 * errors, finish the identity picker and lay out the workspace dialog. Any kind without its own
 * branch, such as 17, 20, below 8 or above 28, falls into the else branch and is treated as a
 * LoginCallback workspace choice. A target or payload of the wrong type fails at its cast.
 */
package app.controls

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast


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

import app.compat2.CallbackDispatcher
import app.dialogs.DialogUtils
import app.ui.JobDetailDialogCallback
import app.ui.SyncCompletionListener
import app.ui3.ActionCallback
import app.ui3.CreateCustomerFragment
import app.ui3.CreateJobFragment
import app.ui3.VisibilityToggler
import app.ui3.RowAccessory
import app.ui3.JobDateUpdateListener
import app.ui3.LoginCallback
import app.ui3.ResultDispatcher2
import app.ui3.SelectHumanIdentitiesFragment
import app.ui3.SelectWorkspaceDialogFragment
import app.ui3.TextActionRunner
import app.ui3.WorkspaceAdapter

// Runs one of several deferred tasks; kind selects the task, target and payload are its arguments.
class TaskRunnable : Runnable {
    /**
     * Chooses the branch in run(). Kinds 8 to 16, 18, 19 and 21 to 28 have their own branches.
     */
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Stops loading on the info item when one is given, then shows a long, centred error toast.
     * The activity and text come from holder.owner's own owner, so holder.owner must be a
     * JobDateUpdateListener.
     */
    private fun dismissInfoItemFragment(holder: ActionCallback, infoItem: InfoItemFragment?) {
        if (infoItem != null) {
            infoItem.stopLoading()
        }
        val editor = holder.owner as JobDateUpdateListener
        val toast = Toast.makeText(
            editor.owner.getActivity(),
            editor.owner.getText(R.string.error),
            Toast.LENGTH_LONG
        )
        // The toast is centred and shifted 100 pixels down.
        toast.setGravity(Gravity.CENTER, 0, 100)
        toast.show()
    }

    override fun run() {
        when (kind) {
            8 -> {
                val callback = target as JobDetailDialogCallback
                val activity: Activity = payload as JobDetailActivity
                // The slide transition below is set on the payload activity, not on
                // callback.baseActivity, which is the one passed to closeScreen.
                JobDetailActivity.closeScreen(callback.baseActivity)
                activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
            }
            9 -> {
                val legalCallback = target as SyncCompletionListener
                val popUp: LoadingDialog = payload as LoadingDialog
                // The loading dialog is dismissed before its activity finishes.
                popUp.dismiss()
                val activity = legalCallback.context as LegalActivity
                val intent = Intent(activity, LauncherActivity::class.java)
                // With CLEAR_TOP and SINGLE_TOP, an existing launcher instance is brought forward
                // with the activities above it finished, and the intent is delivered to it instead
                // of creating a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)
                // The same stay animation is used for enter and exit.
                activity.overridePendingTransition(R.anim.stay, R.anim.stay)
                activity.finish()
            }
            // The payload workspace may be null and is passed on as it is.
            10 -> SettingsActivity.selectWorkspace(target as SettingsActivity, payload as BWWorkspace?)
            11 -> {
                val callback = target as ResultDispatcher2
                val attachment = payload as BWAttachment?
                val fragment = callback.target as AttachmentsFragment

                // remove compares by equals. A null or absent attachment leaves the list
                // unchanged, but the adapter is still notified and the success toast is still
                // shown.
                fragment.attachments.remove(attachment)
                // The !! throws if the list has no adapter yet.
                fragment.attachmentList.adapter!!.notifyDataSetChanged()

                Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(R.string.DeleteAttachmentSuccess),
                    Toast.LENGTH_LONG
                ).show()
            }
            12 -> {
                val fragment = target as CreateCustomerFragment
                val message = payload as String?

                fragment.progressView.setVisibility(View.GONE)
                fragment.fieldsView.setVisibility(View.GONE)
                fragment.messageView.setVisibility(View.VISIBLE)
                fragment.messageView.setText(message)
            }
            13 -> {
                val request = target as TextActionRunner
                val identity = payload as BWHumanIdentity
                // The search is for this one identity's id, and its result goes to a
                // ResultDispatcher2 of kind 2 that carries the request and the identity.
                val ids = ArrayList<Long>()
                ids.add(identity.id.toLong())
                (request.host as CreateCustomerFragment).fleetClient()
                val callback = ResultDispatcher2(2, request, identity)
                TLFleetManager.SearchHumanIdentity(ids, null, null, null, true, 1, 1, callback as com.mivaren.apis.listeners.TLQueryListenerPaginated<ArrayList<com.mivaren.apis.objects.TLIdentityHuman>>)
            }
            14 -> {
                val request = target as TextActionRunner
                val message = payload as String?
                CreateCustomerFragment.displayMessage(request.host as CreateCustomerFragment, message)
            }
            15 -> {
                val request = target as TextActionRunner
                val customFields = payload as ArrayList<BWOrgField>
                val fragment = request.host as CreateCustomerFragment
                // The fragment keeps the whole list, including unknown fields skipped below, so
                // orgFields indices match the tag suffixes. For example, with fields [text,
                // unknown, date], rows get the tags CLICK_TAG_ORG_FIELD-0 and
                // CLICK_TAG_ORG_FIELD-2.
                fragment.orgFields = customFields

                val fragmentManager = fragment.childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                for (i in customFields.indices) {
                    val jobCustomField = customFields[i]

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
                                fragment.requireContext(),
                                jobCustomFieldDate.currentValue,
                                jobCustomFieldDate.timeZone,
                                jobCustomFieldDate.isTimeIncluded
                            )
                        }

                        "_number_" -> {
                            val jobCustomFieldNumber = jobCustomField as BWOrgFieldNumber
                            // If currentValue is fractional, toInt drops the fraction, so 3.9 is
                            // shown as 3.
                            fieldValue = (jobCustomFieldNumber.currentValue.toInt()).toString()
                        }

                        "_text_" -> {
                            val jobCustomFieldText = jobCustomField as BWOrgFieldText
                            fieldValue = jobCustomFieldText.currentValue
                            // Null or empty text shows the NA string. Enum values below are shown
                            // as they are, even when empty.
                            if (TextUtils.isEmpty(fieldValue)) fieldValue = fragment.getString(R.string.NA)
                        }

                        "_text_enum_" -> {
                            val jobCustomFieldTextEnum = jobCustomField as BWOrgFieldTextEnum
                            fieldValue = jobCustomFieldTextEnum.currentValue
                        }

                        "_unknown_" -> continue

                        else -> fieldValue = ""
                    }

                    // Each shown field gets a pen accessory and dark gray colours.
                    val infoItemFragment = InfoItemFragment.newInstance(
                        fieldTitle, fieldValue, tag,
                        RowAccessory._pen_, R.color.dark_gray, R.color.dark_gray,
                        R.color.clear, "", "", 0
                    )
                    fragmentTransaction.add(R.id.org_field_layout, infoItemFragment, tag)
                }

                fragmentTransaction.commit()

                // The commit is run at once, so the rows are attached before the visibility toggle
                // is posted below.
                fragmentManager.executePendingTransactions()

                val activity = fragment.activity
                // The toggle is posted only while the activity exists and is not finishing. A
                // detached fragment has a null activity and skips it.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    activity.runOnUiThread(VisibilityToggler(fragment, 1))
                }
            }
            16 -> {
                val request = target as TextActionRunner
                val message = payload as String?
                CreateCustomerFragment.displayMessage(request.host as CreateCustomerFragment, message)
            }
            18 -> {
                val fragment = target as CreateJobFragment
                val message = payload as String?

                fragment.items.clear()
                fragment.adapter.notifyDataSetChanged()
                fragment.progressView.setVisibility(View.GONE)
                fragment.listView.setVisibility(View.VISIBLE)

                val toast: Toast = Toast.makeText(
                    fragment.activity,
                    if (TextUtils.isEmpty(message))
                        fragment.getText(R.string.Nothing_to_display)
                    else
                        message, Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 100)
                toast.show()
            }
            19 -> {
                val fragment = target as CreateJobFragment
                // This is an unchecked cast. The results replace the whole list.
                val results = payload as ArrayList<Any?>
                val items = fragment.items
                items.clear()
                items.addAll(results)
                fragment.adapter.notifyDataSetChanged()
                fragment.progressView.setVisibility(View.GONE)
                fragment.listView.setVisibility(View.VISIBLE)
                // An empty result still shows the list, together with the nothing-to-display
                // toast.
                if (items.size == 0) {
                    val toast: Toast = Toast.makeText(
                        fragment.activity,
                        fragment.getText(R.string.Nothing_to_display), Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 100)
                    toast.show()
                }
            }
            // Kinds 21 to 25 share one handler.
            21 -> dismissInfoItemFragment(target as ActionCallback, payload as InfoItemFragment?)
            22 -> dismissInfoItemFragment(target as ActionCallback, payload as InfoItemFragment?)
            23 -> dismissInfoItemFragment(target as ActionCallback, payload as InfoItemFragment?)
            24 -> dismissInfoItemFragment(target as ActionCallback, payload as InfoItemFragment?)
            25 -> dismissInfoItemFragment(target as ActionCallback, payload as InfoItemFragment?)
            26 -> {
                val holder = target as ActionCallback
                val screenRef = payload as CallbackDispatcher
                (holder.owner as SelectHumanIdentitiesFragment).hideLoading()
                SelectHumanIdentitiesActivity.finishWithTransition(screenRef.screen as SelectHumanIdentitiesActivity)
            }
            27 -> {
                val holder = target as ActionCallback
                val message = payload as String?
                val fragment = holder.owner as SelectHumanIdentitiesFragment
                fragment.hideLoading()
                DialogUtils.showErrorDialog(
                    fragment.activity,
                    fragment.resources.getString(R.string.error),
                    message,
                    null
                )
                // items is reset to a new list holding originalItems' elements, so later changes
                // to items do not alter originalItems. The list is then redrawn.
                fragment.items = ArrayList(fragment.originalItems)
                fragment.refreshList()
            }
            28 -> {
                val dialog = target as SelectWorkspaceDialogFragment
                val response = payload as MTLoginResponse?
                dialog.titleView.setText(R.string.workspace_select)
                dialog.workspaceContainer.setVisibility(View.VISIBLE)
                dialog.spinner.setVisibility(View.GONE)
                dialog.statusText.setVisibility(View.GONE)
                val layoutParams = dialog.workspaceContainer.layoutParams
                // A null response is passed on as no workspace, without resizing the container.
                if (response == null) {
                    dialog.onWorkspaceSelected(null, false)
                } else {
                    val workspaces = response.workspaces
                    if (dialog.autoSelect) {
                        // With auto-select and exactly one workspace, that workspace is picked at
                        // once. The return skips the adapter and layout updates.
                        if (workspaces.size == 1) {
                            dialog.onWorkspaceSelected(workspaces[0], false)
                            return
                        }
                        // Heights are dp values scaled by density. At density 2.0, 160 dp gives
                        // 320 px, 120 gives 240 and 230 gives 460. Auto-select with zero or
                        // several workspaces uses 160 and hides the hint and the button.
                        layoutParams.height = (dialog.resources.displayMetrics.density * 160.0f).toInt()
                        dialog.actionHint.setVisibility(View.GONE)
                        dialog.actionButton.setVisibility(View.GONE)
                    } else {
                        // Without auto-select, an empty list gets the shorter 120 dp container.
                        if (workspaces.isEmpty()) {
                            layoutParams.height = (dialog.resources.displayMetrics.density * 120.0f).toInt()
                        } else {
                            layoutParams.height = (dialog.resources.displayMetrics.density * 230.0f).toInt()
                        }
                        dialog.actionHint.setVisibility(View.VISIBLE)
                        dialog.actionButton.setVisibility(View.VISIBLE)
                    }
                    // With no adapter set, the list is not filled, but the height is still
                    // applied.
                    val adapter = dialog.workspaceList.adapter as WorkspaceAdapter?
                    if (adapter != null) {
                        adapter.submitList(workspaces)
                    }
                    // Assigning layoutParams again makes the container lay out with the new
                    // height.
                    dialog.workspaceContainer.layoutParams = layoutParams
                }
            }
            else -> {
                // Every kind without its own branch ends here, so its target must be a
                // LoginCallback.
                val click = target as LoginCallback
                val workspace = payload as BWWorkspace?
                click.owner.onWorkspaceSelected(workspace, true)
            }
        }
    }
}
