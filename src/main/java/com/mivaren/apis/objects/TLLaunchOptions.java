package com.mivaren.apis.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This helper class is used to define launch options, such as profile fields or group settings,
 * that should be applied to an identity.
 * The TLLaunchOptions object gets converted to JSON.
 */
public class TLLaunchOptions extends TLBase {

    /**
     * Add an Organization and External IDs to the Launch options.
     * @param orgId Organization ID to be used.
     * @param ids Array of External ID strings.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions addGroupExternalIds(int orgId, String[] ids) {
        // Each call appends a new {orgId, ids} entry. A repeated orgId is not merged, so two calls
        // with org 7 give two entries for org 7.
        try
        {
            // The list is created on first use and shared by later calls to this method.
            if (!jsonObj.has("groupExternalIds"))
                jsonObj.put("groupExternalIds", new JSONArray());

            JSONObject grp = new JSONObject();
            grp.put("orgId", orgId);

            JSONArray a = new JSONArray();
            // A null ids array throws NullPointerException here, and the JSONException catch does
            // not handle it. An empty array still adds an entry, with an empty ids list.
            for(String s:ids)
                a.put(s);
            grp.put("ids", a);

            jsonObj.getJSONArray("groupExternalIds").put(grp);
        } catch (JSONException e) {
        }
        // JSON errors are swallowed, so the chain always continues with this object.
        return this;
    }

    /**
     * Add an Organization and Group IDs to the Launch options.
     * @param orgId Organization ID to be used.
     * @param ids Array of Group IDs.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions addGroupIds(int orgId, Integer[] ids) {
        try
        {
            if (!jsonObj.has("groupIds"))
                jsonObj.put("groupIds", new JSONArray());

            JSONObject grp = new JSONObject();
            grp.put("orgId", orgId);

            JSONArray a = new JSONArray();
            // Each Integer is unboxed, so a null element throws NullPointerException.
            for(int id:ids)
                a.put(id);
            grp.put("ids", a);

            jsonObj.getJSONArray("groupIds").put(grp);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Add an Organization and Group enrollment (sharing) Tokens to the Launch options.
     * @param orgId Organization ID to be used.
     * @param tokens Array of Group enrollment (sharing) token strings.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions addGroupTokens(int orgId, String[] tokens) {
        try
        {
            if (!jsonObj.has("groupTokens"))
                jsonObj.put("groupTokens", new JSONArray());

            JSONObject grp = new JSONObject();
            grp.put("orgId", orgId);

            JSONArray a = new JSONArray();
            for(String s:tokens)
                a.put(s);
            // Tokens are stored under "ids", the same key the other group lists use.
            grp.put("ids", a);

            jsonObj.getJSONArray("groupTokens").put(grp);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Set the external ID field for the identity.
     * @param externalId External ID.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions setExternalId(String externalId) {
        try
        {
            // All profile setters share one "profile" object created on first use. Setting a field
            // again overwrites its earlier value.
            if (!jsonObj.has("profile"))
                jsonObj.put("profile", new JSONObject());
            // With org.json, putting a null value removes the key, so passing null clears the
            // field.
            jsonObj.getJSONObject("profile").put("externalId", externalId);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Set the first name field for the identity.
     * @param firstNameId first name.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions setFirstName(String firstNameId) {
        try
        {
            if (!jsonObj.has("profile"))
                jsonObj.put("profile", new JSONObject());
            jsonObj.getJSONObject("profile").put("firstName", firstNameId);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Set the last name field for the identity.
     * @param lastName last name.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions setLastName(String lastName) {
        try
        {
            if (!jsonObj.has("profile"))
                jsonObj.put("profile", new JSONObject());
            jsonObj.getJSONObject("profile").put("lastName", lastName);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Set the title field for the identity.
     * @param title name.
     * @return TLLaunchOptions
     */
    public TLLaunchOptions setTitle(String title) {
        try
        {
            if (!jsonObj.has("profile"))
                jsonObj.put("profile", new JSONObject());
            jsonObj.getJSONObject("profile").put("title", title);
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Returns the launch options as a JSON string.
     * @return json string.
     */
    public String jsonString()
    {
        return jsonObj.toString();
    }

}
