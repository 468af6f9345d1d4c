/*
 * Wraps an identity record and turns its JSON arrays into typed lists: addresses, file
 * attachments, org fields, org profiles, phones and private-key strings. isHuman and isVehicle
 * tell the two identity kinds apart by "__typename". Each list getter builds a new list on every
 * call and returns it empty when the array is missing. When a JSON read fails partway, it stops
 * there but keeps what it already read.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLIdentity extends TLBase {
    private static final String TAG = TLIdentity.class.getSimpleName();

    /**
     * Each element wraps an inner "address" object, and that inner object is what gets wrapped, so
     * an element shaped {"address":{...}} yields one TLAddress. An element without it ends the
     * loop.
     */
    public ArrayList<TLAddress> Addresses() {
        ArrayList<TLAddress> addresses = new ArrayList<TLAddress>();
        try {
            JSONArray jsonAddresses = jsonObj.getJSONArray("addresses");
            int len = jsonAddresses.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonAddress = jsonAddresses.getJSONObject(i);
                addresses.add(new TLAddress(jsonAddress.getJSONObject("address")));
            }
        } catch (JSONException e) {

        }
        return addresses;
    }

    /**
     * Reads the "files" array and unwraps each element's "file" object the same way Addresses
     * does.
     */
    public ArrayList<TLAttachment> Attachments() {
        ArrayList<TLAttachment> files = new ArrayList<TLAttachment>();
        try {
            JSONArray jsonFiles = jsonObj.getJSONArray("files");
            int len = jsonFiles.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonFile = jsonFiles.getJSONObject(i);
                files.add(new TLAttachment(jsonFile.getJSONObject("file")));
            }
        } catch (JSONException e) {

        }
        return files;
    }

    @Override
    public long CreatedAt() {
        return getTimeStamp("createdAt", "");
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    /**
     * This is an exact, case-sensitive match, so an absent "__typename" makes both isHuman and
     * isVehicle false.
     */
    public boolean isHuman() {
        String type = optString(jsonObj, "__typename", "");
        return type.equals("IdentityHuman");
    }

    public boolean isVehicle() {
        String type = optString(jsonObj, "__typename", "");
        return type.equals("IdentityVehicle");
    }

    public ArrayList<TLOrgField> OrgFields() {
        ArrayList<TLOrgField> orgFields = new ArrayList<TLOrgField>();
        try {
            JSONArray jsonOrgFields = jsonObj.getJSONArray("orgFields");
            int len = jsonOrgFields.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonOrgField = jsonOrgFields.getJSONObject(i);
                // The whole element is passed to TLOrgField.newInstance rather than a constructor,
                // with no nested key unwrapped first.
                orgFields.add(TLOrgField.newInstance(jsonOrgField));
            }
        } catch (JSONException e) {

        }
        return orgFields;
    }

    public ArrayList<TLOrgProfile> OrgProfiles() {
        ArrayList<TLOrgProfile> orgProfiles = new ArrayList<TLOrgProfile>();
        try {
            JSONArray jsonOrgProfiles = jsonObj.getJSONArray("orgProfiles");
            int len = jsonOrgProfiles.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonOrgProfile = jsonOrgProfiles.getJSONObject(i);
                orgProfiles.add(new TLOrgProfile(jsonOrgProfile));
            }
        } catch (JSONException e) {

        }
        return orgProfiles;
    }

    /**
     * Phones and OrgProfiles wrap each array element itself, with no inner key to unwrap.
     */
    public ArrayList<TLPhone> Phones() {
        ArrayList<TLPhone> phones = new ArrayList<TLPhone>();
        try {
            JSONArray jsonPhones = jsonObj.getJSONArray("phones");
            int len = jsonPhones.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonPhone = jsonPhones.getJSONObject(i);
                phones.add(new TLPhone(jsonPhone));
            }
        } catch (JSONException e) {

        }
        return phones;
    }

    /**
     * Collects the "privateKeys" array as plain strings, in array order.
     */
    public ArrayList<String> PrivateKeys() {
        ArrayList<String> arrPrivateKeys = new ArrayList<String>();
        try {
            JSONArray jsonPrivateKeys = jsonObj.getJSONArray("privateKeys");
            int len = jsonPrivateKeys.length();
            for (int i = 0; i < len; i++) {
                arrPrivateKeys.add(jsonPrivateKeys.getString(i));
            }
        } catch (JSONException ex) {

        }
        return arrPrivateKeys;
    }

    public TLIdentity(String jsonString) {
        super(jsonString);
    }

    public TLIdentity(JSONObject jsonObj) { super(jsonObj); }
}
