package com.mivaren.apis;

import app.compat2.CallbackDispatcher;
import app.ui3.StoreTask;
import com.mivaren.apis.listeners.TLActivityListener;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLTelematicsAlarmListener;
import com.mivaren.apis.listeners.TLTelematicsEventListener;
import com.mivaren.apis.objects.TLActivityRate;
import com.mivaren.apis.objects.TLActivityType;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLTripStateAggregate;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;
import com.mivaren.internal.EngineOpDispatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * <p>Provides methods for starting, manually ending and querying trips.</p>
 */
public class TLActivityManager {

    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private TLActivityManager() { }

    /**
     * The dates are reduced to epoch milliseconds here, so a null startDate or endDate throws when
     * this body runs, not when the query is submitted.
     */
    private static void invokeQueryTripStateAggregate(final Date startDate, final Date endDate, final TLQueryListener<ArrayList<TLTripStateAggregate>> listener, ContextEngine engine) {

        engine.GetTripStateAggregate(startDate.getTime(), endDate.getTime(), listener);
    }

    /** Engine-side body of QueryTripStateAggregate. */
    public static void QueryTripStateAggregate2(Date startDate, Date endDate, TLQueryListener listener, ContextEngine engine) {

        invokeQueryTripStateAggregate(startDate, endDate, listener, engine);
    }

    /**
     * <p>Gets the ActivityType the system believes is the current one.</p>
     * @return the current TLActivityType, or OTHER if it cannot be mapped
     */
    public static TLActivityType CurrentActivityType() {

        // Opcode 1 reaches engine.CurrentActivityType() through ActivityStateOp.applyInt.
        final int act = EngineManager.TLDoInt(new ActivityStateOp(1));

        // The engine's int is used as an index into TLActivityType.values(), so the enum's
        // declaration order must match the engine's numbering. A negative or too-large value
        // throws and falls back to OTHER.
        try {
            return TLActivityType.values()[act];
        } catch (Exception anything) {
            return TLActivityType.OTHER;
        }
    }

    /**
     * <p>Gets the current activity rate.</p>
     * @return a TLActivityRate
     */
    public static TLActivityRate GetActivityRate() {

        // Opcode 3 reaches engine.GetActivityRate() through ActivityStateOp.applyInt.
        final int rate = EngineManager.TLDoInt(new ActivityStateOp(3));

        // 1 maps to MEDIUM and 2 to HIGH; 0 and any unrecognised value map to LOW.
        switch (rate) {
            case 1:
                return TLActivityRate.MEDIUM;
            case 2:
                return TLActivityRate.HIGH;
            default:
                return TLActivityRate.LOW;
        }
    }

    private static void invokeInitialTripUploadDelay(final int delay, ContextEngine engine) {

        engine.InitialTripUploadDelay(delay);
    }

    /** Engine-side body of InitialTripUploadDelay(int). */
    public static void InitialTripUploadDelay2(int delay, ContextEngine engine) {

        invokeInitialTripUploadDelay(delay, engine);
    }

    /**
     * <p>Sets the delay between trip creation and its first upload.</p>
     * @param delay the delay to use when syncing new trips
     */
    public static void InitialTripUploadDelay(final int delay) {

        // Only the second argument differs from TripUpdateUploadDelay(int), which passes 1.
        EngineManager.TLDo(new ActivityOp(delay, 0));
    }

    /**
     * <p>Gets the delay between trip creation and its first upload.</p>
     * @return the delay between trip creation and its first upload
     */
    public static int InitialTripUploadDelay() {

        // Opcode 6 has no case of its own in ActivityStateOp.applyInt, so it falls to the default,
        // which calls engine.InitialTripUploadDelay().
        return EngineManager.TLDoInt(new ActivityStateOp(6));
    }

