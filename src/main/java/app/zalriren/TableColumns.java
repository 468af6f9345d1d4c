/*
 * Holds the projection arrays passed to SQLiteDatabase.query, one for each of the seven tables
 * DatabaseHelper creates. ScheduleQuery and TripReader fetch cursor values by position in these
 * arrays, so each entry's index is part of the contract with those readers.
 */
package app.zalriren;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in _ID, the "_id" primary key that starts every array.
 */
public abstract class TableColumns implements BaseColumns {
    /**
     * Index n here is cursor column n in TripReader.readTrip; for example, 14 is mapPoints.
     * Inserting or reordering an entry shifts every later index.
     */
    public static final String[] TRIP_COLUMNS = {
            _ID,
            "id",
            "tripCategoryId",
            "distanceMeters",
            "startAddress",
            "endAddress",
            "startTime",
            "endTime",
            "startTimeZone",
            "endTimeZone",
            "southWestLat",
            "southWestLng",
            "northEastLat",
            "northEastLng",
            "mapPoints",
            "driveId",
            "isDummy",
            "orgIds",
            "tag",
            "synced",
            "scoreSafety",
            "scoreHandling",
            "scoreFocus",
            "scoreEco",
            "scoreEcoGHG",
            "scoreSpeed"
    };

    public static final String[] VEHICLE_COLUMNS = {_ID, "uuid","vehicleClassId", "label", "isActive", "isDefault",
            "synced"};

    public static final String[] SCHEDULE_COLUMNS = {_ID, "orgId", "suggested", "label", "timeZone",
            "synced", "state"};

    public static final String[] SCHEDULE_ENTRY_COLUMNS = {_ID, "scheduleOrgId", "scheduleSuggested", "dayOfWeekId",
            "start", "end", "isActive"};

    public static final String[] GROUP_COLUMNS = {_ID, "id", "orgId", "name", "organization",
            "contactName", "contactPhone", "contactEmail"};

    public static final String[] ORGANIZATION_COLUMNS = {_ID, "id", "name",
            "contactName", "contactPhone", "contactEmail"};

    public static final String[] VEHICLE_CLASS_COLUMNS = {_ID, "id","regionId", "minWeight", "maxWeight",
            "regionLabel", "label"};
}
