/*
 * Binds one observed value onto a contact row, and binding_type, fixed at construction, decides
 * both how the untyped value is cast and which views of the ContactRowHolder change. Type 0
 * expects a list of ContactName for the group avatar, type 1 a String for the name view, and any
 * other number MessageAttachments for the small avatar, subtitle and time views.
 */
package app.bindings

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.avatars.AvatarStatus
import app.content.ContactName
import app.content.MessageAttachments
import app.graphics.DrawableLoader
import com.talvolia.R

class AvatarBindingObserver(val binding: ContactRowHolder,
                            val binding_type: Int) : Observer<Any?> {

    /**
     * The value must have the type binding_type expects, or the cast throws; a null list in the
     * avatar case leaves the avatar untouched.
     */
    override fun onChanged(obj: Any?) {
        when (binding_type) {
            BINDING_AVATAR -> {
                val users = obj as List<ContactName>?
                if (users != null) {
                    // With two people the avatar shows the first whose isMe is false; if both are
                    // marked isMe, user stays null and the avatar is reset.
                    if (users.size == 2) {
                        var user: ContactName? = null
                        for (contactName in users) {
                            if (contactName.isMe) continue
                            user = contactName
                            break
                        }
                        if (user == null || TextUtils.isEmpty(user.initials)) {
                            binding.groupAvatar.resetAvatar()
                        } else {
                            binding.groupAvatar.setAvatar(user.initials, user.avatarUrl, user.status)
                        }
                    } else if (users.size == 1) {
                        // A single entry is shown as is, even when it is the current user.
                        val user: ContactName? = users[0]
                        if (user == null || TextUtils.isEmpty(user.initials)) {
                            binding.groupAvatar.resetAvatar()
                        } else {
                            binding.groupAvatar.setAvatar(user.initials, user.avatarUrl, user.status)
                        }
                    } else {
                        // No single counterpart: show the generic placeholder
                        val groupAvatar = binding.groupAvatar
                        // Reached for an empty list or for three or more people.
                        groupAvatar.avatarStatus = AvatarStatus.UNDEFINED
                        groupAvatar.setImageDrawable(
                                DrawableLoader.getDrawable(groupAvatar.context, R.drawable.ic_avatars_placeholder))
                    }
                }
            }
            BINDING_NAME -> {
                val name = obj as String?
                binding.nameView.setText(name)
            }
            else -> {
                val cache = obj as MessageAttachments?
                if (cache == null) {
                    // INVISIBLE rather than GONE keeps the avatar's space in the row layout.
                    binding.avatarView.visibility = View.INVISIBLE
                } else {
                    binding.avatarView.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(cache.firstAttachment.initials)) {
                        binding.avatarView.resetAvatar()
                    } else {
                        // Only initials and status are passed; the image URL is always null for
                        // this view.
                        binding.avatarView.setAvatar(cache.firstAttachment.initials,
                                null, cache.firstAttachment.status)
                    }
                }

                // With no value, subtitle and time are cleared so no earlier text stays; the time
                // also stays empty while dateFormatter is null.
                binding.subtitleView.text = if (cache != null) cache.cache.initials else ""
                binding.timeView.text = when {
                    cache != null && binding.dateFormatter != null -> binding.dateFormatter!!.format(cache.date)
                    else -> ""
                }
            }
        }
    }

    companion object {
        const val BINDING_AVATAR = 0
        const val BINDING_NAME = 1
    }
}