    private static void invokeQueryTelematicsEvent(final long eventId, final TLQueryListener<TLTelematicsEvent> listener,
                                                   ContextEngine engine) {

        // The engine answers with a list, and this wrapper turns it into a single-event result for
        // the caller's listener.
        engine.GetTelematicsEvent(eventId, new TLQueryListener<ArrayList<TLTelematicsEvent>>() {

            @Override

            public void Result(final ArrayList<TLTelematicsEvent> result) {

                // An empty list is reported as a failure with code 0 rather than as a null result.
                if (result.isEmpty()) {
                    listener.OnFail(0, "no event found");
                } else {
                    // If several events come back, only the first is delivered.
                    listener.Result(result.get(0));
                }
            }

            @Override

            public void OnFail(final int errorCode, final String errorMessage) {

                // Engine failures are forwarded with their original code and message.
                listener.OnFail(errorCode, errorMessage);
            }
        });
    }

    /** Engine-side body of QueryTelematicsEvent. */
    public static void QueryTelematicsEvent2(long eventId, TLQueryListener listener, ContextEngine engine) {

        invokeQueryTelematicsEvent(eventId, listener, engine);
    }

    private static void invokeQueryTrip(UUID uuid, final TLQueryListener<TLTrip> listener, ContextEngine engine) {

        // The engine takes the trip id as a string, and UUID.toString() gives the lowercase,
        // hyphenated 36-character form.
        engine.QueryTrip(uuid.toString(), new TLQueryListener<ArrayList<TLTrip>>() {

            @Override

            public void Result(final ArrayList<TLTrip> result) {

                // This is the same reduction as for telematics events: an empty list fails with
                // code 0, otherwise only the first trip is delivered.
                if (result.isEmpty()) {
                    listener.OnFail(0, "no trip found");
                } else {
                    listener.Result(result.get(0));
                }
            }

            @Override

            public void OnFail(final int errorCode, final String errorMessage) {

                listener.OnFail(errorCode, errorMessage);
            }
        });
    }

    /** Engine-side body of QueryTrip. */
    public static void QueryTrip2(UUID uuid, TLQueryListener listener, ContextEngine engine) {

        invokeQueryTrip(uuid, listener, engine);
    }

    /** Engine-side body of QueryDrivingScoreForTrip. */
    public static void QueryDrivingScoreForTrip2(UUID uuid, TLQueryListener listener, ContextEngine engine) {

        // Unlike QueryTrip2, this passes the engine's list of scores to the listener unchanged.
        engine.GetTripScore(uuid.toString(), listener);
    }

    /**
     * <p>Queries for trips whose start date falls between the provided startDate and endDate (inclusive).</p>
     * @param startDate filter for trips that started at or after startDate
     * @param endDate filter for trips that started at or before endDate
     * @param listener callback for receiving the queried trips or an error
     */
    public static void QueryTrips(final Date startDate, final Date endDate, final TLQueryListener<java.util.ArrayList<TLTrip>> listener) {

        // Integer.MAX_VALUE acts as no limit on the number of trips.
        QueryTrips(startDate, endDate, Integer.MAX_VALUE, listener);
    }

    /**
     * <p>Queries for up to maxTrips trips whose start date falls between the provided startDate and endDate (inclusive).</p>
     * @param startDate filter for trips that started at or after startDate
     * @param endDate filter for trips that started at or before endDate
     * @param maxTrips the maximum number of trips to return
     * @param listener callback for receiving the queried trips or an error
     */
    public static void QueryTrips(final Date startDate, final Date endDate, final int maxTrips, final TLQueryListener<ArrayList<TLTrip>> listener) {

        // The dates are read inside the lambda, so they are converted to milliseconds only when
        // the engine runs the query, and a null date fails at that point.
        EngineManager.TLQuery(listener, (engine)-> engine.QueryTrips(startDate.getTime(),
                endDate.getTime(), maxTrips, listener));
    }

    private static void invokeSetActivityLabel(final String label, ContextEngine engine) {

        engine.SetActivityLabel(label);
    }

    /** Engine-side body of SetActivityLabel. */
    public static void SetActivityLabel2(String label, ContextEngine engine) {

        invokeSetActivityLabel(label, engine);
    }

    /**
     * <p>Sets a label for the current activity.</p>
     * @param label a context specific label the user might want to see on activities
     */
    public static void SetActivityLabel(final String label) {

        EngineManager.TLDo(new CallbackDispatcher(23, label));
    }

