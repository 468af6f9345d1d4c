/*
 * Shows the attachments of a job or identity as a horizontal list, with an add row above it.
 * newInstance packs the id, the type's ordinal and each attachment wrapped in an AttachmentParcel
 * into the fragment arguments. bindViews creates the picker, unpacks those arguments and calls
 * showAttachments. showAttachments stores the model fields and, for a job, decides whether adding
 * and deleting is allowed. A tap on the add row reaches onTextChanged, which opens the picker as a
 * drop-down. Activity results and permission results are forwarded to that same picker, so they
 * rely on bindViews having run first.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;
import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWJob;

import app.model.AttachmentParcel;

import app.attachment.AttachmentMenu;

import java.util.ArrayList;
import java.util.List;

import app.service.ServiceFactory;

import app.ui3.AttachmentAdapter;
import app.ui3.BaseFragment;
import app.ui3.CallbackAdapter;
import app.ui3.JobOrIdentityType;
import app.ui3.MediaSender;
import app.ui3.RowAccessory;
import app.ui3.TextChangeListener;

public class AttachmentsFragment extends BaseFragment implements TextChangeListener {

    // Model Variables
    public ArrayList<BWAttachment> attachments;
    /**
     * Set only in showAttachments. While it is 0, onTextChanged does nothing for the add row.
     */
    public int objectId;
    /**
     * Stays eUnknown until showAttachments runs. Only eJob triggers the job lookup and the
     * edit-permission check.
     */
    public JobOrIdentityType objectType = JobOrIdentityType.eUnknown;

    // UI Variables
    public InfoItemFragment addAttachmentFragment;
    public RecyclerView recyclerView;
    public AttachmentMenu attachmentPicker;

    // Argument Keys
    private static final String KEY_ID = "KeyObjectId";
    private static final String KEY_TYPE = "KeyObjectType";
    private static final String KEY_ATTACHMENTS = "KeyAttachments";

    public static final int ZERO_INDEX = 0;

    // Text Click Ids
    private static final String CLICK_ID_ADD_ATTACHMENT = "CLICK_ID_ADD_ATTACHMENT";

    //================================================================================
    // Factory Methods
    //================================================================================

    //------------------------------------------------------------------------
    public static AttachmentsFragment newInstance(int objectId, JobOrIdentityType jobOrIdentityType, List<BWAttachment> attachments){
        AttachmentsFragment attachmentsFragment = new AttachmentsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, objectId);
        // The enum is stored by ordinal, so reordering the constants of JobOrIdentityType would
        // change how stored arguments decode. bindViews range-checks the number before using it.
        args.putInt(KEY_TYPE, jobOrIdentityType.ordinal());
        ArrayList<AttachmentParcel> bwAttachments = new ArrayList<>();
        // Each attachment is wrapped so the list can go into the Bundle as parcelables. A null
        // attachments list throws here.
        for(BWAttachment bwAttachment : attachments){
            bwAttachments.add(new AttachmentParcel(bwAttachment));
        }
        args.putParcelableArrayList(KEY_ATTACHMENTS, bwAttachments);
        attachmentsFragment.setArguments(args);
        return attachmentsFragment;
    }

    //================================================================================
    // TextChangeListener Override
    //================================================================================

    //------------------------------------------------------------------------
    @Override
    public final void onTextChanged(String clickId) {
        switch(clickId) {
            case CLICK_ID_ADD_ATTACHMENT:
                // For a job, if the service no longer returns the job, the action ends without
                // opening the picker.
                if(objectId != 0) {
                    if(objectType == JobOrIdentityType.eJob) {
                        BWJob job = getJobService().getJob(objectId); if(job == null){break;}
                    }

                    // Looks up the add-row fragment again by id and anchors the drop-down on its
                    // active text view.
                    InfoItemFragment addInfoItemFragment = (InfoItemFragment) getChildFragmentManager().findFragmentById(R.id.add_attachment_fragment);
                    attachmentPicker.showAsDropDown(addInfoItemFragment.getActiveTextView());
                }
                break;
            default:
                break;
        }
    }

    /** The attachment list (the name the delete step, TaskRunnable 11, uses). */
    public final RecyclerView getAttachmentList() {
        return recyclerView;
    }

    //================================================================================
    // BaseFragment Overrides
    //================================================================================

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_attachments;
    }

    //------------------------------------------------------------------------
    @Override
    public final void bindViews(ServiceFactory serviceFactory, View view){
        // The picker is built first because onActivityResult and onRequestPermissionsResult call
        // into it.
        attachmentPicker = new AttachmentMenu(AttachmentsFragment.this, 3, new MediaSender(AttachmentsFragment.this, 0));
        addAttachmentFragment = (InfoItemFragment) getChildFragmentManager().findFragmentById(R.id.add_attachment_fragment);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Horizontal and not reversed, so the attachments read left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        Bundle args = getArguments(); if(args != null){
            // A missing id reads as -1.
            int objectId = args.getInt(KEY_ID, -1);

            // A missing or out-of-range ordinal falls back to eUnknown; for example, -1 from a
            // missing key fails the >= 0 check.
            int typeIndex = args.getInt(KEY_TYPE, -1);
            JobOrIdentityType jobOrIdentityType = JobOrIdentityType.eUnknown;
            if(typeIndex >= 0 && typeIndex < JobOrIdentityType.values().length){
                jobOrIdentityType = JobOrIdentityType.values()[typeIndex];
            }

            ArrayList<BWAttachment> attachments = new ArrayList<>();
            // A missing list yields an empty attachments list, and entries whose wrapped value is
            // null are skipped.
            ArrayList<AttachmentParcel> attachmentParcels = getArguments().getParcelableArrayList(KEY_ATTACHMENTS); if(attachmentParcels != null) {
                for (AttachmentParcel attachmentParcel : attachmentParcels) {
                    BWAttachment attachment = (BWAttachment) attachmentParcel.value; if(attachment != null) {
                        attachments.add(attachment);
                    }
                }
            }

            showAttachments(objectId, jobOrIdentityType, attachments);
        }
    }

    //------------------------------------------------------------------------
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the picker without filtering by requestCode here.
        attachmentPicker.onActivityResult(requestCode, resultCode, data);
    }

    //------------------------------------------------------------------------
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    //------------------------------------------------------------------------
    @Override
    public final void onPause() {
        super.onPause();
    }

    //------------------------------------------------------------------------
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only requestCode and grantResults are passed on; the permission names are not.
        attachmentPicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    //------------------------------------------------------------------------
    @Override
    public final void onResume() {
        super.onResume();
    }

    //================================================================================
    // Helper Methods
    //================================================================================

    //------------------------------------------------------------------------
    public final void showAttachments(int objectId, JobOrIdentityType objectType, List<BWAttachment> attachments){
        this.objectId = objectId;
        this.objectType = objectType;

        // Copied so later changes to the caller's list do not reach the adapter.
        this.attachments = new ArrayList<>(attachments);

        boolean canAddAndDelete = true;
        if(this.objectType == JobOrIdentityType.eJob){
            // If the job cannot be found, the method returns before the add row and adapter are
            // set up, so the screen keeps whatever it showed before.
            BWJob job = getJobService().getJob(this.objectId); if(job == null){return;}
            canAddAndDelete = job.canEditAttachments(getContext());
        }

        // When editing is not allowed, the row gets empty text and no accessory instead of being
        // hidden. The click id is set either way.
        addAttachmentFragment.setInfo(canAddAndDelete ? getString(R.string.AddAttachment) : "", "", CLICK_ID_ADD_ATTACHMENT, canAddAndDelete ? RowAccessory._button_ : RowAccessory._none_, R.color.blue, R.color.light_gray);

        // The adapter receives the same canAddAndDelete flag as the add row, so both follow one
        // permission check.
        RecyclerView.Adapter adapter = new AttachmentAdapter(getActivity(), this.attachments, canAddAndDelete, 96, new CallbackAdapter(3, AttachmentsFragment.this));
        recyclerView.setAdapter(adapter);
    }

}
