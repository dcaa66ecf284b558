// Stand-in for the scanner SDK's picker interface: what the app calls on a barcode picker.
package com.mirasense.scanditsdk.interfaces;

import com.mirasense.scanditsdk.BelritraSDKOverlayView;

/**
 * Declares the calls the app makes on a picker: starting and stopping scanning, the torch,
 * per-symbology switches, and the overlay that holds the listeners.
 */
public interface BelritraSDK {

    enum Symbology {
        EAN13, EAN8, UPC12, UPCE, CODE39, PDF417, DATAMATRIX, QR, ITF, CODE11, CODE128, CODE25,
        CODE93, GS1_DATABAR, GS1_DATABAR_EXPANDED, GS1_DATABAR_LIMITED, MSI_PLESSEY, CODABAR,
        AZTEC, MAXICODE, TWO_DIGIT_ADD_ON, FIVE_DIGIT_ADD_ON
    }

    BelritraSDKOverlayView getOverlayView();

    void startScanning();

    void stopScanning();

    void switchTorchOn(boolean on);

    void setCode128Enabled(boolean enabled);

    void setCode39Enabled(boolean enabled);

    void setCode93Enabled(boolean enabled);

    void setDataMatrixEnabled(boolean enabled);

    void setEan13AndUpc12Enabled(boolean enabled);

    void setEan8Enabled(boolean enabled);

    void setGS1DataBarExpandedEnabled(boolean enabled);

    void setGS1DataBarEnabled(boolean enabled);

    void setInverseRecognitionEnabled(boolean enabled);

    void setItfEnabled(boolean enabled);

    void setMicroDataMatrixEnabled(boolean enabled);

    void setMsiPlesseyEnabled(boolean enabled);

    void setPdf417Enabled(boolean enabled);
}
