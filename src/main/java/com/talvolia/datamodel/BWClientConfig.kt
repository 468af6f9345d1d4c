/*
 * Reads a feature configuration from JSON with Gson and answers which app features are turned on
 * or off. Entries sit in three places: an identity-level list, a client-level list, and a client
 * list for each organization. Each entry is an id with an optional value. The lookup methods scan
 * these lists by id, and the one-line queries combine a global check (hasModule) with an
 * organization check to give a yes or no for one feature. For most queries only the presence of
 * the id counts; valueForModule is the only method that reads a value. toJsonString and
 * newClientConfig turn an instance into JSON and back.
 */
package com.talvolia.datamodel

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BWClientConfig : Serializable {

    companion object {
        /**
         * Each constant holds the id string as it appears in the JSON. For some constants that
         * string differs from the constant name, such as DISABLE_COACH matching HIDE_COACH_BUTTON.
         */
        internal const val DEFAULT_VEHICLE_CLASS = "DEFAULT_VEHICLE_CLASS"
        internal const val DISABLE_ACCOUNT_CHANGES = "DISABLE_ACCOUNT_CHANGES"
        internal const val DISABLE_ANNOUNCEMENTS = "DISABLE_ANNOUNCEMENTS_TW"
        internal const val DISABLE_COACH = "HIDE_COACH_BUTTON"
        internal const val DISABLE_JOIN_FLEET = "DISABLE_JOIN_FLEET"
        internal const val DISABLE_LEAVE_FLEET = "DISABLE_LEAVE_FLEET"
        internal const val DISABLE_LOGOUT = "DISABLE_LOGOUT"
        internal const val DISABLE_OFFDUTY_TRACKING = "DISABLE_OFFDUTY_TRACKING"
        internal const val DISABLE_PROFILE_CHANGES = "DISABLE_PROFILE_CHANGES"
        internal const val DISABLE_RATE_APP_BUTTON = "HIDE_RATE_APP_BUTTON"
        internal const val DISABLE_SCORE = "DISABLE_SCORE"
        internal const val DISABLE_SEND_FEEDBACK_BUTTON = "HIDE_SEND_FEEDBACK_BUTTON"
        internal const val DISABLE_SHARE_APP_BUTTON = "HIDE_SHARE_APP_BUTTON"
        internal const val DISABLE_TRIPS = "DISABLE_TRIPS"
        internal const val DISABLE_VEHICLE_CLASS_CHANGES = "DISABLE_VEHICLE_CLASS_CHANGES"
        internal const val ENABLE_JOBIFY = "ENABLE_JOBIFY"
        internal const val ENABLE_JOBIFY_FEED = "ENABLE_JOBIFY_FEED"
        internal const val ENABLE_JOURNEYS = "SHOW_JOURNEYS"
        internal const val ENABLE_MESSAGING = "ENABLE_MESSAGING_TW"
        internal const val ENABLE_PANIC_BUTTON = "ENABLE_PANIC_BUTTON"
        internal const val ENABLE_PASSENGER_BUTTON = "SHOW_PASSENGER_BUTTON"
        internal const val ENABLE_SCHEDULING = "SHOW_SCHEDULING"
        internal const val ENABLE_STATUS = "ENABLE_STATUS"
        internal const val ENABLE_STATUS_MILEAGE = "SHOW_STATUS_MILEAGE"
        internal const val ENABLE_STATUS_PANIC = "SHOW_STATUS_PANIC"
        internal const val ENABLE_TRIP_DETAIL_VIEW = "ENABLE_TRIP_DETAIL_VIEW"
        internal const val ENABLE_TRIP_EVENTS = "SHOW_TRIP_EVENTS"
        internal const val ENABLE_TRIP_RECORDING_SETTINGS = "SHOW_TRIP_RECORDING_SETTINGS"
        internal const val ENABLE_TRIP_SCORE = "SHOW_TRIP_SCORE"
        internal const val ENABLE_VIN_SCAN = "ENABLE_VIN_SCAN"

        internal const val SHOW_ECO_SCORE_AS_PRIMARY = "SHOW_ECO_SCORE_AS_PRIMARY"

        internal const val USE_ECOGHG_AS_ECO_SCORE = "USE_ECOGHG_AS_ECO_SCORE"

        /**
         * Parses the JSON into a new instance. A list key missing from the JSON keeps its empty
         * default, since Gson runs the no-argument constructor. Malformed JSON makes Gson throw.
         */
        fun newClientConfig(jsonString: String): BWClientConfig {
            return Gson().fromJson(jsonString, BWClientConfig::class.java)
        }
    }

    /**
     * One entry: id names the feature and value is its optional setting. Each is null when its key
     * is absent from the JSON.
     */
    class Config {

        @SerializedName("id")            val id: String? = null
        @SerializedName("value")         val value: String? = null
    }

    /**
     * Groups the entries that apply to one organization, keyed by orgId.
     */
    class OrgConfig {

        @SerializedName("orgId")         val orgId: Int = 0
        @SerializedName("clientConfigs") val clientConfigs: List<Config> = ArrayList()
    }


    /**
     * identityConfigs and clientConfigs apply regardless of organization, while orgConfigs holds
     * the per-organization lists.
     */
    @SerializedName("identityConfigs")  val identityConfigs: List<Config> = ArrayList()
    @SerializedName("clientConfigs")    val clientConfigs: List<Config> = ArrayList()
    @SerializedName("orgs")             val orgConfigs: List<OrgConfig> = ArrayList()

    /**
     * Returns the value of the first entry whose id matches. It searches identityConfigs, then
     * clientConfigs, then each org's list in order, so a global entry wins over an org entry. A
     * match whose value is null also returns null, the same as no match at all.
     */
    fun valueForModule(moduleName: String): String? {
        for (c in identityConfigs) {
            if (c.id == moduleName) return c.value
        }

        for (c in clientConfigs) {
            if (c.id == moduleName) return c.value
        }

        for (o in orgConfigs) {
            for (c in o.clientConfigs) {
                if (c.id == moduleName) return c.value
            }
        }

        return null
    }

    /**
     * Checks only the identity and client lists; organization entries are not searched here.
     */
    fun hasModule(moduleName: String): Boolean {
        for (c in identityConfigs) {
            if (c.id == moduleName) return true
        }

        for (c in clientConfigs) {
            if (c.id == moduleName) return true
        }

        return false
    }

    /**
     * True only if every org lists the id. An empty orgConfigs list gives true, because the loop
     * never reaches the false return. For example, two orgs where only the first has the id give
     * false at the second.
     */
    fun hasModuleForAllOrg(moduleName: String): Boolean {
        for (o in orgConfigs) {
            var includesModule = false
            for (c in o.clientConfigs) {
                if (c.id == moduleName) includesModule = true
            }

            if (!includesModule) return false
        }

        // Includes this module for all orgs
        return true
    }

    /**
     * True as soon as any org's list contains the id, and false when there are no orgs.
     */
    fun hasModuleForAnyOrg(moduleName: String): Boolean {
        for (o in orgConfigs) {
            for (c in o.clientConfigs) {
                if (c.id == moduleName) return true
            }
        }

        return false
    }

    /**
     * Checks every org entry whose orgId matches, so repeated entries for the same org are all
     * searched. An orgId that appears nowhere gives false.
     */
    fun hasModuleForOrg(moduleName: String, orgId: Int): Boolean {
        for (o in orgConfigs) {
            if (o.orgId == orgId) {
                for (c in o.clientConfigs) {
                    if (c.id == moduleName) return true
                }
            }
        }

        return false
    }

    // Utility querying functions
    fun allowAccountEditing(): Boolean { return !(hasModule(DISABLE_ACCOUNT_CHANGES) || hasModuleForAnyOrg(DISABLE_ACCOUNT_CHANGES)) }
    /**
     * In these queries, presence of a DISABLE or HIDE key in the global lists or in any org turns
     * the feature off. Presence of an ENABLE or SHOW key turns it on. The entry's value plays no
     * part.
     */
    fun allowOffDutyTracking(): Boolean { return !(hasModule(DISABLE_OFFDUTY_TRACKING) || hasModuleForAnyOrg(DISABLE_OFFDUTY_TRACKING)) }
    fun allowProfileEditing(): Boolean { return !(hasModule(DISABLE_PROFILE_CHANGES) || hasModuleForAnyOrg(DISABLE_PROFILE_CHANGES)) }
    fun allowVehicleClassEditing(): Boolean { return !(hasModule(DISABLE_VEHICLE_CLASS_CHANGES) || hasModuleForAnyOrg(DISABLE_VEHICLE_CLASS_CHANGES)) }
    /**
     * Takes the value from the first matching entry in valueForModule's search order. A missing,
     * null or empty value gives CLASS0.
     */
    fun getDefaultVehicleClass(): String {
        val vClass = valueForModule(DEFAULT_VEHICLE_CLASS)
        if (vClass?.isNotEmpty() == true) {
            return vClass
        } else {
            // Default to class 0
            return "CLASS0"
        }
    }
    fun scoreEcoAsPrimary(): Boolean { return hasModule(SHOW_ECO_SCORE_AS_PRIMARY) || hasModuleForAnyOrg(SHOW_ECO_SCORE_AS_PRIMARY) }
    fun scoreEcoGHGAsEco(): Boolean { return hasModule(USE_ECOGHG_AS_ECO_SCORE) || hasModuleForAnyOrg(USE_ECOGHG_AS_ECO_SCORE) }
    fun showAnnouncements(): Boolean { return !(hasModule(DISABLE_ANNOUNCEMENTS) || hasModuleForAnyOrg(DISABLE_ANNOUNCEMENTS)) }
    fun showChat(): Boolean { return hasModule(ENABLE_MESSAGING) || hasModuleForAnyOrg(ENABLE_MESSAGING) }
    fun showCoach(): Boolean { return !(hasModule(DISABLE_COACH) || hasModuleForAnyOrg(DISABLE_COACH)) }
    fun showContact(): Boolean { return !(hasModule(DISABLE_SEND_FEEDBACK_BUTTON) || hasModuleForAnyOrg(DISABLE_SEND_FEEDBACK_BUTTON)) }
    fun showFeed(): Boolean { return hasModule(ENABLE_JOBIFY_FEED) || hasModuleForAnyOrg(ENABLE_JOBIFY_FEED) }
    fun showJobs(): Boolean { return hasModule(ENABLE_JOBIFY) || hasModuleForAnyOrg(ENABLE_JOBIFY) }
    fun showJoinFleet(): Boolean { return !(hasModule(DISABLE_JOIN_FLEET) || hasModuleForAnyOrg(DISABLE_JOIN_FLEET)) }
    fun showJourneys(): Boolean { return hasModule(ENABLE_JOURNEYS) || hasModuleForAnyOrg(ENABLE_JOURNEYS) }
    /**
     * Unlike most queries, this checks only the given org, so a DISABLE_LEAVE_FLEET entry in
     * another org does not hide leaving this one.
     */
    fun showLeaveFleet(orgId: Int): Boolean { return !(hasModule(DISABLE_LEAVE_FLEET) || hasModuleForOrg(DISABLE_LEAVE_FLEET, orgId)) }
    fun showLogout(): Boolean { return !(hasModule(DISABLE_LOGOUT) || hasModuleForAnyOrg(DISABLE_LOGOUT)) }
    // Returns true if the panic button is enabled globally or for any org
    fun showPanicButton(): Boolean { return hasModule(ENABLE_PANIC_BUTTON) || hasModuleForAnyOrg(ENABLE_PANIC_BUTTON) }
    // Returns true if the panic button is enabled globally or for the specific org
    fun showPanicButton(orgId: Int): Boolean { return hasModule(ENABLE_PANIC_BUTTON) || hasModuleForOrg(ENABLE_PANIC_BUTTON, orgId) }
    fun showPassengerButton(): Boolean { return hasModule(ENABLE_PASSENGER_BUTTON) || hasModuleForAnyOrg(ENABLE_PASSENGER_BUTTON) }
    fun showRateApp(): Boolean { return !(hasModule(DISABLE_RATE_APP_BUTTON) || hasModuleForAnyOrg(DISABLE_RATE_APP_BUTTON)) }
    /**
     * A global entry or an entry for orgId turns scheduling on, whereas showSchedules below
     * accepts an entry in any org.
     */
    fun showSchedule(orgId: Int): Boolean { return hasModule(ENABLE_SCHEDULING) || hasModuleForOrg(ENABLE_SCHEDULING, orgId) }
    fun showSchedules(): Boolean { return hasModule(ENABLE_SCHEDULING) || hasModuleForAnyOrg(ENABLE_SCHEDULING) }
    fun showScores(): Boolean { return !(hasModule(DISABLE_SCORE) || hasModuleForAnyOrg(DISABLE_SCORE)) }
    fun showShareApp(): Boolean { return !(hasModule(DISABLE_SHARE_APP_BUTTON) || hasModuleForAnyOrg(DISABLE_SHARE_APP_BUTTON)) }
    fun showStatus(): Boolean { return hasModule(ENABLE_STATUS) || hasModuleForAnyOrg(ENABLE_STATUS) }
    fun showStatusMileage(): Boolean { return hasModule(ENABLE_STATUS_MILEAGE) || hasModuleForAnyOrg(ENABLE_STATUS_MILEAGE) }
    fun showStatusPanic(): Boolean { return hasModule(ENABLE_STATUS_PANIC) || hasModuleForAnyOrg(ENABLE_STATUS_PANIC) }
    fun showTripDetail(): Boolean { return hasModule(ENABLE_TRIP_DETAIL_VIEW) || hasModuleForAnyOrg(ENABLE_TRIP_DETAIL_VIEW) }
    fun showTripEvents(): Boolean { return hasModule(ENABLE_TRIP_EVENTS) || hasModuleForAnyOrg(ENABLE_TRIP_EVENTS) }
    fun showTripRecordingSettings(): Boolean { return hasModule(ENABLE_TRIP_RECORDING_SETTINGS) || hasModuleForAnyOrg(ENABLE_TRIP_RECORDING_SETTINGS) }
    fun showTripScore(): Boolean { return hasModule(ENABLE_TRIP_SCORE) || hasModuleForAnyOrg(ENABLE_TRIP_SCORE) }
    fun showTrips(): Boolean { return !(hasModule(DISABLE_TRIPS) || hasModuleForAnyOrg(DISABLE_TRIPS)) }
    fun showVinScan(): Boolean { return hasModule(ENABLE_VIN_SCAN) || hasModuleForAnyOrg(ENABLE_VIN_SCAN) }
    /**
     * Same as the no-argument form, but the org check is limited to the given orgId alongside the
     * global lists.
     */
    fun showVinScan(orgId: Int): Boolean { return hasModule(ENABLE_VIN_SCAN) || hasModuleForOrg(ENABLE_VIN_SCAN, orgId) }

    /**
     * Serializes all three lists with Gson under their SerializedName keys, so newClientConfig can
     * read the output back.
     */
    fun toJsonString(): String {
        return Gson().toJson(this)
    }
}
