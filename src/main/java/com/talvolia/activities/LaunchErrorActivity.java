/*
 * Shows a launch error screen: a themed logo loaded with Picasso, the error text, an error code
 * taken from the ErrorDescKey intent extra, and one button styled by ThemeStyler whose click goes
 * to ClickActionListener with action 0. All of the work happens in onCreate.
 */
package com.talvolia.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.d_2;
import androidx.fragment.app.FragmentActivity;

import com.talvolia.R;
import com.squareup.picasso.Picasso;

import app.ui.ClickActionListener;
import app.ui.BaseFragmentActivity;

import app.service.ServiceFactory;
import app.service.ThemeStyler;

import app.ui4.Fonts;

public class LaunchErrorActivity extends FragmentActivity {

    /**
     * Action id passed to ClickActionListener for the continue button.
     */
    public final static int DEFAULT_INT = 0;

    /**
     * Theme service cached here. It is looked up in the service registry under id 29 when still
     * null.
     */
    public ThemeStyler brandConfig;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launch_error_layout);

        ThemeStyler stylist = (ThemeStyler) ServiceFactory.getInstance(getApplicationContext()).getService(29);

        BaseFragmentActivity.applyStatusBarStyle(getWindow(), findViewById(R.id.root_layout), findViewById(R.id.activity_status_bar));

        ImageView logoImageView = findViewById(R.id.logo);
        Picasso picasso = Picasso.get();
        // The lookup runs only when the field is unset. Picasso shows the bundled logo as a
        // placeholder until logoUrl has loaded into the view.
        if (brandConfig == null) {
            brandConfig = (ThemeStyler) ServiceFactory.getInstance(getApplicationContext()).getService(29);
        }
        picasso.load(brandConfig.logoUrl).placeholder(R.drawable.logo).into(logoImageView);

        Typeface font = Fonts.loadTypeface(this, "fonts/Lato-Regular.ttf");

        TextView textLabel = (TextView) findViewById(R.id.text_view_error_text);
        textLabel.setTypeface(font);

        String errorDesc = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            errorDesc = bundle.getString("ErrorDescKey");
        }

        TextView errorLabel = (TextView) findViewById(R.id.text_view_error_code);
        errorLabel.setTypeface(font);

        // The description is wrapped in parentheses. No extras bundle, no ErrorDescKey entry and
        // an empty string all display (?). For example, ErrorDescKey = E12 displays (E12).
        errorLabel.setText(errorDesc == null || errorDesc.isEmpty() ? "(?)" : "(" + errorDesc + ")");

        Button continueButton = (Button) findViewById(R.id.launch_button);
        stylist.styleButton(continueButton, false);
        continueButton.setOnClickListener(new ClickActionListener(DEFAULT_INT, LaunchErrorActivity.this));
    }
}
