package app.service

import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Message
import com.twilio.util.ErrorInfo
import app.callbacks.TaggedCallback
import app.download.FileDownloader

class FileAttachmentCallback(val owner: MediaCallback, val fileName: String, val mimeType: String, val message: Message) : CallbackListener<Any> {

    /**
     * A null or empty temporary URL counts as a failed download. Otherwise the download starts
     * with tag 4 wrapping this listener, which the move-failure path unwraps.
     */
    override fun onSuccess(o: Any?) {
        val contentTemporaryUrl = o as String?
        if (contentTemporaryUrl.isNullOrEmpty()) {
            this.owner.service.onDownloadFailed(this.owner.messageSid)
        } else {
            FileDownloader(
                this.owner.service.context,
                contentTemporaryUrl,
                this.fileName,
                TaggedCallback(
                    4,
                    this
                )
            ).start()
        }
    }

    override fun onError(info: ErrorInfo?) {
        super.onError(info)
    }
}
