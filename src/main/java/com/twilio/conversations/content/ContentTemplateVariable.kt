/*
 * A name/value pair that fills one placeholder of a content template.
 */
package com.twilio.conversations.content

import kotlinx.serialization.Serializable

@Serializable
data class ContentTemplateVariable(val name: String, val value: String)
