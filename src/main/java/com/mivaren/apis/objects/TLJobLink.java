package com.mivaren.apis.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TLJobLink class gives access to the data of a JobLink object, which links two Jobs.
 */
public class TLJobLink extends TLBase {

    // Public Enumerated Types

    /**
     * Defines the link types of a Job.
     */
    public enum LinkType {
        /**
         * unknown is what LinkType() returns for unrecognised ids. It has no wire id of its own.
         */
        unknown,            //!< unknown
        parentOf,           //!< ParentOf
        contains,           //!< Contains
        blocks,             //!< Blocks
        relatesTo,          //!< RelatesTo
        duplicates          //!< Duplicates
    }

    //------------------------------------------------------------------------------//
    // Region: Internal Constants and Methods                                       //
    //------------------------------------------------------------------------------//

    private static final String TAG = "TLJobLink";

    /**
     * Inverse of LinkType(): each constant goes to its capitalised wire id. unknown has no case
     * and returns the initial empty string.
     */
    public static String LinkTypeId(LinkType s) {
        String linkId = "";

        switch (s){
            case parentOf:
                linkId = "ParentOf";
                break;
            case contains:
                linkId = "Contains";
                break;
            case blocks:
                linkId = "Blocks";
                break;
            case relatesTo:
                linkId = "RelatesTo";
                break;
            case duplicates:
                linkId = "Duplicates";
                break;
        }
        return linkId;
    }

    //------------------------------------------------------------------------------//
    // Region: TLJobLink Public Methods                                             //
    //------------------------------------------------------------------------------//

    public String JobLinkTypeId() { return optString(jsonObj, "jobLinkTypeId", "");}

    public LinkType LinkType()
    {
        LinkType linkType;
        // Wire ids are capitalised, and any other value gives unknown. A null id throws
        // NullPointerException from the string switch.
        switch (JobLinkTypeId()) {
            case "ParentOf": linkType = LinkType.parentOf;
                break;
            case "Contains": linkType = LinkType.contains;
                break;
            case "Blocks": linkType = LinkType.blocks;
                break;
            case "RelatesTo": linkType = LinkType.relatesTo;
                break;
            case "Duplicates": linkType = LinkType.duplicates;
                break;
            default: linkType = LinkType.unknown;
        }
        return linkType;
    }

    /**
     * The double from optDouble is boxed, so this never returns null. A missing or non-numeric
     * order reads as 0.0.
     */
    public Double Order()            { return jsonObj.optDouble("order", 0);}

    /**
     * The job that this is being linked to.
     *
     * @return A TLJob object for the typed job link
     */
    public TLJob ObjectJob() {
        // Returns null when objectJob is missing or not an object. SubjectJob does the same for
        // subjectJob.
        try {
            TLJob link = new TLJob(jsonObj.getJSONObject("objectJob"));
            return link;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The job that this is being linked from.
     *
     * @return A TLJob object for the typed job link
     */
    public TLJob SubjectJob() {
        try {
            TLJob link = new TLJob(jsonObj.getJSONObject("subjectJob"));
            return link;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Creates a new TLJobLink instance from a JSONObject
     *
     * @param obj The object to create the TLJobLink instance from
     */
    public TLJobLink(JSONObject obj) {
        super(obj);
    }

    /**
     * Creates a new TLJobLink instance from a String of JSON data
     *
     * @param json The data to build a object of from JSON
     */
    public TLJobLink(String json) {
        super(json);
    }
}
