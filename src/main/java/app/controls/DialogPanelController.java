/*
 * Holds the state an alert dialog needs to build its panels: layout resource ids read from the
 * theme, the title, message, icon and list data, and for each of three buttons its text, icon and
 * click Message. setButton pairs a button index with a Message obtained from dialogHandler, whose
 * handleMessage later calls the listener with that same index. The static helpers work on views:
 * finding a text editor in a view tree, centring a button, toggling scroll indicators and choosing
 * the custom panel.
 */
package app.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.talvolia.R;

import app.styles.Styleables;

public final class DialogPanelController {

    public final int panelPadding;
    public View contentView;
    public final boolean showTitle;
    public CharSequence title;
    public TextView titleView;
    public boolean customViewSet = false;
    public CharSequence message;
    public TextView messageView;
    public NestedScrollView scrollView;
    public final int frameLayoutId;
    public View customView;
    public final int customLayoutId;
    public final CompatDialog dialog;
    public final int buttonLayoutId;
    public Button neutralButton;
    public CharSequence neutralText;
    public Message neutralMessage;
    public Drawable neutralIcon;
    public Button positiveButton;
    public CharSequence positiveText;
    public Message positiveMessage;
    public Drawable positiveIcon;
    public Button negativeButton;
    public CharSequence negativeText;
    public Message negativeMessage;
    public Drawable negativeIcon;
    public final int listLayoutId;
    public AlertController$RecycleListView listView;
    public ListAdapter listAdapter;
    public int iconId;
    public Drawable iconDrawable;
    public ImageView iconView;
    public int checkedItem = 0;
    public int selectedIndex = -1;
    public final ClickDispatcher buttonHandler = new ClickDispatcher(0, this);
    /**
     * Built around the dialog passed to the constructor; the button Messages from setButton target
     * this handler.
     */
    public final DialogHandler dialogHandler;
    public final Context context;
    public final Window window;

    public DialogPanelController(Context context, CompatDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        dialogHandler = new DialogHandler(dialog);
        // Reads the alertDialog attributes through the theme's alertDialogStyle. Each index below
        // is a position in Styleables.alertDialog, and a missing resource id reads as 0.
        TypedArray ta = context.obtainStyledAttributes(null, Styleables.alertDialog, R.attr.alertDialogStyle, 0);
        this.listLayoutId = ta.getResourceId(0, 0);
        ta.getResourceId(2, 0);
        this.buttonLayoutId = ta.getResourceId(4, 0);

        ta.getResourceId(5, 0);

        this.customLayoutId = ta.getResourceId(7, 0);
        this.frameLayoutId = ta.getResourceId(3, 0);
        // showTitle defaults to true when the style leaves it unset.
        this.showTitle = ta.getBoolean(6, true);
        this.panelPadding = ta.getDimensionPixelSize(1, 0);

        // The TypedArray must be recycled once its values are read and must not be used afterward.
        ta.recycle();

        // Turns off the window's own title bar.
        dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Depth-first search. It returns true if this view reports itself as a text editor or any
     * descendant does, and false for a leaf view that does not.
     */
    public static boolean containsTextEditor(View viewToCheck) {
        if (viewToCheck.onCheckIsTextEditor()) {
            return true;
        } else if (!(viewToCheck instanceof ViewGroup)) {
            return false;
        } else {
            ViewGroup vg = (ViewGroup)viewToCheck;

            // Children are visited from last to first using i - 1. The answer is the same in any
            // order; the first match simply stops the search early.
            for(int i = vg.getChildCount(); i > 0; --i) {
                if (containsTextEditor(vg.getChildAt(i - 1))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Precondition: the button sits in a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams. Gravity 1 is Gravity.CENTER_HORIZONTAL.
     */
    public static void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)button.getLayoutParams();
        params.gravity = 1;
        params.weight = 0.5F;
        button.setLayoutParams(params);
    }

    /**
     * Each indicator shows only while the view can still scroll that way: direction -1 tests
     * upward and 1 tests downward. A null indicator is skipped.
     */
    public static void updateScrollIndicators(View view, View scrollTop, View scrollBot) {
        if (scrollTop != null) {
            scrollTop.setVisibility(!view.canScrollVertically(-1) ? View.INVISIBLE : View.VISIBLE);
        }

        if (scrollBot != null) {
            scrollBot.setVisibility(!view.canScrollVertically(1) ? View.INVISIBLE : View.VISIBLE);
        }

    }

    /**
     * When parse is null, the checked view is used, inflated first if it is a ViewStub. Otherwise
     * checked is detached from its parent and parse is used instead, inflated the same way. The
     * result is cast to ViewGroup, so the chosen view must be one.
     */
    public static ViewGroup selectCustomPanel(View parse, View checked) {
        ViewGroup customPanel;
        if (parse == null) {
            customPanel = (ViewGroup)(checked instanceof ViewStub ? ((ViewStub)checked).inflate() : checked);
            return customPanel;
        } else {
            if (checked != null) {
                ViewParent parent = checked.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(checked);
                }
            }

            customPanel = (ViewGroup)(parse instanceof ViewStub ? ((ViewStub)parse).inflate() : parse);
            return customPanel;
        }
    }

    /**
     * whichButton must be -3, -2 or -1 (neutral, negative, positive); any other value throws
     * IllegalArgumentException. Each call replaces the stored text and Message for that button and
     * clears its icon.
     */
    public final void setButton(final int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg = null;
        if (listener != null) {
            // The Message carries the button index as what and the listener as obj, which is the
            // shape DialogHandler's mode 0 expects. With no listener, the stored Message is null.
            msg = dialogHandler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case -3:
                neutralText = text;
                neutralMessage = msg;
                neutralIcon = null;
                break;
            case -2:
                negativeText = text;
                negativeMessage = msg;
                negativeIcon = null;
                break;
            case -1:
                positiveText = text;
                positiveMessage = msg;

                positiveIcon = null;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }

    }


}
