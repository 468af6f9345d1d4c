/*
 * Callbacks for clicking an attachment or asking to delete it.
 */
package app.ui3;

import com.talvolia.datamodel.BWAttachment;

public interface AttachmentListener {

    void onAttachmentClick(BWAttachment attachment);

    void onAttachmentDelete(BWAttachment attachment);
}
