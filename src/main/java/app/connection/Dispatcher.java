/*
 * Holds a ResultHandler as scheduler; DEFAULT is built when the class loads, with a UtilityHub and
 * the main looper.
 */
package app.connection;

import android.os.Looper;

import app.api.ResultHandler;

import app.model.UtilityHub;

public final class Dispatcher {
    public static final Dispatcher DEFAULT = new Dispatcher(new UtilityHub(7), Looper.getMainLooper());
    public final ResultHandler scheduler;

    public Dispatcher(ResultHandler resultHandler, Looper looper) {
        this.scheduler = resultHandler;
    }
}
