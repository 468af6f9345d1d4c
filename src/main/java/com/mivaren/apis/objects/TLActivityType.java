package com.mivaren.apis.objects;

/**
 * Kind of the current activity, indexed by the engine's int (see the TLActivity type constants).
 */
public enum TLActivityType {
    OTHER,
    TRANSPORTATION,
    WALKING,
    STILL,
    HI_SPEED,
    TELEMATICS
}
