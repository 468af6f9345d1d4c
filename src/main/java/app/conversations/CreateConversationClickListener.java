/*
 * Handles the start button. It gathers the selected contacts' names plus the local identity into a
 * set. It then looks through the user's conversations for one whose participants are exactly that
 * set. A match's sid goes to ConversationResultCallback. Otherwise the client is asked to create a
 * conversation, and ParticipantsAddCallback gets the identities to add. With no chat client, the
 * result callback gets an error. The result callback wraps a MultiCallback built around this
 * listener.
 */
package app.conversations;

import android.view.View;

import com.twilio.conversations.Conversation;
import com.twilio.conversations.Participant;

import app.ui.MultiCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.service.ChatService;
import app.service.ParticipantsAddCallback;

import app.content.ContactName;

import app.callbacks.ConversationCreatorViewModel;
import app.callbacks.ConversationResultCallback;

import app.adapters.ContactsAdapter;

public final class CreateConversationClickListener implements View.OnClickListener {
    public final ContactsAdapter adapter;
    public final ConversationCreatorFragment fragment;
    public final ConversationCreatorViewModel viewModel;

    public CreateConversationClickListener(ConversationCreatorFragment conversationCreatorFragment, 
                                    ConversationCreatorViewModel conversationCreatorViewModel, 
                                    ContactsAdapter contactsAdapter) {
        fragment = conversationCreatorFragment;
        viewModel = conversationCreatorViewModel;
        adapter = contactsAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Called before any other work, so it runs even when the method ends at once with an
        // error.
        fragment.ensureDialog();
        ArrayList<ContactName> selectedContacts = adapter.getSelectedContacts();
        MultiCallback callback = new MultiCallback(19, this);
        ConversationCreatorViewModel viewModel = this.viewModel;
        ConversationResultCallback resultCallback = new ConversationResultCallback(viewModel, callback);
        ChatService chatService = viewModel.chatService;
        if (chatService.client != null) {
            // A set, so duplicate names collapse and the size check below compares distinct
            // identities.
            HashSet<String> identities = new HashSet<>();
            for (ContactName contact : selectedContacts) {
                identities.add(contact.fullName);
            }
            // Example: selecting Ann and Bo gives {Ann, Bo, local user}, size 3.
            identities.add(chatService.localIdentity);
            // Reuse an existing conversation whose participants are exactly the selected contacts plus the current user
            Iterator<Conversation> iterator = chatService.client.getMyConversations().iterator();
            String sid;
            while (true) {
                if (!iterator.hasNext()) {
                    sid = null;
                    break;
                }
                Conversation conversation = iterator.next();
                List<Participant> participants = conversation.getParticipantsList();
                // A cheap size check skips conversations with more or fewer participants before
                // any identity comparison.
                if (participants.size() != identities.size()) {
                    continue;
                }
                // Counts participants whose identity is in the set. Example: participants Ann, Bo,
                // Cy against {Ann, Bo, local user} count 2 of 3, so they are skipped. With equal
                // sizes, a full count means the groups are the same as long as a conversation
                // lists each identity once.
                int matched = 0;
                for (Participant participant : participants) {
                    for (String identity : identities) {
                        if (identity.equals(participant.getIdentity())) {
                            matched++;
                            break;
                        }
                    }
                }
                if (matched == participants.size()) {
                    sid = conversation.getSid();
                    break;
                }
            }
            // The first matching conversation in iteration order wins; a new one is created only
            // when none matches.
            if (sid != null) {
                resultCallback.onConversationFound(sid);
                return;
            }
            // The conversation is created with a null name; the identities travel in the callback
            // so participants can be added once it exists.
            chatService.client.createConversation(null, new ParticipantsAddCallback(resultCallback, identities));
            return;
        }
        resultCallback.onError();
    }
}
