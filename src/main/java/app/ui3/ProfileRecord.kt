/*
 * Pairs an identity with a selection flag, optional personal info and a label, and is
 * Serializable. buildPrivateKeyMap maps each record's identity id to its private keys.
 */
package app.ui3

import com.talvolia.datamodel.BWHumanIdentity
import com.talvolia.datamodel.BWPersonalInfo
import java.io.Serializable

class ProfileRecord(
    @JvmField val identity: BWHumanIdentity,
    @JvmField var selected: Boolean
) :  Serializable {

    @JvmField var personalInfo: BWPersonalInfo? = null
    @JvmField var label: String? = null

    fun labelOrEmpty(): String {
        return label ?: ""
    }

    companion object {
        @JvmStatic
        fun buildPrivateKeyMap(list: ArrayList<ProfileRecord>): HashMap<Long, Any?> {
            val map = HashMap<Long, Any?>()
            // The id is widened to a Long key; when two records share an id, the later record's
            // keys overwrite the earlier ones.
            for (obj in list) {
                map[obj.identity.id.toLong()] = obj.identity.privateKeys
            }
            return map
        }
    }
}
