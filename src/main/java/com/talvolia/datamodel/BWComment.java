/*
 * Comment model built either from plain text or from a TLComment. The TLComment path also brings
 * the creator and subject identities. COMPARATOR_REVERSED orders comments newest first, and
 * getCreatedDateString formats the timestamp in the device time zone. Both constructors set the
 * type to TEXT.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLComment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import app.ui4.AccountSession;
import app.ui4.DateFormatter;

public class BWComment {


    // region enum data definitions

    public enum Type {
        TEXT,   // text
        IMAGE,  // image
        FILE
    }

    // endregion


    // region static data definitions

    public static final Comparator<BWComment> COMPARATOR_REVERSED =
            new Comparator<BWComment>() {
                @Override
                public int compare(BWComment o1, BWComment o2) {
                    // Sorts by descending timestamp. For o1=100 and o2=200, dt is 100, so the
                    // result is 1 and o1 goes after o2. Only the sign of the long difference is
                    // returned, so large gaps are never cast to int.
                    long dt = o2.timestamp - o1.timestamp;
                    return dt == 0 ? 0 : (dt > 0 ? 1 : -1);
                }
            };
    // endregion


    // region private data definitions

    private BWHumanIdentity creatorIdentity;
    private int creatorIdentityId;
    private String creatorName;
    private boolean isResolved;
    private String body;
    private BWVehicleIdentity subjectIdentity;
    private int subjectIdentityId;
    private long timestamp;
    private Type type;
    private String url;
    // endregion


    // region public definitions
    @SuppressWarnings("unused")
    public BWComment(String creatorName, long timestamp, String body) {
        // Leaves both identities null and both ids 0, so getCreatorPrivateKeys returns an empty
        // list for such comments.
        this.creatorName = creatorName;
        this.timestamp = timestamp;
        this.body = body;
        this.type = Type.TEXT;
    }

    public BWComment(Context context, TLComment comment, int vehicleColorPaletteId) {
        creatorIdentityId = comment.CreatorIdentityId();
        creatorIdentity = new BWHumanIdentity(comment.CreatorIdentity());
        subjectIdentityId = comment.SubjectIdentityId();
        subjectIdentity = new BWVehicleIdentity(comment.SubjectIdentity(), vehicleColorPaletteId);
        timestamp = comment.Time();
        body = comment.Body();
        creatorName = creatorIdentityId ==
                (int) AccountSession.getInstance(context).getJourneyTime() ? context.getString(R.string.Me) : "";
        type = Type.TEXT;
    }


    public String getBody() {
        return body;
    }

    public String getCreatedDateString(Context context) {
        // Formats in TimeZone.getDefault() with false as the last argument, whereas the fuel event
        // passes its own zone and true.
        return DateFormatter.formatDateTimeShort(
                context, timestamp, TimeZone.getDefault(), false);
    }

    public List<String> getCreatorPrivateKeys() {
        // When there is no creator identity, returns a new empty list rather than null, so callers
        // can iterate without a check.
        if (creatorIdentity != null) {
            return creatorIdentity.getPrivateKeys();
        }

        // return empty list
        return new ArrayList<>();
    }

    public BWHumanIdentity getCreatorIdentity() {
        return creatorIdentity;
    }

    public int getCreatorIdentityId() {
        return creatorIdentityId;
    }

    public String getCreatorName() {
        return creatorName;
    }


    public BWVehicleIdentity getSubjectIdentity() {
        return subjectIdentity;
    }

    public int getSubjectIdentityId() {
        return subjectIdentityId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResolved() {
        return isResolved;
    }
    // endregion

}
