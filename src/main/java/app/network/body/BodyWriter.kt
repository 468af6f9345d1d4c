/*
 * Writes an e_2 request body into an OutputStream and then closes the stream. The body's runtime
 * type decides how its bytes are produced: written in one call, copied from a source, or streamed
 * through a channel. Any other type is rejected with UnsupportedContentTypeException.
 */
package app.network.body

import app.http.b_2
import app.http.c_2
import app.http.d_2
import app.http.e_2
import io.ktor.client.call.UnsupportedContentTypeException
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.w0_2
import w8.h_2
import z8.v_2

abstract class BodyWriter() {
    companion object {
        val contentTypes = listOf(v_2.b, v_2.d)

        public suspend fun writeBody(
            client: e_2,
            output: OutputStream,
            context: CoroutineContext
        ) {
            // use closes the stream on every path, including the c_2 case that writes nothing and
            // the exception for an unsupported type.
            output.use { output ->
                when (client) {
                    is b_2 -> {
                        output.write(client.d())
                    }

                    is d_2 -> {
                        y1.f_2.p(client.d(), output, Long.MAX_VALUE)
                    }

                    is h_2 -> {
                        // The content writes into a channel that is copied to the stream as it fills
                        y1.f_2.p(
                            j4.b_2.T(w0_2.d, context, false) {
                                client.d(this.d)
                            }.e,
                            output,
                            Long.MAX_VALUE
                        )
                    }

                    is c_2 -> {}

                    else -> throw UnsupportedContentTypeException(client)
                }
            }
        }
    }
}
