/*
 * Handles taps for several screens in one listener, with mode choosing the action and context
 * holding the screen it acts on. The actions are: return from the launch error screen to the
 * launcher, create a customer, pick or create a customer identity, join a workspace with a token,
 * or switch the welcome flow to login. Any other mode does nothing.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talvolia.R
import com.talvolia.activities.CreateCustomerActivity
import com.talvolia.activities.LaunchErrorActivity
import com.talvolia.activities.LauncherActivity
import com.talvolia.activities.SignUpOrLoginActivity
import com.talvolia.datamodel.BWGroup
import com.mivaren.apis.TLFleetManager
import app.ui3.CreateCustomerFragment
import app.ui3.LoginCallback
import app.ui3.PartyRole
import app.ui3.SelectHumanIdentitiesFragment
import app.ui3.SelectWorkspaceDialogFragment
import app.ui3.TextActionRunner
import app.ui3.WelcomeFragment
import app.ui3.SignUpOption
import app.core.Dispatcher
import app.service.IdentitySyncCallback

/**
 * context must match the type its mode casts to: LaunchErrorActivity, CreateCustomerFragment,
 * SelectHumanIdentitiesFragment, SelectWorkspaceDialogFragment or WelcomeFragment for modes 0 to
 * 4. Otherwise the click throws ClassCastException.
 */
class ClickActionListener(private val mode: Int, private val context: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val act = context as LaunchErrorActivity
                val intent = Intent(act, LauncherActivity::class.java)
                // Together these flags bring an existing launcher to the top and close the
                // activities above it; the error screen then finishes with the stay animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP.or(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                act.startActivity(intent)
                act.overridePendingTransition(R.anim.stay, R.anim.stay)
                act.finish()
            }
            1 -> {
                val fragment = context as CreateCustomerFragment
                (fragment.getActivity() as BaseFragmentActivity).hideKeyboard()
                fragment.showLoadingState()
                // Trimming every character up to the space strips control characters as well as
                // blanks from each field.
                val firstName = fragment.firstNameView.text.toString().trim { it <= ' ' }
                val lastName = fragment.lastNameView.text.toString().trim { it <= ' ' }
                val email = fragment.emailView.text.toString().trim { it <= ' ' }
                val groupService = fragment.getCredentialService()
                val orgId = fragment.orgId
                val phoneView = fragment.phoneView
                var phone = ""
                // The phone is sent as an empty string unless the phone view reports a valid
                // number, in which case it is sent in E.164 form.
                if (phoneView.numberValid) {
                    phone = phoneView.getE164()
                }
                val fieldsMap = fragment.fields
                val callback = TextActionRunner(fragment, 0)
                // Ids of all groups belonging to the selected organization
                val groupIds = ArrayList<Int>()
                for (group in groupService.getGroups() as ArrayList<BWGroup>) {
                    // If no group matches the organization, the list stays empty and the request
                    // is still sent.
                    if (group.getOrgId() == orgId) {
                        groupIds.add(group.getId())
                    }
                }
                // The reply is handled by a Dispatcher holding the group service, the field map
                // and a TextActionRunner in mode 0 for this fragment.
                TLFleetManager.CreateIdentityHuman(firstName, lastName, email, phone, groupIds, true, Dispatcher(groupService, callback, fieldsMap, 19) as com.mivaren.apis.listeners.TLQueryListener<ArrayList<com.mivaren.apis.objects.TLIdentityHuman>>)
            }
            2 -> {
                val fragment = context as SelectHumanIdentitiesFragment
                // A customer search opens CreateCustomerActivity for the fragment's organization
                // through its activity launcher. Any other search type marks the fragment's
                // customerIdentity selected and reports it as a click.
                if (fragment.searchType == PartyRole.customer) {
                    val intent = Intent(fragment.getContext(), CreateCustomerActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("KEY_ORG_ID", fragment.orgId.toInt())
                    intent.putExtras(bundle)
                    fragment.activityLauncher.launch(intent)
                    fragment.requireActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
                } else {
                    val item = fragment.customerIdentity
                    item.selected = true
                    fragment.onItemClicked(item)
                    fragment.setItemSelectedById(fragment.customerIdentity.identity.getId(), true)
                }
            }
            3 -> {
                val fragment = context as SelectWorkspaceDialogFragment
                fragment.refreshLayout()
                val model = fragment.accountManager
                val activity = fragment.requireActivity()
                val token = fragment.tokenEditText.text.toString()
                val callback = LoginCallback(fragment, 0)
                val ssoToken = model.sessionState.ssoToken
                val username = model.sessionState.username
                val password = model.sessionState.password
                // The stored session decides the route. An SSO token wins; failing that, a stored
                // user name and password register again with the entered token; otherwise only a
                // message is shown. IdentitySyncCallback modes 5 and 6 tell the two routes apart.
                if (!TextUtils.isEmpty(ssoToken)) {
                    model.loginUserSSO(activity, ssoToken, token, false, IdentitySyncCallback(model, callback, 5))
                } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    model.registerUser(activity, token, model.sessionState.firstName, model.sessionState.lastName, model.sessionState.username, null, model.sessionState.password, false, IdentitySyncCallback(model, callback, 6))
                } else {
                    SelectWorkspaceDialogFragment.showMessageOnUi(fragment, -1, "Impossible to join another workspace without being logged in")
                }
            }
            4 -> {
                val fragment = context as WelcomeFragment
                val listener = fragment.listener
                // A null listener makes the tap do nothing; a non-null one is cast to
                // SignUpOrLoginActivity.
                if (listener != null) {
                    (listener as SignUpOrLoginActivity).showScreen(SignUpOption._login_)
                }
            }
            // Modes 5 to 7 were the text-field end icons of a library copy (clear text, end
            // icon, password toggle); no view of the app uses them.
            else -> {
            }
        }
    }

}
