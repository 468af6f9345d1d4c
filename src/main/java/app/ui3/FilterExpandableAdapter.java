/*
 * Expandable-list adapter over a list of IdentityFieldGroup entries, each a filter section with a
 * name and a list of FilterOption children. Group rows show the section name and an icon whose
 * state follows expansion. Child rows show the option title and a marker that follows the option's
 * selected flag. Rows are recycled through view holders kept in each view's tag, and all lookups
 * go through getGroup and getChild by position.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.R;

import app.ui4.Fonts;

import java.util.ArrayList;
import java.util.List;

public final class FilterExpandableAdapter extends BaseExpandableListAdapter {
    public final JobFilterFragment fragment;
    /**
     * The adapter keeps the list reference it was given and casts its elements to
     * IdentityFieldGroup on use, so any other element type fails with ClassCastException when that
     * element is read.
     */
    public final List groups;
    public final LayoutInflater inflater;

    public FilterExpandableAdapter(JobFilterFragment fragment, ArrayList groups) {
        this.fragment = fragment;
        this.groups = groups;
        // The inflater is taken once, from whatever activity the fragment has when the adapter is
        // built.
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Linear scan that compares sections by identity. It returns the first group with that
     * section, or null when none matches or the list is empty.
     */
    public final IdentityFieldGroup findGroup(FilterSection section) {
        for (IdentityFieldGroup group : (List<IdentityFieldGroup>) this.groups) {
            if (group.section == section) {
                return group;
            }
        }
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A new row is inflated, and its holder stored in the tag, only when no recycled view is
        // passed in. A reused view must come from this same layout, because its tag is cast back
        // to ItemViewHolder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.filter_list_item, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.filter_list_item_text_view);
            viewHolder.titleView.setTypeface(Fonts.loadTypeface(this.fragment.getActivity(), "fonts/Lato-Regular.ttf"));
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.selected_filter_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        FilterOption item = (FilterOption) getChild(groupPosition, childPosition);
        viewHolder.titleView.setText(item.title);
        // Visibility is set from the selected flag on every bind, so a recycled row never keeps
        // the previous option's marker.
        viewHolder.iconView.setVisibility(item.selected ? 0 : 4);
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.filter_list_header, parent, false);
            viewHolder = new ItemViewHolder2();
            viewHolder.label = (TextView) convertView.findViewById(R.id.filter_list_header_text_view);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.filter_list_header_image_view);
            viewHolder.label.setTypeface(Fonts.loadTypeface(this.fragment.getActivity(), "fonts/Lato-Regular.ttf"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder2) convertView.getTag();
        }
        viewHolder.label.setText(((IdentityFieldGroup) getGroup(groupPosition)).name);
        // The icon's drawable state is set on every bind to one of two framework state values,
        // chosen by isExpanded.
        viewHolder.icon.setImageState(new int[]{isExpanded ? 16842920 : 16842921}, false);
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getChild(int groupPosition, int childPosition) {
        return ((IdentityFieldGroup) getGroup(groupPosition)).fields.get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getChildId(int groupPosition, int childPosition) {
        return ((FilterOption) getChild(groupPosition, childPosition)).id;
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int groupPosition) {
        return ((IdentityFieldGroup) getGroup(groupPosition)).fields.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getGroupId(int groupPosition) {
        // Group ids are section ordinals and hasStableIds reports true, so each section should
        // appear in at most one group for the ids to stay unique.
        return ((IdentityFieldGroup) getGroup(groupPosition)).section.ordinal();
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean hasStableIds() {
        return true;
    }
}
