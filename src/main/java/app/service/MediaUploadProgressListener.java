/*
 * Relays the progress of a media upload into LiveData by rewriting the fields of one shared
 * LoadState and posting that same object on start, on each progress event and on completion. A
 * failure posts nothing; instead it asks the ChatService to reset the state kept for mediaSid.
 */
package app.service;

import com.twilio.conversations.MediaUploadListener;
import com.twilio.util.ErrorInfo;

import app.chat.LoadState;
import app.chat.LoadStatus;

public final class MediaUploadProgressListener implements MediaUploadListener {
    public final ChatService owner;
    public final LoadState progress;
    public final long total;
    public final androidx.lifecycle.MutableLiveData liveData;
    public final String mediaSid;

    public MediaUploadProgressListener(long total, androidx.lifecycle.MutableLiveData liveData, LoadState progress, ChatService chatService, String mediaSid) {
        this.owner = chatService;
        this.progress = progress;
        this.total = total;
        this.liveData = liveData;
        this.mediaSid = mediaSid;
    }

    @Override
    public void onStarted() {
        progress.current = 0L;
        // total comes from the constructor, because the progress callbacks report only the current
        // amount.
        progress.total = total;
        progress.status = LoadStatus._progress_;
        liveData.postValue(progress);
    }

    @Override
    public void onProgress(long currentProgress) {
        progress.current = currentProgress;
        progress.total = total;
        progress.status = LoadStatus._progress_;
        liveData.postValue(progress);
    }

    @Override
    public void onCompleted(String mediaSid) {
        // Completion forces current to equal total, so observers see a full bar even if the last
        // progress event fell short of it.
        progress.current = progress.total;
        progress.status = LoadStatus._complete_;
        liveData.postValue(progress);
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        owner.resetUserState(mediaSid);
    }
}
