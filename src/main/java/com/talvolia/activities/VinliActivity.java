/*
 * Connects a Vinli diagnostics device, or leaves at once if the service already holds one. When no
 * device is set, onCreateContent shows loading and posts a VinliConnectTask to the API queue. A
 * VinliActivityCallback bound to this activity receives the result. As the connect fragment's
 * listener, onConfirm leaves the screen, while onCancel and onSkip do nothing.
 */
package com.talvolia.activities;

import com.talvolia.R;

import base.BaseActivity;
import base.VinliActivityCallback;

import services.ApiManager;
import services.VinliConnectTask;
import services.VinliService;
import services.ServiceContainer;

import fragments.HeaderFragment;
import fragments.VinliConnectFragment;

public class VinliActivity extends BaseActivity implements VinliConnectFragment.Listener {
    public VinliService vinliService;

    @Override
    public final void onCreateContent(ServiceContainer garage) {
        // Service id 28 must be a VinliService, or the cast throws ClassCastException.
        vinliService = (VinliService) garage.getService(28);

        clearContent();
        setHeader(HeaderFragment.newInstance(getResources().getString(R.string.vinli_diagnostics), true, 0));

        // A device is already known, so no connection attempt is made and the screen closes right
        // away.
        if(vinliService.device != null) {
            onBackClick();
        }
        else {
            showLoading();

            VinliActivityCallback callback = new VinliActivityCallback(this);
            ApiManager api = vinliService.api;
            // The connect work runs through the API queue, and its outcome comes back through the
            // callback, not here.
            api.queue.post(new VinliConnectTask(vinliService, callback));
        }

        // finishContent runs on both branches, so the content area is completed even when the
        // screen is already closing.
        finishContent();
    }

    @Override
    public final void onBackClick() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onSkip() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        onBackClick();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }
}
