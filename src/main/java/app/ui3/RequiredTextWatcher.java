/*
 * Enables a button only while an edit text holds something other than whitespace.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public final class RequiredTextWatcher implements TextWatcher {

	public final EditText editText;
	public final Button button;

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Trimming makes input of only spaces count as empty, so "  " disables the button; the
		// button's state before the first edit is not set here.
		boolean hasText = !editText.getText().toString().trim().isEmpty();
		button.setEnabled(hasText);
	}

	public RequiredTextWatcher(final EditText editText, final Button button) {
		this.editText = editText;
		this.button = button;
	}
}