    private static void invokeSetActivityRate(final TLActivityRate rate, ContextEngine engine) {

        // The engine receives the enum's ordinal, so reordering the TLActivityRate constants
        // changes the value sent.
        engine.SetActivityRate(rate.ordinal());
    }

    /** Engine-side body of SetActivityRate. */
    public static void SetActivityRate2(TLActivityRate rate, ContextEngine engine) {

        invokeSetActivityRate(rate, engine);
    }

    /**
     * <p>Sets the rate at which activity updates are provided. LOW is the standard rate.</p>
     * @param rate the rate at which we would like to receive activity recognitions
     */
    public static void SetActivityRate(final TLActivityRate rate) {

        EngineManager.TLDo(new CallbackDispatcher(24, rate));
    }

    private static void invokeStopManualTrip(UUID uuid, ContextEngine engine) {

        // The trip id is passed in its string form, and a null uuid throws here.
        engine.StopManualTrip(uuid.toString());
    }

    /** Engine-side body of StopManualTrip. */
    public static void StopManualTrip2(UUID uuid, ContextEngine engine) {

        invokeStopManualTrip(uuid, engine);
    }

    private static void invokeTagTrip(UUID tripUuid, String tags, TLCompletionListener completionListener, ContextEngine engine) {

        // The tags string is passed through as given, with no splitting or checking of the
        // tag1,tag2,tag3 format.
        engine.TagTrip(tripUuid.toString(), tags, completionListener);
    }

    /** Engine-side body of TagTrip. */
    public static void TagTrip2(UUID tripUuid, String tags, TLCompletionListener completionListener, ContextEngine engine) {

        invokeTagTrip(tripUuid, tags, completionListener, engine);
    }

    private static void invokeTripUpdateUploadDelay(final int delay, ContextEngine engine) {

        engine.TripUpdateUploadDelay(delay);
    }

    /** Engine-side body of TripUpdateUploadDelay(int). */
    public static void TripUpdateUploadDelay2(int delay, ContextEngine engine) {

        invokeTripUpdateUploadDelay(delay, engine);
    }

    /**
     * <p>Sets the delay between trip update uploads.<p/>
     * @param delay the delay between trip update sync operations
     */
    public static void TripUpdateUploadDelay(final int delay) {

        // This differs from InitialTripUploadDelay(int) only in passing 1 as the second argument.
        EngineManager.TLDo(new ActivityOp(delay, 1));
    }

    /**
     * <p>Gets the delay between trip update uploads.<p/>
     * @return the delay between trip update sync operations
     */
    public static int TripUpdateUploadDelay() {

        // Opcode 4 reaches engine.TripUpdateUploadDelay() in ActivityStateOp.applyInt.
        return EngineManager.TLDoInt(new ActivityStateOp(4));
    }

    /**
     * <p>Queries for a list of driving scores associated with tripID.</p>
     * @param tripID - id of the trip to get driving scores for
     * @param listener callback for receiving the driving scores or any error if the query failed
     */
    public static void QueryDrivingScoreForTrip(final UUID tripID, final TLQueryListener<ArrayList<TLDrivingScore>> listener) {

        // OPCODE_TRIPSCORE routes to QueryDrivingScoreForTrip2, which hands the engine's list
        // straight to the listener.
        EngineManager.TLQuery(listener,new UuidQueryOp(tripID,listener,UuidQueryOp.OPCODE_TRIPSCORE));
    }

    /**
     * <p>Queries for a telematics event with the specified eventID.</p>
     * @param eventID the unique event identifier
     * @param listener callback for receiving the queried telematics event or an error
     */
    public static void QueryTelematicsEvent(final long eventID, final TLQueryListener<TLTelematicsEvent> listener) {

        EngineManager.TLQuery(listener, engine -> QueryTelematicsEvent2(eventID, listener, engine));
    }

    /**
     * <p>Queries for a trip with the specified tripID.</p>
     * @param tripID id of the trip to query
     * @param listener callback for receiving the queried trip or an error
     */
    public static void QueryTrip(final UUID tripID, final TLQueryListener<TLTrip> listener) {

        // OPCODE_TRIP routes to QueryTrip2, which turns an empty result into OnFail(0, ...) and
        // otherwise returns only the first trip.
        EngineManager.TLQuery(listener,new UuidQueryOp(tripID,listener,UuidQueryOp.OPCODE_TRIP));
    }

