/*
 * An empty-state view that shows a message in the regular font above a logo. The logo comes from
 * the ThemeStyler service's logoUrl through Picasso. setText only replaces the message.
 */
package com.talvolia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

import app.service.ServiceFactory;
import app.service.ThemeStyler;

import app.ui4.Fonts;

public class NoResultsView extends LinearLayout {

    public View rootView;

    // Controls
    public TextView textView;

    public NoResultsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = View.inflate(context, R.layout.view_no_results, this);

        textView = rootView.findViewById(R.id.text_view);

        Typeface typeface = Fonts.loadTypeface(context, "fonts/Lato-Regular.ttf");
        textView.setTypeface(typeface);

        ImageView imageView = rootView.findViewById(R.id.image_view);
        // The application context is used to look up the service, not the view's own context.
        ServiceFactory appContext = ServiceFactory.getInstance(context.getApplicationContext());
        ThemeStyler themeStyler = (ThemeStyler) appContext.getService(29);
        // The bundled logo is shown as the placeholder until the themed logo has loaded, so the
        // image area is never blank while it waits.
        Picasso.get()
                .load(themeStyler.logoUrl)
                .placeholder(R.drawable.logo)
                .into(imageView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
