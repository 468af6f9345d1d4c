package com.talvolia.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageInput;
import com.talvolia.R;
import com.talvolia.testing.AppRunner;
import com.talvolia.testing.AppTestRunner;
import com.twilio.conversations.ConversationsBackend;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Messaging: the conversation list, a conversation's messages, a new conversation and the news row. */
@RunWith(AppTestRunner.class)
public class MessagingTest {
    private static final String LIST = "com.talvolia.messaging.ui.activity.ConversationsListActivity";
    private static final String MESSAGES = "com.talvolia.messaging.ui.activity.MessagesListActivity";

    /** A conversation of the signed-in driver (chat identity 101) with dispatcher 102, who wrote in it. */
    private static String conversationWith102(String name, String text) {
        String sid = ConversationsBackend.serverCreateConversation(null, name, "102");
        ConversationsBackend.serverAddParticipant(sid, "102", null);
        ConversationsBackend.serverAddParticipant(sid, "101", null);
        ConversationsBackend.serverSendMessage(sid, "102", text, null);
        return sid;
    }

    private static void waitFor(AppRunner runner, String text) {
        runner.until("\"" + text + "\"", () -> runner.describe().contains(text));
    }

    /** The sample driver signed in, once the relaunch has reached the main tab (it may land late on a busy host). */
    private static AppRunner signedIn() {
        AppRunner runner = AppRunner.signedIn();
        runner.until("the main tab", () -> runner.top() != null
                && runner.top().getClass().getName().equals("com.talvolia.activities.JobsActivity"));
        return runner;
    }

    /** Taps the row (the nearest clickable parent) that shows the text. */
    private static void tap(AppRunner runner, String text) {
        runner.until("\"" + text + "\" to tap", () -> find(runner.top().getWindow().getDecorView(), text) != null);
        View v = find(runner.top().getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap showing " + text + " on " + runner.describe());
        }
        v.performClick();
        runner.settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void conversationListShowsLastMessageAndOpensTheConversation() {
        AppRunner runner = signedIn();
        conversationWith102("Depot crew", "Gate code is 4411");
        runner.open(LIST, null);
        waitFor(runner, "Gate code is 4411");
        assertTrue(runner.describe(), runner.describe().contains("Depot crew"));
        tap(runner, "Depot crew");
        assertEquals(MESSAGES, runner.top().getClass().getName());
        waitFor(runner, "Gate code is 4411");
    }

    @Test
    public void sentMessageShowsInTheConversation() {
        AppRunner runner = signedIn();
        String sid = conversationWith102("Depot crew", "Gate code is 4411");
        runner.open(MESSAGES, new Intent().putExtra("DIALOG_ID", sid));
        waitFor(runner, "Gate code is 4411");
        MessageInput input = (MessageInput) runner.view(R.id.input);
        input.getInputEditText().setText("On my way");
        input.getButton().performClick();
        runner.settle();
        waitFor(runner, "On my way");
        assertTrue(runner.describe(), input.getInputEditText().getText().length() == 0);
    }

    /** Picks Sam Okafor on the new-conversation screen and starts; returns the conversation that opens. */
    private static String startConversationWithSam(AppRunner runner) {
        runner.open("com.talvolia.messaging.ui.activity.ConversationCreatorActivity", null);
        waitFor(runner, "Sam Okafor");
        tap(runner, "Sam Okafor");
        runner.click(R.id.button_start);
        assertEquals(runner.describe(), MESSAGES, runner.top().getClass().getName());
        return runner.top().getIntent().getStringExtra("DIALOG_ID");
    }

    @Test
    public void newConversationIsCreatedOnceThenReused() {
        ConversationsBackend.serverUpdateUser("102", "Sam Okafor");
        AppRunner runner = signedIn();
        String created = startConversationWithSam(runner);
        assertTrue(runner.describe(), created != null);
        assertEquals(created, startConversationWithSam(runner));
    }

    private static int count(View v, int id) {
        int n = v.getId() == id && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        }
        return n;
    }

    @Test
    public void sharedLocationShowsAsAMapInTheConversation() throws Exception {
        AppRunner runner = signedIn();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7817);
        here.setLongitude(-89.6501);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(AppRunner.app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(AppRunner.app().getSystemService(LocationManager.class)).simulateLocation(here);
        String sid = conversationWith102("Depot crew", "Gate code is 4411");
        runner.open(MESSAGES, new Intent().putExtra("DIALOG_ID", sid));
        waitFor(runner, "Gate code is 4411");
        View screen = runner.top().getWindow().getDecorView();
        assertEquals(0, count(screen, R.id.image_view));
        runner.click(R.id.attachmentButton);
        View location = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            location = location != null ? location : root.findViewById(R.id.button_location);
        }
        assertTrue("no location button in the attachment menu", location != null && location.isShown());
        location.performClick();
        runner.until("a map bubble", () -> count(screen, R.id.image_view) == 1);
    }

    @Test
    public void newsRowShowsTheLatestAnnouncementAndOpensIt() {
        AppRunner runner = signedIn();
        String sid = ConversationsBackend.serverCreateConversation("101:announcementChannel", "News", "system");
        ConversationsBackend.serverAddParticipant(sid, "101", null);
        ConversationsBackend.serverSendMessage(sid, "system", "Depot closed on Monday", null);
        runner.open(LIST, null);
        waitFor(runner, "Depot closed on Monday");
        tap(runner, "News and alerts");
        System.out.println("J6 NEWS " + runner.describe());
        assertEquals("com.talvolia.messaging.ui.activity.AnnouncementsListActivity", runner.top().getClass().getName());
        waitFor(runner, "Depot closed on Monday");
    }
}
