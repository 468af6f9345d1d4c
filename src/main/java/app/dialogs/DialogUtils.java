/*
 * Builds, shows and closes the app's alert, confirmation, text, number, choice and date dialogs
 * and its progress spinners. Dialogs shown through the private show helper, plus those from
 * createInputDialog and showDateDialog, are stored in the static currentDialog, and each new one
 * replaces the last. dismissDialog, dismissDialogs and clearDialogs close it without the caller
 * holding a reference. Progress dialogs, pop-up menus and createViewDialog results are not stored,
 * so their creators must close them. Many public methods are aliases that forward to a few
 * builders (showDialog, showConfirmDialog, showInputDialog, createProgressDialog), so behaviour
 * changes belong there. Stateless helpers for connectivity, tinting, bitmap rotation, map points,
 * background reverse geocoding, JSON output and recursive deletion sit alongside.
 */
package app.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mivaren.apis.objects.TLLocation;
import com.mivaren.apis.objects.TLPoint;
import com.talvolia.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.controls.LoadingDialog;
import app.service.AddressCallback;
import app.ui.MenuClickListener;
import app.ui4.CheckedCallback;
import app.ui4.DatePickerListener;
import app.ui4.DatePickerListener2;
import app.ui4.DialogCancelListener;
import app.ui4.DismissClickListener;
import app.ui4.IntInputClickListener;
import app.ui4.IntValueCallback;
import app.ui4.LinkClickListener;
import app.ui4.LinkSpan;
import app.ui4.MenuItemToggleListener;
import app.ui4.NegativeCancelListener;
import app.ui4.StringResultCallback;
import app.ui4.TimeMillisCallback;

/**
 * The app's dialog helpers (alerts, confirmations, pickers, progress), with the small view,
 * network and map-point helpers that live beside them. The dialog shown last is kept in
 * currentDialog so that button handlers can close it with dismissDialog.
 */
public final class DialogUtils {

    /** The dialog shown last through these helpers (or set by the caller). */
    public static Dialog currentDialog;

    /** Newest location first. */
    public static final Comparator<TLLocation> LOCATION_ORDER = new Comparator<TLLocation>() {
        @Override
        public int compare(TLLocation a, TLLocation b) {
            // The arguments are swapped so a larger ts sorts first: with a.ts 5 and b.ts 9,
            // Long.compare(9, 5) is positive, so a goes after b. Long.compare also avoids the
            // overflow that subtracting two longs could hit.
            return Long.compare(b.ts, a.ts);
        }
    };

    /**
     * Every member is static, and the private constructor stops instances from being made.
     */
    private DialogUtils() {
    }

    // ---------------------------------------------------------------- message dialogs

    /** One-button message dialog; an empty title shows none. */
    public static AlertDialog showAlert(Context context, String title, String message,
                                        DialogInterface.OnClickListener listener) {
        // Passing a null negative title makes showDialog add only the OK button and no cancel
        // listener, so the back key just closes the dialog.
        return showDialog(context, title, message, context.getString(R.string.ok), listener, null, null);
    }

