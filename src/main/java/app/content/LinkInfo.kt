/*
 * Holds metadata for a link or attachment, identified by id, key, size, path and version, plus
 * optional fields set later. Setting text stores it and creates a preview once, when the whole
 * text is a web URL.
 */
package app.content

import android.text.TextUtils
import android.util.Patterns
import b1.ActionParser

class LinkInfo(
    @JvmField val id: String?,
    @JvmField val key: String?,
    @JvmField val size: Long,
    @JvmField val path: String?,
    @JvmField val version: Long
) {
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var thumbnail: AttachmentInfo? = null
    @JvmField var preview: ActionParser? = null
    @JvmField var attachment: GeoPoint? = null
    @JvmField var sticker: FileInfo? = null
    private var text: String? = null

    fun getText(): String? = text

    fun setText(text: String?) {
        this.text = text
        if (TextUtils.isEmpty(text)) {
            return
        }
        // matches() needs the entire text to be a URL, so "see example.com" makes no preview; an
        // existing preview is never replaced.
        if (preview == null && Patterns.WEB_URL.matcher(text)
                .matches()
        ) {
            preview = ActionParser(text)
        }
    }

    fun getCacheName(): String {
        // Key "abc" and version 3 give "abc_3"; a null key gives "null_3".
        return "${key}_${version}"
    }
}
