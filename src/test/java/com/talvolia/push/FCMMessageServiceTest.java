package com.talvolia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.FleetState;

/** Firebase push: the messages the app's FCMMessageService receives, and the token it hands on. */
@RunWith(AppTestRunner.class)
public class FCMMessageServiceTest {

    private static List<String> notificationTitles() {
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf(AppRunner.app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    /** An on-duty push of the fleet server shows its alert as a news notification. */
    @Test
    public void onDutyPushShowsItsAlert() {
        AppRunner runner = AppRunner.signedIn();
        Bundle data = new Bundle();
        data.putString("tlkit", "{\"type\":\"ONDUTY_EVENT\"}");
        data.putString("alert", "Your shift has started");
        Robolectric.setupService(FCMMessageService.class).onMessageReceived(new RemoteMessage(data));
        runner.until("the alert notification", () -> notificationTitles().toString().contains("Your shift has started"));
    }

    /** A new FCM token reaches the server as this device's push token. */
    @Test
    public void newTokenReachesTheServer() {
        AppRunner runner = AppRunner.signedIn();
        Robolectric.setupService(FCMMessageService.class).onNewToken("fcm-token-42");
        runner.until("the token on the server", () -> FleetState.copyOf("devices").toString().contains("fcm-token-42"));
    }
}
