/*
 * Shows a person identity's details, taken from a parcel in the intent. The screen has fixed title
 * and name rows, a collapsible details section with the username, one row per phone and one
 * tappable row per address, and, for non-customer sessions, collapsible attachments and comments
 * sections. setupContent builds all of this and asks the schedule manager for personal info
 * through a ListenerDispatcher given the NA text and code 6. Header toggles come back through
 * onToggle, which shows or hides one section's fragments in a single transaction. Row taps come
 * through onTextChanged: address ids open a map, and other ids go to the attachments fragment.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.R;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.fragments.AttachmentsFragment;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.SelectableHeaderFragment;

import app.ui.BaseActivity;
import app.ui.DetailTab;

import app.model.HumanIdentityParcel;

import app.core.ListenerDispatcher;

import app.service.ScheduleManager;
import app.service.ServiceFactory;

import app.ui3.CommentType;
import app.ui3.DividerFragment;
import app.ui3.HeaderFragment;
import app.ui3.JobOrIdentityType;
import app.ui3.RowAccessory;
import app.ui3.TextChangeListener;
import app.ui3.ToggleListener;

import app.ui4.AccountSession;

import java.util.ArrayList;

public class IdentityHumanActivity extends BaseActivity implements ToggleListener, TextChangeListener {

    /**
     * Read from the "KeyOrgId" extra, -1 when absent, and passed to the comments fragment.
     */
    public int orgId;
    public String activityTitle;
    /**
     * Null when the intent has no parcel; then only the fixed rows and the username row are built,
     * and the phone and address lists stay empty.
     */
    public BWHumanIdentity humanIdentity;

    /******************************************************************************************
     * UI Properties
     *****************************************************************************************/
    public InfoItemFragment titleItem;
    public InfoItemFragment firstNameItem;
    public InfoItemFragment lastNameItem;

    public InfoItemFragment usernameItem;
    /**
     * Phone and address rows are kept in lists so onToggle can show or hide them together with the
     * username row.
     */
    public ArrayList<InfoItemFragment> phoneFragments;
    public ArrayList<InfoItemFragment> addressFragments;
    /**
     * Created only when an identity is present and the session is not a customer's; null
     * otherwise.
     */
    public AttachmentsFragment attachmentsFragment;
    public CommentsFragment commentsFragment;
    /******************************************************************************************
     * Object Lifecycle Methods
     *****************************************************************************************/
    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /******************************************************************************************
     * Handler Methods
     *****************************************************************************************/
    @Override
    public final void setupViews() {
        // Calls the base back handling directly, skipping any override, and adds the slide
        // transition.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    /******************************************************************************************
     * Event Methods
     *****************************************************************************************/
    @Override
    public final void onTextChanged(String clickId) {
        // Each address row's id is this prefix followed by the address index, as built in
        // setupContent.
        String TAG_ADDRESS = "CLICK_TAG_ADDRESS-";
        if (clickId.startsWith(TAG_ADDRESS)) {
            try {
                // The prefix holds only one hyphen, so the first hyphen marks where the index
                // starts: "CLICK_TAG_ADDRESS-2" gives "2", which is address index 2.
                int index = clickId.indexOf("-");
                clickId = clickId.substring(index+1);
                int addressIndex = Integer.parseInt(clickId);

                // The index is looked up in the identity's current address list. A parse failure
                // or an out-of-range index lands in the catch below, and the tap does nothing.
                BWAddress address = humanIdentity.getAddresses().get(addressIndex);

                double lat = address.getLat();
                double lng = address.getLng();

                String displayString = address.getAddressString(this.getApplicationContext());
                // An address counts as present when its display text is not the NA string.
                boolean hasAddress = displayString.equals(this.getString(R.string.NA)) == false;

                // && binds tighter than ||, so a map opens when there is address text, or, failing
                // that, when both coordinates are non-zero. An address with no text and a latitude
                // or longitude of exactly 0 opens nothing.
                if (hasAddress || lat != 0 && lng != 0) {
                    StringBuilder params = new StringBuilder();
                    params.append("geo:");

                    if (hasAddress) {
                        // With address text, the URI centres on the coordinates and searches the
                        // encoded address, e.g. "geo:1.5,2.5?q=" followed by the encoded text.
                        params.append(lat);
                        params.append(",");
                        params.append(lng);
                        params.append("?q=");
                        params.append(Uri.encode(displayString));
                    } else {
                        // Without address text, the URI searches the coordinates themselves, e.g.
                        // "geo:0,0?q=1.5,2.5".
                        params.append("0,0?q=");
                        params.append(lat);
                        params.append(",");
                        params.append(lng);
                    }

                    Uri gmmIntentUri = Uri.parse(params.toString());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // The intent is limited to one maps package. If no activity can handle it,
                    // startActivity throws and the catch below ignores the error.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            }
            catch (Exception e) {}
        }
        else {
            //Probably an attachment fragment click
            if (attachmentsFragment != null)
                attachmentsFragment.onTextChanged(clickId);
        }
    }

    @Override
    public final void onToggle(int itemIndex, boolean value) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction adapter = fm.beginTransaction();
        // itemIndex is a DetailTab ordinal, the same id given to each section header in
        // setupContent.
        DetailTab tab = DetailTab.values()[itemIndex];
        switch (tab) {
            case eDetails:
                if (value) {
                    // The details section covers the username row plus every phone and address
                    // row.
                    adapter.show(this.usernameItem);
                    for (InfoItemFragment f : phoneFragments)
                        adapter.show(f);
                    for (InfoItemFragment f : addressFragments)
                        adapter.show(f);
                } else {
                    adapter.hide(this.usernameItem);
                    for (InfoItemFragment f : phoneFragments)
                        adapter.hide(f);
                    for (InfoItemFragment f : addressFragments)
                        adapter.hide(f);

                }
                break;
            case eAttachments: {
                if (value) {
                    adapter.show(this.attachmentsFragment);
                } else {
                    adapter.hide(this.attachmentsFragment);
                }
            }
            break;
            case eComments: {
                if (value) {
                    adapter.show(this.commentsFragment);
                    // Comments are loaded each time their section is opened.
                    commentsFragment.loadComments();
                }
                else {
                    adapter.hide(this.commentsFragment);
                    // Closing the comments section also hides the soft keyboard.
                    this.hideKeyboard();
                }
            }
            break;
        }
        // One commit applies all the show and hide steps of the toggle together.
        adapter.commit();
    }

    /******************************************************************************************
     * Load Methods
     *****************************************************************************************/
    @Override
    public final void loadData() {
    }

    @Override
    public final void setupContent(ServiceFactory sf) {
        Intent intent = getIntent();

        HumanIdentityParcel parcel = intent.getParcelableExtra("KeyHumanIdentity");
        if (parcel != null) {
            // The parcel's value is cast to the identity type; a parcel holding any other type
            // throws here.
            humanIdentity = (BWHumanIdentity) parcel.value;
        }
        orgId = intent.getIntExtra("KeyOrgId", -1);
        activityTitle = intent.getStringExtra("KeyTitle");
        if (activityTitle == null || activityTitle.isEmpty())
            activityTitle = getResources().getString(R.string.Vehicle);

        clearTopLayout();
        Resources res = getResources();
        addTopFragment(HeaderFragment.newInstance(0, activityTitle, true));
        // The fixed rows start out showing the NA text.
        String empty = this.getString(R.string.NA);

        clearScrollLayout();

        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));

        // Title
        CharSequence title = res.getString(R.string.Title);
        CharSequence description = empty;
        titleItem = InfoItemFragment.createWithDefaults(title, description, null, RowAccessory._none_);
        addScrollFragment(titleItem);

        // First Name
        title = res.getString(R.string.first_name);
        description = empty;
        firstNameItem = InfoItemFragment.createWithDefaults(title, description, null, RowAccessory._none_);
        addScrollFragment(firstNameItem);

        // Last NAme
        title = res.getString(R.string.last_name);
        description = empty;
        lastNameItem = InfoItemFragment.createWithDefaults(title, description, null, RowAccessory._none_);
        addScrollFragment(lastNameItem);


        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
        String headerTitle = res.getString(R.string.Details);
        // The details header starts expanded (true), while the attachments and comments headers
        // start collapsed (false). Each header's id is the DetailTab ordinal that onToggle
        // receives.
        SelectableHeaderFragment detailsHeaderFragment = SelectableHeaderFragment.newInstance(DetailTab.eDetails.ordinal(), headerTitle, true);
        addScrollFragment(detailsHeaderFragment);
        addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));

        title = res.getString(R.string.username);
        description = "";
        // The username row starts empty; this method does not fill it in.
        usernameItem = InfoItemFragment.newInstance(title, description, null, RowAccessory._none_, R.color.dark_gray, R.color.dark_gray, R.color.white, "", "", 2);
        addScrollFragment(usernameItem);

        phoneFragments = new ArrayList<>();
        addressFragments = new ArrayList<>();
            if (humanIdentity != null) {
                // The personal info request is made on every setupContent call; its reply goes to
                // the dispatcher with the NA string and code 6.
                ScheduleManager scheduleManager = (ScheduleManager) ServiceFactory.getInstance(getApplicationContext()).getService(2);
                scheduleManager.queryPersonalInfo(humanIdentity.getId(), humanIdentity.getPrivateKeys(), new ListenerDispatcher(this, empty, 6));

                int index = 0;
                for (BWPhone phone : humanIdentity.getPhones()) {
                    // Each phone title gets the phone's index and the list size, e.g. index 0 of
                    // 2.
                    title = phone.getPhoneTitleMultilineString(index, humanIdentity.getPhones().size(), this.getApplicationContext());
                    description = phone.getPhoneOrEmpty(this.getApplicationContext());
                    InfoItemFragment item = InfoItemFragment.newInstance(title, description, null, RowAccessory._none_, R.color.dark_gray, R.color.dark_gray, R.color.white, "", "", 4);
                    addScrollFragment(item);
                    phoneFragments.add(item);
                    index++;
                }

                index = 0;
                for (BWAddress address : humanIdentity.getAddresses()) {
                    title = address.getAddressTitleMultilineString(index, humanIdentity.getAddresses().size(), this.getApplicationContext());
                    description = address.getAddressMultilineString(this.getApplicationContext());
                    // onTextChanged parses this index back to find the address, so row order must
                    // match the identity's address list.
                    String buttonId = "CLICK_TAG_ADDRESS-" + index;
                    InfoItemFragment item = InfoItemFragment.newInstance(title, description, buttonId, RowAccessory._arrow_, R.color.dark_gray, R.color.dark_gray, R.color.white, "", "", 0);
                    addScrollFragment(item);
                    addressFragments.add(item);
                    index++;
                }

                AccountSession session = AccountSession.getInstance(this);
                // Attachments and comments are built only for non-customer sessions; for customers
                // these fields stay null.
                if (session.isCustomer() == false) {
                    addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
                    attachmentsFragment = AttachmentsFragment.newInstance(this.humanIdentity.getId(), JobOrIdentityType.eIdentity, this.humanIdentity.getAttachments());
                    headerTitle = res.getString(R.string.Attachments);
                    SelectableHeaderFragment attachmentsHeaderFragment = SelectableHeaderFragment.newInstance(DetailTab.eAttachments.ordinal(), headerTitle, false);
                    addScrollFragment(attachmentsHeaderFragment);
                    addScrollFragment(attachmentsFragment);

                    addScrollFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
                    commentsFragment = CommentsFragment.newInstance(this.humanIdentity.getId(), this.orgId, CommentType.eIdentityComment);
                    headerTitle = res.getString(R.string.Comments);
                    addScrollFragment(SelectableHeaderFragment.newInstance(DetailTab.eComments.ordinal(), headerTitle, false));
                    addScrollFragment(commentsFragment);
                }
            }

        // The bottom area is cleared and left empty.
        clearBottomLayout();
    }
}
