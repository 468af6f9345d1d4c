/*
 * Shows one schedule as a row with navigation arrows, an on/off duty toggle and a status line, and
 * lets permitted users force the schedule on or off duty. bindViews reads the schedule and flags
 * from the arguments. It then either wires the toggle, labels and body, or hides them and clears
 * their listeners. setOnDutyState is the shared path for changing duty: it updates the toggle, its
 * styling, the stored schedule state and the status text, and it depends on bindViews having run
 * first.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;

import app.model.ParcelWrapper;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.service.ThemeStyler;
import app.ui4.StatusListener2;

public class ScheduleRowFragment extends BaseFragment {

    /**
     * Null when the attaching context does not implement StatusListener2.
     */
    public StatusListener2 listener;

    /**
     * Set only when bindViews finds a schedule in the arguments; setOnDutyState does nothing while
     * it is null.
     */
    public BWSchedule schedule;

    public TextView statusText;

    public ImageButton toggleButton;

    /**
     * Static, so click listeners holding the fragment can call it. Example: if the toggle is
     * already selected and isOnDuty is true, it returns at once and the credential service sees no
     * repeated update. If isOnDuty is false instead, it deselects the toggle, restyles it and
     * stores FORCE_OFF_DUTY.
     */
    public static void setOnDutyState(ScheduleRowFragment fragment, boolean isOnDuty) {
        if (fragment.schedule == null || fragment.toggleButton == null) return;
        if (isOnDuty == fragment.toggleButton.isSelected()) return;
        fragment.toggleButton.setSelected(isOnDuty);
        fragment.getThemeService().styleToggleButton(fragment.toggleButton);
        fragment.getCredentialService().updateScheduleState(fragment.schedule, isOnDuty ? BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY : BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY);
        // set the duty text
        if (fragment.statusText != null)
            fragment.statusText.setText(fragment.schedule.getScheduleStateText(fragment.getContext()));
    }

    @Override
    public final void bindViews(ServiceFactory services, View content) {
        final Bundle args = getArguments();
        final ParcelWrapper bundleValue = (ParcelWrapper) args.getParcelable("schedule");
        // A missing wrapper or an empty value leaves every view unbound and schedule null, which
        // also turns setOnDutyState into a no-op.
        if (bundleValue == null) return;
        BWSchedule schedule = (BWSchedule) bundleValue.value;
        if (schedule == null) return;

        this.schedule = schedule;

        boolean hasLeftArrow = args.getBoolean("hasLeftArrow", false);
        boolean hasRightArrow = args.getBoolean("hasRightArrow", false);

        // The same id goes to both arrow listeners, which differ only by direction: 0 for left and
        // 1 for right.
        int listenerId = args.getInt("listenerId");

        ImageView leftArrow = (ImageView) content.findViewById(R.id.image_view_left_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
        // when an arrow is absent.
        leftArrow.setVisibility(hasLeftArrow ? View.VISIBLE : View.INVISIBLE);
        leftArrow.setOnClickListener(new ActionClickListener2(this, listenerId, 0));

        ImageView rightArrow = (ImageView) content.findViewById(R.id.image_view_right_arrow);
        rightArrow.setVisibility(hasRightArrow ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setOnClickListener(new ActionClickListener2(this, listenerId, 1));

        final TextView titleText = (TextView) content.findViewById(R.id.title_text_view);

        final ThemeStyler styler = getThemeService();
        toggleButton = (ImageButton) content.findViewById(R.id.on_off_toggle_button);
        // The initial selection mirrors the schedule's current duty state, which is what
        // setOnDutyState compares against.
        toggleButton.setSelected(schedule.isOnDutyNow());
        getThemeService().styleToggleButton(toggleButton);

        final TextView onDutyText = (TextView) content.findViewById(R.id.on_duty_text_view);
        final TextView offDutyText = (TextView) content.findViewById(R.id.off_duty_text_view);

        statusText = (TextView) content.findViewById(R.id.text_view);

        final RelativeLayout body = (RelativeLayout) content.findViewById(R.id.current_work_hours_layout);

        body.setBackgroundColor(styler.secondaryColor);

        final ImageView editImageView = (ImageView) content.findViewById(R.id.edit_schedule_image_view);

        // check within schedule listing on/off duty feature config to see if
        // it's allowed for the org and is not anonymous.
        SigninService login = getPreferenceService();
        int orgId = schedule.getOrgId();
        BWClientConfig config = login.getClientConfig();
        // Access needs a loaded client config, the schedule feature enabled for the org and a
        // session that is not anonymous; a null config denies access.
        boolean hasSchedOnDutyAccess = config != null && config.showSchedule(orgId) && !login.sessionState.isAnonymous();

        if (hasSchedOnDutyAccess) {
            titleText.setVisibility(View.INVISIBLE);

            toggleButton.setVisibility(View.VISIBLE);
            // The three selection listeners share this fragment and differ only by index: 0 for
            // the toggle, 1 for the on-duty label, 2 for the off-duty label.
            toggleButton.setOnClickListener(new SelectionClickListener(this, 0));
            onDutyText.setVisibility(View.VISIBLE);
            onDutyText.setOnClickListener(new SelectionClickListener(this, 1));
            offDutyText.setVisibility(View.VISIBLE);
            offDutyText.setOnClickListener(new SelectionClickListener(this, 2));
            statusText.setText(schedule.getScheduleStateText(getContext()));
            body.setOnClickListener(new MultiActionClickListener(5, this, schedule));
            body.setOnTouchListener(new TouchHighlightListener(this, styler, 0));
            editImageView.setVisibility(View.VISIBLE);

        } else {
            // Listeners are cleared as well as views hidden, so rebinding without access leaves no
            // earlier handler active.
            titleText.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.INVISIBLE);
            toggleButton.setOnClickListener(null);

            onDutyText.setVisibility(View.INVISIBLE);
            onDutyText.setOnClickListener(null);

            offDutyText.setVisibility(View.INVISIBLE);
            offDutyText.setOnClickListener(null);

            statusText.setText(R.string.no_scheldules);

            body.setOnClickListener(null);
            body.setOnTouchListener(null);

            editImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (StatusListener2) context;
        } catch (ClassCastException castException) {
            /** The activity does not implement the listener. */
            listener = null;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_schedule;
    }
}
