/*
 * A form field for free text. bindViews reads the id, initial text, label, required flag, regex
 * and length limits from the arguments, fills a bold label and a regular Lato edit box, and
 * watches edits with FragmentTextWatcher kind 2. validate checks the trimmed text against these
 * rules and stores it in text when it passes. updateBullet shows the result as a green or red
 * bullet at the end of the edit box, so showing the bullet also saves valid text.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.compat.ColorResolver;
import app.compat.DrawableLoader;
import app.service.ServiceFactory;
import app.ui4.Fonts;

import com.talvolia.R;

public class StringFieldFragment extends BaseFormFragment {

    public EditText editText;
    /**
     * Regex that the whole trimmed value must match, via String.matches.
     */
    public String pattern;
    public int minLength;
    /**
     * 0 means no upper limit.
     */
    public int maxLength;

    public static final int ZERO = 0;

    public StringFieldFragment() {
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        BaseBundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        count = bundle.getInt("KeyIdentifier", ZERO);
        text = bundle.getString("KeyStringValue", "");
        title = bundle.getString("KeyName", "");
        enabled = bundle.getBoolean("KeyRequired", false);
        pattern = bundle.getString("KeyRegex", "");
        minLength = bundle.getInt("KeyMinLength", ZERO);
        maxLength = bundle.getInt("KeyMaxLength", ZERO);

        Typeface robotoRegular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface robotoBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        TextView titleView = view.findViewById(R.id.id_text_view);
        titleView.setTypeface(robotoBold);
        titleView.setText(title);

        editText = view.findViewById(R.id.id_edit_text);
        editText.setTypeface(robotoRegular);
        editText.setText(text);
        updateBullet();

        editText.addTextChangedListener(new FragmentTextWatcher(this, 2));

        view.setOnClickListener(new DispatchClickListener(2, this));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_identity_field_string;
    }

    @Override
    public final boolean validate() {
        final String value = editText.getText().toString().trim();
        // Empty text passes only when the field is not required, and then it replaces the stored
        // text.
        if (value.isEmpty()) {
            if (this.enabled) {
                return false;
            }
            text = value;
            return true;
        }
        // Example: minLength 3, maxLength 0, pattern [a-z]+. "ab" fails on length, while "abc"
        // passes and is stored. "  abc " also passes as "abc" because of the trim. "abcd1" fails
        // the regex.
        if ((value.length() >= minLength) && ((value.length() <= this.maxLength) || (this.maxLength == ZERO)) && value.matches(this.pattern)) {
            text = value;
            return true;
        }
        // On failure text keeps its previous value.
        return false;
    }

    public final void updateBullet() {

        Context context = getContext();

        if (context == null) {
            return;
        }

        int res;
        if (validate()) {
            res = R.drawable.bullet_green;
        } else {
            res = R.drawable.bullet_red;
        }

        Object lock = ColorResolver.LOCK;
        Drawable d = DrawableLoader.load(context, res);
        Resources rs = getResources();
        int rsize = (int) rs.getDimension(R.dimen.view_size_10_dip);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a square
        // of the view_size_10_dip dimension first.
        d.setBounds(0, 0, rsize, rsize);
        editText.setCompoundDrawables(null, null, d, null);
    }

}
