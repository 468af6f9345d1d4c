/*
 * Turns a temporary media URL into a download of the owner's message attachment. An empty URL
 * reports failure; otherwise a FileDownloader writes to filePath with this callback wrapped in a
 * TaggedCallback tagged 4.
 */
package app.service

import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Message
import com.twilio.util.ErrorInfo
import app.callbacks.TaggedCallback
import download.FileDownloader
import java.io.File

class FileAttachmentCallback(val owner: MediaCallback, val fileDir: String, val message: String?, val chatMessage: Message) : CallbackListener<String> {

    /** Where the media is downloaded: the message's folder and the media file name. */
    val filePath: String
        get() = fileDir + File.separator + message

    override fun onSuccess(o: String?) {
        val contentTemporaryUrl = o as String?
        if (contentTemporaryUrl.isNullOrEmpty()) {
            // A null or empty URL cannot be fetched, so the service is told this message sid's
            // download failed.
            this.owner.service.onDownloadFailed(this.owner.messageSid)
        } else {
            FileDownloader(
                this.owner.service.context,
                contentTemporaryUrl,
                this.filePath,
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
