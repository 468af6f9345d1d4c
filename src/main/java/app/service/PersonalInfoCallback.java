/*
 * Receives personal info, or an error message instead.
 */
package app.service;

import com.talvolia.datamodel.BWPersonalInfo;

public interface PersonalInfoCallback {

    void onPersonalInfo(BWPersonalInfo bwPersonalInfo);

    void onError2(String error);
}
