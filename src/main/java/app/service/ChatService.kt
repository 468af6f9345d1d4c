/*
 * Keeps a local Room database in step with a Twilio Conversations client. The client, conversation
 * and user callbacks of the Twilio listeners are turned into tasks queued on database.executor.
 * The screens get Room-backed LiveData queries and per-dialog LiveData state kept in three maps.
 * ensureToken reuses the cached JWT in accessToken or asks for a new one, and the token-expiry
 * callbacks clear that cache first. When client synchronization completes, the local user's name
 * is synced and the service attaches to every conversation. Each conversation that reaches full
 * synchronization then stores its dialog, participants, unread count and last 20 messages. The
 * lateinit fields and the three state maps must be set before the callbacks and getters that use
 * them run.
 */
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
import app.lifecycle.SessionCheck
import app.ui4.AccountSession
import app.tasks.StartTask
import com.talvolia.messaging.db.MessagingDB
import com.talvolia.messaging.twilio.TwilioNotificationReceiver
import com.auth0.android.jwt.JWT
import com.google.firebase.messaging.FirebaseMessaging
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.listeners.TLQueryListener
import com.mivaren.apis.objects.TLChatToken
import com.mivaren.apis.util.TLDiag
import com.twilio.conversations.Attributes
import com.twilio.conversations.CallbackListener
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

/**
 * One instance is both the client listener and the listener of every conversation it attaches to,
 * so conversation callbacks from all dialogs arrive here and are told apart only by
 * conversation.sid.
 */
