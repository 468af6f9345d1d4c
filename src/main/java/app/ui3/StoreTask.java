package app.ui3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import builders.EventRecordBuilder;
import clock.TimeSource;
import com.talvolia.R;
import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.datamodel.BWVehicle;
import com.mivaren.apis.TLActivityManager;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLOrganization;
import com.mivaren.apis.objects.TLVehicle;
import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;
import com.mivaren.internal.IndexedFunction;
import app.service.ActionCallback;
import common.ChangeCallback;
import common.FieldCallback;
import common.ResultCallback;
import common.UserSession;
import core.RepositoryTask;
import core.ServiceCallback;
import core.VehicleController;
import core.VehicleReadyListener;
import core.VehicleRepository;
import core.VehicleService;
import encoding.PayloadEncoding;
import guard.GuardedTask;
import holders.ValueHolder;
import logging.LogUtil;
import metrics.ClientReport;
import metrics.DropReason;
import metrics.DroppedEvents;
import metrics.GlobalStats;
import metrics.MetricsWindow;
import metrics.SourceMetrics;
import metrics.StorageStats;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import persistence.EventStore;
import persistence.SavedEvent;
import persistence.StoreConfig;
import persistence.StoreCursorCallback;
import persistence.StoreFunction;
import persistence.StoreTransaction;
import priority.PriorityCodes;
import reporting.ReportBuilder;
import scheduling.DropRecorder;
import scheduling.UploadScheduler;
import screens.CompletionHandler;
import selectors.ElementList;
import selectors.ElementMatcher;
import selectors.TreeVisitor;
import tasks.QueuedTask;
import transport.PayloadBytes;
import transport.TransportEvent;
import transport.TransportTarget;
import upload.UploadPipeline;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Shared callback: the kind selects event-store work, form-field updates, vehicle setup or an engine call
public final class StoreTask implements FieldCallback, ChangeCallback, ResultCallback, ActionCallback, GuardedTask, StoreFunction, EngineManager.EngOp, TreeVisitor {
    /**
     * Which fields are read, and as what type, depends entirely on kind, so the constructor and
     * its reader must agree.
     */
    public final int kind;
    public final Object context;
    public final Object target;
    public final Object payload;

