/*
 * Keeps the account's profile, credentials and settings as one process-wide object, mirroring each
 * value both in a backing field and in SecurePreferences. getInstance builds the single instance,
 * runs initialize to migrate older stored data up to version 3, then calls loadState to fill the
 * backing fields from the preferences. After that, reads come from the fields, and most property
 * setters write the preference first and then the field, under the instance lock. The companion
 * also holds static checks for e-mails and passwords, the anonymous-address test and a yearly
 * SHA-256 hash.
 */
package app.ui4

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Patterns
import app.callbacks.TaggedCallback
import com.talvolia.datamodel.ScoreType
import com.mivaren.apis.objects.TLCloudArea
import com.mivaren.apis.util.TLDiag
import app.crypto.Crypto
import storage.SecurePreferences
import util.TimeFormatter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.TimeZone
import java.util.UUID

/**
 * The constructor is private, so getInstance is the only way in, and it makes sure initialize and
 * loadState have run before any property is read.
 */
class AccountSession private constructor(context: Context) {
    @JvmField
    val prefs: SecurePreferences = SecurePreferences.getInstance(context)

    /** The name the logout uses for prefs. */
    @JvmField
    val storage: SecurePreferences = prefs

    /**
     * Set by loadState to the value getMetaData returns for the API key entry; it is the default
     * apiKey gets when no key has been stored.
     */
    @get:Synchronized
    var manifestApiKey: String? = null
        private set
    /**
     * EU only when the area meta-data equals TLCloudArea.EU's text, otherwise US, including when
     * the entry is missing; it is the fallback for the stored cloud area.
     */
    private var configuredArea: TLCloudArea? = null

    private var _firstName: String? = null

    @get:Synchronized
    var firstName: String?
        get() = _firstName
        @Synchronized set(value) {
            prefs.putString("a_fio", value)
            _firstName = value
        }

    private var _lastName: String? = null

    @get:Synchronized
    var lastName: String?
        get() = _lastName
        @Synchronized set(value) {
            prefs.putString("a_lvp", value)
            _lastName = value
        }

    private var _username: String? = null

    @get:Synchronized
    var username: String?
        get() = _username
        @Synchronized set(value) {
            prefs.putString("a_uuu", value)
            _username = value
        }

    private var _password: String? = null

    @get:Synchronized
    var password: String?
        get() = _password
        @Synchronized set(value) {
            prefs.putString("a_pwf", value)
            _password = value
        }

    private var _apiKey: String? = null

    @get:Synchronized
    var apiKey: String?
        get() = _apiKey
        @Synchronized set(value) {
            prefs.putString("a_apk", value)
            _apiKey = value
        }

    private var _cloudArea: TLCloudArea? = null

    @get:Synchronized
    var cloudArea: TLCloudArea?
        get() = _cloudArea
        @Synchronized set(value) {
            // The area is stored as its toString text and read back in loadState through
            // TLCloudArea.fromString.
            prefs.putString("a_cae", value.toString())
            _cloudArea = value
        }

    /**
     * Unlike the other properties this one does not write through; initialize stores it under
     * "a_ste" itself, and loadState reads it back.
     */
    @get:Synchronized
    var scoreType: ScoreType? = null

    private var _vehicleClass: String? = null

    @get:Synchronized
    var vehicleClass: String?
        get() = _vehicleClass
        @Synchronized set(value) {
            // A null value leaves both the stored and the cached class unchanged.
            if (value == null) return
            prefs.putString("a_vcl", value)
            _vehicleClass = value
        }

    private var _journeyTime: Long = 0

    // Stored encrypted as Base64 when the preferences are encrypted, otherwise as a plain long.
    @get:Synchronized
    var journeyTime: Long
        get() = _journeyTime
        /**
         * Example: 300 becomes the two bytes 0x01 0x2C, and loadState turns them back into 300
         * with BigInteger(bytes).toLong(). Both branches use the same key, so the stored type
         * depends only on whether the preferences are encrypted.
         */
        @Synchronized set(value) {
            val encrypted = java.math.BigInteger.valueOf(value).toByteArray()
            val encB64 = Crypto.encryptToBase64(encrypted)
            val store = prefs.getStore()

            if (prefs.getEncrypted()) {
                store.edit().putString("a_ijt", encB64).apply()
            } else {
                store.edit().putLong("a_ijt", value).apply()
            }
            _journeyTime = value
        }

    private var _language: String? = null

