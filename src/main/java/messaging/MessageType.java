package messaging;

/**
 * The kind of a TLKit push message; a type string the app does not know reads as UNKNOWN.
 */
public enum MessageType {
    ONDUTY_EVENT,
    UNKNOWN
}
