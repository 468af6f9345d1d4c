/*
 * Lets the user pick a vehicle, by typed or scanned VIN, and attach it to the job whose id arrives
 * in the fragment arguments. bindViews wires the scan and add buttons, the VIN field's text
 * watcher and a vehicle list whose adapter calls back into this fragment. A scan result comes back
 * through onActivityResult and is written into the VIN field. updateVehicleOnJob sends the choice
 * to the fleet API, and showProgress hides the list behind a spinner and schedules one delayed
 * runnable on the main-thread handler.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.emoji2.text.n_2;

import app.controls.VehicleIdentityAdapter;
import app.service.JobManager;
import app.service.JobVehicleUpdateListener;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui.BaseFragmentActivity;
import app.ui4.Fonts;

import com.talvolia.R;
import com.talvolia.activities.VINScannerActivity;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.mivaren.apis.TLFleetManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AddVehicleToJobFragment extends BaseFragment implements VehicleJobCallbacks {

	// --------------------------------------------------------------------------------------------
	// Fragment methods

	@Override
    public int getLayoutId() {
        return R.layout.fragment_add_vehicle_to_job;
    }

	@Override
	public void bindViews(ServiceFactory services, View rootView) {

		// style
		final ThemeStyler styler = getThemeService();
		final Context context = getActivity();
		// Loaded once per bind and applied only to the VIN field.
		final Typeface mediumTypeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");

		// bind the args
		Bundle args = getArguments();
		organizationId = args.getInt("keyOrgId", DEFAULT_INT);
		jobId = args.getInt("keyJobId", DEFAULT_INT);

		// barcode scanner button
		ImageButton scanButton = (ImageButton) rootView.findViewById(R.id.scan_button);
		getThemeService().styleImageButton(scanButton);
		// The scan and add buttons share one listener class; the second argument (0 for scan, 1
		// for add) selects the action.
		scanButton.setOnClickListener(new ScannerClickListener(this, 0));

		// Add button
		addButton = (Button) rootView.findViewById(R.id.add_button);
		styler.styleOutlineButton(addButton);
		// The add button starts disabled whatever the field holds.
		addButton.setEnabled(false);
		addButton.setOnClickListener(new ScannerClickListener(this, 1));

		// Edittext VIN
		vinEditText = (EditText) rootView.findViewById(R.id.vin_edit_text);
		vinEditText.setTypeface(mediumTypeface);
		// The watcher is attached before any text is set, so a VIN written in later by a scan
		// result also reaches it.
		vinEditText.addTextChangedListener(new FragmentTextWatcher(this, 0));

		// List view
		listView = (ListView) rootView.findViewById(R.id.list_view);
		// The adapter starts with an empty list and holds this fragment only through a weak
		// reference, so the row views do not keep a detached fragment reachable.
		adapter = new VehicleIdentityAdapter((BaseFragmentActivity) getActivity(), new ArrayList<BWVehicleIdentity>(), new WeakReference<VehicleJobCallbacks>(this));
		listView.setAdapter(adapter);

		// Progress bar
		loadingIndicator = (ProgressBar) rootView.findViewById(R.id.av_loading_indicator);
		// showProgress on the next line makes the indicator visible again and hides the list, so
		// the screen opens in its loading state.
		loadingIndicator.setVisibility(View.GONE);
		showProgress("");
	}

	public static final int DEFAULT_INT = 0;
	public ProgressBar loadingIndicator;
	public Button addButton;
	public int organizationId;
	public int jobId;
	public EditText vinEditText;
	public VehicleIdentityAdapter adapter;
	public ListView listView;
	/**
	 * The last runnable queued by showProgress, kept so that a later call can cancel it before
	 * queuing its own.
	 */
	public Runnable pendingDelayedRunnable;

	/**
	 * Starts as a reference to null, so code that reads the listener before onAttach gets null
	 * from get() rather than a missing reference.
	 */
	public WeakReference<JobVehicleCallbacks> listenerRef = new WeakReference<>(null);
	/**
	 * Bound to the main looper, so every runnable posted here runs on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	// --------------------------------------------------------------------------------------------
	// Callbacks

	@SuppressWarnings("deprecation")
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host context does not implement JobVehicleCallbacks, this throws ClassCastException.
		this.listenerRef = new WeakReference<>((JobVehicleCallbacks)context);
	}

	@Override
	public void onDetach() {
		// Cleared before super.onDetach, so anything that reads the listener after detach sees
		// null.
		this.listenerRef = new WeakReference<>(null);
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String code = null;
		switch (requestCode) {
			// barcode scan result
			case 25631:
				// code stays null if the scan was cancelled or returned no intent, and the field
				// is then left unchanged.
				if (resultCode == Activity.RESULT_OK && intent != null) {
					code = intent.getStringExtra("SCAN_RESULT");
				}
				if (code != null) {
					// Only the VIN extracted from the raw scan text goes into the field, and the
					// text watcher sees that value.
					code = VINScannerActivity.extractVin(code);
					vinEditText.setText(code);
					// Focus is dropped after a scan so the field does not stay in edit mode.
					vinEditText.clearFocus();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
		}
	}

	// --------------------------------------------------------------------------------------------
	// Job vehicle update

	public void updateVehicleOnJob(BWVehicleIdentity vehicle) {
		// The dialog is opened before the request. onRegisterError closes it when a typed VIN
		// cannot be registered.
		ensureDialog();

		JobManager js = getJobService();
		final int id = jobId;
		// The callback keeps the vehicle so that the completion path knows which identity was
		// attached.
		final ActionCallback task = new ActionCallback(0, this, vehicle);
		// The request carries the job id and the vehicle's own id. The listener gets the job
		// service, the same job id, the vehicle and the callback to finish the update.
		TLFleetManager.UpdateJobVehicle(id, vehicle.getId(), new JobVehicleUpdateListener(js, id, vehicle, task));
	}

	/**
	 * A VIN typed here could not be registered: the progress dialog opened for it is closed. The
	 * error toast is shown by the caller.
	 */
	public void onRegisterError() {
		dismissDialog();
	}

	// --------------------------------------------------------------------------------------------
	// Progress and delayed refresh

	public void showProgress(String message) {
		loadingIndicator.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// Cancelling the earlier runnable means only one delayed refresh is ever queued. For
		// example, calls 500 ms apart leave just the second, which runs 1000 ms after that call.
		if (pendingDelayedRunnable != null) {
			handler.removeCallbacks(pendingDelayedRunnable);
		}
		// The runnable receives the fragment through a weak reference as well as directly.
		WeakReference<AddVehicleToJobFragment> weakSelf = new WeakReference<>(this);
		long delayInMillis = 1000;
		Runnable r = new n_2(this, weakSelf, message, 4);
		handler.postDelayed(r, delayInMillis);
		pendingDelayedRunnable = r;
	}
}
