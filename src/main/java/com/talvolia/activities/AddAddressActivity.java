/*
 * Builds an add-or-edit screen for a postal address and reacts to taps on its rows. setupContent
 * picks the mode from the intent extra, fills address either from the parcel or as a new object
 * preset to the first organization, then creates one row fragment per field plus action buttons
 * and adds them to the scroll layout in display order. onTextChanged switches on the tag string
 * given to each row: field tags open choice or text dialogs, and the add/update tag validates and
 * submits through TLFleetManager. address and mIsUpdate are set in setupContent and must exist
 * before any tap is handled, and while submitting is true onTextChanged ignores every tap.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.talvolia.R;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.fragments.InfoItemFragment;
import com.mivaren.apis.TLFleetManager;


import app.dialogs.DialogUtils;
import app.model.AddressParcel;
import app.model.ParcelableWrapper;
import app.service.CompletionListenerAdapter;
import app.service.IdQueryListener;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui.ActionClickListener;
import app.ui.ActionDispatcher;
import app.ui.AddressCallback;
import app.ui.AddressFieldListener;
import app.ui.BaseActivity;
import app.ui.ReferenceClickListener;
import app.ui3.ColorUpdateTask;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.RowAccessory;
import app.ui3.TextChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * onTextChanged receives the tag strings handed to the rows in setupContent, such as
 * CLICK_TAG_LABEL, and dispatches on them.
 */
public class AddAddressActivity extends BaseActivity implements TextChangeListener {

    /**
     * Passed as the first ActionDispatcher argument when the organization choice dialog opens.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * The address being edited. After setupContent it is never null, because a new BWAddress is
     * created when the intent supplies none.
     */
    public BWAddress address;
    /**
     * True only when the intent supplied a non-null address. It picks the button label, decides
     * whether a delete button exists, locks the organization row and chooses update rather than
     * create on submit.
     */
    public boolean mIsUpdate;

    /**
     * Set to true when a submit starts and reset only in setupContent. While it is true,
     * onTextChanged returns at once.
     */
    public boolean submitting;

    /**
     * Row fragments are kept in fields so that onTextChanged can reach their active text views,
     * recolour the label row and refresh the main button.
     */
    public InfoItemFragment orgItem;
    public InfoItemFragment labelItem;
    public InfoItemFragment typeItem;
    public InfoItemFragment line1Item;
    public InfoItemFragment line2Item;
    public InfoItemFragment postalCodeItem;
    public InfoItemFragment cityItem;
    public InfoItemFragment stateItem;
    public InfoItemFragment countryItem;
    public InfoItemFragment addOrUpdateButton;
    public InfoItemFragment deleteButton;

