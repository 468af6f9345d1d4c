/*
 * Paging metadata for a template page; nextToken is null when the payload has no next_token field.
 */
package com.twilio.conversations.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ContentTemplatesMeta(@SerialName("next_token") val nextToken: String? = null)
