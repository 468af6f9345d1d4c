/*
 * Shows a field for a group join token and a join button, both in the app's regular font, with the
 * theme's outline style on the button. The button starts disabled and is handed to a
 * RequiredTextWatcher together with the field. A click goes to a MultiActionClickListener with
 * action 0, which gets this fragment and the field. The host activity becomes the join listener
 * when it implements JoinGroupListener.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.Fonts;
import app.ui4.JoinGroupListener;

public class JoinGroupWithTokenFragment extends BaseFragment {
   /**
    * Stays null when the host context is not a JoinGroupListener, so code that uses it must check
    * for null first.
    */
   public JoinGroupListener listener = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_group_join_with_token;
    }

    @Override
    public final void bindViews(ServiceFactory factory, View view) {
        ThemeStyler theme = this.getThemeService();
        Typeface regularFont = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");

        final EditText tokenEditText = view.findViewById(R.id.edit_text_token);
        tokenEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        tokenEditText.setTypeface(regularFont);
        tokenEditText.clearFocus();

        final Button joinButton = view.findViewById(R.id.join_group_button);
        joinButton.setTypeface(regularFont);
        theme.styleOutlineButton(joinButton);
        joinButton.setEnabled(false);
        joinButton.setOnClickListener(new MultiActionClickListener(0, this, tokenEditText));

        tokenEditText.addTextChangedListener(new RequiredTextWatcher(tokenEditText, joinButton));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (JoinGroupListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }
}
