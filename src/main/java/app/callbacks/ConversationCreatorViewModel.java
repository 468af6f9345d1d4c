package app.callbacks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.content.ContactName;
import app.service.ChatService;
import app.service.ServiceFactory;

/**
 * The new-conversation screen: the contacts one can write to (not oneself, not bots), by name.
 */
public final class ConversationCreatorViewModel extends AndroidViewModel {
    public final ChatService chatService;
    public final LiveData<List<ContactName>> contacts;

    public ConversationCreatorViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        contacts = (LiveData<List<ContactName>>) chatService.getContacts();
    }
}
