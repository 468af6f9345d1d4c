package app.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Two roles, chosen by constructor:
 * - an error value handed to ResultCallback.onError: status code, message and kind;
 * - an alert-dialog builder for the screens (title, message, view, buttons, show).
 */
public final class ServiceError {
    public final int errorCode;
    public final String errorMessage;
    public final int kind;

    /** Set only in the dialog-builder role. */
    public final AlertDialog.Builder builder;

    public ServiceError(int errorCode, String errorMessage, int kind) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.kind = kind;
        this.builder = null;
    }

    public ServiceError(Context context) {
        this.errorCode = 0;
        this.errorMessage = null;
        this.kind = 0;
        this.builder = new AlertDialog.Builder(context);
    }

    // ---------------------------------------------------------------- error value

    public int getCode() {
        return errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    public String message() {
        return errorMessage;
    }

    /** The text shown to the user: the message, or the code when there is none. */
    @Override
    public String toString() {
        if (errorMessage != null && errorMessage.length() > 0) {
            return errorMessage;
        }
        return "Error " + errorCode;
    }

    // ---------------------------------------------------------------- dialog builder

    public ServiceError setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public ServiceError setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public ServiceError setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public ServiceError setView(View view) {
        builder.setView(view);
        return this;
    }

    public ServiceError setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ServiceError setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public ServiceError setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        return builder.create();
    }

    public AlertDialog show() {
        return builder.show();
    }
}
