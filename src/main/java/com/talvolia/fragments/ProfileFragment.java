/*
 * Builds a profile screen by stacking child fragments (section headers and info rows) into the
 * main_layout container, giving each row a CLICK_TAG_ string. A row tap arrives at onTextChanged
 * with that tag, which opens a text, boolean, number, enum or date dialog, or starts
 * AddPhoneActivity or AddAddressActivity for a result. Tags with an index suffix are parsed back
 * into positions in humanIdentity's phones, addresses and fields or in organizations, so they are
 * only meaningful against the lists populateLayout last used. onActivityResult applies phone and
 * address changes to humanIdentity and then rebuilds the whole layout through populateLayout.
 */
package com.talvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.R;
import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.datamodel.BWOrgProfile;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPhone;

import app.dialogs.DialogUtils;

import app.model.AddressParcel;
import app.model.PhoneParcel;

import java.util.ArrayList;
import java.util.List;

import app.service.ServiceFactory;
import app.service.ScheduleManager;

import profile.BooleanFieldEdit;

import app.ui3.OrgFieldDateSaver;
import app.ui3.SubHeaderFragment;
import app.ui3.TextChangeListener;
import app.ui3.RowAccessory;
import app.ui3.JobOrIdentityType;
import app.ui3.ResultDispatcher2;
import app.ui3.BaseFragment;

import app.content.RequestBuilder;
import app.content.UserRepository2;

import app.core.KeysetRegistry;
import app.core.CallbackHolder;

import app.compat.ColorResolver;

public class ProfileFragment extends BaseFragment implements TextChangeListener {

