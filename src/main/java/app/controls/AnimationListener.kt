/*
 * Ends or starts a fade on a delegate's context view, with kind choosing how subject is cast: 0 as
 * ShowModeTask, 1 as ActivityDelegate, and any other value as ModeCallback. a() puts the view into
 * its final state, then detaches the listener from fadeAnimator and nulls that field. c() only
 * makes the view visible for kinds 0 and 1, and does nothing for other kinds. A subject of the
 * wrong type fails at its cast.
 */
package app.controls

import android.view.View

import viewcompat.InsetsHelper

// Animation callbacks for the action mode bar; kind tells which owner the subject is.
class AnimationListener : kotlin.jvm.internal.i_2 {
    @JvmField val kind: Int
    @JvmField val subject: Any?

    constructor(kind: Int, subject: Any?) : super() {
        this.kind = kind
        this.subject = subject
    }

    override fun a() {
        when (kind) {
            0 -> {
                val task = subject as ShowModeTask
                task.delegate.contextView.setAlpha(1.0f)
                val delegate = task.delegate
                // The listener is cleared while the animator is still reachable, because the next
                // line drops the delegate's only reference to it.
                delegate.fadeAnimator.setListener(null)
                delegate.fadeAnimator = null
            }
            1 -> {
                val delegate = subject as ActivityDelegate
                delegate.contextView.setAlpha(1.0f)
                delegate.fadeAnimator.setListener(null)
                delegate.fadeAnimator = null
            }
            else -> {
                val callback = subject as ModeCallback
                callback.delegate.contextView.setVisibility(View.GONE)
                val delegate = callback.delegate
                val popup = delegate.contextPopup
                // A popup holding the context view is dismissed. Only without a popup is the
                // parent asked to re-apply insets, and only when that parent is a View.
                if (popup != null) {
                    popup.dismiss()
                } else if (delegate.contextView.parent is View) {
                    val parent = delegate.contextView.parent as View
                    InsetsHelper.requestApplyInsets(parent)
                }
                delegate.contextView.e()
                delegate.fadeAnimator.setListener(null)
                delegate.fadeAnimator = null
                val group = delegate.subDecor
                // Insets are requested on subDecor in every case of this branch, after the popup
                // or parent step.
                InsetsHelper.requestApplyInsets(group)
            }
        }
    }

    override fun c() {
        when (kind) {
            0 -> (subject as ShowModeTask).delegate.contextView.setVisibility(View.VISIBLE)
            1 -> {
                val delegate = subject as ActivityDelegate
                delegate.contextView.setVisibility(View.VISIBLE)
                // The parent may be a ViewParent that is not a View, so the cast is guarded by the
                // type check.
                if (delegate.contextView.parent is View) {
                    val parent = delegate.contextView.parent as View
                    InsetsHelper.requestApplyInsets(parent)
                }
            }
        }
    }
}
