/*
 * Runs the SDK's public facades, TLKit, TLActivityManager, TLFleetManager, TLDiag and
 * TLAuthenticationHelpers, under Robolectric against FleetState loaded from the sample JSON and
 * the local SignInServer. Each test starts from a fresh Init in startKit and ends with Destroy in
 * stopKit. Asynchronous answers are collected by Answer or Reply and awaited with idleUntil, which
 * pumps the main looper until a callback has arrived. Expected values are the ones the sample
 * state yields, so many assertions depend on its trips, jobs, identities and organisations.
 */
package com.mivaren.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.util.Pair;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.listeners.TLQueryListenerCount;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLActivity;
import com.mivaren.apis.objects.TLActivityRate;
import com.mivaren.apis.objects.TLChatContact;
import com.mivaren.apis.objects.TLChatToken;
import com.mivaren.apis.objects.TLClientConfig;
import com.mivaren.apis.objects.TLCloudArea;
import com.mivaren.apis.objects.TLDrivingScore;
import com.mivaren.apis.objects.TLDrivingScoreReport;
import com.mivaren.apis.objects.TLGeoFence;
import com.mivaren.apis.objects.TLGeoFenceCollection;
import com.mivaren.apis.objects.TLGroup;
import com.mivaren.apis.objects.TLIdentityHuman;
import com.mivaren.apis.objects.TLIdentityVehicle;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLJobLog;
import com.mivaren.apis.objects.TLKitInitResult;
import com.mivaren.apis.objects.TLMonitoringMode;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.apis.objects.TLPhone;
import com.mivaren.apis.objects.TLRoute;
import com.mivaren.apis.objects.TLTelematicsEvent;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLTripStateAggregate;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.apis.util.auth.TLAuthenticationHelpers;
import com.mivaren.apis.util.auth.TLAuthenticationRegisterRequest;
import com.mivaren.internal.http.Client;
import com.mivaren.internal.listeners.LogLstnr;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.FleetState;
import standin.SignInServer;

