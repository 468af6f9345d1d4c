/*
 * Lets the user tag a trip with one of five TripTag values through five buttons, with the current
 * tag highlighted. bindViews reads the trip id and tag name from the arguments, turns the name
 * into a TripTag, and gives each button its text, icon and a TransportTagClickListener numbered 0
 * to 4. onResume draws the highlight from selectedTag through selectTag. applyTag moves the
 * highlight at once, shows the progress dialog and sends the new tag to the location service. The
 * answer comes back through a ResultDispatcher2 with action 15 that carries the tag.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.view.View;
import android.widget.Button;

import com.talvolia.R;

import androidx.core.content.ContextCompat;
import app.compat.DrawableLoader;
import app.dialogs.DialogUtils;
import app.service.ServiceFactory;
import app.ui4.Fonts;

public class TagFragment extends BaseFragment {

    /**
     * Driver until the arguments say otherwise; onResume redraws the buttons from this value.
     */
    public TripTag selectedTag = TripTag.TAG_DRIVER;
    public Button driverButton;
    /**
     * Drawable ids for the icons. They are assigned only once bindViews gets past both early
     * returns, and the style methods load and tint them.
     */
    public int driverIcon;
    public Button passengerButton;
    public int passengerIcon;
    public Button publicTransportButton;
    public int publicTransportIcon;
    public Button waterButton;
    public int waterIcon;
    public Button otherButton;
    public int otherIcon;

    /**
     * The highlight moves before the server call, so it shows the new tag while the request is in
     * flight; tripUuid and bwTag are passed to tagTrip as given.
     */
    public static void applyTag(final TagFragment fragment, final String tripUuid, final TripTag tag, final String bwTag) {
        fragment.selectTag(tag);
        fragment.ensureDialog();
        fragment.getLocationService().tagTrip(tripUuid, bwTag, new ResultDispatcher2(15, fragment, tag));
    }

    /**
     * Marks exactly one button as selected (accent colored and disabled) and the other four as
     * unselected (gray and enabled), so tapping the current tag again does nothing. Each case
     * redraws all five buttons.
     */
    public final void selectTag(TripTag tag) {
        switch (tag) {
            case TAG_OTHER:
                this.styleUnselected(this.driverButton, this.driverIcon);
                this.styleUnselected(this.passengerButton, this.passengerIcon);
                this.styleUnselected(this.publicTransportButton, this.publicTransportIcon);
                this.styleUnselected(this.waterButton, this.waterIcon);
                this.styleSelected(this.otherButton, this.otherIcon);
                return;
            case TAG_DRIVER:
                this.styleSelected(this.driverButton, this.driverIcon);
                this.styleUnselected(this.passengerButton, this.passengerIcon);
                this.styleUnselected(this.publicTransportButton, this.publicTransportIcon);
                this.styleUnselected(this.waterButton, this.waterIcon);
                this.styleUnselected(this.otherButton, this.otherIcon);
                return;
            case TAG_PASSENGER:
                this.styleUnselected(this.driverButton, this.driverIcon);
                this.styleSelected(this.passengerButton, this.passengerIcon);
                this.styleUnselected(this.publicTransportButton, this.publicTransportIcon);
                this.styleUnselected(this.waterButton, this.waterIcon);
                this.styleUnselected(this.otherButton, this.otherIcon);
                return;
            case TAG_PUBLIC_TRANSPORTATION:
                this.styleUnselected(this.driverButton, this.driverIcon);
                this.styleUnselected(this.passengerButton, this.passengerIcon);
                this.styleSelected(this.publicTransportButton, this.publicTransportIcon);
                this.styleUnselected(this.waterButton, this.waterIcon);
                this.styleUnselected(this.otherButton, this.otherIcon);
                return;
            case TAG_WATER:
                this.styleUnselected(this.driverButton, this.driverIcon);
                this.styleUnselected(this.passengerButton, this.passengerIcon);
                this.styleUnselected(this.publicTransportButton, this.publicTransportIcon);
                this.styleSelected(this.waterButton, this.waterIcon);
                this.styleUnselected(this.otherButton, this.otherIcon);
                return;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_tag;
    }

    @Override
    public final void bindViews(ServiceFactory factory, View view) {
        // The ids button_11 to button_31 map, in order, to driver, passenger, public transport,
        // water and other.
        this.driverButton = view.findViewById(R.id.button_11);
        this.passengerButton = view.findViewById(R.id.button_12);
        this.publicTransportButton = view.findViewById(R.id.button_21);
        this.waterButton = view.findViewById(R.id.button_22);
        this.otherButton = view.findViewById(R.id.button_31);


        Typeface regularFont = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");

        this.driverButton.setTypeface(regularFont);
        this.passengerButton.setTypeface(regularFont);
        this.publicTransportButton.setTypeface(regularFont);
        this.waterButton.setTypeface(regularFont);
        this.otherButton.setTypeface(regularFont);

        // Without arguments, or without a trip id, the buttons keep only the font: they get no
        // text, icons or click listeners.
        BaseBundle params = this.getArguments();
        if(params == null){
            return;
        }

        String jobLogUuid = params.getString("KeyTripUuid");
        String tag = params.getString("KeyTripTag");
        if(jobLogUuid == null){
            return;
        }

        // A missing tag name becomes DRIVER, and the switch below also maps any unknown name to
        // TAG_DRIVER; PUBLIC_TRANSPORT maps to TAG_PUBLIC_TRANSPORTATION.
        if(tag == null){
            tag = "DRIVER";
        }

        //define selected tag.
        switch (tag){
            case "OTHER":
                this.selectedTag = TripTag.TAG_OTHER;
                break;
            case "WATER":
                this.selectedTag = TripTag.TAG_WATER;
                break;
            case "PUBLIC_TRANSPORT":
                this.selectedTag = TripTag.TAG_PUBLIC_TRANSPORTATION;
                break;
            case "PASSENGER":
                this.selectedTag = TripTag.TAG_PASSENGER;
                break;
            case "DRIVER":
                this.selectedTag = TripTag.TAG_DRIVER;
                break;
            default:
                this.selectedTag = TripTag.TAG_DRIVER;
                break;
        }

        //driver button.
        this.driverButton.setText(this.getResources().getString(R.string.Driver));
        this.driverIcon = R.drawable.trip_tag_driver;
        // Listener numbers 0 to 4 follow the button order: driver, passenger, public transport,
        // water, other. Each listener also gets the trip id.
        this.driverButton.setOnClickListener( new TransportTagClickListener(this, jobLogUuid, 0));

        //passenger button.
        this.passengerButton.setText(this.getResources().getString(R.string.Passenger));
        this.passengerIcon = R.drawable.trip_tag_passenger;
        this.passengerButton.setOnClickListener(new TransportTagClickListener(this, jobLogUuid, 1));

        //public transport button.
        this.publicTransportButton.setText(this.getResources().getString(R.string.PublicTransportation));
        this.publicTransportIcon = R.drawable.trip_tag_public_transportation;
        this.publicTransportButton.setOnClickListener(new TransportTagClickListener(this, jobLogUuid, 2));

        //water button.
        this.waterButton.setText(this.getResources().getString(R.string.Water));
        this.waterIcon = R.drawable.trip_tag_water;
        this.waterButton.setOnClickListener(new TransportTagClickListener(this, jobLogUuid, 3));

        //other button.
        this.otherButton.setText(this.getResources().getString(R.string.Other));
        this.otherIcon = R.drawable.trip_tag_other;
        this.otherButton.setOnClickListener(new TransportTagClickListener(this, jobLogUuid, 4));

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redrawn on each resume from selectedTag, which bindViews may have changed from the
        // arguments.
        this.selectTag(this.selectedTag);
    }

    public final void styleSelected(Button button, int resId) {
        Context context = this.getContext();
        // Returns without styling when the fragment has no context, as happens after it is
        // detached.
        if(context == null)
            return;

        int primaryColor = this.getThemeService().accent1Color;
        button.setEnabled(false);
        button.setTextColor(primaryColor);

        Drawable drawable = DrawableLoader.loadDrawable(context, resId);
        drawable = DialogUtils.tintDrawable(drawable, primaryColor);
        // The tinted icon goes above the text; intrinsic bounds keep the drawable at its own size.
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // A clear background means only the text and icon colors show the state.
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.clear));
    }

    public final void styleUnselected(Button button, int resId) {
        Context context = this.getContext();
        if (context == null)
            return;

        // Works the same as styleSelected, but with the theme's gray color and the button enabled.
        int primaryColor = this.getThemeService().grayColor;
        button.setEnabled(true);
        button.setTextColor(primaryColor);

        Drawable drawable = DrawableLoader.loadDrawable(context, resId);
        drawable = DialogUtils.tintDrawable(drawable, primaryColor);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.clear));
    }
}
