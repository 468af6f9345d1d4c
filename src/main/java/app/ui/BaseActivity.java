package app.ui;

/**
 * Base of the screens built on the BaseFragmentActivity shell (containers, deferred fragment
 * commits, progress dialog, keyboard, re-login redirect, service getters). Subclasses fill the
 * containers in setupContent.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    public BaseActivity() {
        super();
    }

    /**
     * Back navigation asked for by the screen's own controls (header back button). Plain back by
     * default; screens that must tidy up first override it.
     */
    public void onNavigateBack() {
        onBackPressed();
    }
}
