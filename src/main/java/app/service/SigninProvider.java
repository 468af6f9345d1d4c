package app.service;

import android.content.Context;

import app.ui4.ResultCallback;

/**
 * The sign-in service: single sign-on through the given host ("AZURE-AD").
 */
public interface SigninProvider extends Service {
    void loginUserSSO(Context context, String host, String auth, boolean almost, ResultCallback result);
}
