/*
 * Fetches one page of content templates through a Twilsock HTTP request and decodes it into a
 * ContentTemplatesResponse. Each command is built with a page size and an optional page token. The
 * token for the following page comes back in meta.nextToken, so fetching further pages takes a new
 * command created with that token. makeRequest builds the URL, sends the request with the
 * configured HTTP timeout, and then either returns the parsed page or throws a TwilioException,
 * depending on the status.
 */
package com.twilio.conversations.content

import com.twilio.twilsock.client.Twilsock
import com.twilio.twilsock.commands.BaseCommand
import com.twilio.twilsock.commands.CommandsConfig
import com.twilio.twilsock.util.HttpRequest
import com.twilio.util.ErrorReason
import com.twilio.util.TwilioException
import com.twilio.util.getOrThrowTwilioException
import com.twilio.util.json

import app.model.f_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString

import p4.a_2

import z8.x_2

internal class GetContentTemplatesCommand(
    private val coroutineScope: CoroutineScope,
    private val config: CommandsConfig,
    private val contentTemplatesUrl: String,
    private val pageSize: Int,
    private val pageToken: String? = null
) : BaseCommand<ContentTemplatesResponse>(coroutineScope, config) {

    override suspend fun makeRequest(twilsock: Twilsock): ContentTemplatesResponse {
        val urlBuilder = a_2.a(contentTemplatesUrl).apply {
            // PageSize is always sent, but PageToken is added only when a token was given.
            j.d("PageSize", pageSize.toString())
            pageToken?.let { j.d("PageToken", it) }
        }
        val request = HttpRequest(
            url = urlBuilder.c(),
            timeout = config.httpTimeout
        )
        val requestResponse = twilsock.sendRequest(request)
        // f_2.h maps the status code to a branch. x_2.c, d and e decode the payload; x_2.n, o, m
        // and l throw with CommandRecoverableError; any other value throws with
        // CommandPermanentError.
        return when (f_2.h(requestResponse.statusCode)) {
            x_2.c, x_2.d, x_2.e -> {
                if (ContentTemplatesResponse::class == Unit::class) {
                    Unit as ContentTemplatesResponse
                } else {
                    // A decoding failure is reported through getOrThrowTwilioException with
                    // ErrorReason.CannotParse.
                    runCatching { json.decodeFromString<ContentTemplatesResponse>(requestResponse.payload) }
                        .getOrThrowTwilioException(ErrorReason.CannotParse)
                }
            }
            x_2.n, x_2.o, x_2.m, x_2.l -> {
                throw TwilioException(
                    BaseCommand.parseError(
                        requestResponse,
                        ErrorReason.CommandRecoverableError
                    )
                )
            }
            else -> throw TwilioException(
                BaseCommand.parseError(
                    requestResponse,
                    ErrorReason.CommandPermanentError
                )
            )
        }
    }
}
