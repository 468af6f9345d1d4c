/*
 * Binds a job's name row, external-id row, journey container and add-journey row from the fragment
 * layout. A tap on the add-journey row starts AddJourneyActivity with the current jobId in the
 * JobId extra. The lifecycle overrides only call through to the superclass.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.talvolia.R;
import com.talvolia.journeys.ui.activity.AddJourneyActivity;

import app.service.ServiceFactory;

import app.ui3.BaseFragment;
import app.ui3.TextChangeListener;

public class JobJourneyFragment extends BaseFragment implements TextChangeListener {

    public int jobId;

    public InfoItemFragment nameFragment;
    public InfoItemFragment externalIdFragment;
    public LinearLayout journeyLayout;
    public InfoItemFragment addJourneyFragment;

    private static final String CLICK_TAG_ADD_JOURNEY = "CLICK_TAG_ADD_JOURNEY";

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_journey;
    }

    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view) {
        // The info rows are child fragments looked up by id, so they exist only once the layout
        // has inflated them.
        FragmentManager fm = getChildFragmentManager();
        nameFragment = (InfoItemFragment) fm.findFragmentById(R.id.name_fragment);
        externalIdFragment = (InfoItemFragment) fm.findFragmentById(R.id.external_id_fragment);

        journeyLayout = view.findViewById(R.id.journey_linear_layout);
        addJourneyFragment = (InfoItemFragment) fm.findFragmentById(R.id.add_journey_fragment);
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

    @Override
    public final void onTextChanged(String clickId) {
        switch(clickId) {
            case CLICK_TAG_ADD_JOURNEY:
                // jobId is read at tap time, so it must hold the right job before the row is
                // tapped. Other click ids are ignored.
                Intent addJourneyIntent = new Intent(getContext(), AddJourneyActivity.class);
                addJourneyIntent.putExtra("JobId", jobId);
                startActivity(addJourneyIntent);
                break;
            default:
                break;
        }
    }
}