/**
 * The SDK's facades against the engine and sign-in stand-ins, with stubs/state/sample.json as the
 * server's data: every answer is computed from that state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkStandInTest {
    /**
     * Credentials the SDK signs in with at Init; USER and PASSWORD have to sign in against the
     * sample state, and the last test deletes that account.
     */
    private static final String KEY = "placeholder-api-key", USER = "driver@example.com", PASSWORD = "Secret#2024";
    /**
     * The two trip ids the history test expects in its range, newest first, TRIP2 before TRIP1.
     */
    private static final String TRIP1 = "0b6f2d6e-8a51-4c53-9d8e-1a2b3c4d5e01", TRIP2 = "0b6f2d6e-8a51-4c53-9d8e-1a2b3c4d5e02";
    private Application app;

    @Before
    public void startKit() {
        app = RuntimeEnvironment.getApplication();
        // State is loaded and the sign-in server started before Init, which signs in against them.
        FleetState.load("stubs/state/sample.json");
        SignInServer.start();
        // The SDK's HTTP client and WorkManager keep the first test's context; start both afresh.
        ReflectionHelpers.setStaticField(Client.class, "defaultClient", null);
        // WorkManager.initialize throws if called a second time in one process, so it runs only
        // for the first test.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d3c0ffee0b0b1"); // TLData reads the device id
        // Robolectric's mutable package info is edited in place, so the metaData set here is what
        // the app's ApplicationInfo returns.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle(); // TLAuthenticationHelpers.Target reads it: no target = PRD
        }
        List<TLKitInitResult> inits = new ArrayList<>();
        // OnApplicationCreate registers the listener that later receives the init result; the two
        // other callbacks are left empty.
        TLKit.OnApplicationCreate(app, inits::add, capability -> { }, () -> { });
        Answer<Object> started = new Answer<>();
        // started is the completion listener: get() below needs OnSuccess and fails the test with
        // the code on OnFail.
        TLKit.Init(app, KEY, TLCloudArea.US, USER, PASSWORD, state -> { }, TLMonitoringMode.AUTOMATIC, null, null, started);
        started.get();
        // Init's completion and the init-result callback arrive separately, so both are awaited
        // before the state is checked.
        idleUntil(() -> !inits.isEmpty());
        assertEquals(TLKitInitResult.State.success, inits.get(0).state);
    }

    @After
    public void stopKit() {
        // A one-element array lets the lambda set the flag, which a plain local could not; waiting
        // keeps this teardown from overlapping the next test's Init.
        boolean[] destroyed = {false};
        TLKit.Destroy(app, () -> destroyed[0] = true);
        idleUntil(() -> destroyed[0]);
    }

    @Test
    public void engineRunsAndKeepsWhatTheAppSets() {
        assertTrue(TLKit.IsInitialized());
        // Monitoring, the activity label and rate, and the Wi-Fi upload delay are set and read
        // back in the same process, checking the SDK keeps them.
        TLKit.MonitorTrips(false);
        assertFalse(TLKit.IsMonitoringTrips());
        TLActivityManager.SetActivityLabel("Delivery run");
        TLActivityManager.SetActivityRate(TLActivityRate.HIGH);
        TLKit.WifiUploadDelay(45);
        assertEquals("Delivery run", TLActivityManager.GetActivityLabel());
        assertEquals(TLActivityRate.HIGH, TLActivityManager.GetActivityRate());
        assertEquals(45, TLKit.WifiUploadDelay());
        List<String> lines = new ArrayList<>();
        // Only lines for area Test are kept, so anything else logged meanwhile cannot disturb the
        // list; a warning's type prints as W.
        LogLstnr listener = (type, area, subject) -> {
            if ("Test".equals(area)) {
                lines.add(type + " " + subject);
            }
        };
        TLDiag.RegisterListener(listener);
        TLDiag.w("Test", "heard");
        // After unregistering, the second warning must not reach the list, so exactly one line is
        // expected.
        TLDiag.UnregisterListener(listener);
        TLDiag.w("Test", "not heard");
        assertEquals(Collections.singletonList("W heard"), lines);
    }

    @Test
    public void manualTripRunsFromStartToStop() {
        UUID id = TLActivityManager.StartManualTrip();
        assertNotNull(id);
        // While one manual trip is active, StartSingleManualTrip refuses and returns null.
        assertNull(TLActivityManager.StartSingleManualTrip());
        assertEquals(id, TLActivityManager.ActiveManualTrips().get(0).Id());
        TLActivityManager.StopManualTrip(id);
        assertTrue(TLActivityManager.ActiveManualTrips().isEmpty());
        Answer<TLTrip> trip = new Answer<>();
        TLActivityManager.QueryTrip(id, trip);
        assertEquals(TLActivity.COMPLETE, trip.get().State());
    }

    @Test
    public void tripHistoryAggregatesAndScoresComeFromTheTrips() {
        Date from = new Date(1716700000000L), to = new Date(1716900000000L);
        Answer<ArrayList<TLTrip>> trips = new Answer<>();
        // from and to are epoch milliseconds bounding the query; the sample trips in that range
        // come back newest first.
        TLActivityManager.QueryTrips(from, to, trips);
        assertEquals(Arrays.asList(TRIP2, TRIP1), Arrays.asList(trips.get().get(0).Id().toString(), trips.get().get(1).Id().toString()));
        Answer<ArrayList<TLTripStateAggregate>> regions = new Answer<>();
        TLActivityManager.QueryTripStateAggregate(from, to, regions);
        assertEquals(17000.0, regions.get().get(0).DistanceMeters(), 0.1); // Illinois: 12500 + 4500
        Answer<Double> total = new Answer<>();
        // QueryTripTotalDistance takes no range, so its 23000 m is not bounded by from and to.
        TLActivityManager.QueryTripTotalDistance(total);
        assertEquals(23000.0, total.get(), 0.1);
        Answer<ArrayList<TLTelematicsEvent>> events = new Answer<>();
        TLActivityManager.QueryTripTelematicsEvents(TRIP1, events);
        assertEquals(2, events.get().size());
        Answer<ArrayList<TLDrivingScoreReport>> reports = new Answer<>();
        TLFleetManager.QueryDrivingScoreReports(reports);
        // The 87.5 below is the distance-weighted mean of the two trips' safety: (12500 × 80 +
        // 7500 × 100) / 20000 = 87.5; passing true reads the earlier week instead.
        TLDrivingScore week = reports.get().get(0).DrivingScores().get(0);
        // the newest week: trips of 12500 m (safety 80) and 7500 m (100); the week before: 60
        assertEquals(87.5, week.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.SAFETY, false), 0.01);
        assertEquals(60, week.Score(TLDrivingScore.Scope.COMMON, TLDrivingScore.Indicator.SAFETY, true), 0.01);
    }

    @Test
    public void joiningGroupsAndOverridingSchedules() {
        Answer<ArrayList<TLOrganization>> orgs = new Answer<>();
        TLFleetManager.QueryOrganizations(orgs);
        TLOrganization northwind = orgs.get().get(0);
        assertEquals(1, orgs.get().size());
        Answer<Object> join = new Answer<>(), wrong = new Answer<>();
        // Both joins are sent before either is awaited; the known code succeeds and the unknown
        // one fails with 404.
        TLFleetManager.JoinGroup("harbor21", join);
        TLFleetManager.JoinGroup("NOPE", wrong);
        join.get();
        assertEquals(404, wrong.failure());
        Answer<ArrayList<TLGroup>> groups = new Answer<>();
        TLFleetManager.QueryGroups(groups);
        assertEquals(Arrays.asList("Day shift", "Harbor crew"), Arrays.asList(groups.get().get(0).Name(), groups.get().get(1).Name()));
        Answer<Object> override = new Answer<>();
        // Overriding northwind's schedule to OFFDUTY shows up, read through get(1), both as the
        // override and as the current schedule state.
        TLFleetManager.OverrideSchedule(northwind, "OFFDUTY", override);
        override.get();
        assertEquals("OFFDUTY", TLFleetManager.CurrentOverrides().get(1));
        assertEquals("OFFDUTY", TLFleetManager.CurrentScheduleStates().get(1));
    }

    @Test
    public void jobsAreFilteredPagedAndUpdated() {
        Answer<ArrayList<TLJob>> page = new Answer<>();
        // The empty text, nulls and empty lists leave other filters open; only backlog and
        // progressing jobs match, sorted by title ascending, and the two trailing 1s ask for a
        // single job, so get(0) is the first title while total() counts both matches.
        TLFleetManager.QueryJobs("", null, null, null, new ArrayList<>(), Arrays.asList(TLJob.Progress.backlog, TLJob.Progress.progressing),
                new ArrayList<>(), TLJob.SortBy.title, TLJob.SortOrder.ascending, 1, 1, page);
        assertEquals("Collect returns", page.get().get(0).Title());
        assertEquals(2, page.total()); // job 5 is of another organisation
        Answer<Object> done = new Answer<>();
        // Marking job 1 done leaves one undone job and puts a progress-change entry first in job
        // 1's logs.
        TLFleetManager.UpdateJobProgress(1, TLJob.Progress.done, done);
        done.get();
        Answer<Object> undone = new Answer<>();
        TLFleetManager.QueryJobsUndoneCount(undone);
        assertEquals(1, undone.count());
        Answer<ArrayList<TLJobLog>> logs = new Answer<>();
        TLFleetManager.QueryJobLogs(new ArrayList<>(Collections.singletonList(1)), new ArrayList<>(), 1, 10, logs);
        assertEquals(TLJobLog.Type._changeProgress_, logs.get().get(0).Type());
        Answer<Integer> created = new Answer<>();
        // created.get() waits for the new job's id so the follow-up query can look it up; the two
        // times are epoch milliseconds one hour (3600000 ms) apart.
        TLFleetManager.CreateJob(401, 1717000000000L, 1717003600000L, TimeZone.getTimeZone("UTC"), created);
        Answer<ArrayList<TLJob>> job = new Answer<>();
        TLFleetManager.QueryJobs(Collections.singletonList((long) created.get()), 1, 1, job);
        assertEquals("Delivery", job.get().get(0).Title());
        assertEquals(2, job.get().get(0).JobTasks().size());
    }

    @Test
    public void profileVehiclesAndOtherIdentities() {
        Answer<Object> phone = new Answer<>();
        // Adding a work phone leaves the driver's own identity with two phones.
        TLFleetManager.SetMyIdentityPhone("+12175550199", TLPhone.PhoneType.work, "desk", false, phone);
        phone.get();
        Answer<ArrayList<TLIdentityHuman>> me = new Answer<>();
        TLFleetManager.QueryMyIdentity(null, true, me);
        assertEquals(2, me.get().get(0).Phones().size());
        Answer<ArrayList<TLIdentityVehicle>> vin = new Answer<>(), again = new Answer<>();
        // The same VIN is registered twice before either answer is awaited; the first succeeds and
        // the repeat fails with 409.
        TLFleetManager.RegisterVehicleIdentity("Truck 9", 1, "1FTFW1E50NFA00001", "", vin);
        TLFleetManager.RegisterVehicleIdentity("Truck 9", 1, "1FTFW1E50NFA00001", "", again);
        vin.get();
        assertEquals(409, again.failure());
        Answer<ArrayList<TLIdentityVehicle>> found = new Answer<>();
        // The lowercase fragment still finds the uppercase VIN, so the search ignores case.
        TLFleetManager.SearchVehicleIdentity("1ftfw", new ArrayList<>(Collections.singletonList(1)), 1, 10, found);
        assertEquals(1, found.get().size());
        Answer<ArrayList<TLIdentityHuman>> customer = new Answer<>();
        // The new identity is created first, so the human search below counts it.
        TLFleetManager.CreateIdentityHuman("Kim", "Lo", "kim.lo@example.com", "", new ArrayList<>(Collections.singletonList(11)), false, customer);
        customer.get();
        Answer<ArrayList<TLIdentityHuman>> customers = new Answer<>();
        TLFleetManager.SearchHumanIdentity(null, new ArrayList<>(Collections.singletonList(1L)), "", Boolean.TRUE, Boolean.TRUE, 1, 50, customers);
        assertEquals(2, customers.get().size()); // Lee Park and the new customer; Ada Moss is of another organisation
    }

    @Test
    public void geofencesChatDirectionsAlertsAndConfigs() {
        Answer<ArrayList<TLGeoFenceCollection>> collections = new Answer<>();
        TLFleetManager.QueryGeoFenceCollections(1, 10, collections);
        assertEquals(2, collections.get().size()); // the depots and the driver's journeys; the hidden one is left out
        Answer<ArrayList<TLGeoFence>> stops = new Answer<>();
        // Only stop fences of the first collection are asked for, and total() counts them across
        // pages.
        TLFleetManager.QueryGeoFences(Collections.singletonList(collections.get().get(0).Id()), Collections.singletonList(TLGeoFence.Type.stop),
                new ArrayList<>(), 1, 10, stops);
        assertEquals(1, stops.total());
        Answer<ArrayList<TLChatContact>> contacts = new Answer<>();
        TLFleetManager.QueryChatContacts(contacts);
        assertEquals("102", contacts.get().get(0).ChatId());
        Answer<TLChatToken> token = new Answer<>();
        TLFleetManager.QueryChatToken(token);
        assertEquals("101", token.get().Identity());
        Answer<ArrayList<TLRoute>> route = new Answer<>();
        // The route's length must lie within 1% of Location.distanceBetween for the same two
        // points, the straight-line geodesic distance.
        TLFleetManager.QueryDirections(new ArrayList<>(Arrays.asList(Pair.create(39.7817, -89.6501), Pair.create(39.82, -89.6))), route);
        float[] meters = new float[1];
        android.location.Location.distanceBetween(39.7817, -89.6501, 39.82, -89.6, meters);
        assertEquals(meters[0], route.get().get(0).DistanceMeters(), meters[0] * 0.01);
        Answer<Object> alert = new Answer<>();
        TLFleetManager.SendAlert("PANIC", "PANIC", alert);
        alert.get();
        Answer<ArrayList<TLClientConfig>> configs = new Answer<>();
        TLKit.QueryClientConfigs(configs);
        assertEquals(1, configs.get().get(0).clientConfigOrgEntries().size()); // only organisation 1's
    }

    @Test
    public void signInServerRegistersAndChecksPasswords() {
        // A new account registers with a registration token and then signs in; the wrong-password
        // login is sent at the same time.
        TLAuthenticationRegisterRequest request = TLAuthenticationRegisterRequest.withUsername("new.driver@example.com", "N3w#pass", "en");
        request.setRegistrationToken("DAYSHIFT");
        Reply registered = new Reply(), login = new Reply(), wrong = new Reply();
        TLAuthenticationHelpers.registerMT(KEY, request, registered);
        // Any answer sets a non-zero status, so this waits for registration to end either way
        // before logging in.
        idleUntil(() -> registered.status != 0);
        TLAuthenticationHelpers.loginMT(KEY, "new.driver@example.com", "N3w#pass", login);
        TLAuthenticationHelpers.loginMT(KEY, "new.driver@example.com", "wrong", wrong);
        idleUntil(() -> login.status != 0 && wrong.status != 0);
        assertEquals(200, login.status);
        // A successful sign-in answers JSON with one workspace for the new account.
        assertEquals(1, login.json.optJSONArray("workspaces").length());
        assertEquals(400, wrong.status);
    }

    @Test
    public void deletedAccountCanNoLongerSignIn() {
        Answer<Object> deleted = new Answer<>();
        // Deleting the signed-in account makes the same credentials fail with 400 afterwards.
        TLKit.DeleteAccount(app, deleted);
        deleted.get();
        Reply login = new Reply();
        TLAuthenticationHelpers.loginMT(KEY, USER, PASSWORD, login);
        idleUntil(() -> login.status != 0);
        assertEquals(400, login.status);
    }

    /**
     * Waits up to 15 s of real time for the condition. Each pass advances the paused main looper
     * by 20 ms, running what is due there, then sleeps 5 ms so work on other threads can progress.
     * Timing out or being interrupted fails the test with an AssertionError.
     */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No answer in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whatever listener a facade call takes: its answer, page total, count or failure. */
    private static final class Answer<T> implements TLCompletionListener, TLQueryListener<T>, TLQueryListenerPaginated<T>, TLQueryListenerCount {
        /**
         * value, total and count hold whichever answer came; code stays null unless OnFail ran,
         * which is how get and failure tell the outcomes apart.
         */
        T value;
        int total, count;
        Integer code;
        String message;
        /**
         * Every callback sets done, so idleUntil can wait on it whichever listener interface the
         * facade called.
         */
        boolean done;

        @Override
        public void OnSuccess() {
            done = true;
        }

        @Override
        public void Result(T result) {
            value = result;
            done = true;
        }

        @Override
        public void Result(int page, int pages, int total, T result) {
            // total is stored before delegating, so it is already set when done becomes true.
            this.total = total;
            Result(result);
        }

        @Override
        public void Result(int count) {
            this.count = count;
            done = true;
        }

        @Override
        public void OnFail(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        /**
         * Waits for any callback and turns a failure into an AssertionError carrying the code and
         * message; for completion-only calls it returns null.
         */
        T get() {
            idleUntil(() -> done);
            if (code != null) {
                throw new AssertionError("Failed with " + code + ": " + message);
            }
            return value;
        }

        /**
         * count and total call get first, so a failed call fails the test instead of returning 0.
         */
        int count() {
            get();
            return count;
        }

        int total() {
            get();
            return total;
        }

        /**
         * The opposite of get: asserts that OnFail ran and returns its code, so a success fails
         * with the message succeeded.
         */
        int failure() {
            idleUntil(() -> done);
            assertNotNull("succeeded", code);
            return code;
        }
    }

    private static final class Reply implements TLAuthenticationHelpers.RequestCallback<JSONObject> {
        /**
         * status stays 0 until a callback runs; volatile makes a write from another thread visible
         * to idleUntil's polling.
         */
        volatile int status;
        JSONObject json;

        @Override
        public void onFail(int status, String message) {
            this.status = status;
        }

        @Override
        public void onSuccess(JSONObject result) {
            // Success is recorded as 200 here, since onSuccess carries no status.
            json = result;
            status = 200;
        }
    }
}
