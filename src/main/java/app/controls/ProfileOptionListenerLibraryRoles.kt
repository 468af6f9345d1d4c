package app.controls

/*
 * Lines moved verbatim out of ProfileOptionListener.kt: the AppCompat menu-presenter callback and distinctUntilChanged observer roles.
 * They belong to library copies no app code reaches and cannot compile here; this file stays out
 * of the build.
 */
class ProfileOptionListenerLibraryRoles {
/*
import fleet.CompletionListener
import menu.MenuCallback
import menu.MenuModel

// Shared listener: menu callbacks, a distinct-value observer and profile field update results.
// Which role applies depends on the owner it was built with.
class ProfileOptionListener : MenuCallback, Observer<Any?>, CompletionListener {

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


        ProfileFragment.updateFieldValue(edit.fragment as ProfileFragment, text, edit.tag as String?)
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        (owner as ToolbarHost).windowCallback.onMenuOpened(108, menu)
        // Always reports the submenu as handled.
        return true

*/
}
