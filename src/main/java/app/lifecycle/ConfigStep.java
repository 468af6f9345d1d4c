/*
 * Fixed set of named configuration steps; ordinals follow declaration order.
 */
package app.lifecycle;

public enum ConfigStep
{
    GPS,
    PERM_LOC,
    PERM_RECOG,
    PERM_PUSH,
    POWER,
    BATTERY,
    UPDATE,
    PWD_EXPIRED,
    PWD_INVALID
}
