/*
 * Abstract fragment base that holds shared form fields and leaves validate() to each subclass.
 */
package app.ui3;

public abstract class BaseFormFragment extends BaseFragment {

    public Long timestamp;
    public int count;
    public boolean enabled;

    public String text;
    public String title;

    public abstract boolean validate();
}
