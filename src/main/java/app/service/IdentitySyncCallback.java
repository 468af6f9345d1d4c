/*
 * Handles the results of identity, client config, login and registration requests for a
 * SigninService; the mode fixed at construction chooses what each callback method does. Query
 * results arrive through Result, are converted and written to the owner's store, and success is
 * then reported with a placeholder object. Service responses arrive through onSuccess: login
 * responses are matched to a workspace, registration hands back its workspace, and mode 2 starts
 * an identity field query. Failures reach the wrapped callback as a ServiceError.
 */
package app.service;

import app.callbacks.TaggedCallback;
import app.controls.ServiceError;
import app.ui4.ResultCallback;

import com.talvolia.datamodel.BWIdentityField;
import com.talvolia.datamodel.BWIdentityFieldConfig;
import com.talvolia.datamodel.BWIdentityFieldConfigPage;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.talvolia.datamodel.MTRegisterResponse;
import com.talvolia.datamodel.PageResult;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLClientConfig;
import com.mivaren.apis.objects.TLIdentityField;
import com.mivaren.apis.objects.TLIdentityFieldConfig;

import java.util.ArrayList;

/**
 * Callback for identity, client config and login operations; the mode selects the behaviour.
 */
public final class IdentitySyncCallback
        implements TLQueryListener,
        ResultCallback {

    /**
     * Source of the store, session state and workspace setup used by the handlers.
     */
    public final SigninService owner;
    public final ResultCallback callback;
    /**
     * Modes 0, 1 and any other value choose how query results are stored; modes 2, 4, 5, 6 and any
     * other value choose how onSuccess responds.
     */
    public final int mode;

    public IdentitySyncCallback(SigninService owner, ResultCallback callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        switch (mode) {
            case 2: {
                // Then query the identity fields
                TaggedCallback cb = new TaggedCallback(12, this);
                TLFleetManager.QueryIdentityFields(
                        new IdentitySyncCallback(owner, cb, 1));
                break;
            }
            case 4: handleLogin((MTLoginResponse) data); break;
            case 5: handleLogin((MTLoginResponse) data); break;
            case 6: {
                // A registration response yields its workspace as the result for the wrapped
                // callback.
                MTRegisterResponse r = (MTRegisterResponse) data;
                callback.onSuccess(r.getWorkspace());
                break;
            }
            default: handleLogin((MTLoginResponse) data); break;
        }
    }

    @Override
    public void onError(ServiceError error) {
        switch (mode) {
            case 2: if (callback != null) { callback.onError(error); } break;
            case 4: callback.onError(error); break;
            case 5: callback.onError(error); break;
            case 6: callback.onError(error); break;
            default: if (callback != null) { callback.onError(error); } break;
        }
    }

    /**
     * Query failures become a ServiceError carrying the status code and message; no mode differs
     * here.
     */
    @Override
    public void OnFail(int errorCode, String message) {
        switch (mode) {
            case 0: if (callback != null) { callback.onError(new ServiceError(errorCode, message, 3)); } break;
            case 1: if (callback != null) { callback.onError(new ServiceError(errorCode, message, 3)); } break;
            default: if (callback != null) { callback.onError(new ServiceError(errorCode, message, 3)); } break;
        }
    }

    @Override
    public void Result(Object data) {
        switch (mode) {
            // Every mode passes the list on unchanged; storeIdentityFields picks the conversion by
            // mode.
            case 0: storeIdentityFields((ArrayList) (data)); break;
            case 1: storeIdentityFields((ArrayList) (data)); break;
            default: storeIdentityFields((ArrayList) (data)); break;
        }
    }

    public void storeIdentityFields(ArrayList fields) {
        switch (mode) {
            case 0: {
                PageResult pageData =
                        new BWIdentityFieldConfigPage();
                ArrayList<BWIdentityFieldConfig>
                        results = new ArrayList<>();
                // Each element is expected to be a TLIdentityFieldConfig; any other element type
                // fails with ClassCastException during the loop.
                for (TLIdentityFieldConfig tlField : (ArrayList<TLIdentityFieldConfig>) fields) {
                    results.add(new BWIdentityFieldConfig(tlField));
                }
                pageData.setResults(results);
                // The page is written even for an empty list, so an empty query still writes an
                // empty page under this key.
                owner.store.putJson(pageData, "keyIdentityConfig");
                if (callback != null) {
                    callback.onSuccess(new Object());
                }
                break;
            }
            case 1: {
                // Unlike mode 0, an empty list writes nothing, so whatever is already under this
                // key stays; success is reported either way.
                if (!fields.isEmpty()) {
                    PageResult pageData =
                            new BWIdentityFieldPage();
                    ArrayList<BWIdentityField> results = new ArrayList<>();
                    for (TLIdentityField tlField : (ArrayList<TLIdentityField>) fields) {
                        results.add(new BWIdentityField(tlField));
                    }
                    pageData.setResults(results);
                    owner.store.putJson(pageData, "keyIdentityExtraFields");
                }
                if (callback != null) {
                    callback.onSuccess(new Object());
                }
                break;
            }
            default: {
                if (!fields.isEmpty()) {
                    // Only the first config is kept; for a list of three, the other two are
                    // dropped.
                    TLClientConfig clientConfig = (TLClientConfig) fields.get(0);
                    owner.store.putString2("keyClientConfigs_v2", clientConfig.serialize());
                }
                if (callback != null) {
                    callback.onSuccess(new Object());
                }
                break;
            }
        }
    }

    public void handleLogin(final MTLoginResponse response) {
        switch (mode) {
            case 4: {
                // Match by current app key
                for (BWWorkspace ws : response.getWorkspaces()) {
                    // The first workspace whose app config API key equals the session's key wins;
                    // with keys A and B and a session key of B, the loop skips A and initialises
                    // B.
                    if (owner.sessionState.getApiKey().equals(ws.getAppConfig().getApiKey())) {
                        owner.initWorkspace(ws);
                        callback.onSuccess(new Object());
                        return;
                    }
                }
                // No match, including an empty workspace list, is reported as a 400 credentials
                // error.
                callback.onError(
                        new ServiceError(
                        400,
                        "Username or password incorrect",
                        3));
                break;
            }

            case 5: {
                // Take the first workspace returned
                if (!response.getWorkspaces().isEmpty()) {
                    // No key matching here: the first workspace itself is the result.
                    callback.onSuccess(response.getWorkspaces().get(0));
                } else {
                    callback.onError(
                            new ServiceError(
                            -1, "No workspace returned",
                            3));
                }
                break;
            }

            default: {
                // Match by current app key
                for (BWWorkspace ws : response.getWorkspaces()) {
                    if (owner.sessionState.getApiKey().equals(ws.getAppConfig().getApiKey())) {
                        // Same matching as mode 4, but the workspace is updated rather than
                        // initialised, and the callback is optional.
                        owner.updateWorkspace(ws);
                        if (callback != null) {
                            callback.onSuccess(new Object());
                        }
                        return;
                    }
                }
                ServiceError error =
                        new ServiceError(
                        400,
                        "Username or password incorrect",
                        3);
                if (callback != null) {
                    callback.onError(error);
                }
                break;
            }
        }
    }
}
