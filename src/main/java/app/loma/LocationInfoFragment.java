/*
 * Fragment showing one location event on three text lines: state with local time and UTC offset,
 * coordinates with a short address, and a distance. The event and the distance come from the
 * arguments. The address is either cut from location.address or fetched by reverse geocoding.
 * onAttach keeps the host as listener when it implements LocationEventListener.
 */
package app.loma;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ActivityHelpers;
import androidx.appcompat.widget.ViewClickHandler;

import com.talvolia.R;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.objects.TLPoint;

import app.core.DispatchTask;
import app.service.ServiceFactory;
import app.service.UnitFormatter;
import app.ui3.BaseFragment;
import app.ui4.Fonts;

import app.dialogs.DialogUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LocationInfoFragment extends BaseFragment {
   /**
    * Shared across instances and set to each location's zone just before formatting, giving text
    * such as Tue 3/05 02:07 PM.
    */
   public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE M/dd hh:mm a", Locale.US);
   public LocationEventListener listener = null;

   @Override
   public final void bindViews(ServiceFactory services, View view) {
      UnitFormatter formatter = (UnitFormatter)services.getService(10);
      TLLocation location = (TLLocation)((LocationParcelable)this.getArguments().getParcelable("keyLocationEvent")).value;
      Typeface typeface = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
      TextView firstLine = (TextView)view.findViewById(R.id.loma_first_line);
      firstLine.setTypeface(typeface);
      String state = location.StateStr();
      // Capitalizes only the first letter, so DRIVING becomes Driving; the state string must be
      // non-empty, or substring throws.
      String stateText = state.substring(0, 1).toUpperCase() + state.substring(1).toLowerCase();
      Calendar calendar = Calendar.getInstance(location.tz);
      calendar.setTimeInMillis(location.ts);
      DateFormat dateFormat = DATE_FORMAT;
      dateFormat.setTimeZone(location.tz);
      // offset of the location's time zone from UTC, in seconds
      int offsetSeconds = location.tz.getOffset(location.ts) / 1000;
      int positive;
      if(offsetSeconds >= 0) {
         positive = 1;
      } else {
         positive = 0;
      }

      // Works on the absolute value and carries the sign separately: an offset of -18000 seconds
      // gives 300 minutes, hours 5, minutes 0 and UTC-05:00, while 19800 seconds gives 330 minutes
      // and UTC+05:30.
      int offsetMinutes = (positive == 0 ? -offsetSeconds : offsetSeconds) / 60;
      int hours = offsetMinutes / 60;
      int minutes = offsetMinutes % 60;
      String utcOffset = String.format(ActivityHelpers.appendTwo(new StringBuilder("UTC"), positive != 0 ? "+" : "-", "%02d:%02d"),
              Integer.valueOf(hours), Integer.valueOf(minutes));
      String timeText = dateFormat.format(calendar.getTime()) + " - " + utcOffset;
      firstLine.setText(stateText + " - " + timeText);
      TextView secondLine = (TextView)view.findViewById(R.id.loma_second_line);
      secondLine.setTypeface(typeface);
      // Four fixed decimals, so a latitude of 37.774929 prints as 37.7749.
      NumberFormat coordinateFormat = new DecimalFormat("0.0000");
      secondLine.setText("(" + coordinateFormat.format(location.lat) + "|" + coordinateFormat.format(location.lng) + ") - ");
      String address = location.address;
      // Without a stored address, the DispatchTask holding secondLine takes the reverse-geocoding
      // result. With one, only the text before the first comma is appended, so 12 Main St,
      // Springfield adds 12 Main St.
      if(address == null) {
         DialogUtils.reverseGeocode(this.getActivity(), new TLPoint(location.lat, location.lng), new DispatchTask(this, secondLine, 9));
      } else {
         secondLine.append(address.split(",")[0]);
      }

      double distance = this.getArguments().getDouble("keyDist");
      TextView thirdLine = (TextView)view.findViewById(R.id.loma_third_line);
      thirdLine.setTypeface(typeface);
      thirdLine.setText(UnitFormatter.formatDistanceOneDecimal(this.getContext(), distance));
      view.setOnClickListener(new ViewClickHandler(2, this, location));
   }

   @Override
   public final int getLayoutId() {
      return R.layout.fragment_loma;
   }

   @Override
   public final void onAttach(Context context) {
      // A host that does not implement LocationEventListener leaves listener null, so users of the
      // field must check it first.
      super.onAttach(context);

      try {
         this.listener = (LocationEventListener)context;
      } catch (ClassCastException e) {
         this.listener = null;
      }

   }
}
