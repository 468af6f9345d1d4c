package com.mivaren.apis.util;

import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.listeners.LogLstnr;

import java.util.Arrays;

/**
 * Utility class for general SDK diagnostics.
 */
public class TLDiag {

    /**
     * Returns a string representation of the throwable
     * @param preTag String to prepend creating the tag and description
     * @param throwable the throwable to get info from
     * @return the built string by prepending preTag and appending the throwable
     */
    public static String ThrowableString(String preTag, Throwable throwable){
        // A null throwable gives the short form "<preTag>: no exception" instead of the bracketed
        // form, so callers may pass null.
        if(throwable == null){
            return preTag + ": no exception";
        }
        // Example: preTag "Sync" with an IOException("x") and no cause gives "[ Sync:
        // java.io.IOException: x ][ Reason: null ][ Stacktrace: [...] ]".
        String description = preTag + ": " + throwable.toString();
        String reason = "Reason: " + throwable.getCause();
        String stacktrace = "Stacktrace: " + Arrays.toString(throwable.getStackTrace());
        return "[ " + description + " ][ " + reason + " ][ " + stacktrace + " ]";
    }

    /**
     * Sends a debug log statement.
     * @param tag tag to associate with the log data
     * @param description description of log data
     */
    public static void d(String tag, String description){
        // The priority numbers match the android.util.Log levels (VERBOSE 2 up to ERROR 6). Only
        // the letter reaches the native engine, because l drops the priority.
        l(3, 'D', tag, description);
    }

    /**
     * Sends an error log statement.
     * @param tag tag to associate with the log data
     * @param description description of log data
     */
    public static void e(String tag, String description){
        l(6, 'E', tag, description);
    }

    /**
     * Sends an info log statement.
     * @param tag tag to associate with the log data
     * @param description description of log data
     */
    public static void i(String tag, String description){
        l(4, 'I', tag, description);
    }

    /**
     * Forwards the log data to the native context engine
     * @param priority the priority of the log statement (not used)
     * @param priLetter letter to associate with level of logging
     * @param tag tag to associate with the log data
     * @param description description of log data
     */
    public static void l(int priority, char priLetter, String tag, String description){
        // Only the letter, tag and description are forwarded. The priority argument is discarded
        // here, so changing the numbers in the callers has no effect on output.
        ContextEngine.NtvLog(priLetter, tag, description);
    }

    /**
     * Sends a verbose log statement.
     * @param tag tag to associate with the log data
     * @param description description of log data
     */
    public static void v(String tag, String description){
        l(2, 'V', tag, description);
    }

    /**
     * Sends a warning log statement.
     * @param tag tag to associate with the log data
     * @param description description of log data
     */
    public static void w(String tag, String description){
        l(5, 'W', tag, description);
    }

    /**
     * Sends a debug log statement and appends a throwable to the description
     * @param tag tag to associate with the log data
     * @param description description of log data
     * @param th throwable to append to description
     */
    public static void d(String tag, String description, Throwable th){
        l(3, 'D', tag, description, th);
    }

    /**
     * Sends an error log statement and appends a throwable to the description
     * @param tag tag to associate with the log data
     * @param description description of log data
     * @param th throwable to append to description
     */
    public static void e(String tag, String description, Throwable th){
        l(6, 'E', tag, description, th);
    }

    /**
     * Sends an info log statement and appends a throwable to the description
     * @param tag tag to associate with the log data
     * @param description description of log data
     * @param th throwable to append to description
     */
    public static void i(String tag, String description, Throwable th){
        l(4, 'I', tag, description, th);
    }

    /**
     * Appends the throwable to the description and forwards the log data to the native context engine
     * @param priority the priority of the log statement (not used)
     * @param priLetter letter to associate with level of logging
     * @param tag tag to associate with the log data
     * @param description description of log data
     * @param th throwable to append to description
     */
    public static void l(int priority, char priLetter, String tag, String description, Throwable th){
        // The throwable is folded into the description, so the native side receives a single
        // string. A null th gives "description: no exception".
        l(priority, priLetter, tag, ThrowableString(description, th));
    }

    /**
     * Sends a verbose log statement and appends a throwable to the description
     * @param tag tag to associate with the log data
     * @param description description of log data
     * @param th throwable to append to description
     */
    public static void v(String tag, String description, Throwable th){
        l(2, 'V', tag, description, th);
    }

    /**
     * Sends a warning log statement and appends a throwable to the description
     * @param tag tag to associate with the log data
     * @param description description of log data
     * @param th throwable to append to description
     */
    public static void w(String tag, String description, Throwable th){
        l(5, 'W', tag, description, th);
    }

    /**
     * Adds the given {@link LogLstnr} on this {@link TLDiag}
     * @param lstnr {@link LogLstnr} to add
     */
    public static void RegisterListener(LogLstnr lstnr){
        // Listeners are held by ContextEngine, not by this class. Unregister them with the same
        // instance that was registered.
        ContextEngine.RegisterDiagListener(lstnr);
    }

    /**
     * Removes the given {@link LogLstnr} from this {@link TLDiag}
     * @param lstnr {@link LogLstnr} to remove
     */
    public static void UnregisterListener(LogLstnr lstnr){
        ContextEngine.UnregisterDiagListener(lstnr);
    }
}
