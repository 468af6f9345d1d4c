package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.Crypto;

import java.util.HashSet;
import java.util.Set;

/**
 * The account preferences ("a_*" keys) of AccountSession. When the store was created while the
 * shared cipher was ready, every value is kept encrypted with Crypto as Base64 text; a store that
 * started unencrypted stays plain, so values written once can always be read back.
 */
public final class SecurePreferences {
    private static final String FILE_NAME = "tl_secure_pref";
    private static final String KEY_ENCRYPTED = "a_enc";
    private static SecurePreferences instance;

    private final SharedPreferences store;
    private final boolean encrypted;

    private SecurePreferences(Context context) {
        store = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The mode is fixed when the store is first used and kept with it.
        if (!store.contains(KEY_ENCRYPTED)) {
            store.edit().putBoolean(KEY_ENCRYPTED, Crypto.cipher != null && Crypto.key != null).apply();
        }
        encrypted = store.getBoolean(KEY_ENCRYPTED, false);
    }

    public static synchronized SecurePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SecurePreferences(context);
        }
        return instance;
    }

    public SharedPreferences getStore() {
        return store;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public void putString(String key, String value) {
        if (value == null) {
            store.edit().remove(key).apply();
        } else if (encrypted) {
            store.edit().putString(key, Crypto.encryptString(value)).apply();
        } else {
            store.edit().putString(key, value).apply();
        }
    }

    /** A value that no longer decrypts reads as the default. */
    public String getString(String key, String defaultValue) {
        String value = store.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        if (!encrypted) {
            return value;
        }
        String plain = Crypto.decryptToString(value);
        return plain != null ? plain : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        if (encrypted) {
            putString(key, String.valueOf(value));
        } else {
            store.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (!encrypted) {
            return store.getBoolean(key, defaultValue);
        }
        String value = getString(key, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /** Data versions are bookkeeping and stay plain. */
    public int getVersion(String key) {
        return store.getInt(key, 0);
    }

    public void putVersion(int version, String key) {
        store.edit().putInt(key, version).apply();
    }

    /** Each address is encrypted on its own, so the set is read back entry by entry. */
    public void putAccounts(Set<String> accounts) {
        Set<String> values = new HashSet<>();
        for (String account : accounts) {
            String value = encrypted ? Crypto.encryptString(account) : account;
            if (value != null) {
                values.add(value);
            }
        }
        store.edit().putStringSet("a_abd", values).apply();
    }

    public void remove(String key) {
        store.edit().remove(key).apply();
    }

    /** The name the logout uses for remove. */
    public void delete(String key) {
        remove(key);
    }
}
