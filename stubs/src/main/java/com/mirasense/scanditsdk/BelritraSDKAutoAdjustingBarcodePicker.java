// Stand-in for the scanner SDK's barcode picker: the view that shows the camera and reports what
// it reads. The system property "ivm.scan.code" gives the barcode text in front of the camera and
// "ivm.scan.symbology" its symbology (CODE39, the symbology of VIN labels, when not set). When
// scanning starts and a code is set, the picker posts on the main looper a call to every listener's
// didScanBarcode with it, as the SDK does on reading it; stopScanning drops a call not yet made.
// The symbology switches choose what a camera would decode; the property gives text already
// decoded, so they change nothing here.
package com.mirasense.scanditsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.mirasense.scanditsdk.interfaces.BelritraSDK;

public class BelritraSDKAutoAdjustingBarcodePicker extends RelativeLayout implements BelritraSDK {

    private static final String CODE_PROPERTY = "ivm.scan.code";
    private static final String SYMBOLOGY_PROPERTY = "ivm.scan.symbology";

    private final BelritraSDKOverlayView overlayView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingScan;

    public BelritraSDKAutoAdjustingBarcodePicker(Context context, String appKey, int cameraSwitch) {
        super(context);
        overlayView = new BelritraSDKOverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public BelritraSDKOverlayView getOverlayView() {
        return overlayView;
    }

    @Override
    public void startScanning() {
        stopScanning();
        final String code = System.getProperty(CODE_PROPERTY);
        if (code == null || code.isEmpty()) {
            return;
        }
        final String symbology = System.getProperty(SYMBOLOGY_PROPERTY, "CODE39");
        pendingScan = new Runnable() {
            @Override
            public void run() {
                pendingScan = null;
                overlayView.didScanBarcode(code, symbology);
            }
        };
        handler.post(pendingScan);
    }

    @Override
    public void stopScanning() {
        if (pendingScan != null) {
            handler.removeCallbacks(pendingScan);
            pendingScan = null;
        }
    }

    @Override
    public void switchTorchOn(boolean on) {
    }

    @Override
    public void setCode128Enabled(boolean enabled) {
    }

    @Override
    public void setCode39Enabled(boolean enabled) {
    }

    @Override
    public void setCode93Enabled(boolean enabled) {
    }

    @Override
    public void setDataMatrixEnabled(boolean enabled) {
    }

    @Override
    public void setEan13AndUpc12Enabled(boolean enabled) {
    }

    @Override
    public void setEan8Enabled(boolean enabled) {
    }

    @Override
    public void setGS1DataBarExpandedEnabled(boolean enabled) {
    }

    @Override
    public void setGS1DataBarEnabled(boolean enabled) {
    }

    @Override
    public void setInverseRecognitionEnabled(boolean enabled) {
    }

    @Override
    public void setItfEnabled(boolean enabled) {
    }

    @Override
    public void setMicroDataMatrixEnabled(boolean enabled) {
    }

    @Override
    public void setMsiPlesseyEnabled(boolean enabled) {
    }

    @Override
    public void setPdf417Enabled(boolean enabled) {
    }
}
