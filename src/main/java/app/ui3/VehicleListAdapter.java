/*
 * Array adapter that lists vehicle identities, one text row each, reusing row views. A new row is
 * inflated only when no recycled view is given. Its holder and click listener are created once and
 * stored on the view. Later bindings only change the holder's vehicle and label.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseFragmentActivity;
import app.ui4.Fonts;

import com.talvolia.R;
import com.talvolia.datamodel.BWVehicleIdentity;

import java.util.ArrayList;

public final class VehicleListAdapter extends ArrayAdapter<BWVehicleIdentity> {

	// --------------------------------------------------------------------------------------------
	// Construction

	public VehicleListAdapter(BaseFragmentActivity context, ArrayList<BWVehicleIdentity> vehicles) {
		// The base adapter gets the application context, which getContext() later returns for
		// inflating and labels. The activity is kept separately and used only to load the font.
		super(context.getApplicationContext(), 0, vehicles);
		this.context = context;
	}

	public final BaseFragmentActivity context;

	// --------------------------------------------------------------------------------------------
	// ArrayAdapter<BWVehicleIdentity> override

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Font, click listener and holder are set up only for a freshly inflated row, never for a
		// recycled one.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_vehicle, parent, false);
			Context context = this.context;
			Typeface t = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.main_linear_layout);
			// Listener kind 8 is bound to the row view, not to a position, so a reused row serves
			// whichever vehicle its holder holds at that moment.
			MultiActionClickListener listener = new MultiActionClickListener(8, this, convertView);
			layout.setOnClickListener(listener);
			VehicleHolder holder = new VehicleHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.vin_edit_text);
			holder.textView.setTypeface(t);
			convertView.setTag(holder);
		}
		BWVehicleIdentity vehicle = getItem(position);
		VehicleHolder holder = (VehicleHolder) convertView.getTag();
		if (vehicle == null) {
			// A null item clears the text but leaves the holder's earlier vehicle in place.
			holder.textView.setText("");
		} else {
			holder.vehicleIdentity = vehicle;
			String vehicleName = vehicle.getLabelString(getContext());
			holder.textView.setText(vehicleName);
		}
		return convertView;
	}
}
