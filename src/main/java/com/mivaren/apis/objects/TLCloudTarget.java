package com.mivaren.apis.objects;

/**
 * Server environment; the name is the value of the SDK's target manifest meta-data.
 */
public enum TLCloudTarget {
    PRD,
    STG
}
