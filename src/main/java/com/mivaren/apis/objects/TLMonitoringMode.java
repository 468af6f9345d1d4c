package com.mivaren.apis.objects;

/**
 * How the engine records trips. The ordinal is handed to the engine, so the order is fixed.
 */
public enum TLMonitoringMode {
    AUTOMATIC,
    MANUAL,
    UNMONITORED
}
