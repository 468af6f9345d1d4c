/*
 * Compares list items for a DiffUtil-driven adapter, with mode fixing the one item type a given
 * instance handles. areItemsTheSame decides whether two entries are the same row, mostly by id or
 * key. areContentsTheSame decides whether that row must be redrawn. Modes 4 and 5 both hold
 * JourneyAddress items, and two helpers branch on mode a second time for them. Every branch casts
 * with `as`, so a list holding a type that does not match the mode throws ClassCastException.
 */
package app.ui3

import com.talvolia.datamodel.BWJobLog
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.datamodel.JourneyAddress
import androidx.recyclerview.widget.DiffUtil
import app.content.ContactName
import profile.ProfileRow

// mode selects which item type this diff callback compares
class AddressDiffCallback(val mode: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Row identity per mode: the string itself, the job log id, the id of the record's identity,
     * the workspace's app config id, the contact id, object identity, or the row key for any other
     * mode.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        when (mode) {
            0 -> return (oldItem as String).equals(newItem as String)
            1 -> {
                val a = oldItem as BWJobLog
                val b = newItem as BWJobLog
                return a.getId() == b.getId()
            }
            2 -> {
                val a = oldItem as ProfileRecord
                val b = newItem as ProfileRecord
                return a.identity.getId() == b.identity.getId()
            }
            3 -> {
                val a = oldItem as BWWorkspace
                val b = newItem as BWWorkspace
                // A workspace is identified by its app config id, not by an id of its own.
                return a.getAppConfig().getId() == b.getAppConfig().getId()
            }
            4, 5 -> return areAddressItemsSame(oldItem as JourneyAddress, newItem as JourneyAddress)
            6 -> {
                val a = oldItem as ContactName
                val b = newItem as ContactName
                return a.id.equals(b.id)
            }
            // Mode 7 needs the very same object, so an equal but newly built item counts as a
            // removal plus an insertion, while its content check below uses equals.
            7 -> return oldItem === newItem
            else -> {
                val a = oldItem as ProfileRow
                val b = newItem as ProfileRow
                return a.key.equals(b.key)
            }
        }
    }

    /**
     * DiffUtil only calls this for pairs that areItemsTheSame accepted, and a false result makes
     * the adapter rebind that row.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        when (mode) {
            0 -> return (oldItem as String).equals(newItem as String)
            // Modes 1 and 3 compare contents with equals, so changed fields under the same id
            // count as changed.
            1 -> {
                val a = oldItem as BWJobLog
                val b = newItem as BWJobLog
                return a.equals(b)
            }
            2 -> {
                val a = oldItem as ProfileRecord
                val b = newItem as ProfileRecord
                // Mode 2 looks only at the selection flag and the label, so changes to other
                // fields of a record do not trigger a rebind.
                val sameState = a.selected == b.selected
                val sameText = kotlin.jvm.internal.i_2.C(b.label, "").equals(kotlin.jvm.internal.i_2.C(a.label, ""))
                return sameState && sameText
            }
            3 -> {
                val a = oldItem as BWWorkspace
                val b = newItem as BWWorkspace
                return a.equals(b)
            }
            4, 5 -> return areAddressContentsSame(oldItem as JourneyAddress, newItem as JourneyAddress)
            6 -> return (oldItem as ContactName).hasSameContent(newItem as ContactName)
            7 -> return oldItem.equals(newItem)
            else -> {
                val a = oldItem as ProfileRow
                val b = newItem as ProfileRow
                val ta = a.getText()
                val tb = b.getText()
                // Two null texts count as equal, and null against text counts as different; for
                // example ta "A", tb "A" with equal state gives true, while ta null, tb "A" gives
                // false, and a state change alone also gives false.
                return (ta != null && ta.equals(tb) || ta == null && tb == null) && a.state == b.state
            }
        }
    }

    /**
     * Mode 4 compares the full address text, so edited text redraws the row; in mode 5 the content
     * check is the id check, so edits that keep the id do not count as changes.
     */
    fun areAddressContentsSame(address: JourneyAddress, other: JourneyAddress): Boolean {
        when (mode) {
            4 -> return address.getFullText().equals(other.getFullText())
            else -> return address.getId().equals(other.getId())
        }
    }

    /**
     * Both branches compare ids, so address identity is the id in modes 4 and 5 alike.
     */
    fun areAddressItemsSame(address: JourneyAddress, other: JourneyAddress): Boolean {
        when (mode) {
            4 -> return address.getId().equals(other.getId())
            else -> return address.getId().equals(other.getId())
        }
    }
}