    public StoreTask(Object context, Object target, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kinds 6, 7 and 8 and the default run against the event store; executeGuarded uses 9, which
     * falls to the default.
     */
    @Override
    public final Object apply(Object o) {
        try {
            Integer zero = 0;
            Object target = this.target;
            Object payload = this.payload;
            Object context = this.context;
            switch (this.kind) {
                // The query result goes to the cursor callback before the delete, so rows at 16 or
                // more attempts are still seen once and then removed.
                case 6:
                    {
                        EventStore store = (EventStore) context;
                        String statement = (String) payload;
                        String query = (String) target;
                        SQLiteDatabase database = (SQLiteDatabase) o;
                        database.compileStatement(statement).execute();
                        EventStore.withCursor(database.rawQuery(query, null), new StoreCursorCallback(store, 1));
                        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                        return null;
                    }
                case 7:
                    {
                        EventStore store = (EventStore) context;
                        List events = (List) target;
                        TransportTarget destination = (TransportTarget) payload;
                        Cursor cursor = (Cursor) o;
                        // Column order is id, transport name, event time, uptime, encoding, inline
                        // payload, code, inline flag.
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(0);
                            boolean inline = cursor.getInt(7) != 0;
                            EventRecordBuilder builder = new EventRecordBuilder(2);
                            builder.metadata = new HashMap<>();
                            builder.setTransportName(cursor.getString(1));
                            builder.eventMillis = cursor.getLong(2);
                            builder.uptimeMillis = cursor.getLong(3);
                            if (inline) {
                                String encodingName = cursor.getString(4);
                                // A null encoding column falls back to
                                // EventStore.DEFAULT_ENCODING.
                                builder.setPayload(new PayloadBytes(encodingName == null ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName),
                                        cursor.getBlob(5)));
                            } else {
                                // Non-inline payloads are read back from their stored chunks
                                String encodingName = cursor.getString(4);
                                // Chunks are queried in sequence_num order, the same numbering the
                                // default branch writes from 1 upward.
                                builder.setPayload(new PayloadBytes(encodingName == null ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName),
                                        (byte[]) EventStore.withCursor(store.database()
                                        .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                        new String[]{String.valueOf(id)}, null, null, "sequence_num"),
                                        new IndexedFunction(13))));
                            }
                            // A null code column leaves the builder's code unset rather than zero.
                            if (!cursor.isNull(6)) {
                                builder.code = cursor.getInt(6);
                            }
                            TransportEvent event = builder.build();
                            events.add(new SavedEvent(id, destination, event));
                        }
                        return null;
                    }
                case 8:
                    {
                        EventStore store = (EventStore) context;
                        Map map = (Map) target;
                        ReportBuilder report = (ReportBuilder) payload;
                        Cursor cursor = (Cursor) o;
                        while (cursor.moveToNext()) {
                            String logSource = cursor.getString(0);
                            int reasonNumber = cursor.getInt(1);
                            DropReason reason = DropReason.REASON_UNKNOWN;
                            // Any number with no matching reason is logged and kept as
                            // REASON_UNKNOWN, so unknown rows are still counted.
                            if (reasonNumber != reason.getNumber()) {
                                if (reasonNumber == DropReason.MESSAGE_TOO_OLD.getNumber()) {
                                    reason = DropReason.MESSAGE_TOO_OLD;
                                } else if (reasonNumber == DropReason.CACHE_FULL.getNumber()) {
                                    reason = DropReason.CACHE_FULL;
                                } else if (reasonNumber == DropReason.PAYLOAD_TOO_BIG.getNumber()) {
                                    reason = DropReason.PAYLOAD_TOO_BIG;
                                } else if (reasonNumber == DropReason.MAX_RETRIES_REACHED.getNumber()) {
                                    reason = DropReason.MAX_RETRIES_REACHED;
                                } else if (reasonNumber == DropReason.INVALID_PAYLOD.getNumber()) {
                                    reason = DropReason.INVALID_PAYLOD;
                                } else if (reasonNumber == DropReason.SERVER_ERROR.getNumber()) {
                                    reason = DropReason.SERVER_ERROR;
                                } else {
                                    LogUtil.log("SQLiteEventStore",
                                            "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                            reasonNumber);
                                }
                            }
                            long count = cursor.getLong(2);
                            // Drop counts are grouped per log source, one list per source in the
                            // order the rows arrive.
                            if (!map.containsKey(logSource)) {
                                map.put(logSource, new ArrayList<>());
                            }
                            ((List) map.get(logSource)).add(new DroppedEvents(count, reason));
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                            ValueHolder holder = new ValueHolder(22, null);
                            holder.first = (String) entry.getKey();
                            holder.second = (List) entry.getValue();
                            SourceMetrics sourceMetrics = new SourceMetrics((String) holder.first, Collections.unmodifiableList((List) holder.second));
                            ((List) report.sourceMetrics).add(sourceMetrics);
                        }
                        long now = ((TimeSource) store.clock).now();
                        report.window = (MetricsWindow) store.inTransaction(new StoreTransaction(0, now));
                        long pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong();
                        // Database size is page_size times page_count, e.g. 4096 * 250 = 1,024,000
                        // bytes.
                        long size = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                        // The limit reported here comes from StoreConfig.DEFAULT.
                        long maxSize = StoreConfig.DEFAULT.maxStorageBytes;
                        StorageStats storage = new StorageStats(size, maxSize);
                        report.globalStats = new GlobalStats(storage);
                        report.namespace = (String) store.namespaceSource.get();
                        return new ClientReport((MetricsWindow) report.window, Collections.unmodifiableList((List) report.sourceMetrics), (GlobalStats) report.globalStats,
                                (String) report.namespace);
                    }
                // Stores one event; returns its row id, or -1 when the store is full.
                default:
                    {
                        EventStore store = (EventStore) context;
                        TransportEvent event = (TransportEvent) target;
                        TransportTarget destination = (TransportTarget) payload;
                        SQLiteDatabase database = (SQLiteDatabase) o;
                        long pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong();
                        long size = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                        StoreConfig config = store.config;
                        Long result;
                        // At or over the limit nothing is written: one CACHE_FULL drop is recorded
                        // for the transport name instead.
                        if (size >= config.maxStorageBytes) {
                            DropReason reason = DropReason.CACHE_FULL;
                            String transportName = event.transportName;
                            store.inTransaction(new DropRecorder(transportName, 1L, reason));
                            result = -1L;
                        } else {
                            // A destination gets one transport_contexts row, reused by later
                            // events; a new one starts with next_request_ms 0.
                            Long existingId = EventStore.findContextId(database, destination);
                            long contextId;
                            if (existingId != null) {
                                contextId = existingId;
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("backend_name", destination.backendName);
                                values.put("priority", Integer.valueOf(PriorityCodes.toCode(destination.priority)));
                                values.put("next_request_ms", zero);
                                byte[] extras = destination.extras;
                                // Extras are optional; without them the column is left unset.
                                if (extras != null) {
                                    values.put("extras", Base64.encodeToString(extras, 0));
                                }
                                contextId = database.insert("transport_contexts", null, values);
                            }
                            byte[] bytes = event.payload.bytes;
                            int maxBlobSize = config.maxBlobBytes;
                            // A payload up to maxBlobBytes goes in the events row; a longer one
                            // leaves an empty blob there and is split into event_payloads.
                            boolean inline = bytes.length <= maxBlobSize;
                            ContentValues values = new ContentValues();
                            values.put("context_id", Long.valueOf(contextId));
                            values.put("transport_name", event.transportName);
                            values.put("timestamp_ms", Long.valueOf(event.eventMillis));
                            values.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                            values.put("payload_encoding", event.payload.encoding.name);
                            values.put("code", event.code);
                            values.put("num_attempts", zero);
                            values.put("inline", Boolean.valueOf(inline));
                            values.put("payload", inline ? bytes : new byte[0]);
                            long insert = database.insert("events", null, values);
                            if (!inline) {
                                // Payloads above the blob limit are stored in numbered chunks
                                int chunkCount = (int) Math.ceil((double) bytes.length / maxBlobSize);
                                for (int chunk = 1; chunk <= chunkCount; chunk++) {
                                    byte[] part = Arrays.copyOfRange(bytes, (chunk - 1) * maxBlobSize, Math.min(chunk * maxBlobSize, bytes.length));
                                    ContentValues chunkValues = new ContentValues();
                                    chunkValues.put("event_id", Long.valueOf(insert));
                                    chunkValues.put("sequence_num", Integer.valueOf(chunk));
                                    chunkValues.put("bytes", part);
                                    database.insert("event_payloads", null, chunkValues);
                                }
                            }
                            // Each metadata entry becomes its own event_metadata row keyed by the
                            // new event id.
                            for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                ContentValues metadataValues = new ContentValues();
                                metadataValues.put("event_id", Long.valueOf(insert));
                                metadataValues.put("name", (String) entry.getKey());
                                metadataValues.put("value", (String) entry.getValue());
                                database.insert("event_metadata", null, metadataValues);
                            }
                            result = insert;
                        }
                        return result;
                    }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the database pass through unchanged instead of being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void Do_3(ContextEngine contextEngine) {
        switch (this.kind) {
            case 10:
                TLActivityManager.c((UUID) this.context, (String) this.payload, (TLCompletionListener) this.target, contextEngine);
                return;
            case 11:
                TLActivityManager.b((Date) this.context, (Date) this.target, (TLQueryListener) this.payload, contextEngine);
                return;
            case 12:
                TLFleetManager.r0((ArrayList) this.context, (Boolean) this.target, (TLQueryListener) this.payload, contextEngine);
                return;
            case 13:
                TLFleetManager.b0((TLOrganization) this.context, (String) this.payload, (TLCompletionListener) this.target, contextEngine);
                return;
            case 14:
                TLFleetManager.N((UUID) this.context, (String) this.payload, (TLQueryListener) this.target, contextEngine);
                return;
            case 15:
                TLFleetManager.g0((Integer) this.context, (ArrayList) this.target, (TLQueryListener) this.payload, contextEngine);
                return;
            default:
                TLFleetManager.q0((String) this.payload, (String) this.context, (TLCompletionListener) this.target, contextEngine);
                return;
        }
    }

