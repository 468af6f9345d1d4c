/*
 * Handles the results of several chat requests, choosing the work by mode. Mode 0 converts a
 * message list through the owner and queues a ConversationTask on the database executor. Mode 2
 * adds a user's friendly name to the conversation's participant LiveData, and mode 3 removes it.
 * Mode 4 and any other mode queue an unread-index task. A mode 1 error resets the user state.
 */
package app.service

import app.content.ConversationTask
import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Message
import com.twilio.conversations.User
import com.twilio.util.ErrorInfo

class ListCallback(val owner: ChatService, val name: String, val mode: Int) : CallbackListener<Any> {

    override fun onSuccess(o: Any?) {
        when (this.mode) {
            0 -> {
                val messages = o as List<Message>
                val newList = this.owner.convertMessages(messages)
                val db = this.owner.database
                db.executor.execute(
                    ConversationTask(
                        db,
                        this.name,
                        newList,
                        1
                    )
                )
            }

            1 -> {
                val msg = o as Message?

            }

            2 -> {
                this.updateMember(o as User?)
            }

            3 -> {
                this.updateMember(o as User?)
            }

            4 -> {
                this.updateUnread(o as Long?)
            }

            else -> {
                this.updateUnread(o as Long?)
            }
        }
    }

    /**
     * In mode 2 the name is appended only when the list exists and lacks it. Every other mode
     * removes the name from participantsState, and only when the map holds this conversation.
     */
    fun updateMember(user: User?) {
        val id = user!!.friendlyName
        if (this.mode == 2) {
            if (!id.isNullOrEmpty()) {
                val liveData = this.owner.getParticipants(this.name) as androidx.lifecycle.MutableLiveData<List<String>>?
                if (liveData != null) {
                    // The list held by the LiveData is changed in place and then posted again, so
                    // observers see the change.
                    val list = liveData.value as MutableList<String>?
                    if (list != null && !list.contains(id)) {
                        list.add(id)
                        liveData.postValue(list)
                        return
                    }
                }
            }

            return
        }

        if (!id.isNullOrEmpty() && this.owner.participantsState!!.containsKey(this.name)) {
            val liveData = this.owner.participantsState!!.get(this.name) as androidx.lifecycle.MutableLiveData<List<String>>?
            if (liveData != null) {
                val list = liveData.value as MutableList<String>?
                if (list != null && list.contains(id)) {
                    list.remove(id)
                    liveData.postValue(list)
                }
            }
        }
    }

    fun updateUnread(index: Long?) {
        // Outside mode 4 a null index falls back to 0, so the queued task always gets an int. Mode
        // 4 needs a non-null index.
        var index = index
        val db = this.owner.database
        if (this.mode == 4) {
            db.executor.execute(
                androidx.activity.f_2(
                    db,
                    this.name,
                    index!!.toInt(),
                    10,
                    0
                )
            )
        } else {
            if (index == null) {
                index = 0.toLong()
            }

            db.executor.execute(
                androidx.activity.f_2(
                    db,
                    this.name,
                    index.toInt(),
                    10,
                    0
                )
            )
        }
    }

    override fun onError(info: ErrorInfo?) {
        // A failed mode 1 request resets the user state for this conversation name instead of
        // taking the default error handling.
        if (this.mode == 1) {
            this.owner.resetUserState(this.name)
            return
        }

        super.onError(info)
    }
}
