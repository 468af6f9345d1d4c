/*
 * Handles incoming Firebase pushes and token refreshes. The chat path runs only for a signed-in
 * user whose chat listener is enabled or active, and only when the payload carries a conversation
 * sid. Announcements are played at once, while other messages first load their conversation on the
 * database executor. Separately, any push that parses as an on-duty event starts the app engine
 * and shows its alert text as an announcement. A new token goes to TLKit directly and to the chat
 * service through a fresh Firebase token lookup.
 */
package com.talvolia.push

import android.text.TextUtils
import app.ui.CompletionCallback
import com.talvolia.common.BWApplication
import com.talvolia.messaging.db.MessagingDB
import com.talvolia.messaging.twilio.TwilioNotificationReceiver
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mivaren.apis.TLKit
import com.mivaren.apis.util.TLDiag
import app.core.Dispatcher
import app.core.MultiTypeHandler
import app.ui4.ViewHelper
import app.content.ConversationTask
import app.notification.PushMessage
import org.json.JSONObject
import app.service.CallbackRelay
import app.service.ChatService
import app.service.FcmTokenCallback
import app.service.ServiceFactory
import messaging.MessageType

class FCMMessageService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val from = message.from
        val data = message.data

        val debugBody = StringBuilder()
        debugBody.append("onMessageReceived | From: ")
        debugBody.append(from)
        debugBody.append(" | Data: ")
        debugBody.append(data.toString())
        TLDiag.d("FCMMessageService", debugBody.toString())

        data.keys.forEach {
            val value = data[it]
        }

        val context = applicationContext
        val service = ServiceFactory.getInstance(this).getService(26) as ChatService
        val userSignedIn = service.profile.hasCredentials()
        val chatEnabled = service.chatListener.isEnabled()
        val chatActive = service.chatListener.isActive()
        // Both checks must pass: without stored credentials no chat handling runs, whatever state
        // the listener is in.
        if (userSignedIn && (chatEnabled || chatActive)) {
            val notificationWrapper = TwilioNotificationReceiver.conversationNotifications
            message.data.toString()

            // Yields null unless the payload has a conversation sid, so pushes without one skip
            // all chat handling.
            val pushMessage = message.data?.let {
                val twilioMessage = PushMessage(it)
                return@let twilioMessage.conversationSid?.let {
                    twilioMessage
                }
            }

            if (pushMessage != null) {
                // Make sure the shared helper instance exists
                synchronized(ViewHelper::class.java) {
                    if (ViewHelper.instance == null) {
                        ViewHelper.instance = ViewHelper(0, null)
                    }
                }
                val json = message.data
                var audioFile: MultiTypeHandler? = null
                // audioFile must be a JSON string with an android object holding url and fileName.
                // For example, {"android":{"url":"u","fileName":"f"}} yields a handler with both
                // values, while a missing key or malformed JSON throws into the catch and leaves
                // audioFile null.
                try {
                    val audioString = json["audioFile"]
                    if (audioString != null) {
                        val jObject = JSONObject(audioString)
                        val jAndroid = jObject.getJSONObject("android")
                        val url = jAndroid.getString("url")
                        val fileName = jAndroid.getString("fileName")

                        // Both values must be non-empty; an empty url or fileName also leaves
                        // audioFile null.
                        audioFile = if (url != null && fileName != null && !url.isEmpty() && !fileName.isEmpty()) {
                            MultiTypeHandler(9, url, fileName)
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    val x = e.message
                }

                // Non-announcement pushes need their conversation loaded first, so the query runs
                // on the database executor and the Dispatcher holding the push and its sound is
                // handed to it through the relay.
                if (!pushMessage.announcement) {
                    val service1 = ServiceFactory.getInstance(context).getService(26) as ChatService
                    val conversationSid = pushMessage.conversationSid
                    val loadCallback = Dispatcher(context, pushMessage, audioFile, 14, 0)
                    val db: MessagingDB = service1.database
                    val relay = CallbackRelay(0, service1, loadCallback)
                    db.executor.execute(ConversationTask(db, relay, conversationSid))
                } else {
                    TwilioNotificationReceiver.playNotificationSound(context, audioFile, pushMessage, null)
                }
            }
        }
        // Runs for every push, whether or not the chat branch above ran.
        val remoteMessage = TLKitRemoteMessage.newInstance(message)
        if (remoteMessage != null && remoteMessage.type == MessageType.ONDUTY_EVENT) {
            val bwApp = applicationContext as BWApplication
            bwApp.startEngine(true, true, null)

            val msg = data["alert"]
            val sound = data["sound"]
            // Only the exact sound value "default" attaches a handler with an empty url and
            // fileName; any other value passes null.
            val defaultSound = "default" == sound
            if (!TextUtils.isEmpty(msg)) {
                val notificationWrapper = TwilioNotificationReceiver.conversationNotifications
                val pushMessage = PushMessage()
                pushMessage.announcement = true
                pushMessage.conversationSid = "DefaultChannelSid"
                pushMessage.title = msg
                // The largest possible Long, so the ttl is as long as it can be.
                pushMessage.ttl = Long.MAX_VALUE
                var announcementSound: MultiTypeHandler? = null
                if (defaultSound) {
                    announcementSound = MultiTypeHandler(9, "", "")
                }
                TwilioNotificationReceiver.playNotificationSound(this, announcementSound, pushMessage, "")
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val sf = ServiceFactory.getInstance(applicationContext)
        val chatService = sf.getService(26) as ChatService
        // TLKit receives the token passed in, while the chat service receives whatever
        // FirebaseMessaging reports when its token task completes.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenCallback(chatService))
        TLKit.SetPushToken(token, CompletionCallback(7, this))
    }
}
