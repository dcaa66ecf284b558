/*
 * Mutable record of one dealer, holding its name, lot key and an appraisal flag, set by the
 * constructor and changed through plain setters.
 */
package com.meldania.ivmdata;

public class DealerDetails {
    private  String DealerName;
    private String DealerLotkey ;
    /**
     * Boxed Boolean, so it can hold null as well as true or false; callers that unbox it must
     * handle null.
     */
    private Boolean AppraisalPermision;

    public DealerDetails(String dealerName, String dealerLotkey, Boolean appraisalPermision) {
        DealerName = dealerName;
        DealerLotkey = dealerLotkey;
        AppraisalPermision = appraisalPermision;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getDealerLotkey() {
        return DealerLotkey;
    }

    public void setDealerLotkey(String dealerLotkey) {
        DealerLotkey = dealerLotkey;
    }

    public Boolean getAppraisalPermision() {
        return AppraisalPermision;
    }

    public void setAppraisalPermision(Boolean appraisalPermision) {
        AppraisalPermision = appraisalPermision;
    }
}
