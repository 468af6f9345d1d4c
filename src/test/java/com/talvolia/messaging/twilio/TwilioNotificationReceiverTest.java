package com.talvolia.messaging.twilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talvolia.push.FCMMessageService;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The app's notification receiver (manifest): a dismissed notification's messages are forgotten. */
@RunWith(AppTestRunner.class)
public class TwilioNotificationReceiverTest {

    private static List<String> notificationTitles() {
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf(AppRunner.app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    private static RemoteMessage onDuty(String alert) {
        Bundle data = new Bundle();
        data.putString("tlkit", "{\"type\":\"ONDUTY_EVENT\"}");
        data.putString("alert", alert);
        return new RemoteMessage(data);
    }

    /** News pile up in one notification; once the driver dismisses it (its delete intent), the next news shows on its own. */
    @Test
    public void dismissedNewsStartAfresh() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        FCMMessageService push = Robolectric.setupService(FCMMessageService.class);
        push.onMessageReceived(onDuty("Shift starts at 8"));
        push.onMessageReceived(onDuty("Shift moved to 9"));
        runner.until("two news in one notification", () -> notificationTitles().contains("News | 2 new messages"));
        Notification news = shadowOf(AppRunner.app().getSystemService(NotificationManager.class)).getNotification("DefaultChannelSid", 0);
        AppRunner.broadcast(shadowOf(news.deleteIntent).getSavedIntent());
        push.onMessageReceived(onDuty("Shift moved to 10"));
        runner.until("the news on its own", () -> notificationTitles().contains("News | Shift moved to 10"));
    }
}
