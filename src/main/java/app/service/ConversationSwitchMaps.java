/*
 * Holds lookup tables that turn constants of five Conversations enums into fixed case numbers
 * counting from 1: conversation synchronization status, client connection state, client
 * synchronization status, user update reason and conversation update reason. Each table is indexed
 * by a constant's ordinal, so a number looked up this way stays the same even if the library
 * orders its constants differently. All tables are filled once, when the class is first
 * initialized, by the static block.
 */
package app.service;

import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.User;

public abstract class ConversationSwitchMaps {
    /**
     * Sized from values() at run time, so every constant of the loaded library has a slot;
     * constants not listed below keep the int default 0. For example, ALL always yields 4,
     * whatever ordinal the library gives it.
     */
    public static final int[] $SwitchMap$com$twilio$conversations$Conversation$SynchronizationStatus = new int[Conversation.SynchronizationStatus.values().length];
    /**
     * These four tables are declared without a value and created inside the static block, each
     * just before its entries are written, so no table is indexed before it exists.
     */
    public static final int[] $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState;
    public static final int[] $SwitchMap$com$twilio$conversations$ConversationsClient$SynchronizationStatus;
    public static final int[] $SwitchMap$com$twilio$conversations$User$UpdateReason;
    public static final int[] $SwitchMap$com$twilio$conversations$Conversation$UpdateReason;

    static {
        // Each assignment has its own try. A constant absent from the loaded library raises
        // NoSuchFieldError on access, and the catch leaves only that slot at 0 instead of failing
        // class initialization and losing the remaining entries.
        try {
            $SwitchMap$com$twilio$conversations$Conversation$SynchronizationStatus[Conversation.SynchronizationStatus.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$SynchronizationStatus[Conversation.SynchronizationStatus.IDENTIFIER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$SynchronizationStatus[Conversation.SynchronizationStatus.METADATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$SynchronizationStatus[Conversation.SynchronizationStatus.ALL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$SynchronizationStatus[Conversation.SynchronizationStatus.FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Connection states get 1 to 5; a lookup that yields 0 means the constant has no entry in
        // this table.
        $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState = new int[ConversationsClient.ConnectionState.values().length];
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState[ConversationsClient.ConnectionState.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState[ConversationsClient.ConnectionState.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState[ConversationsClient.ConnectionState.DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState[ConversationsClient.ConnectionState.DENIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$ConnectionState[ConversationsClient.ConnectionState.FATAL_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Client synchronization status uses its own numbering, starting again at 1, independent
        // of the conversation-level table above.
        $SwitchMap$com$twilio$conversations$ConversationsClient$SynchronizationStatus = new int[ConversationsClient.SynchronizationStatus.values().length];
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$SynchronizationStatus[ConversationsClient.SynchronizationStatus.STARTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$SynchronizationStatus[ConversationsClient.SynchronizationStatus.CONVERSATIONS_COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$SynchronizationStatus[ConversationsClient.SynchronizationStatus.COMPLETED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$ConversationsClient$SynchronizationStatus[ConversationsClient.SynchronizationStatus.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // User update reasons are numbered 1 to 4; any other reason the library defines reads as
        // 0.
        $SwitchMap$com$twilio$conversations$User$UpdateReason = new int[User.UpdateReason.values().length];
        try {
            $SwitchMap$com$twilio$conversations$User$UpdateReason[User.UpdateReason.FRIENDLY_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$User$UpdateReason[User.UpdateReason.ATTRIBUTES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$User$UpdateReason[User.UpdateReason.REACHABILITY_ONLINE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$User$UpdateReason[User.UpdateReason.REACHABILITY_NOTIFIABLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Conversation update reasons are numbered 1 to 7, again with 0 for any constant not
        // listed.
        $SwitchMap$com$twilio$conversations$Conversation$UpdateReason = new int[Conversation.UpdateReason.values().length];
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.STATUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.LAST_READ_MESSAGE_INDEX.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.UNIQUE_NAME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.FRIENDLY_NAME.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.ATTRIBUTES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.LAST_MESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$twilio$conversations$Conversation$UpdateReason[Conversation.UpdateReason.NOTIFICATION_LEVEL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
