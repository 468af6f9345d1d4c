/*
 * Holds one driving trip: its category, distance, addresses, start and end times with time zones,
 * map bounding box, ordered route points, linked organization ids, context tag, sync flag and six
 * integer scores. A trip is built either from a TLTrip, which derives the category and
 * organization ids from the trip's organization categories, defaults an empty tag and rounds the
 * library scores, or from explicit values, which createDummyTripSF uses with a fixed route and
 * fixed scores. Afterwards callers read the fields through getters, sort trips newest first with
 * COMPARATOR_REVERSED, and pick which scores to show with the static getScore helpers.
 * getTagDisplayable turns the tag into localized text through a Context, and smallMapImageCacheKey
 * derives a per-trip cache key from the id.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.talvolia.R;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLPoint;
import com.mivaren.apis.objects.TLTrip;

import app.dialogs.DialogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Mutable trip record. setScore, addOrganization and the setters change it after construction, and
 * callers can also change the lists that getMapPoints and getOrganizationIds return. Nothing in
 * the class synchronizes access, so sharing one instance across threads needs outside
 * coordination.
 */
public class BWTrip {
    /**
     * Suffix that smallMapImageCacheKey appends to the id text. Every trip's small map key
     * therefore ends with the same constant, and only the id part tells two keys apart.
     */
    private static final String smallMapCacheKeyPostFix = "KEY_SMALL_MAP";
    /**
     * Orders trips by descending start time, so sorting a list with it puts the most recent trip
     * first. Trips with equal start times compare as 0 and are otherwise unordered.
     */
    public static final Comparator<BWTrip> COMPARATOR_REVERSED = new Comparator<BWTrip>() {
        @Override
        public int compare(BWTrip trip1, BWTrip trip2) {
            // The difference is kept as a long and only its sign is returned. Casting a long
            // difference straight to int would drop the high bits and could flip the sign.
            // Example: trip1 starts at 1000 and trip2 at 2000, so result is 1000 and the method
            // returns 1, placing trip1 after the newer trip2.
            long result = trip2.getStartTime() - trip1.getStartTime();
            // A zero result lets a stable sort keep trips that start in the same millisecond in
            // their input order.
            if (result == 0) {
               return 0; 
            } else if (result > 0) {
                return 1;
            }
            return -1;
        }
    };
    /**
     * The six scores start at 0. They stay 0 until setScore receives a non-null score or the full
     * constructor supplies values, so a 0 can mean either "no score yet" or a real zero.
     */
    private int scoreSafety = 0;
    private int scoreHandling = 0;
    private int scoreFocus = 0;
    private int scoreEco = 0;
    /**
     * Eco score variant that getScoreMain and getScoreSub4 use in place of scoreEco when their
     * isTruck argument is true.
     */
    private int scoreEcoGHG = 0;
    /**
     * Filled from the SPEEDING indicator in setScore and returned by getScoreSub3.
     */
    private int scoreSpeed = 0;
    /**
     * Unique trip key. The TLTrip constructor copies trip.Id(), and createDummyTripSF uses a
     * random UUID. It stays null after the no-arg constructor, in which case smallMapImageCacheKey
     * cannot be called.
     */
    private UUID id;
    /**
     * One of "ONDUTY", "OFFDUTY" or whatever TLTrip.TripCategoryId returned. The TLTrip
     * constructor never leaves it null or empty, but the full constructor and setTripCategoryId
     * store any value given.
     */
    private String tripCategoryId;
    /**
     * Trip length in meters, copied from TLTrip.Distance or passed in. The fixed trip uses 12756.
     */
    private double distanceMeters;
    /**
     * Human-readable start address. It may be null, empty or one of the values hasStartAdd
     * rejects, so call hasStartAdd before displaying it.
     */
    private String startAddress;
    /**
     * Same rules as startAddress, except that hasEndAdd rejects "destination" instead of "origin".
     */
    private String endAddress;
    /**
     * Start timestamp, and the only key COMPARATOR_REVERSED uses. createDummyTripSF fills it in
     * milliseconds from System.currentTimeMillis.
     */
    private long startTime;
    /**
     * End timestamp in the same unit as startTime. For the fixed trip it is exactly 1,380,000 ms
     * after startTime.
     */
    private long endTime;
    /**
     * Start and end time zones are stored separately, because a trip may end in a different zone
     * than the one it began in.
     */
    private TimeZone startTimeZone;
    private TimeZone endTimeZone;
    /**
     * South-west and north-east corners of the route's bounding box, stored as four doubles. The
     * TLTrip constructor copies them from the trip's bound points, and createDummyTripSF takes
     * them from DialogUtils.boundingPoints.
     */
    private double southWestLat;
    private double southWestLng;
    private double northEastLat;
    private double northEastLng;
    /**
     * Ordered route points. The first entry is the source point and the last is the destination.
     * The initializer gives the TLTrip constructor an empty list to append into, while the full
     * constructor replaces it with its argument, which may be null.
     */
    private PointList mapPoints = new PointList();
    /**
     * Text form of the trip's UUID in both the TLTrip constructor and createDummyTripSF, so it
     * matches id.toString() in the shown code.
     */
    private String driveId;
    /**
     * Set to false by the TLTrip constructor and true by createDummyTripSF. The full constructor
     * stores whatever it is given.
     */
    private boolean isDummy;
    /**
     * Organizations whose category for this trip was "ONDUTY" in the TLTrip constructor.
     * addOrganizationId keeps the list free of duplicates, while the full constructor stores the
     * caller's list as is.
     */
    private ArrayList<Integer> organizationIds = new ArrayList<>();
    /**
     * Filled only through addOrganization. None of the constructors touch it, so it stays empty
     * until a caller adds organizations.
     */
    private ArrayList<BWOrganization> organizations = new ArrayList<>();
    /**
     * Context tag such as "DRIVER" or "PASSENGER". Both data-carrying constructors default a null
     * or empty tag to "DRIVER", but the no-arg constructor leaves it null and setTag applies no
     * default.
     */
    private String tag;
    /**
     * Stored as an int, not a boolean. Both construction paths in this class set it to 1.
     */
    private int synced;
    /**
     * False after every constructor. Only setManualMonitoring changes it.
     */
    private boolean manualMonitoring = false;

