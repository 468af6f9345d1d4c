package com.mivaren.apis.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TLJob class gives access to the data of a Job object, which is identified by its Job ID.
 */
public class TLJob extends TLBase {

    // Public Enumerated Types

    /**
     * Defines the priority of a Job.
     */
    public enum Priority {
        low,                //!< low
        medium,             //!< medium
        high                //!< high
    }

    /**
     * Defines the progress of a Job.
     */
    public enum Progress {
        backlog,            //!< backlog
        ready,              //!< ready
        progressing,        //!< progressing
        done                //!< done
    }

    /**
     * Defines the order in which job query results are sorted.
     */
    public enum SortOrder {
        ascending,          //!< ascending
        descending          //!< descending
    }

    /**
     * Defines the state of a Job.
     */
    public enum State {
        successful,         //!< successful
        rejected,           //!< rejected
        cancelled,          //!< cancelled
        rejected_cancelled, //!< rejected_cancelled
        failed,             //!< failed
        risk,               //!< at_risk
        none                //!< No State yet
    }

    /**
     * Defines the field by which job query results are sorted.
     */
    public enum SortBy {
        assignee,           //!< assigneeIdentityFirstNameThenLastName
        dueOrEndTime,       //!< dueDateOrEndTime
        dueOrStartTime,     //!< dueDateOrStartTime
        entity,             //!< entityIdentityLabelThenVIN
        createdAt,          //!< createdAt
        id,                 //!< id
        priority,           //!< jobPriority
        progress,           //!< jobProgress
        order,              //!< order
        title               //!< title
    }

    /**
     * Defines a level of a job hierarchy.
     */
    public enum Hierarchy {
        main,               //!< main
        sub                 //!< sub
    }

    /**
     * Defines the type of update that has occurred
     */
    public enum Update {
        system,                 //!< system
        user                    //!< user
    }

    /**
     * Defines the type of a Job.
     */
    public enum Type {
        /**
         * Values map from jobTypeId in Type(). A new member needs a case there, or it reads as
         * job.
         */
        job,
        checklist,
        tasklist,
        infoRequest,
        activity,
        survey,
        notification,
        file,
        link,
        journey,
        stop,
        origin,
        destination,
        delivery,
        collection,
        transfer,
        collection_transfer,
        approval,
        alert
    }

    //------------------------------------------------------------------------------//
    // Region: Internal Constants and Methods                                       //
    //------------------------------------------------------------------------------//

    private static final String TAG = "TLJob";

    /**
     * Maps the capitalised wire id to Priority. Anything unrecognised, including lower-case
     * "high", falls back to low, so PriorityId(Priority(x)) gives "Low" rather than x. A null
     * argument throws NullPointerException from the string switch.
     */
    public static Priority Priority(String s) {
        Priority priority;
        switch (s){
            case "High":
                priority = Priority.high;
                break;
            case "Medium":
                priority = Priority.medium;
                break;
            case "Low":
                priority = Priority.low;
                break;
            default:
                priority = Priority.low;
                break;
        }
        return priority;
    }
    /**
     * Maps wire ids to Progress, with "InProgress" becoming progressing. Unknown ids fall back to
     * backlog, and a null argument throws NullPointerException.
     */
    public static Progress Progress(String s) {
        Progress progress;
        switch (s){
            case "Done":
                progress = Progress.done;
                break;
            case "InProgress":
                progress = Progress.progressing;
                break;
            case "Ready":
                progress = Progress.ready;
                break;
            case "Backlog":
                progress = Progress.backlog;
                break;
            default:
                progress = Progress.backlog;
                break;
        }
        return progress;
    }
    /**
     * Wire ids here are lower-case. "at_risk" maps to risk, and anything unrecognised maps to
     * none, the same as an explicit "none".
     */
    public static State State(String s) {
        State jobState;
        switch (s){
            case "successful":
                jobState = State.successful;
                break;
            case "rejected":
                jobState = State.rejected;
                break;
            case "cancelled":
                jobState = State.cancelled;
                break;
            case "rejected_cancelled":
                jobState = State.rejected_cancelled;
                break;
            case "failed":
                jobState = State.failed;
                break;
            case "at_risk":
                jobState = State.risk;
                break;
            case "none":
                jobState = State.none;
                break;
            default:
                jobState = State.none;
                break;
        }
        return jobState;
    }
    /**
     * These raw ids feed the public State(), Priority() and Progress() getters below.
     */
    private String JobPriorityId()                 { return optString(jsonObj, "jobPriorityId", "");}
    private String JobProgressId()                 { return optString(jsonObj, "jobProgressId", "");}
    private String JobStateId()                    { return optString(jsonObj, "jobStateId", "");}

