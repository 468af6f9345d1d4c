/*
 * Receives the outcome of a vehicle identity lookup and hands it to a callback. On success, the
 * first returned record is converted and replaces any stored vehicle with the same external id and
 * org id in the service context's list. That list is then saved to the session, and the vehicle is
 * posted to a UI fragment chosen by the callback's kind. Failures and empty results go to the
 * callback's error method. The four-argument constructor sets the fields that Result and OnFail
 * read.
 */
package app.messenger;





import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLIdentityVehicle;




import java.util.ArrayList;

import app.ui3.CallbackAdapter;
import app.ui3.MultiActionClickListener;
import app.service.ServiceContext;


import app.ui3.MainThreadTask;
import app.ui3.ScannerClickListener;
import app.ui3.VinEditorFragment;

// One class serving several roles, selected by "kind"; the generic fields hold role-specific values.
public final class MessengerClient implements TLQueryListener {

    public static MessengerClient instance;
    public final int kind;
    public Object owner;
    public int number;
    public Object payload;
    public Object subject;

    public MessengerClient(int kind) {
        this.kind = kind;
    }


    @Override
    public final void OnFail(int errorCode, String errorMessage) {
        // The message names only the VIN held in subject; errorCode and errorMessage are not
        // passed on.
        String error = "registerVehicleIdentity KO: " + (String) subject;
        CallbackAdapter callback = (CallbackAdapter) payload;
        if (callback != null) {
            callback.onError2(error);
        }
    }

    @Override
    public final void Result(Object result) {
        ArrayList<?> list = (ArrayList<?>) result;
        BWVehicleIdentity vehicle = null;
        // A null or empty list skips storage, leaves vehicle null and ends in the "No vehicle
        // information" error below.
        if (list != null && list.size() > 0) {
            // these objects are in "Mivaren" format. We use "BW" classes
            BWVehicleIdentity converted = new BWVehicleIdentity((TLIdentityVehicle) list.get(0), this.number);
            ServiceContext serviceContext = (ServiceContext) owner;
            // Only the first stored entry with matching external id and org id is removed, so
            // looking up the same vehicle again replaces it rather than adding a duplicate.
            for (BWVehicleIdentity one : serviceContext.vehicles) {
                if (one.getExternalId().equals(converted.getExternalId())
                        && one.getOrgId() == converted.getOrgId()) {
                    vehicle = one;
                    break;
                }
            }
            if (vehicle != null) {
                serviceContext.vehicles.remove(vehicle);
            }
            serviceContext.vehicles.add(converted);

            // save the vehicle list in session
            serviceContext.sessionManager.putJson(serviceContext.vehicles, "keyVehicleIdentities_v3");
            vehicle = converted;
        }
        CallbackAdapter callback = (CallbackAdapter) payload;
        if (callback != null) {
            if (vehicle != null) {
                CallbackAdapter lookupCallback = callback;
                Object target = lookupCallback.owner;
                // Kind 1 treats the owner as a scanner listener and posts task 0; any other kind
                // casts it to a multi-action listener whose target is a VIN editor and posts task
                // 18.
                switch (lookupCallback.kind) {
                    case 1:
                        ((ScannerClickListener) target).fragment.runOnUi(new MainThreadTask(0, lookupCallback, vehicle));
                        break;
                    default:
                        ((VinEditorFragment) ((MultiActionClickListener) target).target).runOnUi(new MainThreadTask(18, lookupCallback, vehicle));
                        break;
                }
            } else {
                callback.onError2("No vehicle information");
            }
        }
    }









    /**
     * orgId is stored in number, which Result passes into each converted record.
     */
    public MessengerClient(ServiceContext serviceContext, String vin, int orgId, CallbackAdapter callback) {
        kind = 1;
        owner = serviceContext;
        subject = vin;
        number = orgId;
        payload = callback;
    }


}
