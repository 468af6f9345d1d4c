/*
 * Wraps one job activity-log JSON record and maps its "actionType" string onto the Type enum.
 * newInstance reads Type() and rebuilds the same JSON as a narrower subclass, so callers parse a
 * plain TLJobLog first and then ask for the specific form; action types with no subclass come back
 * as the object passed in. Accessors read jsonObj on every call and return defaults (0, 0.0, "",
 * an empty list, an empty Value) when a field is absent or of the wrong kind. Job() is the
 * exception and returns null. ValueBefore and ValueAfter expose the changed data that the
 * subclasses read field by field.
 */
package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TLJobLog extends TLBase
{
    private static final String TAG = TLJobLog.class.getSimpleName();

    /**
     * One constant per recognised actionType. Type() maps wire strings onto these, and _unknown_
     * catches anything else, including an empty or missing actionType.
     */
    public
    enum Type
    {
        _create_,
        _schedule_,
        _view_,
        _addCustomer_,
        _changeCustomer_,
        _changeAssignee_,
        _addAssignee_,
        _removeAssignee_,
        _addVehicle_,
        _changeVehicle_,
        _changePriority_,
        _changeProgress_,
        _addComment_,
        _addFile_,
        _addStartTime_,
        _changeStartTime_,
        _addEndTime_,
        _changeEndTime_,
        _addDueDate_,
        _changeDueDate_,
        _addTaskValue_,
        _changeTaskValue_,
        _editTaskList_,
        _addStartTimeEstimate_,
        _changeStartTimeEstimate_,
        _addEndTimeEstimate_,
        _changeEndTimeEstimate_,
        _unknown_,
    }

    public
    TLJobLog(String json)
    {
        super(json);
    }

    /**
     * Picks a subclass from Type() and passes it the raw object's JSON serialized to text. For
     * example, actionType "changedEndTime" gives a TLJobLogTime reading key "endTime". _create_,
     * _schedule_, _view_, _editTaskList_ and _unknown_ all reach the default branch and return
     * jobLogRaw itself.
     */
    public static
    TLJobLog newInstance(TLJobLog jobLogRaw)
    {
        // Serialized once, before the switch, so every branch hands the same text to its subclass
        // constructor.
        String json = jobLogRaw.jsonObj.toString();

        switch (jobLogRaw.Type())
        {
            case _addCustomer_:
            case _changeCustomer_:
            case _changeAssignee_:
            case _addAssignee_:
            case _removeAssignee_:
                return new TLJobLogIdentityHuman(json);

            case _addVehicle_:
            case _changeVehicle_:
                return new TLJobLogIdentityVehicle(json);

            case _changePriority_:
                return new TLJobLogPriority(json);

            case _changeProgress_:
                return new TLJobLogProgress(json);

            case _addComment_:
                return new TLJobLogComment(json);

            case _addFile_:
                return new TLJobLogFile(json);

            // All time-based actions share TLJobLogTime. The second argument tells it which field
            // inside valueBefore and valueAfter holds the timestamp.
            case _addStartTime_:
            case _changeStartTime_:
                return new TLJobLogTime(json, "startTime");

            case _addEndTime_:
            case _changeEndTime_:
                return new TLJobLogTime(json, "endTime");

            case _addDueDate_:
            case _changeDueDate_:
                return new TLJobLogTime(json, "dueDate");

            case _addTaskValue_:
            case _changeTaskValue_:
                return new TLJobLogTask(json);

            case _addStartTimeEstimate_:
            case _changeStartTimeEstimate_:
                return new TLJobLogTime(json, "startTimeEstimate");

            case _addEndTimeEstimate_:
            case _changeEndTimeEstimate_:
                return new TLJobLogTime(json, "endTimeEstimate");

            // These three constants, plus _editTaskList_ and _unknown_ through default, have no
            // subclass, so the raw log is returned unchanged.
            case _create_:
            case _schedule_:
            case _view_:
            default:
                break;
        }

            return jobLogRaw;
    }

    public
    TLJobLog(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public
    long CreatedDate()
    {
        // Each timestamp accessor passes the value key together with its matching time-zone key to
        // getTimeStamp.
        return getTimeStamp("createdAt", "createdAtTimeZone");
    }

    public
    int Id()
    {
        return jsonObj.optInt("id");
    }

    /**
     * Returns null rather than an empty job when "job" is missing or is not an object, so callers
     * must check for null.
     */
    public
    TLJob Job()
    {
        try
        {
            return new TLJob(jsonObj.getJSONObject("job"));
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public
    double Lat()
    {
        // A missing or non-numeric coordinate reads as 0.0.
        return jsonObj.optDouble("lat", 0.0);
    }

    public
    double Lng()
    {
        return jsonObj.optDouble("lng", 0.0);
    }

    /**
     * A missing or non-object "org" ends in the catch and gives 0. An org with no id also gives 0
     * through optInt.
     */
    public
    int OrgId()
    {
        try
        {
            return jsonObj.getJSONObject("org").optInt("id");
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * A missing or non-object "org" yields an empty string, as does an org without a name.
     */
    public
    String OrgName()
    {
        try
        {
            return optString(jsonObj.getJSONObject("org"), "name", "");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public
    int SignedInIdentityId()
    {
        try
        {
            return jsonObj.getJSONObject("signedInIdentity").optInt("id");
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Collects the string entries of signedInIdentity.privateKeys. A failure partway through stops
     * the loop, so the list keeps the entries added before the bad one, and it is empty if the
     * object or array is absent.
     */
    public
    ArrayList<String> SignedInIdentityPrivateKeys()
    {
        ArrayList<String> arrayList = new ArrayList<>();

        try
        {
            JSONArray arr = jsonObj.getJSONObject("signedInIdentity").getJSONArray("privateKeys");

            int len = arr.length();
            for (int i = 0; i < len; i++)
            {
                arrayList.add(arr.getString(i));
            }
        }
        catch (Exception e)
        {
        }

        return arrayList;
    }

    public
    long Time()
    {
        return getTimeStamp("time", "timeZone");
    }

    public
    long UpdatedDate()
    {
        return getTimeStamp("updatedAt", "updatedAtTimeZone");
    }

    /**
     * Wraps the "valueAfter" object for the subclasses. When it is absent or not an object, an
     * empty Value is returned instead of an exception.
     */
    public
    Value ValueAfter()
    {
        try
        {
            return new Value(this.jsonObj.getJSONObject("valueAfter"));
        }
        catch (Exception e)
        {
            return new Value();
        }
    }

    /**
     * Same fallback as ValueAfter, applied to "valueBefore".
     */
    public
    Value ValueBefore()
    {
        try
        {
            return new Value(this.jsonObj.getJSONObject("valueBefore"));
        }
        catch (Exception e)
        {
            return new Value();
        }
    }

    public
    String TransactionUUID()
    {
        return optString(this.jsonObj, "transactionUUID", "");
    }

    public
    TimeZone TimeZone()
    {
        return GetTimeZoneIfExist("timeZone");
    }

    public
    String TypeId()
    {
        return optString(this.jsonObj, "actionType", "");
    }

    /**
     * Matching is exact and case-sensitive. "changedPriority" gives _changePriority_, while
     * "ChangedPriority" or an empty string gives _unknown_.
     */
    public
    Type Type()
    {
        String type = TypeId();

        switch (type)
        {
            case "created":
                return Type._create_;
            case "scheduled":
                return Type._schedule_;
            case "viewed":
                return Type._view_;
            case "addedCustomer":
                return Type._addCustomer_;
            case "changedCustomer":
                return Type._changeCustomer_;
            case "changedAssignee":
                return Type._changeAssignee_;
            case "addedAssignee":
                return Type._addAssignee_;
            case "removedAssignee":
                return Type._removeAssignee_;
            case "addedVehicle":
                return Type._addVehicle_;
            case "changedVehicle":
                return Type._changeVehicle_;
            case "changedPriority":
                return Type._changePriority_;
            case "changedProgress":
                return Type._changeProgress_;
            case "addedComment":
                return Type._addComment_;
            case "addedFile":
                return Type._addFile_;
            case "addedStartTime":
                return Type._addStartTime_;
            case "changedStartTime":
                return Type._changeStartTime_;
            case "addedEndTime":
                return Type._addEndTime_;
            case "changedEndTime":
                return Type._changeEndTime_;
            case "addedDueDate":
                return Type._addDueDate_;
            case "changedDueDate":
                return Type._changeDueDate_;
            case "addedTaskValue":
                return Type._addTaskValue_;
            case "changedTaskValue":
                return Type._changeTaskValue_;
            case "editedTaskList":
                return Type._editTaskList_;
            case "addedStartTimeEstimate":
                return Type._addStartTimeEstimate_;
            case "changedStartTimeEstimate":
                return Type._changeStartTimeEstimate_;
            case "addedEndTimeEstimate":
                return Type._addEndTimeEstimate_;
            case "changedEndTimeEstimate":
                return Type._changeEndTimeEstimate_;
            default:
                return Type._unknown_;
        }
    }


    /**
     * Non-static inner class, so each Value is bound to the TLJobLog instance that created it. It
     * adds only constructors to TLBase.
     */
    public
    class Value
    extends TLBase
    {
        public Value()
        {
            super();
        }

        public Value(String json)
        {
            super(json);
        }

        public Value(JSONObject jsonObject)
        {
            super(jsonObject);
        }
    }
}
