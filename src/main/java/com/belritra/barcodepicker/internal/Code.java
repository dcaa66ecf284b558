/*
 * Wraps a single recognition result so code written against the BelritraSDKCode interface can read
 * its data, raw bytes, location and symbology name. The constructor stores the barcode, and each
 * getter reads from it at call time. getSymbologyString turns the numeric symbology and GS1 flag
 * into a fixed name through the static symbologyToString, which callers can also use without an
 * instance.
 */
package com.belritra.barcodepicker.internal;

import com.mirasense.scanditsdk.interfaces.BelritraSDKCode;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;

/**
 * Adapts a recognition Barcode to the older BelritraSDKCode interface. Every getter forwards to the
 * wrapped barcode, so it must not be null.
 */
public class Code implements BelritraSDKCode {

    public enum Hint {
        RECOGNIZED_WITH_LOCATION,
        RECOGNIZED_WITHOUT_LOCATION,
        NEARLY_RECOGNIZED_WITH_LOCATION,
        LOCATED_WITH_LOW_CONFIDENCE,
        LOCATED_WITH_HIGH_CONFIDENCE,
        NO_BARCODE,
        UNKNOWN
    }

    /**
     * Set by the constructor and read on every getter call; it is package-private, so classes in
     * this package can reach it too.
     */
    Barcode mCode = null;

    /**
     * Compares the symbology against each constant in turn and returns the first match. isGs1 only
     * changes the name for CODE128, QR and DATA_MATRIX, so (SYMBOLOGY_CODE128, true) gives
     * "GS1-128" while (SYMBOLOGY_EAN13, true) still gives "EAN13".
     */
    public static String symbologyToString(int symbology, boolean isGs1) {
        if(symbology == Barcode.SYMBOLOGY_EAN13) {
            return "EAN13";
        }
        else if(symbology == Barcode.SYMBOLOGY_EAN8) {
            return "EAN8";
        }
        else if(symbology == Barcode.SYMBOLOGY_UPCA) {
            // UPCA is reported as "UPC12", the name of the enum value that
            // ScanSettingsHelper.oldToNewSymbology turns into SYMBOLOGY_UPCA.
            return "UPC12";
        }
        else if(symbology == Barcode.SYMBOLOGY_UPCE) {
            return "UPCE";
        }
        else if(symbology == Barcode.SYMBOLOGY_CODE11) {
            return "CODE11";
        }
        else if(symbology == Barcode.SYMBOLOGY_CODE128) {
            if(isGs1) { return "GS1-128"; }
            return "CODE128";
        }
        else if(symbology == Barcode.SYMBOLOGY_CODE25) {
            return "CODE25";
        }
        else if(symbology == Barcode.SYMBOLOGY_CODE39) {
            return "CODE39";
        }
        else if(symbology == Barcode.SYMBOLOGY_CODE93) {
            return "CODE93";
        }
        else if(symbology == Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5) {
            return "ITF";
        }
        else if(symbology == Barcode.SYMBOLOGY_QR) {
            if(isGs1) { return "GS1-QR"; }
            return "QR";
        }
        else if(symbology == Barcode.SYMBOLOGY_DATA_MATRIX) {
            if(isGs1) { return "GS1-DATAMATRIX"; }
            return "DATAMATRIX";
        }
        else if(symbology == Barcode.SYMBOLOGY_MSI_PLESSEY) {
            return "MSI";
        }
        else if(symbology == Barcode.SYMBOLOGY_PDF417) {
            return "PDF417";
        }
        else if(symbology == Barcode.SYMBOLOGY_GS1_DATABAR) {
            return "GS1-DATABAR";
        }
        else if(symbology == Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED) {
            return "GS1-DATABAR-EXPANDED";
        }
        else if(symbology == Barcode.SYMBOLOGY_GS1_DATABAR_LIMITED) {
            return "GS1-DATABAR-LIMITED";
        }
        else if(symbology == Barcode.SYMBOLOGY_CODABAR) {
            return "CODABAR";
        }
        else if(symbology == Barcode.SYMBOLOGY_AZTEC) {
            return "AZTEC";
        }
        else if(symbology == Barcode.SYMBOLOGY_MAXICODE) {
            return "MAXICODE";
        }
        else if(symbology == Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON) {
            return "TWO-DIGIT-ADD-ON";
        }
        else if(symbology == Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON) {
            return "FIVE-DIGIT-ADD-ON";
        }
        // Any int that matched no branch ends up as "UNKNOWN" instead of throwing.
        return "UNKNOWN";
    }

    public Code(Barcode code) {
        mCode = code;
    }

    //Methods from BelritraSDKCode interface
    @Override
    public String getSymbologyString() {
        // The GS1 flag comes from the barcode itself, so a GS1 QR code reads as "GS1-QR" and a
        // plain one as "QR".
        return symbologyToString(mCode.getSymbology(), mCode.isGs1DataCarrier());
    }

    @Override
    public String getData() {
        return mCode.getData();
    }

    @Override
    public byte[] getRawByteData() {
        return mCode.getRawData();
    }

    public Quadrilateral getLocation() {
        return mCode.getLocation();
    }

    /**
     * Reports whether the barcode was recognized, under the name the older interface uses.
     */
    public boolean isDecoded() {
        return mCode.isRecognized();
    }
}
