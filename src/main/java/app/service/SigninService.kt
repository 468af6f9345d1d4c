package app.service

import android.content.Context
import android.content.res.Resources
import app.auth.MsalAuthenticationManager
import app.callbacks.TaggedCallback
import app.controls.ServiceError
import app.login.SsoLoginCallback
import app.ui4.AccountSession
import app.ui4.ResultCallback
import app.ui3.BackgroundTask
import app.ui3.CallbackAdapter
import com.talvolia.R
import com.talvolia.datamodel.BWClientConfig
import com.talvolia.datamodel.BWIdentityFieldConfigPage
import com.talvolia.datamodel.BWWorkspace
import com.talvolia.datamodel.ScoreType
import com.talvolia.datamodel.Theme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivaren.apis.TLFleetManager
import com.mivaren.apis.util.TLDiag
import com.mivaren.apis.util.auth.TLAuthenticationHelpers
import com.mivaren.apis.util.auth.TLAuthenticationRegisterRequest
import java.util.Locale

class SigninService : SigninProvider, ChatListener {

    lateinit var stateHolder: DatabaseService
    lateinit var sessionState: AccountSession
    lateinit var themeManager: ThemeStyler
    lateinit var store: TaggedCallback

    @JvmField
    var offline: Boolean = false

    /**
     * With no stored client config, off-duty tracking defaults to allowed.
     */
    val isOffDutyTrackingAllowed: Boolean
        get() {
            val config = this.clientConfig
            return if (config == null) {
                true
            } else {
                config.allowOffDutyTracking()
            }
        }

    val clientConfig: BWClientConfig?
        get() {
            // The config is parsed from the store on every read, so a write in updateWorkspace is
            // visible at once.
            val json = this.store.getString2("keyClientConfigs_v2") ?: return null
            return BWClientConfig.newClientConfig(json)
        }

    fun getIdentityFieldConfigPage(): BWIdentityFieldConfigPage? {
        return this.store.loadJson(
            BWIdentityFieldConfigPage::class.java,
            "keyIdentityConfig"
        ) as BWIdentityFieldConfigPage?
    }

    fun initWorkspace(workspace: BWWorkspace?) {
        TLDiag.d(TAG, "initWorkspace: $workspace")
        // The workspace must not be null.
        this.sessionState.apiKey = workspace!!.getAppConfig().getApiKey()
        this.sessionState.cloudArea = TLAuthenticationHelpers.areaFromPersonalHost(workspace.getAppConfig().getPersonalDataHost())
        val userId = workspace.getAuthentication().getId()
        this.sessionState.journeyTime = userId.toLong()
        val enable = workspace.getAuthentication().getDeeplink()
        val s = this.sessionState
        // The preference and the in-memory flag change under the session lock, so readers
        // synchronized on it see both together.
        synchronized(s) {
            s.prefs.putBoolean("a_dll", enable)
            s.deeplink = enable
        }
        val ssoType = workspace.getAuthentication().getSsoType()
        this.sessionState.ssoToken = ssoType
        this.updateWorkspace(workspace)
        FirebaseCrashlytics.getInstance().setUserId(userId.toString())
    }

    fun loginUser(username: String?, password: String?, testLogin: Boolean, result: ResultCallback?) {
        val s = this.sessionState
        var apiKey: String?
        // The manifest key is read under the same lock that guards session writes.
        synchronized(s) {
            apiKey = s.manifestApiKey
        }
        TLAuthenticationHelpers.loginMT(apiKey, username, password, LoginCallback(this, username, password, testLogin, result))
    }

    override fun loginUserSSO(context: Context, host: String?, auth: String?, almost: Boolean, result: ResultCallback) {
        // Only "AZURE-AD" is supported. Any other host fails at once with code -1.
        if ("AZURE-AD" != host) {
            TLDiag.d(TAG, "loginUserSSO Failed: Unknown sso host")
            result.onError(ServiceError(-1, "loginUserSSO Failed: Unknown sso host", 3))
            return
        }

        val s = this.sessionState
        var apiKey: String?
        synchronized(s) {
            apiKey = s.manifestApiKey
        }
        val cb = SsoLoginCallback(this, almost, result)
        // Threads are initialised before workerHandler is read.
        MsalAuthenticationManager.initThreads()
        MsalAuthenticationManager.workerHandler.post(
            BackgroundTask(
                context,
                apiKey,
                auth,
                cb,
                2
            )
        )
    }

