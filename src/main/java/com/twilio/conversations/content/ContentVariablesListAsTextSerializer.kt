/*
 * Reads a string field whose text is itself a JSON object and turns it into a list of template
 * variables, parsing that text with the shared json instance. Only decoding is supported, because
 * serialize throws.
 */
package com.twilio.conversations.content

import com.twilio.util.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

// Variables arrive as a JSON object encoded inside a string; each entry becomes one variable.
internal object ContentVariablesListAsTextSerializer : KSerializer<List<ContentTemplateVariable>> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ContentTemplateVariablesList", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): List<ContentTemplateVariable> {
        val variablesAsText = decoder.decodeString()
        // Every value must be a JSON primitive, and its text is kept as is. For example,
        // {"a":"x","b":3} yields (a, x) and (b, 3), while a nested object or array makes
        // jsonPrimitive throw.
        return json.decodeFromString<JsonObject>(variablesAsText).map { (name, value) ->
            ContentTemplateVariable(name, value.jsonPrimitive.content)
        }
    }

    override fun serialize(encoder: Encoder, value: List<ContentTemplateVariable>): Nothing =
        error("Never used")
}
