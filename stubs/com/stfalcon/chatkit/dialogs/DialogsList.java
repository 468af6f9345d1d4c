/*
 * Shows dialogs vertically; attrs reach only RecyclerView, whereas ChatKit's DialogsList also
 * parses its dialog style from them.
 */
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IDialog;

/**
 * Stands in for ChatKit's {@code dialogs.DialogsList} (the library is served by no registry): a
 * vertical RecyclerView that shows a {@link DialogsListAdapter}.
 */
public class DialogsList extends RecyclerView {

    public DialogsList(Context context) {
        super(context);
        init(context);
    }

    public DialogsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setItemAnimator(new DefaultItemAnimator());
    }

    public <DIALOG extends IDialog> void setAdapter(DialogsListAdapter<DIALOG> adapter) {
        super.setAdapter(adapter);
    }
}
