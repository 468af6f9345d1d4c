package adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;

import java.util.ArrayList;
import java.util.List;

import app.controls.ClickDispatcher;
import app.journeys.tasks.GeoFenceRow;

/**
 * The row of one stored journey: its name, distance and duration, the addresses of its stops and
 * a button that opens the navigation along them (ClickDispatcher GOOGLE_MAPS_LAUNCH reads stops).
 */
public final class Itinerary extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView detailsView;
    public final TextView stopsView;
    public final View navigateButton;
    /** The start, stop and end steps of the shown journey, in order; empty until they are read. */
    public List<GeoFenceRow> stops = new ArrayList<>();
    /** The id of the journey this row shows. */
    public String journeyId;

    public Itinerary(@NonNull View view) {
        super(view);
        nameView = view.findViewById(R.id.text_journey_name);
        detailsView = view.findViewById(R.id.text_journey_details);
        stopsView = view.findViewById(R.id.text_journey_stops);
        navigateButton = view.findViewById(R.id.button_journey_navigate);
        navigateButton.setOnClickListener(new ClickDispatcher(ClickDispatcher.GOOGLE_MAPS_LAUNCH, this));
    }

    /** Shows the steps, one address a line. */
    public void showStops(List<GeoFenceRow> steps) {
        stops = steps;
        StringBuilder text = new StringBuilder();
        for (GeoFenceRow step : steps) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(step.address != null ? step.address : "");
        }
        stopsView.setText(text);
        navigateButton.setEnabled(!steps.isEmpty());
    }
}
