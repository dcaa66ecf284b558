package com.meldania.belritra;

/**
 * The screen a scan starts from. The name is sent as the last path segment of
 * "scan/{vin}/{lotKey}/{name}"; GetDealerVinScanData sends "Home" as an empty segment.
 */
public enum ScanScreenNamesEnum {
    HOME("Home"), INVENTORY("Inventory"), APPRAISAL("Appraisal"), AUCTION("Auction"),
    PRICING("Pricing"), RECONDITIONING("Reconditioning");

    private String name;

    private ScanScreenNamesEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
