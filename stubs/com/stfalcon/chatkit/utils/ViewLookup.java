package com.stfalcon.chatkit.utils;

import android.view.View;

/**
 * Part of the ChatKit replacement: finds a child of an item view by the id name ChatKit's holders
 * use (messageText, messageTime, dialogName, ...). The app's item layouts declare those ids in the
 * app's own resources, so they are looked up by name; the default rows this replacement builds in
 * code tag their children with the same names instead.
 */
public final class ViewLookup {
    private ViewLookup() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) {
            view = root.findViewWithTag(name);
        }
        return (T) view;
    }

    /** Resolves an app resource id by name (0 when the app has none). */
    public static int id(View root, String name) {
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }
}
