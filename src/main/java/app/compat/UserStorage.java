/*
 * Reports whether the current user is unlocked, through the UserManager that ContextHelper returns
 * for the context.
 */
package app.compat;

import android.content.Context;
import android.os.UserManager;

import app.content.ContextHelper;

public abstract class UserStorage {
    public static boolean isUserUnlocked(Context context) {
        return ((UserManager) ContextHelper.getUserManager(context)).isUserUnlocked();
    }
}
