/*
 * Finishes an update of a yes/no profile field held by a BooleanFieldEdit owner. onSuccess stores
 * flag in the field and writes yes or no into the fragment's info item under edit.tag. onError2
 * instead writes the text for edit.checked back into that item and then passes edit.context to
 * i_2.B.
 */
package app.controls

import android.content.Context

import androidx.fragment.app.Fragment

import com.talvolia.R
import com.talvolia.datamodel.BWOrgFieldBoolean
import com.talvolia.fragments.ProfileFragment

import app.service.ActionCallback
import profile.BooleanFieldEdit

// Result of a profile yes/no field update: the answer is stored and shown, or the old one is put
// back. (The toolbar-menu and distinct-value roles of the library copies are not used.)
class ProfileOptionListener : ActionCallback {

    @JvmField val owner: Any?
    @JvmField var flag: Boolean = false

    constructor(owner: Any?, flag: Boolean) {
        this.owner = owner
        this.flag = flag
    }

    override fun onError2(message: String?) {
        val edit = owner as BooleanFieldEdit
        val fragment: Fragment
        val resId: Int
        // Both branches cast the same fragment; only the string differs.
        if (edit.checked) {
            fragment = edit.fragment as ProfileFragment
            resId = R.string.yes
        } else {
            fragment = edit.fragment as ProfileFragment
            resId = R.string.no
        }
        val text = fragment.getString(resId)
        ProfileFragment.updateInfoItem(edit.fragment as ProfileFragment, text, edit.tag as String?)
        kotlin.jvm.internal.i_2.B(edit.context as Context?)
    }

    override fun onSuccess() {
        val edit = owner as BooleanFieldEdit
        (edit.field as BWOrgFieldBoolean).setCurrentValue(flag)
        val fragment: Fragment
        val resId: Int
        if (flag) {
            fragment = edit.fragment as ProfileFragment
            resId = R.string.yes
        } else {
            fragment = edit.fragment as ProfileFragment
            resId = R.string.no
        }
        val text = fragment.getString(resId)
        ProfileFragment.updateInfoItem(edit.fragment as ProfileFragment, text, edit.tag as String?)
    }
}
