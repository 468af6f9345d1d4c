/*
 * Declares an empty abstract class with no members.
 */
package app.service;

public abstract class TimeFieldSwitchMap {
}
