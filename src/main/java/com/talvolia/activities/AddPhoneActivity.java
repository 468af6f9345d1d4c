package com.talvolia.activities;

import android.content.Context;
import android.content.res.Resources;

import com.talvolia.R;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.view.PhoneNumberEditView;

import app.alert.AlertHelper;
import app.dialog.DialogUtils;
import app.model.ParcelableWrapper;
import app.model.PhoneParcel;
import app.service.PhoneUpdateCallback;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.ui.ActionClickListener;
import app.ui.ActionDispatcher;
import app.ui.AddPhoneCallback;
import app.ui.BaseActivity;
import app.ui.ContextualClickListener;
import app.ui.PhoneEntryCallback;
import app.ui.ReferenceClickListener;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.RowAccessory;
import app.ui3.TextChangeListener;
import app.view.ViewLayoutListener;

/**
 * Screen for adding or editing a phone. mOriginalPhone is non-null only when the intent carries
 * "KEY_PHONE_TO_UPDATE" with a wrapped value.
 */
public class AddPhoneActivity extends BaseActivity implements TextChangeListener {

    public static final int DEFAULT_INDEX = 0;

    public BWPhone mPhone;
    public BWPhone mOriginalPhone;

    public boolean mIsSubmitting;

    public InfoItemFragment mPhoneNumberItem;
    public InfoItemFragment mLabelItem;
    public InfoItemFragment mTypeItem;
    public InfoItemFragment mPrimaryItem;
    public InfoItemFragment mAddOrUpdateButton;
    public InfoItemFragment mDeleteButton;

