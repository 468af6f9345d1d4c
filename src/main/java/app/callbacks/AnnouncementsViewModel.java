package app.callbacks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.content.DialogEntity;
import app.service.ChatService;
import app.service.ServiceFactory;

/**
 * The announcements screen: the id of the announcement conversation, once the local store has it
 * (AnnouncementsListActivity then shows it read-only).
 */
public final class AnnouncementsViewModel extends AndroidViewModel {
    public final ChatService chatService;
    public final LiveData<String> announcements;

    public AnnouncementsViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        announcements = Transformations.distinctUntilChanged(Transformations.map(
                (LiveData<DialogEntity>) chatService.getAnnouncement(), dialog -> dialog == null ? null : dialog.dialogId));
    }
}
