/*
 * Turns the current row of a cursor queried with TableColumns.TRIP_COLUMNS into a BWTrip. Plain
 * columns are read by position, and both time zone names go through MonitorSettings.parseTimeZone.
 * The mapPoints and orgIds columns hold JSON text that Gson decodes with
 * lower_case_with_underscores field naming. The caller positions and closes the cursor; readTrip
 * only reads from the current row.
 */
package app.zalriren;

import android.database.Cursor;

import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.PointList;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;

import app.monitor.MonitorSettings;

public final class TripReader {
    // column indices follow TableColumns.TRIP_COLUMNS
    public static BWTrip readTrip(Cursor cursor) {
        // UUID.fromString throws IllegalArgumentException on text that is not in UUID form.
        UUID tripId = UUID.fromString(cursor.getString(1));
        String categoryId = cursor.getString(2);
        double distanceMeters = cursor.getDouble(3);
        String startAddress = cursor.getString(4);
        String endAddress = cursor.getString(5);
        long startTime = cursor.getLong(6);
        long endTime = cursor.getLong(7);
        String startTimeZoneName = cursor.getString(8);
        TimeZone startTimeZone = MonitorSettings.parseTimeZone(startTimeZoneName);
        String endTimeZoneName = cursor.getString(9);
        TimeZone endTimeZone = MonitorSettings.parseTimeZone(endTimeZoneName);
        double southWestLat = cursor.getDouble(10);
        double southWestLng = cursor.getDouble(11);
        double northEastLat = cursor.getDouble(12);
        double northEastLng = cursor.getDouble(13);
        String mapPointsJson = cursor.getString(14);
        // The naming policy maps a Java field such as fooBar to the JSON key foo_bar, so stored
        // mapPoints JSON has to use underscore keys.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        PointList mapPoints = gson.fromJson(mapPointsJson, PointList.class);
        String driveId = cursor.getString(15);
        // Only a stored 1 counts as true; any other integer gives false.
        boolean isDummy = cursor.getInt(16) == 1;

        String orgIdsJson = cursor.getString(17);
        // The token carries the full ArrayList<Integer> type so that Gson builds a typed list.
        // orgIds text such as [3,7] decodes to a two-element list. The naming policy has no effect
        // on a plain integer array.
        Type type = new IntegerListToken().getType();
        ArrayList<Integer> orgIds = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(orgIdsJson, type);

        String tag = cursor.getString(18);
        int synced = cursor.getInt(19);
        int scoreSafety = cursor.getInt(20);
        int scoreHandling = cursor.getInt(21);
        int scoreFocus = cursor.getInt(22);
        int scoreEco = cursor.getInt(23);
        int scoreEcoGHG = cursor.getInt(24);
        int scoreSpeed = cursor.getInt(25);

        return new BWTrip(tripId, categoryId, distanceMeters, startAddress, endAddress, startTime,
                endTime, startTimeZone, endTimeZone, southWestLat, southWestLng, northEastLat, northEastLng,
                mapPoints, driveId, isDummy, orgIds, tag, synced, scoreSafety, scoreHandling,
                scoreFocus, scoreEco, scoreEcoGHG, scoreSpeed);
    }
}