    @Override
    public void onStringResult(String value) {
        // Kind 2 is a free-text field; every other kind is treated as an enum field.
        switch (this.kind) {
            case 2:
                OrgFieldsFragment textFragment = (OrgFieldsFragment)this.context;
                BWOrgFieldText textField = (BWOrgFieldText)this.target;
                String textFieldId = (String)this.payload;
                // The field model is updated before the fragment shows the new value.
                textField.setCurrentValue(value);
                textFragment.updateField(value, textFieldId);
                break;
            default:
                OrgFieldsFragment enumFragment = (OrgFieldsFragment)this.context;
                BWOrgFieldTextEnum enumField = (BWOrgFieldTextEnum)this.target;
                String enumFieldId = (String)this.payload;
                enumField.setCurrentValue(value);
                enumFragment.updateField(value, enumFieldId);
                break;
        }
    }

    @Override
    public Object executeGuarded() {
        UploadPipeline env = (UploadPipeline)this.context;
        TransportTarget destination = (TransportTarget)this.target;
        TransportEvent event = (TransportEvent)this.payload;
        EventStore eventStore = (EventStore)env.eventStore;
        // Fails here with a NullPointerException if the pipeline has no event store.
        eventStore.getClass();
        Object[] args = new Object[]{destination.priority, event.transportName, destination.backendName};
        String tagWithPrefix = LogUtil.tag("SQLiteEventStore");
        // Level 3 is Log.DEBUG, so the message is only formatted when debug logging is on for the
        // tag.
        if (Log.isLoggable(tagWithPrefix, 3)) {
            Log.d(tagWithPrefix, String.format("Storing event with priority=%s, name=%s for destination %s", args));
        }
        ((Long) eventStore.inTransaction(new StoreTask(eventStore, event, destination, 9))).longValue();
        ((UploadScheduler) env.scheduler).schedule(destination, 1, false);
        return null;
    }