    private static void invokeQueryTripTelematicsEvents(final String tripID, final TLQueryListener<ArrayList<TLTelematicsEvent>> listener, ContextEngine engine) {

        engine.GetTripTelematicsEvents(tripID, listener);
    }

    /** Engine-side body of QueryTripTelematicsEvents. */
    public static void QueryTripTelematicsEvents2(String tripID, TLQueryListener listener, ContextEngine engine) {

        invokeQueryTripTelematicsEvents(tripID, listener, engine);
    }

    /**
     * <p>Queries for list of telematics events associated to the specified tripID.</p>
     * @param tripID the id of the trip-to-be-queried
     * @param listener the callback for receiving the queried telematics events or error
     */
    public static void QueryTripTelematicsEvents(final String tripID, final TLQueryListener<ArrayList<TLTelematicsEvent>> listener) {

        // StringQueryOp opcode 0 routes to QueryTripTelematicsEvents2 with tripID as its string
        // argument.
        EngineManager.TLQuery(listener,new StringQueryOp(tripID,listener,StringQueryOp.OPCODE_TRIPTELEMATICSEVENTS));
    }

    /** Engine-side body of QueryTripTotalDistance. */
    public static void QueryTripTotalDistance2(TLQueryListener listener, ContextEngine engine) {

        engine.GetTripTotalDistance(listener);
    }

    /** Engine-side body of QueryTripWeeklyDistance. */
    public static void QueryTripWeeklyDistance2(TLQueryListener listener, ContextEngine engine) {

        engine.GetTripWeeklyDistance(listener);
    }

    /**
     * <p>Queries for the total distance driven across all trips.</p>
     * @param listener callback for receiving the total distance
     */
    public static void QueryTripTotalDistance(final TLQueryListener<Double> listener) {

        // OPCODE_TOTALDISTANCE (1) routes to QueryTripTotalDistance2.
        EngineManager.TLQuery(listener, new QueryListenerOp(listener,QueryListenerOp.OPCODE_TOTALDISTANCE));
    }

    /**
     * <p>Queries for the weekly trip distance.</p>
     * @param listener callback for receiving the weekly distance
     */
    public static void QueryTripWeeklyDistance(final TLQueryListener<Double> listener) {

        // OPCODE_WEEKLYDISTANCE (0) routes to QueryTripWeeklyDistance2.
        EngineManager.TLQuery(listener, new QueryListenerOp(listener,QueryListenerOp.OPCODE_WEEKLYDISTANCE));
    }

    /**
     * <p>Queries for the state aggregate summaries of trips whose start date falls within the time range beginning with
     * fromDate and ending at toDate (inclusive).</p>
     * @param fromDate filter to get aggregates from after or at fromDate
     * @param toDate filter to get aggregates from before or at toDate
     * @param listener callback for receiving the list of aggregates or an error
     */
    public static void QueryTripStateAggregate(final Date fromDate, final Date toDate, final TLQueryListener<ArrayList<TLTripStateAggregate>> listener) {

        EngineManager.TLQuery(listener,new StoreTask(fromDate,toDate,listener, 11));
    }

    /**
     * <p>Starts a single manual trip.
     * The UUID of the manual trip is returned; it must be saved so that the manual trip can be stopped.</p>
     * @return the trip UUID, or null if it could not be started.
     */
    public static UUID StartSingleManualTrip() {

        final String result = EngineManager.TLDoString(new EngineOpDispatcher(28));
        // A null string from the engine means no trip was started, and it is returned to the
        // caller as null.
        if (result == null) {
            return null;
        }
        // A non-null string that is not a valid UUID makes UUID.fromString throw
        // IllegalArgumentException.
        return UUID.fromString(result);
    }

