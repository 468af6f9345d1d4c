/*
 * Writes the held Content into the channel read from the argument's d field; the content must be a
 * WriterContent, or the cast throws.
 */
package app.channel

import app.content.Content
import app.writer.WriterContent

import io.ktor.utils.io.n_2
import io.ktor.utils.io.v_2

class ChannelCopyLambda(@JvmField val transform: Content) {
    suspend operator fun invoke(b: v_2) {
        val channel: n_2 = b.d
        (transform as WriterContent).writeTo(channel)
    }
}
