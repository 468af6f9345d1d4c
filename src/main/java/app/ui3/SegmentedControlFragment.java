/*
 * Segmented control of up to four radio buttons, whose titles come from the arguments KeyTitle0 to
 * KeyTitle3. bindViews sets the font and the checked and unchecked text colors, hides the third
 * and fourth buttons when their titles are missing, checks the initial index and only then
 * attaches ScheduleRadioListener. DispatchClickListener action 0 also calls selectIndex.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvolia.R;

import app.compat.ColorResolver;
import app.service.ServiceFactory;
import app.ui4.Fonts;
import app.ui4.ScheduleCallback;

public class SegmentedControlFragment extends BaseFragment {

    /**
     * Read from KeyListenerId; DispatchClickListener passes it to showFragmentForChoice.
     */
    public int listenerId;
    public int optionCount;

    public RadioGroup radioGroup;
    public ScheduleCallback listener;

    public SegmentedControlFragment() {
        super();
    }

    @Override
    public final void bindViews(ServiceFactory services, View view) {
        TextView radio0 = (RadioButton) view.findViewById(R.id.radio_0);
        TextView radio1 = (RadioButton) view.findViewById(R.id.radio_1);
        RadioButton radio2 = (RadioButton) view.findViewById(R.id.radio_2);
        RadioButton radio3 = (RadioButton) view.findViewById(R.id.radio_3);
        Typeface typeface = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        radio0.setTypeface(typeface);
        radio1.setTypeface(typeface);
        radio2.setTypeface(typeface);
        radio3.setTypeface(typeface);
        // State lists match in order: the checked state maps to accent1Color, and the empty state
        // set matches anything and maps to black, so it must come last.
        int[][] states = new int[2][];
        int[] checkedState = new int[1];
        checkedState[0] = android.R.attr.state_checked;
        states[0] = checkedState;
        states[1] = new int[0];
        int[] colors = {this.getThemeService().accent1Color, ColorResolver.resolve(this.getActivity(), R.color.black)};
        ColorStateList textColors = new ColorStateList(states, colors);
        radio0.setTextColor(textColors);
        radio1.setTextColor(textColors);
        radio2.setTextColor(textColors);
        radio3.setTextColor(textColors);
        BaseBundle arguments = this.getArguments();
        // Without arguments, the titles stay as laid out, radioGroup stays null, optionCount stays
        // 0 and no change listener is attached.
        if (arguments == null) {
            return;
        }
        String title0 = arguments.getString("KeyTitle0");
        String title1 = arguments.getString("KeyTitle1");
        String title2 = arguments.getString("KeyTitle2");
        String title3 = arguments.getString("KeyTitle3");
        // Starts at 1 and rises once for each present third or fourth title, so all four titles
        // give 3 and only the first two give 1.
        this.optionCount = 1;
        radio0.setText(title0);
        radio1.setText(title1);
        // The first two buttons are always shown, even with a null title.
        if (title2 == null) {
            radio2.setVisibility(View.GONE);
        }
        else {
            radio2.setText(title2);
            ++this.optionCount;
        }

        if (title3 == null) {
            radio3.setVisibility(View.GONE);
        }
        else {
            radio3.setText(title3);
            ++this.optionCount;
        }

        this.listenerId = arguments.getInt("KeyListenerId", 0);
        // With three titles optionCount is 2, so an initial index of 3 becomes 0 while an index of
        // 2 is kept.
        int initialIndex = arguments.getInt("KeyInitialCheckIndex", 0);
        // Out-of-range initial selections fall back to the first option
        if (initialIndex < 0 || initialIndex > this.optionCount) {
            initialIndex = 0;
        }
        this.radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        // The check happens before the listener is set, so this first selection is not reported to
        // ScheduleRadioListener.
        this.selectIndex(initialIndex);
        this.radioGroup.setOnCheckedChangeListener(new ScheduleRadioListener(this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ScheduleCallback) context;
        }
        catch (ClassCastException exception) {
            this.listener = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_segmented_control;
    }


    /**
     * Indexes below 0 or above optionCount are ignored, and an index above 3 matches no case.
     */
    public final void selectIndex(int index) {
        if (index >= 0 && index <= this.optionCount) {
            switch (index) {
                case 0: {
                    this.radioGroup.check(R.id.radio_0);
                    break;
                }
                case 1: {
                    this.radioGroup.check(R.id.radio_1);
                    break;
                }
                case 2: {
                    this.radioGroup.check(R.id.radio_2);
                    break;
                }
                case 3: {
                    this.radioGroup.check(R.id.radio_3);
                }
            }
        }
    }
}
