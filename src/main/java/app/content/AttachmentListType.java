/*
 * Gson TypeToken that keeps the generic type List<BWAttachment> for deserializing JSON arrays.
 */
package app.content;

import com.talvolia.datamodel.BWAttachment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class AttachmentListType extends TypeToken<List<BWAttachment>> {
    public AttachmentListType(){  }
}
