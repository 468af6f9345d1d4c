/*
 * Base class for fragments such as DividerFragment and WelcomeFragment: a subclass names a layout,
 * and onCreateView inflates it and passes it with the ServiceFactory obtained from the application
 * context to bindViews. Services are fetched from that factory by fixed numeric ids, and each
 * service getter returns null while the fragment has no activity. It also keeps at most one
 * progress dialog and sends runnables to the UI thread through the hosting activity.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialogs.DialogUtils;
import app.service.ChatService;
import app.service.JobManager;
import app.service.ScheduleManager;
import app.service.ServiceContext;
import app.service.ServiceFactory;
import app.service.SigninService;
import app.service.ThemeStyler;
import app.service.TripService;
import app.ui.BaseFragmentActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Null until ensureDialog creates one, and again after dismissDialog cancels it.
     */
    public app.controls.LoadingDialog progressDialog;

    /**
     * Layout resource inflated by onCreateView.
     */
    public abstract int getLayoutId();

    /**
     * Called from onCreateView only while an activity is present, with the freshly inflated view
     * before it is returned.
     */
    public abstract void bindViews(ServiceFactory container, View mainView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false: the view gets the container's layout params but is not added to
        // it here.
        View mainView = inflater.inflate(getLayoutId(), container, false);
        Context context = getActivity();
        // Without an activity bindViews is skipped and the unbound view is still returned.
        if (context != null) {
            ServiceFactory serviceFactory = ServiceFactory.getInstance(context.getApplicationContext());
            bindViews(serviceFactory, mainView);
        }
        return mainView;
    }

    public final SigninService getPreferenceService(){
        SigninService preferenceService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if( serviceFactory != null) {
            // Each getter pairs a fixed service id with a cast; the cast throws ClassCastException
            // if the factory holds another type under that id.
            preferenceService = (SigninService) serviceFactory.getService(23);
        }
        return preferenceService;
    }

    public final ChatService getProfileService() {
        ChatService profileService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if (serviceFactory != null) {
            profileService = (ChatService) serviceFactory.getService(26);
        }
        return profileService;
    }

    public final ScheduleManager getCredentialService() {
        ScheduleManager credentialService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if (serviceFactory != null) {
            credentialService = (ScheduleManager) serviceFactory.getService(2);
        }
        return credentialService;
    }

    public final ThemeStyler getThemeService() {
        ThemeStyler themeService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if (serviceFactory != null) {
            themeService = (ThemeStyler) serviceFactory.getService(29);
        }
        return themeService;
    }

    public final TripService getLocationService() {
        TripService locationService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if (serviceFactory != null) {
            locationService = (TripService) serviceFactory.getService(16);
        }
        return locationService;
    }

    public final ServiceContext getNavigationService() {
        ServiceContext navigationService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if (serviceFactory != null) {
            navigationService = (ServiceContext) serviceFactory.getService(17);
        }
        return navigationService;
    }

    /**
     * Alias of getPreferenceService; getJobManager and getStyler below are aliases in the same
     * way.
     */
    public final SigninService getSigninService() {
        return getPreferenceService();
    }

    public final JobManager getJobManager() {
        return getJobService();
    }

    public final ThemeStyler getStyler() {
        return getThemeService();
    }

    /**
     * Like getThemeService, but a fragment without an activity throws IllegalStateException.
     */
    public final ThemeStyler requireThemeService() {
        ThemeStyler themeService = getThemeService();
        if (themeService == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return themeService;
    }

    /**
     * Posts the runner to the main thread's queue, so it runs after the current work, such as view
     * binding, has finished.
     */
    public final void postRefresh(Runnable runner) {
        // Creates a main-looper Handler on each call; unlike runOnUi it does not check that the
        // fragment is attached.
        new Handler(Looper.getMainLooper()).post(runner);
    }

    /**
     * Runs the runner at once while the fragment is attached to an activity; otherwise it is dropped.
     */
    public final void runIfAttached(Runnable runner) {
        if (getActivity() != null) {
            runner.run();
        }
    }

    public final void dismissProgress() {
        dismissDialog();
    }

    /**
     * Null while detached, which is where every service getter's null comes from.
     */
    public final ServiceFactory getAppContainer() {
        ServiceFactory serviceFactory = null;
        if (getActivity() != null) {
            serviceFactory = ServiceFactory.getInstance(getActivity().getApplicationContext());
        }
        return serviceFactory;
    }

    public final JobManager getJobService() {
        JobManager jobService = null;
        ServiceFactory serviceFactory = getAppContainer();
        if (serviceFactory != null) {
            jobService = (JobManager) serviceFactory.getService(31);
        }
        return jobService;
    }

    public final void dismissDialog() {
        if (this.progressDialog != null) {
            // Cancelling and then clearing the field lets ensureDialog build a fresh dialog next
            // time; calling this with no dialog only sets null again.
            this.progressDialog.cancel();
        }
        this.progressDialog = null;
    }

    /** The name the services' callbacks use for runOnUi. */
    public final void post(Runnable runner) {
        runOnUi(runner);
    }

    /** The name the services' callbacks use for runOnUi. */
    public final void postToUi(Runnable runner) {
        runOnUi(runner);
    }

    public final void runOnUi(Runnable runner) {
        Activity activity = this.getActivity();
        // A detached fragment drops the runner.
        if (activity != null) {
            // A BaseFragmentActivity decides through runOnUiThreadIfResumed; any other activity
            // runs it with the platform runOnUiThread.
            if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).runOnUiThreadIfResumed(runner);
            } else {
                activity.runOnUiThread(runner);
            }
        }
    }

    public final void ensureDialog() {
        // Reuses an existing dialog, so repeated calls create only one until dismissDialog clears
        // it.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createDialog(getContext(), 0);
        }
    }
}
