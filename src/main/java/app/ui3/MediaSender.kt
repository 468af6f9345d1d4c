/*
 * Routes media and location callbacks to the fragment that type names. Type 0 treats owner as
 * AttachmentsFragment. For images, any type other than 0 and 1 treats it as MessagesFragment, and
 * type 2 does so for location. A selected image is resized in the background into a cache file
 * named after the current second, then handed to the type's callback. For type 2, a location is
 * sent into the view model's current conversation as a message whose JSON attributes carry type
 * "location" and the coordinates, with failures reported through the same DispatchTask.
 */
package app.ui3

import android.location.Location
import android.net.Uri
import android.text.TextUtils
import app.conversations.MessagesFragment
import app.conversations.ViewRunnable
import app.content.ImageResizeTask
import app.core.DispatchTask
import app.core.MultiTypeHandler
import app.listeners.Preconditions
import app.service.MessageCallback
import app.ui.MultiCallback
import app.ui4.Background
import com.talvolia.R
import com.talvolia.fragments.AttachmentsFragment
import com.twilio.conversations.Attributes
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * owner is cast to the fragment class that type implies, so a mismatched pair throws
 * ClassCastException on the first callback.
 */
class MediaSender(@JvmField val owner: BaseFragment, @JvmField val type: Int) : Preconditions() {

    override fun onImageSelected(uri: Uri) {
        when (type) {
            0 -> {
                val context = (owner as AttachmentsFragment).context ?: return
                // The name uses whole seconds. For example, timestamp 1000 gives "IMG_1000.jpg",
                // so selections within the same second map to the same path.
                val timestamp = System.currentTimeMillis() / 1000
                val fileName = "IMG_$timestamp.jpg"
                val imagePath = context.cacheDir.path + File.separator + fileName
                // Attachments use AttachmentImageCallback kind 2 with both the path and the file
                // name. Messages use MultiTypeHandler 15 with the path only.
                val callback = AttachmentImageCallback(this, imagePath, fileName, 2)
                Background.runInBackground(ImageResizeTask(context, uri, imagePath, callback))
            }
            1 -> {
            }
            else -> {
                val context = (owner as MessagesFragment).context ?: return
                val timestamp = System.currentTimeMillis() / 1000
                val fileName = "IMG_$timestamp.jpg"
                val imagePath = context.cacheDir.path + File.separator + fileName
                val callback = MultiTypeHandler(this, imagePath, 15)
                Background.runInBackground(ImageResizeTask(context, uri, imagePath, callback))
            }
        }
    }

    override fun onLocationRequested() {
        when (type) {
            2 -> {
                val fragment = owner as MessagesFragment
                // Only type 2 reacts, by posting ViewRunnable 0 on the UI thread.
                fragment.runOnUi(ViewRunnable(this, 0))
            }
        }
    }

    override fun sendLocationMessage(location: Location?, message: String?) {
        when (type) {
            2 -> {
                val fragment = owner as MessagesFragment
                // ViewRunnable 1 is posted before the send is attempted.
                fragment.runOnUi(ViewRunnable(this, 1))

                val viewModel = fragment.viewModel
                val resultCallback = MultiCallback(20, this)
                // When the conversation sid is empty, nothing is sent and no error is reported.
                val conversationSid = viewModel.conversationSid.value as String?
                if (!TextUtils.isEmpty(conversationSid)) {
                    val sendCallback = DispatchTask(viewModel, resultCallback, 18)
                    val client = viewModel.conversationClient
                    val conversation = client.getConversation(conversationSid)
                    // A missing conversation or a null location reports an error through
                    // sendCallback instead.
                    if (conversation != null && location != null) {
                        var body = message
                        // An empty body is replaced by the localized sent_you_position text.
                        if (TextUtils.isEmpty(body)) {
                            body = client.context.getString(R.string.sent_you_position)
                        }
                        // The attributes take the form
                        // {"type":"location","data":{"lat":…,"lng":…}}.
                        val attributes = JSONObject()
                        try {
                            val data = JSONObject()
                            data.put("lat", location.latitude)
                            data.put("lng", location.longitude)
                            attributes.put("type", "location")
                            attributes.put("data", data)
                        } catch (e: JSONException) {
                            sendCallback.onError()
                            return
                        }
                        // The send outcome goes to MessageCallback kind 1, which wraps the client
                        // and sendCallback.
                        conversation.prepareMessage().setAttributes(Attributes(attributes)).setBody(body)
                            .buildAndSend(MessageCallback(client, sendCallback, 1) as com.twilio.conversations.CallbackListener<com.twilio.conversations.Message>)
                    } else {
                        sendCallback.onError()
                    }
                }
            }
        }
    }
}
