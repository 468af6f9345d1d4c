/*
 * Robolectric tests of messaging. The server side is seeded first through ConversationsBackend
 * calls: a conversation, its participants, and messages, with 101 as the signed-in driver and 102
 * as the dispatcher. The screens are then opened and text is awaited with until. The tests cover
 * the conversation list, sending from a conversation, creating a conversation from the messages
 * tab and getting the same one back on a second start, sharing a location as a map bubble, and the
 * news row backed by the driver's announcement channel.
 */
package com.talvolia.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;

import com.stfalcon.chatkit.messages.MessageInput;
import com.talvolia.R;
import com.talvolia.messaging.ui.view.AvatarView;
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
        // The conversation is created with 102 as its creator; both participants join before 102
        // posts, so the driver sees a last message written by someone else.
        String sid = ConversationsBackend.serverCreateConversation(null, name, "102");
        ConversationsBackend.serverAddParticipant(sid, "102", null);
        ConversationsBackend.serverAddParticipant(sid, "101", null);
        ConversationsBackend.serverSendMessage(sid, "102", text, null);
        return sid;
    }

    private static void waitFor(AppRunner runner, String text) {
        // The quoted text becomes the until description, so a timeout names the text it waited
        // for.
        runner.until("\"" + text + "\"", () -> runner.describe().contains(text));
    }

    @Test
    public void conversationListShowsLastMessageAndOpensTheConversation() {
        AppRunner runner = AppRunner.signedIn();
        // Seeded before the list opens, so the list must pick it up on its first load.
        conversationWith102("Depot crew", "Gate code is 4411");
        runner.open(LIST, null);
        waitFor(runner, "Gate code is 4411");
        assertTrue(runner.describe(), runner.describe().contains("Depot crew"));
        runner.tap("Depot crew");
        assertEquals(MESSAGES, runner.top().getClass().getName());
        waitFor(runner, "Gate code is 4411");
    }

    @Test
    public void sentMessageShowsInTheConversation() {
        AppRunner runner = AppRunner.signedIn();
        String sid = conversationWith102("Depot crew", "Gate code is 4411");
        // DIALOG_ID carries the conversation sid, which opens that conversation directly.
        runner.open(MESSAGES, new Intent().putExtra("DIALOG_ID", sid));
        waitFor(runner, "Gate code is 4411");
        MessageInput input = (MessageInput) runner.view(R.id.input);
        input.getInputEditText().setText("On my way");
        input.getButton().performClick();
        runner.settle();
        waitFor(runner, "On my way");
        // Sending clears the input field once the message is shown.
        assertTrue(runner.describe(), input.getInputEditText().getText().length() == 0);
    }

    /** Picks Sam Okafor on the new-conversation screen and starts; returns the conversation that opens. */
    private static String startConversationWithSam(AppRunner runner) {
        waitFor(runner, "Sam Okafor");
        runner.tap("Sam Okafor");
        runner.click(R.id.button_start);
        assertEquals(runner.describe(), MESSAGES, runner.top().getClass().getName());
        // Returns the sid the messages screen was opened with; comparing two calls shows whether a
        // conversation was reused.
        return runner.top().getIntent().getStringExtra("DIALOG_ID");
    }

    /** From the messages tab: colleagues are listed by name (the driver not), a conversation is created once, then reused, and Sam's messages carry his name. */
    @Test
    public void newConversationListsColleaguesByNameIsCreatedOnceThenReused() {
        AppRunner runner = AppRunner.signedIn();
        runner.click(R.id.layout_messages);
        // From the messages tab, the header's right button opens the new-conversation screen.
        runner.click(R.id.header_right_image_button);
        waitFor(runner, "Sam Okafor");
        // The colleague list leaves out the signed-in driver's own name.
        assertFalse(runner.describe(), runner.describe().contains("Dana Reyes"));
        String created = startConversationWithSam(runner);
        assertTrue(runner.describe(), created != null);
        // A message from 102 in the new conversation must show its author's avatar.
        ConversationsBackend.serverSendMessage(created, "102", "Dock 4 is free", null);
        waitFor(runner, "Dock 4 is free");
        AvatarView author = (AvatarView) runner.view(R.id.messageUserAvatar);
        // The avatar is expected to show the colleague's two initials, one from the first name and
        // one from the last.
        runner.until("the author's initials", () -> "SO".equals(author.getAvatarDrawable().text));
        runner.open("com.talvolia.messaging.ui.activity.ConversationCreatorActivity", null);
        // Starting again with the same colleague must return the same sid, so no second
        // conversation is created.
        assertEquals(created, startConversationWithSam(runner));
    }

    private static int count(View v, int id) {
        // Counts this view if it has the id and its own visibility is VISIBLE, then adds the
        // counts of all its children; one visible map bubble gives 1.
        int n = v.getId() == id && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        }
        return n;
    }

    @Test
    public void sharedLocationShowsAsAMapInTheConversation() throws Exception {
        AppRunner runner = AppRunner.signedIn();
        AppRunner.fix(39.7817, -89.6501);
        String sid = conversationWith102("Depot crew", "Gate code is 4411");
        runner.open(MESSAGES, new Intent().putExtra("DIALOG_ID", sid));
        waitFor(runner, "Gate code is 4411");
        View screen = runner.top().getWindow().getDecorView();
        // No image bubble exists before the location is shared.
        assertEquals(0, count(screen, R.id.image_view));
        runner.click(R.id.attachmentButton);
        View location = null;
        // The attachment menu is in a window of its own, so every window's root view is searched,
        // keeping the first match.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            location = location != null ? location : root.findViewById(R.id.button_location);
        }
        assertTrue("no location button in the attachment menu", location != null && location.isShown());
        location.performClick();
        // Sharing needs the location fix set above; the map bubble appears asynchronously.
        runner.until("a map bubble", () -> count(screen, R.id.image_view) == 1);
    }

    @Test
    public void newsRowShowsTheLatestAnnouncementAndOpensIt() {
        AppRunner runner = AppRunner.signedIn();
        // This conversation is created by system under the driver's announcement-channel name, and
        // the list shows it as the news row, not as a conversation.
        String sid = ConversationsBackend.serverCreateConversation("101:announcementChannel", "News", "system");
        ConversationsBackend.serverAddParticipant(sid, "101", null);
        ConversationsBackend.serverSendMessage(sid, "system", "Depot closed on Monday", null);
        runner.open(LIST, null);
        waitFor(runner, "Depot closed on Monday");
        runner.tap("News and alerts");
        System.out.println("J6 NEWS " + runner.describe());
        // Tapping the news row opens the announcements screen, which must also show the message.
        assertEquals("com.talvolia.messaging.ui.activity.AnnouncementsListActivity", runner.top().getClass().getName());
        waitFor(runner, "Depot closed on Monday");
    }
}
