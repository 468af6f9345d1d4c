/*
 * Shows an incoming message with files. The base holder draws the attachments first. Then the
 * per-view model is pointed at the same attachments, and the title and description rows are filled
 * from the attachments' cache, or hidden when they are blank. Fonts, both text views and the model
 * are all resolved in the constructor, so the view's context must be a FragmentActivity and its
 * layout must contain both text ids.
 */
package com.talvolia.messaging.ui.viewHolder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talvolia.R
import com.talvolia.messaging.ui.view.AvatarView
import app.core.Dispatcher
import app.ui4.Fonts as FontLoader
import app.content.MessageAttachments
import app.ui.MultiCallback
import app.callbacks.MessageViewModel

/**
 * ViewHolder for incoming message with files
 */
open class MessageFilesIncomingViewHolder(view: View, payload: Any?) : MessageFilesViewHolder(view, payload) {

    /**
     * Reuses the base holder's userAvatar view; the cast throws ClassCastException during
     * construction if the layout supplies another view type.
     */
    @JvmField
    val avatarView: AvatarView = userAvatar as AvatarView
    val viewModel: MessageViewModel
    val titleView: TextView
    val descriptionView: TextView

    init {
        val regularTypeface = FontLoader.loadTypeface(view.context, "fonts/Lato-Regular.ttf")
        val boldTypeface = FontLoader.loadTypeface(view.context, "fonts/Lato-Bold.ttf")

        titleView = view.findViewById<TextView>(R.id.tv_main_title)!!
        titleView.typeface = boldTypeface

        descriptionView = view.findViewById<TextView>(R.id.tv_main_description)!!
        descriptionView.typeface = regularTypeface

        val activity = view.context as FragmentActivity
        // The key comes from this view's hash code, so holders built on different views normally
        // ask for models under different keys.
        viewModel = Dispatcher(activity).getViewModelByKey(MessageViewModel::class.java, view.hashCode().toString())
        // The sender loaded for the bound message sets the avatar, as in the Java incoming holders.
        viewModel.pendingFlag.observe(activity, MultiCallback(21, this))
    }

    final override fun updateFiles(files: MessageAttachments?) {
        super.updateFiles(files)
        // Rebinding on every update keeps the model, and so the observer registered in init, in
        // step with the message that this reused holder now shows.
        viewModel.bind(files)
        val info = files!!.cache

        val title = info.title
        val description = info.description

        // TextUtils.isEmpty treats null and "" alike, so either one hides the row; GONE rather
        // than INVISIBLE lets the layout close the gap.
        if (!TextUtils.isEmpty(title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        } else {
            titleView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = description
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    final override fun onBind(data: MessageAttachments?) {
        // Null passes to the typed binder and fails there.
        updateFiles(data)
    }
}
