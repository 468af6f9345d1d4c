/*
 * Shows a header row whose title and group indicator reflect a selected flag, and reports that
 * flag to a ToggleListener under a numeric id. newInstance stores the title, flag and id in the
 * arguments, and bindViews reads them back and calls bind, which updates the indicator and
 * notifies the listener. The listener comes either from bind or, in onAttach, from a host that
 * implements ToggleListener.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;

import app.dialogs.DialogUtils;

import app.service.ServiceFactory;

import app.ui3.ToggleListener;
import app.ui3.DispatchClickListener;
import app.ui3.BaseFragment;

import app.ui4.Fonts;

import app.compat.DrawableLoader;

public class SelectableHeaderFragment extends BaseFragment {

    public ImageView indicatorView;
    public TextView titleView;

    public ToggleListener listener;
    public boolean selected =false;
    /**
     * Id passed with every onToggle call, so one listener can tell several headers apart.
     */
    public int listenerId =0;

    public static SelectableHeaderFragment newInstance(int listenerId,String title, boolean selected) {
        SelectableHeaderFragment fragment_instance = new SelectableHeaderFragment();
        Bundle args = new Bundle();

        args.putString("KEY_TITLE", title);
        args.putBoolean("KEY_SELECTED", selected);
        args.putInt("KEY_LISTENER_ID", listenerId);
        fragment_instance.setArguments(args);

        return fragment_instance;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_selectable_header;
    }

    @Override
    public final void bindViews(ServiceFactory f, final View view) {
        FragmentActivity activity = getActivity();
        Typeface typeface = Fonts.loadTypeface(activity,"fonts/Lato-Bold.ttf");


        titleView = (TextView) view.findViewById(R.id.title_text_view);
        titleView.setTypeface(typeface);
        indicatorView = (ImageView) view.findViewById(R.id.group_indicator_image_view);

        Context context = requireContext();
        Drawable drawable_indicator = DrawableLoader.getDrawable(context, R.drawable.job_info_item_group_indicator);

        // mutate() keeps the tint from changing other users of the same drawable resource.
        drawable_indicator = drawable_indicator.mutate();
        drawable_indicator = DialogUtils.tintDrawable(drawable_indicator, getThemeService().blackColor);
        indicatorView.setImageDrawable(drawable_indicator);

        LinearLayout main_linear_layout = (LinearLayout) view.findViewById(R.id.main_linear_layout);
        main_linear_layout.setOnClickListener(new DispatchClickListener(6,this));

        Bundle arguments = getArguments();
        if (arguments!= null) {
            String title = arguments.getString("KEY_TITLE","");
            // When the key is missing, the header defaults to selected, unlike the field's own
            // false default.
            boolean selected = arguments.getBoolean("KEY_SELECTED",true);
            listenerId = arguments.getInt("KEY_LISTENER_ID",0);
            // A null listener keeps the one set in onAttach, and bind immediately notifies it of
            // the initial state.
            bind(title,selected,null);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A listener already assigned is kept. Otherwise the host is used only if it implements
        // ToggleListener.
        if (listener != null) return;
        try {
            listener = (ToggleListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    /**
     * Uses titleView, so it only works after bindViews has run.
     */
    public final void bind(String title, boolean selected, ToggleListener listener) {
        titleView.setText(title);
        this.selected = selected;
        if (listener != null) {
            this.listener = listener;
        }
        refreshSelection();
    }

    /**
     * Does nothing before the views exist. Otherwise each call notifies the listener, even when
     * the state has not changed.
     */
    public final void refreshSelection() {
        if (indicatorView == null) {
            return;
        }
        indicatorView.setSelected(selected);
        if (listener != null) {
            listener.onToggle(listenerId,selected);
        }
    }

}
