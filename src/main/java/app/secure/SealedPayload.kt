/*
 * Holds a tagged byte payload with its config, policy, mode and callback, copying the bytes on
 * construction and again on each getData call.
 */
package app.secure

import app.model.PayloadConfig
import app.model.PayloadPolicy
import kotlin.jvm.internal.i_2

class SealedPayload(
    val tag: Any?,
    bytes: ByteArray,
    val config: PayloadConfig?,
    val policy: PayloadPolicy?,
    val mode: Int,
    val callback: i_2?
) {
    @JvmField
    val data: ByteArray? = bytes.copyOf()

    fun getData(): ByteArray? {
        return data?.copyOf()
    }
}