    //------------------------------------------------------------------------------//
    // Region: TLJob Public Methods                                                 //
    //------------------------------------------------------------------------------//


    public static String PriorityId(Priority priority) {
        // Inverse of Priority(String): high gives "High". The default is reached only by a
        // constant without a case, and a null argument throws NullPointerException.
        String priorityId;

        switch (priority){
            case low:
                priorityId = "Low";
                break;
            case medium:
                priorityId = "Medium";
                break;
            case high:
                priorityId = "High";
                break;
            default:
                priorityId = "Low";
                break;
        }
        return priorityId;
    }
    public static String ProgressId(Progress progress) {
        // Inverse of Progress(String). progressing goes out as "InProgress", so the two mappings
        // must change together.
        String progressId;

        switch (progress){
            case backlog:
                progressId = "Backlog";
                break;
            case ready:
                progressId = "Ready";
                break;
            case progressing:
                progressId = "InProgress";
                break;
            case done:
                progressId = "Done";
                break;
            default:
                progressId = "Backlog";
                break;
        }
        return progressId;
    }
    public static String SortById(SortBy s) {
        // Every SortBy constant has a case, so the empty default is reached only if a constant is
        // added without one. The wire ids match the comments on the SortBy constants.
        String filter;
        switch (s){
            case dueOrStartTime:
                filter = "dueDateOrStartTime";
                break;
            case dueOrEndTime:
                filter = "dueDateOrEndTime";
                break;
            case assignee:
                filter = "assigneeIdentityFirstNameThenLastName";
                break;
            case entity:
                filter = "entityIdentityLabelThenVIN";
                break;
            case createdAt:
                filter = "createdAt";
                break;
            case id:
                filter = "id";
                break;
            case priority:
                filter = "jobPriority";
                break;
            case progress:
                filter = "jobProgress";
                break;
            case order:
                filter = "order";
                break;
            case title:
                filter = "title";
                break;
            default:
                filter = "";
                break;
        }
        return filter;
    }
    public static String SortOrderId(SortOrder s) {
        // Both constants map to their own names. The empty default is reached only by a constant
        // added without a case.
        String filter;
        switch (s){
            case ascending:
                filter = "ascending";
                break;
            case descending:
                filter = "descending";
                break;
            default:
                filter = "";
        }
        return filter;
    }
    public static String StateId(State state) {
        // Inverse of State(String). risk goes out as "at_risk", the only id that differs from its
        // constant name.
        String stateId;

        switch (state){
            case successful:
                stateId = "successful";
                break;
            case rejected:
                stateId = "rejected";
                break;
            case cancelled:
                stateId = "cancelled";
                break;
            case rejected_cancelled:
                stateId = "rejected_cancelled";
                break;
            case failed:
                stateId = "failed";
                break;
            case risk:
                stateId = "at_risk";
                break;
            case none:
                stateId = "none";
                break;
            default:
                stateId = "none";
                break;
        }
        return stateId;
    }



