/*
 * Decodes one content variant's JSON into the ContentData subtype named by its content type
 * string. Each of the seven known types is decoded with the shared Json configuration. Any other
 * type string is not decoded; its JSON text is wrapped in ContentDataRaw instead.
 */
package com.twilio.conversations.content

import com.twilio.util.getJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Matching is exact and case-sensitive, so "twilio/Text" or an empty string takes the raw branch.
 * In a known branch, JSON that does not fit the subtype makes decodeFromJsonElement throw a
 * SerializationException, which propagates to the caller.
 */
internal fun JsonElement.toContentData(dataType: String): ContentData {
    return when (dataType) {
        "twilio/quick-reply" -> {
            // Each decoded variant keeps the source JSON text in rawData.
            getJson().decodeFromJsonElement<ContentData.QuickReply>(this).copy(rawData = this.toString())
        }
        "twilio/media" -> {
            getJson().decodeFromJsonElement<ContentData.Media>(this).copy(rawData = this.toString())
        }
        "twilio/text" -> {
            getJson().decodeFromJsonElement<ContentData.Text>(this).copy(rawData = this.toString())
        }

        "twilio/list-picker" -> {
            getJson().decodeFromJsonElement<ContentData.ListPicker>(this).copy(rawData = this.toString())
        }

        "twilio/call-to-action" -> {
            getJson().decodeFromJsonElement<ContentData.CallToAction>(this).copy(rawData = this.toString())
        }

        "twilio/location" -> {
            getJson().decodeFromJsonElement<ContentData.Location>(this).copy(rawData = this.toString())
        }

        "twilio/card" -> {
            getJson().decodeFromJsonElement<ContentData.DataCard>(this).copy(rawData = this.toString())
        }

        else -> {
            // This branch never decodes, so an unrecognised type cannot cause a decode error here.
            ContentData.ContentDataRaw(
                this.toString()
            )
        }
    }
}
