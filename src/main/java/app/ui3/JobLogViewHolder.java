package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWJobLog;

import java.util.HashMap;
import java.util.List;

import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui4.Fonts;

/**
 * One row of the job log: an icon, the sentence naming who did what (title) and its time (text).
 * cache holds the identities whose names the sentence needs, keyed by identity id; repository
 * resolves them. A tap on a readable row opens the job (DispatchClickListener 4).
 */
public final class JobLogViewHolder extends RecyclerView.ViewHolder {
    public BWJobLog jobLog;
    public final TextView title;
    public final TextView text;
    public final ImageView icon;
    public final View disclosure;
    public final Context context;
    public final Resources resources;
    public final HashMap<Long, List> cache = new HashMap<>();
    public final ScheduleManager repository;

    public JobLogViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.resources = context.getResources();
        this.repository = (ScheduleManager) ServiceFactory.getInstance(context.getApplicationContext()).getService(2);
        Typeface regular = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
        this.title = (TextView) itemView.findViewById(R.id.title_text_view);
        this.title.setTypeface(regular);
        this.text = (TextView) itemView.findViewById(R.id.time_text_view);
        this.text.setTypeface(regular);
        this.icon = (ImageView) itemView.findViewById(R.id.icon_image_view);
        this.disclosure = itemView.findViewById(R.id.disclosure_image_view);
        itemView.setOnClickListener(new DispatchClickListener(4, this));
    }
}
