/*
 * Fetches every content template page by page through the commands scheduler and keeps the
 * combined list in a cache that expires after cacheTtl. Each call returns the cached list while
 * one is present. Otherwise it posts one command per page, following each response's nextToken
 * until it is null, then stores and returns the full list.
 */
package com.twilio.conversations.content

import com.twilio.twilsock.commands.CommandsConfig
import com.twilio.twilsock.commands.CommandsScheduler
import com.twilio.util.expirableValue
import kotlin.properties.Delegates
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope

internal class ContentClient(
    private val coroutineScope: CoroutineScope,
    private val commandsScheduler: CommandsScheduler,
    private val contentTemplatesUrl: String,
    private val pageSize: Int,
    private val cacheTtl: Duration
) {

    /**
     * A null value, whether never set or expired, makes the next getContentTemplates call refetch
     * every page.
     */
    private var cachedTemplates: List<ContentTemplate>? by Delegates.expirableValue(coroutineScope, cacheTtl)

    private val commandsConfig: CommandsConfig = commandsScheduler.config

    suspend fun getContentTemplates(): List<ContentTemplate> {
        cachedTemplates?.let { return it }

        val firstResponse = GetContentTemplatesCommand(
            coroutineScope = coroutineScope,
            commandConfig = commandsConfig,
            url = contentTemplatesUrl,
            pageSize = pageSize,
        ).let {
            commandsScheduler.post(it) as ContentTemplatesResponse
        }

        val contentTemplates: MutableList<ContentTemplate> = firstResponse.templates.toMutableList()
        var meta = firstResponse.meta

        // Pages are fetched one after another, so three pages mean three posted commands. The list
        // is cached only after the last page, so an exception partway through propagates and
        // caches nothing.
        while (meta.nextToken != null) {
            val response = GetContentTemplatesCommand(
                coroutineScope = coroutineScope,
                commandConfig = commandsConfig,
                url = contentTemplatesUrl,
                pageSize = pageSize,
                pageToken = meta.nextToken!!
            ).let {
                commandsScheduler.post(it) as ContentTemplatesResponse
            }

            contentTemplates.addAll(response.templates)
            meta = response.meta
        }

        cachedTemplates = contentTemplates

        return contentTemplates
    }
}
