/*
 * Builds and posts Android notifications for incoming push messages, tracking each conversation's
 * messages in a shared map so its notification can show the latest lines and a count.
 * playNotificationSound is the entry point: with no custom sound it calls showMessageNotification
 * directly, otherwise it passes the sound to a KeysetRegistry listener, either right away or after
 * a FileDownloader fetch. showMessageNotification picks a channel, appends the message to the map
 * and posts one notification per conversation. Announcements get channels from
 * getAnnouncementChannelId, and chats use the chat channel. A dismissed notification broadcasts
 * back to onReceive, which, like cancelConversationNotification, drops that conversation's tracked
 * messages.
 */
package com.talvolia.messaging.twilio

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import app.lifecycle.NotificationChannels as ChannelSetup
import androidx.core.app.NotificationCompat
import com.talvolia.R
import com.talvolia.activities.LauncherActivity
import com.talvolia.common.BWApplication
import com.mivaren.apis.util.TLDiag
import app.content.UserRepository2
import app.core.KeysetRegistry
import app.core.MultiTypeHandler
import download.FileDownloader
import app.ui4.ViewHelper as SoundNotificationHelper
import app.notification.NotificationChannels
import app.notification.PushMessage
import app.service.ServiceFactory
import app.service.ThemeStyler
import app.notification.NotificationChannels as NotificationChannelLookup
import java.util.Locale
import java.util.Random
import java.util.concurrent.locks.ReentrantLock

/**
 * Intents without extras are ignored, and so is any action other than the cancel action that
 * showMessageNotification sets as the delete intent.
 */
class TwilioNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        if (bundle == null)
            return

        val action = intent.action
        if ("com.talvolia.CANCEL_NOTIFICATION" == action) {
            // The map's keys are nullable, so a missing id removes the entry stored under the null
            // key.
            val conversationId = bundle.getString("notif-conversation-id")

            // the notification was dismissed: forget the messages tracked for that conversation
            synchronized(TwilioNotificationReceiver::class.java) {
                // The map is changed only inside the class monitor, here with the lock also held,
                // as in cancelConversationNotification.
                notificationLock.lock()
                conversationNotifications.remove(conversationId)
                notificationLock.unlock()
            }
        }
    }

    companion object {

        @JvmStatic
        fun createAnnouncementChannels(context: Context, isGroup: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                var channel = NotificationChannels.getAnnouncementChannel(notificationManager)
                if (isGroup) {
                    if (channel != null && "announcement-group-id" != channel.group) {
                        // an older version of the channel has no group, so delete it
                        NotificationChannels.deleteAnnouncementChannel(notificationManager)
                        channel = null
                    }
                    NotificationChannels.initialize()
                    val channelGroup = NotificationChannels.createAnnouncementGroup(
                        context.getText(R.string.announcement_notification_group_title))
                    notificationManager.createNotificationChannelGroup(channelGroup)
                }

                // An existing channel is reused as it is; Android does not let an app change a
                // created channel's sound or importance, so those are only set on creation.
                if (channel == null) {
                    ChannelSetup.initChannels()
                    val titleRes = if (isGroup)
                        R.string.announcement_notification_channel_title
                    else
                        R.string.announcement_notification_group_title
                    channel = NotificationChannels.createAnnouncementChannel(context.getText(titleRes))
                    ChannelSetup.enableBadge(channel)
                    if (isGroup) {
                        NotificationChannels.setAnnouncementGroup(channel)
                    }
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }

        @JvmStatic
        fun getAnnouncementChannelId(context: Context, sound: MultiTypeHandler?, fromPast: Boolean): String {
            val channelId: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // announcement channels apply starting Oreo only
                createAnnouncementChannels(context, true)

                if (fromPast || sound == null) {
                    // one silent channel for expired announcements and announcements without a sound
                    channelId = "announcement-channel-id-silent"
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    var channel = NotificationChannels.getSilentChannel(notificationManager)
                    if (channel == null) {
                        ChannelSetup.initChannels()
                        channel = NotificationChannels.createSilentChannel(
                            context.getText(R.string.announcement_silent_notification_channel_title))
                        ChannelSetup.enableBadge(channel)
                        NotificationChannels.silenceChannel(channel)
                        NotificationChannels.setAnnouncementGroup(channel)
                        notificationManager.createNotificationChannel(channel)
                    }
                } else {
                    if (sound.isBlank) {
                        // generic channel for announcements without a custom sound
                        channelId = "announcement-channel-id"
                    } else {
                        // a custom channel for this particular announcement sound

                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val owner = sound.owner as String?

                        // strip the extension and capitalize the first letter
                        var groupName = owner
                        // Only the last extension is cut: "bell.mp3" becomes "bell", "a.b.wav"
                        // becomes "a.b", and a name without a dot is kept.
                        if (groupName != null && groupName.length > 0) {
                            val endIndex = groupName.lastIndexOf(".")
                            if (endIndex >= 0 && endIndex < groupName.length)
                                groupName = groupName.substring(0, endIndex)
                        }
                        if (groupName != null && !groupName.isEmpty()) {
                            // "bell" becomes "Bell" and "b" becomes "B", using the default locale
                            // for the uppercase letter.
                            groupName = groupName.substring(0, 1).uppercase(Locale.getDefault()) + (if (groupName.length > 1) groupName.substring(1) else "")
                        }
                        // The id comes from the file name alone, so announcements sharing a sound
                        // name share one channel and keep the sound set when it was created.
                        val customChannelId = "announcement-channel-id-" + groupName
                        val soundUri = sound.getShareUri(context)
                        // Without a share URI no per-sound channel is made, and the generic
                        // channel is used.
                        if (soundUri != null) {
                            if (notificationManager.getNotificationChannel(customChannelId) == null) {
                                ChannelSetup.initChannels()
                                val channel = NotificationChannels.createChannel(customChannelId, groupName)
                                ChannelSetup.enableBadge(channel)

                                // update sound
                                val audioAttributes = AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .build()
                                channel.setSound(soundUri, audioAttributes)

                                NotificationChannels.setAnnouncementGroup(channel)
                                notificationManager.createNotificationChannel(channel)
                            }
                            channelId = customChannelId
                        } else {
                            channelId = "announcement-channel-id"
                        }
                    }
                }
            } else {
                channelId = "announcement-channel-id"
            }
            return channelId
        }

        @JvmStatic
        fun playNotificationSound(context: Context, sound: MultiTypeHandler?, pushMessage: PushMessage, channelId: String?) {
            if (sound == null || sound.isBlank) {
                // no custom sound to fetch, show the notification right away
                showMessageNotification(context, sound, pushMessage, channelId)
            } else {
                // The shared ViewHelper instance is created lazily under its class lock so
                // concurrent callers get the same one.
                val soundFileHelper = synchronized(SoundNotificationHelper::class.java) {
                    if (SoundNotificationHelper.instance == null) {
                        SoundNotificationHelper.instance = SoundNotificationHelper(0, null)
                    }
                    SoundNotificationHelper.instance
                }
                val listener = KeysetRegistry(context, sound, pushMessage, channelId)

                val soundUri = sound.getShareUri(context)
                if (soundUri != null) {
                    TLDiag.d("SoundNotificationHelper", "File already downloaded: $soundUri")
                    // When the sound already has a share URI, the listener is called synchronously
                    // and nothing is downloaded.
                    listener.onSoundDownloaded(sound)
                    return
                }

                // Downloads sound.target to the sound's file path, and the UserRepository2 built
                // from the helper, listener and sound handles the result.
                val fileDownloader = FileDownloader(
                    context, sound.target as String?, sound.getSoundFilePath(context),
                    UserRepository2(soundFileHelper, listener, sound, context)
                )

                fileDownloader.download()
            }
        }

        @JvmStatic
        fun showMessageNotification(context: Context, sound: MultiTypeHandler?, pushMessage: PushMessage, channelId_: String?) {
            val app = context.applicationContext as BWApplication

            // if the app is running do not show the notification, only play the custom sound
            if (app.isStarted && !pushMessage.announcement) {
                if (!PushMessage.isExpired(pushMessage) && (sound != null) && !sound.isBlank) {
                    // play the sound
                    val mp = MediaPlayer.create(context, sound.getShareUri(context))
                    // Releasing the player on completion frees it once playback ends.
                    mp.setOnCompletionListener { it.release() }
                    mp.start()
                }
                return
            }

            synchronized(TwilioNotificationReceiver::class.java) {
                val convId = pushMessage.conversationSid
                // The channelId_ parameter supplies only the title text. When it is null or empty,
                // the title falls back to the News or New_Conv string.
                val message = if (channelId_.isNullOrEmpty())
                    context.getString(if (pushMessage.announcement) R.string.News else R.string.New_Conv)
                else
                    channelId_
                val channelId: String
                var smallIcon: Int
                if (pushMessage.announcement) {
                    createAnnouncementChannels(context, false)
                    // An expired announcement goes to the silent channel.
                    channelId = getAnnouncementChannelId(context, sound, PushMessage.isExpired(pushMessage))
                    smallIcon = R.drawable.ic_notification_white_24dp
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                        if (notificationManager != null && NotificationChannelLookup.getChatChannel(notificationManager) == null) {
                            // make sure the chat channel exists
                            ChannelSetup.initChannels()
                            val channel = NotificationChannels.createChatChannel(
                                context.getText(R.string.chat_notification_channel_title))
                            ChannelSetup.enableBadge(channel)
                            notificationManager.createNotificationChannel(channel)
                        }
                    }
                    channelId = "chat-channel-id"
                    smallIcon = R.drawable.ic_message_white_24dp
                }

                notificationLock.lock()
                // The list reference is read after unlock for the inbox below. That is still
                // inside the class monitor, which every change to the map also holds.
                if (!conversationNotifications.containsKey(convId)) {
                    conversationNotifications[convId] = ArrayList<PushMessage>()
                }
                val list = conversationNotifications[convId]
                list!!.add(pushMessage)

                var countConversation = 0
                var countAnnouncements = 0

                // The keys are conversation sids: messages of announcement conversations add to the
                // announcement count, the others to the conversation count. For example, chat "a"
                // with 3, announcements "b" with 2 and "c" with 4 give 3 and 6.
                for (key in conversationNotifications.keys) {
                    val tracked = conversationNotifications[key]!!
                    // Each conversation is classified by its first tracked message. An empty list
                    // adds nothing.
                    if (tracked.isNotEmpty() && tracked[0].announcement) {
                        countAnnouncements += tracked.size
                    } else {
                        countConversation += tracked.size
                    }
                }
                notificationLock.unlock()

                // format inbox
                // show only 5 last notifications of the conversation
                val inbox = NotificationCompat.InboxStyle()
                inbox.setBigContentTitle(message)

                // With 8 messages, start is 3, the summary reports 3 more, and lines come from
                // indices 3 to 7.
                var start = 0;
                if (list.size <= 5) {
                    inbox.setSummaryText(null)
                } else {
                    start = list.size - 5
                    inbox.setSummaryText(context.getString(R.string.notifications_num_more, start))
                }
                for (i in start..list.size-1) {
                    val title = list[i].title
                    // Messages with a null title add no line, so the inbox may show fewer than
                    // five.
                    if (title != null)
                        inbox.addLine(title)
                }

                // show message as normal content text
                val alert = if (list.size == 1)
                                list[0].title
                            else
                                context.getString(R.string.notifications_new_messages, list.size)

                val theme = ServiceFactory.getInstance(context).getService(29) as ThemeStyler
                val notifBuilder = NotificationCompat.Builder(context, channelId)
                notifBuilder.setSmallIcon(smallIcon)
                notifBuilder.setContentTitle(message)
                notifBuilder.setContentText(alert)
                notifBuilder.setAutoCancel(true)

                // blink the LED in the theme color
                val notificationColor = theme.primaryColor
                // The LED is on for 100 ms and off for 1900 ms.
                notifBuilder.setLights(notificationColor, 100, 1900)

                // high priority
                notifBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                // Each repost under the same tag alerts again, not only the first one.
                notifBuilder.setOnlyAlertOnce(false)
                notifBuilder.setStyle(inbox)
                notifBuilder.setGroupAlertBehavior(1)
                // The badge counts every tracked conversation of the same kind, not just this one.
                notifBuilder.setNumber(if (pushMessage.announcement) countAnnouncements else countConversation)

                // expired messages make no sound
                if (!PushMessage.isExpired(pushMessage)) {
                    if (sound == null || sound.isBlank) {
                        // default sound and vibration
                        notifBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                    } else {
                        // Vibration stays default, but DEFAULT_SOUND is left out so it doesn't
                        // replace the custom sound.
                        notifBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
                        notifBuilder.setSound(sound.getShareUri(context))
                    }
                }

                // Open the conversation if the notification is clicked
                val notifyIntent = Intent(context, LauncherActivity::class.java)
                notifyIntent.putExtra("notif-conversation-id", convId)
                if (pushMessage.announcement)
                    notifyIntent.putExtra("notif-announcement-id", true)
                val olderAndroid = (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                // A random request code keeps each PendingIntent distinct. Without it,
                // FLAG_UPDATE_CURRENT would overwrite the extras of another conversation's
                // matching intent, because extras don't count toward equality.
                val contentPendingIntent = PendingIntent.getActivity(
                    context, random.nextInt(), notifyIntent,
                    if (olderAndroid) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                notifBuilder.setContentIntent(contentPendingIntent)

                // forget the tracked messages when the notification is dismissed
                val intent = Intent("com.talvolia.CANCEL_NOTIFICATION").setPackage(context.applicationContext.packageName)
                intent.putExtra("notif-conversation-id", convId)
                val deleteIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent,
                    if (olderAndroid) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                notifBuilder.setDeleteIntent(deleteIntent)

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The tag and id match the cancel in cancelConversationNotification.
                notificationManager.notify(convId, 0, notifBuilder.build())
            }
        }

        @JvmStatic
        fun cancelConversationNotification(context: Context, conversationSid: String?) {
            synchronized(TwilioNotificationReceiver::class.java) {
                notificationLock.lock()
                conversationNotifications.remove(conversationSid)
                notificationLock.unlock()
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(conversationSid, 0)
        }

        @JvmField
        val conversationNotifications = HashMap<String?, ArrayList<PushMessage>>()
        @JvmField
        val notificationLock = ReentrantLock()
        @JvmField
        val random = Random()
    }
}
