/*
 * Carries one person's identity data (id, first and last name, title, username), either passed in
 * directly or copied from a TLIdentityPersonal, and formats it for display. Each text field has
 * two read paths: an OrEmpty getter turns null or empty into "", and an OrNa getter turns it into
 * the localized R.string.NA text. getNameString builds a single display name with its own fallback
 * order. Setters let names and username change after construction.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLIdentityPersonal;

import java.io.Serializable;

public class BWPersonalInfo implements Serializable {

    public int getId() {
        return id;
    }

    private String firstName;
    private int id;
    private String lastName;
    private String title;
    private String username;

    /**
     * Title is not set here and stays null, so getTitleOrEmpty gives "" and getTitleOrNa gives the
     * NA text.
     */
    public BWPersonalInfo(int id, String firstName, String lastName, String username) {
        this.firstName = firstName;
        this.id = id;
        this.lastName = lastName;
        this.username = username;
    }

    /**
     * Prefers "first last", then the last name alone, then the username. A first name without a
     * last name is ignored, so first "Ana" with last "" returns the username. lastName must not be
     * null, and neither may firstName when lastName is non-empty.
     */
    public String getNameString(Context context){
        String result = "";
        if (!lastName.isEmpty()){
            if (!firstName.isEmpty()){
                result = firstName + " " + lastName;
            }else{
                result = lastName;
            }
        }else{
            result = username;
        }

        return result;
    }

    public BWPersonalInfo(TLIdentityPersonal tlIdentityPersonal) {
        firstName = tlIdentityPersonal.FirstName();
        id = tlIdentityPersonal.Id();
        title = tlIdentityPersonal.Title();
        lastName = tlIdentityPersonal.LastName();
        username = tlIdentityPersonal.Username();
    }

    private String sanitizeEmpty(Context context, String value){
        if (value == null || value.isEmpty()){
            return "";
        }else {
            return value;
        }
    }

    /**
     * Resolves the placeholder through context on each call, so the text comes from the app's
     * current resources.
     */
    private String sanitizeNa(Context context, String value){
        if (value == null || value.isEmpty()){
            return context.getString(R.string.NA);
        }else {
            return value;
        }
    }

    public String getFirstNameOrEmpty(Context context) {
        return sanitizeEmpty(context, firstName);
    }

    public String getFirstNameOrNa(Context context) {
        return sanitizeNa(context, firstName);
    }

    public String getLastNameOrEmpty(Context context) {
        return sanitizeEmpty(context, lastName);
    }

    public String getLastNameOrNa(Context context) {
        return sanitizeNa(context, lastName);
    }

    public String getTitleOrEmpty(Context context) {
        return sanitizeEmpty(context, title);
    }

    public String getTitleOrNa(Context context) {
        return sanitizeNa(context, title);
    }

    public String getUsernameOrEmpty(Context context) {
        return sanitizeEmpty(context, username);
    }

    public String getUsernameOrNa(Context context) {
        return sanitizeNa(context, username);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
