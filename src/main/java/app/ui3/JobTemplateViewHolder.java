/*
 * Holds one row of the job template list: a text view in a bold font plus a click listener tied to
 * this holder and its adapter. The template field is null until something assigns it.
 */
package app.ui3;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWJobTemplate;

import app.ui4.Fonts;

public final class JobTemplateViewHolder extends RecyclerView.ViewHolder {
    public BWJobTemplate template;
    public final JobTemplateAdapter adapter;
    public final TextView textView;

    public JobTemplateViewHolder(final JobTemplateAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        // A typeface is loaded for each holder created, using the activity of the adapter's parent
        // fragment as the context.
        Typeface typeface = Fonts.loadTypeface(adapter.parent.getActivity(), "fonts/Lato-Bold.ttf");
        textView = (TextView) itemView.findViewById(R.id.text_view);
        textView.setTypeface(typeface);
        itemView.setOnClickListener(new MultiActionClickListener(3, this, adapter));
    }

}
