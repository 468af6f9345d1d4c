package com.twilio.conversations.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This interface represents parsed Content Template data. It is an abstraction
 * over the templates possible data structure.
 */
sealed interface ContentData {
    /**
     * Every subtype defaults this to an empty string, so it can be empty unless set explicitly.
     * ContentDataRaw is the only type that has no default and carries nothing else.
     */
    val rawData: String

    /**
     * Representation of the plain text content template object type.
     */
    @Serializable
    data class Text(val body: String, override val rawData: String = "") : ContentData

    /**
     * Representation of the media content template object type.
     */
    @Serializable
    data class Media(
        val body: String? = null,
        val media: List<String>,
        override val rawData: String = ""
    ) : ContentData

    /**
     * Representation of the location content template object type.
     */
    @Serializable
    data class Location(
        val longitude: Double,
        val latitude: Double,
        val label: String? = null,
        override val rawData: String = ""
    ) : ContentData

    /**
     * Representation of the quick reply content template object type.
     */
    @Serializable
    data class QuickReply(
        val body: String,
        @SerialName("actions") val replies: List<Reply>,
        override val rawData: String = ""
    ) : ContentData

    /**
     * This is separate from Action.Reply and has no index. QuickReply reads a list of these from
     * the JSON key "actions".
     */
    @Serializable
    data class Reply(val title: String, val id: String? = null)

    /**
     * Representation of the call to action content template object type.
     */
    @Serializable
    data class CallToAction(
        val body: String,
        val actions: List<Action>,
        override val rawData: String = ""
    ) : ContentData

    /**
     * Representation of the list picker content template object type.
     */
    @Serializable
    data class ListPicker(
        val body: String,
        val button: String,
        val items: List<ListItem>,
        override val rawData: String = ""
    ) : ContentData

    /**
     * Only description is optional. Because id and item have no defaults, kotlinx.serialization
     * rejects an item that lacks either one.
     */
    @Serializable
    data class ListItem(val id: String, val item: String, val description: String? = null)

    /**
     * Representation of the data card content template object type.
     */
    @Serializable
    data class DataCard(
        val title: String,
        val subtitle: String? = null,
        val media: List<String> = listOf(),
        val actions: List<Action> = listOf(),
        override val rawData: String = ""
    ) : ContentData

    /**
     * Represents the different actions of several Content Template types.
     * The known subtypes have been implemented as well as an [Other] type that contains
     * an action that is not known on the client side.
     */
    @Serializable(with = ContentActionSerializer::class)
    sealed interface Action {
        /**
         * This is the one field every action has. Other holds nothing but this, so the text of an
         * action the client does not know survives only here.
         */
        val rawData: String

        /**
         * Action that links a url.
         */
        @Serializable
        data class Url(val title: String, val url: String, override val rawData: String = "") : Action

        /**
         * Action that links a phone number.
         */
        @Serializable
        data class Phone(val title: String, val phone: String, override val rawData: String = "") : Action

        /**
         * Action that allows for a reply.
         */
        @Serializable
        data class Reply(
            val title: String,
            val id: String? = null,
            val index: Long,
            override val rawData: String = "",
        ) : Action

        /**
         * An action that is unknown to the client side library.
         */
        data class Other(override val rawData: String = "") : Action
    }

    /**
     * Content template represented only by its raw data.
     */
    data class ContentDataRaw(override val rawData: String) : ContentData
}
