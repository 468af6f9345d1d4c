/*
 * A three-valued kind marker, eUnknown, eIdentity or eJob, with ordinals 0 to 2.
 */
package app.ui3;

public enum JobOrIdentityType
    {
        eUnknown,
        eIdentity,
        eJob
    }
