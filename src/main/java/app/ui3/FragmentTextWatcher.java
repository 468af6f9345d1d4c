/*
 * Shared TextWatcher that re-checks form controls after each edit. The kind picks the fragment
 * type that the held Fragment is cast to and what gets updated, and a kind that does not match the
 * fragment's real type throws ClassCastException. Only afterTextChanged does any work.
 */
package app.ui3;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

public final class FragmentTextWatcher implements TextWatcher {

    public final int kind;
    public final Fragment fragment;

    public FragmentTextWatcher(Fragment fragment, int kind) {
        this.kind = kind; this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0: {
                AddVehicleToJobFragment addVehicle = (AddVehicleToJobFragment) fragment;
                String trimmed = addVehicle.vinEditText.getText().toString().trim();
                // Whitespace alone counts as empty: "  " trims to "" and disables the button,
                // while " AB1 " enables it and passes "AB1" on.
                addVehicle.addButton.setEnabled(!trimmed.isEmpty());
                addVehicle.showProgress(trimmed);
                break;
            }
            case 1: {
                CreateCustomerFragment createCustomer = (CreateCustomerFragment) fragment;
                int defaultOrg = CreateCustomerFragment.DEFAULT_ORG;
                createCustomer.updateCreateButton();
                break;
            }
            case 2: {
                StringFieldFragment stringField = (StringFieldFragment) fragment;
                int zero = StringFieldFragment.ZERO;
                stringField.updateBullet();
                break;
            }
            // Kind 3 ignores edits.
            case 3:
                break;
            case 4: {
                SelectHumanIdentitiesFragment identitiesFragment = (SelectHumanIdentitiesFragment) fragment;
                Runnable runnable = identitiesFragment.pendingRunnable;
                Handler handler = identitiesFragment.handler;
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                // Any pending delayed update is cancelled before an immediate update runs, so a
                // burst of typing leaves at most one delayed run queued.
                SelectHumanIdentitiesFragment.postUiUpdate(identitiesFragment, true);
                // debounce: run the update 500 ms after the last edit
                identitiesFragment.pendingRunnable = new androidx.activity.b_2(13, this);
                handler.postDelayed(identitiesFragment.pendingRunnable, 500L);
                break;
            }
            case 5:
                SelectWorkspaceDialogFragment dialog = (SelectWorkspaceDialogFragment)fragment;
                // The raw length is checked, spaces included: "abc" keeps the button disabled,
                // while "abcd" or "ab  " enables it.
                dialog.tokenButton.setEnabled(dialog.tokenEditText.getText().toString().length() >= 4);
                break;
            // Kinds 6 and above, and negative kinds, land here.
            default: {
                VinEditorFragment vinEditor = (VinEditorFragment) fragment;
                String trimmed = vinEditor.vinEditText.getText().toString().trim();
                vinEditor.addButton.setEnabled(!trimmed.isEmpty());
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
