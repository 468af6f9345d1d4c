/*
 * Runs a background job picked by kind, and only kind 2 does any work. It moves a downloaded file
 * into an AttachmentCache, under a folder named by the key. It records the name, size and access
 * time in the cache preferences and notifies the callback in extra. On failure it removes the
 * folder and reports the download failure through the chained TaggedCallback payloads to the
 * FileAttachmentCallback's owner.
 */
package app.tasks

import app.chat.AttachmentCache
import app.chat.CachedFile
import app.callbacks.TaggedCallback
import app.service.FileAttachmentCallback
import app.dialogs.DialogUtils
import com.mivaren.apis.util.TLDiag
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class TaskRunnable(
    val owner: Any?,
    val subject: Any?,
    val key: Any?,
    val value: Any?,
    val extra: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (this.kind) {
            2 -> {
                val source = this.subject as File
                val sourceSize = source.length()
                val cache = this.owner as AttachmentCache
                // Adding the file would pass maxSize, so the cache is first trimmed to 80% of it;
                // for example, a maxSize of 100 MB trims to 80 MB.
                if (cache.currentSize + sourceSize > cache.maxSize) {
                    AttachmentCache.trimToSize(
                        cache,
                        (cache.maxSize * 0.8).toLong()
                    )
                }
                val hey = this.key as String?
                val name = this.value as String?
                val metaData: CachedFile? = cache.getCachedFile(hey)
                // An older entry under the same key is removed before the new copy is written.
                if (metaData != null) {
                    cache.remove(metaData)
                }
                val size = source.length()
                val accessTime = System.currentTimeMillis()
                var mName = name
                // A null or empty display name falls back to the key as the file name.
                if (mName.isNullOrEmpty()) {
                    mName = hey
                }

                val publicDir = File(cache.directory.path + File.separator + hey)
                val file =
                    File(cache.directory.path + File.separator + hey + File.separator + mName)
                // Both canonical-path checks keep the key and name from resolving outside the
                // cache directory, for example through ".." segments. If either check fails,
                // nothing is written and the move counts as failed.
                val withinCache = isInside(cache.directory, publicDir) && isInside(publicDir, file)
                if (withinCache) {
                    publicDir.mkdirs()
                }

                var success = withinCache

                if (withinCache) try {
                    FileInputStream(source).use { `is`: InputStream ->
                        FileOutputStream(file).use { os: OutputStream ->
                            val buffer = ByteArray(1024)
                            var length: Int = 0
                            while (`is`.read(buffer).also { length = it } != -1) {
                                os.write(buffer, 0, length)
                            }

                            os.flush()
                        }
                    }
                    // The source is deleted only after the copy finished without an exception.
                    source.delete()
                } catch (ex: Exception) {
                    success = false
                }

                if (success) {
                    val editor = cache.preferences.edit()
                    var `object`: JSONObject? = null
                    try {
                        `object` = JSONObject()
                            .put("hey", hey)
                            .put("name", mName)
                            .put("size", size)
                            .put("access", accessTime)
                    } catch (ex: JSONException) {
                    }

                    editor.putString(hey, `object`?.toString()).apply()
                    cache.currentSize += size
                    (this.extra as TaggedCallback?)?.onSuccess()
                } else {
                    if (withinCache) {
                        DialogUtils.deleteRecursive(publicDir)
                    }
                    val cb = this.extra as TaggedCallback?
                    if (cb != null) {
                        // The failure path expects extra's payload to be a TaggedCallback whose
                        // own payload is the FileAttachmentCallback.
                        val cbA = cb.m_Payload as TaggedCallback
                        val faCb = cbA.m_Payload as FileAttachmentCallback
                        TLDiag.d("ChatService", "Download moving file error: ${faCb.message}")
                        val mCb = faCb.owner
                        mCb.service.onDownloadFailed(mCb.messageSid)
                    }
                }

                return
            }
        }
    }

    /**
     * The trailing separator keeps a sibling such as /data/cache2/x from counting as inside
     * /data/cache. An IOException during canonicalization counts as outside.
     */
    private fun isInside(base: File, child: File): Boolean {
        return try {
            val basePath = base.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            child.canonicalPath.startsWith(prefix)
        } catch (ex: IOException) {
            false
        }
    }
}