    /**
     * Leaves id, tag, addresses and time zones null and the scores 0. The other constructors call
     * it first, but it adds nothing beyond the field initializers, which run anyway.
     */
    public BWTrip() {
    }
    /**
     * Adds an organization id unless it is already present, keeping insertion order. The scan is
     * linear, which suits the small per-trip lists this class builds.
     */
    private void addOrganizationId(Integer orgId) {
        // The full constructor may have stored a null list, so the list is re-created here before
        // anything is added to it.
        if (organizationIds == null) {
            organizationIds = new ArrayList<>();
        }
        for (Integer org : organizationIds) {
            // Uses equals rather than ==. Two separately boxed Integers with the same value
            // outside the small cached range (-128 to 127) are different objects, so == would miss
            // duplicates such as 500 and 500.
            if (orgId.equals(org)) {
                return;
            }
        }
        organizationIds.add(orgId);
    }
    /**
     * Builds a complete trip with isDummy set to true. It uses the fixed route from
     * getMapPointsSF, a random id, an end time of now and the default time zone. Each call returns
     * a new instance with its own UUID and point list.
     */
    public static BWTrip createDummyTripSF() {
        UUID uuid = UUID.randomUUID();
        long endTime = System.currentTimeMillis();
        // 23 * 60 * 1000 = 1,380,000 ms, so the trip starts 23 minutes before now. The product is
        // computed as an int, which it easily fits, and is then widened for the long subtraction.
        long startTime = endTime - 23 * 60 * 1000;
        // Both ends use the device's default zone, so the start and end zones are always equal for
        // this trip.
        TimeZone startTimeZone = TimeZone.getDefault();
        TimeZone endTimeZone = TimeZone.getDefault();
        // getMapPointsSF builds a new list on every call, so this trip owns its points and changes
        // to them do not leak into other trips.
        PointList mapPoints = getMapPointsSF();
        // bounding corners of the route: north-east first, then south-west
        ArrayList<TLPoint> bounds = DialogUtils.boundingPoints(mapPoints);
        // Reads index 0 and 1, so boundingPoints must return at least two entries or this throws
        // IndexOutOfBoundsException.
        double northEastLat = bounds.get(0).Latitude();
        double northEastLng = bounds.get(0).Longitude();
        double southWestLat = bounds.get(1).Latitude();
        double southWestLng = bounds.get(1).Longitude();
        // Derived from the same UUID as id, matching how the TLTrip constructor fills driveId.
        String driveId = String.valueOf(uuid);
        // Starts empty, so the trip is linked to no organization even though its category is
        // "ONDUTY".
        ArrayList<Integer> organizationIds = new ArrayList<>();
        // Positional arguments: category "ONDUTY", 12756 meters, and empty start and end addresses
        // (so hasStartAdd and hasEndAdd return false). Then come the times, zones, bounds, points
        // and driveId, isDummy true, tag "DRIVER" and synced 1. The scores follow in the order
        // safety 83, handling 85, focus 80, eco 65, eco GHG 94, speed 43.
        return new BWTrip(uuid,"ONDUTY", 12756, "", "", startTime, endTime, startTimeZone,
                endTimeZone, southWestLat, southWestLng, northEastLat, northEastLng,
                mapPoints, driveId, true,
                organizationIds, "DRIVER", 1,
                83, 85, 80, 65, 94, 43);
    }
    /**
     * Returns the fixed route as an ordered list of latitude and longitude points. Order matters:
     * the first entry becomes getSrcPoint, the last becomes getDstPoint, and boundingPoints reads
     * every entry.
     */
    private static PointList getMapPointsSF() {
        PointList list = new PointList();
        // First point of the route, which getSrcPoint returns for the trip built by
        // createDummyTripSF.
        list.add(new TLPoint(37.7529,-122.43414));
        list.add(new TLPoint(37.75304,-122.43202));
        list.add(new TLPoint(37.75316,-122.42981));
        list.add(new TLPoint(37.75319,-122.42923));
        list.add(new TLPoint(37.75323,-122.42869));
        list.add(new TLPoint(37.75327,-122.42815));
        list.add(new TLPoint(37.75329,-122.42763));
        list.add(new TLPoint(37.7533,-122.42758));
        list.add(new TLPoint(37.7533,-122.42754));
        list.add(new TLPoint(37.75335,-122.42705));
        list.add(new TLPoint(37.75338,-122.42649));
        list.add(new TLPoint(37.7534,-122.42597));
        list.add(new TLPoint(37.75343,-122.42539));
        // Repeats the previous coordinate exactly. The list keeps such back-to-back repeats, so
        // its size counts them and consecutive points can be zero distance apart.
        list.add(new TLPoint(37.75343,-122.42539));
        list.add(new TLPoint(37.75343,-122.42525));
        list.add(new TLPoint(37.75505,-122.4254));
        list.add(new TLPoint(37.75584,-122.42549));
        list.add(new TLPoint(37.75663,-122.42557));
        list.add(new TLPoint(37.75744,-122.42564));
        list.add(new TLPoint(37.75823,-122.42571));
        list.add(new TLPoint(37.75903,-122.42578));
        list.add(new TLPoint(37.75983,-122.4259));
        list.add(new TLPoint(37.76064,-122.42598));
        list.add(new TLPoint(37.76143,-122.42608));
        list.add(new TLPoint(37.7622,-122.42614));
        list.add(new TLPoint(37.76264,-122.42618));
        list.add(new TLPoint(37.76303,-122.42622));
        list.add(new TLPoint(37.76354,-122.42627));
        list.add(new TLPoint(37.76399,-122.42629));
        list.add(new TLPoint(37.76409,-122.42631));
        list.add(new TLPoint(37.76465,-122.42637));
        list.add(new TLPoint(37.76534,-122.42641));
        list.add(new TLPoint(37.76577,-122.42645));
        list.add(new TLPoint(37.76627,-122.4265));
        list.add(new TLPoint(37.76704,-122.42658));
        list.add(new TLPoint(37.76787,-122.42665));
        list.add(new TLPoint(37.76787,-122.42665));
        list.add(new TLPoint(37.76794,-122.42559));
        list.add(new TLPoint(37.76795,-122.4254));
        list.add(new TLPoint(37.768,-122.4245));
        list.add(new TLPoint(37.76802,-122.42438));
        list.add(new TLPoint(37.76815,-122.42222));
        list.add(new TLPoint(37.7682,-122.42141));
        list.add(new TLPoint(37.76821,-122.42123));
        list.add(new TLPoint(37.76823,-122.42081));
        list.add(new TLPoint(37.76828,-122.42001));
        list.add(new TLPoint(37.76834,-122.41928));
        list.add(new TLPoint(37.76838,-122.41859));
        list.add(new TLPoint(37.76842,-122.41782));
        list.add(new TLPoint(37.76848,-122.41671));
        list.add(new TLPoint(37.76854,-122.41565));
        list.add(new TLPoint(37.7686,-122.4147));
        list.add(new TLPoint(37.76861,-122.41455));
        list.add(new TLPoint(37.76865,-122.41392));
        list.add(new TLPoint(37.76869,-122.41345));
        list.add(new TLPoint(37.76869,-122.41345));
        list.add(new TLPoint(37.76881,-122.41346));
        list.add(new TLPoint(37.7689,-122.41347));
        list.add(new TLPoint(37.769,-122.41347));
        list.add(new TLPoint(37.7691,-122.41347));
        list.add(new TLPoint(37.76917,-122.41346));
        list.add(new TLPoint(37.76917,-122.41346));
        list.add(new TLPoint(37.76933,-122.41343));
        list.add(new TLPoint(37.7694,-122.41342));
        list.add(new TLPoint(37.76947,-122.4134));
        list.add(new TLPoint(37.76944,-122.41221));
        list.add(new TLPoint(37.76942,-122.41187));
        list.add(new TLPoint(37.76938,-122.41147));
        list.add(new TLPoint(37.76933,-122.41102));
        list.add(new TLPoint(37.76932,-122.41091));
        list.add(new TLPoint(37.76932,-122.41091));
        list.add(new TLPoint(37.7693,-122.41071));
        list.add(new TLPoint(37.7693,-122.41067));
        list.add(new TLPoint(37.76926,-122.41043));
        list.add(new TLPoint(37.76918,-122.40973));
        list.add(new TLPoint(37.76915,-122.40946));
        list.add(new TLPoint( 37.76914,-122.40916));
        list.add(new TLPoint( 37.76914,-122.40906));
        list.add(new TLPoint( 37.76914,-122.40898));
        list.add(new TLPoint( 37.76914,-122.40897));
        list.add(new TLPoint( 37.76914,-122.40881));
        list.add(new TLPoint( 37.76917,-122.40829));
        list.add(new TLPoint( 37.76919,-122.40796));
        list.add(new TLPoint( 37.76921,-122.40782));
        list.add(new TLPoint( 37.76925,-122.40766));
        list.add(new TLPoint( 37.76927,-122.40758));
        list.add(new TLPoint( 37.76928,-122.40746));
        list.add(new TLPoint( 37.76928,-122.40744));
        list.add(new TLPoint( 37.76929,-122.40735));
        list.add(new TLPoint( 37.76929,-122.40728));
        list.add(new TLPoint( 37.76929,-122.40726));
        list.add(new TLPoint( 37.7693,-122.40722));
        list.add(new TLPoint( 37.76932,-122.4068));
        list.add(new TLPoint( 37.76936,-122.40652));
        list.add(new TLPoint( 37.76944,-122.40623));
        list.add(new TLPoint( 37.76971,-122.40576));
        list.add(new TLPoint( 37.76973,-122.405));
        list.add(new TLPoint( 37.76976,-122.40441));
        list.add(new TLPoint( 37.76977,-122.40433));
        list.add(new TLPoint( 37.76979,-122.40426));
        list.add(new TLPoint( 37.76981,-122.40419));
        list.add(new TLPoint( 37.76986,-122.40409));
        list.add(new TLPoint( 37.76986,-122.40409));
        list.add(new TLPoint( 37.76985,-122.40408));
        list.add(new TLPoint( 37.76984,-122.40407));
        list.add(new TLPoint( 37.76983,-122.40406));
        list.add(new TLPoint( 37.76982,-122.40405));
        list.add(new TLPoint( 37.76981,-122.40404));
        list.add(new TLPoint( 37.7698,-122.40403));
        list.add(new TLPoint( 37.76979,-122.40401));
        list.add(new TLPoint( 37.76979,-122.404));
        list.add(new TLPoint( 37.76978,-122.40399));
        list.add(new TLPoint( 37.76978,-122.40398));
        list.add(new TLPoint( 37.76978,-122.40396));
        list.add(new TLPoint( 37.76977,-122.40395));
        list.add(new TLPoint( 37.76977,-122.40394));
        list.add(new TLPoint( 37.76977,-122.40392));
        list.add(new TLPoint( 37.76977,-122.40391));
        list.add(new TLPoint( 37.76977,-122.4039));
        list.add(new TLPoint( 37.76977,-122.40389));
        list.add(new TLPoint( 37.76977,-122.40387));
        list.add(new TLPoint( 37.76977,-122.40386));
        list.add(new TLPoint( 37.76978,-122.40385));
        list.add(new TLPoint( 37.76978,-122.40384));
        list.add(new TLPoint( 37.76979,-122.40383));
        list.add(new TLPoint( 37.76979,-122.40381));
        list.add(new TLPoint( 37.7698,-122.4038));
        list.add(new TLPoint( 37.7698,-122.40379));
        list.add(new TLPoint( 37.76981,-122.40378));
        list.add(new TLPoint( 37.76982,-122.40377));
        list.add(new TLPoint( 37.76983,-122.40376));
        list.add(new TLPoint( 37.76984,-122.40375));
        list.add(new TLPoint( 37.76985,-122.40374));
        list.add(new TLPoint( 37.76986,-122.40374));
        list.add(new TLPoint( 37.76987,-122.40373));
        list.add(new TLPoint( 37.76988,-122.40373));
        list.add(new TLPoint( 37.76989,-122.40372));
        list.add(new TLPoint( 37.7699,-122.40372));
        list.add(new TLPoint( 37.76991,-122.40372));
        list.add(new TLPoint( 37.76992,-122.40372));
        list.add(new TLPoint( 37.76993,-122.40372));
        list.add(new TLPoint( 37.76994,-122.40372));
        list.add(new TLPoint( 37.76995,-122.40372));
        list.add(new TLPoint( 37.76997,-122.40373));
        list.add(new TLPoint( 37.76998,-122.40373));
        list.add(new TLPoint( 37.76999,-122.40374));
        list.add(new TLPoint( 37.77,-122.40375));
        list.add(new TLPoint( 37.77001,-122.40376));
        list.add(new TLPoint( 37.77002,-122.40377));
        list.add(new TLPoint( 37.77003,-122.40378));
        list.add(new TLPoint( 37.77003,-122.40379));
        list.add(new TLPoint( 37.77004,-122.40379));
        list.add(new TLPoint( 37.77005,-122.40381));
        list.add(new TLPoint( 37.77005,-122.40382));
        list.add(new TLPoint( 37.77006,-122.40383));
        list.add(new TLPoint( 37.77006,-122.40384));
        list.add(new TLPoint( 37.77006,-122.40385));
        list.add(new TLPoint( 37.77007,-122.40386));
        list.add(new TLPoint( 37.7703,-122.40357));
        list.add(new TLPoint( 37.77096,-122.40274));
        list.add(new TLPoint( 37.77146,-122.4021));
        list.add(new TLPoint( 37.77165,-122.40187));
        list.add(new TLPoint( 37.77181,-122.40167));
        list.add(new TLPoint( 37.77213,-122.40131));
        list.add(new TLPoint( 37.77232,-122.40108));
        list.add(new TLPoint( 37.77246,-122.4009));
        list.add(new TLPoint( 37.77291,-122.40034));
        list.add(new TLPoint( 37.77308,-122.40012));
        list.add(new TLPoint( 37.77337,-122.39976));
        list.add(new TLPoint( 37.77343,-122.39969));
        list.add(new TLPoint( 37.77352,-122.39959));
        list.add(new TLPoint( 37.77364,-122.39944));
        list.add(new TLPoint( 37.77488,-122.39785));
        list.add(new TLPoint( 37.77536,-122.39723));
        list.add(new TLPoint( 37.77536,-122.39723));
        list.add(new TLPoint( 37.77598,-122.39801));
        list.add(new TLPoint( 37.77655,-122.39873));
        list.add(new TLPoint( 37.77663,-122.39882));
        list.add(new TLPoint( 37.77719,-122.39953));
        list.add(new TLPoint( 37.77729,-122.39966));
        list.add(new TLPoint( 37.77739,-122.39978));
        list.add(new TLPoint( 37.77746,-122.39987));
        list.add(new TLPoint( 37.77755,-122.39998));
        list.add(new TLPoint( 37.77782,-122.40031));
        list.add(new TLPoint( 37.77782,-122.40031));
        list.add(new TLPoint( 37.7796,-122.39811));
        list.add(new TLPoint( 37.77962,-122.39806));
        list.add(new TLPoint( 37.77964,-122.39802));
        list.add(new TLPoint( 37.77966,-122.39798));
        list.add(new TLPoint( 37.77985,-122.39774));
        list.add(new TLPoint( 37.78041,-122.39706));
        list.add(new TLPoint( 37.78055,-122.39687));
        list.add(new TLPoint( 37.78091,-122.39642));
        list.add(new TLPoint( 37.78134,-122.39587));
        list.add(new TLPoint( 37.78134,-122.39587));
        list.add(new TLPoint( 37.78177,-122.39641));
        list.add(new TLPoint( 37.78188,-122.39655));
        list.add(new TLPoint( 37.7819,-122.39657));
        list.add(new TLPoint( 37.78193,-122.39662));
        list.add(new TLPoint( 37.78195,-122.39664));
        list.add(new TLPoint( 37.78196,-122.39664));
        list.add(new TLPoint( 37.78207,-122.39679));
        list.add(new TLPoint( 37.78213,-122.39686));
        list.add(new TLPoint( 37.78256,-122.39742));
        list.add(new TLPoint( 37.78299,-122.39799));
        list.add(new TLPoint( 37.78349,-122.3986));
        list.add(new TLPoint( 37.7838,-122.39899));
        list.add(new TLPoint( 37.78387,-122.39907));
        list.add(new TLPoint( 37.78406,-122.39929));
        list.add(new TLPoint( 37.78421,-122.3995));
        list.add(new TLPoint( 37.7844,-122.39971));
        list.add(new TLPoint( 37.7846,-122.39998));
        list.add(new TLPoint( 37.78502,-122.40051));
        list.add(new TLPoint( 37.78513,-122.40064));
        list.add(new TLPoint( 37.78522,-122.40074));
        list.add(new TLPoint( 37.78536,-122.40092));
        list.add(new TLPoint( 37.78547,-122.40104));
        list.add(new TLPoint( 37.78559,-122.40119));
        list.add(new TLPoint( 37.78584,-122.40151));
        list.add(new TLPoint( 37.78623,-122.402));
        list.add(new TLPoint( 37.78629,-122.40206));
        list.add(new TLPoint( 37.78657,-122.40243));
        list.add(new TLPoint( 37.7867,-122.4026));
        list.add(new TLPoint( 37.78703,-122.40303));
        list.add(new TLPoint( 37.78725,-122.40332));
        list.add(new TLPoint( 37.7873,-122.40335));
        list.add(new TLPoint( 37.78733,-122.40338));
        list.add(new TLPoint( 37.78736,-122.4034));
        list.add(new TLPoint( 37.78738,-122.4034));
        list.add(new TLPoint( 37.78739,-122.40341));
        list.add(new TLPoint( 37.78741,-122.40341));
        list.add(new TLPoint( 37.7876,-122.40345));
        list.add(new TLPoint( 37.78767,-122.40346));
        list.add(new TLPoint( 37.78767,-122.40346));
        list.add(new TLPoint( 37.7877,-122.40347));
        list.add(new TLPoint( 37.78797,-122.40352));
        list.add(new TLPoint( 37.78847,-122.40363));
        list.add(new TLPoint( 37.78892,-122.40371));
        list.add(new TLPoint( 37.78941,-122.40382));
        list.add(new TLPoint( 37.78983,-122.40389));
        list.add(new TLPoint( 37.79027,-122.40398));
        list.add(new TLPoint( 37.79076,-122.40407));
        list.add(new TLPoint( 37.79136,-122.40419));
        list.add(new TLPoint( 37.7917,-122.40426));
        list.add(new TLPoint( 37.79222,-122.40435));
        list.add(new TLPoint( 37.79264,-122.40443));
        list.add(new TLPoint( 37.79268,-122.40444));
        list.add(new TLPoint( 37.79269,-122.40444));
        list.add(new TLPoint( 37.7936,-122.40465));
        list.add(new TLPoint( 37.79403,-122.40472));
        list.add(new TLPoint( 37.79446,-122.40481));
        list.add(new TLPoint( 37.79487,-122.40489));
        list.add(new TLPoint( 37.79533,-122.40499));
        list.add(new TLPoint( 37.7956,-122.40504));
        list.add(new TLPoint( 37.79591,-122.4051));
        list.add(new TLPoint( 37.79623,-122.40516));
        list.add(new TLPoint( 37.79646,-122.40522));
        list.add(new TLPoint( 37.79694,-122.40532));
        list.add(new TLPoint( 37.79694,-122.40532));
        list.add(new TLPoint( 37.79709,-122.40559));
        list.add(new TLPoint( 37.79758,-122.40631));
        list.add(new TLPoint( 37.79772,-122.40651));
        list.add(new TLPoint( 37.79782,-122.40665));
        list.add(new TLPoint( 37.79788,-122.40673));
        list.add(new TLPoint( 37.79818,-122.40715));
        list.add(new TLPoint( 37.79854,-122.40768));
        list.add(new TLPoint( 37.79871,-122.40792));
        list.add(new TLPoint( 37.79915,-122.40855));
        list.add(new TLPoint( 37.79937,-122.40884));
        list.add(new TLPoint( 37.79943,-122.40886));
        list.add(new TLPoint( 37.79945,-122.40888));
        list.add(new TLPoint( 37.79948,-122.40891));
        list.add(new TLPoint( 37.79952,-122.40895));
        list.add(new TLPoint( 37.79957,-122.40903));
        list.add(new TLPoint( 37.7997,-122.40923));
        list.add(new TLPoint( 37.80035,-122.41017));
        list.add(new TLPoint( 37.8005,-122.41039));
        list.add(new TLPoint( 37.80068,-122.41066));
        list.add(new TLPoint( 37.80077,-122.4108));
        list.add(new TLPoint( 37.80091,-122.41099));
        list.add(new TLPoint( 37.80091,-122.41099));
        list.add(new TLPoint( 37.80118,-122.41105));
        list.add(new TLPoint( 37.8021,-122.41124));
        list.add(new TLPoint( 37.80305,-122.41141));
        list.add(new TLPoint( 37.80348,-122.4115));
        list.add(new TLPoint( 37.80398,-122.4116));
        list.add(new TLPoint( 37.80469,-122.41175));
        list.add(new TLPoint( 37.80493,-122.41179));
        list.add(new TLPoint( 37.80539,-122.41191));
        list.add(new TLPoint( 37.80539,-122.41191));
        list.add(new TLPoint( 37.80518,-122.41354));
        list.add(new TLPoint( 37.80518,-122.41354));
        list.add(new TLPoint( 37.80564,-122.41362));
        list.add(new TLPoint( 37.80564,-122.41362));
        list.add(new TLPoint( 37.80549,-122.41482));
        list.add(new TLPoint( 37.80543,-122.41527));
        list.add(new TLPoint( 37.80528,-122.41647));
        list.add(new TLPoint( 37.80523,-122.4169));
        list.add(new TLPoint( 37.8052,-122.41716));
        list.add(new TLPoint( 37.80518,-122.41728));
        list.add(new TLPoint( 37.80515,-122.41759));
        list.add(new TLPoint( 37.80511,-122.41788));
        list.add(new TLPoint( 37.80502,-122.41857));
        list.add(new TLPoint( 37.80496,-122.41907));
        list.add(new TLPoint( 37.80482,-122.4202));
        list.add(new TLPoint( 37.80473,-122.42077));
        list.add(new TLPoint( 37.8046,-122.42171));
        list.add(new TLPoint( 37.80458,-122.42185));
        list.add(new TLPoint( 37.80449,-122.42255));
        list.add(new TLPoint( 37.80437,-122.42349));
        list.add(new TLPoint( 37.80426,-122.42433));
        list.add(new TLPoint( 37.80421,-122.42477));
        list.add(new TLPoint( 37.80417,-122.42506));
        list.add(new TLPoint( 37.80415,-122.4252));
        list.add(new TLPoint( 37.80412,-122.42545));
        list.add(new TLPoint( 37.8041,-122.42566));
        list.add(new TLPoint( 37.80407,-122.42589));
        list.add(new TLPoint( 37.804,-122.42642));
        list.add(new TLPoint( 37.80396,-122.42679));
        list.add(new TLPoint( 37.80394,-122.4269));
        list.add(new TLPoint( 37.80389,-122.4273));
        list.add(new TLPoint( 37.80375,-122.42842));
        list.add(new TLPoint( 37.80356,-122.42985));
        list.add(new TLPoint( 37.80354,-122.43005));
        list.add(new TLPoint( 37.80349,-122.43042));
        list.add(new TLPoint( 37.80342,-122.43085));
        list.add(new TLPoint( 37.80337,-122.43118));
        list.add(new TLPoint( 37.80333,-122.43142));
        list.add(new TLPoint( 37.80329,-122.4317));
        list.add(new TLPoint( 37.80325,-122.43201));
        list.add(new TLPoint( 37.80307,-122.43336));
        list.add(new TLPoint( 37.80286,-122.43501));
        list.add(new TLPoint( 37.80273,-122.43594));
        list.add(new TLPoint( 37.8027,-122.43625));
        list.add(new TLPoint( 37.8027,-122.43625));
        list.add(new TLPoint( 37.80269,-122.43632));
        list.add(new TLPoint( 37.80269,-122.43637));
        list.add(new TLPoint( 37.80268,-122.43642));
        list.add(new TLPoint( 37.80268,-122.43648));
        list.add(new TLPoint( 37.80268,-122.43652));
        list.add(new TLPoint( 37.80268,-122.43656));
        list.add(new TLPoint( 37.80269,-122.43659));
        list.add(new TLPoint( 37.80271,-122.43666));
        list.add(new TLPoint( 37.80278,-122.43684));
        list.add(new TLPoint( 37.80283,-122.43692));
        list.add(new TLPoint( 37.80298,-122.4372));
        list.add(new TLPoint( 37.80312,-122.43745));
        list.add(new TLPoint( 37.80312,-122.43745));
        list.add(new TLPoint( 37.80262,-122.43792));
        list.add(new TLPoint( 37.80256,-122.43798));
        list.add(new TLPoint( 37.8025,-122.43805));
        list.add(new TLPoint( 37.80248,-122.43808));
        list.add(new TLPoint( 37.80243,-122.43813));
        list.add(new TLPoint( 37.80235,-122.43824));
        list.add(new TLPoint( 37.80221,-122.43844));
        list.add(new TLPoint( 37.80208,-122.43864));
        list.add(new TLPoint( 37.80196,-122.43883));
        list.add(new TLPoint( 37.80183,-122.43908));
        list.add(new TLPoint( 37.80175,-122.43925));
        list.add(new TLPoint( 37.80167,-122.43942));
        list.add(new TLPoint( 37.80162,-122.43952));
        list.add(new TLPoint( 37.80155,-122.43969));
        list.add(new TLPoint( 37.80134,-122.44035));
        list.add(new TLPoint( 37.8013,-122.4405));
        list.add(new TLPoint( 37.80126,-122.44065));
        list.add(new TLPoint( 37.80124,-122.44075));
        list.add(new TLPoint( 37.80121,-122.44088));
        list.add(new TLPoint( 37.80119,-122.44095));
        list.add(new TLPoint( 37.80118,-122.44102));
        list.add(new TLPoint( 37.80116,-122.44113));
        list.add(new TLPoint( 37.80112,-122.44137));
        list.add(new TLPoint( 37.80112,-122.44137));
        list.add(new TLPoint( 37.80091,-122.44303));
        list.add(new TLPoint( 37.8007,-122.4447));
        list.add(new TLPoint( 37.80051,-122.44636));
        list.add(new TLPoint( 37.80042,-122.44708));
        list.add(new TLPoint( 37.80042,-122.44708));
        list.add(new TLPoint( 37.80082,-122.44768));
        list.add(new TLPoint( 37.80099,-122.44792));
        list.add(new TLPoint( 37.80103,-122.44798));
        list.add(new TLPoint( 37.80136,-122.44848));
        list.add(new TLPoint( 37.80174,-122.44901));
        list.add(new TLPoint( 37.80189,-122.44922));
        list.add(new TLPoint( 37.802,-122.44935));
        list.add(new TLPoint( 37.8022,-122.44958));
        list.add(new TLPoint( 37.80235,-122.44975));
        list.add(new TLPoint( 37.80273,-122.45012));
        list.add(new TLPoint( 37.80284,-122.45025));
        list.add(new TLPoint( 37.80291,-122.45033));
        list.add(new TLPoint( 37.80297,-122.45041));
        list.add(new TLPoint( 37.80302,-122.45049));
        list.add(new TLPoint( 37.80306,-122.45055));
        list.add(new TLPoint( 37.80311,-122.45064));
        list.add(new TLPoint( 37.80315,-122.45072));
        list.add(new TLPoint( 37.80318,-122.4508));
        list.add(new TLPoint( 37.80322,-122.45089));
        list.add(new TLPoint( 37.80325,-122.45098));
        list.add(new TLPoint( 37.80329,-122.45109));
        list.add(new TLPoint( 37.80332,-122.4512));
        list.add(new TLPoint( 37.80336,-122.45132));
        list.add(new TLPoint( 37.80338,-122.45141));
        list.add(new TLPoint( 37.8034,-122.4515));
        list.add(new TLPoint( 37.80341,-122.45159));
        list.add(new TLPoint( 37.80343,-122.45167));
        list.add(new TLPoint( 37.80344,-122.45175));
        list.add(new TLPoint( 37.80345,-122.45182));
        list.add(new TLPoint( 37.80346,-122.4519));
        list.add(new TLPoint( 37.80347,-122.45199));
        list.add(new TLPoint( 37.80347,-122.45207));
        list.add(new TLPoint( 37.80348,-122.45216));
        list.add(new TLPoint( 37.80348,-122.45227));
        list.add(new TLPoint( 37.80349,-122.4524));
        list.add(new TLPoint( 37.80349,-122.45254));
        list.add(new TLPoint( 37.80349,-122.45269));
        list.add(new TLPoint( 37.80348,-122.45286));
        list.add(new TLPoint( 37.80347,-122.45303));
        list.add(new TLPoint( 37.80345,-122.45324));
        list.add(new TLPoint( 37.80343,-122.45346));
        list.add(new TLPoint( 37.8034,-122.45369));
        list.add(new TLPoint( 37.80337,-122.45392));
        list.add(new TLPoint( 37.80335,-122.45413));
        list.add(new TLPoint( 37.80322,-122.45503));
        list.add(new TLPoint( 37.8031,-122.45586));
        list.add(new TLPoint( 37.80304,-122.45619));
        list.add(new TLPoint( 37.803,-122.45645));
        list.add(new TLPoint( 37.80295,-122.45669));
        list.add(new TLPoint( 37.8029,-122.45693));
        list.add(new TLPoint( 37.80286,-122.45711));
        list.add(new TLPoint( 37.80281,-122.45728));
        list.add(new TLPoint( 37.80277,-122.45748));
        list.add(new TLPoint( 37.80269,-122.45778));
        list.add(new TLPoint( 37.80256,-122.45821));
        list.add(new TLPoint( 37.80247,-122.45853));
        list.add(new TLPoint( 37.80237,-122.45882));
        list.add(new TLPoint( 37.80228,-122.45913));
        list.add(new TLPoint( 37.80218,-122.45944));
        list.add(new TLPoint( 37.8021,-122.4597));
        list.add(new TLPoint( 37.80203,-122.45994));
        list.add(new TLPoint( 37.80197,-122.46016));
        list.add(new TLPoint( 37.80192,-122.46033));
        list.add(new TLPoint( 37.80188,-122.46049));
        list.add(new TLPoint( 37.80184,-122.4607));
        list.add(new TLPoint( 37.80181,-122.46089));
        list.add(new TLPoint( 37.80179,-122.4611));
        list.add(new TLPoint( 37.80176,-122.46136));
        list.add(new TLPoint( 37.80175,-122.46152));
        list.add(new TLPoint( 37.80174,-122.4616));
        list.add(new TLPoint( 37.80174,-122.46168));
        list.add(new TLPoint( 37.80173,-122.46176));
        list.add(new TLPoint( 37.80173,-122.46185));
        list.add(new TLPoint( 37.80172,-122.46194));
        list.add(new TLPoint( 37.80172,-122.46205));
        list.add(new TLPoint( 37.80173,-122.46219));
        list.add(new TLPoint( 37.80173,-122.46234));
        list.add(new TLPoint( 37.80174,-122.4625));
        list.add(new TLPoint( 37.80175,-122.46264));
        list.add(new TLPoint( 37.80177,-122.46281));
        list.add(new TLPoint( 37.80179,-122.46295));
        list.add(new TLPoint( 37.80181,-122.46311));
        list.add(new TLPoint( 37.80184,-122.46327));
        list.add(new TLPoint( 37.80189,-122.46353));
        list.add(new TLPoint( 37.80201,-122.4641));
        list.add(new TLPoint( 37.80211,-122.46462));
        list.add(new TLPoint( 37.80232,-122.46557));
        list.add(new TLPoint( 37.80245,-122.46619));
        list.add(new TLPoint( 37.80257,-122.46676));
        list.add(new TLPoint( 37.80264,-122.46709));
        list.add(new TLPoint( 37.80271,-122.4674));
        list.add(new TLPoint( 37.8028,-122.46782));
        list.add(new TLPoint( 37.80288,-122.46817));
        list.add(new TLPoint( 37.80295,-122.46848));
        list.add(new TLPoint( 37.80295,-122.46848));
        list.add(new TLPoint( 37.8031,-122.46873));
        list.add(new TLPoint( 37.8032,-122.46897));
        list.add(new TLPoint( 37.80331,-122.46927));
        list.add(new TLPoint( 37.80339,-122.46948));
        list.add(new TLPoint( 37.80344,-122.46958));
        list.add(new TLPoint( 37.80348,-122.46964));
        list.add(new TLPoint( 37.80354,-122.46972));
        list.add(new TLPoint( 37.80358,-122.46977));
        list.add(new TLPoint( 37.8036,-122.46979));
        list.add(new TLPoint( 37.80366,-122.46985));
        list.add(new TLPoint( 37.80372,-122.46992));
        list.add(new TLPoint( 37.80375,-122.46996));
        list.add(new TLPoint( 37.80378,-122.47));
        list.add(new TLPoint( 37.8038,-122.47003));
        list.add(new TLPoint( 37.80382,-122.47007));
        list.add(new TLPoint( 37.80383,-122.47011));
        list.add(new TLPoint( 37.80385,-122.47015));
        list.add(new TLPoint( 37.80386,-122.47019));
        list.add(new TLPoint( 37.80387,-122.47023));
        list.add(new TLPoint( 37.80387,-122.47027));
        list.add(new TLPoint( 37.80388,-122.47032));
        list.add(new TLPoint( 37.80387,-122.47037));
        list.add(new TLPoint( 37.80387,-122.47041));
        list.add(new TLPoint( 37.80386,-122.47045));
        list.add(new TLPoint( 37.80386,-122.47049));
        list.add(new TLPoint( 37.80385,-122.47053));
        list.add(new TLPoint( 37.80384,-122.47057));
        list.add(new TLPoint( 37.80382,-122.47061));
        list.add(new TLPoint( 37.8038,-122.47064));
        list.add(new TLPoint( 37.80378,-122.47068));
        list.add(new TLPoint( 37.80374,-122.47073));
        list.add(new TLPoint( 37.80371,-122.47076));
        list.add(new TLPoint( 37.80366,-122.4708));
        list.add(new TLPoint( 37.80362,-122.47082));
        list.add(new TLPoint( 37.80358,-122.47084));
        list.add(new TLPoint( 37.80355,-122.47085));
        list.add(new TLPoint( 37.80352,-122.47086));
        list.add(new TLPoint( 37.80348,-122.47086));
        list.add(new TLPoint( 37.80344,-122.47086));
        list.add(new TLPoint( 37.80341,-122.47086));
        list.add(new TLPoint( 37.80337,-122.47085));
        list.add(new TLPoint( 37.80334,-122.47084));
        list.add(new TLPoint( 37.8033,-122.47082));
        list.add(new TLPoint( 37.80327,-122.4708));
        list.add(new TLPoint( 37.80324,-122.47078));
        list.add(new TLPoint( 37.8032,-122.47075));
        list.add(new TLPoint( 37.80317,-122.47071));
        list.add(new TLPoint( 37.80313,-122.47067));
        list.add(new TLPoint( 37.8031,-122.47062));
        list.add(new TLPoint( 37.80307,-122.47056));
        list.add(new TLPoint( 37.80303,-122.47049));
        list.add(new TLPoint( 37.80297,-122.47037));
        list.add(new TLPoint( 37.80292,-122.47026));
        list.add(new TLPoint( 37.80287,-122.47018));
        list.add(new TLPoint( 37.80282,-122.4701));
        list.add(new TLPoint( 37.80276,-122.47003));
        list.add(new TLPoint( 37.8027,-122.46995));
        list.add(new TLPoint( 37.80263,-122.46988));
        list.add(new TLPoint( 37.80256,-122.46982));
        list.add(new TLPoint( 37.8025,-122.46977));
        list.add(new TLPoint( 37.80245,-122.46974));
        list.add(new TLPoint( 37.80239,-122.46969));
        list.add(new TLPoint( 37.80231,-122.46964));
        list.add(new TLPoint( 37.80224,-122.4696));
        list.add(new TLPoint( 37.80217,-122.46957));
        list.add(new TLPoint( 37.80204,-122.46951));
        list.add(new TLPoint( 37.80204,-122.46951));
        list.add(new TLPoint( 37.8018,-122.46951));
        list.add(new TLPoint( 37.80155,-122.4695));
        list.add(new TLPoint( 37.80136,-122.4695));
        list.add(new TLPoint( 37.80098,-122.46949));
        list.add(new TLPoint( 37.8007,-122.4695));
        list.add(new TLPoint( 37.80008,-122.46953));
        list.add(new TLPoint( 37.79941,-122.46953));
        list.add(new TLPoint( 37.79798,-122.46953));
        list.add(new TLPoint( 37.79734,-122.46958));
        list.add(new TLPoint( 37.79618,-122.46964));
        list.add(new TLPoint( 37.79257,-122.46964));
        list.add(new TLPoint( 37.79237,-122.46964));
        list.add(new TLPoint( 37.79219,-122.46965));
        list.add(new TLPoint( 37.79205,-122.46966));
        list.add(new TLPoint( 37.79199,-122.46967));
        list.add(new TLPoint( 37.7919,-122.46968));
        list.add(new TLPoint( 37.79178,-122.4697));
        list.add(new TLPoint( 37.79167,-122.46974));
        list.add(new TLPoint( 37.79143,-122.46982));
        list.add(new TLPoint( 37.79125,-122.46989));
        list.add(new TLPoint( 37.79103,-122.46998));
        list.add(new TLPoint( 37.7909,-122.47005));
        list.add(new TLPoint( 37.79079,-122.47012));
        list.add(new TLPoint( 37.7907,-122.47018));
        list.add(new TLPoint( 37.79064,-122.47021));
        list.add(new TLPoint( 37.79054,-122.47027));
        list.add(new TLPoint( 37.79041,-122.47036));
        list.add(new TLPoint( 37.79,-122.47066));
        list.add(new TLPoint( 37.78979,-122.47081));
        list.add(new TLPoint( 37.78936,-122.47115));
        list.add(new TLPoint( 37.78917,-122.4713));
        list.add(new TLPoint( 37.78876,-122.4716));
        list.add(new TLPoint( 37.78847,-122.47181));
        list.add(new TLPoint( 37.78837,-122.47189));
        list.add(new TLPoint( 37.78827,-122.47195));
        list.add(new TLPoint( 37.7881,-122.47205));
        list.add(new TLPoint( 37.78793,-122.47215));
        list.add(new TLPoint( 37.78784,-122.4722));
        list.add(new TLPoint( 37.78765,-122.47229));
        list.add(new TLPoint( 37.78755,-122.47234));
        list.add(new TLPoint( 37.78741,-122.4724));
        list.add(new TLPoint( 37.78716,-122.4725));
        list.add(new TLPoint( 37.78705,-122.47254));
        list.add(new TLPoint( 37.78697,-122.47257));
        list.add(new TLPoint( 37.78683,-122.47261));
        list.add(new TLPoint( 37.78668,-122.47264));
        list.add(new TLPoint( 37.7866,-122.47266));
        list.add(new TLPoint( 37.78632,-122.47271));
        list.add(new TLPoint( 37.78632,-122.47271));
        list.add(new TLPoint( 37.7863,-122.47327));
        list.add(new TLPoint( 37.78624,-122.4744));
        list.add(new TLPoint( 37.78618,-122.47552));
        list.add(new TLPoint( 37.78613,-122.47659));
        list.add(new TLPoint( 37.78609,-122.47765));
        list.add(new TLPoint( 37.78604,-122.47873));
        list.add(new TLPoint( 37.78599,-122.47979));
        list.add(new TLPoint( 37.78594,-122.48087));
        list.add(new TLPoint( 37.78589,-122.48195));
        list.add(new TLPoint( 37.78584,-122.483));
        list.add(new TLPoint( 37.7858,-122.48406));
        list.add(new TLPoint( 37.78574,-122.4851));
        list.add(new TLPoint( 37.78569,-122.48622));
        list.add(new TLPoint( 37.78565,-122.48729));
        list.add(new TLPoint( 37.78562,-122.4882));
        list.add(new TLPoint( 37.78562,-122.4882));
        list.add(new TLPoint( 37.78557,-122.48821));
        list.add(new TLPoint( 37.78555,-122.48821));
        list.add(new TLPoint( 37.78554,-122.48822));
        list.add(new TLPoint( 37.78552,-122.48822));
        list.add(new TLPoint( 37.7855,-122.48823));
        list.add(new TLPoint( 37.78544,-122.48826));
        list.add(new TLPoint( 37.78541,-122.48828));
        list.add(new TLPoint( 37.78536,-122.48831));
        list.add(new TLPoint( 37.78533,-122.48832));
        list.add(new TLPoint( 37.78532,-122.48832));
        list.add(new TLPoint( 37.78531,-122.48833));
        list.add(new TLPoint( 37.78529,-122.48833));
        list.add(new TLPoint( 37.78528,-122.48833));
        list.add(new TLPoint( 37.78519,-122.48833));
        list.add(new TLPoint( 37.78519,-122.48833));
        list.add(new TLPoint( 37.78517,-122.48844));
        list.add(new TLPoint( 37.78515,-122.48862));
        list.add(new TLPoint( 37.78513,-122.48883));
        list.add(new TLPoint( 37.78512,-122.48897));
        list.add(new TLPoint( 37.7851,-122.4894));
        list.add(new TLPoint( 37.7851,-122.48963));
        list.add(new TLPoint( 37.7851,-122.48974));
        list.add(new TLPoint( 37.7851,-122.48988));
        list.add(new TLPoint( 37.78511,-122.49004));
        list.add(new TLPoint( 37.78512,-122.49019));
        list.add(new TLPoint( 37.78514,-122.4903));
        list.add(new TLPoint( 37.78514,-122.4903));
        list.add(new TLPoint( 37.78517,-122.49037));
        list.add(new TLPoint( 37.78518,-122.4905));
        list.add(new TLPoint( 37.7851,-122.49048));
        list.add(new TLPoint( 37.78476,-122.49045));
        list.add(new TLPoint( 37.78435,-122.49042));
        list.add(new TLPoint( 37.78365,-122.49038));
        list.add(new TLPoint( 37.78178,-122.49023));
        list.add(new TLPoint( 37.78094,-122.49016));
        list.add(new TLPoint( 37.78045,-122.49011));
        list.add(new TLPoint( 37.77991,-122.49006));
        list.add(new TLPoint( 37.77991,-122.49006));
        list.add(new TLPoint( 37.77986,-122.49114));
        list.add(new TLPoint( 37.77981,-122.49209));
        list.add(new TLPoint( 37.7798,-122.49224));
        list.add(new TLPoint( 37.77979,-122.49256));
        list.add(new TLPoint( 37.77979,-122.49298));
        list.add(new TLPoint( 37.77976,-122.49331));
        list.add(new TLPoint( 37.77973,-122.49375));
        list.add(new TLPoint( 37.77971,-122.49408));
        list.add(new TLPoint( 37.77969,-122.49439));
        list.add(new TLPoint( 37.77965,-122.49545));
        list.add(new TLPoint( 37.77962,-122.49608));
        list.add(new TLPoint( 37.7796,-122.49653));
        list.add(new TLPoint( 37.77954,-122.4976));
        list.add(new TLPoint( 37.77949,-122.49867));
        list.add(new TLPoint( 37.77947,-122.49937));
        list.add(new TLPoint( 37.77945,-122.49974));
        list.add(new TLPoint( 37.77945,-122.50028));
        list.add(new TLPoint( 37.77946,-122.50082));
        list.add(new TLPoint( 37.77954,-122.5019));
        list.add(new TLPoint( 37.77953,-122.50202));
        list.add(new TLPoint( 37.77954,-122.50214));
        list.add(new TLPoint( 37.77958,-122.50245));
        list.add(new TLPoint( 37.77962,-122.50297));
        list.add(new TLPoint( 37.77962,-122.50297));
        list.add(new TLPoint( 37.77971,-122.50404));
        list.add(new TLPoint( 37.77981,-122.50514));
        list.add(new TLPoint( 37.77989,-122.50623));
        list.add(new TLPoint( 37.77999,-122.5073));
        list.add(new TLPoint( 37.77997,-122.50755));
        list.add(new TLPoint( 37.77996,-122.50772));
        list.add(new TLPoint( 37.77995,-122.50784));
        list.add(new TLPoint( 37.77992,-122.50837));
        list.add(new TLPoint( 37.77989,-122.50896));
        list.add(new TLPoint( 37.77986,-122.50945));
        list.add(new TLPoint( 37.77984,-122.50975));
        list.add(new TLPoint( 37.77983,-122.50987));
        list.add(new TLPoint( 37.77982,-122.51012));
        list.add(new TLPoint( 37.7798,-122.51041));
        list.add(new TLPoint( 37.77978,-122.51052));
        list.add(new TLPoint( 37.77977,-122.5106));
        list.add(new TLPoint( 37.77976,-122.51069));
        list.add(new TLPoint( 37.77974,-122.51077));
        list.add(new TLPoint( 37.77971,-122.51085));
        list.add(new TLPoint( 37.77968,-122.51093));
        list.add(new TLPoint( 37.77965,-122.511));
        list.add(new TLPoint( 37.77936,-122.51162));
        list.add(new TLPoint( 37.77931,-122.5117));
        list.add(new TLPoint( 37.77924,-122.51183));
        list.add(new TLPoint( 37.77919,-122.51192));
        list.add(new TLPoint( 37.77916,-122.512));
        list.add(new TLPoint( 37.77913,-122.51207));
        list.add(new TLPoint( 37.77911,-122.51214));
        list.add(new TLPoint( 37.7791,-122.51219));
        list.add(new TLPoint( 37.77909,-122.51225));
        list.add(new TLPoint( 37.77909,-122.51228));
        list.add(new TLPoint( 37.77908,-122.51232));
        list.add(new TLPoint( 37.77908,-122.51236));
        list.add(new TLPoint( 37.77908,-122.51241));
        list.add(new TLPoint( 37.77908,-122.51245));
        list.add(new TLPoint( 37.77908,-122.51257));
        list.add(new TLPoint( 37.77909,-122.51269));
        list.add(new TLPoint( 37.77909,-122.51282));
        list.add(new TLPoint( 37.77909,-122.51293));
        list.add(new TLPoint( 37.77908,-122.51305));
        list.add(new TLPoint( 37.77906,-122.51315));
        list.add(new TLPoint( 37.77905,-122.51323));
        list.add(new TLPoint( 37.77904,-122.51329));
        list.add(new TLPoint( 37.77903,-122.51336));
        list.add(new TLPoint( 37.77901,-122.51341));
        list.add(new TLPoint( 37.77899,-122.51347));
        list.add(new TLPoint( 37.77896,-122.51353));
        list.add(new TLPoint( 37.77893,-122.51357));
        list.add(new TLPoint( 37.77889,-122.51361));
        list.add(new TLPoint( 37.77885,-122.51364));
        list.add(new TLPoint( 37.77881,-122.51366));
        list.add(new TLPoint( 37.77875,-122.51369));
        list.add(new TLPoint( 37.77868,-122.5137));
        list.add(new TLPoint( 37.77862,-122.51369));
        list.add(new TLPoint( 37.77855,-122.51366));
        list.add(new TLPoint( 37.77846,-122.51362));
        list.add(new TLPoint( 37.77818,-122.51347));
        list.add(new TLPoint( 37.77805,-122.51339));
        list.add(new TLPoint( 37.77799,-122.51335));
        list.add(new TLPoint( 37.77793,-122.5133));
        list.add(new TLPoint( 37.77788,-122.51325));
        list.add(new TLPoint( 37.77783,-122.51318));
        list.add(new TLPoint( 37.77779,-122.5131));
        list.add(new TLPoint( 37.77774,-122.51302));
        list.add(new TLPoint( 37.7777,-122.51297));
        list.add(new TLPoint( 37.77766,-122.51292));
        list.add(new TLPoint( 37.77761,-122.51286));
        list.add(new TLPoint( 37.77755,-122.51281));
        list.add(new TLPoint( 37.7774,-122.51268));
        list.add(new TLPoint( 37.77731,-122.5126));
        list.add(new TLPoint( 37.77724,-122.51253));
        list.add(new TLPoint( 37.77717,-122.51246));
        list.add(new TLPoint( 37.77704,-122.51231));
        list.add(new TLPoint( 37.777,-122.51225));
        list.add(new TLPoint( 37.77695,-122.51219));
        list.add(new TLPoint( 37.7769,-122.51212));
        list.add(new TLPoint( 37.77685,-122.51204));
        list.add(new TLPoint( 37.7768,-122.51197));
        list.add(new TLPoint( 37.77675,-122.51192));
        list.add(new TLPoint( 37.7767,-122.51187));
        list.add(new TLPoint( 37.77665,-122.51181));
        list.add(new TLPoint( 37.77665,-122.51181));
        list.add(new TLPoint( 37.77659,-122.5118));
        list.add(new TLPoint( 37.77657,-122.5118));
        list.add(new TLPoint( 37.77646,-122.5117));
        list.add(new TLPoint( 37.77635,-122.51163));
        list.add(new TLPoint( 37.77623,-122.51157));
        list.add(new TLPoint( 37.77611,-122.51151));
        list.add(new TLPoint( 37.776,-122.51147));
        list.add(new TLPoint( 37.77587,-122.51144));
        list.add(new TLPoint( 37.77574,-122.51142));
        list.add(new TLPoint( 37.77542,-122.51138));
        list.add(new TLPoint( 37.77507,-122.51134));
        list.add(new TLPoint( 37.77459,-122.51129));
        list.add(new TLPoint( 37.77437,-122.51126));
        list.add(new TLPoint( 37.77426,-122.51125));
        list.add(new TLPoint( 37.77409,-122.51125));
        list.add(new TLPoint( 37.7738,-122.51127));
        list.add(new TLPoint( 37.77358,-122.51129));
        list.add(new TLPoint( 37.77348,-122.5113));
        list.add(new TLPoint( 37.77334,-122.51131));
        list.add(new TLPoint( 37.77321,-122.51131));
        list.add(new TLPoint( 37.77301,-122.51131));
        list.add(new TLPoint( 37.77294,-122.51131));
        list.add(new TLPoint( 37.77293,-122.51131));
        list.add(new TLPoint( 37.77265,-122.5113));
        list.add(new TLPoint( 37.77184,-122.51117));
        list.add(new TLPoint( 37.7717,-122.51115));
        list.add(new TLPoint( 37.77133,-122.51109));
        list.add(new TLPoint( 37.771,-122.51106));
        list.add(new TLPoint( 37.77082,-122.51104));
        list.add(new TLPoint( 37.77042,-122.51099));
        list.add(new TLPoint( 37.76985,-122.51091));
        list.add(new TLPoint( 37.76946,-122.51084));
        list.add(new TLPoint( 37.76916,-122.5108));
        list.add(new TLPoint( 37.769,-122.51077));
        list.add(new TLPoint( 37.76874,-122.51071));
        list.add(new TLPoint( 37.76861,-122.51068));
        list.add(new TLPoint( 37.76797,-122.51054));
        list.add(new TLPoint( 37.76768,-122.51048));
        list.add(new TLPoint( 37.76751,-122.51044));
        list.add(new TLPoint( 37.76688,-122.51037));
        list.add(new TLPoint( 37.76627,-122.51033));
        list.add(new TLPoint( 37.76608,-122.51033));
        list.add(new TLPoint( 37.76565,-122.51035));
        list.add(new TLPoint( 37.76523,-122.51039));
        list.add(new TLPoint( 37.76495,-122.51042));
        list.add(new TLPoint( 37.76487,-122.51043));
        list.add(new TLPoint( 37.76475,-122.51044));
        list.add(new TLPoint( 37.76468,-122.51045));
        list.add(new TLPoint( 37.76451,-122.51045));
        list.add(new TLPoint( 37.76432,-122.51044));
        list.add(new TLPoint( 37.76417,-122.51043));
        list.add(new TLPoint( 37.76406,-122.51042));
        list.add(new TLPoint( 37.76406,-122.51042));
        list.add(new TLPoint( 37.76396,-122.5104));
        list.add(new TLPoint( 37.76396,-122.51024));
        list.add(new TLPoint( 37.76396,-122.51016));
        list.add(new TLPoint( 37.76397,-122.51007));
        list.add(new TLPoint( 37.76397,-122.50999));
        list.add(new TLPoint( 37.76398,-122.50982));
        list.add(new TLPoint( 37.76399,-122.50941));
        list.add(new TLPoint( 37.76404,-122.50834));
        list.add(new TLPoint( 37.76408,-122.50726));
        list.add(new TLPoint( 37.76413,-122.50618));
        list.add(new TLPoint( 37.76418,-122.50512));
        list.add(new TLPoint( 37.76423,-122.50405));
        list.add(new TLPoint( 37.76428,-122.50297));
        list.add(new TLPoint( 37.76433,-122.50189));
        list.add(new TLPoint( 37.76434,-122.50148));
        list.add(new TLPoint( 37.76436,-122.5011));
        list.add(new TLPoint( 37.76437,-122.50084));
        list.add(new TLPoint( 37.76442,-122.49976));
        list.add(new TLPoint( 37.76446,-122.49869));
        list.add(new TLPoint( 37.76451,-122.49763));
        list.add(new TLPoint( 37.76456,-122.49653));
        list.add(new TLPoint( 37.76457,-122.49632));
        list.add(new TLPoint( 37.76458,-122.49618));
        list.add(new TLPoint( 37.76458,-122.49608));
        list.add(new TLPoint( 37.76459,-122.49596));
        list.add(new TLPoint( 37.76459,-122.49593));
        list.add(new TLPoint( 37.76459,-122.49584));
        list.add(new TLPoint( 37.76461,-122.4956));
        list.add(new TLPoint( 37.76461,-122.49548));
        list.add(new TLPoint( 37.76466,-122.4944));
        list.add(new TLPoint( 37.7647,-122.49331));
        list.add(new TLPoint( 37.76476,-122.49224));
        list.add(new TLPoint( 37.76476,-122.49224));
        list.add(new TLPoint( 37.76291,-122.49211));
        list.add(new TLPoint( 37.76217,-122.49207));
        list.add(new TLPoint( 37.7618,-122.49204));
        list.add(new TLPoint( 37.7611,-122.49198));
        list.add(new TLPoint( 37.76104,-122.49198));
        list.add(new TLPoint( 37.76098,-122.49197));
        list.add(new TLPoint( 37.75917,-122.49187));
        list.add(new TLPoint( 37.75731,-122.49176));
        // Last point of the route, which getDstPoint returns for the trip built by
        // createDummyTripSF.
        list.add(new TLPoint( 37.75591,-122.49164));
        return list;
    }
    /**
     * Links an organization object unless one with the same getId is already linked, so the first
     * object added for an id wins. The argument must be non-null, because getId is called on it.
     */
    public void addOrganization(BWOrganization organization) {
        // Re-creates the list if it is null, mirroring addOrganizationId, even though no shown
        // code stores null here.
        if (organizations == null) {
            organizations = new ArrayList<>();
        }
        for (BWOrganization org : organizations) {
            if (organization.getId() == org.getId()) {
                return;
            }
        }
        organizations.add(organization);
    }
    /**
     * Returns the last route point, or null when the list is null or empty. Callers must handle
     * null before reading coordinates.
     */
    public TLPoint getDstPoint() {
        TLPoint res = null;
        if (mapPoints != null && mapPoints.size() > 0) {
            res = mapPoints.get(mapPoints.size() - 1);
        }
        return res;
    }
    /**
     * Returns the first route point, or null when the list is null or empty. With a single point,
     * this and getDstPoint return the same object.
     */
    public TLPoint getSrcPoint() {
        TLPoint res = null;
        if (mapPoints != null && mapPoints.size() > 0) {
            res = mapPoints.get(0);
        }
        return res;
    }
    /**
     * Maps the tag to a localized label through the Context's string resources. Example: tag
     * "WATER" returns R.string.Water, and an unrecognized tag such as "BIKE" falls back to the
     * Driver label.
     */
    public String getTagDisplayable(Context context) {
        // A switch on a String dereferences it, so tag must be non-null here. The two
        // data-carrying constructors guarantee this, but the no-arg constructor and setTag(null)
        // do not.
        switch (tag) {
            case "PASSENGER":
                return context.getString(R.string.Passenger);
            case "DRIVER":
                return context.getString(R.string.Driver);
            case "WATER":
                return context.getString(R.string.Water);
            case "PUBLIC_TRANSPORT":
                return context.getString(R.string.PublicTransportation);
            case "OTHER":
                return context.getString(R.string.Other);
            // Any unlisted tag shows as Driver, the same label as "DRIVER". Adding a new tag needs
            // a case here, or it will silently display as Driver.
            default:
                return context.getString(R.string.Driver);
        }
    }

