/*
 * Carries one workspace as Gson reads it from a login or register response, grouping app config,
 * authorization, client config, theme and user account under the JSON names given by
 * @SerializedName. Workspaces order by their theme's app name, which is what MTLoginResponse sorts
 * by. The current-workspace flag starts false in the no-arg constructor, and a currentWorkspace
 * value in the JSON overwrites it.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;
import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;

import java.io.Serializable;

public class BWWorkspace implements Comparable<BWWorkspace> , Serializable {

    @SerializedName("app")
    BWAppConfig appConfig;
    @SerializedName("authorization")
    Authentication authentication;
    @SerializedName("clientConfig")
    BWClientConfig clientConfig;
    @SerializedName("theme")
    Theme theme;
    @SerializedName("identityHuman")
    UserAccount userAccount;
    /**
     * Boxed, so setCurrentWorkspace accepts null and isCurrentWorkspace then returns null, which
     * throws if a caller unboxes it.
     */
    @SerializedName("currentWorkspace")
    Boolean isCurrentWorkspace;

    public BWWorkspace() {
        isCurrentWorkspace = false;
    }

    /**
     * Dereferences theme, appConfig, clientConfig, authentication and userAccount, so all must be
     * non-null. A scoring type of "BW-IVMS" prints as lafarge; any other value prints as
     * mivaren.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("name: ").append(getTheme().getAppName());
        sb.append(", apiKey: ").append(getAppConfig().getApiKey());
        sb.append(", appId: ").append(getAppConfig().getId());
        // The area is not stored in the workspace; it is derived here from the app config's
        // personal data host.
        TLCloudArea area = TLAuthenticationHelpers.areaFromPersonalHost(getAppConfig().getPersonalDataHost());
        sb.append(", area: ").append(area.toString());
        sb.append(", score: ").append("BW-IVMS".equals(getAppConfig().getScoringSystemTypeId()) ? ScoreType.SCORE_LAFARGE : ScoreType.SCORE_MIVAREN);
        sb.append(", defualtVehicleClass: ").append(getClientConfig().getDefaultVehicleClass());
        sb.append(", userId: ").append(getAuthentication().getId());
        sb.append(", isCustomer: ").append(getUserAccount().isCustomer());
        sb.append(", isSDKMonitoring: ").append(getUserAccount().isSdkMonitoring());
        return  sb.toString();
    }

    /**
     * Needs a non-null theme and app name on both sides. The comparison is case-sensitive, so
     * "Zeta" sorts before "alpha".
     */
    @Override
    public int compareTo(BWWorkspace o) {
        return theme.getAppName().compareTo(o.theme.getAppName());
    }

    public BWAppConfig getAppConfig() {
        return appConfig;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public BWClientConfig getClientConfig() {
        return clientConfig;
    }

    public Theme getTheme() {
        return theme;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public Boolean isCurrentWorkspace() {
        return isCurrentWorkspace;
    }

    public void setCurrentWorkspace(Boolean isCurrentWorkspace) {
        this.isCurrentWorkspace = isCurrentWorkspace;
    }
}
