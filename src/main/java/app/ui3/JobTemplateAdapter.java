/*
 * Shows one row per entry of the template list, inflated from fragment_job_template_item, and
 * records on each holder the template it shows.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWJobTemplate;

import java.util.ArrayList;

/**
 * Adapter that lists job templates by title.
 */
public final class JobTemplateAdapter extends RecyclerView.Adapter<JobTemplateViewHolder> {

    public final CreateJobFragment parent;
    /**
     * Held as given, not copied; every entry must be a BWJobTemplate or binding throws
     * ClassCastException.
     */
    public final ArrayList templates;

    public JobTemplateAdapter(CreateJobFragment parent, ArrayList templates){

        this.parent = parent;
        this.templates = templates;

    }

    @Override
    public final JobTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_job_template_item, parent, false);
        // The holder is given this adapter as well as its view.
        return new JobTemplateViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(final JobTemplateViewHolder holder, int position) {

        BWJobTemplate template = (BWJobTemplate) templates.get(position);

        holder.textView.setText(template.getTitle());
        // Kept on the holder so a reused row always refers to the template it currently shows.
        holder.template = template;
    }

    @Override
    public final int getItemCount() {
        return templates.size();
    }
}
