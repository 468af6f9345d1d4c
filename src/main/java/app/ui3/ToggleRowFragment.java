/*
 * A row fragment with a title and an on/off image button. newInstance stores the click id, the
 * title and the initial state in the arguments. bindViews reads them back, styles the button and
 * wires a ToggleClickListener. onAttach takes the host as listener only if it implements
 * ValueChangeListener.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.Fonts;
import app.ui4.ValueChangeListener;

import com.talvolia.R;

public class ToggleRowFragment extends BaseFragment
{
    // Data
    public TextView textView;
    /**
     * Its selected state holds the on/off value. It is assigned in bindViews and again in
     * updateToggle.
     */
    public ImageButton toggleButton;
    /**
     * Receives the position and the new state on each click. It is null when the host is not a
     * ValueChangeListener.
     */
    public ValueChangeListener listener;

    public static ToggleRowFragment newInstance(int clickId, String mainTitle, boolean checked)
    {
        ToggleRowFragment fragment = new ToggleRowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("keyClickId", clickId);
        bundle.putString("keyMainText", mainTitle);
        bundle.putBoolean("keyToggleChecked", checked);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the view to exist, because the button is looked up through getView, which returns null
     * before the view is created. It also changes the state without notifying listener.
     */
    public final void updateToggle(boolean checked)
    {
        toggleButton = (ImageButton) getView().findViewById(R.id.on_off_toggle_button);
        toggleButton.setSelected(checked);
        ThemeStyler helper = getThemeService();
        helper.styleToggleButton(toggleButton);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.tt_fragment_text_with_toggle_button_row;
    }

    @Override
    public final void bindViews(ServiceFactory sf, View root)
    {
        ThemeStyler helper = getThemeService();
        Typeface typefaceLatoReg = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        //text title
        textView = (TextView) root.findViewById(R.id.text_row_text);
        textView.setText(getArguments().getString("keyMainText"));
        textView.setTypeface(typefaceLatoReg);

        //on_off_toggle_button
        toggleButton = (ImageButton) root.findViewById(R.id.on_off_toggle_button);
        toggleButton.setSelected(getArguments().getBoolean("keyToggleChecked"));
        helper.styleToggleButton(toggleButton);

        // The click id becomes the position reported to the listener, which lets one host tell
        // several rows apart.
        final int position = getArguments().getInt("keyClickId");

        toggleButton.setOnClickListener(new ToggleClickListener(this, helper, position));
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // A failed cast is caught, so a host without the interface still works, just without
            // callbacks.
            listener = (ValueChangeListener) context;
        }
        catch (ClassCastException e)
        {
            listener = null;
        }
    }
}
