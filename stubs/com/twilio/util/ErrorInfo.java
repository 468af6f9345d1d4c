package com.twilio.util;

/**
 * Stands in for Twilio Conversations for Android's {@code com.twilio.util.ErrorInfo} (the library is
 * served by no registry): the error a failed request or a client event reports, with the service's
 * error code and text.
 */
public class ErrorInfo {
    /** Service error codes this replacement reports. */
    public static final int ACCESS_TOKEN_INVALID = 20101;
    public static final int ACCESS_TOKEN_EXPIRED = 20104;
    public static final int ACCESS_TOKEN_IDENTITY_MISMATCH = 20107;
    public static final int UNAUTHORIZED = 50107;
    public static final int USER_NOT_FOUND = 50200;
    public static final int CONVERSATION_NOT_FOUND = 50350;
    public static final int MESSAGE_NOT_FOUND = 50354;
    public static final int PARTICIPANT_EXISTS = 50433;
    public static final int CLIENT_SHUT_DOWN = 50001;
    public static final int MEDIA_FAILED = 50511;

    private final int code;
    private final int status;
    private final String message;

    public ErrorInfo(int code, String message) {
        this(code, code / 100, message);
    }

    public ErrorInfo(int code, int status, String message) {
        this.code = code;
        this.status = status;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorInfo(code=" + code + ", status=" + status + ", message=" + message + ")";
    }
}
