/*
 * Shows one vehicle-class card: a title, a subtitle, three example vehicles with icons, and a
 * check mark for selection. onCreateView reads the type, subtitle and selection from the fragment
 * arguments. It fills all text and icons from the type's case number in VehicleClassSwitchMap.
 * select and deselect toggle the selected state of the three items, which drives their colour
 * state list, and show or hide the check. Both write KeySelected back into the arguments, so the
 * next onCreateView restores the same state. onAttach requires the host context to be a Marker,
 * and taps reach VehicleClassClickListener only when the client config allows editing.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvolia.R;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWVehicleClass;

import app.ui4.Fonts;
import androidx.core.content.ContextCompat;
import app.compat.DrawableLoader;
import app.service.SigninService;
import app.service.ThemeStyler;
import app.service.ServiceFactory;
import app.dialogs.DialogUtils;

public final class VehicleClassFragment extends Fragment {
    /**
     * Assigned in onCreateView; select and deselect use it, so they rely on the view having been
     * created.
     */
    public ImageButton checkView;
    /**
     * The host context, cast in onAttach.
     */
    public Marker listener;
    public TextView item1;
    public TextView item2;
    public TextView item3;
    /**
     * Taken from the KeyType argument in onCreateView and used to choose every title, label and
     * icon.
     */
    public BWVehicleClass.Type type;

    /**
     * Marking the items selected switches their text to accent1Color through the state list built
     * in onCreateView. Saving true in the arguments makes a rebuilt view start selected.
     */
    public final void select() {
        item1.setSelected(true);
        item2.setSelected(true);
        item3.setSelected(true);
        checkView.setVisibility(View.VISIBLE);

        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putBoolean("KeySelected", true);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the check's space, so the card does not change size when
     * toggled.
     */
    public final void deselect() {
        item1.setSelected(false);
        item2.setSelected(false);
        item3.setSelected(false);
        checkView.setVisibility(View.INVISIBLE);

        final Bundle b = getArguments();
        if (b != null) {
            b.putBoolean("KeySelected", false);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Marker fails at attach. The rethrown exception carries
        // only the context's toString as its message.
        try {
            listener = (Marker) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String subtitle;
        boolean selected;

        Bundle arguments = getArguments();
        if (arguments != null) {
            // KeyType holds an ordinal and defaults to the ordinal of any when the key is missing.
            // A stored value outside values() throws ArrayIndexOutOfBoundsException.
            type = BWVehicleClass.Type.values()[arguments.getInt("KeyType", BWVehicleClass.Type.any.ordinal())];
            subtitle = arguments.getString("KeySubtitle");
            selected = arguments.getBoolean("KeySelected");
        } else {
            // Without arguments the card has no subtitle and starts deselected.
            subtitle = null;
            selected = false;
        }

        View inflate = layoutInflater.inflate(R.layout.fragment_vehicle_class, viewGroup, false);

        // Services are fetched by numeric id and cast, so each id must return the type it is cast
        // to or a ClassCastException follows.
        SigninService clientConfigProvider = (SigninService) ServiceFactory.getInstance(getContext()).getService(23);
        ThemeStyler accessibilityService = (ThemeStyler) ServiceFactory.getInstance(getContext()).getService(29);

        BWClientConfig config = clientConfigProvider.getClientConfig();
        // A missing config counts as permission. Editing is off only when a config exists and
        // disallows it.
        boolean b = config == null || config.allowVehicleClassEditing();
        if (b) {
            // Without this listener, taps on the card do nothing.
            inflate.setOnClickListener(new VehicleClassClickListener(this));
        }

        Typeface customTypeFace = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface customTypeFaceBold = Fonts.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        title.setTypeface(customTypeFaceBold);

        TextView accessory = (TextView) inflate.findViewById(R.id.tv_subtitle);
        accessory.setTypeface(customTypeFace);

        // A state list uses the first row whose states match. A selected view gets accent1Color,
        // and the empty row matches everything else with middle gray. Putting the empty row first
        // would make every state gray.
        int[][] textStates = {{android.R.attr.state_selected}, new int[0]};
        int[] textColor = {accessibilityService.accent1Color, ContextCompat.getColor(requireContext(), R.color.middle_gray)};
        ColorStateList colorStateList = new ColorStateList(textStates, textColor);

        item1 = (TextView) inflate.findViewById(R.id.tv_item_1);
        item1.setTypeface(customTypeFace);
        item1.setTextColor(colorStateList);

        item2 = (TextView) inflate.findViewById(R.id.tv_item_2);
        item2.setTypeface(customTypeFace);
        item2.setTextColor(colorStateList);

        item3 = (TextView) inflate.findViewById(R.id.tv_item_3);
        item3.setTypeface(customTypeFace);
        item3.setTextColor(colorStateList);

        checkView = (ImageButton) inflate.findViewById(R.id.iv_check);

        accessibilityService.styleImageButton(checkView);

        // Hidden at first; the select or deselect call at the end sets the final visibility.
        checkView.setVisibility(View.INVISIBLE);

        // The drawables get the same state list as the text colours.
        DialogUtils.setDrawableTint(item1, colorStateList);
        DialogUtils.setDrawableTint(item2, colorStateList);
        DialogUtils.setDrawableTint(item3, colorStateList);

        // Cases follow this table, not type.ordinal() directly. A type with no entry maps to 0,
        // matches no case, and leaves empty text and null icons.
        int[] typeIndex = VehicleClassSwitchMap.$SwitchMap$com$talvolia$datamodel$BWVehicleClass$Type;

        String titleText = "";
        // Cases 1 to 11 pick a title. The five switches below use the same case numbers, so one
        // number fixes the title and all three items' texts and icons.
        switch (typeIndex[type.ordinal()]) {
            case 1: titleText = getString(R.string.class_any);
                break;
            case 2: titleText = getString(R.string.class_m);
                break;
            case 3: titleText = getString(R.string.class_0);
                break;
            case 4: titleText = getString(R.string.class_1);
                break;
            case 5: titleText = getString(R.string.class_2);
                break;
            case 6: titleText = getString(R.string.class_3);
                break;
            case 7: titleText = getString(R.string.class_4);
                break;
            case 8: titleText = getString(R.string.class_5);
                break;
            case 9: titleText = getString(R.string.class_6);
                break;
            case 10: titleText = getString(R.string.class_7);
                break;
            case 11: titleText = getString(R.string.class_8);
                break;
        }
        title.setText(titleText);
        accessory.setText(subtitle);

        // Some cases repeat a vehicle: cases 1 and 3 both show Sedan first, with the sedan icon.
        String item1Text = "";
        switch (typeIndex[type.ordinal()]) {
            case 1: item1Text = getString(R.string.Sedan);
                break;
            case 2: item1Text = getString(R.string.Scooter);
                break;
            case 3: item1Text = getString(R.string.Sedan);
                break;
            case 4: item1Text = getString(R.string.SUV);
                break;
            case 5: item1Text = getString(R.string.FullSizePickup);
                break;
            case 6: item1Text = getString(R.string.HeavyDutyPickup);
                break;
            case 7: item1Text = getString(R.string.BoxTruck);
                break;
            case 8: item1Text = getString(R.string.CityDelivery);
                break;
            case 9: item1Text = getString(R.string.SingleAxle);
                break;
            case 10: item1Text = getString(R.string.Furniture);
                break;
            case 11: item1Text = getString(R.string.DumpTruck);
                break;
        }
        item1.setText(item1Text);

        Drawable item1Icon = null;
        switch (typeIndex[type.ordinal()]) {
            case 1: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_sedan);
                break;
            case 2: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_scooter);
                break;
            case 3: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_sedan);
                break;
            case 4: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_suv);
                break;
            case 5: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_full_size_pickup);
                break;
            case 6: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_heavy_duty_pickup);
                break;
            case 7: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_box_truck);
                break;
            case 8: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_city_delivery);
                break;
            case 9: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_single_axle);
                break;
            case 10: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_furniture);
                break;
            case 11: item1Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_dump_truck);
                break;
        }
        // The icon goes in the top slot, so it sits above the label; a null icon leaves that slot
        // empty.
        item1.setCompoundDrawablesWithIntrinsicBounds(null, item1Icon, null, null);

        // Cases 1, 7 and 8 all show LargeWalkIn second, and case 6 repeats BoxTruck, which case 7
        // shows first.
        String item2Text = "";
        switch (typeIndex[type.ordinal()]) {
            case 1: item2Text = getString(R.string.LargeWalkIn);
                break;
            case 2: item2Text = getString(R.string.Motorcycle);
                break;
            case 3: item2Text = getString(R.string.SmallPickup);
                break;
            case 4: item2Text = getString(R.string.PickupTruck);
                break;
            case 5: item2Text = getString(R.string.StepVan);
                break;
            case 6: item2Text = getString(R.string.BoxTruck);
                break;
            case 7: item2Text = getString(R.string.LargeWalkIn);
                break;
            case 8: item2Text = getString(R.string.LargeWalkIn);
                break;
            case 9: item2Text = getString(R.string.RackTruck);
                break;
            case 10: item2Text = getString(R.string.Refuse);
                break;
            case 11: item2Text = getString(R.string.ConcreteTruck);
                break;
        }
        item2.setText(item2Text);

        Drawable item2Icon = null;
        switch (typeIndex[type.ordinal()]) {
            case 1: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_large_walk_in);
                break;
            case 2: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_motorcycle);
                break;
            case 3: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_small_pickup);
                break;
            case 4: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_pickup_truck);
                break;
            case 5: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_step_van);
                break;
            case 6: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_box_truck);
                break;
            case 7: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_large_walk_in);
                break;
            case 8: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_large_walk_in);
                break;
            case 9: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_rack_truck);
                break;
            case 10: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_refuse);
                break;
            case 11: item2Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_concrete_truck);
                break;
        }
        item2.setCompoundDrawablesWithIntrinsicBounds(null, item2Icon, null, null);

        // Cases 1 and 11 both end with SleeperCab, and cases 4 and 5 with CargoVan.
        String item3Text = "";
        switch (typeIndex[type.ordinal()]) {
            case 1: item3Text = getString(R.string.SleeperCab);
                break;
            case 2: item3Text = getString(R.string.Tricycle);
                break;
            case 3: item3Text = getString(R.string.Minivan);
                break;
            case 4: item3Text = getString(R.string.CargoVan);
                break;
            case 5: item3Text = getString(R.string.CargoVan);
                break;
            case 6: item3Text = getString(R.string.WalkIn);
                break;
            case 7: item3Text = getString(R.string.CityDelivery);
                break;
            case 8: item3Text = getString(R.string.BucketTruck);
                break;
            case 9: item3Text = getString(R.string.BeverageTruck);
                break;
            case 10: item3Text = getString(R.string.TruckTractor);
                break;
            case 11: item3Text = getString(R.string.SleeperCab);
                break;
        }
        item3.setText(item3Text);

        Drawable item3Icon = null;
        switch (typeIndex[type.ordinal()]) {
            case 1: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_sleeper_cab);
                break;
            case 2: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_tricycle);
                break;
            case 3: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_minivan);
                break;
            case 4: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_cargo_van);
                break;
            case 5: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_cargo_van);
                break;
            case 6: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_walk_in);
                break;
            case 7: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_city_delivery);
                break;
            case 8: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_bucket_truck);
                break;
            case 9: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_beverage_truck);
                break;
            case 10: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_truck_tractor);
                break;
            case 11: item3Icon = DrawableLoader.getDrawable(requireContext(), R.drawable.vehicle_class_sleeper_cab);
                break;
        }
        item3.setCompoundDrawablesWithIntrinsicBounds(null, item3Icon, null, null);

        // Applied last, once every view it touches exists. This sets the check's visibility and
        // writes KeySelected again with the value just read.
        if (selected) {
            select();
        } else {
            deselect();
        }

        return inflate;
    }
}