    @Override
    public void onChecked(boolean checked) {
        // Stores the flag and shows it as a localized Yes/No
        OrgFieldsFragment fragment = (OrgFieldsFragment)this.context;
        BWOrgFieldBoolean boolField = (BWOrgFieldBoolean)this.target;
        String fieldId = (String)this.payload;
        boolField.setCurrentValue(checked);
        fragment.updateField(fragment.getString(checked ? R.string.yes : R.string.no), fieldId);
    }

    @Override
    public void onIntEntered(int value) {
        OrgFieldsFragment fragment = (OrgFieldsFragment)this.context;
        BWOrgFieldNumber numberField = (BWOrgFieldNumber)this.target;
        String fieldId = (String)this.payload;
        numberField.setCurrentValue(value);
        fragment.updateField(String.valueOf(value), fieldId);
    }

    /**
     * Same fields as the first constructor, but here the String argument lands in payload and the
     * third argument in target.
     */
    public StoreTask(Object context, String payload, Object target, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Kind is fixed at 16; the hashed id goes in context and the uuid in payload.
     */
    public StoreTask(String uuid, String hashedId, TLCompletionListener completionListener) {
        this.kind = 16;
        this.payload = uuid;
        this.context = hashedId;
        this.target = completionListener;
    }

    @Override
    public void execute() {
        VehicleController controller = (VehicleController) this.context;
        ArrayList vehicles = (ArrayList) this.target;
        VehicleReadyListener listener = (VehicleReadyListener) this.payload;
        VehicleRepository repository = controller.vehicleService.repository;
        // Posted before any vehicle task.
        VehicleRepository.post(new RepositoryTask(repository, 1));
        // The first active vehicle is stored and setup ends there
        for (TLVehicle vehicle : (ArrayList<TLVehicle>) vehicles) {
            // Inactive vehicles are skipped; any active ones after the first are ignored.
            if (!vehicle.Active()) {
                continue;
            }
            VehicleRepository activeRepository = controller.vehicleService.repository;
            BWVehicle activeVehicle = new BWVehicle(vehicle);
            VehicleRepository.post(new QueuedTask(activeRepository, activeVehicle, 1, 3));
            // The listener may be null.
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // No active vehicle: create an on-duty vehicle for the current driver
        VehicleService service = controller.vehicleService;
        ServiceCallback callback = new ServiceCallback(23, controller, listener);
        UserSession session = service.session;
        String driverName;
        // The driver name is read under the session's lock.
        synchronized (session) {
            driverName = session.driverName;
        }
        // A fresh random UUID is used for every on-duty vehicle created.
        BWVehicle vehicle = new BWVehicle(UUID.randomUUID(), "onDutyVehicle", driverName, true, true, 0);
        TLDiag.d("VehicleService", "addOnDutyVehicle...");
        TLFleetManager.SetCurrVehicle(vehicle.vehicle(), new CompletionHandler(service, vehicle, callback, 5));
    }

    @Override
    public void onEnter(Node node, int depth) {
        ElementMatcher matcher = (ElementMatcher) this.context;
        Element root = (Element) this.target;
        AbstractCollection matches = (ElementList) this.payload;
        if (node instanceof Element) {
            Element element = (Element) node;
            if (matcher.matches(root, element)) {
                matches.add(element);
            }
        }
    }

    @Override
    public void onExit(Node node, int depth) {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable be thrown without wrapping; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
