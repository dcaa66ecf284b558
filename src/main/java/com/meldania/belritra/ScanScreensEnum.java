/*
 * Lists the scan screens with fixed integer codes 0 to 5, read through getValue, so a screen can
 * be sent as a plain int.
 */
package com.meldania.belritra;

public enum ScanScreensEnum {
    ADDTOINVENTORY(0), ADDAPPRAISAL(1), APPRAISALADDVEHICLE(2), REAPPRAISALVEHICLEDETAILS(3), BOTTOMMENUSCAN(4), AUCTION(5);

    private int value;

    private ScanScreensEnum(int value){
        this.value=value;
    }
    public int getValue() {
        return value;
    }
}
