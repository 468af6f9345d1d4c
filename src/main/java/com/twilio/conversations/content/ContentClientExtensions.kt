/*
 * Adapts the suspending template fetch to a callback API. A coroutine launched in the caller's
 * scope runs the fetch and reports either the template list or an error to the listener. The
 * returned token cancels that coroutine.
 */
package com.twilio.conversations.content

import com.twilio.conversations.CallbackListener
import com.twilio.conversations.CancellationToken
import com.twilio.conversations.internal.CallbackListenerForwarder
import com.twilio.util.ErrorReason
import com.twilio.util.logger
import com.twilio.util.toTwilioException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun ContentClient.getContentTemplates(
    coroutineScope: CoroutineScope,
    listener: CallbackListener<List<ContentTemplate>>
): CancellationToken {
    // The forwarder wraps the listener, and both outcomes are delivered through it.
    val listenerForwarder = CallbackListenerForwarder(listener)
    val job = coroutineScope.launch {
        runCatching { getContentTemplates() }
            .onSuccess { result ->
                listenerForwarder.onSuccess(result)
            }
            .onFailure { t ->
                val errorReason = ErrorReason.ContentTemplatesFetchError
                // Any throwable is turned into a TwilioException tagged with the template-fetch
                // reason. Only its error info reaches the listener; the full exception is logged.
                val twilioException = t.toTwilioException(errorReason)

                logger.e("Error fetching content templates", twilioException)
                listenerForwarder.onError(twilioException.errorInfo)
            }
    }
    // Each call launches its own job, and the token cancels only that job.
    return CancellationToken { job.cancel() }
}
