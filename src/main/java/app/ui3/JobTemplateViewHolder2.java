/*
 * Holds one job template row's button. The constructor styles the button through the ThemeStyler
 * service taken from the application-wide ServiceFactory and centres its text. Clicks go through
 * ClickDispatchListener kind 0, which hands the current label to the callback.
 */
package app.ui3;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.R;

import app.compat2.CallbackDispatcher;
import app.service.ServiceFactory;
import app.service.ThemeStyler;

public final class JobTemplateViewHolder2 extends RecyclerView.ViewHolder {
    public final Button button;
    /**
     * Null until assigned; it is read at click time.
     */
    public String label;

    public JobTemplateViewHolder2(View itemView, CallbackDispatcher callback) {
        super(itemView);

        ServiceFactory serviceFactory = ServiceFactory.getInstance(itemView.getContext().getApplicationContext());
        ThemeStyler themeService = (ThemeStyler)serviceFactory.getService(29);

        button = itemView.findViewById(R.id.button);
        themeService.styleButton(button, false);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new ClickDispatchListener(0, this, callback));
    }

}
