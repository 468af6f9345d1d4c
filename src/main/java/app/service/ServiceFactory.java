/*
 * Creates and holds a single set of app services, wires each one to shared database, preference
 * and session objects, and hands them out by numeric id. getInstance uses double-checked locking
 * on a volatile field and runs init before publishing the instance. init builds the services in
 * dependency order: database, file manager, preferences, profile, vehicles, theme, activity
 * tracking, data collector, score reports, schedules, chat, trips, session state, jobs, and
 * finally sync, which takes several of the earlier ones. Each service is built only when its field
 * is null, so running init again fills in only the missing ones.
 */
package app.service;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.chat.AttachmentCache;
import app.callbacks.TaggedCallback;
import app.lifecycle.ActivityTracker;
import app.ui4.AccountSession;
import util.TimeFormatter;

import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.datamodel.Theme;
import com.talvolia.messaging.db.MessagingDB;
import com.mivaren.apis.util.TLDiag;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ServiceFactory {
    /**
     * Declared volatile so that a thread taking the unlocked fast path in getInstance sees a
     * factory that init has fully wired.
     */
    public static volatile ServiceFactory instance;
    public ActivityTracker activityTracker;
    public ChatService chatService;
    public ChatSessionState taskService;
    public ScheduleManager scheduleCache;
    public TripService trackingService;
    public JobManager jobManager;
    public DataSyncManager syncService;
    public DatabaseService database;
    public ThemeStyler themeService;
    public SyncService profileService;
    public ScoreReportManager scoreReportService;
    public SigninService dataCollector;
    public ServiceContext vehicleStore;
    public TaggedCallback preferences;
    public UnitFormatter fileManager;

    /**
     * The context is used only on the first call. Later calls return the existing factory and
     * ignore the argument.
     */
    public static ServiceFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    TLDiag.d("ServiceFactory", "ServiceFactory init");
                    ServiceFactory factory = new ServiceFactory();
                    factory.init(context);
                    instance = factory;
                }
            }
        }
        return instance;
    }

    /** The name some screens use for getService. */
    public final Service get(int serviceId) {
        return getService(serviceId);
    }

    /**
     * The ids are not contiguous. For example, 31 returns jobManager, while an id with no case,
     * such as 1, throws a RuntimeException.
     */
    public final Service getService(int serviceId) {
        switch (serviceId) {
            case 15 -> {
                return database;
            }
            case 16 -> {
                return trackingService;
            }
            case 17 -> {
                return vehicleStore;
            }
            case 18 -> {
                return preferences;
            }
            case 19 -> {
                return profileService;
            }
            case 20 -> {
                return taskService;
            }
            case 23 -> {
                return dataCollector;
            }
            case 29 -> {
                return themeService;
            }
            case 30 -> {
                return activityTracker;
            }
            case 27 -> {
                return scoreReportService;
            }
            case 2 -> {
                return scheduleCache;
            }
            case 10 -> {
                return fileManager;
            }
            case 24 -> {
                return syncService;
            }
            case 26 -> {
                return chatService;
            }
            case 31 -> {
                return jobManager;
            }
            default -> throw new RuntimeException("This service doesn't exist");
        }
    }

    /**
     * Builds the chat service at most once. It shares a single MessagingDB, creating it on first
     * use under MessagingDB.lock.
     */
    public final void initChatService(Context context, SigninService dataCollectorService) {
        if (chatService == null) {
            chatService = new ChatService();
            TLDiag.d("ChatService", "init");
            chatService.context = context;
            chatService.chatListener = dataCollectorService;
            chatService.profile = AccountSession.getInstance(context);
            MessagingDB messagingDB;
            synchronized (MessagingDB.lock) {
                if (MessagingDB.INSTANCE == null) {
                    RoomDatabase.Builder<MessagingDB> builder = Room.databaseBuilder(context.getApplicationContext(), MessagingDB.class, "Messaging.db");
                    // With Room, a schema change that has no migration drops and rebuilds the
                    // tables, losing any stored messages.
                    builder.fallbackToDestructiveMigration();
                    MessagingDB.INSTANCE = builder.build();
                }
                messagingDB = MessagingDB.INSTANCE;
            }
            chatService.database = messagingDB;
            chatService.participantsState = new HashMap<>();
            chatService.userState = new HashMap<>();
            chatService.dialogState = new HashMap<>();
            chatService.attachmentCache = AttachmentCache.getInstance(context);
            // The application context must be a BWApplication, or this cast throws. The service is
            // registered weakly in its listener list.
            BWApplication application = (BWApplication) context.getApplicationContext();
            application.listeners.add(new WeakReference<>(chatService));
        }
    }

    /**
     * The order matters: each block below reads fields filled by the blocks above it, so moving
     * one can leave a dependency null.
     */
    public final void init(Context context) {
        if (database == null) {
            database = new DatabaseService();
            database.context = context;
            // The SQLite handle is a static shared by every DatabaseService. An open handle is
            // reused, while a missing or closed one triggers a fresh initialize.
            SQLiteDatabase previousDb = DatabaseService.database;
            if (previousDb == null) {
                database.initialize(context);
            } else if (!previousDb.isOpen()) {
                DatabaseService.database = null;
                database.initialize(context);
            }
        }
        if (fileManager == null) {
            fileManager = new UnitFormatter();
        }
        if (preferences == null) {
            preferences = new TaggedCallback(11);
            preferences.m_Payload = TaggedCallback.getInstance(context);
        }
        DatabaseService databaseService = database;
        if (profileService == null) {
            profileService = new SyncService();
            profileService.store = databaseService;
        }
        if (vehicleStore == null) {
            vehicleStore = new ServiceContext();
            vehicleStore.sessionManager = TaggedCallback.getInstance(context);
            vehicleStore.settings = AccountSession.getInstance(context);
            vehicleStore.dataService = databaseService;
            // Entries stored under older keys are removed before the list is read from
            // "keyVehicleIdentities_v3". A missing list becomes an empty one, and a loaded list is
            // sorted with the vehicle comparator.
            vehicleStore.sessionManager.remove2("keyVehicleIdentities_v1");
            vehicleStore.sessionManager.remove2("keyVehicleIdentities_v2");
            vehicleStore.vehicles = (BWVehicleIdentity.List) vehicleStore.sessionManager.loadJson(BWVehicleIdentity.List.class, "keyVehicleIdentities_v3");
            if (vehicleStore.vehicles == null) {
                vehicleStore.vehicles = new BWVehicleIdentity.List();
            } else {
                Collections.sort(vehicleStore.vehicles, BWVehicleIdentity.COMPARATOR);
            }
        }
        if (themeService == null) {
            themeService = new ThemeStyler();
            themeService.context = context.getApplicationContext();
            themeService.resources = TaggedCallback.getInstance(themeService.context);
            // The stored theme is read from "keyTheme" and applied when the theme service is
            // built.
            themeService.applyTheme((Theme) themeService.resources.loadJson(Theme.class, "keyTheme"));
        }
        if (activityTracker == null) {
            // Registered on the Application, so it receives lifecycle callbacks for every
            // activity.
            activityTracker = new ActivityTracker();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityTracker);
        }
        DatabaseService collectorDatabase = database;
        ThemeStyler themeStyler = themeService;
        if (dataCollector == null) {
            dataCollector = new SigninService();
            dataCollector.store = TaggedCallback.getInstance(context);
            dataCollector.stateHolder = collectorDatabase;
            dataCollector.themeManager = themeStyler;
            dataCollector.sessionState = AccountSession.getInstance(context);
            // Reads a boolean from "app.datacollector.enable" and defaults to false when it is not
            // set.
            dataCollector.offline = TimeFormatter.readBoolean(context, "app.datacollector.enable", false);
        }
        SigninService dataCollectorService = dataCollector;
        if (scoreReportService == null) {
            scoreReportService = new ScoreReportManager();
            scoreReportService.preferences = TaggedCallback.getInstance(context);
            scoreReportService.settings = AccountSession.getInstance(context);
            scoreReportService.scoreCache = dataCollectorService;
            // Four older score report entries are removed when this service is first built.
            scoreReportService.preferences.remove2("keyScoreReport");
            scoreReportService.preferences.remove2("keyScoreReport_v2");
            scoreReportService.preferences.remove2("keyScoreReport_v3");
            scoreReportService.preferences.remove2("keyScoreReport_v4");
        }
        DatabaseService scheduleDatabase = database;
        ScoreReportManager scoreReportManager = scoreReportService;
        if (scheduleCache == null) {
            scheduleCache = new ScheduleManager();
            scheduleCache.dataStore = scheduleDatabase;
            scheduleCache.tripCallbackHolder = scoreReportManager;
            scheduleCache.broadcaster = LocalBroadcastManager.getInstance(context);

            // Only schedules that have an organisation are kept, sorted by organisation. The
            // update broadcast is sent even when the database returns null.
            synchronized (scheduleCache.schedules) {
                scheduleCache.schedules.clear();
                List<BWSchedule> schedules = scheduleDatabase.getTrips(false);
                if (schedules != null) {
                    for (BWSchedule schedule : schedules) {
                        if (schedule.getBwOrganisation() != null) {
                            scheduleCache.schedules.add(schedule);
                        }
                    }
                    Collections.sort(scheduleCache.schedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
                }
                scheduleCache.broadcastScheduleUpdate();
            }
            synchronized (scheduleCache.suggestedSchedules) {
                scheduleCache.suggestedSchedules.clear();
                // getTrips(true) fills the suggested list under the same organisation rule. No
                // broadcast is sent for it.
                List<BWSchedule> pendingList = scheduleDatabase.getTrips(true);
                if (pendingList != null) {
                    for (BWSchedule pendingSchedule : pendingList) {
                        if (pendingSchedule.getBwOrganisation() != null) {
                            scheduleCache.suggestedSchedules.add(pendingSchedule);
                        }
                    }
                    Collections.sort(scheduleCache.suggestedSchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
                }
            }
            synchronized (scheduleCache.organizations) {
                scheduleCache.organizations.clear();
                // The organisations come from a read transaction run with LocalDataTask kind 8 and
                // are sorted by their comparator.
                List<BWOrganization> orgs = (List) DatabaseService.readTransaction(new LocalDataTask(scheduleDatabase, 8));
                if (orgs != null) {
                    scheduleCache.organizations.addAll(orgs);
                    Collections.sort(scheduleCache.organizations, BWOrganization.COMPARATOR_ORG);
                }
            }
            synchronized (scheduleCache.queuedTrips) {
                scheduleCache.queuedTrips.clear();
                // Queued groups come from LocalDataTask kind 0. Only groups that have an
                // organisation are kept, and the list is not sorted.
                List<BWGroup> queuedList = (List) DatabaseService.readTransaction(new LocalDataTask(scheduleDatabase, 0));
                if (queuedList != null) {
                    for (BWGroup group : queuedList) {
                        if (group.getBwOrganisation() != null) {
                            scheduleCache.queuedTrips.add(group);
                        }
                    }
                }
            }
            scheduleCache.fleetService = AccountSession.getInstance(context);
        }
        // Runs after the data collector exists, because that collector becomes the chat listener.
        initChatService(context, dataCollector);
        DatabaseService tripDatabase = database;
        ScheduleManager scheduleManager = scheduleCache;
        if (trackingService == null) {
            trackingService = new TripService();
            trackingService.context = context;
            trackingService.locationTracker = LocalBroadcastManager.getInstance(context);
            trackingService.eventSink = scheduleManager;
            trackingService.database = tripDatabase;
            trackingService.tripCache = new HashMap<>();

            // The distance threshold is set and a refresh started only when the session reports
            // drive monitoring.
            if (AccountSession.getInstance(context).isDriveMonitored()) {
                trackingService.distanceThreshold = TripService.distanceThresholdMeters();
                trackingService.refresh(null);
            }
        }
        ScheduleManager sessionSchedules = scheduleCache;
        ServiceContext vehicleService = vehicleStore;
        TripService tripService = trackingService;
        SigninService sessionDataCollector = dataCollector;
        ScoreReportManager sessionScoreReports = scoreReportService;
        if (taskService == null) {
            taskService = new ChatSessionState();
            taskService.session = TaggedCallback.getInstance(context);
            taskService.listener = sessionSchedules;
            taskService.bitmap = vehicleService;
            taskService.config = tripService;
            taskService.state = sessionDataCollector;
            taskService.handler = sessionScoreReports;
        }
        // The context is held weakly, the filter is restored from storage, and paging starts at
        // page 1 of 1 with no load running.
        if (jobManager == null) {
            JobManager jobMgr = new JobManager();
            jobMgr.contextRef = new WeakReference<>(context);
            jobMgr.broadcaster = LocalBroadcastManager.getInstance(context);
            jobMgr.scheduleCache = scheduleCache;
            jobMgr.filter = BWJobFilter.loadFilter(context);
            jobMgr.currentPage = 1;
            jobMgr.pageCount = 1;
            jobMgr.loading = false;
            jobManager = jobMgr;
        }
        DatabaseService syncDatabase = database;
        ServiceContext syncVehicles = vehicleStore;
        SigninService syncDataCollector = dataCollector;
        ChatSessionState syncTaskService = taskService;
        JobManager syncJobManager = jobManager;
        // Built last because it needs the database, vehicle store, data collector, session state
        // and job manager, all created above.
        if (syncService == null) {
            syncService = new DataSyncManager();
            syncService.store = syncDatabase;
            syncService.fleetService = syncVehicles;
            syncService.vehicleSync = syncTaskService;
            syncService.configService = syncDataCollector;
            syncService.jobList = syncJobManager;
        }
    }
}
