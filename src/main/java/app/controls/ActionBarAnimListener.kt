/*
 * Completes an action bar transition on the given ActionModeHost, with state fixed at
 * construction. For STATE_HIDING it resets overlay offsets, hides the container, ends the action
 * mode and reapplies insets; any other state only clears the pending animator and relayouts the
 * container.
 */
package app.controls

import android.view.View
import app.tasks.ViewCompatState
import kotlin.jvm.internal.i_2

class ActionBarAnimListener(val owner: ActionModeHost, val state: Int) : i_2() {

    override fun a() {
        when (state) {
            STATE_HIDING -> {
                if (owner.overlay) {
                    val actionBarOverlayLayout = owner.overlayView
                    if (actionBarOverlayLayout != null) {
                        actionBarOverlayLayout.translationY = 0.0f
                        owner.actionBarContainer.translationY = 0.0f
                    }
                }
                owner.actionBarContainer.visibility = View.GONE
                owner.actionBarContainer.setTransitioning(false)
                owner.pendingAnimator = null

                // The mode is ended only while a callback is set, and both fields are cleared so
                // it cannot be ended twice.
                val callback = owner.callback
                if (callback != null) {
                    callback.onDestroyActionMode(owner.actionMode)
                    owner.actionMode = null
                    owner.callback = null
                }

                owner.overlayLayout?.let { ViewCompatState.requestApplyInsets(it) }
            }
            else -> {
                owner.pendingAnimator = null
                owner.actionBarContainer.requestLayout()
            }
        }
    }

    companion object {
        const val STATE_HIDING = 0
    }
}
