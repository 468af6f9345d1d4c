/*
 * Routes callbacks from several listener interfaces through one object that holds two untyped
 * references, owner and payload, plus an integer kind. Each callback casts owner and payload to
 * the types it expects, so a caller must build the dispatcher with values that match the one
 * callback it will receive. The phone-validity, workspace-result, primary-toggle and job-state
 * callbacks ignore kind. onStringResult uses kind to pick between editing an address's
 * organization, an address's type, or a phone's type. apply uses kind to pick one TLFleetManager
 * request, passing owner as the request data, payload as the listener and the supplied engine.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.Button;

import com.talvolia.R;
import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.view.PhoneNumberEditView;
import com.mivaren.apis.TLFleetManager;
import com.mivaren.apis.listeners.TLCompletionListener;
import com.mivaren.apis.listeners.TLQueryListener;
import com.mivaren.apis.objects.TLGroup;
import com.mivaren.apis.objects.TLJob;
import com.mivaren.apis.objects.TLSchedule;
import com.mivaren.apis.objects.TLTrip;
import com.mivaren.apis.objects.TLVehicleType;
import com.mivaren.internal.ContextEngine;
import com.mivaren.internal.EngineManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.controls.TaskRunnable;
import app.countrycode.ValidityListener;
import app.lifecycle.BooleanCallback;
import app.service.ScheduleManager;
import app.ui3.ActionCallback;
import app.ui3.JobInfoFragment;
import app.ui3.StringCallback;
import app.ui4.CheckedCallback;
import app.ui4.StringResultCallback;

public final class ActionDispatcher implements StringResultCallback, CheckedCallback, BooleanCallback, StringCallback, ValidityListener, EngineManager.EngOp
{
	/**
	 * Only onStringResult (0, 1, anything else) and apply (9 to 14, anything else) branch on this
	 * value.
	 */
	final public int kind;
	/**
	 * Untyped on purpose: its runtime class must match whichever callback fires, or the cast
	 * inside that callback throws ClassCastException.
	 */
	final public Object owner;
    final public Object payload;
    
    public ActionDispatcher(int type, Object inst, Object data)
    {
    	this.kind = type;
        this.owner = inst;
        this.payload = data;
    }
    
	@Override
	public void onValidityChanged(boolean valid)
	{
		// Here owner must be the Button being gated and payload the phone entry view.
		Button button = (Button)owner;
		PhoneNumberEditView phoneNumberEditView = (PhoneNumberEditView)payload;
		
		button.setClickable(valid);
		// The clickable state follows the argument, while the alpha is read from the view's
		// numberValid field: 1.0 when it is true, 0.4 when it is false.
		float f = phoneNumberEditView.numberValid ? 1.0f : 0.4f;
		button.setAlpha(f);
	}
	
	@Override
	public void onResult(boolean bl)
	{
		int i = SettingsActivity.DEFAULT_VALUE;
		
		// The boolean argument is not read; the same TaskRunnable (kind 10) is posted for true and
		// for false.
		SettingsActivity settingsActivity = (SettingsActivity)this.owner;
		BWWorkspace bWWorkspace = (BWWorkspace)this.payload;
		settingsActivity.runOnUiThreadIfResumed(new TaskRunnable(10, settingsActivity, bWWorkspace));
	}
	
	@Override
	public void onChecked(boolean bl)
	{
		AddPhoneActivity addPhoneActivity = (AddPhoneActivity)this.owner;
		Resources resources = (Resources)this.payload;
		
		// The model is updated before the row, and the row shows a yes or no string resolved
		// through the Resources held in payload.
		addPhoneActivity.phone.setPrimary(bl);
		addPhoneActivity.primaryItem.setValue(resources.getString(bl ? R.string.yes : R.string.no));
	}
	
	@Override
	public void onStringResult(String string)
	{
		Object obj = payload;
		int i = kind;
		Object inst = owner;
		switch(i)
		{
			// Organization pick: the name is stored at once, then its id is found by a linear scan
			// of a copy of the organization list, where the first exact, case-sensitive name match
			// wins. With organizations North (7) and South (9), picking South stores id 9; a name
			// matching none leaves the id at 0.
			case 0:
				AddAddressActivity addAddressActivity = (AddAddressActivity)inst;
				String mName = string;
				ScheduleManager orgService = (ScheduleManager)obj;
				
				ScheduleManager _scheduleManager = (ScheduleManager)orgService;
				addAddressActivity.address.setOrgName(mName);
				int i2 = 0;
				List<BWOrganization> _organizations = _scheduleManager.copyOrganizations();
				for(BWOrganization item : _organizations)
				{
					String s1 = item.getName();
					if(s1.equals(mName))
					{
						i2 = item.getId();
						break;
					}
				}
				addAddressActivity.address.setOrgId(i2);
				addAddressActivity.orgItem.setValue(mName);
				break;
			// Address type pick: the row shows what the model returns after the set, resolved with
			// the same Context, rather than the raw picked string.
			case 1:
				AddAddressActivity addAddressActivity2 = (AddAddressActivity)inst;
				String string2 = string;
				Context context = (Context)obj;
				
				addAddressActivity2.address.setTypeDisplayable(context, string2);
				BWAddress address = addAddressActivity2.address;
				String typeDisplayable = address.getTypeDisplayable(context);
				addAddressActivity2.typeItem.setValue(typeDisplayable);
				break;
			// Every kind other than 0 and 1 lands here, so owner must then be an AddPhoneActivity
			// and payload a Context.
			default:
				AddPhoneActivity addPhoneActivity = (AddPhoneActivity)inst;
				String string3 = string;
				Context context2 = (Context)obj;
				
				addPhoneActivity.phone.setTypeDisplayable(context2, string3);
				String typeDisplayable2 = addPhoneActivity.phone.getTypeDisplayable(context2);
				addPhoneActivity.typeItem.setValue(typeDisplayable2);
				break;
		}
	}
    
	@Override
	public void apply(ContextEngine engine)
	{
		// Each case casts owner to the request argument and payload to the listener that
		// TLFleetManager reports to; the engine comes from the caller of apply.
		switch(kind)
		{
			case 9:
				ArrayList zpoints = (ArrayList)owner;
				TLQueryListener zlist = (TLQueryListener)payload;
				TLFleetManager.doQueryDirections(zpoints, zlist, engine);
				break;
			case 10:
				TLVehicleType vehicleType = (TLVehicleType)owner;
				TLCompletionListener tlCompletionListener5 = (TLCompletionListener)payload;
				TLFleetManager.doPostVehicleType(vehicleType, tlCompletionListener5, engine);
				break;
			case 11:
				Map params = (Map)owner;
				TLQueryListener listener4 = (TLQueryListener)payload;
				TLFleetManager.doQueryPersonalInfo(params, listener4, engine);
				break;
			case 12:
				List identityFields = (List)owner;
				TLCompletionListener completionListener = (TLCompletionListener)payload;
				TLFleetManager.doPutIdentityFields(identityFields, completionListener, engine);
				break;
			case 13:
				TLTrip trip = (TLTrip)owner;
				TLCompletionListener completionListener2 = (TLCompletionListener)payload;
				TLFleetManager.doPutTrip(trip, completionListener2, engine);
				break;
			case 14:
				TLSchedule schedule = (TLSchedule)owner;
				TLCompletionListener completionListener3 = (TLCompletionListener)payload;
				TLFleetManager.doSetSchedule(schedule, completionListener3, engine);
				break;
			// Every kind outside 9 to 14 falls through to leaving a group, so owner must then be a
			// TLGroup.
			default:
				TLGroup group = (TLGroup)owner;
				TLCompletionListener itemInfoFragment = (TLCompletionListener)payload;
				TLFleetManager.doLeaveGroup(group, itemInfoFragment, engine);
				break;
		}
	}
    
    @Override
    public void onResult(String string)
    {
        JobInfoFragment jobInfoFragment = (JobInfoFragment) this.owner;
        TLJob.State state = (TLJob.State) this.payload;
        int i = JobInfoFragment.DEFAULT_VALUE;
        // The state row is looked up by tag and refreshed before the update request is sent; if no
        // such row exists, null is handed on to the ActionCallback.
        InfoItemFragment infoItemFragment = (InfoItemFragment) jobInfoFragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_STATE");
        if (infoItemFragment != null) {
            infoItemFragment.postRefresh();
        }
        // The request carries the job id, the TLJob.State held in payload, and a state parsed from
        // the picked string; ActionCallback kind 4 receives the fragment and the state row for the
        // response.
        jobInfoFragment.getJobService().updateJobState(jobInfoFragment.job.getId(), state,
                BWJob.getStateFromString(jobInfoFragment.requireActivity(), string),
                new ActionCallback(4, jobInfoFragment, infoItemFragment));
    }
}
