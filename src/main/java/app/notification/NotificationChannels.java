/*
 * Static helpers for the app's Android notification channels. They build a channel group and
 * channels with fixed ids and high importance, look channels up by id through a
 * NotificationManager, and change or delete them. The create methods only build objects: nothing
 * exists on the device until a caller registers them with the manager. Changes such as silencing
 * or grouping a channel have to be made on the object before that registration.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;

public abstract class NotificationChannels {

    public static final String ANNOUNCEMENT_CHANNEL_ID = "announcement-channel-id";
    public static final String ANNOUNCEMENT_CHANNEL_ID_SILENT = "announcement-channel-id-silent";

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void initialize() {

    }

    public static NotificationChannelGroup createAnnouncementGroup(CharSequence name) {
        NotificationChannelGroup group =
                new NotificationChannelGroup("announcement-group-id", name);


        return group;

    }

    /**
     * Returns null when no channel with this id has been registered on the manager.
     */
    public static NotificationChannel getAnnouncementChannel(NotificationManager mNotificationManager) {
        return mNotificationManager.getNotificationChannel(ANNOUNCEMENT_CHANNEL_ID);
    }

    public static NotificationChannel getSilentChannel(NotificationManager mNotificationManager) {
        return mNotificationManager.getNotificationChannel(ANNOUNCEMENT_CHANNEL_ID_SILENT);
    }

    public static NotificationChannel createAnnouncementChannel(CharSequence name) {
        NotificationChannel channel = new NotificationChannel(ANNOUNCEMENT_CHANNEL_ID, name,
                NotificationManager.IMPORTANCE_HIGH);

        return channel;

    }

    public static void silenceChannel(NotificationChannel channel) {
        // A null sound and null audio attributes make the channel post without sound. Android
        // applies this only when it is set before the channel is registered.
        channel.setSound(null, null);
    }

    /**
     * Silence does not come from this constructor: it uses the same high importance as the
     * announcement channel, and callers must still apply silenceChannel.
     */
    public static NotificationChannel createSilentChannel(CharSequence name) {
        NotificationChannel channel = new NotificationChannel(ANNOUNCEMENT_CHANNEL_ID_SILENT, name,
                NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }

    /** The chat channel when it was created already, else null (the name TwilioNotificationReceiver uses: NotificationChannelLookup). */
    public static NotificationChannel getChatChannel(NotificationManager mNotificationManager) {
        return mNotificationManager.getNotificationChannel("chat-channel-id");
    }

    public static NotificationChannel createChatChannel(CharSequence name) {
        NotificationChannel channel = new NotificationChannel("chat-channel-id", name,
                NotificationManager.IMPORTANCE_HIGH);

        return channel;

    }

    public static NotificationChannel createChannel(String id, String name) {
        NotificationChannel channel = new NotificationChannel(id, name,
                NotificationManager.IMPORTANCE_HIGH);
        return channel;

    }

    /**
     * Uses the same id as createAnnouncementGroup, so that group has to be registered for the link
     * to refer to it.
     */
    public static void setAnnouncementGroup(NotificationChannel channel) {
        channel.setGroup("announcement-group-id");
    }

    public static void deleteAnnouncementChannel(NotificationManager mNotificationManager) {
        // Only the announcement channel is removed; the silent channel with its own id stays
        // registered.
        mNotificationManager.deleteNotificationChannel(ANNOUNCEMENT_CHANNEL_ID);
    }
}