    fun registerUser(context: Context, registrationToken: String?, firstName: String?, lastName: String?, username: String?, externalId: String?, password: String?, automatic: Boolean, result: ResultCallback?) {
        val request: TLAuthenticationRegisterRequest
        val s = this.sessionState
        var language: String?
        synchronized(s) {
            language = s.language
        }
        // The language falls back first to the app's locale resource, then to the device default.
        if (language.isNullOrEmpty()) {
            try {
                language = context.resources.getString(R.string.locale)
            } catch (ex: Resources.NotFoundException) {
                language = Locale.getDefault().language
            }
        }

        // Username takes priority. externalId is used only when the username is empty.
        if (!username.isNullOrEmpty()) {
            request = TLAuthenticationRegisterRequest.withUsername(username, password, language)
        } else {
            request = TLAuthenticationRegisterRequest.withExternalId(externalId, password, language)
        }

        if (!registrationToken.isNullOrEmpty()) {
            request.setRegistrationToken(registrationToken)
        }

        request.setFirstName(firstName)
        request.setLastName(lastName)
        // Registration uses currentApiKey, while login uses manifestApiKey.
        TLAuthenticationHelpers.registerMT(this.sessionState.apiKey, request, RegisterCallback(request, password, automatic, result, username))
    }

    val isScoreEcoAsPrimary: Boolean
        get() {
            val config = this.clientConfig
            return config != null && config.scoreEcoAsPrimary()
        }

    val isScoreEcoGHGAsEco: Boolean
        get() {
            val config = this.clientConfig
            return config != null && config.scoreEcoGHGAsEco()
        }

    /**
     * && binds tighter than ||. With no config, announcements show even when anonymous or offline.
     */
    fun showAnnouncements(): Boolean {
        val config = this.clientConfig
        return config == null || config.showAnnouncements() && !this.sessionState.isAnonymous() && !this.offline
    }

    fun showChat(): Boolean {
        val config = this.clientConfig
        // Chat and schedules default to hidden when there is no config, unlike most other flags.
        return config != null && config.showChat() && !this.sessionState.isAnonymous() && !this.offline
    }

    fun showFeed(): Boolean {
        val config = this.clientConfig
        return config == null || config.showFeed() && !this.offline
    }

    fun showJobs(): Boolean {
        val config = this.clientConfig
        return config == null || config.showJobs() && !this.offline
    }

    fun showJoinFleet(): Boolean {
        val config = this.clientConfig
        return config == null || config.showJoinFleet()
    }

    fun showSchedules(): Boolean {
        val config = this.clientConfig
        return config != null && config.showSchedules() && !this.sessionState.isAnonymous()
    }

    fun showScores(): Boolean {
        val config = this.clientConfig
        // Scores show only while the feed is hidden. With no config, both return true.
        return config == null || config.showScores() && !this.sessionState.isAnonymous() && !this.offline && !this.showFeed()
    }

    fun showTrips(): Boolean {
        val config = this.clientConfig
        return config == null || config.showTrips() && !this.sessionState.isAnonymous() && !this.offline
    }

    fun updateWorkspace(workspace: BWWorkspace?) {
        TLDiag.d(TAG, "updateWorkspace: $workspace")
        workspace!!.getAuthentication().getId()
        this.sessionState.refreshAccount()
        this.sessionState.firstName = workspace.getUserAccount().getFirstName()
        this.sessionState.lastName = workspace.getUserAccount().getLastName()
        this.sessionState.username = workspace.getAuthentication().getUsername()
        this.sessionState.password = workspace.getAuthentication().getPassword()
        // Only the "BW-IVMS" scoring id switches to SCORE_LAFARGE. Every other value keeps
        // SCORE_MIVAREN.
        var newScoreType: ScoreType? = ScoreType.SCORE_MIVAREN
        if ("BW-IVMS" == workspace.getAppConfig().getScoringSystemTypeId()) {
            newScoreType = ScoreType.SCORE_LAFARGE
        }

        val s = this.sessionState
        synchronized(s) {
            s.prefs.putString("a_ste", newScoreType.toString())
            s.scoreType = newScoreType
        }
        this.sessionState.vehicleClass = workspace.getClientConfig().getDefaultVehicleClass()
        this.sessionState.isCustomer = workspace.getUserAccount().isCustomer()
        this.sessionState.monitorDrive = workspace.getUserAccount().isSdkMonitoring()
        // The cached entry for the username just set is dropped, and it is re-added only when
        // there is no SSO type.
        this.sessionState.removeCachedAccount(this.sessionState.username)
        if (workspace.getAuthentication().getSsoType().isNullOrEmpty()) {
            this.sessionState.addCachedAccount(workspace.getAuthentication().getUsername())
        }

        // clientConfig and the show flags read this stored value.
        this.store.putString2("keyClientConfigs_v2", workspace.getClientConfig().toJsonString())
        var theme: Theme? = workspace.getTheme()
        // When y fails for the theme context, a null theme is stored and applied in place of the
        // workspace theme.
        if (!kotlinx.coroutines.e0_2.y(this.themeManager.context)) {
            theme = null
        }

        this.themeManager.resources.putJson(theme, "keyTheme")
        this.themeManager.applyTheme(theme)
    }

