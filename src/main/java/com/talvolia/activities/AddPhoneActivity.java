/*
 * Builds an add-or-edit screen for a phone number and routes row taps to dialogs or to a submit.
 * setupContent works on a new BWPhone built from the received one, then adds rows for number,
 * label, type and primary, plus buttons chosen by whether originalPhone exists. onTextChanged
 * switches on the row tag. The number row gets a custom PhoneNumberEditView dialog, while the
 * other rows use DialogUtils helpers. Submitting calls the auth service's deleteIdentityPhone with
 * originalPhone and a PhoneUpdateCallback that carries the edited phone; the submitting flag then
 * blocks further taps and the back action.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.res.Resources;

import com.talvolia.R;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.view.PhoneNumberEditView;


import app.dialogs.DialogUtils;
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
 * Screen for adding or editing a phone. originalPhone is non-null only when the intent carries
 * "KEY_PHONE_TO_UPDATE" with a wrapped value.
 */
public class AddPhoneActivity extends BaseActivity implements TextChangeListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The phone that all dialogs read from. setupContent sets it to a new BWPhone, either empty or
     * constructed from originalPhone.
     */
    public BWPhone phone;
    public BWPhone originalPhone;

    /**
     * Set to true when a submit starts. Both setupViews and onTextChanged return early while it is
     * true.
     */
    public boolean submitting;

    /**
     * Row fragments are kept in fields so that dialogs can target their active text views and the
     * main button can be refreshed.
     */
    public InfoItemFragment phoneNumberItem;
    public InfoItemFragment labelItem;
    public InfoItemFragment typeItem;
    public InfoItemFragment primaryItem;
    public InfoItemFragment addOrUpdateButton;
    /**
     * Assigned only when editing. In add mode it stays null and is never added to the layout.
     */
    public InfoItemFragment deleteButton;

    @Override
    public final void setupContent(ServiceFactory factory) {
        submitting = false;

        // Data
        ParcelableWrapper parcel = (PhoneParcel) this.getIntent().getParcelableExtra("KEY_PHONE_TO_UPDATE");
        // A missing extra leaves originalPhone null, which puts the screen in add mode.
        if(parcel != null) {
            originalPhone = (BWPhone) parcel.value;
        }
        // Edits go to a separate object, phone. originalPhone keeps the received instance and is
        // passed to deleteIdentityPhone on submit.
        phone = originalPhone == null ? new BWPhone() : new BWPhone(originalPhone);

        // UI
        this.clearTopLayout();
        this.addTopFragment(HeaderFragment.newInstance(0, this.getResources().getString(R.string.Phone), true));
        this.clearScrollLayout();
        // The do/while(false) lets the null checks skip building rows while still clearing the
        // bottom layout.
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
            boolean valid = phone.isValid();
            // The validity check picks dark gray or red for both colour arguments of the number
            // row, so a phone that is invalid at load shows red.
            phoneNumberItem = InfoItemFragment.newInstance(res.getString(R.string.PhoneNumber), phone.getInternationalFormat(), "CLICK_TAG_PHONE", RowAccessory._pen_, valid ? R.color.dark_gray : R.color.red, valid ? R.color.dark_gray : R.color.red, R.color.white, "", "", 0);
            labelItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Label), phone.getLabelOrEmpty(context), "CLICK_TAG_LABEL", RowAccessory._pen_);

            // PhoneType
            typeItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Type), phone.getTypeDisplayable(context), "CLICK_TAG_TYPE", RowAccessory._pen_);

            // Primary
            primaryItem = InfoItemFragment.createWithDefaults(res.getString(R.string.Primary), res.getString(phone.isPrimary() ? R.string.yes : R.string.no), "CLICK_TAG_PRIMARY", RowAccessory._pen_);

            // Button
            if (originalPhone == null) {
                // A new phone gets only an add button. An existing phone gets update and delete
                // buttons.
                addOrUpdateButton = InfoItemFragment.newInstance(res.getString(R.string.AddPhone), "", "CLICK_TAG_ADD_OR_UPDATE", RowAccessory._button_, R.color.blue, R.color.dark_gray, R.color.white, "", "", 0);
            } else {
                addOrUpdateButton = InfoItemFragment.newInstance(res.getString(R.string.UpdatePhone), "", "CLICK_TAG_ADD_OR_UPDATE", RowAccessory._button_, R.color.blue, R.color.dark_gray, R.color.white, "", "", 0);
                deleteButton = InfoItemFragment.newInstance(res.getString(R.string.DeletePhone), "", "CLICK_TAG_DELETE", RowAccessory._button_, R.color.red_2, R.color.dark_gray, R.color.white, "", "", 0);
            }

            // Order
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));
            // Rows are added in order: number, label, type, primary, followed by the spaced
            // buttons.
            this.addScrollFragment(phoneNumberItem);
            this.addScrollFragment(labelItem);
            this.addScrollFragment(typeItem);
            this.addScrollFragment(primaryItem);

            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
            this.addScrollFragment(addOrUpdateButton);
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
            if (deleteButton != null) {
                this.addScrollFragment(deleteButton);
            }
            this.addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
        } while (false);
        this.clearBottomLayout();
    }

    @Override
    public final void setupViews() {
        // Back navigation is ignored while a submit is in progress.
        if (submitting) return;
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onTextChanged(String tag) {
        // Every tap is ignored while a submit is in progress.
        if (submitting) return;

        Resources res = this.getResources();
        switch (tag) {
            case "CLICK_TAG_TYPE": {
                String type = phone.getTypeDisplayable(this);
                // The type choice uses dispatcher code 2 with the activity as both references.
                DialogUtils.showChoiceDialog(this, typeItem.getActiveTextView(), type, BWPhone.getAllTypesDisplayable(this), new ActionDispatcher(2, this, this));
                break;
            }
            case "CLICK_TAG_DELETE": {
                // This only asks for confirmation. Both button handlers carry code 1.
                DialogUtils.showConfirmDialog(this, this.getResources().getString(R.string.DeletePhone), this.getResources().getString(R.string.delete_confirmation), new ActionClickListener(1, this), new ReferenceClickListener(1));
                break;
            }
            case "CLICK_TAG_PHONE": {
                // Layout
                String phoneNumber = phone.getPhone();
                String title = res.getString(R.string.PhoneNumber);
                PhoneEntryCallback callback = new PhoneEntryCallback(this, 0);
                PhoneNumberEditView v = new PhoneNumberEditView(this);
                // 8dp horizontal and 32dp vertical padding
                float density = v.getContext().getResources().getDisplayMetrics().density;
                // For example, a density of 2.0 gives 16 px left and right and 64 px top and
                // bottom. The int casts truncate fractional pixels.
                int horizontalPadding = (int) (8.0F * density);
                int verticalPadding = (int) (density * 32.0F);
                v.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                // String.valueOf turns a null number into the text "null" instead of throwing.
                v.setRawInput(String.valueOf(phoneNumber));
                // A global layout listener with code 4 is attached to the edit view before the
                // dialog is built.
                v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(4, v));
                // The dialog is kept in the shared DialogUtils.currentDialog field before being shown.
                DialogUtils.currentDialog = DialogUtils.createViewDialog(this, v, title, new ContextualClickListener(v, phoneNumber, callback, this, 1), new ActionClickListener(5, this));
                DialogUtils.currentDialog.show();
                break;
            }
            case "CLICK_TAG_LABEL": {
                String label = phone.getLabel();
                // The label dialog uses PhoneEntryCallback code 1, while the number dialog above
                // uses code 0.
                DialogUtils.showTextDialog(this, res.getString(R.string.Label), label, new PhoneEntryCallback(this, 1));
                break;
            }
            case "CLICK_TAG_PRIMARY": {
                boolean isPrimary = phone.isPrimary();
                // Primary is edited through a yes/no dialog. Its dispatcher (code 3) gets
                // Resources, presumably to look up the yes/no strings.
                DialogUtils.showYesNoDialog(this, primaryItem.getActiveTextView(), isPrimary, new ActionDispatcher(3, this, res));
                break;
            }
            case "CLICK_TAG_ADD_OR_UPDATE": {
                // Error check
                if (this.getApplicationContext() == null) {
                    break;
                }

                // Validate fields
                if (!phone.isValid()) {
                    // An invalid phone stops the submit without any feedback here.
                    break;
                }

                // Validate authService
                ScheduleManager sm = this.getAuthService();
                if (sm == null) {
                    break;
                }

                // Submit changes
                submitting = true;
                // The button is refreshed after the flag is set.
                addOrUpdateButton.postRefresh();

                PhoneUpdateCallback callback = new PhoneUpdateCallback(phone, new AddPhoneCallback(this, 0));
                // Add and update both go through deleteIdentityPhone with originalPhone, which is
                // null for a new phone. The edited phone travels inside the PhoneUpdateCallback,
                // which wraps an AddPhoneCallback with code 0.
                sm.deleteIdentityPhone(originalPhone, callback);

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
