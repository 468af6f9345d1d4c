/*
 * Lets the user change a trip's tag and reports the outcome on back. The trip UUID and current tag
 * come from the intent and go to a TagFragment. On back, the fragment's selection is mapped to a
 * tag string and compared with the starting tag to choose the result code.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvolia.R;

import app.service.ServiceFactory;
import app.ui.BaseActivity;
import app.ui3.HeaderFragment;
import app.ui3.TagFragment;

public class TagActivity extends BaseActivity {
    public String tripUuid;
    public String initialTag;
    public TagFragment tagFragment;


    @Override
    public final void setupContent(ServiceFactory serviceLocator) {
        clearTopLayout();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.tag), true));

        clearScrollLayout();

        // With no extras no fragment is added, and back then closes the screen without setting a
        // result.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tripUuid = extras.getString("KeyTripUuid");
            initialTag = extras.getString("KeyTripTag");

            tagFragment = new TagFragment();
            Bundle args = new Bundle();
            args.putString("KeyTripUuid", tripUuid);
            args.putString("KeyTripTag", initialTag);
            tagFragment.setArguments(args);
            addScrollFragment(tagFragment);
        }
    }

    @Override
    public final void setupViews() {
        this.onBackPressed();
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // While the activity is paused a back press is ignored completely.
        if (!this.paused) {
            if (tagFragment != null) {
                Intent data = new Intent();

                String currentTag;
                // Any selection not listed here maps to DRIVER.
                switch (tagFragment.selectedTag) {
                    case TAG_PASSENGER:
                        currentTag = "PASSENGER";
                        break;
                    case TAG_PUBLIC_TRANSPORTATION:
                        currentTag = "PUBLIC_TRANSPORT";
                        break;
                    case TAG_WATER:
                        currentTag = "WATER";
                        break;
                    case TAG_OTHER:
                        currentTag = "OTHER";
                        break;
                    default:
                        currentTag = "DRIVER";
                        break;
                }
                // An unchanged tag returns RESULT_CANCELED, so starting at WATER and leaving water
                // selected cancels, while switching to OTHER returns RESULT_OK with tripUuid; a
                // null initial tag never matches, so any selection returns OK.
                if (currentTag.equals(initialTag)) {
                    setResult(Activity.RESULT_CANCELED, data);
                } else {
                    data.putExtra("tripUuid", tripUuid);
                    setResult(Activity.RESULT_OK, data);
                }
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }
}
