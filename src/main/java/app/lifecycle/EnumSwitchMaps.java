/*
 * Builds lookup tables that turn an enum constant's ordinal into a fixed case number, so switch
 * statements over five enums can branch on numbers that stay stable even if the enum's order
 * changes. Each array is sized to its enum's values() and filled once when the class initializes.
 * Constants that are not listed keep 0. Each store sits in its own try, so a single missing
 * constant skips only its own entry.
 */
package app.lifecycle;

import app.config.ProtocolVersion;
import app.ui4.NotificationMode;

import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.util.auth.TLAuthenticationResult;

/**
 * Abstract and holding only static arrays, so it is used through those arrays and never through an
 * instance.
 */
public abstract class EnumSwitchMaps {
    /**
     * Indexed by TLKitInitResult.State ordinal: failure gives 1, success 2 and
     * require_authentication 3. This initializer runs before the static block below, which relies
     * on the array already existing.
     */
    public static final int[] $SwitchMap$com$mivaren$apis$objects$TLKitInitResult$State = new int[TLKitInitResult.State.values().length];
    public static final int[] $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State;
    public static final int[] $SwitchMap$app$lifecycle$WarningType;
    public static final int[] $SwitchMap$app$ui4$NotificationMode;
    public static final int[] $SwitchMap$app$config$ProtocolVersion;

    static {
        // Catching NoSuchFieldError keeps class initialization going if the enum class loaded at
        // run time lacks a constant named here; that slot then stays 0, which no case number uses.
        try {
            $SwitchMap$com$mivaren$apis$objects$TLKitInitResult$State[TLKitInitResult.State.failure.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLKitInitResult$State[TLKitInitResult.State.success.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$objects$TLKitInitResult$State[TLKitInitResult.State.require_authentication.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // Authentication states get 1 to 6 in the order written below, for example pwd_expired
        // gives 2 and unactivated gives 6, whatever their ordinals are inside the enum.
        $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State = new int[TLAuthenticationResult.State.values().length];
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.authenticated.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.pwd_expired.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.invalid_credentials.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.sso_error.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.user_disabled.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivaren$apis$util$auth$TLAuthenticationResult$State[TLAuthenticationResult.State.unactivated.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // GPS through PWD_INVALID get 1 to 8. A WarningType constant with no entry here stays 0
        // and matches none of those numbers.
        $SwitchMap$app$lifecycle$WarningType = new int[WarningType.values().length];
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.GPS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.PERM_LOC.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.PERM_RECOG.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.PERM_PUSH.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.POWER.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.BATTERY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.PWD_EXPIRED.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$lifecycle$WarningType[WarningType.PWD_INVALID.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // Each notification mode and its forced form get adjacent numbers: MANUAL 1 and
        // MANUAL_FORCED 2, up to MUTED 7 and MUTED_FORCED 8.
        $SwitchMap$app$ui4$NotificationMode = new int[NotificationMode.values().length];
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.MANUAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.MANUAL_FORCED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.AUTOMATIC.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.AUTOMATIC_FORCED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.UNMONITORED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.UNMONITORED_FORCED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.MUTED.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$ui4$NotificationMode[NotificationMode.MUTED_FORCED.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // LATEST maps to 1 and LEGACY to 2; any other ProtocolVersion constant stays 0.
        $SwitchMap$app$config$ProtocolVersion = new int[ProtocolVersion.values().length];
        try {
            $SwitchMap$app$config$ProtocolVersion[ProtocolVersion.LATEST.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$config$ProtocolVersion[ProtocolVersion.LEGACY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
