package app.controls

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.talvolia.R
import com.talvolia.datamodel.BWOrgFieldBoolean
import com.talvolia.fragments.ProfileFragment

import fleet.CompletionListener
import menu.MenuCallback
import menu.MenuModel
import profile.BooleanFieldEdit

// Shared listener: menu callbacks, a distinct-value observer and profile field update results.
// Which role applies depends on the owner it was built with.
class ProfileOptionListener : MenuCallback, Observer<Any?>, CompletionListener {

    @JvmField val owner: Any?
    @JvmField var flag: Boolean = false

    constructor(owner: Any?, flag: Boolean) {
        this.owner = owner
        this.flag = flag
    }

    constructor(liveData: androidx.lifecycle.c0_2) {
        owner = liveData
        // Starts true, so the first onChanged value is forwarded even when it equals the current
        // one.
        flag = true
    }

    constructor(toolbarHost: ToolbarHost) {
        // flag stays false, so onCloseMenu runs its body on the first call.
        owner = toolbarHost
    }

    override fun onFailure(message: String?) {
        val edit = owner as BooleanFieldEdit
        val fragment: Fragment
        val resId: Int
        // On failure, the text is rebuilt from edit.checked and the stored field value is left
        // unchanged.
        if (edit.checked) {
            fragment = edit.fragment as ProfileFragment
            resId = R.string.yes
        } else {
            fragment = edit.fragment as ProfileFragment
            resId = R.string.no
        }
        val text = fragment.getString(resId)
        ProfileFragment.updateFieldValue(edit.fragment as ProfileFragment, text, edit.tag as String?)
        kotlin.jvm.internal.i_2.B(edit.context as Context?)
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        // flag guards against re-entry: a nested call made while closing returns at once. It is
        // reset at the end.
        if (flag) {
            return
        }
        flag = true
        val toolbarHost = owner as ToolbarHost
        val menuView = toolbarHost.decorToolbar.a.d_3
        if (menuView != null) {
            val presenter = menuView.A
            if (presenter != null) {
                presenter.c()
                val popup = presenter.A
                if (popup != null && popup.isShowing()) {
                    popup.popup.dismiss()
                }
            }
        }
        toolbarHost.windowCallback.onPanelClosed(108, menu)
        flag = false
    }

    override fun onChanged(value: Any?) {
        val liveData = owner as androidx.lifecycle.c0_2
        val current = liveData.d()
        // Only forwards values that differ from the current one, or the first value.
        if (flag || current == null && value != null || current != null && current != value) {
            // After the first forward, only values that differ from the current one are passed on.
            flag = false
            liveData.k(value)
        }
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
        ProfileFragment.updateFieldValue(edit.fragment as ProfileFragment, text, edit.tag as String?)
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        (owner as ToolbarHost).windowCallback.onMenuOpened(108, menu)
        // Always reports the submenu as handled.
        return true
    }
}
