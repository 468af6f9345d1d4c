/*
 * One callback object serving several interfaces. It holds a kind code and three untyped slots
 * (context, target, payload) whose types depend on which callback fires and, for engine calls, on
 * the kind. Form-field callbacks write the new value into a BWOrg field object, then refresh the
 * shown value in CreateCustomerFragment by field id. execute picks or creates the current vehicle,
 * and apply forwards the slots to a single TLActivityManager or TLFleetManager call. Every slot is
 * cast when used, so a task built with mismatched objects fails with ClassCastException only when
 * its callback runs.
 */
package app.ui3;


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
import app.service.DatabaseService;
import app.service.DateSetListener;
import app.service.ServiceContext;
import app.service.VehicleQueryListener;
import app.sync.TaskRunner;
import app.ui.SyncCompletionListener;
import app.ui4.AccountSession;
import app.ui4.BackgroundTask;
import app.ui4.CheckedCallback;
import app.ui4.IntValueCallback;
import app.ui4.StringResultCallback;
import core.RepositoryTask;
import core.ServiceCallback;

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

// Shared callback: the kind selects form-field updates, vehicle setup or an engine call. (The
// event-store and HTML-collector roles copied from library internals, which no app code reached,
// are left out.)
public final class StoreTask implements StringResultCallback, CheckedCallback, IntValueCallback, BackgroundTask, EngineManager.EngOp {
    /**
     * Selects the branch. Kind 2 picks the text-field path in onStringResult, and kinds 10 to 15
     * pick specific engine calls in apply. Any other value falls to each switch's default branch.
     */
    public final int kind;
    public final Object context;
    public final Object target;
    public final Object payload;