    @get:Synchronized
    var language: String?
        get() = _language
        @Synchronized set(value) {
            prefs.putString("a_lmm", value)
            _language = value
        }

    private var _isCustomer: Boolean = false

    @get:Synchronized
    var isCustomer: Boolean
        get() = _isCustomer
        @Synchronized set(value) {
            prefs.putBoolean("a_cdb", value)
            _isCustomer = value
        }

    private var _monitorDrive: Boolean = false

    @get:Synchronized
    var monitorDrive: Boolean
        get() = _monitorDrive
        @Synchronized set(value) {
            prefs.putBoolean("a_mno", value)
            _monitorDrive = value
        }

    // The deep-link flag of the workspace ("a_dll"); SigninService writes it with the pref.
    @JvmField
    var deeplink: Boolean = false

    @Synchronized
    fun isDebugLogging(): Boolean = deeplink

    /**
     * The login flag of the stored account that the silent re-login hands on (BWApplication
     * refreshSession): the workspace's deep-link flag, the same value isDebugLogging reads.
     */
    @Synchronized
    fun getAuthToken(): Boolean = deeplink

    private var _ssoToken: String? = null

    @get:Synchronized
    var ssoToken: String?
        get() = _ssoToken
        @Synchronized set(value) {
            // Null and empty both clear the preference and the field, so a kept token is never
            // empty and hasCredentials can test it against null alone.
            if (value.isNullOrEmpty()) {
                prefs.remove("a_sso")
                _ssoToken = null
            } else {
                prefs.putString("a_sso", value)
                _ssoToken = value
            }
        }

    /**
     * Filled by loadState, or by the version 0 migration before loadState runs; reading it before
     * either has run throws UninitializedPropertyAccessException.
     */
    lateinit var cachedAccounts: MutableList<String>
        private set

    /**
     * Reads every field back from the preferences with a default: stored values win over meta-data
     * for apiKey and cloudArea, monitorDrive defaults to true and the rest to null, false or 0. It
     * runs after initialize, so it sees migrated values.
     */
    fun loadState(context: Context) {
        _firstName = prefs.getString("a_fio", null)
        _lastName = prefs.getString("a_lvp", null)
        _username = prefs.getString("a_uuu", null)
        _password = prefs.getString("a_pwf", null)

        manifestApiKey = TimeFormatter.getMetaData(context, "com.mivaren.api_key")
        _apiKey = prefs.getString("a_apk", manifestApiKey)

        val area = TimeFormatter.getMetaData(context, "com.mivaren.area")
        configuredArea = if (area == TLCloudArea.EU.toString()) TLCloudArea.EU else TLCloudArea.US
        _cloudArea = TLCloudArea.fromString(prefs.getString("a_cae", configuredArea.toString()))

        scoreType = ScoreType.fromString(prefs.getString("a_ste", null))
        _vehicleClass = prefs.getString("a_vcl", null)

        val store = prefs.getStore()

        // In encrypted mode a missing or undecryptable value gives 0 rather than an error.
        _journeyTime = if (prefs.getEncrypted()) {
            val encrypted = store.getString("a_ijt", null)
            if (encrypted != null) {
                val unencrypted = Crypto.decryptToBytes(encrypted)
                if (unencrypted != null) {
                    java.math.BigInteger(unencrypted).toLong()
                } else {
                    0L
                }
            } else {
                0L
            }
        } else {
            store.getLong("a_ijt", 0)
        }

        _language = prefs.getString("a_lmm", null)
        _isCustomer = prefs.getBoolean("a_cdb", false)
        _monitorDrive = prefs.getBoolean("a_mno", true)
        deeplink = prefs.getBoolean("a_dll", false)
        _ssoToken = prefs.getString("a_sso", null)

        // Entries that fail to decrypt are dropped by mapNotNullTo; a missing set gives an empty
        // list in both modes.
        val accounts: MutableSet<String> = if (prefs.getEncrypted()) {
            val storedSet = store.getStringSet("a_abd", null)
            if (storedSet != null) {
                storedSet.mapNotNullTo(HashSet()) { Crypto.decryptToString(it) }
            } else {
                mutableSetOf()
            }
        } else {
            store.getStringSet("a_abd", mutableSetOf())
        }!!
        cachedAccounts = accounts.toMutableList()

        cachedAccounts.sort()
    }

