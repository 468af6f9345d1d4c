/*
 * Holds one driving event (speeding, acceleration, braking or another type) as immutable fields,
 * for display. Values come either from a TLTelematicsEvent or from another BWTelematicsEvent. A
 * time of 0 means the event has no timestamp: the time string becomes the "NA" text and
 * hasTelematicsEventAt returns false. The type string gets a localized label only for SPEED, ACCEL
 * and BRAKE.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTelematicsEventType;

import java.util.TimeZone;

import app.ui4.DateFormatter;

public class BWTelematicsEvent {
    private final TLTelematicsEventType type;
    private final String label;

    private final long id;
    private final String tripId;
    private final long time;
    private final long duration;

    private final double latitude;
    private final double longitude;
    private final double speed;
    private final double speedLimit;

    private final double severity;
    private final double severityUnscale;

    private final double spdLimitMax;
    private final double spdLimitMin;
    private final double spdAvg;
    private final double spdMax;
    private final double spdExcessAvg;

    private final TimeZone timeZone;

    private final BWTrip trip;
    private final PointList mapPoints;

    /**
     * Copies every field. trip and mapPoints are the same objects as in the source event, so a
     * change to either one shows up in both events.
     */
    public BWTelematicsEvent(BWTelematicsEvent event) {
        super();

        this.id = event.id;
        this.tripId = event.tripId;
        this.type = event.type;
        this.time = event.time;
        this.duration = event.duration;
        this.latitude = event.latitude;
        this.longitude = event.longitude;
        this.speed = event.speed;
        this.severity = event.severity;
        this.severityUnscale = event.severityUnscale;
        this.speedLimit = event.speedLimit;
        this.timeZone = event.timeZone;
        this.spdLimitMax = event.spdLimitMax;
        this.spdLimitMin = event.spdLimitMin;
        this.spdAvg = event.spdAvg;
        this.spdMax = event.spdMax;
        this.spdExcessAvg = event.spdExcessAvg;
        this.label = event.label;
        this.trip = event.trip;
        this.mapPoints = event.mapPoints;
    }

    /**
     * A time of 0 has no timestamp, so it shows the "NA" string and is never formatted. Other
     * times are formatted in the event's own time zone.
     */
    public String getTelematicsEventTimeString(final Context context) {
        final long time = this.getTime();
        if (time == 0) return context.getString(R.string.NA);
        return DateFormatter.formatDateTimeShort(context, time, getTimeZone(), true);
    }

    /**
     * Types other than SPEED, ACCEL and BRAKE return an empty string.
     */
    public String getTelematicsEventTypeString(final Context context) {
        String strNotz = "";
        switch (getType()) {
            case SPEED:
                strNotz = context.getString(R.string.Speeding);
                break;
            case ACCEL:
                strNotz = context.getString(R.string.Acceleration);
                break;
            case BRAKE:
                strNotz = context.getString(R.string.Brake);
                break;
        }
        return strNotz;
    }

    /**
     * Wraps the source trip in a new BWTrip when one is present, and leaves trip null otherwise.
     */
    public BWTelematicsEvent(TLTelematicsEvent event) {
        id = event.Id();
        tripId = event.TripId();
        type = event.Type();
        time = event.Time();
        duration = event.Duration();
        latitude = event.Latitude();
        longitude = event.Longitude();
        speed = event.Speed();
        severity = event.Severity();
        severityUnscale = event.SeverityUnscaled();
        speedLimit = event.SpeedLimit();
        timeZone = event.TimeZone();

        spdLimitMax = event.SpdLimitMax();
        spdLimitMin = event.SpdLimitMin();
        spdAvg = event.SpdAvg();
        spdMax = event.SpdMax();
        spdExcessAvg = event.SpdExcessAvg();
        label = event.Label();

        trip = event.Trip() == null ? null : new BWTrip(event.Trip());

        // mapPoints is never null: it is an empty PointList when the source event has no map
        // points.
        this.mapPoints = new PointList();
        if (event.MapPoints() != null) this.mapPoints.addAll(event.MapPoints());
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public PointList getMapPoints() {
        return mapPoints;
    }

    public double getSeverity() {
        return severity;
    }

    public double getSeverityUnscale() {
        return severityUnscale;
    }

    public double getSpdAvg() {
        return spdAvg;
    }

    public double getSpdExcessAvg() {
        return spdExcessAvg;
    }

    public double getSpdLimitMax() {
        return spdLimitMax;
    }

    public double getSpdLimitMin() {
        return spdLimitMin;
    }

    public double getSpdMax() {
        return spdMax;
    }

    public double getSpeed() {
        return speed;
    }

    public double getSpeedLimit() {
        return speedLimit;
    }

    public long getTime() {
        return time;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public BWTrip getTrip() {
        return trip;
    }

    public String getTripId() {
        return tripId;
    }

    public TLTelematicsEventType getType() {
        return type;
    }

    /**
     * Follows the same rule as getTelematicsEventTimeString: a time of 0 means no timestamp.
     */
    public boolean hasTelematicsEventAt() {
        return this.getTime() != 0;
    }
}
