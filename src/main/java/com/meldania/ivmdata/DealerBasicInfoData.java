/*
 * Mutable holder that pairs a dealer lot key with a dealer name, both stored as strings exactly as
 * given to the constructor or setters, with no checks.
 */
package com.meldania.ivmdata;

public class DealerBasicInfoData {
    private String dealerLotKey;
    private String dealerName;

    public DealerBasicInfoData(String dealerLotKey, String dealerName) {
        this.dealerLotKey = dealerLotKey;
        this.dealerName = dealerName;
    }

    public String getDealerLotKey() {
        return dealerLotKey;
    }

    public void setDealerLotKey(String dealerLotKey) {
        this.dealerLotKey = dealerLotKey;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }
}