    fun updateMyIdentity(first: String?, last: String?, username: String?, inviteCode: String?, result: CallbackAdapter?) {
        TLFleetManager.UpdateMyIdentity(null, first, last, null, username, inviteCode, ProfileUpdateCallback(this, first, last, username, inviteCode, result))
    }

    /** The name the workspace list uses for initWorkspace. */
    fun selectWorkspace(workspace: BWWorkspace?) {
        initWorkspace(workspace)
    }

    /** The name the account screens use for updateMyIdentity (null leaves a value as it is). */
    fun updateAccount(first: String?, last: String?, username: String?, password: String?, result: CallbackAdapter?) {
        updateMyIdentity(first, last, username, password, result)
    }

    /** Joining a team is the join-fleet feature of the client config. */
    fun isTeamFeatureEnabled(): Boolean {
        return showJoinFleet()
    }

    /**
     * The silent re-login of a stored account (BWApplication.refreshSession): loginUser with the
     * account's deeplink flag kept on the workspaces it returns.
     */
    fun login(username: String, password: String, deeplink: Boolean, result: ResultCallback?) {
        loginUser(username, password, deeplink, result)
    }

    /** The single sign-on form of [login]. */
    fun loginSso(context: Context, host: String?, auth: String?, deeplink: Boolean, result: ResultCallback) {
        loginUserSSO(context, host, auth, deeplink, result)
    }

    /**
     * BWApplication's alignment of the stored identity (anonymous username, locale): last name,
     * language, username and password; null leaves a value as it is. The server gets the names,
     * the session stores what the server took.
     */
    fun updateIdentity(lastName: String?, language: String?, username: String?, password: String?, result: CallbackAdapter?) {
        TLFleetManager.UpdateMyIdentity(null, null, lastName, null, username, password,
            ProfileUpdateCallback(this, null, lastName, language, username, password, result))
    }

    /** An account is signed in (stored credentials). */
    fun isLoggedIn(): Boolean {
        return this.sessionState.hasCredentials()
    }

    /** No account at all is signed in: the settings toggles apply without the schedule check. */
    fun isSignedOutFully(): Boolean {
        return !isLoggedIn()
    }

    /** The name the fleets screen uses for showJoinFleet. */
    fun canJoinFleet(): Boolean {
        return showJoinFleet()
    }

    /** The schedule visibility as the schedules screen reads it. */
    @JvmField
    val settings = ScheduleSettings()

    inner class ScheduleSettings {
        fun areSchedulesHidden(): Boolean {
            return !showSchedules()
        }
    }

    /** Messaging (chat) may be used now: the name the launcher and conversation list use for showChat. */
    fun isMessagingEnabled(): Boolean {
        return showChat()
    }

    /** The name the launcher uses for showAnnouncements. */
    fun isAnnouncementsEnabled(): Boolean {
        return showAnnouncements()
    }

    /** The identity field configs of the workspace (what the launcher checks before the identity fields screen). */
    fun getIdentityFields(): BWIdentityFieldConfigPage? {
        return getIdentityFieldConfigPage()
    }

    /** The JSON objects the workspace stored in [store] (e.g. "keyIdentityExtraFields"), as the identity screens read them. */
    @JvmField
    val storage = StoredObjects()

    inner class StoredObjects {
        fun readObject(clazz: Class<*>, key: String): Any? {
            return store.loadJson(clazz, key)
        }

        fun getObject(clazz: Class<*>, key: String): Any? {
            return store.loadJson(clazz, key)
        }
    }

    /**
     * updateWorkspace's refresh: the session re-reads its stored account state, so the workspace
     * values written next start from what initWorkspace persisted.
     */
    private fun AccountSession.refreshAccount() {
        loadState(themeManager.context)
    }

    /** Chat may be used by this account now (ChatListener). */
    override fun isEnabled(): Boolean {
        return showChat()
    }

    /** The workspace config turns chat on, even while offline or anonymous (ChatListener). */
    override fun isActive(): Boolean {
        val config = this.clientConfig
        return config != null && config.showChat()
    }

    companion object {
        private const val TAG = "SigninService"
    }
}