    @Synchronized
    fun addCachedAccount(email: String?) {
        // Null, empty, already cached and anonymous addresses are ignored; otherwise the whole
        // list is written out as a set.
        if (email.isNullOrEmpty()) return
        if (!cachedAccounts.contains(email) && !isAnonymousEmail(email)) {
            cachedAccounts.add(email)
            prefs.putAccounts(HashSet(cachedAccounts))
        }
    }

    @Synchronized
    fun removeCachedAccount(email: String?) {
        // Only a real removal writes the list back; an unknown or null email changes nothing.
        if (cachedAccounts.remove(email)) {
            prefs.putAccounts(HashSet(cachedAccounts))
        }
    }

    @Synchronized
    fun isDriveMonitored(): Boolean {
        // Customers are never monitored, whatever monitorDrive holds.
        return !isCustomer && monitorDrive
    }

    @Synchronized
    fun hasCredentials(): Boolean {
        return (!password.isNullOrEmpty() || ssoToken != null)
    }

    @Synchronized
    fun isAnonymous(): Boolean {
            if (username.isNullOrEmpty()) {
                return false
            }
            return isAnonymousEmail(username)
        }

    @Synchronized
    fun isUuidUsername(): Boolean {
            if (username.isNullOrEmpty()) {
                return false
            }
            // UUID.fromString throws IllegalArgumentException for text not in UUID form; when it
            // returns, the comparison with null is true.
            return try {
                UUID.fromString(username) != null
            } catch (ignored: IllegalArgumentException) {
                false
            }
        }

    /** Guest accounts see neither the status tab nor other organisation-only parts (TabButtonsFragment). */
    @Synchronized
    fun isRestricted(): Boolean = isAnonymous()

    /**
     * A regular account needs a username that is neither anonymous nor UUID-shaped, and the
     * deep-link flag must be off.
     */
    @Synchronized
    fun isRegularAccount(): Boolean =
        (!username.isNullOrEmpty() && !isAnonymous() && !isUuidUsername() && !isDebugLogging())

    // Migrates the stored data step by step, driven by the version kept under "a_vze".
    fun initialize(context: Context) {
        // Version 0 migrates from the older store, sets 1 and falls through to the score and
        // vehicle step below, as version 1 does; version 2 only drops "a_tul" and returns; any
        // other version returns at once. Each path that goes on ends at version 3.
        when (prefs.getVersion("a_vze")) {
            0 -> {
                val ttSession = TaggedCallback.getInstance(context)
                val firstName = ttSession.getString2(KEY_FIRST_NAME)
                if (!firstName.isNullOrEmpty()) {
                    this.firstName = firstName
                }
                val lastName = ttSession.getString2(KEY_LAST_NAME)
                if (!lastName.isNullOrEmpty()) {
                    this.lastName = lastName
                }
                val username = ttSession.getString2(KEY_USER_NAME)
                if (!username.isNullOrEmpty()) {
                    this.username = username
                }
                val password = ttSession.getString2(KEY_PASSWORD)
                if (!password.isNullOrEmpty()) {
                    this.password = password
                }
                val language = ttSession.getString2(KEY_LANGUAGE)
                if (!language.isNullOrEmpty()) {
                    this.language = language
                }
                // The older store keeps this value as an int under the consumer id key; 0 is
                // treated as absent and skipped.
                val journeyTime = (ttSession.m_Payload as SharedPreferences).getInt(KEY_CONSUMER_ID, 0)
                if (journeyTime != 0) {
                    this.journeyTime = journeyTime.toLong()
                }
                isCustomer = (ttSession.m_Payload as SharedPreferences).getBoolean(KEY_IS_CUSTOMER, false)
                val monitored = (ttSession.m_Payload as SharedPreferences).getBoolean(KEY_MONITOR_DRIVE, true)
                monitorDrive = monitored

                val accounts = ttSession.loadJson(
                    MutableList::class.java,
                    KEY_ACCOUNTS
                ) as MutableList<String>?
                if (accounts != null) {
                    // cachedAccounts is still uninitialized here because loadState runs after
                    // initialize, so it must exist before addCachedAccount calls contains on it.
                    // Going through addCachedAccount also drops duplicates and anonymous
                    // addresses.
                    cachedAccounts = ArrayList()
                    for (account in accounts) {
                        addCachedAccount(account)
                    }
                }
                // The old entries are removed only after every value has been copied across.
                ttSession.remove2(KEY_FIRST_NAME)
                ttSession.remove2(KEY_LAST_NAME)
                ttSession.remove2(KEY_USER_NAME)
                ttSession.remove2(KEY_PASSWORD)
                ttSession.remove2("keyTTAccessToken")
                ttSession.remove2(KEY_LANGUAGE)
                ttSession.remove2(KEY_CONSUMER_ID)
                ttSession.remove2(KEY_IS_CUSTOMER)
                ttSession.remove2(KEY_MONITOR_DRIVE)
                ttSession.remove2(KEY_ACCOUNTS)
                prefs.putVersion(1, "a_vze")
            }
            1 -> {}
            2 -> {
                prefs.remove("a_tul")
                prefs.putVersion(3, "a_vze")
                return
            }

            else -> return
        }

        // A missing meta-data entry falls back to SCORE_MIVAREN.
        TimeFormatter.getMetaData(context, "score.type")?.let {
            scoreType =
                ScoreType.fromString(
                    it
                )
        } ?: run { scoreType = ScoreType.SCORE_MIVAREN }

        // scoreType's setter does not write through, so the value is stored explicitly.
        synchronized(this) {
            prefs.putString("a_ste", scoreType.toString())
        }

        TimeFormatter.getMetaData(context, "vehicle.class.default").let {
            // An empty or missing default class becomes CLASS0.
            vehicleClass = if (it.isNullOrEmpty()) "CLASS0" else it
        }
        // Version 2 is written before "a_tul" is removed and version 3 set, the same steps the
        // version 2 branch takes.
        prefs.putVersion(2, "a_vze")
        prefs.remove("a_tul")
        prefs.putVersion(3, "a_vze")
    }

