/*
 * A form field for a date. bindViews reads the id, timestamp, label and required flag from the
 * arguments, shows the label in bold Lato and the formatted date in regular Lato, and sends clicks
 * on the row to MultiActionClickListener kind 1. The field is valid when a date is present or the
 * field is not required, and updateBullet shows that as a green or red bullet after the value
 * text.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.service.ServiceFactory;
import app.ui4.DateFormatter;
import app.ui4.Fonts;

import com.talvolia.R;

import java.util.TimeZone;

public class DateFieldFragment extends BaseFormFragment {

    public TextView valueView;
    /**
     * Set true only when the arguments carry a non-zero timestamp; nothing shown here sets it back
     * to false.
     */
    public boolean hasValue = false;

    /**
     * Default for a missing identifier or timestamp; a timestamp equal to it means no date, so the
     * value view stays empty.
     */
    public static final int DEFAULT_VALUE = 0;

    public DateFieldFragment() {
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        BaseBundle bundle = getArguments();
        // Without arguments no view is bound and no click listener is attached.
        if (bundle == null) {
            return;
        }
        count = bundle.getInt("KeyIdentifier", DEFAULT_VALUE);
        timestamp = bundle.getLong("KeyTimestampValue", DEFAULT_VALUE);
        title = bundle.getString("KeyName", "");
        // enabled holds the required flag, which validate reads as "a date must be present".
        enabled = bundle.getBoolean("KeyRequired", false);

        Typeface robotoRegular = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface robotoBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        TextView titleView = view.findViewById(R.id.id_text_view);
        titleView.setTypeface(robotoBold);
        titleView.setText(title);

        valueView = view.findViewById(R.id.id_text_view_value);
        valueView.setTypeface(robotoRegular);
        if (timestamp != DEFAULT_VALUE) {
            // Formatted in the device's default time zone.
            String value = DateFormatter.formatDateTime(requireContext(), timestamp, TimeZone.getDefault());
            valueView.setText(value);
            hasValue = true;
        }

        updateBullet();

        view.setOnClickListener(new MultiActionClickListener(1, this, view));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_identity_field_date;
    }

    @Override
    public final boolean validate() {
        // Example: a required field with no date gives false || !true = false and a red bullet; a
        // field that is not required is always valid.
        return this.hasValue || !enabled;
    }

    public final void updateBullet() {

        Context context = getContext();

        // A detached fragment has no context, so the bullet is left unchanged.
        if (context == null) {
            return;
        }

        int res;
        if (validate()) {
            res = R.drawable.bullet_green;
        } else {
            res = R.drawable.bullet_red;
        }

        Drawable d = ContextCompat.getDrawable(context, res);
        Resources rs = getResources();
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a square
        // of the view_size_10_dip dimension in pixels first.
        int rsize = (int) rs.getDimension(R.dimen.view_size_10_dip);
        d.setBounds(0, 0, rsize, rsize);
        valueView.setCompoundDrawables(null, null, d, null);
    }

}
