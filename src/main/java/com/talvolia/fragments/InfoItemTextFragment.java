/*
 * Shows one row of an info list in a fragment: a title, body text, an optional disclosure or edit
 * icon, a loading spinner and an optional bottom button. The factory methods and updateArguments
 * store every setting in the arguments Bundle, and render reads them back and applies them to the
 * views looked up in onViewCreated. Because render touches those view fields, it relies on
 * onViewCreated having run first. A tap on the row or the button builds an Intent with
 * InfoItemTextFragmentAction and the matching click id and hands it to y0.a_2. showLoading,
 * hideLoading and updateText post their work to the main looper and change views only while the
 * host BaseActivity reports isActive.
 */
package com.talvolia.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvolia.R;

import g2.BaseActivity;

import k3.SavedState;

import o2.BaseFragment;

import p2.FontLoader;

public class InfoItemTextFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance, updateArguments and render store and read each row
     * setting.
     */
    private static final String KeyTitle = "KeyTitle";
    private static final String KeyTitleColor = "KeyTitleColor";
    private static final String KeyText = "KeyText";
    private static final String KeyTextColor = "KeyTextColor";
    private static final String KeyType = "KeyType";
    private static final String KeyClickId = "KeyClickId";
    private static final String KeyButtonText = "KeyButtonText";
    private static final String KeyButtonClickId = "KeyButtonClickId";
    private static final String KeyButtonTextColor = "KeyButtonTextColor";
    private static final String KeyTextLinkifyMask = "KeyTextLinkifyMask";

    /**
     * Public so receivers can match the action and read the click id extra from the Intents these
     * rows send.
     */
    public static final String InfoItemTextFragmentAction = "InfoItemTextFragmentAction";
    public static final String InfoItemTextFragmentExtraClickId = "InfoItemTextFragmentExtraClickId";

    public TextView titleTextView;
    public TextView bodyTextView;
    public TextView bottomButton;
    public ImageView disclosureImageView;
    public ProgressBar loadingIndicator;
    public LinearLayout cellLayout;
    /**
     * Colour resource ids cached by render, so hideLoading and updateText can restore the row
     * after showLoading greys the body.
     */
    public int titleColor;
    public int bodyColor;

    /**
     * Stored in the Bundle by ordinal, so reordering these constants changes how existing
     * arguments are read back.
     */
    public enum RowAccessory {
        _none_,
        _clickable_,
        _arrow_,
        _pen_,
        _button_
    }

    // lifecycle

    public static InfoItemTextFragment newInstance(CharSequence title, CharSequence bodyText,
                                                   int clickId, RowAccessory rowAccessory,
                                                   int titleColor, int textColor,
                                                   String buttonText, int buttonClickId, int buttonTextColor, int textLinkifyMask) {
        InfoItemTextFragment fragment = new InfoItemTextFragment();
        Bundle args = new Bundle();
        args.putCharSequence(KeyTitle, title);
        args.putInt(KeyTitleColor, titleColor);
        args.putCharSequence(KeyText, bodyText);
        args.putInt(KeyTextColor, textColor);
        // The ordinal is saved rather than the enum; render maps it back with values()[...].
        args.putInt(KeyType, rowAccessory.ordinal());
        args.putInt(KeyClickId, clickId);
        args.putString(KeyButtonText, buttonText);
        args.putInt(KeyButtonClickId, buttonClickId);
        args.putInt(KeyButtonTextColor, buttonTextColor);
        args.putInt(KeyTextLinkifyMask, textLinkifyMask);
        fragment.setArguments(args);
        return fragment;
    }

    public static InfoItemTextFragment newInstanceDefault(CharSequence title, CharSequence bodyText,
                                                          int clickId, RowAccessory rowAccessory) {
        // An empty button text keeps the bottom button hidden in render even though buttonClickId
        // is 0, and a linkify mask of 0 turns linkifying off.
        return newInstance(title, bodyText, clickId, rowAccessory,
                R.color.dark_gray, R.color.dark_gray, "", 0, R.color.dark_gray, 0);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_info_item_text;
    }

    @Override
    public final void onViewCreated(SavedState savedInstanceState, View view) {

        titleTextView = view.findViewById(R.id.title_text_view);
        bodyTextView = view.findViewById(R.id.text_text_view);
        bottomButton = view.findViewById(R.id.bottom_button);
        disclosureImageView = view.findViewById(R.id.disclosure_image_view);
        loadingIndicator = view.findViewById(R.id.av_loading_indicator);
        cellLayout = view.findViewById(R.id.cell_linear_layout);

        render();
    }

    /**
     * Sets only title, colours, body, accessory and click id; any button and linkify keys already
     * in the Bundle stay as they were. With a fresh Bundle and clickId 5, render falls back to
     * buttonClickId 5, but the button stays hidden because its text is missing.
     */
    public final void updateArguments(String titleText, int clickId, RowAccessory rowAccessory) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putCharSequence(KeyTitle, titleText);
        // This path always uses the blue title and light grey body colours and clears the body
        // text.
        args.putInt(KeyTitleColor, R.color.blue_2);
        args.putCharSequence(KeyText, "");
        args.putInt(KeyTextColor, R.color.light_gray);
        args.putInt(KeyType, rowAccessory.ordinal());
        args.putInt(KeyClickId, clickId);
        render();
    }

    public final void render() {

        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // A click id of -1, including the default when the key is missing, means no row tap
        // listener is attached.
        final int clickId = args.getInt(KeyClickId, -1);
        CharSequence title = args.getCharSequence(KeyTitle, "");
        titleColor = args.getInt(KeyTitleColor, R.color.dark_gray);
        CharSequence bodyText = args.getCharSequence(KeyText, "");
        bodyColor = args.getInt(KeyTextColor, R.color.dark_gray);
        RowAccessory rowAccessory = RowAccessory.values()[args.getInt(KeyType, 0)];
        String buttonText = args.getString(KeyButtonText, "");
        // Defaults to the row's clickId only when the key is absent, which happens after
        // updateArguments fills a new Bundle.
        final int buttonClickId = args.getInt(KeyButtonClickId, clickId);
        int buttonTextColor = args.getInt(KeyButtonTextColor, R.color.dark_gray);
        int textLinkifyMask = args.getInt(KeyTextLinkifyMask, 0);

        Typeface lato = FontLoader.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface latoBold = FontLoader.loadTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        titleTextView.setTypeface(lato);
        titleTextView.setText(title);
        titleTextView.setTextColor(b0.a_2.b(requireContext(), titleColor));
        bodyTextView.setTypeface(latoBold);
        bodyTextView.setText(bodyText);
        bodyTextView.setTextColor(b0.a_2.b(requireContext(), bodyColor));

        if (textLinkifyMask > 0) {
            // Only a mask exactly equal to PHONE_NUMBERS takes this branch; a combined mask such
            // as PHONE_NUMBERS | WEB_URLS goes to the auto-link branch.
            if (textLinkifyMask == Linkify.PHONE_NUMBERS) {
                //phone numbers are linked through Patterns.PHONE with the platform's phone filters
                Linkify.addLinks(bodyTextView, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);

            } else {
                bodyTextView.setLinksClickable(true);
                bodyTextView.setAutoLinkMask(textLinkifyMask);
                // The text is set again because an auto-link mask is applied when text is set, not
                // to text already shown.
                bodyTextView.setText(bodyText);
            }
        }

        loadingIndicator.setVisibility(View.GONE);


        // The listener is attached before the switch because setOnClickListener makes the view
        // clickable; the switch then sets clickability per accessory, so a _none_ row with a click
        // id still ends up not clickable.
        if (clickId > -1) {
            cellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the send once the fragment is detached and has no context.
                    if (getContext() == null) return;

                    Intent intent = new Intent(InfoItemTextFragmentAction);
                    intent.putExtra(InfoItemTextFragmentExtraClickId, clickId);
                    y0.a_2.a(getContext()).c(intent);
                }
            });
        }

        switch (rowAccessory) {
            case _clickable_:
                disclosureImageView.setVisibility(View.INVISIBLE);
                cellLayout.setClickable(true);
                break;
            case _none_:
                disclosureImageView.setVisibility(View.INVISIBLE);
                cellLayout.setClickable(false);
                break;
            case _arrow_: {
                Drawable disclosure = b0.a_2.c(requireContext(), R.drawable.disclosure);
                disclosureImageView.setImageDrawable(disclosure);
                disclosureImageView.setVisibility(View.VISIBLE);
                cellLayout.setClickable(true);
                break;
            }
            case _pen_: {
                Drawable disclosure = b0.a_2.c(requireContext(), R.drawable.ic_edit_32_black);
                disclosureImageView.setImageDrawable(disclosure);
                disclosureImageView.setVisibility(View.VISIBLE);
                cellLayout.setClickable(true);
                break;
            }
            // Button rows show only the title, centred, and no body text.
            case _button_:
                disclosureImageView.setVisibility(View.INVISIBLE);
                bodyTextView.setVisibility(View.GONE);
                titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                cellLayout.setClickable(true);
                break;
        }

        // The button appears only when it has text and a non-negative click id; otherwise it is
        // hidden so no empty button takes up space.
        if (!buttonText.isEmpty() && buttonClickId > -1) {
            bottomButton.setTypeface(lato);
            bottomButton.setText(buttonText);
            bottomButton.setTextColor(b0.a_2.b(requireContext(), buttonTextColor));
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() == null) return;

                    Intent intent = new Intent(InfoItemTextFragmentAction);
                    intent.putExtra(InfoItemTextFragmentExtraClickId, buttonClickId);
                    y0.a_2.a(getContext()).c(intent);
                }
            });
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
    }

    public final View getPrimaryTextView() {
        // Returns the title for button rows, where the body is hidden, and the body for every
        // other accessory.
        RowAccessory rowAccessory = RowAccessory.values()[getArguments().getInt(KeyType, RowAccessory._none_.ordinal())];
        if (rowAccessory == RowAccessory._button_) {
            return titleTextView;
        } else {
            return bodyTextView;
        }
    }

    // animation

    public final void showLoading() {
        // Posted to the main looper so callers on any thread can use it; the view change happens
        // later, and not at all if the activity is no longer active by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && activity.isActive) {
                    disclosureImageView.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    // The body is greyed and the row made unclickable so taps are ignored while
                    // loading.
                    bodyTextView.setTextColor(b0.a_2.b(activity, R.color.light_gray));
                    cellLayout.setClickable(false);
                }
            }

        });
    }

    public final void hideLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && activity.isActive) {
                    disclosureImageView.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.GONE);
                    // Restores the colour cached by the last render rather than reading the Bundle
                    // again.
                    bodyTextView.setTextColor(b0.a_2.b(activity, bodyColor));

                    final Bundle args = getArguments();
                    if (args == null) {
                        return;
                    }
                    RowAccessory rowAccessory = RowAccessory.values()[args.getInt(KeyType, 0)];

                    // Every accessory except _none_ becomes clickable again.
                    cellLayout.setClickable(rowAccessory != InfoItemTextFragment.RowAccessory._none_);
                }
            }
        });
    }

    public final void updateText(final String updatedText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null && activity.isActive) {

                    final Bundle args = getArguments();
                    if (args == null) {
                        return;
                    }
                    RowAccessory rowAccessory = RowAccessory.values()[args.getInt(KeyType, 0)];
                    // Button rows hide their body, so an update leaves them unchanged.
                    if (rowAccessory == RowAccessory._button_){
                        return;
                    }

                    // Changes only the view; the Bundle keeps the old body text, so a later render
                    // shows the stored text again.
                    bodyTextView.setText(updatedText);
                    bodyTextView.setTextColor(b0.a_2.b(activity, bodyColor));
                    titleTextView.setTextColor(b0.a_2.b(activity, titleColor));
                    disclosureImageView.setVisibility(View.VISIBLE);
                    loadingIndicator.setVisibility(View.GONE);
                    cellLayout.setClickable(rowAccessory != RowAccessory._none_);
                }
            }
        });
    }

    /**
     * Reads the text currently shown, which may differ from the Bundle after updateText, and gives
     * an empty string before the view is created.
     */
    public final String getBodyText(){
        return bodyTextView != null ? bodyTextView.getText().toString() : "";
    }
}