    companion object {
        private const val KEY_FIRST_NAME = "keyFirstName"
        private const val KEY_LAST_NAME = "keyLastName"
        private const val KEY_USER_NAME = "keyUsername"
        private const val KEY_PASSWORD = "keyPassword"
        private const val KEY_LANGUAGE = "keyLanguage"
        private const val KEY_CONSUMER_ID = "keyConsumerID"
        private const val KEY_IS_CUSTOMER = "keyIsCustomer"
        private const val KEY_MONITOR_DRIVE = "keyMonitorDrive"
        private const val KEY_ACCOUNTS = "keyCachedAccounts"
        private const val ANONYMOUS_PREFIX = "anonymous+"
        private const val ANONYMOUS_SUFFIX = "@users.example"
        private const val PASSWORD_MINIMUM_LENGTH = 6

        var instance: AccountSession? = null
            private set
        private val lock: Any = Any()

        @JvmStatic
        fun getInstance(context: Context): AccountSession {
            // The lock makes concurrent first calls build and migrate only one instance.
            return synchronized(lock) {
                if (instance == null) {
                    instance = AccountSession(context)
                    instance!!.initialize(context)
                    instance!!.loadState(context)
                }
                instance!!
            }
        }

        @JvmStatic
        fun isValidEmail(target: String?): Boolean {
            return if (target == null) {
                false
            } else Patterns.EMAIL_ADDRESS
                .matcher(target)
                .matches()
        }

        @JvmStatic
        fun isValidPassword(target: String?) =
            target != null && target.trim().length >= PASSWORD_MINIMUM_LENGTH

        // SHA-256 over the API key, the e-mail and the current UTC year, Base64 encoded.
        @JvmStatic
        fun computeHash(context: Context, email: String): String? {
            // The year is taken in UTC, so the hash for a given key and e-mail changes once a year
            // at the UTC year boundary.
            val baseTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR)
            val key = TimeFormatter.getMetaData(context, "com.mivaren.api_key")

            // For key K, email e and year Y the hashed text is "+KeY^"; a null key is appended as
            // the text "null".
            val toHash = StringBuilder("+").append(key).append(email).append(baseTime).append("^")
                .toString()
            val md: MessageDigest
            try {
                md = MessageDigest.getInstance("SHA-256")
            } catch (e: NoSuchAlgorithmException) {
                TLDiag.e("HashHelper", "No SHA 256 wtf")
                return null
            }
            md.reset()
            val digest = md.digest(toHash.toByteArray())
            // Base64.DEFAULT ends the output with a line break, which trim removes.
            return Base64.encodeToString(digest, Base64.DEFAULT).trim()
        }

        @JvmStatic
        fun isAnonymousEmail(target: String?): Boolean {
            if (target.isNullOrEmpty()) {
                return false
            }
            return target.startsWith(ANONYMOUS_PREFIX) && target.endsWith(ANONYMOUS_SUFFIX)
        }
    }
}
