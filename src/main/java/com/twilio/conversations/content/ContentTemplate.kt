/*
 * Describes a content template decoded from JSON. Snake_case keys map to properties, and the
 * dates, the variables list and the variants map each go through custom serializers.
 */
package com.twilio.conversations.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * No property has a default, so every key, including friendly_name, date_created and date_updated,
 * must be present when decoding. A missing key makes decoding fail.
 */
@Serializable
data class ContentTemplate(
    val sid: String,
    @SerialName("friendly_name")
    val friendlyName: String,
    @SerialName("date_created")
    @Serializable(with = DateAsTextSerializer::class)
    val dateCreated: Date,
    @SerialName("date_updated")
    @Serializable(with = DateAsTextSerializer::class)
    val dateUpdated: Date,
    @Serializable(with = ContentVariablesListAsTextSerializer::class)
    val variables: List<ContentTemplateVariable>,
    @Serializable(with = ContentVariantsSerializer::class)
    val variants: Map<String, ContentData>,
)
