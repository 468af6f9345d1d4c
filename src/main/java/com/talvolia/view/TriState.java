/*
 * A three-button selector whose buttons share one font, a selected/unselected text color and a
 * single click listener created through ClickDispatcher. The states set holds FieldEditorHolder
 * objects. applySelection, when the call is interactive, writes the chosen string into each
 * holder's editor and sends the old and new values to the job service.
 */
package com.talvolia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvolia.R;

import app.controls.ClickDispatcher;

import java.util.LinkedHashSet;

import app.ui3.FieldEditorHolder;
import app.ui3.JobTaskFragment;
import app.ui3.ResultCallback;

import app.ui4.Fonts;

import app.compat.ColorResolver;

public class TriState extends LinearLayout {

    /**
     * Because it is a LinkedHashSet, a holder added twice is kept only once, and holders are
     * visited in the order they were added; applySelection casts each element to
     * FieldEditorHolder.
     */
    public final LinkedHashSet states = new LinkedHashSet();
    public View rootView;

    // Controls
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;

    public TriState(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = View.inflate(context, R.layout.tri_state_layout, this);

        firstButton = rootView.findViewById(R.id.toggleButton1);
        secondButton = rootView.findViewById(R.id.toggleButton2);
        thirdButton = rootView.findViewById(R.id.toggleButton3);

        styleButton(firstButton);
        styleButton(secondButton);
        styleButton(thirdButton);

        View.OnClickListener listener = getOnCLickListener();
        firstButton.setOnClickListener(listener);
        secondButton.setOnClickListener(listener);
        thirdButton.setOnClickListener(listener);
    }

    public final void styleButton(final Button button) {
        Context context = this.getContext();
        button.setTypeface(Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf"));
        // ColorStateList uses the first entry whose states match, so the empty catch-all entry
        // must stay last: selected buttons are black and all others gray.
        int[][] colorCase = {
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        ColorStateList colorStateList = new ColorStateList(colorCase, new int[]{
                ColorResolver.getColor(context, R.color.black),
                ColorResolver.getColor(context, R.color.gray)
        });
        button.setTextColor(colorStateList);
    }

    private View.OnClickListener getOnCLickListener() {
        return new ClickDispatcher(6, this);
    }

    /**
     * When interactive is false, the loop changes nothing.
     */
    public static void applySelection(TriState view, String selectedString, boolean interactive) {
        LinkedHashSet listeners = view.states;
        for (Object listener : listeners) {
            if (interactive) {
                JobTaskFragment editor = ((FieldEditorHolder) listener).editor;
                // The old value is captured before it is overwritten, so the job service gets both
                // the old and the new value.
                String previousValue = editor.valueString;
                // "Neither" clears the selection
                String selectedValue = selectedString.equals(editor.getContext().getString(R.string.Neither))
                        ? null
                        : selectedString;
                // The editor keeps "" for Neither while the service receives null, so the two see
                // different values for a cleared selection.
                editor.valueString = selectedValue != null ? selectedValue : "";
                editor.getJobService().updateTaskText(editor.jobId, editor.tempTaskId, editor.tempTaskTitle,
                        previousValue, selectedValue, new ResultCallback(editor, 0));
            }
        }
    }

}