    public boolean      AllowDriversToAssignJobsToOthers()   { return jsonObj.optBoolean("allowDriversToAssignJobsToOthers", false);}
    public boolean      AllowMoreThanOneAssignee()           { return jsonObj.optBoolean("allowMoreThanOneAssignee", false);}
    public String       Description()                        { return optString(jsonObj, "description", "");}
    /**
     * Returns null when geoFenceCollection or its id is missing, because getJSONObject and
     * getString throw JSONException then.
     */
    public String       GeoFenceCollectionID()  {
        try {
            return jsonObj.getJSONObject("geoFenceCollection").getString("id");
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Same null fallback as GeoFenceCollectionID, reading the geoFence object.
     */
    public String       GeoFenceID()  {
        try {
            return jsonObj.getJSONObject("geoFence").getString("id");
        } catch (JSONException e) {
            return null;
        }
    }
    public boolean      HasCustomer()                        { return jsonObj.optBoolean("hasCustomer", false);}
    public boolean      HasEntity()                          { return jsonObj.optBoolean("hasEntity", false);}
    public boolean      HasJourneyCreator()                  { return jsonObj.optBoolean("hasJourneyCreator", false);}
    public boolean      HasPoints()                          { return jsonObj.optBoolean("hasPoints", false);}
    public boolean      HasTimeEstimate()                    { return jsonObj.optBoolean("hasTimeEstimate", false);}
    public boolean      HasTriggerEventIdentity()            { return jsonObj.optBoolean("hasTriggerEventIdentity", false);}
    public boolean      HasTriggerEventIdentityVehicle()     { return jsonObj.optBoolean("hasTriggerEventIdentityVehicle", false);}
    /**
     * optInt without a default gives 0 when the key is missing. The other int getters in this
     * class behave the same.
     */
    public int          Id()                                 { return jsonObj.optInt("id");}
    public boolean      IsAssigneeRequired()                 { return jsonObj.optBoolean("isAssigneeRequired", false);}
    public boolean      IsCustomerRequired()                 { return jsonObj.optBoolean("isCustomerRequired", false);}
    public boolean      IsFileRequired()                     { return jsonObj.optBoolean("isFileRequired", false);}
    public boolean      IsLockedForAssigneeOnDone()          { return jsonObj.optBoolean("isLockedForAssigneeOnDone", false);}
    public boolean      IsOffsite()                          { return jsonObj.optBoolean("isOffsite", false);}
    public boolean      IsReadableByCustomer()               { return jsonObj.optBoolean("isReadableByCustomer", false);}
    public boolean      IsSchedulable()                      { return jsonObj.optBoolean("isSchedulable", false);}
    /**
     * Unlike the other flags, this defaults to true, so a job without isSuccessful reads as
     * successful. The method name also differs from the key.
     */
    public boolean      IsSuccess()                          { return jsonObj.optBoolean("isSuccessful", true);}
    public boolean      IsSystemAutoUpdate()                 { return jsonObj.optBoolean("isSystemAutoUpdate", false);}
    public boolean      IsTriggerIdentityRequired()          { return jsonObj.optBoolean("isTriggerIdentityRequired", false);}
    /**
     * The key says IdentityVehicle while the method name says Vehicle; the key must stay as
     * written.
     */
    public boolean      IsTriggerVehicleRequired()           { return jsonObj.optBoolean("isTriggerIdentityVehicleRequired", false);}
    public boolean      IsVehicleRequired()                  { return jsonObj.optBoolean("isVehicleRequired", false);}
    public boolean      IsWritableByCustomer()               { return jsonObj.optBoolean("isWritableByCustomer", false);}
    public String       JobBackgroundColor()                 { return optString(jsonObj, "jobBackgroundColor", "");}
    public String       JobFontColor()                       { return optString(jsonObj, "jobFontColor", "");}
    public int          JobTemplateId()                      { return jsonObj.optInt("jobTemplateId");}
    public int          Order()                              { return jsonObj.optInt("order");}
    /**
     * Any exception, including a missing or non-object org, gives 0. A missing id inside org also
     * gives 0 through optInt.
     */
    public int          OrgId() { try { return jsonObj.getJSONObject("org").optInt("id");} catch (Exception ex) {return 0;}}
    public int          Points()                             { return jsonObj.optInt("points");}
    public String       ShortTitle()                         { return optString(jsonObj, "shortTitle", "");}
    public String       Summary()                            { return optString(jsonObj, "summary", "");}
    public int          TimeEstimateMinutes()                { return jsonObj.optInt("timeEstimateMinutes");}
    public String       Title()                              { return optString(jsonObj, "title", "");}
    public String       getUrl()                             { return optString(jsonObj, "url", "");}
    /**
     * Defaults to "job", which Type() maps to Type.job.
     */
    public String       jobTypeId()                          { return optString(jsonObj, "jobTypeId", "job");}

    /**
     * Each timestamp is read together with the key of its own time zone field, e.g. startTime with
     * startTimeZone. Changing one key of a pair without the other mismatches them.
     */
    public long StartDate()         { return getTimeStamp( "startTime", "startTimeZone");}
    public long StartTimeEstimate() { return getTimeStamp( "startTimeEstimate", "startTimeZoneEstimate");}
    public long EndDate()           { return getTimeStamp( "endTime", "endTimeZone");}
    public long EndTimeEstimate()   { return getTimeStamp( "endTimeEstimate", "endTimeZoneEstimate");}
    public long DueDate()           { return getTimeStamp( "dueDate", "dueDateTimeZone");}
    public long CreatedDate()           { return getTimeStamp( "createdAt", "createdAtTimeZone");}
    public long UpdatedDate()           { return getTimeStamp( "updatedAt", "updatedAtTimeZone");}

    /**
     * These zone keys must stay the same as those passed to the timestamp getters above.
     */
    public TimeZone StartTimeZone()            {return GetTimeZoneIfExist( "startTimeZone");}
    public TimeZone StartTimeZoneEstimate()    {return GetTimeZoneIfExist( "startTimeZoneEstimate");}
    public TimeZone EndTimeZone()              {return GetTimeZoneIfExist( "endTimeZone");}
    public TimeZone EndTimeZoneEstimate()      {return GetTimeZoneIfExist("endTimeZoneEstimate");}
    public TimeZone DueTimeZone()              {return GetTimeZoneIfExist("dueDateTimeZone");}


    public State        State()                     { return State(JobStateId());}
    public Priority     Priority()                  { return Priority(JobPriorityId());}
    public Progress     Progress()                  { return Progress(JobProgressId());}
    /**
     * Several wire ids differ from the constant names: "checkList", "taskList" and
     * "informationRequest". There is no default case, so an unmatched id leaves the initial
     * Type.job.
     */
    public Type         Type() {
        Type type = Type.job;
        switch (jobTypeId()) {
            case "job":
                type = Type.job;
                break;
            case "checkList":
                type = Type.checklist;
                break;
            case "taskList":
                type = Type.tasklist;
                break;
            case "informationRequest":
                type = Type.infoRequest;
                break;
            case "activity":
                type = Type.activity;
                break;
            case "survey":
                type = Type.survey;
                break;
            case "notification":
                type = Type.notification;
                break;
            case "file":
                type = Type.file;
                break;
            case "link":
                type = Type.link;
                break;
            case "journey":
                type = Type.journey;
                break;
            case "stop":
                type = Type.stop;
                break;
            case "origin":
                type = Type.origin;
                break;
            case "destination":
                type = Type.destination;
                break;
            case "delivery":
                type = Type.delivery;
                break;
            case "collection":
                type = Type.collection;
                break;
            case "transfer":
                type = Type.transfer;
                break;
            case "collection_transfer":
                type = Type.collection_transfer;
                break;
            case "approval":
                type = Type.approval;
                break;
            case "alert":
                type = Type.alert;
                break;
        }
        return type;
    }

    /**
     * Create a new TLJob instance from a JSONObject
     *
     * @param obj The objects to create the TLJob instance from
     */
    public TLJob(JSONObject obj) {
        super(obj);
    }

    /**
     * Create a new TLJob instance from a String of JSON data
     *
     * @param json The data to build a object of from JSON
     */
    public TLJob(String json) {
        super(json);
    }

    /**
     * This method will return a TLGroup representation of this TLJob's entity group object.
     *
     * @return A TLGroup object for this TLJob's entity group, or null if there is none
     */
    public TLGroup EntityGroup() {
        try {
            // getJSONObject throws when entityGroup is missing or not an object, and that becomes
            // the null return.
            return new TLGroup(jsonObj.getJSONObject("entityGroup"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Gets the fuel transaction that contains the reference to this Job if the job was
     * created due to a fuel transaction event. Returns null otherwise
     *
     * @return A TLFuelTransactionEvent, or null if the TLJob was not created by a fuel
     * transaction
     */
    public TLFuelTransactionEvent JobFuelTransactionEvent()
    {
        // The trigger event is parsed first only to read its type name. The same jobTriggerEvent
        // object is then wrapped again as the specific event type. A missing event, or an event of
        // another type, gives null.
        TLTriggerEvent event = JobTriggerEvent();
        if (event != null && event.Typename() == TLTriggerEvent.Typename.fuelTransaction)
        {
            try {
                return new TLFuelTransactionEvent(jsonObj.getJSONObject("jobTriggerEvent"));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gets the telematics event that contains the reference to this Job if the job was
     * created due to a telematics event. Returns null otherwise.
     *
     * @return A TLTelematicsEvent, or null if the TLJob was not created by a telematics event
     */
    public TLTelematicsEvent JobTelematicsEvent()
    {
        // Same check as JobFuelTransactionEvent, for the telematicsEvent type name.
        TLTriggerEvent event = JobTriggerEvent();
        if (event != null && event.Typename() == TLTriggerEvent.Typename.telematicsEvent)
        {
            try {
                return new TLTelematicsEvent(jsonObj.getJSONObject("jobTriggerEvent"));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gets the Trip Event that this Job can be linked to. Returns null if this Job does not have
     * Trip Event associated.
     *
     * @return A TLTripEvent, or null if the this TLJob does not have an associated trip event
     */
    public TLTripEvent JobTripEvent()
    {
        // Same check, for the trip type name.
        TLTriggerEvent event = JobTriggerEvent();
        if (event != null && event.Typename() == TLTriggerEvent.Typename.trip)
        {
            try {
                return new TLTripEvent(jsonObj.getJSONObject("jobTriggerEvent"));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gets the trigger event that might have generated this Job if applicable.
     *
     * @return a TLTriggerEvent, or null if no trigger event exists for this Job
     */
    public TLTriggerEvent JobTriggerEvent()
    {
        // The three typed getters above build on this. It returns null whenever jobTriggerEvent is
        // missing or not an object.
        try {
            return new TLTriggerEvent(jsonObj.getJSONObject("jobTriggerEvent"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * If a Job is generated from a trigger event, this will return the identity associated with
     * that Job.
     *
     * @return A TLIdentityHuman instance, or null if there is none
     */
    public TLIdentityHuman JobTriggerEventIdentity() {
        // Returns null when absent, unlike CreatorIdentity and the getters below it, which return
        // an empty identity.
        try {
            return new TLIdentityHuman(jsonObj.getJSONObject("jobTriggerEventIdentity"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * If a Job is generated from a trigger event, this will return the identity vehicle
     * associated with that Job.
     *
     * @return A TLIdentityVehicle instance, or null if there is none
     */
    public TLIdentityVehicle JobTriggerEventIdentityVehicle() {
        try {
            return new TLIdentityVehicle(jsonObj.getJSONObject("jobTriggerEventIdentityVehicle"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An array of all JobLink objects associated with this Job.
     *
     * @return An ArrayList of TLJobLink objects for this Job
     */
    public ArrayList<TLJobLink> Links() {
        // A new list is built on each call. A missing jobLinks key gives an empty list. An element
        // that fails to parse ends the loop, so links parsed before it are kept and later ones are
        // dropped.
        ArrayList<TLJobLink> content = new ArrayList<>();
        try {
            JSONArray links = jsonObj.getJSONArray("jobLinks");
            for (int i = 0, size = links.length(); i < size; i++)
            {
                TLJobLink link = new TLJobLink(links.getJSONObject(i));
                content.add(link);
            }
        } catch (JSONException ignored) {

        }
        return content;
    }

    /**
     * An array of all TLAddress objects for a Job.
     *
     * @return An ArrayList of TLAddress objects for the Job
     */
    public ArrayList<TLAddress> Addresses() {
        ArrayList<TLAddress> content = new ArrayList<>();
        try {
            JSONArray files = jsonObj.getJSONArray("addresses");
            for (int i = 0, size = files.length(); i < size; i++)
            {
                // Each element holds its address under an "address" key. An element without it
                // stops the loop, dropping that element and every later one.
                TLAddress address = new TLAddress(files.getJSONObject(i).getJSONObject("address"));
                content.add(address);
            }
        } catch (JSONException ignored) {

        }
        return content;
    }

    /**
     * The flat list of this Job's tasks, each as the TLJobTask subclass of its type.
     *
     * @return An ArrayList of TLJobTask objects for this Job
     */
    public ArrayList<TLJobTask> JobTasks() {
        ArrayList<TLJobTask> content = new ArrayList<>();
        try {
            JSONArray tasks = jsonObj.getJSONArray("jobTasks");
            for (int i = 0, size = tasks.length(); i < size; i++)
            {
                content.add(TLJobTask.newInstance(tasks.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return content;
    }

    /**
     * An array of TLTag objects associated with this Job.
     *
     * @return An ArrayList of TLTag objects for this Job
     */
    public ArrayList<TLTag> Tags() {
        ArrayList<TLTag> content = new ArrayList<>();
        try {
            JSONArray tags = jsonObj.getJSONArray("tags");
            for (int i = 0, size = tags.length(); i < size; i++)
            {
                // Tags are likewise nested under "tag", with the same stop-at-first-failure
                // behaviour.
                TLTag tag = new TLTag(tags.getJSONObject(i).getJSONObject("tag"));
                content.add(tag);
            }
        } catch (JSONException ignored) {
        }
        return content;
    }

    /**
     * An array of all TLAttachment associated with this Job.
     *
     * @return An ArrayList of TLAttachment objects for this Job
     */
    public ArrayList<TLAttachment> Attachments() {
        ArrayList<TLAttachment> content = new ArrayList<>();
        try {
            JSONArray files = jsonObj.getJSONArray("files");
            for (int i = 0, size = files.length(); i < size; i++)
            {
                // Files are nested under "file"; a bad element returns a partial list in the same
                // way.
                TLAttachment attachment = new TLAttachment(files.getJSONObject(i).getJSONObject("file"));
                content.add(attachment);
            }
        } catch (JSONException ignored) {
        }
        return content;
    }

    /**
     * An array of TLIdentityHuman objects for a Job.
     *
     * @return An ArrayList of TLIdentityHuman objects for the Job
     */
    public ArrayList<TLIdentityHuman> Assignees() {
        ArrayList<TLIdentityHuman> content = new ArrayList<>();
        try {
            JSONArray files = jsonObj.getJSONArray("jobAssignees");
            for (int i = 0, size = files.length(); i < size; i++)
            {
                // Assignees are nested under "identity"; a bad element returns a partial list in
                // the same way.
                TLIdentityHuman ident = new TLIdentityHuman(files.getJSONObject(i).getJSONObject("identity"));
                content.add(ident);
            }
        } catch (JSONException ignored) {
        }
        return content;
    }

    /**
     * The TLIdentityVehicle associated with this Job.
     *
     * @return A TLIdentityVehicle object for this Job
     */
    public TLIdentityVehicle EntityIdentity() {
        // Never returns null. A missing entityIdentity yields a vehicle built from "{}", so a null
        // check cannot detect absence.
        try {
            return new TLIdentityVehicle(jsonObj.getJSONObject("entityIdentity"));
        } catch (JSONException e) {
            return new TLIdentityVehicle("{}");
        }
    }

    /**
     * The TLIdentityHuman who created this Job.
     *
     * @return A TLIdentityHuman object of the creator who created this Job
     */
    public TLIdentityHuman CreatorIdentity() {
        // Same empty-object fallback as EntityIdentity.
        try {
            TLIdentityHuman id = new TLIdentityHuman(jsonObj.getJSONObject("creatorIdentity"));
            return id;
        } catch (JSONException e) {
            return new TLIdentityHuman("{}");
        }
    }

    /**
     * The TLIdentityHuman who is the customer of this Job. This will be an empty identity if
     * the Job has no Customer.
     *
     * @return A TLIdentityHuman object of the customer of this Job
     */
    public TLIdentityHuman CustomerIdentity() {
        try {
            TLIdentityHuman id = new TLIdentityHuman(jsonObj.getJSONObject("customerIdentity"));
            return id;
        } catch (JSONException e) {
            return new TLIdentityHuman("{}");
        }
    }

    /**
     * The TLGroup associated with the customer of this Job. This will be an empty group if the
     * Job has no Customer.
     *
     * @return A TLGroup object of the customer of this Job
     */
    public TLGroup CustomerGroup() {
        try {
            TLGroup id = new TLGroup(jsonObj.getJSONObject("customerGroup"));
            return id;
        } catch (JSONException e) {
            return new TLGroup("{}");
        }
    }

    /**
     * As with CustomerGroup, a missing assigneeGroup gives a group built from "{}", never null.
     */
    public TLGroup AssigneeGroup() {
        try {
            TLGroup test = new TLGroup(jsonObj.getJSONObject("assigneeGroup"));
            return test;
        } catch (JSONException e) {
            return new TLGroup("{}");
        }
    }

    /**
     * A missing dispatcherIdentity gives an identity built from "{}", never null.
     */
    public TLIdentityHuman DispatcherIdentity() {
        try {
            TLIdentityHuman id = new TLIdentityHuman(jsonObj.getJSONObject("dispatcherIdentity"));
            return id;
        } catch (JSONException e) {
            return new TLIdentityHuman("{}");
        }
    }

}
