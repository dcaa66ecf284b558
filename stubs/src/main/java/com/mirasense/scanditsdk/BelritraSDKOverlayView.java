// Stand-in for the scanner SDK's overlay: the layout over the camera picture, which holds the
// app's listeners and the app's own buttons. With no camera, torch, speaker or vibrator here, the
// look and feedback settings change nothing.
package com.mirasense.scanditsdk;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mirasense.scanditsdk.interfaces.BelritraSDKListener;

import java.util.ArrayList;
import java.util.List;

public class BelritraSDKOverlayView extends RelativeLayout {

    private final List<BelritraSDKListener> listeners = new ArrayList<BelritraSDKListener>();

    BelritraSDKOverlayView(Context context) {
        super(context);
    }

    public void addListener(BelritraSDKListener listener) {
        listeners.add(listener);
    }

    void didScanBarcode(String barcode, String symbology) {
        for (BelritraSDKListener listener : new ArrayList<BelritraSDKListener>(listeners)) {
            listener.didScanBarcode(barcode, symbology);
        }
    }

    public void setBeepEnabled(boolean enabled) {
    }

    public void setVibrateEnabled(boolean enabled) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setTorchButtonPosition(float x, float y, int width, int height) {
    }

    public void setCameraSwitchButtonPosition(float x, float y, int width, int height) {
    }

    public void setCameraSwitchVisibility(int visibility) {
    }

    public void setViewfinderDimension(float x, float y, float width, float height) {
    }
}
