/*
 * Five trip tags; TagFragment maps argument strings onto them and falls back to TAG_DRIVER.
 */
package app.ui3;

public enum TripTag {TAG_DRIVER, TAG_OTHER, TAG_PASSENGER, TAG_PUBLIC_TRANSPORTATION, TAG_WATER}
