/*
 * Translates settings values between the older scanning API and the recognition API. Old integer
 * checksum codes are converted to and from SymbologySettings checksum constants, and old Symbology
 * enum values are converted to Barcode symbology ints. Every method is static and does a table
 * lookup with a fallback for values it does not know, so callers can convert settings at any time
 * without setup.
 */
package com.belritra.barcodepicker.internal;

import com.mirasense.scanditsdk.interfaces.BelritraSDK;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.SymbologySettings;

/**
 * Holds only static conversions and keeps no state.
 */
public class ScanSettingsHelper {


    /**
     * Old code 0 and any value outside 1 to 7, such as -1 or 8, become CHECKSUM_NONE. For example,
     * 3 becomes CHECKSUM_MOD_1010.
     */
    public static int oldToNewChecksum(int checksum) {
        switch (checksum) {
            case 1:
                return SymbologySettings.CHECKSUM_MOD_10;
            case 2:
                return SymbologySettings.CHECKSUM_MOD_11;
            case 3:
                return SymbologySettings.CHECKSUM_MOD_1010;
            case 4:
                return SymbologySettings.CHECKSUM_MOD_1110;
            case 5:
                return SymbologySettings.CHECKSUM_MOD_103;
            case 6:
                return SymbologySettings.CHECKSUM_MOD_47;
            case 7:
                return SymbologySettings.CHECKSUM_MOD_43;
            case 0:
            default:
                return SymbologySettings.CHECKSUM_NONE;
        }
    }

    /**
     * Reverses the table of oldToNewChecksum, so CHECKSUM_MOD_1010 gives back old code 3.
     */
    public static int newToOldChecksum(int checksum) {
        if (checksum == SymbologySettings.CHECKSUM_MOD_10) {
            return 1;
        } else if (checksum == SymbologySettings.CHECKSUM_MOD_11) {
            return 2;
        } else if (checksum == SymbologySettings.CHECKSUM_MOD_1010) {
            return 3;
        } else if (checksum == SymbologySettings.CHECKSUM_MOD_1110) {
            return 4;
        } else if (checksum == SymbologySettings.CHECKSUM_MOD_103) {
            return 5;
        } else if (checksum == SymbologySettings.CHECKSUM_MOD_47) {
            return 6;
        } else if (checksum == SymbologySettings.CHECKSUM_MOD_43) {
            return 7;
        } else {
            return SymbologySettings.CHECKSUM_NONE;
        }

    }


    /**
     * Switching on a null symbology throws NullPointerException, and enum values with no case fall
     * to SYMBOLOGY_UNKNOWN. Two names differ between the APIs: UPC12 becomes SYMBOLOGY_UPCA and
     * ITF becomes SYMBOLOGY_INTERLEAVED_2_OF_5, which Code.symbologyToString turns back into
     * "UPC12" and "ITF".
     */
    public static int oldToNewSymbology(BelritraSDK.Symbology symbology) {
        switch (symbology) {
            case EAN13:
                return Barcode.SYMBOLOGY_EAN13;
            case EAN8:
                return Barcode.SYMBOLOGY_EAN8;
            case UPC12:
                return Barcode.SYMBOLOGY_UPCA;
            case UPCE:
                return Barcode.SYMBOLOGY_UPCE;
            case CODE39:
                return Barcode.SYMBOLOGY_CODE39;
            case PDF417:
                return Barcode.SYMBOLOGY_PDF417;
            case DATAMATRIX:
                return Barcode.SYMBOLOGY_DATA_MATRIX;
            case QR:
                return Barcode.SYMBOLOGY_QR;
            case ITF:
                return Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5;
            case CODE11:
                return Barcode.SYMBOLOGY_CODE11;
            case CODE128:
                return Barcode.SYMBOLOGY_CODE128;
            case CODE25:
                return Barcode.SYMBOLOGY_CODE25;
            case CODE93:
                return Barcode.SYMBOLOGY_CODE93;
            case GS1_DATABAR:
                return Barcode.SYMBOLOGY_GS1_DATABAR;
            case GS1_DATABAR_EXPANDED:
                return Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED;
            case GS1_DATABAR_LIMITED:
                return Barcode.SYMBOLOGY_GS1_DATABAR_LIMITED;
            case MSI_PLESSEY:
                return Barcode.SYMBOLOGY_MSI_PLESSEY;
            case CODABAR:
                return Barcode.SYMBOLOGY_CODABAR;
            case AZTEC:
                return Barcode.SYMBOLOGY_AZTEC;
            case MAXICODE:
                return Barcode.SYMBOLOGY_MAXICODE;
            case TWO_DIGIT_ADD_ON:
                return Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON;
            case FIVE_DIGIT_ADD_ON:
                return Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON;
            default:
                return Barcode.SYMBOLOGY_UNKNOWN;
        }
    }
}