class ChatService
    : ChatTokenSource, ConversationsClientListener, ConversationListener, ChatStateObserver {

    override fun onAddedToConversationNotification(conversationSid: String) {
    }

    override fun onConnectionStateChange(state: ConversationsClient.ConnectionState) {
        state.ordinal
    }

    override fun onConversationAdded(conversation: Conversation) {
        conversation.sid
        // Attaching here makes participant, message and typing callbacks of a newly added
        // conversation reach this object; onConversationDeleted detaches it again.
        conversation.addListener(this)
    }

    override fun onConversationDeleted(conversation: Conversation) {
        conversation.sid
        // Queued with code 2, the same call onParticipantDeleted makes when the local identity
        // leaves a dialog, so both removal paths reach the database through one task type.
        database.executor.execute(UnreadCountTask(database, conversation.sid, 2))
        conversation.removeListener(this)
    }

    override fun onConversationSynchronizationChange(conversation: Conversation) {
        conversation.sid
    }

    override fun onConversationUpdated(conversation: Conversation, reason: Conversation.UpdateReason) {
        // Every branch only reads the sid, so no update reason changes stored state here.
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
            else -> {}
        }
    }

    override fun onClientSynchronization(status: ConversationsClient.SynchronizationStatus) {
        status.ordinal
        // Only COMPLETED does any work; every other status is ignored.
        when (status) {
            ConversationsClient.SynchronizationStatus.COMPLETED -> {
                // The FCM token is fetched asynchronously and handed to FcmTokenCallback together
                // with this service.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenCallback(this))
                val myClient = client
                if (myClient != null) {
                    val sendName = myClient.myUser.friendlyName

                    var fullName: String
                    // The name parts are read under the profile lock: both set gives "first last",
                    // both empty falls back to username (or ""), one set gives just that part;
                    // e.g. first "Ana", last "" gives "Ana".
                    synchronized(profile) {
                        val first = profile.firstName ?: ""
                        val last = profile.lastName ?: ""
                        fullName =
                            if (first.isNotEmpty() && last.isNotEmpty()) {
                                "$first $last"
                            } else if (first.isEmpty() && last.isEmpty()) {
                                profile.username ?: ""
                            } else {
                                first + last
                            }
                    }
                    // The friendly name and attributes are written only when the server-side name
                    // differs, so a repeated sync with an unchanged profile sends nothing.
                    if (!sendName.equals(fullName)) {
                        val myUser = myClient.myUser
                        myUser.setFriendlyName(fullName, ConversationStatusListener(0, this))

                        // These fields are read again outside the lock to build the attributes
                        // object.
                        val firstName = profile.firstName
                        val lastName = profile.lastName
                        val username = profile.username
                        val attributes = JSONObject()
                        try {
                            // Only non-empty fields are added, so a profile with no names and no
                            // username sends an empty JSON object; a JSONException leaves whatever
                            // was already put.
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
                // The contacts query runs on every completed sync, whether or not the client or
                // the name update was present.
                TLFleetManager.QueryChatContacts(ChatTokenListener(this))
                // Every conversation sid goes into the inbox set that SetSyncTask receives, and
                // each conversation gets this listener; with no client no sync task is queued.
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
            else -> {}
        }
    }

    override fun onError(errorInfo: ErrorInfo) {
        errorInfo.toString()
    }

    override fun onMessageAdded(message: Message) {
        message.conversationSid
        val list: ArrayList<Message> = ArrayList<Message>()
        list.add(message)
        // Wrapping the single message reuses convertMessages, which may drop it; a dropped message
        // is neither saved nor counted toward unread.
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
        // The membership row is inserted with code 0, and subscribing the user later fires
        // onUserSubscribed, which saves the user's details through saveUser.
        database.executor.execute(InsertTask(database, DialogUserEntity(participant.conversation.sid, participant.identity), 0))
        client!!.getAndSubscribeUser(participant.identity, null)
    }

    override fun onParticipantDeleted(participant: Participant) {
        val dialogId = participant.conversation.sid
        // Example: if the local identity is removed from dialog "D1", only UnreadCountTask runs
        // for "D1"; any other identity has its membership row handled with code 1.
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
        // Users without an identity are ignored; the bot flag comes from the "bot" attribute and
        // defaults to false when attributes are not a JSON object.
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
        // Only full synchronization (ALL) stores the dialog; partial states are ignored.
        when (conversation.synchronizationStatus) {
            Conversation.SynchronizationStatus.ALL -> {
                val list = ArrayList<DialogUserEntity>()
                val dialogId = conversation.sid
                val isAnnouncement = isAnnouncementChannel(conversation.uniqueName)
                // The last argument records whether the local identity created this conversation.
                val entity = DialogEntity(dialogId, conversation.friendlyName,
                        isAnnouncement, 0, conversation.createdBy == localIdentity)
                var me: Participant? = null
                // For each participant a membership row and a placeholder contact are saved, and
                // the user is subscribed. The placeholder has an empty name, is offline, and
                // counts as a bot if its attribute says so or its identity is "system". The real
                // name arrives later through onUserSubscribed.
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
                // Announcement channels are muted and get a "system" contact, the same id
                // convertMessages assigns to their participant-less messages.
                if (isAnnouncement) {
                    conversation.setNotificationLevel(Conversation.NotificationLevel.MUTED, null)
                    val system = ContactName("system", "",
                            false, false, true)
                    database.executor.execute(UserSaveTask(database, system, 1))
                } else {
                    conversation.setNotificationLevel(Conversation.NotificationLevel.DEFAULT, null)
                }

                // The dialog and its membership list go to the database in one ConversationTask.
                database.executor.execute(ConversationTask(database, entity, list, 3))
                // A participant that never read anything gets the total count as unread
                if (me != null && me.lastReadMessageIndex == null) {
                    conversation.getMessagesCount(ListCallback(this, dialogId, 4) as CallbackListener<Long>)
                } else {
                    conversation.getUnreadMessagesCount(ListCallback(this, dialogId, 5) as CallbackListener<Long>)
                }
                // Only the last 20 messages are requested; the result arrives asynchronously
                // through ListCallback with code 0.
                conversation.getLastMessages(20, ListCallback(this, dialogId, 0) as CallbackListener<List<Message>>)
            }
            else -> {}
        }
    }

    override fun onTokenAboutToExpire() {
        // Clearing the cached token forces ensureToken past its reuse check, so a fresh token is
        // always queried here.
        accessToken = null
        ensureToken(ChatTokenListener(this))
    }

    override fun onTokenExpired() {
        accessToken = null
        ensureToken(ChatTokenListener(this))
    }

    override fun onTypingEnded(conversation: Conversation, convParticipant: Participant) {
        val dialogId = conversation.sid
        // Typing end and typing start each subscribe the participant's user, through ListCallback
        // codes 3 and 2 respectively.
        convParticipant.getAndSubscribeUser(ListCallback(this, dialogId, 3) as CallbackListener<User>)
    }

    override fun onTypingStarted(conversation: Conversation, convParticipant: Participant) {
        val dialogId = conversation.sid
        convParticipant.getAndSubscribeUser(ListCallback(this, dialogId, 2) as CallbackListener<User>)
    }

    override fun onUserSubscribed(user: User) {
        user.friendlyName
        user.identity
        // A newly subscribed user is stored at once, replacing the empty placeholder name saved
        // during conversation sync.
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
            else -> {}
        }
        // Only attribute, name and online changes are persisted; REACHABILITY_NOTIFIABLE and any
        // other reason leave the stored user unchanged.
        if (reason === User.UpdateReason.ATTRIBUTES
            || reason === User.UpdateReason.FRIENDLY_NAME
            || reason === User.UpdateReason.REACHABILITY_ONLINE
        ) {
            saveUser(user)
        }
    }

    // Used by every callback that queues work; touching it before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var database: MessagingDB
    @JvmField
    val clientProperties: ConversationsClient.Properties = ConversationsClient.Properties.newBuilder().createProperties()
    lateinit var context: Context
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var participantsState: HashMap<String, MutableLiveData<*>>? = null
    @JvmField
    var userState: HashMap<String, MutableLiveData<*>>? = null
    @JvmField
    var dialogState: HashMap<String, MutableLiveData<*>>? = null
    @JvmField
    var accessToken: String? = null
    @JvmField
    val pendingEvents = ArrayList<SessionCheck?>()
    @JvmField
    var pendingTask: Runnable? = null
    @JvmField
    var attachmentCache : AttachmentCache? = null
    lateinit var chatListener: ChatListener
    // Stays null until set elsewhere; onParticipantAdded and onSynchronizationChanged dereference
    // it with !! and throw if it is still null.
    @JvmField
    var client: ConversationsClient? = null
    lateinit var profile: AccountSession
    @JvmField
    var localIdentity: String? = null
    /** Messages whose media download is running. */
    @JvmField
    val pendingMessages = HashSet<String>()
    /** Conversation and message lists kept for the messaging screens; logout drops them (BWApplication). */
    @JvmField
    var cachedConversations: List<Any?>? = null
    @JvmField
    var cachedMessages: List<Any?>? = null
    /** Dialogs currently open on screen. */
    @JvmField
    val activeConversations = HashSet<String>()

    // Example: with localIdentity "u42" only the unique name "u42:announcementChannel" matches; a
    // null identity makes the expected name "null:announcementChannel".
    fun isAnnouncementChannel(uniqueName: String): Boolean {
        return uniqueName == "$localIdentity:announcementChannel"
    }

    // Example: a token expiring in 10 minutes is passed straight to the callback with true, while
    // one expiring in 4 minutes triggers a new query. expiresAt!! throws if the token has no
    // expiry claim.
    fun ensureToken(callback: TokenCallback) {
        val currentToken = accessToken
        // Reuse the cached token while it stays valid for more than five minutes
        if (currentToken != null && JWT(currentToken).expiresAt!!.time > System.currentTimeMillis() + 5 * 60 * 1000L) {
            callback.onTokenResult(accessToken, true)
        } else {
            // CallbackRelay with code 1 carries the caller's callback so the queried token can be
            // delivered to it.
            TLFleetManager.QueryChatToken(CallbackRelay(1, this, callback) as TLQueryListener<TLChatToken>)
        }
    }

    /** findConversation under the name the media senders use (MediaSender, MultiTypeHandler 15); null sid, no conversation. */
    fun getConversation(sid: String?): Conversation? = if (sid == null) null else findConversation(sid)

    // A linear scan over the client's conversations; with no client, or no sid match, the result
    // is null.
    fun findConversation(sid: String): Conversation? {
        val myClient = client ?: return null
        for (c in myClient.myConversations) {
            if (c.sid == sid) {
                return c
            }
        }
        return null
    }

    // Room re-runs the query whenever UserEntity changes; it excludes the local user and bots and
    // sorts by name.
    fun getContacts(): LiveData<*> {
        val dao = database.userDao()
        val query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM UserEntity WHERE is_me=0 AND is_bot=0 ORDER BY name", 0)
        return (dao.database as androidx.room.RoomDatabase).invalidationTracker.createLiveData(arrayOf("UserEntity"), false, QueryCallable2(dao, query, 0))
    }

    fun getAnnouncement(): LiveData<*> {
        val dao = database.dialogDao()
        val query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM DialogEntity WHERE announcement=1 LIMIT 1", 0)
        // Returns at most one announcement dialog, re-queried whenever DialogEntity changes.
        return (dao.database as androidx.room.RoomDatabase).invalidationTracker.createLiveData(arrayOf("DialogEntity"), false, QueryCallable(dao, query, 1))
    }

    // Each dialog gets one LiveData, created lazily with a fresh LoadState; the same instance is
    // returned until resetDialogState removes it.
    fun getDialogState(dialogId: String): LiveData<*> {
        if (!dialogState!!.containsKey(dialogId)) {
            val state = MutableLiveData<LoadState>()
            state.setValue(LoadState(dialogId))
            dialogState!![dialogId] = state
        }
        return dialogState!![dialogId] as LiveData<*>
    }

    // Despite the plural, the query yields only the newest message of the dialog (ORDER BY date
    // DESC LIMIT 1). It is re-run when users or messages change. Binding NULL makes the comparison
    // match no row in SQL.
    fun getMessages(dialogId: String?): LiveData<*> {
        val dao = database.messageDao()
        val query = androidx.room.RoomSQLiteQuery.acquire(
                "SELECT * FROM MessageEntity WHERE MessageEntity.dialog_id = ? ORDER BY date DESC LIMIT 1", 1)
        if (dialogId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, dialogId)
        }
        return dao.database.invalidationTracker.createLiveData(arrayOf("UserEntity", "MessageEntity"), true, MessageQuery(dao, query, 3))
    }

    // Lazily creates one list LiveData per dialog, starting empty; entries are never removed here.
    fun getParticipants(dialogId: String): LiveData<*> {
        if (!participantsState!!.containsKey(dialogId)) {
            val state = MutableLiveData<ArrayList<User>>()
            state.setValue(ArrayList<User>())
            participantsState!![dialogId] = state
        }
        return participantsState!![dialogId] as LiveData<*>
    }

    // Like getDialogState, but resetUserState keeps the entry, so observers stay attached to the
    // same instance.
    fun getUserState(dialogId: String): LiveData<*> {
        if (!userState!!.containsKey(dialogId)) {
            val state = MutableLiveData<LoadState>()
            state.setValue(LoadState(dialogId))
            userState!![dialogId] = state
        }
        return userState!![dialogId] as LiveData<*>
    }

    // Joins users with the membership rows of one dialog, re-queried when either table changes; a
    // null id matches no row.
    fun getDialogUsers(dialogId: String?): LiveData<*> {
        val dao = database.dialogUserDao()
        val query = androidx.room.RoomSQLiteQuery.acquire(
                "SELECT * FROM UserEntity INNER JOIN DialogUserEntity ON UserEntity.id=DialogUserEntity.user_id WHERE DialogUserEntity.dialog_id=?", 1)
        if (dialogId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, dialogId)
        }
        return (dao.database as androidx.room.RoomDatabase).invalidationTracker.createLiveData(arrayOf("UserEntity", "DialogUserEntity"), false, QueryCallable2(dao, query, 2))
    }

    // Each message keeps its participant's identity. An announcement message without a participant
    // is stored as "system", and every other message without one is skipped. Each attribute part
    // is parsed in its own try block, so a JSONException in one leaves the others set. Example: in
    // "u42:announcementChannel" a participant-less message becomes a LinkInfo from "system".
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
                // Built from the message sid, conversation sid, creation time in milliseconds,
                // sender and message index.
                val linkMessage = LinkInfo(id, m.conversationSid, m.dateCreatedAsDate.time, userId, m.messageIndex)
                if (jsonData != null) {
                    try {
                        // Title and description come from the nested "data" object; optString with
                        // a null fallback leaves a missing field null.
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
                        linkMessage.preview = b1.ActionParser.parseLink(jsonData)
                    } catch (ex: JSONException) {
                    }
                    try {
                        linkMessage.sticker = FileInfo.parseFile(jsonData)
                    } catch (ex: JSONException) {
                    }
                }
                linkMessage.setText(m.body)
                // Only the first attached media item is kept; any further items are dropped.
                if (m.attachedMedia.isNotEmpty()) {
                    val metadata = m.attachedMedia[0]
                    linkMessage.thumbnail = AttachmentInfo(metadata.sid, metadata.contentType, metadata.size, metadata.filename)
                }
                list.add(linkMessage)
            }
        }
        return list
    }

    // Returns the path cache directory/cacheName/fileName for a cached sid, or null with no cache
    // or no entry; the file's existence is not checked.
    fun getAttachmentFile(sid: String): File? {
        val cache = attachmentCache
        if (cache != null) {
            val cachedFile = cache.getCachedFile(sid)
            if (cachedFile != null) {
                val now = System.currentTimeMillis()
                val cacheName = cachedFile.cacheName
                // Persist the access time at most once a minute
                if (now - cachedFile.accessedAt > 60000L) {
                    cachedFile.accessedAt = now
                    val keys = cache.preferences
                    if (keys.contains(cacheName)) {
                        keys.edit().putString(cacheName, cachedFile.toJson()).apply()
                    }
                }
                return File(cache.directory.path + File.separator + cacheName + File.separator + cachedFile.fileName)
            }
        }
        return null
    }

    // Current observers get an ERROR state with zeroed times through postValue. The map entry is
    // then dropped, so the next getDialogState creates a new LiveData with a fresh LoadState.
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

    /**
     * A media download for this message failed: it is no longer pending and its load state is
     * reset, so it can be requested again.
     */
    fun onDownloadFailed(messageSid: String) {
        pendingMessages.remove(messageSid)
        // The message sid is used as the key into dialogState, so the per-message state is reset
        // and forgotten.
        resetDialogState(messageSid)
    }

    // Posts an ERROR state with zeroed times but keeps the map entry.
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

    fun markAsRead(dialogId: String?) {
        // A messages screen opened without a dialog id has nothing to mark.
        if (dialogId == null) return
        val conversation = findConversation(dialogId)
        if (conversation != null) {
            // An unsynchronized conversation returns here, before the notification cancel at the
            // end, so nothing is marked or cleared; an unknown dialog id still has its
            // notification cancelled.
            if (conversation.synchronizationStatus != Conversation.SynchronizationStatus.ALL) {
                return
            }
            conversation.setAllMessagesRead(ChatCallback(0, this) as CallbackListener<Long>)
            // Read status is sent to the server and the local unread count is updated by
            // UnreadCountTask with code 0, without waiting for the server reply.
            database.executor.execute(UnreadCountTask(database, dialogId, 0))
            if (isAnnouncementChannel(conversation.uniqueName)) {
                val notificationManager = TwilioNotificationReceiver.conversationNotifications
                // Both the class monitor and notificationLock are held, and the keys are copied
                // into a new set first, so cancelling can change the map during the loop. Every
                // notification whose first entry is an announcement is cancelled.
                synchronized(TwilioNotificationReceiver::class.java) {
                    TwilioNotificationReceiver.notificationLock.lock()
                    for (notification in HashSet(TwilioNotificationReceiver.conversationNotifications.keys)) {
                        if (TwilioNotificationReceiver.conversationNotifications[notification]?.firstOrNull()?.announcement == true) {
                            TwilioNotificationReceiver.cancelConversationNotification(context, notification)
                        }
                    }
                    TwilioNotificationReceiver.notificationLock.unlock()
                }
            }
        }
        TwilioNotificationReceiver.cancelConversationNotification(context, dialogId)
    }

    fun start(context: Context, handler: SessionCheck?) {
        TLDiag.d("ChatService", "start")
        // StartTask receives the service, the session handler and context with code 6, and runs
        // later on the main thread.
        mainHandler.post(StartTask(this, handler, context, 6))
    }

    fun stop(logout: Boolean) {
        TLDiag.d("ChatService", "stop")
        // StopTask passes on whether this stop is a logout, and is also posted to the main thread.
        mainHandler.post(StopTask(5, this, logout))
    }
}