    /**
     * True only for a real end address. Null, empty and the literal values "destination" and
     * "Loading..." count as absent. The comparisons are case-sensitive, so "loading..." would
     * count as a real address.
     */
    public boolean hasEndAdd() {
        // The null check goes through the getter and the other checks read the field, but both
        // refer to the same value, so the short-circuit protects isEmpty from a null.
        return getEndAddress() != null && !endAddress.isEmpty() && !endAddress.equals("destination") && !endAddress.equals("Loading...");
    }

    /**
     * Start-side counterpart of hasEndAdd. Here the rejected literal is "origin" instead of
     * "destination", and "Loading..." is rejected on both sides.
     */
    public boolean hasStartAdd() {
        return getStartAddress() != null && !startAddress.isEmpty() && !startAddress.equals("origin") && !startAddress.equals("Loading...");
    }

    /**
     * Copies six indicators from the library score into the int fields, all in the COMMON scope. A
     * null score leaves every field unchanged, so the TLTrip constructor keeps its zeros when
     * trip.Score() is null.
     */
    public void setScore(TLDrivingScore score) {
        if (score != null) {
            // Math.round rounds to the nearest whole number with halves going up, so 82.5 becomes
            // 83 and 82.4 becomes 82. The result is then narrowed to int.
            scoreSafety = (int)Math.round(score.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.SAFETY, false));
            // The library's COOL indicator is stored as the handling score, which getScoreSub1
            // returns.
            scoreHandling = (int) Math.round(score.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.COOL, false));
            // The ALERT indicator becomes the focus score, which getScoreSub2 returns.
            scoreFocus = (int)Math.round(score.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.ALERT, false));
            scoreEco = (int)Math.round(score.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.ECO, false));
            // The ECOGHG indicator is kept apart from ECO, so getScoreMain and getScoreSub4 can
            // choose between them with isTruck.
            scoreEcoGHG = (int) Math.round(score.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.ECOGHG, false));
            // The SPEEDING indicator becomes the speed score, which getScoreSub3 returns.
            scoreSpeed = (int)Math.round(score.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.SPEEDING, false));
        }
    }

    /**
     * Converts a TLTrip into this record. trip must be non-null, and so must its bound points,
     * because their coordinates are read without checks.
     */
    public BWTrip(TLTrip trip) {
        this();
        id = trip.Id();
        // without organization categories the trip counts as on duty
        tripCategoryId = "ONDUTY";
        Map<Integer, String> orgCats = trip.OrgCats();
        if (orgCats != null && !orgCats.isEmpty()) {
            // Cleared so that a non-empty map with no "ONDUTY" entry falls through to
            // TripCategoryId below, while any "ONDUTY" entry sets the category back.
            tripCategoryId = null;
            // Every organization marked "ONDUTY" is collected, not just the first. Example: {5:
            // "ONDUTY", 7: "PERSONAL", 9: "ONDUTY"} gives organizationIds [5, 9] (in the map's
            // iteration order) and category "ONDUTY".
            for (Map.Entry<Integer, String> cat : orgCats.entrySet()) {
                Integer orgId = cat.getKey();
                // Each category value must be non-null, because equals is called on it. The match
                // is exact and case-sensitive.
                if (cat.getValue().equals("ONDUTY")) {
                    addOrganizationId(orgId);
                    tripCategoryId = "ONDUTY";
                }
            }
        }
        // Reached only when orgCats was non-empty and none of its entries was "ONDUTY". Example:
        // {7: "PERSONAL"} with an empty TripCategoryId ends as "OFFDUTY".
        if (tripCategoryId == null) {
            tripCategoryId = trip.TripCategoryId();
            if (tripCategoryId == null || tripCategoryId.isEmpty()) {
                tripCategoryId = "OFFDUTY";
            }
        }
        // Copied without conversion, so it keeps whatever unit TLTrip.Distance uses, and the field
        // name assumes meters.
        distanceMeters = trip.Distance();
        startAddress = trip.StartAddress();
        endAddress = trip.EndAddress();
        startTime = trip.StartTime();
        endTime = trip.EndTime();
        startTimeZone = trip.StartTimeZone();
        endTimeZone = trip.EndTimeZone();
        // The bound getters are called once per coordinate, so each must return the same point on
        // every call for the two coordinates to belong together.
        southWestLat = trip.SouthWestBound().Latitude();
        southWestLng = trip.SouthWestBound().Longitude();
        northEastLat = trip.NorthEastBound().Latitude();
        northEastLng = trip.NorthEastBound().Longitude();
        // Appends into the empty list from the field initializer, so mapPoints is never null on
        // this path. If trip.Locations() is empty, getSrcPoint and getDstPoint return null.
        mapPoints.addAll(trip.Locations());
        // Same UUID as id, in text form, so driveId and id always describe the same trip here.
        driveId = String.valueOf(trip.Id());
        isDummy = false;
        tag = trip.ContextTag();
        // A missing context tag becomes "DRIVER", which keeps getTagDisplayable from switching on
        // null.
        if (tag == null || tag.isEmpty()) {
            tag = "DRIVER";
        }
        // A trip converted from the library counts as synced.
        synced = 1;
        // Scores are set last. If trip.Score() is null, all six stay at 0.
        setScore(trip.Score());
    }
    /**
     * Stores each argument as given, with no checks. Only tag gets a default. tripCategoryId,
     * addresses, mapPoints and organizationIds may arrive null and are kept as they are.
     */
    public BWTrip(UUID id, String tripCategoryId, double distanceMeters, String startAddress,
                  String endAddress, long startTime, long endTime, TimeZone startTimeZone, TimeZone endTimeZone,
                  double southWestLat, double southWestLng, double northEastLat, double northEastLng,
                  PointList mapPoints, String driveId, boolean isDummy,
                  ArrayList<Integer> organizationIds, String tag, int synced,
                  int scoreSafety, int scoreHandling, int scoreFocus, int scoreEco, int scoreEcoGHG, int scoreSpeed) {
        this();
        this.id = id;
        this.tripCategoryId = tripCategoryId;
        this.distanceMeters = distanceMeters;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTimeZone = startTimeZone;
        this.endTimeZone = endTimeZone;
        this.southWestLat = southWestLat;
        this.southWestLng = southWestLng;
        this.northEastLat = northEastLat;
        this.northEastLng = northEastLng;
        // Keeps a reference to the caller's list, so later changes to it by the caller show up in
        // this trip, and a null makes getSrcPoint and getDstPoint return null.
        this.mapPoints = mapPoints;
        this.driveId = driveId;
        this.isDummy = isDummy;
        // Also stored by reference. If it is null, addOrganizationId re-creates it, but
        // getOrganizationIds would return null until then.
        this.organizationIds = organizationIds;
        // Example: a null or empty tag becomes "DRIVER", while "PASSENGER" is kept unchanged.
        this.tag = tag == null || tag.isEmpty() ? "DRIVER" : tag;
        this.synced = synced;
        this.scoreSafety = scoreSafety;
        this.scoreHandling = scoreHandling;
        this.scoreFocus = scoreFocus;
        this.scoreEco = scoreEco;
        this.scoreEcoGHG = scoreEcoGHG;
        this.scoreSpeed = scoreSpeed;
    }
    /**
     * Picks the headline score: safety when isEco is false, otherwise eco GHG for trucks and eco
     * for other vehicles. With the fixed trip, isEco=false gives 83, isEco=true with isTruck=true
     * gives 94, and isEco=true with isTruck=false gives 65.
     */
    public static int getScoreMain(BWTrip trip, boolean isEco, boolean isTruck) {
        return isEco ? (isTruck ? trip.scoreEcoGHG : trip.scoreEco) : trip.scoreSafety;
    }

    /**
     * First sub-score is always handling, from the COOL indicator, whatever the eco and truck
     * flags are.
     */
    public static int getScoreSub1(BWTrip trip) {
        return trip.scoreHandling;
    }

    /**
     * Second sub-score is always focus, from the ALERT indicator.
     */
    public static int getScoreSub2(BWTrip trip) {
        return trip.scoreFocus;
    }

    /**
     * Third sub-score is always speed, from the SPEEDING indicator.
     */
    public static int getScoreSub3(BWTrip trip) {
        return trip.scoreSpeed;
    }

    /**
     * Returns the safety or eco score that getScoreMain did not pick, so the two calls always show
     * different scores. With the fixed trip and isEco=false, isTruck=true, the main score is 83
     * (safety) and this returns 94 (eco GHG).
     */
    public static int getScoreSub4(BWTrip trip, boolean isEco, boolean isTruck) {
        return isEco ? trip.scoreSafety : (isTruck ? trip.scoreEcoGHG : trip.scoreEco);
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public String getDriveId() {
        return driveId;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public long getEndTime() {
        return endTime;
    }

    public TimeZone getEndTimeZone() {
        return endTimeZone;
    }

    public UUID getId() {
        return id;
    }

    /**
     * True only for trips built by createDummyTripSF, or by the full constructor when given true.
     */
    public boolean getIsDummy() {
        return isDummy;
    }

    /**
     * False unless setManualMonitoring(true) was called, because no constructor sets it.
     */
    public boolean getManualMonitoring() {
        return manualMonitoring;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change the trip's
     * route and its source and destination points.
     */
    public PointList getMapPoints() {
        return mapPoints;
    }

    public double getNorthEastLat() {
        return northEastLat;
    }

    public double getNorthEastLng() {
        return northEastLng;
    }

    /**
     * Returns the live list. Adding to it bypasses the duplicate check in addOrganizationId.
     */
    public ArrayList<Integer> getOrganizationIds() {
        return organizationIds;
    }

    /**
     * Empty until addOrganization is called, because no constructor fills it.
     */
    public ArrayList<BWOrganization> getOrganizations() {
        return organizations;
    }

    public int getScoreEco() {
        return scoreEco;
    }

    public int getScoreEcoGHG() {
        return scoreEcoGHG;
    }

    public int getScoreFocus() {
        return scoreFocus;
    }

    public int getScoreHandling() {
        return scoreHandling;
    }

    public int getScoreSafety() {
        return scoreSafety;
    }

    public int getScoreSpeed() {
        return scoreSpeed;
    }

    public double getSouthWestLat() {
        return southWestLat;
    }

    public double getSouthWestLng() {
        return southWestLng;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public long getStartTime() {
        return startTime;
    }

    public TimeZone getStartTimeZone() {
        return startTimeZone;
    }

    /**
     * Both shown construction paths set 1, so any other value comes only from a caller of the full
     * constructor.
     */
    public int getSynced() {
        return synced;
    }

    /**
     * May be null after the no-arg constructor or after setTag(null). getTagDisplayable relies on
     * it being non-null.
     */
    public String getTag() {
        return tag;
    }

    public String getTripCategoryId() {
        return tripCategoryId;
    }

    /**
     * No normalization is applied, so storing "destination" or "Loading..." makes hasEndAdd return
     * false.
     */
    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setManualMonitoring(boolean manualMonitoring) {
        this.manualMonitoring = manualMonitoring;
    }

    /**
     * hasStartAdd reads the stored value as is, so "origin" or "Loading..." set here count as no
     * address.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * Unlike the constructors, this applies no "DRIVER" default. A null tag later breaks
     * getTagDisplayable's switch.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Stores the value without the "OFFDUTY" fallback that the TLTrip constructor applies.
     */
    public void setTripCategoryId(String tripCategoryId) {
        this.tripCategoryId = tripCategoryId;
    }

    /**
     * Builds the small map image cache key from the id, so it stays stable for a trip across
     * calls. id must be set, because toString is called on it.
     */
    public String smallMapImageCacheKey() {
        // Example: an id of 123e4567-e89b-12d3-a456-426614174000 gives
        // "123e4567-e89b-12d3-a456-426614174000KEY_SMALL_MAP". The trim does not change a UUID's
        // text, which has no surrounding spaces.
        return this.getId().toString().trim() + smallMapCacheKeyPostFix;
    }
}
