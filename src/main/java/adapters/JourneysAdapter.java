/*
 * Lists stored journeys, filling each row's name, distance and duration at once. The row's step
 * addresses are then read from the journey database on its executor and posted back to the row's
 * view. Because rows are recycled, the holder's journeyId is checked when the steps arrive, and
 * results for a journey the row no longer shows are discarded.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.talvolia.R;
import com.talvolia.journeys.db.JourneyDB;

import java.util.ArrayList;
import java.util.List;

import app.geofence.JourneyGeoFenceManager;
import app.journeys.tasks.AddressUpdateTask;
import app.journeys.tasks.GeoFenceRow;
import app.service.UnitFormatter;
import util.TimeFormatter;

/**
 * The stored journeys (JourneyEntity rows). Each row reads its steps from the journey database on
 * the database executor and shows them once they are back, if the row still shows that journey.
 */
public final class JourneysAdapter extends ListAdapter<AddressUpdateTask, Itinerary> {

    public JourneysAdapter() {
        super(new DiffUtil.ItemCallback<AddressUpdateTask>() {
            @Override
            public boolean areItemsTheSame(@NonNull AddressUpdateTask oldItem, @NonNull AddressUpdateTask newItem) {
                // A null id never matches, so such a journey is treated as a new item on every
                // diff.
                return oldItem.id != null && oldItem.id.equals(newItem.id);
            }

            @Override
            public boolean areContentsTheSame(@NonNull AddressUpdateTask oldItem, @NonNull AddressUpdateTask newItem) {
                // Relies on AddressUpdateTask's own equals to decide whether the row needs
                // rebinding.
                return oldItem.equals(newItem);
            }
        });
    }

    @NonNull
    @Override
    public Itinerary onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_journey, parent, false);
        return new Itinerary(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Itinerary holder, int position) {
        AddressUpdateTask journey = getItem(position);
        Context context = holder.itemView.getContext();
        holder.journeyId = journey.id;
        holder.nameView.setText(journey.name);
        // Gives text such as the formatted distance followed by the duration in parentheses.
        holder.detailsView.setText(UnitFormatter.formatDistanceOneDecimal(context, journey.distance)
                + " (" + TimeFormatter.formatDuration(context, journey.duration) + ")");
        // Clears the addresses of any journey this recycled row showed before. The empty list also
        // disables the navigate button until the steps arrive.
        holder.showStops(new ArrayList<GeoFenceRow>());
        JourneyDB database = JourneyGeoFenceManager.getInstance(context).database;
        String journeyId = journey.id;
        // The step query runs off the main thread. The id is copied into a local first, because
        // the holder's field may change before the query runs.
        database.executor.execute(() -> {
            List<GeoFenceRow> steps = database.journeyPointDao().getSteps(journeyId);
            // View.post hands the result back to the main thread, where views may be touched.
            holder.itemView.post(() -> {
                // Drops the result if the row was rebound to another journey meanwhile, or if the
                // journey has no id.
                if (journeyId != null && journeyId.equals(holder.journeyId)) {
                    holder.showStops(steps);
                }
            });
        });
    }
}
