package app.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.AttachmentCache
import app.chat.LoadState
import app.chat.LoadStatus
import app.chat.StopTask
import app.content.ContactName
import app.content.DialogEntity
import app.content.DialogUserEntity
import app.content.LinkInfo
import app.content.AttachmentInfo
import app.content.FileInfo
import app.content.GeoPoint
import app.content.ConversationTask
import app.content.InsertTask
import app.content.SetSyncTask
import app.content.UnreadCountTask
import app.content.UserSaveTask
import app.content.QueryCallable
import app.content.QueryCallable2
import app.content.MessageQuery
import app.lifecycle.ChatStateObserver
import app.service.SigninService
import app.ui4.AccountSession
import app.tasks.StartTask
import com.talvolia.messaging.db.MessagingDB
import com.talvolia.messaging.twilio.TwilioNotificationReceiver
import com.google.firebase.messaging.FirebaseMessaging
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.util.TLDiag
import com.twilio.conversations.Attributes
import com.twilio.conversations.Conversation
import com.twilio.conversations.ConversationListener
import com.twilio.conversations.ConversationsClient
import com.twilio.conversations.ConversationsClientListener
import com.twilio.conversations.Message
import com.twilio.conversations.Participant
import com.twilio.conversations.User
import com.twilio.util.ErrorInfo
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class ChatService
    : ChatTokenSource, ConversationsClientListener, ConversationListener, ChatStateObserver {

    override fun onAddedToConversationNotification(conversationSid: String) {
    }

    override fun onConnectionStateChange(state: ConversationsClient.ConnectionState) {
        state.ordinal
    }

    override fun onConversationAdded(conversation: Conversation) {
        conversation.sid
        conversation.addListener(this)
    }

    override fun onConversationDeleted(conversation: Conversation) {
        conversation.sid
        database.executor.execute(UnreadCountTask(database, conversation.sid, 2))
        conversation.removeListener(this)
    }

    override fun onConversationSynchronizationChange(conversation: Conversation) {
        conversation.sid
    }

    override fun onConversationUpdated(conversation: Conversation, reason: Conversation.UpdateReason) {
        when (reason) {
            Conversation.UpdateReason.STATUS -> {
                conversation.sid
            }
            Conversation.UpdateReason.LAST_READ_MESSAGE_INDEX -> {
                conversation.sid
            }
            Conversation.UpdateReason.UNIQUE_NAME -> {
                conversation.sid
            }
            Conversation.UpdateReason.FRIENDLY_NAME -> {
                conversation.sid
            }
            Conversation.UpdateReason.ATTRIBUTES -> {
                conversation.sid
            }
            Conversation.UpdateReason.LAST_MESSAGE -> {
                conversation.sid
            }
            Conversation.UpdateReason.NOTIFICATION_LEVEL -> {
                conversation.sid
            }
        }
    }

    override fun onClientSynchronization(status: ConversationsClient.SynchronizationStatus) {
        status.ordinal
        when (status) {
            ConversationsClient.SynchronizationStatus.COMPLETED -> {
                FirebaseMessaging.getInstance().token.a(FcmTokenCallback(this))
                val myClient = client
                if (myClient != null) {
                    val sendName = myClient.myUser.friendlyName

                    var fullName: String
                    synchronized(profile) {
                        val first = profile.firstName ?: ""
                        val last = profile.lastName ?: ""
                        fullName =
                            if (first.isNotEmpty() && last.isNotEmpty()) {
                                "$first $last"
                            } else if (first.isEmpty() && last.isEmpty()) {
                                profile.username
                            } else {
                                first + last
                            }
                    }
                    if (!sendName.equals(fullName)) {
                        val myUser = myClient.myUser
                        myUser.setFriendlyName(fullName, ConversationStatusListener(0, this))

                        val firstName = profile.getFirstName()
                        val lastName = profile.getLastName()
                        val username = profile.getUsername()
                        val attributes = JSONObject()
                        try {
                            if (!firstName.isNullOrEmpty()) {
                                attributes.put("firstname", firstName)
                            }
                            if (!lastName.isNullOrEmpty()) {
                                attributes.put("lastname", lastName)
                            }
                            if (!username.isNullOrEmpty()) {
                                attributes.put("username", username)
                            }
                        } catch (ex: JSONException) {
                        }
                        myUser.setAttributes(Attributes(attributes), ConversationStatusListener(1, this))
                    }
                }
                TLFleetManager.QueryChatContacts(ChatTokenListener(this))
                val conversationList = client?.myConversations
                if (conversationList != null) {
                    val inbox = HashSet<String>()
                    for (c in conversationList) {
                        inbox.add(c.sid)
                        c.addListener(this)
                    }
                    database.executor.execute(SetSyncTask(database, inbox, 0))
                }
            }
        }
    }

    override fun onError(errorInfo: ErrorInfo) {
        errorInfo.toString()
    }

    override fun onMessageAdded(message: Message) {
        message.conversationSid
        val list: ArrayList<Message> = ArrayList<Message>()
        list.add(message)
        val messages = convertMessages(list)
        if (!messages.isEmpty()) {
            database.executor.execute(UserSaveTask(database, messages, 2))
            database.executor.execute(UnreadCountTask(database, message.conversationSid, 1))
        }
    }

    override fun onMessageDeleted(message: Message) {
    }

    override fun onMessageUpdated(message: Message, reason: Message.UpdateReason) {

    }

    override fun onNewMessageNotification(conversationSid: String, messageSid: String, messageIndex: Long) {
    }

    override fun onNotificationFailed(errorInfo: ErrorInfo) {
    }

    override fun onNotificationSubscribed() {
    }

    override fun onParticipantAdded(participant: Participant) {
        participant.identity
        database.executor.execute(InsertTask(database, DialogUserEntity(participant.conversation.sid, participant.identity), 0))
        client!!.getAndSubscribeUser(participant.identity, null)
    }

    override fun onParticipantDeleted(participant: Participant) {
        val dialogId = participant.conversation.sid
        if (participant.identity == localIdentity) {
            database.executor.execute(UnreadCountTask(database, dialogId, 2))
        } else {
            database.executor.execute(InsertTask(database, DialogUserEntity(dialogId, participant.identity), 1))
        }
    }

    override fun onParticipantUpdated(participant: Participant, reason: Participant.UpdateReason) {
        participant.identity
    }

    fun saveUser(user: User) {
        val userId = user.identity ?: return
        val me = userId == localIdentity
        val attributes = user.attributes.jsonObject
        val isBot = attributes?.optBoolean("bot", false) ?: false
        database.executor.execute(UserSaveTask(database, ContactName(userId, user.friendlyName, user.isOnline,
                me, isBot), 0))
    }

    override fun onRemovedFromConversationNotification(conversationSid: String) {
    }

    override fun onSynchronizationChanged(conversation: Conversation) {
        conversation.synchronizationStatus.ordinal
        when (conversation.synchronizationStatus) {
            Conversation.SynchronizationStatus.ALL -> {
                val list = ArrayList<DialogUserEntity>()
                val dialogId = conversation.sid
                val isAnnouncement = isAnnouncementChannel(conversation.uniqueName)
                val entity = DialogEntity(dialogId, conversation.friendlyName,
                        isAnnouncement, 0, conversation.createdBy == localIdentity)
                var me: Participant? = null
                for (participant in conversation.participantsList) {
                    val userId = participant.identity
                    if (userId == localIdentity) {
                        me = participant
                    }
                    list.add(DialogUserEntity(dialogId, userId))

                    val identity = participant.identity
                    val name = ContactName(identity, "",
                            false,
                            identity == localIdentity,
                            (participant.attributes.jsonObject?.optBoolean("bot", false) ?: false)
                                    || (identity == "system"))
                    database.executor.execute(UserSaveTask(database, name, 1))

                    client!!.getAndSubscribeUser(userId, null)
                }
                if (isAnnouncement) {
                    conversation.setNotificationLevel(Conversation.NotificationLevel.MUTED, null)
                    val system = ContactName("system", "",
                            false, false, true)
                    database.executor.execute(UserSaveTask(database, system, 1))
                } else {
                    conversation.setNotificationLevel(Conversation.NotificationLevel.DEFAULT, null)
                }

                database.executor.execute(ConversationTask(database, entity, list, 3))
                // A participant that never read anything gets the total count as unread
                if (me != null && me.lastReadMessageIndex == null) {
                    conversation.getMessagesCount(ListCallback(this, dialogId, 4))
                } else {
                    conversation.getUnreadMessagesCount(ListCallback(this, dialogId, 5))
                }
                conversation.getLastMessages(20, ListCallback(this, dialogId, 0))
            }
        }
    }

    override fun onTokenAboutToExpire() {
        accessToken = null
        ensureToken(ChatTokenListener(this))
    }

    override fun onTokenExpired() {
        accessToken = null
        ensureToken(ChatTokenListener(this))
    }

    override fun onTypingEnded(conversation: Conversation, convParticipant: Participant) {
        val dialogId = conversation.sid
        convParticipant.getAndSubscribeUser(ListCallback(this, dialogId, 3))
    }

    override fun onTypingStarted(conversation: Conversation, convParticipant: Participant) {
        val dialogId = conversation.sid
        convParticipant.getAndSubscribeUser(ListCallback(this, dialogId, 2))
    }

    override fun onUserSubscribed(user: User) {
        user.friendlyName
        user.identity
        saveUser(user)
    }

    override fun onUserUnsubscribed(user: User) {
        user.friendlyName
        user.identity
    }

    override fun onUserUpdated(user: User, reason: User.UpdateReason) {
        when (reason) {
            User.UpdateReason.FRIENDLY_NAME -> {
                user.friendlyName
                user.identity
            }
            User.UpdateReason.ATTRIBUTES -> {
                user.friendlyName
                user.identity
            }
            User.UpdateReason.REACHABILITY_ONLINE -> {
                user.friendlyName
                user.identity
            }
            User.UpdateReason.REACHABILITY_NOTIFIABLE -> {
                user.friendlyName
                user.identity
            }
        }
        if (reason === User.UpdateReason.ATTRIBUTES
            || reason === User.UpdateReason.FRIENDLY_NAME
            || reason === User.UpdateReason.REACHABILITY_ONLINE
        ) {
            saveUser(user)
        }
    }

    lateinit var database: MessagingDB
    val clientProperties: ConversationsClient.Properties = com.twilio.conversations.c_2.a().createProperties()
    lateinit var context: Context
    val mainHandler = Handler(Looper.getMainLooper())
    var participantsState: HashMap<String, MutableLiveData<*>>? = null
    var userState: HashMap<String, MutableLiveData<*>>? = null
    var dialogState: HashMap<String, MutableLiveData<*>>? = null
    var accessToken: String? = null
    val pendingEvents = ArrayList<Any?>()
    var pendingTask: Runnable? = null
    var attachmentCache : AttachmentCache? = null
    var chatListener: ChatListener? = null
    var client: ConversationsClient? = null
    lateinit var profile: AccountSession
    var localIdentity: String? = null

    fun isAnnouncementChannel(uniqueName: String): Boolean {
        return uniqueName == "$localIdentity:announcementChannel"
    }

    fun ensureToken(callback: TokenCallback) {
        val currentToken = accessToken
        // Reuse the cached token while it stays valid for more than five minutes
        if (currentToken != null && com.auth0.android.jwt.b_2(currentToken).j.a.time > System.currentTimeMillis() + 5 * 60 * 1000L) {
            callback.onTokenResult(accessToken, true)
        } else {
            TLFleetManager.QueryChatToken(CallbackRelay(1, this, callback))
        }
    }

    fun findConversation(sid: String): Conversation? {
        val myClient = client ?: return null
        for (c in myClient.myConversations) {
            if (c.sid == sid) {
                return c
            }
        }
        return null
    }

    fun getContacts(): LiveData<*> {
        val dao = database.userDao()
        val query = b1.g0_2.h(0, "SELECT * FROM UserEntity WHERE is_me=0 AND is_bot=0 ORDER BY name")
        return (dao.database as b1.d0_2).e.b(arrayOf("UserEntity"), false, QueryCallable(dao, query, 0))
    }

    fun getAnnouncement(): LiveData<*> {
        val dao = database.dialogDao()
        val query = b1.g0_2.h(0, "SELECT * FROM DialogEntity WHERE announcement=1 LIMIT 1")
        return (dao.database as b1.d0_2).e.b(arrayOf("DialogEntity"), false, QueryCallable2(dao, query, 1))
    }

    fun getDialogState(dialogId: String): LiveData<*> {
        if (!dialogState!!.containsKey(dialogId)) {
            val state = MutableLiveData<LoadState>()
            state.setValue(LoadState(dialogId))
            dialogState!![dialogId] = state
        }
        return dialogState!![dialogId] as LiveData<*>
    }

    fun getMessages(dialogId: String?): b1.i0_2<*> {
        val dao = database.messageDao()
        val query = b1.g0_2.h(1,
                "SELECT * FROM MessageEntity WHERE MessageEntity.dialog_id = ? ORDER BY date DESC LIMIT 1")
        if (dialogId == null) {
            query.v(1)
        } else {
            query.m(1, dialogId)
        }
        return dao.database.e.b(arrayOf("UserEntity", "MessageEntity"), true, MessageQuery(dao, query, 3))
    }

    fun getParticipants(dialogId: String): LiveData<*> {
        if (!participantsState!!.containsKey(dialogId)) {
            val state = MutableLiveData<ArrayList<User>>()
            state.setValue(ArrayList<User>())
            participantsState!![dialogId] = state
        }
        return participantsState!![dialogId] as LiveData<*>
    }

    fun getUserState(dialogId: String): LiveData<*> {
        if (!userState!!.containsKey(dialogId)) {
            val state = MutableLiveData<LoadState>()
            state.setValue(LoadState(dialogId))
            userState!![dialogId] = state
        }
        return userState!![dialogId] as LiveData<*>
    }

    fun getDialogUsers(dialogId: String?): b1.i0_2<*> {
        val dao = database.dialogUserDao()
        val query = b1.g0_2.h(1,
                "SELECT * FROM UserEntity INNER JOIN DialogUserEntity ON UserEntity.id=DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=?")
        if (dialogId == null) {
            query.v(1)
        } else {
            query.m(1, dialogId)
        }
        return (dao.database as b1.d0_2).e.b(arrayOf("UserEntity", "DialogUserEntity"), false, QueryCallable(dao, query, 2))
    }

    fun convertMessages(messages: List<Message>): ArrayList<LinkInfo> {
        val list = ArrayList<LinkInfo>()
        for (m in messages) {
            val user = m.participant
            val conversation = m.conversation
            val uniqueName = conversation?.uniqueName ?: ""

            // Messages without a participant are only kept from the announcement channel
            val userId =
                when {
                    user != null ->
                        user.identity
                    isAnnouncementChannel(uniqueName) ->
                        "system"
                    else ->
                        null
                }

            if (!userId.isNullOrEmpty()) {
                val jsonData = m.attributes.jsonObject
                val id = m.sid
                val linkMessage = LinkInfo(id, m.conversationSid, m.dateCreatedAsDate.time, userId, m.messageIndex)
                if (jsonData != null) {
                    try {
                        val data = jsonData.getJSONObject("data")
                        linkMessage.title = data.optString("title", null)
                        linkMessage.description = data.optString("description", null)
                    } catch (ex: JSONException) {
                    }
                    try {
                        linkMessage.attachment = GeoPoint.parseLocation(jsonData)
                    } catch (ex: JSONException) {
                    }
                    try {
                        linkMessage.preview = b1.e0_2.b(jsonData)
                    } catch (ex: JSONException) {
                    }
                    try {
                        linkMessage.sticker = FileInfo.parseFile(jsonData)
                    } catch (ex: JSONException) {
                    }
                }
                linkMessage.setText(m.body)
                if (m.attachedMedia.isNotEmpty()) {
                    val metadata = m.attachedMedia[0]
                    linkMessage.thumbnail = AttachmentInfo(metadata.sid, metadata.contentType, metadata.size, metadata.filename)
                }
                list.add(linkMessage)
            }
        }
        return list
    }

    fun getAttachmentFile(sid: String): File? {
        val cache = attachmentCache
        if (cache != null) {
            val cachedFile = cache.get(sid)
            if (cachedFile != null) {
                val now = System.currentTimeMillis()
                val cacheName = cachedFile.cacheName
                // Persist the access time at most once a minute
                if (now - cachedFile.accessedAt > 60000L) {
                    cachedFile.accessedAt = now
                    val keys = cache.prefs
                    if (keys.contains(cacheName)) {
                        keys.edit().putString(cacheName, cachedFile.toJson()).apply()
                    }
                }
                return File(cache.dir.path + File.separator + cacheName + File.separator + cachedFile.fileName)
            }
        }
        return null
    }

    fun resetDialogState(dialogId: String) {
        val state = getDialogState(dialogId) as MutableLiveData<LoadState>
        val value = state.value
        if (value != null) {
            value.loadedAt = 0
            value.requestedAt = 0
            value.status = LoadStatus.ERROR
            state.postValue(value)
        }
        dialogState!!.remove(dialogId)
    }

    fun resetUserState(dialogId: String) {
        val state = getUserState(dialogId) as MutableLiveData<LoadState>
        val value = state.value
        if (value != null) {
            value.loadedAt = 0
            value.requestedAt = 0
            value.status = LoadStatus.ERROR
            state.postValue(value)
        }
    }

    fun markAsRead(dialogId: String) {
        val conversation = findConversation(dialogId)
        if (conversation != null) {
            if (conversation.synchronizationStatus != Conversation.SynchronizationStatus.ALL) {
                return
            }
            conversation.setAllMessagesRead(ChatCallback(0, this))
            database.executor.execute(UnreadCountTask(database, dialogId, 0))
            if (isAnnouncementChannel(conversation.uniqueName)) {
                val notificationManager = TwilioNotificationReceiver.conversationNotifications
                synchronized(TwilioNotificationReceiver::class.java) {
                    TwilioNotificationReceiver.notificationLock.lock()
                    for (notification in HashSet(TwilioNotificationReceiver.conversationNotifications.keys)) {
                        if ((notification != "chat-channel-id")) {
                            TwilioNotificationReceiver.cancelConversationNotification(context, notification)
                        }
                    }
                    TwilioNotificationReceiver.notificationLock.unlock()
                }
            }
        }
        TwilioNotificationReceiver.cancelConversationNotification(context, dialogId)
    }

    fun start(context: Context, handler: SigninService) {
        TLDiag.d("ChatService", "start")
        mainHandler.post(StartTask(this, handler, context, 6))
    }

    fun stop(logout: Boolean) {
        TLDiag.d("ChatService", "stop")
        mainHandler.post(StopTask(5, this, logout))
    }
}
