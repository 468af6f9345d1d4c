/*
 * Camera barcode scanner screen. bindViews limits a DecoratedBarcodeView to Code 39 and QR codes
 * and styles the tip text. When an activity is attached, it also creates a CaptureManager from the
 * activity's intent and the saved state and starts decoding. The lifecycle callbacks forward
 * resume, pause, destroy and save-state to that manager.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.service.ServiceFactory;
import app.ui4.Fonts;
import com.talvolia.R;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Arrays;
import java.util.List;

public class VinScannerFragment extends BaseFragment {

    public DecoratedBarcodeView barcodeView;
    public Bundle savedState;
    public CaptureManager scannerController;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vin_scanner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before calling super, so it is already set if bindViews runs within onCreateView
        // and passes it to the CaptureManager.
        savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void bindViews(ServiceFactory serviceFactory, View view) {
        Typeface typeface = Fonts.loadTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        barcodeView = view.findViewById(R.id.barcode_scanner);
        // The torch starts off, and the view's status text is replaced by an empty one.
        barcodeView.setTorchOff();
        barcodeView.setStatusText("");

        // Only these two formats are decoded; other barcodes in view are not reported.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.QR_CODE);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));

        TextView tipView = view.findViewById(R.id.tip_textview);
        tipView.setTypeface(typeface);
        tipView.setText(getResources().getString(R.string.scan_vin_tip));
        // bringToFront draws the tip above its sibling views.
        tipView.bringToFront();

        Activity activity = getActivity();
        if (activity != null) {
            scannerController = new CaptureManager(activity, barcodeView);
            scannerController.initializeFromIntent(activity.getIntent(), savedState);
            // single-shot decoding
            scannerController.decode();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // scannerController stays null when no activity was attached during bindViews, so each
        // lifecycle forward checks for it first.
        if (scannerController != null) {
            scannerController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scannerController != null) {
            scannerController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scannerController != null) {
            scannerController.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scannerController != null) {
            scannerController.onSaveInstanceState(outState);
        }
    }

    /** Runs a camera change (torch on/off) on the UI thread while the fragment is attached. */
    public final void enqueue(Runnable task) {
        runOnUi(task);
    }
}