    @Override
    public final void onServicesReady(ServiceFactory factory) {
        mIsSubmitting = false;

        // Data
        ParcelableWrapper parcel = (PhoneParcel) this.getIntent().getParcelableExtra("KEY_PHONE_TO_UPDATE");
        if(parcel != null) {
            mOriginalPhone = (BWPhone) parcel.value;
        }
        // Edits go to a separate object, mPhone. mOriginalPhone keeps the received instance and is
        // passed to deleteIdentityPhone on submit.
        mPhone = mOriginalPhone == null ? new BWPhone() : new BWPhone(mOriginalPhone);

        // UI
        this.clearTopLayout();
        this.addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.Phone), true));
        this.clearScrollLayout();
        do {
            Context context = this.getApplicationContext();
            if (context == null) {
                break;
            }
            Resources res = this.getResources();
            if (res == null) {
                break;
            }

            // PhoneNumber + Label
            boolean valid = mPhone.isValid();
            // An invalid number is shown in red from the start, because the submit path rejects it
            // without any message.
            mPhoneNumberItem = InfoItemFragment.newInstance(res.getString(R.string.PhoneNumber), mPhone.getInternationalFormat(), "CLICK_TAG_PHONE", RowAccessory._pen_, valid ? R.color.dark_gray : R.color.red, valid ? R.color.dark_gray : R.color.red, R.color.white, "", "", 0);
            mLabelItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Label), mPhone.getLabelOrEmpty(context), "CLICK_TAG_LABEL", RowAccessory._pen_);

            // PhoneType
            mTypeItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Type), mPhone.getTypeDisplayable(context), "CLICK_TAG_TYPE", RowAccessory._pen_);

            // Primary
            mPrimaryItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Primary), res.getString(mPhone.isPrimary() ? R.string.yes : R.string.no), "CLICK_TAG_PRIMARY", RowAccessory._pen_);

            // Button
            if (mOriginalPhone == null) {
                mAddOrUpdateButton = InfoItemFragment.newInstance(res.getString(R.string.AddPhone), "", "CLICK_TAG_ADD_OR_UPDATE", RowAccessory._button_, R.color.blue, R.color.dark_gray, R.color.white, "", "", 0);
            } else {
                mAddOrUpdateButton = InfoItemFragment.newInstance(res.getString(R.string.UpdatePhone), "", "CLICK_TAG_ADD_OR_UPDATE", RowAccessory._button_, R.color.blue, R.color.dark_gray, R.color.white, "", "", 0);
                // The delete button exists only when editing. The null check below relies on it
                // staying null when adding.
                mDeleteButton = InfoItemFragment.newInstance(res.getString(R.string.DeletePhone), "", "CLICK_TAG_DELETE", RowAccessory._button_, R.color.red_2, R.color.dark_gray, R.color.white, "", "", 0);
            }

            // Order
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));
            this.addScrollFragment(mPhoneNumberItem);
            this.addScrollFragment(mLabelItem);
            this.addScrollFragment(mTypeItem);
            this.addScrollFragment(mPrimaryItem);

            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
            this.addScrollFragment(mAddOrUpdateButton);
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
            if (mDeleteButton != null) {
                this.addScrollFragment(mDeleteButton);
            }
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
        } while (false);
        this.clearBottomLayout();
    }

    @Override
    public final void setupViews() {
        // Back is ignored while a submit is in flight.
        if (mIsSubmitting) return;
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onTextChanged(String tag) {
        if (mIsSubmitting) return;

        Resources res = this.getResources();
        switch (tag) {
            case "CLICK_TAG_TYPE": {
                String type = mPhone.getTypeDisplayable(this);
                DialogUtils.showChoiceDialog(this, mTypeItem.getActiveTextView(), type, BWPhone.getAllTypesDisplayable(this), new ActionDispatcher(2, this, this));
                break;
            }
            case "CLICK_TAG_DELETE": {
                AlertHelper.showConfirmDialog(this, this.getResources().getString(R.string.DeletePhone), this.getResources().getString(R.string.delete_confirmation), new ActionClickListener(1, this), new ReferenceClickListener(1));
                break;
            }
            case "CLICK_TAG_PHONE": {
                // Layout
                String phoneNumber = mPhone.getPhone();
                String title = res.getString(R.string.PhoneNumber);
                PhoneEntryCallback callback = new PhoneEntryCallback(this, 0);
                PhoneNumberEditView v = new PhoneNumberEditView(this);
                // 8dp horizontal and 32dp vertical padding
                float density = v.getContext().getResources().getDisplayMetrics().density;
                // The cast truncates. For example, density 2.0 gives 16 and 64 px, and density 1.5
                // gives 12 and 48 px.
                int horizontalPadding = (int) (8.0F * density);
                int verticalPadding = (int) (density * 32.0F);
                v.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                // String.valueOf turns a null number into the text "null".
                v.setRawInput(String.valueOf(phoneNumber));
                v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(4, v));
                // The dialog is kept in the shared DialogUtils.dialog field before being shown.
                DialogUtils.dialog = AlertHelper.createViewDialog(this, v, title, new ContextualClickListener(v, phoneNumber, callback, this, 1), new ActionClickListener(5, this));
                DialogUtils.dialog.show();
                break;
            }
            case "CLICK_TAG_LABEL": {
                String label = mPhone.getLabel();
                DialogUtils.showTextDialog(this, res.getString(R.string.Label), label, new PhoneEntryCallback(this, 1));
                break;
            }
            case "CLICK_TAG_PRIMARY": {
                boolean isPrimary = mPhone.isPrimary();
                DialogUtils.showYesNoDialog(this, mPrimaryItem.getActiveTextView(), isPrimary, new ActionDispatcher(3, this, res));
                break;
            }
            case "CLICK_TAG_ADD_OR_UPDATE": {
                // Error check
                if (this.getApplicationContext() == null) {
                    break;
                }

                // Validate fields
                if (!mPhone.isValid()) {
                    break;
                }

                // Validate authService
                ScheduleManager sm = this.getAuthService();
                if (sm == null) {
                    break;
                }

                // Submit changes
                mIsSubmitting = true;
                mAddOrUpdateButton.postRefresh();

                PhoneUpdateCallback callback = new PhoneUpdateCallback(mPhone, new AddPhoneCallback(this, 0));
                // Add and update both go through deleteIdentityPhone with the original phone,
                // which is null when adding. The edited phone travels inside PhoneUpdateCallback.
                sm.deleteIdentityPhone(mOriginalPhone, callback);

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
