/*
 * Wraps a job task JSON record and maps its "jobTaskTypeId" onto JobTaskType. Each newInstance
 * overload wraps a string or JSONObject in a plain TLJobTask, reads its type, and rebuilds the
 * same JSON as the matching subclass; for an unrecognised type it returns the plain object. Shared
 * accessors wrap the nested "configuration", "value" and "nestedIn" objects anew on each call and
 * substitute empty wrappers when these are missing. Subclasses build their typed default and
 * current-value readers on top of Configuration() and Value().
 */
package com.mivaren.apis.objects;

import org.json.JSONObject;

@SuppressWarnings("unused")
public
class TLJobTask extends TLBase
{
    private static final String TAG = TLJobTask.class.getSimpleName();

    /**
     * _unknown_ is returned for any jobTaskTypeId outside the six matched strings, including an
     * empty one.
     */
    public
    enum JobTaskType
    {
        _boolean_,
        _date_,
        _text_enum_,
        _number_,
        _text_,
        _section_,
        _unknown_,
    }

    public TLJobTask() { super(); }

    public TLJobTask(String json)
    {
        super(json);
    }

    public static
    TLJobTask newInstance(String json)
    {
        return newInstance(new TLJobTask(json));
    }

    /**
     * Serializes the raw task to text so the subclass is built from the same JSON. For example,
     * jobTaskTypeId "Enum" yields TLJobTaskStringEnum, while a missing or unrecognised type
     * returns taskRaw itself.
     */
    public static
    TLJobTask newInstance(TLJobTask taskRaw)
    {
        String json = taskRaw.jsonObj.toString();

        switch (taskRaw.JobTaskType())
        {
            case _boolean_:
                return new TLJobTaskBoolean(json);

            case _date_:
                return new TLJobTaskDate(json);

            case _text_enum_:
                return new TLJobTaskStringEnum(json);

            case _number_:
                return new TLJobTaskNumber(json);

            case _text_:
                return new TLJobTaskText(json);

            case _section_:
                return new TLJobTaskSection(json);

            default:
                break;
        }

        return taskRaw;
    }

    public TLJobTask(JSONObject jsonObject)
    {
        super(jsonObject);
    }

    public static
    TLJobTask newInstance(JSONObject jsonObject)
    {
        return newInstance(new TLJobTask(jsonObject));
    }

    /**
     * A missing or non-object "configuration" gives an empty Configuration instead of an
     * exception.
     */
    public
    Configuration Configuration()
    {
        try
        {
            return new Configuration(this.jsonObj.getJSONObject("configuration"));
        }
        catch (Exception e)
        {
            return new Configuration();
        }
    }

    public
    String Description()
    {
        return optString(this.jsonObj, "description", "");
    }

    public
    int Id()
    {
        return this.jsonObj.optInt("id", 0);
    }

    /**
     * Both flags are read from the configuration object, whereas IsRequiredOnDone sits on the task
     * itself.
     */
    public
    boolean IsCollapsed()
    {
        return Configuration().IsCollapsed();
    }

    public
    boolean IsRequired()
    {
        return Configuration().IsRequired();
    }

    public
    boolean IsRequiredOnDone()
    {
        return this.jsonObj.optBoolean("isRequiredOnDone", false);
    }

    public
    JobTaskType JobTaskType()
    {
        String jobTaskType = JobTaskTypeId();

        // Matching is case-sensitive: "Enum" maps to _text_enum_, but "enum" gives _unknown_.
        switch (jobTaskType)
        {
            case "Boolean":
                return JobTaskType._boolean_;

            case "Date":
                return JobTaskType._date_;

            case "Enum":
                return JobTaskType._text_enum_;

            case "Number":
                return JobTaskType._number_;

            case "Text":
                return JobTaskType._text_;

            case "Section":
                return JobTaskType._section_;

            default:
                break;
        }
        return JobTaskType._unknown_;
    }

    public
    String JobTaskTypeId()
    {
        return optString(this.jsonObj, "jobTaskTypeId", "");
    }

    public
    int JobTemplateTaskId()
    {
        return jsonObj.optInt("jobTemplateTaskId");
    }

    /**
     * Reads the id through NestedInTask, which substitutes an empty task when "nestedIn" is absent
     * or not an object.
     */
    public
    int NestedInId()
    {
        return NestedInTask().Id();
    }

    private
    TLJobTask NestedInTask()
    {
        try
        {
            return new TLJobTask(this.jsonObj.getJSONObject("nestedIn"));
        }
        catch (Exception e)
        {
            return new TLJobTask();
        }
    }

    public
    String Title()
    {
        return optString(this.jsonObj, "title", "");
    }

    /**
     * Wraps the task's "value" object; the subclasses read its "data" field. An empty Value stands
     * in when "value" is missing.
     */
    public
    Value Value()
    {
        try
        {
            return new Value(this.jsonObj.getJSONObject("value"));
        }
        catch (Exception e)
        {
            return new Value();
        }
    }


    /**
     * Static nested wrapper over the task's "configuration" object. The flag defaults differ:
     * collapsed and time-included default to true, and required defaults to false.
     */
    public static
    class Configuration
    extends TLBase
    {
        public Configuration() { super(); }

        public Configuration(String json)
        {
            super(json);
        }

        public Configuration(JSONObject jsonObject)
        {
            super(jsonObject);
        }

        public
        boolean IsCollapsed()
        {
            return this.jsonObj.optBoolean("isCollapsed", true);
        }

        public
        boolean IsRequired()
        {
            return this.jsonObj.optBoolean("isRequired", false);
        }

        public
        boolean IsTimeIncluded()
        {
            return this.jsonObj.optBoolean("isTimeIncluded", true);
        }
    }

    /**
     * Static nested wrapper around the task's "value" object, separate from TLJobLog.Value.
     */
    public static
    class Value
    extends TLBase
    {
        public Value() { super(); }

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
