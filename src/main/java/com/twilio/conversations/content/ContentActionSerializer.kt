/*
 * Decodes content actions by reading the whole JSON object, choosing a concrete Action subtype
 * from its "type" field, and keeping the original JSON text in raw. Encoding is not supported.
 */
package com.twilio.conversations.content

import com.twilio.util.json
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonPrimitive

object ContentActionSerializer : KSerializer<ContentData.Action> {

    override val descriptor: SerialDescriptor =
        JsonObject.serializer().descriptor

    /**
     * The Nothing return type means any attempt to encode an action fails with
     * IllegalStateException.
     */
    override fun serialize(encoder: Encoder, value: ContentData.Action): Nothing {
        error("Never used")
    }

    override fun deserialize(decoder: Decoder): ContentData.Action {
        val jsonObject = decoder.decodeSerializableValue(JsonObject.serializer())
        // A missing type, or a string type not listed here such as {"type":"CALL"}, becomes Other
        // holding the whole object as text instead of failing.
        return when (jsonObject["type"]?.jsonPrimitive?.content) {
            "QUICK_REPLY" -> json.decodeFromJsonElement<ContentData.Action.Reply>(jsonObject)
                .copy(raw = jsonObject.toString())
            "PHONE_NUMBER" -> json.decodeFromJsonElement<ContentData.Action.Phone>(jsonObject)
                .copy(raw = jsonObject.toString())
            "URL" -> json.decodeFromJsonElement<ContentData.Action.Url>(jsonObject)
                .copy(raw = jsonObject.toString())
            else -> ContentData.Action.Other(jsonObject.toString())
        }
    }
}
