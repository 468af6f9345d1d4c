/*
 * Focus listener for the signup form's fields. Every focus change, gained or lost, is passed to
 * the fragment's scrollToBottom.
 */
package app.ui3;

import android.view.View;

public final class FieldFocusListener implements View.OnFocusChangeListener {

	public FieldFocusListener(SignupFragment fragment, int code) {
		this.kind = code;
		this.fragment = fragment;
	}

	public final int kind;
	public final SignupFragment fragment;

	// --------------------------------------------------------------------------------------------
	// View.OnFocusChangeListener interface

	public void onFocusChange(View v, boolean hasFocus) {
		// Each branch, including default, makes the same call, so the kind stored at construction
		// does not change what a focus change does.
		switch (kind) {
			case 0:
				fragment.scrollToBottom(hasFocus);
				break;
			case 1:
				fragment.scrollToBottom(hasFocus);
				break;
			case 2:
				fragment.scrollToBottom(hasFocus);
				break;
			case 3:
				fragment.scrollToBottom(hasFocus);
				break;
			case 4:
				fragment.scrollToBottom(hasFocus);
				break;
			default:
				fragment.scrollToBottom(hasFocus);
				break;
		}
	}
}
