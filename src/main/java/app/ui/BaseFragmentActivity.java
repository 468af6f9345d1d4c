/*
 * Base activity that inflates one fixed layout with top, middle, bottom, scroll and fullscreen
 * containers, styles the status bar, and leaves content building to subclasses through
 * setupContent. Subclasses place fragments with the add*Fragment methods, which all go through
 * commitFragment. While the activity is paused that method only sets pendingRefresh, and
 * onResumeFragments later clears paused and calls setupContent again. The resumed flag gates
 * runOnUiThreadIfResumed; it is set in onCreate and cleared in onDestroy. The typed service
 * getters each fetch from the application-wide ServiceFactory by a numeric id.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.compat.ColorResolver;
import app.controls.LoadingDialog;
import app.service.ChatService;
import app.service.JobManager;
import app.service.ScheduleManager;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.service.ThemeStyler;
import app.ui3.BaseFragment;
import app.ui3.HeaderFragment;
import app.ui4.MainSection;
import app.dialogs.DialogUtils;

import com.talvolia.R;
import com.talvolia.activities.ReLoginActivity;
import com.talvolia.common.BWApplication;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public static final int defaultFlags = 0;

    /**
     * Marker entry that onSaveInstanceState writes into every saved-state bundle.
     */
    protected static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    protected static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    public RelativeLayout rootLayout;
    public LinearLayout topLayout;
    public LinearLayout middleLayout;
    public LinearLayout bottomLayout;
    public LinearLayout fullscreenLayout;
    public LinearLayout scrollLayout;
    public LoadingDialog progressDialog;
    /**
     * Starts as UNDEFINED; nothing in this class assigns it afterwards.
     */
    public MainSection pageState = MainSection.UNDEFINED;

    /**
     * Set true in onCreate and false in onDestroy, and not touched by onPause or onResume, so it
     * spans create to destroy; runOnUiThreadIfResumed drops work while it is false.
     */
    public boolean resumed 	= false;
    /**
     * True from onPause until onResumeFragments; while true, commitFragment records a refresh
     * instead of adding fragments.
     */
    public boolean paused	= false;
    /**
     * Set by commitFragment when an add was skipped during a pause; onResumeFragments consumes it
     * by rebuilding the whole content through setupContent.
     */
    public  boolean pendingRefresh = false;
    /** Observed from every resume; LiveData keeps one registration each, so nothing piles up. */
    public final MultiCallback monitorObserver = new MultiCallback(9, this);
    /**
     * Registered on the application's loginState in onPostResume, with this activity as lifecycle
     * owner.
     */
    public final AuthResultObserver loginObserver = new AuthResultObserver(this);

    /**
     * Queues a runnable built around the given activity, but only if that activity's resumed flag
     * is set; otherwise the runnable is dropped.
     */
    public static void runWhenResumed(final BaseFragmentActivity activity) {
        activity.runOnUiThreadIfResumed(new androidx.activity.b_2(8, activity));
    }

    public static void applyStatusBarStyle(Window window, View anchor, View statusBar) {
        // Does nothing unless both anchor and statusBar are non-null.
        if (anchor != null && statusBar != null) {
            // Light (white) status bar icons; WindowInsetsControllerCompat picks the API for the
            // running Android version.
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
            // Id 29 yields the ThemeStyler, the same id getThemeSettings uses.
            final ThemeStyler theme = (ThemeStyler) ServiceFactory.getInstance(window.getContext()).getService(29);
            // The window's own status bar gets the clear colour, while the statusBar view and the
            // navigation bar take the theme's primary colour.
            window.setStatusBarColor(ColorResolver.resolve(window.getContext(), R.color.clear));
            window.setNavigationBarColor(theme.primaryColor);
            statusBar.setBackgroundColor(theme.primaryColor);
            // The coloured status bar view takes the height of the system status bar inset.
            ViewCompat.setOnApplyWindowInsetsListener(anchor, (view, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                // Example: a 24px top inset makes the view 24px tall. The insets are returned
                // unconsumed, so child views still receive them.
                statusBar.getLayoutParams().height = bars.top;
                statusBar.requestLayout();
                return insets;
            });
        }
    }

    /**
     * Hides rather than removes, so the fragment stays attached with its state;
     * executePendingTransactions applies the hide before this returns.
     */
    public final void hideFragment(final Fragment fragment) {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
        this.getSupportFragmentManager().executePendingTransactions();
    }

    public final void redirectToReLogin(int errorCode, String errorMessage) {
        // Leaves early when already on the re-login screen, so re-login never starts itself again.
        if(this instanceof ReLoginActivity) {
            return;
        }
        // Starts ReLoginActivity with the error code and message as extras, uses the stay
        // animation for both directions, and finishes this activity.
        Intent intent = new Intent(this, ReLoginActivity.class);
        intent.setFlags(268468224);
        intent.putExtra("KeyErrorCode", errorCode);
        intent.putExtra("KeyErrorMessage", errorMessage);
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        finish();
    }

    public final void runOnUiThreadIfResumed(Runnable runnable) {
        // When resumed is true, runOnUiThread runs the task at once if already on the UI thread
        // and otherwise posts it; when false, the task is dropped.
        if(resumed) {
            super.runOnUiThread(runnable);
        }
    }

    public abstract void setupViews();

    public abstract void loadData();

    /**
     * Creates the dialog lazily and only once; dismissProgressDialog nulls the field, so the next
     * call builds a new one.
     */
    public final void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this, 0);
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        arg0 = new Bundle();
        super.onCreate(arg0);
        this.getClass().toString();

        // Binds each container field; the add and clear methods below use these views directly, so
        // the layout must contain every id looked up here.
        setContentView(R.layout.tt_fragment_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.tl_fragment_activity_root);
        topLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_top);
        scrollLayout = (LinearLayout) findViewById(R.id.tl_scrollable_linear_layout);
        middleLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_middle);
        bottomLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_bottom);
        fullscreenLayout = (LinearLayout) findViewById(R.id.tl_fragment_activity_fullscreen);

        // The root layout serves as the insets anchor for sizing the status bar view.
        applyStatusBarStyle(this.getWindow(), rootLayout, findViewById(R.id.activity_status_bar));
        ServiceFactory serviceLocator = ServiceFactory.getInstance(this.getApplicationContext());

        // resumed is set before setupContent, so work posted through runOnUiThreadIfResumed during
        // setup is not dropped.
        this.resumed = true;
        setupContent(serviceLocator);

    }

    @Override
    public final void onSaveInstanceState(final Bundle savedState) {
        // The marker is written before the superclass saves, so the saved bundle always holds at
        // least this entry.
        savedState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(savedState);
    }

    /**
     * Focus comes first because the input method shows the keyboard for the focused view;
     * SHOW_IMPLICIT marks the request as not explicitly made by the user.
     */
    public void openSoftKeyboard(final View anchorView){
        anchorView.requestFocus();
        final InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(anchorView, InputMethodManager.SHOW_IMPLICIT );
    }

    @Override
    public void onDestroy() {
        this.getClass().toString();
        // From here on, runOnUiThreadIfResumed calls are no-ops.
        this.resumed = false;
        super.onDestroy();
    }

    public BaseFragmentActivity() {
        super();
    }

    @Override
    public void onPause() {
        this.getClass().toString();

        // The keyboard is hidden first; then paused is set, so fragment commits from this point on
        // are deferred.
        hideKeyboard();
        paused=true;
        super.onPause();

    }

    @Override
    public final void onPostResume() {
        // The observers are bound to this activity's lifecycle, so LiveData delivers only while it
        // is started and removes them on destroy.
        super.onPostResume();
        ((BWApplication) getApplication()).monitorState.observe(this, monitorObserver);
        ((BWApplication) getApplication()).loginState.observe(this, loginObserver);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        this.getClass().toString();

        // paused is cleared first so that the setupContent call below commits its fragments
        // instead of setting pendingRefresh again.
        paused=false;
        if(pendingRefresh){
            setupContent(ServiceFactory.getInstance(this.getApplicationContext()));
            pendingRefresh=false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getClass().toString();
    }

    @Override
    public void onStop() {
        this.getClass().toString();
        // The keyboard is hidden on stop as well as on pause.
        hideKeyboard();
        super.onStop();
    }



    /**
     * Called from onCreate and again from onResumeFragments after a skipped commit, so it can run
     * more than once on the same instance.
     */
    public abstract void setupContent(ServiceFactory serviceLocator);

    public final void addScrollFragment(Fragment fragment) {

        // Scroll fragments are added without a tag.
        this.commitFragment(scrollLayout.getId(), fragment, null);
    }


    /**
     * Removes only the child views; any fragments added here stay registered with the
     * FragmentManager.
     */
    public final void clearScrollLayout() {

        scrollLayout.removeAllViews();
    }

    public final void clearTopLayout() {
        topLayout.removeAllViews();
    }

    public final void clearMiddleLayout() {
        middleLayout.removeAllViews();
    }

    public final void clearBottomLayout() {
        bottomLayout.removeAllViews();
    }

    public final void addTopFragment(BaseFragment fragment) {
        // Only a HeaderFragment gets the tag TTFragmentActivityHeaderTag, which lets it be found
        // with findFragmentByTag; other top fragments are untagged.
        if (fragment instanceof HeaderFragment) {
            commitFragment(topLayout.getId(), fragment, "TTFragmentActivityHeaderTag");
        } else {
            commitFragment(topLayout.getId(), fragment, null);
        }
    }

    public final void addMiddleFragment(BaseFragment fragment) {
        commitFragment(middleLayout.getId(), fragment, null);
    }

    public final void addBottomFragment(BaseFragment fragment) {
        commitFragment(bottomLayout.getId(), fragment, null);
    }

    // While paused the fragment is not added; the content is set up again on resume.
    public final void commitFragment(int elementId, Fragment fragment, String fragmentTag) {
        if (!paused) {
            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add, not replace, so repeated calls stack fragments in the same container; executing
            // pending transactions right away means the fragment's view exists when this returns.
            fragmentTransaction.add(elementId, fragment, fragmentTag);
            fragmentTransaction.commit();
            this.getSupportFragmentManager().executePendingTransactions();
        }
        else {
            // The fragment passed in is discarded, not queued; only the flag survives.
            pendingRefresh=true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void hideKeyboard(){
        final InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final View currentFocus = this.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (currentFocus == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Also sets the soft input mode to hidden, so the keyboard stays down when the window
        // regains focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }
    public final SigninService getSessionService() {
        return (SigninService) this.getServiceLocator().getService(23);
    }

    public final BWApplication getBWApplication() {
        return (BWApplication)super.getApplication();
    }


    public final ServiceFactory getServiceLocator() {
        // Looked up through the application context on every call rather than cached.
        return ServiceFactory.getInstance(this.getApplicationContext());
    }

    /** The name the background loads (vehicle class screen) use for getServiceLocator. */
    public final ServiceFactory serviceRegistry() {
        return getServiceLocator();
    }

    public final ThemeStyler getThemeSettings() {
        return (ThemeStyler) getServiceLocator().getService(29);
    }

    public final ChatService getDataService() {
        return (ChatService) this.getServiceLocator().getService(26);
    }


    public final JobManager getSyncService() {
        return (JobManager) this.getServiceLocator().getService(31);
    }

    public final ScheduleManager getAuthService() {
        return (ScheduleManager) this.getServiceLocator().getService(2);
    }

    public final void dismissProgressDialog() {
        // Works when no dialog exists; the field is always nulled, so ensureProgressDialog creates
        // a new dialog next time.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }
}