    @Override
    public final void setupContent(ServiceFactory factory) {
        submitting = false;

        // Data
        mIsUpdate = false;
        // getParcelableExtra returns null when the extra is absent, which leaves address null and
        // falls through to add mode.
        ParcelableWrapper parcel = (AddressParcel) this.getIntent().getParcelableExtra("KEY_ADDRESS_TO_UPDATE");
        if(parcel != null) {
            address = (BWAddress) parcel.value;
            // A parcel whose wrapped value is null still ends in add mode, because mIsUpdate
            // follows the unwrapped value, not the parcel.
            mIsUpdate = address != null;
        }
        if(address == null) {
            address = new BWAddress();
            // A new address is preset to the first organization in the copied list. With an empty
            // list, the organization name and id stay unset.
            ArrayList<BWOrganization> orgs = this.getAuthService().copyOrganizations();
            if(orgs.size() > 0) {
                address.setOrgName(orgs.get(0).getName());
                address.setOrgId(orgs.get(0).getId());
            }
            // Forces add mode for every freshly created address.
            mIsUpdate = false;
        }

        // UI
        this.clearTopLayout();
        this.addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.Address), true));
        this.clearScrollLayout();
        // The do/while(false) lets each null check break out and skip building rows, while
        // clearBottomLayout below still runs.
        do {
            Context context = this.getApplicationContext();
            if (context == null) {
                break;
            }
            Resources res = this.getResources();
            if (res == null) {
                break;
            }

            // Org
            orgItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Organization), address.getOrgNameOrEmpty(), "CLICK_TAG_ORG", mIsUpdate ? RowAccessory._none_ : RowAccessory._pen_);

            // Label
            labelItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Label), address.getLabelOrEmpty(), "CLICK_TAG_LABEL", RowAccessory._pen_);

            // AddressType
            typeItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Type), address.getTypeDisplayable(context), "CLICK_TAG_TYPE", RowAccessory._pen_);

            // Line1
            line1Item = InfoItemFragment.createWithDefaults(res.getString(R.string.Line1), address.getLine1OrEmpty(), "CLICK_TAG_LINE1", RowAccessory._pen_);

            // Line2
            line2Item = InfoItemFragment.createWithDefaults(res.getString(R.string.Line2), address.getLine2OrEmpty(), "CLICK_TAG_LINE2", RowAccessory._pen_);

            // PostalCode
            postalCodeItem = InfoItemFragment.createWithDefaults(res.getString(R.string.PostalCode), address.getPostalCodeOrEmpty(), "CLICK_TAG_POSTAL", RowAccessory._pen_);

            // City
            cityItem = InfoItemFragment.createWithDefaults(res.getString(R.string.City), address.getCityOrEmpty(), "CLICK_TAG_CITY", RowAccessory._pen_);

            // State
            stateItem = InfoItemFragment.createWithDefaults(res.getString(R.string.State), address.getStateOrEmpty(), "CLICK_TAG_STATE", RowAccessory._pen_);

            // Country
            countryItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Country), address.getCountryName(), "CLICK_TAG_COUNTRY", RowAccessory._pen_);

            // Button
            if (mIsUpdate) {
                // The delete button exists only in update mode. In add mode deleteButton stays
                // null, and the null check below relies on that.
                addOrUpdateButton = InfoItemFragment.newInstance(res.getString(R.string.UpdateAddress), "", "CLICK_TAG_ADD_OR_UPDATE", RowAccessory._button_, R.color.blue, R.color.dark_gray, R.color.white, "", "", 0);
                deleteButton = InfoItemFragment.newInstance(res.getString(R.string.DeleteAddress), "", "CLICK_TAG_DELETE", RowAccessory._button_, R.color.red_2, R.color.dark_gray, R.color.white, "", "", 0);
            } else {
                // Both modes share the tag CLICK_TAG_ADD_OR_UPDATE, so on submit onTextChanged
                // tells them apart by mIsUpdate, not by the tag.
                addOrUpdateButton = InfoItemFragment.newInstance(res.getString(R.string.AddAddress), "", "CLICK_TAG_ADD_OR_UPDATE", RowAccessory._button_, R.color.blue, R.color.dark_gray, R.color.white, "", "", 0);
            }

            // Order
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));
            this.addScrollFragment(orgItem);
            this.addScrollFragment(labelItem);
            this.addScrollFragment(typeItem);
            this.addScrollFragment(line1Item);
            this.addScrollFragment(line2Item);
            this.addScrollFragment(postalCodeItem);
            this.addScrollFragment(cityItem);
            this.addScrollFragment(stateItem);
            this.addScrollFragment(countryItem);


            // Spacers of 10, 30 and 30 dip sit around the main button and the optional delete
            // button. In add mode the two 30 dip spacers end up adjacent.
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
            this.addScrollFragment(addOrUpdateButton);
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
            if (deleteButton != null) {
                this.addScrollFragment(deleteButton);
            }
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
        } while (false);
        // This runs even after an early break, so the bottom layout is cleared in every case.
        this.clearBottomLayout();
    }

    @Override
    public final void setupViews() {
        // Acts as a back press with the left-slide transition. It does not check submitting.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /**
     * Nothing to load, because all data comes from the intent and the auth service in
     * setupContent.
     */
    @Override
    public final void loadData() {

    }

    @Override
    public final void onTextChanged(String tag) {
        if (submitting) return;

        Resources res = this.getResources();
        switch (tag) {
            case "CLICK_TAG_TYPE": {
                String type = address.getTypeDisplayable(this);
                // The current type is passed in its displayable form together with the full
                // displayable list. The dispatcher gets the activity as both of its references.
                DialogUtils.showChoiceDialog(this, typeItem.getActiveTextView(), type, BWAddress.getAllTypesDisplayable(this), new ActionDispatcher(1, this, this));
                break;
            }
            case "CLICK_TAG_ORG": {
                // For updates do not allow user to change organization
                if (mIsUpdate) {
                    // In update mode a tap on the organization row does nothing, which matches the
                    // row having no pen accessory.
                    break;
                }

                ScheduleManager sm = this.getAuthService();
                if (sm == null) {
                    // Without an auth service the tap is silently ignored.
                    break;
                }

                // Organizations
                ArrayList<String> orgNames = new ArrayList<>();
                // The names are collected in the order copyOrganizations returns them. If the list
                // is empty, no dialog opens.
                ArrayList<BWOrganization> orgs = sm.copyOrganizations();
                for (BWOrganization org : orgs) {
                    orgNames.add(org.getName());
                }

                // Error check
                if (orgNames.size() == 0) {
                    break;
                }

                // Dialog
                String orgName = address.getOrgNameOrEmpty();
                // Unlike the type dialog, this dispatcher receives the ScheduleManager instead of
                // the activity.
                DialogUtils.showChoiceDialog(this, orgItem.getActiveTextView(), orgName, orgNames, new ActionDispatcher(DEFAULT_INDEX, this, sm));
                break;
            }
            case "CLICK_TAG_LABEL": {
                String label = address.getLabelOrEmpty();
                DialogUtils.showTextDialog(this, res.getString(R.string.Label), label, new AddressFieldListener(this, 0));
                break;
            }
            case "CLICK_TAG_LINE1": {
                String line1 = address.getLine1OrEmpty();
                DialogUtils.showTextDialog(this, res.getString(R.string.Line1), line1, new AddressFieldListener(this, 1));
                break;
            }
            case "CLICK_TAG_LINE2": {
                String line2 = address.getLine2OrEmpty();
                DialogUtils.showTextDialog(this, res.getString(R.string.Line2), line2, new AddressFieldListener(this, 2));
                break;
            }
            case "CLICK_TAG_POSTAL": {
                String postalCode = address.getPostalCodeOrEmpty();
                DialogUtils.showTextDialog(this, res.getString(R.string.PostalCode), postalCode, new AddressFieldListener(this, 3));
                break;
            }
            case "CLICK_TAG_CITY": {
                String city = address.getCity();
                DialogUtils.showTextDialog(this, res.getString(R.string.City), city, new AddressFieldListener(this, 4));
                break;
            }
            case "CLICK_TAG_STATE": {
                String state = address.getStateOrEmpty();
                DialogUtils.showTextDialog(this, res.getString(R.string.State), state, new AddressFieldListener(this, 5));
                break;
            }
            case "CLICK_TAG_COUNTRY": {
                String country = address.getCountryName();

                ArrayList<String> countries = new ArrayList<>();
                // Every ISO two-letter country code becomes a Locale with an empty language. Its
                // display name, in the device's default display language, goes into the list.
                for (String countryCode : Locale.getISOCountries()) {
                    Locale obj = new Locale("", countryCode);
                    countries.add(obj.getDisplayCountry());
                }
                // Collections.sort orders the names by plain String comparison, which is
                // case-sensitive and not locale-aware.
                Collections.sort(countries);

                DialogUtils.showChoiceDialog(this, countryItem.getActiveTextView(), country, countries, new AddressFieldListener(this, 6));
                break;
            }
            case "CLICK_TAG_ADD_OR_UPDATE": {
                // Error check
                if (this.getApplicationContext() == null) {
                    // With no application context the tap is ignored and nothing is sent.
                    break;
                }

                // Validate fields
                if (address.getLabelOrEmpty().isEmpty()) {
                    // The label is the only field checked. An empty label posts a ColorUpdateTask
                    // with R.color.red for the label row to the main looper, then stops the
                    // submit.
                    new Handler(Looper.getMainLooper()).post(new ColorUpdateTask(labelItem, R.color.red, 0));
                    break;
                }

                // Validate authService
                ScheduleManager sm = this.getAuthService();
                if (sm == null) {
                    break;
                }

                // Submit changes
                submitting = true;
                addOrUpdateButton.postRefresh();

                // Update sends the address id and the editable fields but no organization,
                // matching the locked organization row. Create sends the organization id instead
                // of an address id. The two AddressCallback instances carry codes 0 and 1, wrapped
                // by different listener adapters.
                if (mIsUpdate) {
                    AddressCallback addressCallback = new AddressCallback(this, 0);
                    TLFleetManager.UpdateMyIdentityAddress(address.getId(), address.getAddressType(), address.getLine1(),
                            address.getLine2(), address.getCity(), address.getState(), address.getPostalCode(), address.getCountryId(),
                            address.getLabel(), new CompletionListenerAdapter(addressCallback));
                } else {
                    AddressCallback addressCallback = new AddressCallback(this, 1);
                    TLFleetManager.CreateMyIdentityAddress(address.getOrgId(), address.getAddressType(), address.getLine1(),
                            address.getLine2(), address.getCity(), address.getState(), address.getPostalCode(), address.getCountryId(),
                            address.getLabel(), new IdQueryListener(addressCallback));
                }
                break;
            }
            case "CLICK_TAG_DELETE": {
                // Nothing is deleted here. The tap only opens a confirmation dialog whose two
                // button handlers both carry code 0.
                DialogUtils.showConfirmDialog(this, this.getResources().getString(R.string.DeleteAddress), this.getResources().getString(R.string.delete_confirmation), new ActionClickListener(0, this), new ReferenceClickListener(0));
                break;
            }
        }
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

}
