/*
 * Wraps a TLIdentityHuman as a serializable identity whose addresses, attachments, phones, org
 * fields and org profiles are copied into wrapper lists at construction and then edited in place.
 * The add methods first delete any stored entry with the same key, so adding acts as
 * replace-and-move-to-end. Phones are keyed by their number text and addresses by a nonzero id.
 * Profiles and fields are looked up by org id. The getters hand out the live lists, so callers
 * share state with this object.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLAddress;
import com.mivaren.apis.objects.TLAttachment;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.objects.TLOrgField;
import com.mivaren.apis.objects.TLOrgProfile;
import com.mivaren.apis.objects.TLPhone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWHumanIdentity implements Serializable {
    /**
     * addresses is filled here into the list created at its declaration, while the other lists are
     * created in this body; privateKeys is stored as PrivateKeys() returns it, without wrapping.
     */
    public BWHumanIdentity(TLIdentityHuman identityHuman) {
        for (TLAddress address : identityHuman.Addresses()) {
            addresses.add(new BWAddress(address));
        }
        attachments = new ArrayList<>();
        for (TLAttachment attachment : identityHuman.Attachments()) {
            attachments.add(new BWAttachment(attachment));
        }
        createdAt = identityHuman.CreatedAt();
        id = identityHuman.Id();
        phones = new ArrayList<>();
        for (TLPhone phone : identityHuman.Phones()) {
            phones.add(new BWPhone(phone));
        }
        fields = new ArrayList<>();
        for (TLOrgField field : identityHuman.OrgFields()) {
            // Org fields are built through BWOrgField.newInstance, while every other entry uses
            // its wrapper's constructor.
            fields.add(BWOrgField.newInstance(field));
        }
        profiles = new ArrayList<>();
        for (TLOrgProfile profile : identityHuman.OrgProfiles()) {
            profiles.add(new BWOrgProfile(profile));
        }
        privateKeys = identityHuman.PrivateKeys();
    }

    /**
     * Maps each identity's id, widened to long, to its private key list. If two identities share
     * an id, the later one wins because put overwrites. An empty input list yields an empty map.
     */
    public static Map<Long,List<String>> getIdentitiesSecureIds(List<BWHumanIdentity> identities) {
        Map<Long, List<String>> secureIds = new HashMap<>();
        for (BWHumanIdentity identity : identities) {
            secureIds.put((long) identity.getId(), identity.getPrivateKeys());
        }
        return secureIds;
    }

    /**
     * Removes any stored address with the same id and then appends, so a replaced address moves to
     * the end. An address with id 0 never matches in deleteAddress, so it is always appended even
     * if an equal one is already present. Null is ignored.
     */
    public void addAddress(BWAddress address) {
        if (address == null) {
            return;
        }
        deleteAddress(address);
        addresses.add(address);
    }

    /**
     * Creates the list if it is null; a null attachment is not rejected and is appended like any
     * other.
     */
    public void addAttachment(BWAttachment attachment) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(attachment);
    }

    /**
     * Ignores null phones and phones whose number text is null or empty. A stored phone with the
     * same number text is removed first, so re-adding a number replaces it and moves it to the
     * end.
     */
    public void addPhone(BWPhone bwPhone) {
        if (bwPhone == null) {
            return;
        }
        String phone = bwPhone.getPhone();
        if (phone == null || phone.isEmpty()) {
            return;
        }
        deletePhone(bwPhone);
        // Clearing every stored flag before the add leaves the new phone as the only primary one;
        // a non-primary add leaves the existing flags untouched.
        if (bwPhone.isPrimary()) {
            for (BWPhone p : phones) {
                p.setPrimary(false);
            }
        }
        phones.add(bwPhone);
    }

    /**
     * Removes only the first stored address whose id equals the given one; an id of 0 makes the
     * call do nothing.
     */
    public void deleteAddress(BWAddress address) {
        if (address == null) {
            return;
        }
        int addressId = address.getId();
        if (addressId == 0) {
            return;
        }
        // The match is found first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        BWAddress aDelete = null;
        for (BWAddress a : addresses) {
            if (addressId == a.getId()) {
                aDelete = a;
                break;
            }
        }
        if (aDelete != null) {
            addresses.remove(aDelete);
        }
    }

    /**
     * Matches on exact string equality of the number text, so "+1 555" and "+1555" count as
     * different phones; only the first match is removed.
     */
    public void deletePhone(BWPhone bwPhone) {
        if (bwPhone == null) {
            return;
        }
        String phone = bwPhone.getPhone();
        if (phone == null || phone.isEmpty()) {
            return;
        }
        BWPhone pDelete = null;
        for (BWPhone p : phones) {
            if (phone.equals(p.getPhone())) {
                pDelete = p;
                break;
            }
        }
        if (pDelete != null) {
            phones.remove(pDelete);
        }
    }

    public List<BWOrgField> getFields() {
        return fields;
    }

    /**
     * Returns the first profile for orgId, or else a new BWOrgProfile(orgId) that is not added to
     * profiles, so edits to that fresh object are not seen by getProfiles or setJobTitle.
     */
    public BWOrgProfile getProfile(int orgId) {
        BWOrgProfile profile = null;
        for (BWOrgProfile candidate : profiles) {
            if (candidate.getOrgId() == orgId) {
                profile = candidate;
                break;
            }
        }
        if (profile == null) {
            profile = new BWOrgProfile(orgId);
        }
        return profile;
    }

    /**
     * Scans from the end, so when several attachments share the id only the last one is removed.
     * remove(i) takes an int index here, not an element. A null list leaves nothing to do.
     */
    public void removeAttachment(int attachmentId) {
        if (attachments == null) {
            return;
        }
        for (int i = attachments.size() - 1; i >= 0; --i) {
            BWAttachment attachment = attachments.get(i);
            int aId = attachment.getId();
            if (aId == attachmentId) {
                attachments.remove(i);
                break;
            }
        }
    }

    /**
     * Updates only the first profile with a matching org id; unlike getProfile, nothing is created
     * when there is no match.
     */
    public void setJobTitle(int orgId, String jobTitle) {
        for (BWOrgProfile profile : profiles) {
            if (profile.getOrgId() == orgId) {
                profile.setJobTitle(jobTitle);
                break;
            }
        }
    }

    /**
     * Returns a new list, in stored order, holding the stored field objects whose org id equals
     * orgId; the list is empty when none match.
     */
    public ArrayList<BWOrgField> getFields(int orgId) {
        ArrayList<BWOrgField> selectedFields = new ArrayList<>();
        for (BWOrgField field : fields) {
            if (field.getOrgId() == orgId) {
                selectedFields.add(field);
            }
        }
        return selectedFields;
    }

    /**
     * Returns the input unchanged, or an empty string for null or empty input.
     */
    private String sanitizeEmpty(Context context,String string) {
        if (string == null || string.isEmpty()) {
            return "";
        }
        return string;
    }

    /**
     * Substitutes the localized R.string.NA text for null or empty input, so the context must be
     * non-null in that case.
     */
    private String sanitizeNa(Context context, String string) {
        if (string == null || string.isEmpty()) {
            return context.getString(R.string.NA);
        }
        return string;
    }

    /**
     * These getters return the stored lists themselves, so edits made through them change this
     * identity.
     */
    public List<BWAddress> getAddresses() {
        return addresses;
    }

    public List<BWAttachment> getAttachments() {
        return attachments;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public List<BWPhone> getPhones() {
        return phones;
    }

    public List<String> getPrivateKeys() {
        return privateKeys;
    }

    public List<BWOrgProfile> getProfiles() {
        return profiles;
    }

    /**
     * The only list created at its declaration, because the constructor appends to it directly;
     * attachments is also null-checked in addAttachment and removeAttachment.
     */
    private List<BWAddress> addresses = new ArrayList<>();
    private List<BWAttachment> attachments;
    private long createdAt;
    private int id;
    private List<BWPhone> phones;
    private List<BWOrgField> fields;
    private List<BWOrgProfile> profiles;
    private List<String> privateKeys;
}
