/*
 * Maps telematics event types between the server's upper-case strings and enum constants; UNKNOWN
 * absorbs anything unrecognised in both directions.
 */
package com.mivaren.apis.objects;

public enum TLTelematicsEventType {

    UNKNOWN,
    ACCEL,
    BRAKE,
    LEFT,
    RIGHT,
    PHONE,
    SPEED;

    /**
     * Any string outside the six known names gives UNKNOWN; a null string makes the switch throw
     * NullPointerException.
     */
    public static TLTelematicsEventType eventType(String type) {
        switch (type) {
            case "ACCEL":
                return ACCEL;
            case "BRAKE":
                return BRAKE;
            case "LEFT":
                return LEFT;
            case "RIGHT":
                return RIGHT;
            case "PHONE":
                return PHONE;
            case "SPEED":
                return SPEED;
        }

        return UNKNOWN;
    }

    /**
     * Returns the same text as name() for every constant, so the string form round-trips through
     * eventType(String).
     */
    public static String eventType(TLTelematicsEventType type) {
        switch(type) {
            case ACCEL:
                return "ACCEL";
            case BRAKE:
                return "BRAKE";
            case LEFT:
                return "LEFT";
            case RIGHT:
                return "RIGHT";
            case PHONE:
                return "PHONE";
            case SPEED:
                return "SPEED";
            case UNKNOWN: //fall through
            default:
                return "UNKNOWN";
        }
    }

}
