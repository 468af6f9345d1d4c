/*
 * Builds a ContentClient from a scope, a commands scheduler and the templates URL, with defaults
 * of 100 retries and a 5-second timeout.
 */
package com.twilio.conversations.content

import com.twilio.twilsock.commands.CommandsScheduler
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration.Companion.seconds

/**
 * JvmOverloads lets Java callers leave out the trailing defaulted arguments.
 */
@JvmOverloads
internal fun createContentClient(
    coroutineScope: CoroutineScope,
    commandsScheduler: CommandsScheduler,
    contentTemplatesUrl: String,
    maxRetries: Int = 100,
    timeoutSeconds: Long = 5
): ContentClient {
    // The whole-second timeout becomes a Duration here, so 5 turns into 5.seconds.
    return ContentClient(
        coroutineScope,
        commandsScheduler,
        contentTemplatesUrl,
        maxRetries,
        timeoutSeconds.seconds,
    )
}
