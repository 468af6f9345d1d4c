/*
 * Models a named, per-organisation weekly schedule whose entries are kept as a JSON array under
 * "scheduleEntries". The creating constructor stamps the current time and a random UUID; the
 * string constructor wraps server data. Entries() builds new TLScheduleEntry objects on every
 * call, so editing the returned list changes nothing until the list is passed back to the Entries
 * setter, which replaces the whole array. Equality compares label, active flag, time zone and
 * entries as an unordered multiset.
 */
package com.mivaren.apis.objects;

import com.mivaren.apis.util.TLDiag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLSchedule extends TLBase {
    private static final String TAG = "TLSchedule";

    /**
     * JSON errors while filling the new object are logged, not thrown, so a partly filled schedule
     * can result.
     */
    public TLSchedule(int orgId, String label, boolean active, TimeZone tz) {
        super();
        try {
            jsonObj.put("orgId", orgId);
            jsonObj.put("label", label);
            jsonObj.put("isActive", active);
            jsonObj.put("time", System.currentTimeMillis());
            SetTimezone("timeZone", tz);
            SetUuid("id", UUID.randomUUID());
        } catch (JSONException exc) {
            TLDiag.w(TAG, "Exception in ctor", exc);
        }
    }

    /**
     * Compares entries as an unordered multiset: each entry of this schedule removes one equal
     * entry from a copy of compare, and an entry with no match ends with false. For this [A, A, B]
     * against [A, B, B], the second A finds no match and the result is false. Both lists are
     * working copies, so removing from them leaves the stored JSON untouched.
     */
    private boolean EntriesEqual(ArrayList<TLScheduleEntry> compare) {
        ArrayList<TLScheduleEntry> temp = Entries();

        if (compare.size() != temp.size()) return false;

        ArrayList<TLScheduleEntry> foo = (ArrayList<TLScheduleEntry>) compare.clone();

        Iterator<TLScheduleEntry> tempIt = temp.iterator();
        while (tempIt.hasNext()) {
            TLScheduleEntry bar = tempIt.next();
            boolean foundMatch = false;
            Iterator<TLScheduleEntry> it = foo.iterator();
            while (it.hasNext()) {
                TLScheduleEntry baz = it.next();
                if (bar.equals(baz)) {
                    it.remove();
                    foundMatch = true;
                    break;
                }
            }

            if (!foundMatch) return false;

            tempIt.remove();
        }

        return foo.size() == 0 && temp.size() == 0;
    }

    public TLSchedule(String data) {
        super(data);
    }

    public boolean Active() {
        return jsonObj.optBoolean("isActive", false);
    }

    /**
     * A missing "scheduleEntries" key is logged and gives an empty list; an error part-way returns
     * the entries parsed so far.
     */
    public ArrayList<TLScheduleEntry> Entries() {
        ArrayList<TLScheduleEntry> out = new ArrayList<>();
        try {
            JSONArray jsonEntries = jsonObj.getJSONArray("scheduleEntries");
            int length = jsonEntries.length();
            for (int s=0; s<length; s++) {
                JSONObject json = jsonEntries.getJSONObject(s);
                TLScheduleEntry se = new TLScheduleEntry(json);
                out.add(se);
            }
        } catch (JSONException exc) {
            TLDiag.w(TAG, "Exception getting schedule entries", exc);
        }
        return out;
    }

    public String Label() {
        return jsonObj.optString("label", "");
    }

    public int OrgId() {
        return jsonObj.optInt("orgId", 0);
    }

    public TimeZone TimeZone() {
        return GetTimezone("timeZone", 0);
    }

    /**
     * OrgId is not part of equality, so two schedules from different organisations with the same
     * label, flag, zone and entries are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TLSchedule that = (TLSchedule) o;


        if (!Label().equals(that.Label())) return false;
        if (Active() != that.Active()) return false;
        if (!TimeZone().equals(that.TimeZone())) return false;
        if (!EntriesEqual(that.Entries())) return false;

        return true;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append(" TLSchedule{ \n");
        out.append(" OrgId: ").append(OrgId()).append("\n");
        out.append(" Label: ").append(Label()).append("\n");
        out.append(" Active: ").append(Active()).append("\n");
        out.append(" TimeZone ").append(TimeZone().toString()).append("\n");
            out.append(" Entries [").append("\n");
            ArrayList<TLScheduleEntry> entries = Entries();
            for (TLScheduleEntry se: entries) {
                out.append("         ").append(se.toString()).append('\n');
            }
            out.append(" ]").append("\n");
        out.append("}");
        return out.toString();
    }

    /**
     * Replaces the whole "scheduleEntries" array with each entry's ToJson output, in list order.
     */
    public void Entries(ArrayList<TLScheduleEntry> entries) {

        JSONArray jEntries = new JSONArray();

        for (TLScheduleEntry e : entries) {
            jEntries.put(e.ToJson());
        }

        try {
            jsonObj.put("scheduleEntries", jEntries);
        } catch (JSONException exc) {
            TLDiag.w(TAG, "Exception setting schedule entries", exc);
        }

    }

}