    /**
     * <p>Starts a manual trip that is stopped with StopManualTrip. The UUID of the manual trip is returned;
     * it must be saved so that the manual trip can be stopped.</p>
     * @return the trip UUID, or null if it could not be started.
     */
    public static UUID StartManualTrip() {
        final String result = EngineManager.TLDoString(new EngineOpDispatcher(29));
        // The null and parsing rules here are the same as in StartSingleManualTrip.
        if (result == null) {
            return null;
        }
        return UUID.fromString(result);
    }

    /**
     * <p>Stops all manual trips.
     */
    public static void StopAllManualTrips() {
        // ActivityStateOp.apply ignores its opcode and always calls StopAllManualTrips, so the 0
        // selects nothing.
        EngineManager.TLDo(new ActivityStateOp(0));
    }

    /**
     * <p>Stops a manual trip that was started with StartManualTrip.
     * @param tripID the trip UUID that was returned from StartManualTrip
     */
    public static void StopManualTrip(UUID tripID) {
        EngineManager.TLDo(new CallbackDispatcher(22, tripID));
    }

    /**
     * <p>Gets the list of active manual trips.
     * @returns A list of the TLTrip objects representing the manual trips in progress.
     */
    public static ArrayList<TLTrip> ActiveManualTrips() {
        // applyObject ignores the opcode and returns engine.QueryActiveManualTrips(). The cast is
        // unchecked, so element types are not verified here.
        return (ArrayList<TLTrip>) EngineManager.TLDoObject(new ActivityStateOp(2));
    }

    /**
     * Returns the current activity label
     * @return activity label
     */
    public static String GetActivityLabel() {
        // applyString also ignores the opcode and returns engine.GetActivityLabel().
        return EngineManager.TLDoString(new ActivityStateOp(5));
    }

    /**
     * <p>Tag the given trip with the provided tags.</p>
     * @param tripID ID of the trip to tag
     * @param tags the tags to use for this trip in the format tag1,tag2,tag3
     * @param completionListener callback for receiving the completion or a failure
     */
    public static void TagTrip(final UUID tripID, final String tags, final TLCompletionListener completionListener) {

        EngineManager.TLDispatch(completionListener, new StoreTask(tripID,tags,completionListener, 10));
    }

    /**
     * <p>Register the provided TLActivityListener to receive trip events.</p>
     * @param listener the callback for receiving trip events such as start, stop, update, etc.
     */
    public static void ListenForTripEvents(final TLActivityListener listener) {

        EngineManager.RegisterActivityListener(34, listener);
    }

    /**
     * <p>Stops any trip events listener previously registered with ListenForTripEvents from receiving trip
     * event notifications.</p>
     * @param listener the listener to unregister from receiving trip events
     */
    public static void StopListeningForTripEvents(final TLActivityListener listener) {

        EngineManager.UnregisterActivityListener(listener);
    }

    /**
     * <p>Register the provided TLTelematicsEventListener to receive TLTelematicsEvent callbacks.</p>
     * @param listener the callback for receiving TLTelematicsEvent updates
     */
    public static void ListenForTelematicsEvents(final TLTelematicsEventListener listener) {

        EngineManager.RegisterTelematicsEventListener(listener);
    }

    /**
     * <p>Unregisters a previously registered TLTelematicsEventListener from receiving events.</p>
     * @param listener the callback to unregister from receiving TLTelematicsEvent updates
     */
    public static void StopListeningForTelematicsEvents(final TLTelematicsEventListener listener) {

        EngineManager.UnregisterTelematicsEventListener(listener);
    }

    /**
     * <p>Register the provided TLTelematicsAlarmListener to receive alarm events.</p>
     * @param listener the listener to be called when an alarm is received.
     */
    public static void ListenForTelematicsAlarms(final TLTelematicsAlarmListener listener) {

        EngineManager.RegisterTelematicsAlarmListener(listener);
    }

    /**
     * <p>Unregisters a listener previously registered with ListenForTelematicsAlarms from receiving telematics alarm events.</p>
     * @param listener the listener to unregister
     */
    public static void StopListeningForTelematicsAlarms(final TLTelematicsAlarmListener listener) {

        EngineManager.UnregisterTelematicsAlarmListener(listener);
    }
}
