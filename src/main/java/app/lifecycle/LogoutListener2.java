/*
 * Runs the sign-out cleanup once the SDK reports that it has been destroyed. It posts a login
 * state of none and removes the cached identity and client configuration entries. On request it
 * also signs out of Azure AD and drops the cached account. It then wipes and reloads the stored
 * account fields and, when a state holder exists, runs DatabaseHelper.createTables inside one
 * locked transaction. Finally it flags a sync down, resets the monitoring mode to AUTOMATIC and
 * hands true to the next step, if there is one.
 */
package app.lifecycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import app.auth.MsalAuthenticationManager;
import app.callbacks.TaggedCallback;
import app.service.DatabaseService;
import app.service.SigninService;
import app.zalriren.DatabaseHelper;
import app.ui4.AccountSession;
import app.ui4.NotificationMode;

import com.talvolia.common.BWApplication;
import com.mivaren.apis.listeners.TLKitDestroyListener;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationResult;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LogoutListener2 implements TLKitDestroyListener {
    public final BWApplication app;
    public final SigninService userSession;
    public final Context context;
    public final boolean clearAll;
    public final boolean signOutSso;
    /**
     * Optional; when null the cleanup ends without a further callback.
     */
    public final BooleanCallback nextStep;


    public LogoutListener2(BWApplication application, SigninService userSession, Context context, boolean clearAll, boolean signOutSso, BooleanCallback nextStep) {
        this.app = application;
        this.userSession = userSession;
        this.context = context;
        this.clearAll = clearAll;
        this.signOutSso = signOutSso;
        this.nextStep = nextStep;
    }

    @Override // com.mivaren.apis.listeners.TLKitDestroyListener
    public final void OnDestroyed() {
        TLDiag.d("BWApplication", "TLKit Destroy OK");
        app.loginState.postValue(new TLAuthenticationResult(TLAuthenticationResult.State.none, ""));
        userSession.store.remove2("keyIdentityExtraFields");
        userSession.store.remove2("keyIdentityConfig");
        userSession.store.remove2("keyClientConfigs_v2");
        // The MSAL sign-out runs only when requested and the session's SSO marker is exactly
        // AZURE-AD; calling equals on the literal also gives false for a null token.
        if (signOutSso && "AZURE-AD".equals(userSession.sessionState.getSsoToken())) {
            MsalAuthenticationManager.signOut(context);
        }
        if (clearAll) {
            // Must run before the wipe below, while getUsername still returns the signed-in name
            // rather than the reset value.
            AccountSession account = userSession.sessionState;
            account.removeCachedAccount(account.getUsername());
        }
        AccountSession account = userSession.sessionState;
        // Holding the account's monitor keeps any code synchronized on the same account from
        // seeing a half-cleared store between the deletes and the reload.
        synchronized (account) {
            account.storage.delete("a_fio");
            account.storage.delete("a_lvp");
            account.storage.delete("a_uuu");
            account.storage.delete("a_pwf");
            account.storage.delete("a_cae");
            account.storage.delete("a_ste");
            account.storage.delete("a_vcl");
            account.storage.delete("a_tul");
            account.storage.delete("a_ijt");
            account.storage.delete("a_lmm");
            account.storage.delete("a_cdb");
            account.storage.delete("a_mno");
            account.storage.delete("a_dll");
            account.storage.delete("a_sso");
            // The in-memory account fields go back to their signed-out defaults: they are read
            // again from the store just emptied (monitoring on, ids 0, names and tokens null).
            account.loadState(context);
        }
        // The tables are rebuilt only when a state holder is attached; without one the database is
        // not touched.
        if (userSession.stateHolder != null) {
            ReentrantReadWriteLock lock = DatabaseService.dbLock;
            // The write lock covers the reopen, the transaction and the rebuild, so users of
            // dbLock never see the database mid-rebuild. The outer finally releases it even when
            // an error is rethrown.
            lock.writeLock().lock();
            try {
                try {
                    // A closed handle is replaced by a fresh writable one from dbHelper before the
                    // transaction begins.
                    if (!DatabaseService.database.isOpen()) {
                        DatabaseService.database = DatabaseService.dbHelper.getWritableDatabase();
                    }
                    DatabaseService.database.beginTransaction();
                } catch (RuntimeException e) {
                    TLDiag.e("DatabaseService", "dropAndRecreateUserSpecificDB failed:", e);
                    throw e;
                }
                try {
                    // The trip and route caches are cleared inside the transaction, ahead of the
                    // table rebuild.
                    DatabaseService.tripsLive.clearCache();
                    DatabaseService.routesLive.clearCache();
                    SQLiteDatabase database = DatabaseService.database;
                    try {
                        // Only an IllegalStateException leads to the second attempt; any other
                        // runtime error goes straight to the catch below.
                        DatabaseHelper.createTables(database);
                    } catch (IllegalStateException e) {
                        TLDiag.ThrowableString("IllegalStateException", e);
                        // Retry once before giving up.
                        try {
                            DatabaseHelper.createTables(database);
                        } catch (IllegalStateException retryError) {
                            TLDiag.ThrowableString("IllegalStateException", retryError);
                            throw retryError;
                        }
                    }
                    // The transaction is marked successful only after createTables succeeds, so a
                    // thrown error makes endTransaction in the finally roll it back.
                    DatabaseService.database.setTransactionSuccessful();
                } catch (RuntimeException e) {
                    TLDiag.e("DatabaseService", "dropAndRecreateUserSpecificDB failed:", e);
                    throw e;
                } finally {
                    DatabaseService.database.endTransaction();
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
        ((SharedPreferences) userSession.store.m_Payload).edit().putBoolean("keyNeedSyncDown", true).apply();
        // After keyNeedSyncDown is set, the monitoring mode is stored as AUTOMATIC's ordinal, so
        // readers must map it back through NotificationMode.values(), and reordering that enum
        // would change what stored values mean.
        NotificationMode mode = NotificationMode.AUTOMATIC;
        TaggedCallback store = TaggedCallback.getInstance(context);
        int ordinal = mode.ordinal();
        ((SharedPreferences) store.m_Payload).edit().putInt("keyEngineMonitoringMode", ordinal).apply();
        // Reached only when every step above has finished without throwing, so true always means
        // the whole cleanup ran.
        if (nextStep != null) {
            nextStep.onResult(true);
        }
    }
}
