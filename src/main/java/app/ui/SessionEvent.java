/*
 * Session events: login, logout, and unknown for any other.
 */
package app.ui;

public enum SessionEvent
{
    login,
    logout,
    unknown
}