    /**
     * Identity being shown; assigned by populateLayout and read by every click handler and by
     * onActivityResult, so a tap before the first populateLayout finds it null.
     */
    public BWHumanIdentity humanIdentity;
    /**
     * Raw list from copyOrganizations(), replaced on every populateLayout; the org index inside
     * CLICK_TAG_ORG_TITLE- and CLICK_TAG_ORG_FIELD- tags is a position in this list.
     */
    public ArrayList organizations;
    /**
     * Reset to false by populateLayout; while false, taps on the first-name and last-name rows are
     * ignored, but the title row is not gated.
     */
    public boolean ready = false;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_profile;
    }

    /**
     * Nothing is bound here; the container is filled later by populateLayout.
     */
    @Override
    public final void bindViews(ServiceFactory f, final View view) {

    }

    /**
     * Finds a row by its fragment tag and hands it the new value; if no fragment carries that tag
     * it does nothing. Phone and address rows are added with a null fragment tag, so this can only
     * reach the title, name, job title and org field rows.
     */
    public static void updateInfoItem(ProfileFragment fragment, String value, String tag) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        InfoItemFragment infoItemFragment = (InfoItemFragment)fragmentManager.findFragmentByTag(tag);
        if (infoItemFragment != null) {
            infoItemFragment.postTagRefresh(value);
        }
    }
    /**
     * Same lookup as updateInfoItem, but asks the row to refresh without a new value; a missing
     * row is a no-op.
     */
    public static void clearInfoItem(ProfileFragment fragment, String tag) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        InfoItemFragment infoItemFragment = (InfoItemFragment)fragmentManager.findFragmentByTag(tag);
        if (infoItemFragment != null) {
            infoItemFragment.postRefresh();
        }
    }

    @Override
    public final void onTextChanged(String tag) {
        switch (tag) {
            case "CLICK_TAG_TITLE": {
                // Needs both a context and an activity; if the fragment is detached the tap is
                // dropped. The current text comes from the row itself, not from humanIdentity.
                Context context = getContext();
                if (context != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Resources res = getResources();
                        String title = res.getString(R.string.Title);
                        String value = getInfoItemText(tag);
                        DialogUtils.showTextDialog(activity, title, value, new UserRepository2(this, tag, value, context));
                    }
                }
            }
            break;

            case "CLICK_TAG_FIRST_NAME": {
                if (ready) {
                    // Only after ready is true; the same pattern is repeated for the last name
                    // below.
                    Context context = getContext();
                    if (context != null) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            Resources res = getResources();
                            String title = res.getString(R.string.first_name);
                            String value = getInfoItemText(tag);
                            DialogUtils.showTextDialog(activity, title, value, new CallbackHolder(this, tag, value, context));
                        }
                    }
                }
            }
            break;

            case "CLICK_TAG_LAST_NAME": {
                if (ready) {
                    Context context = getContext();
                    if (context != null) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            Resources res = getResources();
                            String title = res.getString(R.string.last_name);
                            String value = getInfoItemText(tag);
                            DialogUtils.showTextDialog(activity, title, value, new KeysetRegistry(this, tag, value, context));
                        }
                    }
                }
            }
            break;

            case "CLICK_TAG_PHONE_ADD":{
                android.app.Activity activity = getActivity();
                if (activity != null) {
                    // Request code 19870 is shared with phone editing, so onActivityResult handles
                    // both adding and editing phones through one branch.
                    Intent addPhoneIntent = new Intent(activity, AddPhoneActivity.class);
                    startActivityForResult(addPhoneIntent, 19870);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
            break;

            case "CLICK_TAG_ADDRESS_ADD":{
                android.app.Activity activity = getActivity();
                if (activity != null) {
                    // Request code 19871 is shared with editAddress.
                    Intent addAddressIntent = new Intent(activity, AddAddressActivity.class);
                    startActivityForResult(addAddressIntent, 19871);
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
            break;

            default: {
                // Any tag suffix that is not a number makes parseInt throw, and the catch below
                // turns that into a silent no-op.
                try {
                    if (tag.startsWith("CLICK_TAG_PHONE_EDIT-")) {
                        // The index is everything after the first '-'; for example
                        // "CLICK_TAG_PHONE_EDIT-2" gives 2, the third phone in
                        // humanIdentity.getPhones().
                        int index = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
                        BWPhone phone = humanIdentity.getPhones().get(index);
                        android.app.Activity activity = getActivity();
                        if (activity != null) {
                            Intent updatePhoneIntent = new Intent(activity, AddPhoneActivity.class);
                            // The existing phone goes to AddPhoneActivity under
                            // KEY_PHONE_TO_UPDATE; the result comes back through the same 19870
                            // branch as an add.
                            PhoneParcel parcelable = new PhoneParcel(phone);
                            updatePhoneIntent.putExtra("KEY_PHONE_TO_UPDATE", parcelable);
                            startActivityForResult(updatePhoneIntent, 19870);
                            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                        }
                    } else if (tag.startsWith("CLICK_TAG_ADDRESS_EDIT-")) {
                        int index = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
                        editAddress(index);
                    } else if (tag.startsWith("CLICK_TAG_ORG_TITLE-")) {
                        int index = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
                        // The org index picks from the organizations list built by populateLayout,
                        // and its id selects the matching profile; if there is no profile, no
                        // dialog is shown.
                        BWOrganization org = (BWOrganization) organizations.get(index);
                        Context context = getContext();
                        if (context != null) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                Resources res = context.getResources();
                                BWOrgProfile profile = humanIdentity.getProfile(org.getId());
                                if (profile != null) {
                                    String job_title = profile.getJobTitleOrEmpty(context);
                                    DialogUtils.showTextDialog(activity, res.getString(R.string.Job_title), job_title, new RequestBuilder(this, tag, org, job_title, context, 3));
                                }
                            }
                        }
                    } else if (tag.startsWith("CLICK_TAG_ORG_FIELD-")) {
                        // The org index lies between '-' and ':' and the field index follows ':';
                        // for example "CLICK_TAG_ORG_FIELD-1:3" gives org 1 and field 3.
                        int indexOrg = Integer.parseInt(tag.substring(tag.indexOf("-") + 1, tag.indexOf(":")));
                        int indexField = Integer.parseInt(tag.substring(tag.indexOf(":") + 1));
                        BWOrganization org = (BWOrganization) organizations.get(indexOrg);
                        editOrgField(org, indexField, tag);
                    } else {
                        // Tags that match none of the prefixes are forwarded to the attachments
                        // fragment, which populateLayout only adds when the camera check passes
                        // and editing is allowed; otherwise the tap is dropped.
                        FragmentManager fragmentManager = getChildFragmentManager();
                        AttachmentsFragment attachmentsFragment = (AttachmentsFragment) fragmentManager.findFragmentByTag("ATTACHMENTS_FRAGMENT_TAG");
                        if (attachmentsFragment != null) {
                            attachmentsFragment.onTextChanged(tag);
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
            break;
        }
    }

    /**
     * Opens the editor that matches the field's type. Position indexField in
     * humanIdentity.getFields(org id) must be the same field populateLayout placed under this tag.
     * Returns silently when the fragment is detached.
     */
    public final void editOrgField(BWOrganization org, int indexField, String tag) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<BWOrgField> fields = humanIdentity.getFields(org.getId());
        BWOrgField field = fields.get(indexField);
        switch (field.getType()) {
            case _boolean_: {
                BWOrgFieldBoolean orgFieldBoolean = (BWOrgFieldBoolean) field;
                // The boolean and enum dialogs are anchored to the row's active text view; the row
                // is found by the tag it was added with in populateLayout.
                InfoItemFragment infoItemFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag(tag);
                boolean value = orgFieldBoolean.getCurrentValue();
                DialogUtils.showBooleanDialog(activity, infoItemFragment.getActiveTextView(), value, new BooleanFieldEdit(this, tag, orgFieldBoolean, value, context));
            }
            break;

            case _text_: {
                BWOrgFieldText orgFieldText = (BWOrgFieldText) field;
                String value = orgFieldText.getCurrentValue();
                DialogUtils.showTextDialog(activity, orgFieldText.getTitle(), value, new RequestBuilder(this, tag, orgFieldText, value, context, 5));
            }
            break;

            case _number_: {
                BWOrgFieldNumber orgFieldNumber = (BWOrgFieldNumber) field;
                // The stored value keeps its fraction, but the dialog is given the value truncated
                // toward zero: 3.7 is shown as 3, and -2.5 as -2.
                Double value = orgFieldNumber.getCurrentValue();
                DialogUtils.showNumberDialog(activity, orgFieldNumber.getTitle(), (int) orgFieldNumber.getCurrentValue(), new RequestBuilder(this, tag, orgFieldNumber, value, context, 4));
            }
            break;

            case _text_enum_: {
                BWOrgFieldTextEnum orgFieldTextEnum = (BWOrgFieldTextEnum) field;
                InfoItemFragment infoItemFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag(tag);
                String value = orgFieldTextEnum.getCurrentValue();
                DialogUtils.showEnumDialog(activity, infoItemFragment.getActiveTextView(), value, orgFieldTextEnum.getValues(), new RequestBuilder(this, tag, orgFieldTextEnum, value, context, 2));
            }
            break;

            case _date_: {
                BWOrgFieldDate orgFieldDate = (BWOrgFieldDate) field;
                long value = orgFieldDate.getCurrentValue();
                // The date dialog gets an empty title, plus the field's time zone and whether a
                // time of day is included.
                DialogUtils.showDateDialog(orgFieldDate.isTimeIncluded(), activity, "", value, orgFieldDate.getTimeZone(), new OrgFieldDateSaver(this, tag, orgFieldDate, context, value));
            }
            break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 19870) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The parcel's value field holds the BWPhone that is handed to deletePhone or
                    // addPhone.
                    PhoneParcel deleted_parcelable_wrapper = (PhoneParcel) data.getParcelableExtra("KEY_PHONE_DELETED");
                    if (deleted_parcelable_wrapper != null) {
                        humanIdentity.deletePhone((BWPhone)deleted_parcelable_wrapper.value);
                    }
                    PhoneParcel new_parcelable_wrapper = (PhoneParcel)data.getParcelableExtra("KEY_PHONE_ADDED");
                    if (new_parcelable_wrapper != null) {
                        humanIdentity.addPhone((BWPhone)new_parcelable_wrapper.value);
                    }
                    populateLayout(humanIdentity);
                }
            }
        } else if (requestCode == 19871) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    AddressParcel deleted_parcelable_wrapper = data.getParcelableExtra("KEY_ADDRESS_DELETED");
                    if (deleted_parcelable_wrapper != null) {
                        humanIdentity.deleteAddress((BWAddress) deleted_parcelable_wrapper.value);
                    }
                    AddressParcel new_parcelable_wrapper = data.getParcelableExtra("KEY_ADDRESS_ADDED");
                    if (new_parcelable_wrapper != null) {
                        humanIdentity.addAddress((BWAddress) new_parcelable_wrapper.value);
                    }
                    populateLayout(humanIdentity);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the entire screen from userData in one fragment transaction: header, title and name
     * rows, then phones, then (only when organizations exist) addresses plus each organization's
     * job title and fields, then attachments. Finally it starts a personal-info query. Indexed
     * tags are numbered during this pass, and the click handlers depend on that numbering.
     */
    public final void populateLayout(BWHumanIdentity userData) {
        View view = getView();
        if (view != null) {
            // Clears the views directly; the child fragments that own them are removed in the
            // transaction below.
            final LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            mainLayout.removeAllViewsInLayout();
        }
        Context context = getContext();
        // When detached it returns after clearing the views but before humanIdentity or
        // organizations are updated.
        if (context == null) {
            return;
        }

        BWClientConfig clientConfig = getPreferenceService().getClientConfig();
        // With no client config, editing is allowed. editable decides the row accessories (pen,
        // arrow or none), whether the Add rows appear and whether empty sections still get a
        // header.
        boolean editable = clientConfig == null || clientConfig.allowProfileEditing();

        this.humanIdentity = userData;
        this.ready = false;
        Resources res = getResources();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removes every earlier child fragment in main_layout, so repeated calls do not stack
        // duplicate rows.
        for (androidx.fragment.app.Fragment previous : fragmentManager.getFragments()) {
            if (previous != null && previous.getId() == R.id.main_layout) {
                fragmentTransaction.remove(previous);
            }
        }
        // op code 1 adds the fragment to the container
        fragmentTransaction.add(R.id.main_layout, SubHeaderFragment.createWithBackground(res.getString(R.string.Information)), null);
        // These rows start with empty values and are added under their click tag as the fragment
        // tag, which lets getInfoItemText and updateInfoItem find them.
        fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(res.getString(R.string.Title), "", "CLICK_TAG_TITLE", editable ? RowAccessory._pen_ : RowAccessory._none_), "CLICK_TAG_TITLE");
        fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(res.getString(R.string.first_name), "", "CLICK_TAG_FIRST_NAME", editable ? RowAccessory._pen_ : RowAccessory._none_), "CLICK_TAG_FIRST_NAME");
        fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(res.getString(R.string.last_name), "", "CLICK_TAG_LAST_NAME", editable ? RowAccessory._pen_ : RowAccessory._none_), "CLICK_TAG_LAST_NAME");

        int phones_size = userData.getPhones().size();
        // The Phones header appears when there is at least one phone, or when editing is allowed
        // so the Add row has a heading.
        if (phones_size>0 || editable) {
            fragmentTransaction.add(R.id.main_layout, SubHeaderFragment.createWithBackground(res.getString(R.string.Phones)), null);
        }
        for (int x=0;x<phones_size;x++) {
            BWPhone phone = userData.getPhones().get(x);
            boolean isValid = phone.isValid();
            CharSequence title = phone.getPhoneTitleMultilineString(x,phones_size,context);
            // An invalid phone is drawn in red instead of dark gray. The row index x is embedded
            // in the tag that onTextChanged parses back.
            InfoItemFragment phoneFragment = InfoItemFragment.newInstance(title,phone.getInternationalFormat(), "CLICK_TAG_PHONE_EDIT-" + x, editable ? RowAccessory._arrow_ : RowAccessory._none_, isValid ? R.color.dark_gray: R.color.red,isValid ? R.color.dark_gray: R.color.red,R.color.white,"","",0);
            fragmentTransaction.add(R.id.main_layout, phoneFragment, null);
        }
        if (editable) {
            InfoItemFragment addPhoneFragment = InfoItemFragment.newInstance(getString(R.string.Add),"", "CLICK_TAG_PHONE_ADD", RowAccessory._arrow_, R.color.blue,R.color.dark_gray,R.color.white,"","",0);
            fragmentTransaction.add(R.id.main_layout, addPhoneFragment, null);
        }

        final ScheduleManager scheduleManager = getCredentialService();
        // Addresses and all organization sections are shown only when at least one organization
        // exists; with none, even existing addresses are hidden.
        organizations = scheduleManager.copyOrganizations();
        if (organizations.size() > 0) {
            int addresses_size = userData.getAddresses().size();
            if (addresses_size>0 || editable) {
                fragmentTransaction.add(R.id.main_layout, SubHeaderFragment.createWithBackground(res.getString(R.string.Addresses)), null);
            }
            for (int x = 0; x < addresses_size; x++) {
                BWAddress address = userData.getAddresses().get(x);
                fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(address.getAddressTitleMultilineString(x,addresses_size,getContext()), address.getAddressMultilineString(context), "CLICK_TAG_ADDRESS_EDIT-" + x, editable ? RowAccessory._arrow_ : RowAccessory._none_), null);
            }
            if (editable) {
                InfoItemFragment addAddressFragment = InfoItemFragment.newInstance(getString(R.string.Add),"", "CLICK_TAG_ADDRESS_ADD", RowAccessory._arrow_, R.color.blue,R.color.dark_gray,R.color.white,"","",0);
                fragmentTransaction.add(R.id.main_layout, addAddressFragment, null);
            }
            for (int indexOrg = 0; indexOrg < organizations.size(); indexOrg++) {
                BWOrganization org = (BWOrganization) organizations.get(indexOrg);
                fragmentTransaction.add(R.id.main_layout, SubHeaderFragment.createWithBackground(org.getName()), null);
                BWOrgProfile profile = userData.getProfile(org.getId());
                String tag = "CLICK_TAG_ORG_TITLE-" + indexOrg;
                // The job title row is tagged CLICK_TAG_ORG_TITLE-<indexOrg> both as its click tag
                // and as its fragment tag.
                fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(res.getString(R.string.Job_title), profile.getJobTitleOrEmpty(context), tag, editable ? RowAccessory._pen_ : RowAccessory._none_), tag);
                List<BWOrgField> fields = userData.getFields(org.getId());
                for (int indexField = 0; indexField < fields.size(); indexField++) {
                    BWOrgField field = fields.get(indexField);
                    // For example, org 1, field 3 gives "CLICK_TAG_ORG_FIELD-1:3", the form
                    // onTextChanged splits on '-' and ':'.
                    String tag_field = "CLICK_TAG_ORG_FIELD-" + indexOrg + ":" + indexField;
                    switch (field.getType()) {
                        case _boolean_: {
                            BWOrgFieldBoolean orgFieldBoolean = (BWOrgFieldBoolean) field;
                            boolean current_value = orgFieldBoolean.getCurrentValue();
                            // Booleans are shown as the localized yes or no.
                            String value = current_value ? getString(R.string.yes) : getString(R.string.no);
                            fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(field.getTitle(), value, tag_field, editable ? RowAccessory._pen_ : RowAccessory._none_), tag_field);
                        }
                        break;

                        case _text_: {
                            BWOrgFieldText orgFieldText = (BWOrgFieldText) field;
                            String value = orgFieldText.getCurrentValue();
                            fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(field.getTitle(), value, tag_field, editable ? RowAccessory._pen_ : RowAccessory._none_), tag_field);
                        }
                        break;

                        case _number_: {
                            BWOrgFieldNumber orgFieldNumber = (BWOrgFieldNumber) field;
                            // Shown truncated toward zero, matching the value the number dialog
                            // starts from.
                            String value = String.valueOf((int) orgFieldNumber.getCurrentValue());
                            fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(field.getTitle(), value, tag_field, editable ? RowAccessory._pen_ : RowAccessory._none_), tag_field);
                        }
                        break;

                        case _text_enum_: {
                            BWOrgFieldTextEnum orgFieldTextEnum = (BWOrgFieldTextEnum) field;
                            String value = orgFieldTextEnum.getCurrentValue();
                            fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(field.getTitle(), value, tag_field, editable ? RowAccessory._pen_ : RowAccessory._none_), tag_field);
                        }
                        break;

                        case _date_: {
                            BWOrgFieldDate orgFieldDate = (BWOrgFieldDate) field;
                            long value = orgFieldDate.getCurrentValue();
                            String value_str = BWOrgFieldDate.getValueString(context, value, orgFieldDate.getTimeZone(), orgFieldDate.isTimeIncluded());
                            fragmentTransaction.add(R.id.main_layout, InfoItemFragment.createWithDefaults(field.getTitle(), value_str, tag_field, editable ? RowAccessory._pen_ : RowAccessory._none_), tag_field);
                        }
                        break;

                        // A field of any other type gets no row, but indexField still advances, so
                        // the tags of later fields keep their positions in getFields.
                        default:
                            break;
                    }
                }
            }
        }

        Context context_new = getContext();
        boolean cameraEnabled = ColorResolver.checkSelfPermission(context_new, "android.permission.CAMERA") == 0;
        // The attachments section needs both the camera permission check to return 0 and editing
        // to be allowed. Its fragment tag is the one onTextChanged uses to forward unrecognized
        // taps.
        if (cameraEnabled && editable) {
            fragmentTransaction.add(R.id.main_layout, SubHeaderFragment.createWithBackground(res.getString(R.string.Attachments)), null);
            fragmentTransaction.add(R.id.main_layout, AttachmentsFragment.newInstance(userData.getId(), JobOrIdentityType.eIdentity, userData.getAttachments()), "ATTACHMENTS_FRAGMENT_TAG");
        }

        // A trailing header with empty text closes the list.
        fragmentTransaction.add(R.id.main_layout, SubHeaderFragment.createWithBackground(""), null);
        fragmentTransaction.commit();
        // Runs the transaction at once, so the tagged rows can be found by findFragmentByTag as
        // soon as this method returns.
        fragmentManager.executePendingTransactions();

        // Queries personal info with the identity's id and private keys; the result goes to
        // ResultDispatcher2, which is given this fragment and the context.
        scheduleManager.queryPersonalInfo(userData.getId(), userData.getPrivateKeys(), new ResultDispatcher2(7,this, context));
    }

    /**
     * Reads the displayed text of the row with this fragment tag; returns "" when no such row
     * exists.
     */
    public final String getInfoItemText(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        InfoItemFragment titleFragment = (InfoItemFragment) fragmentManager.findFragmentByTag(tag);
        if (titleFragment != null) {
            return titleFragment.getTextString();
        }
        return "";
    }


    /**
     * Opens AddAddressActivity with the address at this index under KEY_ADDRESS_TO_UPDATE, using
     * the same 19871 request code as adding. Does nothing when detached.
     */
    public final void editAddress(int index) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        BWAddress address = (BWAddress) humanIdentity.getAddresses().get(index);
        android.app.Activity activity = getActivity();
        if (activity != null) {
            Intent updateAddressIntent = new Intent(activity, AddAddressActivity.class);
            AddressParcel parcelable = new AddressParcel(address);
            updateAddressIntent.putExtra("KEY_ADDRESS_TO_UPDATE", parcelable);
            startActivityForResult(updateAddressIntent, 19871);
            activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
