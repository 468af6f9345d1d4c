package app.controls;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal "please wait" spinner the screens show while a request runs. Built and shown by
 * DialogUtils.createProgressDialog / showProgressDialog; closed with cancel() or dismiss().
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
