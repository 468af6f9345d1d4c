/*
 * Holds a lookup array, indexed by TLAuthenticationResult.State ordinal, that turns four
 * authentication states into the case numbers 1 to 4 for a switch; every other state reads as 0.
 */
package app.ui;

import com.mivaren.apis.util.auth.TLAuthenticationResult;

// Switch table for TLAuthenticationResult.State
public abstract class AuthStateMapping {
    /**
     * The array is sized from values(), so every ordinal is a valid index, including states not
     * listed below.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State = new int[TLAuthenticationResult.State.values().length];

    static {
        // Each entry has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError only for that entry and the other entries are still set.
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.pwd_expired.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.invalid_credentials.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.sso_error.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.user_disabled.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
