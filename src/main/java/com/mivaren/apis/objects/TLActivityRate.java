package com.mivaren.apis.objects;

/**
 * Sampling rate of activity recording. The ordinal is handed to the engine, so the order is fixed.
 */
public enum TLActivityRate {
    LOW,
    MEDIUM,
    HIGH
}
