/*
 * Receives a human identity, or an error message instead.
 */
package app.service;

import com.talvolia.datamodel.BWHumanIdentity;

public interface HumanIdentityCallback {

    void onHumanIdentity(BWHumanIdentity humanIdentity);

    void onError2(String error);
}
