/*
 * Shows either an apply button or a hint for a suggested schedule, based on two BWSchedule values
 * read from the fragment arguments. bindViews unwraps both schedules, sets the regular font on the
 * button and hint, wires the button to DispatchClickListener action 0 and then applies the
 * visibility rules. That click action copies the suggestion into the used schedule and calls
 * updateButtonVisibility again. In onAttach the host context becomes the ScheduleListener, or null
 * if it does not implement that interface.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.datamodel.BWSchedule;

import app.model.ParcelableWrapper;
import app.model.ParcelWrapper;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.Fonts;
import app.ui4.ScheduleListener;

public class ApplySuggestedFragment extends BaseFragment {

    public Button applyButton;
    public TextView hintView;

    /**
     * Either schedule stays null when its argument key is absent.
     */
    public BWSchedule usedSchedule;
    public BWSchedule suggestedSchedule;
    public ScheduleListener listener;

    public ApplySuggestedFragment() {
        super();
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {

        // getArguments() must be non-null here, and the stored Parcelable must be a ParcelWrapper
        // or the cast throws.
        ParcelableWrapper parcelable = (ParcelWrapper) this.getArguments().getParcelable("KeyScheduleUsed");

        if (parcelable != null) {

            this.usedSchedule = (BWSchedule) parcelable.value;

        }

        ParcelableWrapper suggestedParcelable = (ParcelWrapper) this.getArguments().getParcelable("KeyScheduleSuggested");

        if (suggestedParcelable != null) {

            this.suggestedSchedule = (BWSchedule) suggestedParcelable.value;

        }

        ThemeStyler styler = this.getThemeService();

        Typeface typeface = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");

        this.applyButton = (Button) view.findViewById(R.id.button_apply_suggested);

        styler.styleButton(this.applyButton, false);

        this.applyButton.setTypeface(typeface);

        this.applyButton.setOnClickListener(new DispatchClickListener(0, this));

        this.hintView = (TextView) view.findViewById(R.id.textview_apply_suggested);

        this.hintView.setTypeface(typeface);

        // Runs after both views are found, since updateButtonVisibility touches them.
        this.updateButtonVisibility();
    }

    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);
        try {
            this.listener = (ScheduleListener) context;
        }
        catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_apply_suggested_schedule;
    }


    /**
     * Three outcomes: no suggestion hides both views; a used schedule matching the suggestion
     * shows only the hint; otherwise, including a null used schedule, only the button shows.
     */
    public final void updateButtonVisibility() {

        BWSchedule suggested = this.suggestedSchedule;

        if (suggested == null) {

            this.applyButton.setVisibility(View.GONE);
            this.hintView.setVisibility(View.GONE);

        }
        else if (this.usedSchedule != null && this.usedSchedule.isMatching(suggested)) {

            this.applyButton.setVisibility(View.GONE);
            this.hintView.setVisibility(View.VISIBLE);

        }
        else {

            this.applyButton.setVisibility(View.VISIBLE);
            this.hintView.setVisibility(View.GONE);

        }
    }
}
