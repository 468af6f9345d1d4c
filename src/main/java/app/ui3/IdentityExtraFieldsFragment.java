/*
 * Builds an extra identity-fields form from the field configuration page held by the preference
 * service. Each configuration with a schema and a date or string data type becomes a child field
 * fragment, prefilled from the stored extra-field values. Each field fragment is followed by a
 * thin divider, and all of them go into one container in one transaction. The next button receives
 * the same page result, which is null when no configuration page is stored.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.service.ServiceFactory;
import app.service.SigninService;
import app.ui4.Fonts;
import androidx.core.content.ContextCompat;

import com.talvolia.R;
import com.talvolia.datamodel.BWIdentityField;
import com.talvolia.datamodel.BWIdentityFieldConfig;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.talvolia.datamodel.PageResult;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IdentityExtraFieldsFragment extends BaseFragment {

	// --------------------------------------------------------------------------------------------
	// Fragment methods

	@Override
    public int getLayoutId() {
        return R.layout.identity_extra_fields_layout;
    }

    @Override
    public void bindViews(ServiceFactory services, View rootView) {
        Bundle b = getArguments();

        // Without arguments the flag keeps its default of false.
        if (b != null) {
            displayFromLaunch = b.getBoolean("KeyDisplayFromLaunch", false);
        }
        ImageView logo = (ImageView) rootView.findViewById(R.id.logo);
        // The placeholder drawable shows until the theme's logo URL has loaded into the view.
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(logo);

        Context context = getActivity();
        Typeface t = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");

        TextView tv = (TextView) rootView.findViewById(R.id.text_view_title);
        tv.setTypeface(t);
        tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_gray));
        // The title shows only when the flag from the arguments is set.
        tv.setVisibility(displayFromLaunch ? View.VISIBLE : View.GONE);

        PageResult pageResult;
        int id;
        String name;
        Long initValTime;
        String initValString;
        boolean required;
        String regex;
        int minLength;
        int maxLength;
        BWIdentityFieldPage extraFields;
        SigninService p = getPreferenceService();
        // With no stored configuration page no field fragments are added, and pageResult stays
        // null for the next-button listener.
        if ((pageResult = p.getIdentityFieldConfigPage()) != null) {

            FragmentManager fm = getChildFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
            // The list's order sets the order of the rows in the container.
            for (BWIdentityFieldConfig bwIdentityFieldConfig : (List<BWIdentityFieldConfig>) pageResult.getResults()) {
                Fragment frag = null;
                String tag = null;
                int containerID = R.id.linear_layout_container;
                // A configuration without a schema adds neither a field nor a divider.
                if(bwIdentityFieldConfig.getSchema() == null) {
                    continue;
                }
                // Data types other than date and string add nothing to the form.
                switch(bwIdentityFieldConfig.getSchema().getDataType()) {
                    case typeDate:
                        id = bwIdentityFieldConfig.getId();
                        name = bwIdentityFieldConfig.getName();
                        int index = bwIdentityFieldConfig.getId();
                        // 0 is the value passed when no stored field matches this configuration.
                        initValTime = 0L;
                        // The stored values are read again for each configuration. The first
                        // stored field whose config id equals this configuration's id wins. For
                        // example, config id 7 picks the timestamp of the first stored field with
                        // config id 7.
                        extraFields = (BWIdentityFieldPage) p.storage.readObject(BWIdentityFieldPage.class, "keyIdentityExtraFields");
                        if (extraFields != null) {
                            for (BWIdentityField bwIdentityField : (List<BWIdentityField>) extraFields.getResults()) {
                                if (bwIdentityField.getIdentityFieldConfigId() == index) {
                                    initValTime = bwIdentityField.getTimeStampValue();
                                    break;
                                }
                            }
                        }
                        required = bwIdentityFieldConfig.isRequired();
                        DateFieldFragment fFrag = new DateFieldFragment();
                        frag = fFrag;
                        Bundle args = new Bundle();
                        args.putInt("KeyIdentifier", id);
                        args.putLong("KeyTimestampValue", initValTime);
                        args.putString("KeyName", name);
                        args.putBoolean("KeyRequired", required);
                        fFrag.setArguments(args);
                        // The configuration id as a string becomes the fragment's tag, so a field
                        // can be looked up by tag in the child fragment manager.
                        tag = String.valueOf(bwIdentityFieldConfig.getId());
                        trans.add(containerID, frag, tag);
                        // Every field, date or string, is followed by a half-dip divider.
                        DividerFragment div = DividerFragment.newInstance(R.dimen.view_size_0_point_5_dip);
                        trans.add(containerID, div, null);
                        break;
                    case typeString:
                        id = bwIdentityFieldConfig.getId();
                        name = bwIdentityFieldConfig.getName();
                        index = bwIdentityFieldConfig.getId();
                        // An empty string is the initial value when no stored field matches.
                        initValString = "";
                        extraFields = (BWIdentityFieldPage) p.storage.readObject(BWIdentityFieldPage.class, "keyIdentityExtraFields");
                        if (extraFields != null) {
                            for (BWIdentityField bwIdentityField : (List<BWIdentityField>) extraFields.getResults()) {
                                if (bwIdentityField.getIdentityFieldConfigId() == index) {
                                    initValString = bwIdentityField.getStringValue();
                                    break;
                                }
                            }
                        }
                        required = bwIdentityFieldConfig.isRequired();
                        // The schema's pattern and length limits go into the arguments unchanged,
                        // next to the initial value.
                        regex = bwIdentityFieldConfig.getSchema().getPattern();
                        minLength = bwIdentityFieldConfig.getSchema().getMinLength();
                        maxLength = bwIdentityFieldConfig.getSchema().getMaxLength();
                        StringFieldFragment sFrag = new StringFieldFragment();
                        frag = sFrag;
                        Bundle args2 = new Bundle();
                        args2.putInt("KeyIdentifier", id);
                        args2.putString("KeyStringValue", initValString);
                        args2.putString("KeyName", name);
                        args2.putBoolean("KeyRequired", required);
                        args2.putString("KeyRegex", regex);
                        args2.putInt("KeyMinLength", minLength);
                        args2.putInt("KeyMaxLength", maxLength);

                        sFrag.setArguments(args2);
                        tag = String.valueOf(bwIdentityFieldConfig.getId());
                        trans.add(containerID, frag, tag);
                        DividerFragment div2 = DividerFragment.newInstance(R.dimen.view_size_0_point_5_dip);
                        trans.add(containerID, div2, null);
                        break;
                }
            }
            // All fields and dividers are committed in one transaction. As with any
            // FragmentTransaction.commit, it is applied later on the main thread, not during this
            // call.
            trans.commit();
        }
        nextButton = (Button) rootView.findViewById(R.id.button_next);
        nextButton.setTypeface(t);
        getThemeService().styleButton(nextButton, true);
        // Listener kind 2 gets the page result, which may be null, together with this fragment.
        nextButton.setOnClickListener(new MultiActionClickListener(2, this, pageResult));
    }

    public boolean displayFromLaunch = false;
	public static final int DEFAULT_INT = 0;

	public Button nextButton;

	@Override
	public void onResume() {
    	super.onResume();
	}
}