    /**
     * General constructor, with slots in the order context, target, payload. The String
     * constructor below takes payload before target.
     */
    public StoreTask(Object context, Object target, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void apply(ContextEngine contextEngine) {
        // Each case casts the slots to the argument types of its call. Listener placement varies:
        // completion listeners are read from target, and query listeners from payload, except kind
        // 14, which reads its query listener from target.
        switch (this.kind) {
            case 10:
                TLActivityManager.TagTrip2((UUID) this.context, (String) this.payload, (TLCompletionListener) this.target, contextEngine);
                return;
            case 11:
                TLActivityManager.QueryTripStateAggregate2((Date) this.context, (Date) this.target, (TLQueryListener) this.payload, contextEngine);
                return;
            case 12:
                TLFleetManager.doQueryMyIdentity((ArrayList) this.context, (Boolean) this.target, (TLQueryListener) this.payload, contextEngine);
                return;
            case 13:
                TLFleetManager.doOverrideSchedule((TLOrganization) this.context, (String) this.payload, (TLCompletionListener) this.target, contextEngine);
                return;
            case 14:
                TLFleetManager.doSetGeoFenceCollection((UUID) this.context, (String) this.payload, (TLQueryListener) this.target, contextEngine);
                return;
            case 15:
                TLFleetManager.doSetGeoFences((Integer) this.context, (ArrayList) this.target, (TLQueryListener) this.payload, contextEngine);
                return;
            default:
                // This branch is reached for kind 16 from the three-argument constructor and for
                // any other unlisted kind. For example, new StoreTask(id, hash, listener) calls
                // doSendAlert(id, hash, listener, engine), because id was stored in payload and
                // hash in context.
                TLFleetManager.doSendAlert((String) this.payload, (String) this.context, (TLCompletionListener) this.target, contextEngine);
                return;
        }
    }

    @Override
    public void onStringResult(String value) {
        switch (this.kind) {
            // Kind 2 treats target as a text field, and every other kind treats it as a text-enum
            // field, so the kind must match the field object passed in.
            case 2:
                CreateCustomerFragment textFragment = (CreateCustomerFragment)this.context;
                BWOrgFieldText textField = (BWOrgFieldText)this.target;
                String textFieldId = (String)this.payload;
                // The field object is updated before the fragment, so the text shown always
                // reflects a value that is already stored.
                textField.setCurrentValue(value);
                textFragment.updateFieldValue(value, textFieldId);
                break;
            default:
                CreateCustomerFragment enumFragment = (CreateCustomerFragment)this.context;
                BWOrgFieldTextEnum enumField = (BWOrgFieldTextEnum)this.target;
                String enumFieldId = (String)this.payload;
                enumField.setCurrentValue(value);
                enumFragment.updateFieldValue(value, enumFieldId);
                break;
        }
    }

    @Override
    public void onChecked(boolean checked) {
        // Stores the flag and shows it as a localized Yes/No
        CreateCustomerFragment fragment = (CreateCustomerFragment)this.context;
        BWOrgFieldBoolean boolField = (BWOrgFieldBoolean)this.target;
        String fieldId = (String)this.payload;
        boolField.setCurrentValue(checked);
        fragment.updateFieldValue(fragment.getString(checked ? R.string.yes : R.string.no), fieldId);
    }

    @Override
    public void onIntEntered(int value) {
        CreateCustomerFragment fragment = (CreateCustomerFragment)this.context;
        BWOrgFieldNumber numberField = (BWOrgFieldNumber)this.target;
        String fieldId = (String)this.payload;
        numberField.setCurrentValue(value);
        fragment.updateFieldValue(String.valueOf(value), fieldId);
    }

    /**
     * Same as the general constructor, but payload is typed as String and comes before target in
     * the argument list.
     */
    public StoreTask(Object context, String payload, Object target, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixes kind 16, which has no case in apply, so apply runs the default doSendAlert branch. The
     * first argument goes to payload and the second to context.
     */
    public StoreTask(String uuid, String hashedId, TLCompletionListener completionListener) {
        this.kind = 16;
        this.payload = uuid;
        this.context = hashedId;
        this.target = completionListener;
    }

    @Override
    public void execute() {
        VehicleQueryListener controller = (VehicleQueryListener) this.context;
        ArrayList vehicles = (ArrayList) this.target;
        DateSetListener listener = (DateSetListener) this.payload;
        DatabaseService repository = controller.owner.dataService;
        // A RepositoryTask with code 1 is written through DatabaseService before any vehicle is
        // examined, so it runs whether or not an active vehicle is found.
        DatabaseService.writeTransaction(new RepositoryTask(repository, 1));
        // The first active vehicle is stored and setup ends there
        for (TLVehicle vehicle : (ArrayList<TLVehicle>) vehicles) {
            if (!vehicle.Active()) {
                continue;
            }
            DatabaseService activeRepository = controller.owner.dataService;
            BWVehicle activeVehicle = new BWVehicle(vehicle);
            DatabaseService.writeTransaction(new TaskRunner(activeRepository, activeVehicle, 1, 3));
            // The listener may be null, and success is reported only when one was given.
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // No active vehicle: create an on-duty vehicle for the current driver
        ServiceContext service = controller.owner;
        ServiceCallback callback = new ServiceCallback(23, controller, listener);
        AccountSession session = service.settings;
        String driverName;
        // The username is read while holding the session's monitor, under the same lock as any
        // other code that synchronizes on this AccountSession.
        synchronized (session) {
            driverName = session.getUsername();
        }
        // The fallback vehicle gets a fresh random UUID on every call, so repeated runs without an
        // active vehicle produce vehicles with distinct ids.
        BWVehicle vehicle = new BWVehicle(UUID.randomUUID(), "onDutyVehicle", driverName, true, true, 0);
        TLDiag.d("VehicleService", "addOnDutyVehicle...");
        // The result comes back through a SyncCompletionListener, which receives the service, the
        // new vehicle and a ServiceCallback wrapping the controller and the caller's listener.
        TLFleetManager.SetCurrVehicle(vehicle.vehicle(), new SyncCompletionListener(service, vehicle, callback, 5));
    }
}
