// Stand-in for the scanner SDK's listener interface: what the picker calls on the app.
package com.mirasense.scanditsdk.interfaces;

public interface BelritraSDKListener {
    void didScanBarcode(String barcode, String symbology);

    void didCancel();

    void didManualSearch(String entry);
}
