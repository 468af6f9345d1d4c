/*
 * Represents a chat participant to ChatKit as an IUser, with the full name doubling as the id and
 * the avatar coming from avatarUrl. The constructor derives uppercase initials and a first-word
 * short name from the display name, or from the full name when the display name is empty. Callers
 * may later overwrite these derived fields, as UserRepository does from stored columns.
 * hasSameContent compares only what is shown.
 */
package app.content

import android.text.TextUtils
import com.stfalcon.chatkit.commons.models.IUser
import java.util.Locale
import kotlin.jvm.internal.i_2

class ContactName(
    @JvmField val fullName: String?,
    private val displayName: String?,
    @JvmField val isOnline: Boolean,
    @JvmField val isMe: Boolean,
    @JvmField val isBot: Boolean
) : IUser {

    /** ChatKit's view of the contact: id, shown name, avatar URL. */
    override fun getId(): String? = fullName

    /**
     * Returns the display name, or the full name when the display name is empty.
     */
    override fun getName(): String? = getDisplayName()

    /**
     * Stays null until a caller assigns avatarUrl.
     */
    override fun getAvatar(): String? = avatarUrl

    @JvmField var initials: String? = null
    @JvmField var avatarUrl: String? = null
    @JvmField var shortName: String? = null

    /**
     * This block runs after the null initializers declared above it, so its assignments stick;
     * moving it above those fields would let them reset the values to null. The chosen name must
     * be non-null and must not be blank, otherwise the !! or substring(0, 1) throws.
     */
    init {
        val displayName = (if (TextUtils.isEmpty(this.displayName)) fullName else this.displayName)!!.trim()

        var initials = displayName.substring(0, 1)
        val index = displayName.indexOf(' ')
        // Takes the letter after the first space only when a character follows it: "ada lovelace"
        // gives index 3 and initials "al", stored as "AL"; "Cher" gives "C".
        if (index > 0 && index < displayName.length - 1) {
            initials += displayName.substring(index + 1, index + 2)
        }
        this.initials = initials.uppercase(Locale.getDefault())

        var shortName = (if (TextUtils.isEmpty(this.displayName)) this.fullName else this.displayName)!!.trim()

        if (!TextUtils.isEmpty(shortName)) {
            val spaceIndex = shortName.indexOf(' ')
            if (spaceIndex > 0 && spaceIndex < shortName.length) {
                // Keeps the first word only, so "Ada Lovelace" becomes "Ada".
                shortName = shortName.substring(0, spaceIndex)
            }
        }
        this.shortName = shortName
    }

    fun getDisplayName(): String? {
        return if (TextUtils.isEmpty(displayName)) fullName else displayName
    }

    /** The id the contact has outside the chat (its identity id); the same first argument. */
    val externalId: String?
        get() = fullName

    /** Same shown content: name, avatar and online/me/bot flags (list diffing, AddressDiffCallback 6). */
    fun hasSameContent(other: ContactName): Boolean {
        return getDisplayName() == other.getDisplayName() &&
            avatarUrl == other.avatarUrl &&
            isOnline == other.isOnline &&
            isMe == other.isMe &&
            isBot == other.isBot
    }
}
