/*
 * Form for adding a vehicle by VIN to the organization passed in the keyOrg argument. bindViews
 * sets up the VIN field, a hidden label field, a scan button and an add button that starts
 * disabled. A FragmentTextWatcher with action 6 watches the VIN, and a click on the add button
 * goes to a MultiActionClickListener with action 7 along with the label field. A scan returns
 * through onActivityResult with request code 25638 and fills the VIN field.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.R;
import com.talvolia.activities.VINScannerActivity;
import com.talvolia.datamodel.BWOrganization;

import app.model.ParcelableWrapper;
import app.model.ParcelableWrapper2;
import app.service.ServiceFactory;
import app.service.ThemeStyler;
import app.ui4.Fonts;

public class VinEditorFragment extends BaseFragment  {
    public BWOrganization organization;
    public Button addButton;
    public EditText vinEditText;
    public VinEditorCallbacks listener = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_vin_editor;
    }

    @Override
    public final void bindViews(ServiceFactory factory, View view) {
        ThemeStyler theme = this.getThemeService();
        Typeface regularFont = Fonts.loadTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        // getArguments must be non-null here. A missing keyOrg returns before any view is bound,
        // which leaves addButton and vinEditText null; reset and refresh check for that.
        ParcelableWrapper parcelable = (ParcelableWrapper2) this.getArguments().getParcelable("keyOrg");
        if (parcelable == null)
            return;
        this.organization = (BWOrganization) parcelable.value;
        LinearLayout labelLayout = view.findViewById(R.id.label_layout);
        // The label row is hidden, yet its field is still passed to the add listener.
        labelLayout.setVisibility(View.GONE);
        TextView labelTextView = view.findViewById(R.id.label_text_view);
        labelTextView.setTypeface(regularFont);
        final TextView labelEditText = view.findViewById(R.id.label_edit_text);
        labelEditText.setTypeface(regularFont);

        ImageButton scanButton = view.findViewById(R.id.scan_button);
        this.getThemeService().styleImageButton(scanButton);
        scanButton.setOnClickListener(new DispatchClickListener(9, this));

        this.addButton = view.findViewById(R.id.add_button);
        theme.styleOutlineButton(this.addButton);
        this.addButton.setEnabled(false);
        this.addButton.setOnClickListener(new MultiActionClickListener(7, this, labelEditText));

        this.vinEditText = view.findViewById(R.id.vin_edit_text);
        this.vinEditText.setTypeface(regularFont);
        this.vinEditText.addTextChangedListener(new FragmentTextWatcher(this, 6));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 25638) {
            String code = null;
            // A cancelled scan or a missing intent leaves the field unchanged.
            if(resultCode == Activity.RESULT_OK && data != null) {
                code = data.getStringExtra("SCAN_RESULT");
            }

            if(code != null) {
                // The raw scan text goes through VINScannerActivity.extractVin first; setText then
                // fires the VIN watcher just as typing would.
                String vin = VINScannerActivity.extractVin(code);
                this.vinEditText.setText(vin);
                this.vinEditText.clearFocus();
            }
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** After a vehicle was added: the progress closes and the emptied form can't be sent again. */
    public final void reset() {
        dismissDialog();
        if (addButton != null) {
            addButton.setEnabled(false);
        }
    }

    /** After a failed add: the progress closes and the same VIN can be sent again. */
    public final void refresh() {
        dismissDialog();
        if (addButton != null && vinEditText != null) {
            // The text is trimmed, so a field of only spaces keeps the button disabled, while any
            // other character enables it.
            addButton.setEnabled(vinEditText.getText().toString().trim().length() > 0);
        }
    }

    //Capture the listener to the parent activity
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Stays null when the host does not implement VinEditorCallbacks.
            listener = (VinEditorCallbacks) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }
}
