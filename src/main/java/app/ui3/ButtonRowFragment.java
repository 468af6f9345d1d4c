/*
 * Shows a single outline-styled button whose caption comes from the fragment arguments, and keeps
 * the host activity as a location listener when it implements that interface. Clicks go through a
 * shared dispatcher built with case 7 and this fragment.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui4.LocationListener;

public class ButtonRowFragment extends BaseFragment {

    // the fragment initialization parameters
    static final String KEY_BUTTON_TEXT = "keyButtonText";

    /**
     * Stays null when the attaching context does not implement LocationListener, so readers must
     * check for null.
     */
    public LocationListener listener = null;

    public Button button;

    @Override
    public final void bindViews(ServiceFactory services, View content) {
        button = (Button) content.findViewById(R.id.row_button);
        // Arguments must be set before the view is bound; a missing key gives a null caption.
        String buttonText = getArguments().getString(KEY_BUTTON_TEXT);
        getThemeService().styleOutlineButton(button);
        button.setText(buttonText);
        button.setOnClickListener(new DispatchClickListener(7, this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (LocationListener) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            listener = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_button_row;
    }
}
