package app.content

import android.util.Patterns
import b1.e0_2
import kotlin.jvm.internal.i_2

class LinkInfo(
    val id: String,
    val key: String,
    val size: Long,
    val path: String,
    val version: Long
) {
    var title: String? = null
    var description: String? = null
    var thumbnail: AttachmentInfo? = null
    var preview: e0_2? = null
    var attachment: GeoPoint? = null
    var sticker: FileInfo? = null
    private var text: String? = null

    fun setText(text: String) {
        this.text = text
        if (i_2.t(text)) {
            return
        }
        // The preview is created only once; later text, even a different URL, keeps the first
        // preview.
        if (preview == null && Patterns.WEB_URL.matcher(text)
                .matches()
        ) {
            preview = e0_2(text)
        }
    }

    fun getCacheName(): String {
        // For example, key "k" and version 3 give "k_3".
        return "${key}_${version}"
    }
}
