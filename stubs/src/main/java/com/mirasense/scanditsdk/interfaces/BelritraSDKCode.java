// Stand-in for the scanner SDK's older code interface: one decoded barcode.
package com.mirasense.scanditsdk.interfaces;

public interface BelritraSDKCode {
    String getSymbologyString();

    String getData();

    byte[] getRawByteData();
}
