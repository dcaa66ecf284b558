// Stand-in for the scanner SDK's Barcode: one barcode that recognition located or decoded, with
// the symbology constants the app maps to its older names. Nothing in the app makes one.
package com.belritra.recognition;

public interface Barcode {
    int SYMBOLOGY_UNKNOWN = 0;
    int SYMBOLOGY_EAN13 = 1;
    int SYMBOLOGY_EAN8 = 2;
    int SYMBOLOGY_UPCA = 3;
    int SYMBOLOGY_UPCE = 4;
    int SYMBOLOGY_CODE11 = 5;
    int SYMBOLOGY_CODE128 = 6;
    int SYMBOLOGY_CODE25 = 7;
    int SYMBOLOGY_CODE39 = 8;
    int SYMBOLOGY_CODE93 = 9;
    int SYMBOLOGY_INTERLEAVED_2_OF_5 = 10;
    int SYMBOLOGY_QR = 11;
    int SYMBOLOGY_DATA_MATRIX = 12;
    int SYMBOLOGY_MSI_PLESSEY = 13;
    int SYMBOLOGY_PDF417 = 14;
    int SYMBOLOGY_GS1_DATABAR = 15;
    int SYMBOLOGY_GS1_DATABAR_EXPANDED = 16;
    int SYMBOLOGY_GS1_DATABAR_LIMITED = 17;
    int SYMBOLOGY_CODABAR = 18;
    int SYMBOLOGY_AZTEC = 19;
    int SYMBOLOGY_MAXICODE = 20;
    int SYMBOLOGY_TWO_DIGIT_ADD_ON = 21;
    int SYMBOLOGY_FIVE_DIGIT_ADD_ON = 22;

    int getSymbology();

    boolean isGs1DataCarrier();

    String getData();

    byte[] getRawData();

    Quadrilateral getLocation();

    /**
     * False for a barcode that was only located, not decoded.
     */
    boolean isRecognized();
}