    /**
     * Same as showAlert. showMessageDialog, showErrorDialog and showMessage below also forward
     * unchanged to that single-button builder.
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener) {
        return showAlert(context, title, message, listener);
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener listener) {
        return showAlert(context, title, message, listener);
    }

    /**
     * Like showAlert but with a caller-chosen label in place of the OK resource string.
     */
    public static AlertDialog showMessageDialog(Context context, String title, String message, String okTitle,
                                                DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okTitle, listener, null, null);
    }

    public static AlertDialog showErrorDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener listener) {
        return showAlert(context, title, message, listener);
    }

    public static AlertDialog showMessage(Context context, String title, String message,
                                          DialogInterface.OnClickListener listener) {
        return showAlert(context, title, message, listener);
    }

    /**
     * Same as the custom-label showMessageDialog: one button titled okTitle.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String okTitle,
                                              DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okTitle, listener, null, null);
    }

    /** OK / Cancel dialog. */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // This overload takes no labels, so it goes through showConfirmDialog, which supplies OK
        // and Cancel.
        return showConfirmDialog(context, title, message, positive, negative);
    }

    /**
     * Dialog with a positive and an optional negative button (none when negativeTitle is null).
     * Cancelling it (back key) counts as the negative button.
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positiveTitle, DialogInterface.OnClickListener positive,
                                         String negativeTitle, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title skips setTitle, so no title row is shown rather than an empty one.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveTitle, positive);
        // When negativeTitle is null, the negative listener is ignored completely, even if it is
        // given.
        if (negativeTitle != null) {
            builder.setNegativeButton(negativeTitle, negative);
            // The cancel listener is installed only when there is a negative listener. Without
            // one, back closes the dialog and no callback runs.
            if (negative != null) {
                builder.setOnCancelListener(new NegativeCancelListener(negative));
            }
        }
        // show records the new dialog in currentDialog, so a later dismissDialog closes this one.
        return show(builder);
    }

    /**
     * Alias of the seven-argument showDialog, with the same button rules.
     */
    public static AlertDialog showTwoButtonDialog(Context context, String title, String message,
                                                  String positiveTitle, DialogInterface.OnClickListener positive,
                                                  String negativeTitle, DialogInterface.OnClickListener negative) {
        return showDialog(context, title, message, positiveTitle, positive, negativeTitle, negative);
    }

    /**
     * Another alias of the seven-argument showDialog.
     */
    public static AlertDialog showChoiceDialog(Context context, String title, String message,
                                               String positiveTitle, DialogInterface.OnClickListener positive,
                                               String negativeTitle, DialogInterface.OnClickListener negative) {
        return showDialog(context, title, message, positiveTitle, positive, negativeTitle, negative);
    }

    /** OK / Cancel confirmation. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener positive,
                                                DialogInterface.OnClickListener negative) {
        // Both labels come from resources and the cancel title is never null, so the result always
        // has two buttons.
        return showDialog(context, title, message, context.getString(R.string.ok), positive,
                context.getString(R.string.cancel), negative);
    }

    public static AlertDialog showConfirm(Context context, String title, String message,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, positive, negative);
    }

    public static AlertDialog showConfirmation(Context context, String title, String message,
                                               DialogInterface.OnClickListener positive,
                                               DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, positive, negative);
    }

    public static AlertDialog showActionDialog(Context context, String title, String message,
                                               DialogInterface.OnClickListener positive,
                                               DialogInterface.OnClickListener negative) {
        return showConfirmDialog(context, title, message, positive, negative);
    }

    /** A dialog around the given view, not shown yet. */
    public static AlertDialog createViewDialog(Context context, View view, String title,
                                               DialogInterface.OnClickListener positive,
                                               DialogInterface.OnClickListener negative) {
        // Builds the dialog without showing it. The caller must call show(), and the result is not
        // stored in currentDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setPositiveButton(context.getString(R.string.ok), positive);
        builder.setNegativeButton(context.getString(R.string.cancel), negative);
        return builder.create();
    }

    /** A text-input dialog around editText, not shown yet. */
    public static AlertDialog createInputDialog(Context context, EditText editText, String title,
                                                DialogInterface.OnClickListener positive,
                                                DialogInterface.OnClickListener negative) {
        AlertDialog dialog = createViewDialog(context, editText, title, positive, negative);
        // The dialog is recorded before it is shown. dismissDialog checks isShowing, so until then
        // it leaves this one alone.
        currentDialog = dialog;
        return dialog;
    }

    /**
     * Terms-of-use and privacy-policy links (each opens its page) with accept and decline
     * buttons.
     */
    public static AlertDialog showTermsDialog(FragmentActivity activity, String termsUrl, String privacyUrl,
                                              DialogInterface.OnClickListener accept,
                                              DialogInterface.OnClickListener decline) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // The last argument is a kind, 0 for terms and 1 for privacy. appendLink passes it to both
        // LinkClickListener and LinkSpan.
        appendLink(activity, text, activity.getString(R.string.terms_of_use_menu), termsUrl, 0);
        text.append("\n\n");
        appendLink(activity, text, activity.getString(R.string.privacy_policy_menu), privacyUrl, 1);
        TextView links = new TextView(activity);
        // 24 is in dp and is converted to pixels: at density 2.0 the padding is 48 px on the left,
        // top and right, and 0 at the bottom.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        links.setPadding(padding, padding, padding, 0);
        links.setText(text);
        // The link movement method lets taps on the text reach the spans set by appendLink.
        // Without it the links would not respond.
        links.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.legal));
        builder.setView(links);
        // Back and outside taps do not close this dialog, so the user must press accept or
        // decline.
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ok), accept);
        builder.setNegativeButton(activity.getString(R.string.cancel), decline);
        return show(builder);
    }

    public static AlertDialog showTermsAndPrivacy(FragmentActivity activity, String termsUrl, String privacyUrl,
                                                  DialogInterface.OnClickListener accept,
                                                  DialogInterface.OnClickListener decline) {
        return showTermsDialog(activity, termsUrl, privacyUrl, accept, decline);
    }

    private static void appendLink(FragmentActivity activity, SpannableStringBuilder text, String label,
                                   String url, int kind) {
        // The start is taken before appending, so the span covers only the new label. With 7 chars
        // already present and a 14-char label, it spans 7 to 21.
        int start = text.length();
        text.append(label);
        LinkClickListener onClick = new LinkClickListener(activity, activity.getResources(), url, kind);
        // The EXCLUSIVE_EXCLUSIVE flag keeps the link from growing over text appended right after
        // it, such as the blank lines before the next link.
        text.setSpan(new LinkSpan(onClick, activity, kind), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // ---------------------------------------------------------------- input and pickers

    /** Text entry prefilled with value; OK reports the new text when it differs. */
    public static AlertDialog showTextDialog(FragmentActivity activity, String title, String value,
                                             StringResultCallback callback) {
        // Forwards to showInputDialog, with the activity used as the context.
        return showInputDialog(activity, title, value, callback);
    }

    public static AlertDialog showInputDialog(Context context, String title, String value,
                                              final StringResultCallback callback) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // A null value is treated as empty. An empty entry then counts as unchanged and is not
        // reported.
        final String initial = value == null ? "" : value;
        input.setText(initial);
        // Places the cursor after the prefilled text so typing continues it.
        input.setSelection(initial.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setView(input);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                // The callback runs only on a real change: opening with "abc" and pressing OK on
                // "abc" reports nothing. A null callback is skipped.
                if (!initial.equals(text) && callback != null) {
                    callback.onStringResult(text);
                }
                dialog.dismiss();
            }
        });
        // Cancel has no listener, so the button just closes the dialog and no result is reported.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        return show(builder);
    }

    /** Number entry prefilled with value; OK reports a different number through callback. */
    public static AlertDialog showNumberDialog(FragmentActivity activity, String title, int value,
                                               IntValueCallback callback) {
        EditText input = new EditText(activity);
        // The signed flag lets the keyboard enter a minus sign, so negative values can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        String initial = String.valueOf(value);
        input.setText(initial);
        input.setSelection(initial.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setView(input);
        // The original value, the field and the callback all go to IntInputClickListener, which
        // does the OK handling, and DismissClickListener handles cancel.
        builder.setPositiveButton(activity.getString(R.string.ok), new IntInputClickListener(value, input, callback, activity));
        builder.setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener(activity, 0));
        return show(builder);
    }

    /** Pop-up list under anchor; picking an entry other than current reports it. */
    public static PopupMenu showChoiceDialog(FragmentActivity activity, View anchor, String current,
                                             List<String> items, StringResultCallback callback) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            // Each item's id and order equal its list index, so item i is added with id i.
            menu.add(Menu.NONE, i, i, items.get(i));
        }
        // A null current becomes an empty string before reaching MenuClickListener.
        popup.setOnMenuItemClickListener(new MenuClickListener(current == null ? "" : current, callback));
        // A PopupMenu is not a Dialog, so it is never stored in currentDialog and dismissDialog
        // cannot close it.
        popup.show();
        return popup;
    }

    public static PopupMenu showEnumDialog(FragmentActivity activity, View anchor, String current,
                                           List<String> items, StringResultCallback callback) {
        return showChoiceDialog(activity, anchor, current, items, callback);
    }

    /** Yes / No pop-up under anchor; a change of state is reported. */
    public static PopupMenu showYesNoDialog(FragmentActivity activity, View anchor, boolean checked,
                                            CheckedCallback callback) {
        String yes = activity.getString(R.string.yes);
        PopupMenu popup = new PopupMenu(activity, anchor);
        // Yes gets id 0 and No gets id 1. The listener receives the yes label together with the
        // current checked state.
        popup.getMenu().add(Menu.NONE, 0, 0, yes);
        popup.getMenu().add(Menu.NONE, 1, 1, activity.getString(R.string.no));
        popup.setOnMenuItemClickListener(new MenuItemToggleListener(yes, checked, callback));
        popup.show();
        return popup;
    }

    public static PopupMenu showBooleanDialog(FragmentActivity activity, View anchor, boolean checked,
                                              CheckedCallback callback) {
        return showYesNoDialog(activity, anchor, checked, callback);
    }

    /**
     * Date picker starting at millis (now when 0) in timeZone; with withTime a time picker
     * follows. The picked time, or 0 with the cancel flag, goes to callback.
     */
    public static DatePickerDialog showDateDialog(boolean withTime, FragmentActivity activity, String message,
                                                  long millis, TimeZone timeZone, TimeMillisCallback callback) {
        // A null timeZone falls back to the device default zone.
        Calendar calendar = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        // The calendar starts at the current time, so millis 0 leaves it at now.
        if (millis != 0) {
            calendar.setTimeInMillis(millis);
        }
        // The listeners get a weak reference, so holding the listener does not keep the activity
        // from being garbage collected.
        WeakReference<FragmentActivity> ref = new WeakReference<>(activity);
        // With withTime, DatePickerListener2 also receives the message. The date-only listener
        // does not.
        DatePickerDialog.OnDateSetListener onDateSet = withTime
                ? new DatePickerListener2(ref, calendar, callback, message)
                : new DatePickerListener(ref, calendar, callback);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects for its month
        // argument.
        DatePickerDialog dialog = new DatePickerDialog(activity, onDateSet,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (message != null && message.length() > 0) {
            dialog.setMessage(message);
        }
        // The cancel listener kind is 1 when a time picker would have followed and 0 for a
        // date-only pick.
        dialog.setOnCancelListener(new DialogCancelListener(withTime ? 1 : 0, callback));
        dialog.show();
        // The dialog is recorded only after show(), like the dialogs built by the private show
        // helper.
        currentDialog = dialog;
        return dialog;
    }

    // ---------------------------------------------------------------- progress

    /** Shows and returns a modal progress dialog; messageRes 0 shows the spinner only. */
    public static LoadingDialog createProgressDialog(Context context, int messageRes) {
        // With messageRes 0 the message is null, so setMessage is skipped. The empty title also
        // skips setTitle.
        return createProgressDialog(context, "", messageRes != 0 ? context.getString(messageRes) : null);
    }

    public static LoadingDialog createProgressDialog(Context context, String title, String message) {
        // Progress dialogs are not recorded in currentDialog. The returned dialog must be kept and
        // dismissed by the caller.
        LoadingDialog dialog = new LoadingDialog(context);
        if (title != null && title.length() > 0) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Alias of createProgressDialog(Context, int).
     */
    public static LoadingDialog createDialog(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    /**
     * Alias of createProgressDialog(Context, int).
     */
    public static LoadingDialog showProgressDialog(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    // ---------------------------------------------------------------- closing

    /** Closes currentDialog if it is showing and its screen is still alive. */
    public static void dismissDialog(Context context) {
        Dialog dialog = currentDialog;
        // Returns early when nothing is recorded or the recorded dialog is not showing. The
        // reference stays in either case.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A finishing activity skips the dismiss. A context that is not an Activity skips this
        // check and always reaches dismiss.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.dismiss();
    }

    public static void dismiss(Context context) {
        // Alias of dismissDialog.
        dismissDialog(context);
    }

    public static void dismissDialogs(Context context) {
        // The reference is cleared even when dismissDialog returned early, for example because the
        // activity was finishing.
        dismissDialog(context);
        currentDialog = null;
    }

    /** On logout: closes and forgets the open dialog. */
    public static void clearDialogs(Context context) {
        Dialog dialog = currentDialog;
        // The field is cleared before dismissing, and no activity state is checked, so the dialog
        // is dropped whatever happens to the dismiss call.
        currentDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        // builder.show() both creates and shows the dialog, then it becomes currentDialog.
        AlertDialog dialog = builder.show();
        currentDialog = dialog;
        return dialog;
    }

    // ---------------------------------------------------------------- network

    /** True when a network with internet access is up; otherwise optionally says so. */
    public static boolean isNetworkAvailable(Context context, boolean showError) {
        boolean online = false;
        // The system service may be null, and then online stays false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // With no active network the capabilities come back null, which leaves online false.
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // This checks only that the network claims internet capability, not that the
            // connection has been validated.
            online = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // The error dialog appears only when offline and the caller asked for it. The result is
        // returned either way.
        if (!online && showError) {
            showNetworkError(context);
        }
        return online;
    }

    public static boolean isOnline(Context context, boolean showError) {
        return isNetworkAvailable(context, showError);
    }

    public static boolean checkNetwork(Context context, boolean showError) {
        return isNetworkAvailable(context, showError);
    }

    public static void showNetworkError(Context context) {
        // The empty title means no title row, and the null listener means OK simply closes the
        // alert.
        showAlert(context, "", context.getString(R.string.network_error), null);
    }

    public static void showOfflineMessage(Context context) {
        showNetworkError(context);
    }

    // ---------------------------------------------------------------- drawables and bitmaps

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        // The tint is set on the wrapped drawable, so callers must use the returned object, not
        // the one passed in.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // ColorStateList.valueOf applies one color to every state.
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tint(Drawable drawable, ColorStateList tint) {
        return tintDrawable(drawable, tint);
    }

    /** Tints the compound drawables of a TextView. */
    public static void setDrawableTint(TextView view, ColorStateList tint) {
        // Only the compound (start, top, end, bottom) drawables are tinted, not the text.
        TextViewCompat.setCompoundDrawableTintList(view, tint);
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // The rotation is around the origin. createBitmap then shifts the result so it fits, and a
        // 100x50 bitmap turned 90 degrees comes out 50x100.
        matrix.postRotate(degrees);
        // The final true enables filtering, which smooths the pixels at angles that are not
        // multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---------------------------------------------------------------- map points

    public static LatLng toLatLng(TLPoint point) {
        return new LatLng(point.Latitude(), point.Longitude());
    }

    public static ArrayList<LatLng> toLatLngs(List<TLPoint> points) {
        ArrayList<LatLng> result = new ArrayList<>();
        // A null list gives an empty result. Null points are skipped, so indexes in the result may
        // not match the input.
        if (points != null) {
            for (TLPoint point : points) {
                if (point != null) {
                    result.add(toLatLng(point));
                }
            }
        }
        return result;
    }

    /** The points that can be drawn: present and within latitude/longitude range. */
    public static ArrayList<TLPoint> checkMapPoints(List<TLPoint> points) {
        ArrayList<TLPoint> result = new ArrayList<>();
        if (points != null) {
            for (TLPoint point : points) {
                // The bounds are inclusive: latitude 90 and longitude -180 pass, while latitude
                // 90.5 is dropped. NaN fails both tests and is dropped too.
                if (point != null && Math.abs(point.Latitude()) <= 90 && Math.abs(point.Longitude()) <= 180) {
                    result.add(point);
                }
            }
        }
        return result;
    }

    /** Bounding box of the points as [north-east, south-west]; empty for no points. */
    public static ArrayList<TLPoint> boundingPoints(List<TLPoint> points) {
        ArrayList<TLPoint> corners = new ArrayList<>();
        if (points == null || points.isEmpty()) {
            return corners;
        }
        // Each bound starts at the opposite extreme, so the first point sets all four. Points (10,
        // 20) and (-5, 30) give north 10, south -5, east 30 and west 20.
        double north = -90, south = 90, east = -180, west = 180;
        for (TLPoint point : points) {
            north = Math.max(north, point.Latitude());
            south = Math.min(south, point.Latitude());
            east = Math.max(east, point.Longitude());
            west = Math.min(west, point.Longitude());
        }
        // For a non-empty input the result always has exactly two entries, north-east first and
        // south-west second.
        corners.add(new TLPoint(north, east));
        corners.add(new TLPoint(south, west));
        return corners;
    }

    /**
     * Looks up the street address of point off the main thread and hands the first address line
     * to callback on the main thread; no point, no geocoder or no result ends in onDismiss.
     */
    public static void reverseGeocode(Context context, final TLPoint point, final AddressCallback callback) {
        // Only the application context is captured by the thread, not the context that was passed
        // in.
        final Context appContext = context.getApplicationContext();
        // The result is posted through a main-looper handler, so the callback always runs on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own named thread, because the blocking geocoder lookup must stay
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String line = null;
                // Without a point or a geocoder backend, no lookup is made and line stays null.
                if (point != null && Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(appContext, Locale.getDefault())
                                .getFromLocation(point.Latitude(), point.Longitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            line = found.get(0).getAddressLine(0);
                        }
                    } catch (Exception ignored) {
                        line = null;
                    }
                }
                // A final copy is needed because the inner Runnable can only capture final locals.
                final String address = line;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (address != null) {
                            callback.setAddress(address);
                        } else {
                            callback.onDismiss();
                        }
                    }
                });
            }
        }, "reverse-geocode").start();
    }

    // ---------------------------------------------------------------- misc

    /** TaggedCallback.putJson's writer: lower-case underscore names, as its loadJson reads them back. */
    public static String toJson(Object value) {
        // A new Gson is built on each call. A field named tripId is written as trip_id.
        return new com.google.gson.GsonBuilder().setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().toJson(value);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteRecursive(File file) {
        // A null or missing file returns false without trying anything.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. If one child stays, the folder is not empty, its
                // delete fails and false is returned.
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
