/*
 * Maps claim type constants to the exact strings the web service uses, and looks up a constant
 * from such a string.
 */
package com.meldania.login.models;

/**
 * These Strings need to match the Web Service string values.
 */
public enum ClaimTypeEnum {
    /**
     * Several constants named DEALER_VEHICLE_* carry "Inventory..." strings, and lookups compare
     * only the string. For example, "InventoryPhoto" resolves to DEALER_VEHICLE_PHOTOS.
     */
    DEALER_APPRAISAL("DealerAppraisal"), DEALER_AUTO_CHECK("DealerAutoCheck"), DEALER_BROCHURE("DealerBrochure"),
    DEALER_CARFAX("DealerCarFax"), DEALER_DIY("DealerDiy"), DEALER_TWITTER("DealerTwitter"),
    DEALER_VEHICLE_ADD("InventoryAdd"), DEALER_VEHICLE_AGE("InventoryAge"), DEALER_VEHICLE_COMMENTS("InventoryComments"),
    DEALER_VEHICLE_PHOTOS("InventoryPhoto"), DEALER_INVENTORY_DETAILS("InventoryDetails"), DEALER_VEHICLE_PRICE("InventoryPrice"), DEALER_VEHICLE_STATE("InventoryState"),
    DEALER_INVENTORY_CARFAX_ADVANTAGE("InventoryCarFaxAdvantage"), DEALER_SOURCING("DealerSourcing"),
    DEALER_ANALYTICS_PRICING("DealerAnalyticsPricing"), DEALER_MARKET_CONTROL_ANALYTICS("DealerMarketControlAnalytics"),
    DEALER_IMS("DealerIms"), DEALER_INVENTORY_REBATES_AND_MARKETNEW("InventoryRebatesAndMarketNew"), DEALER_INVENTORY_RECONDITIONING_STEPS("InventoryReconditioningSteps");

    private String value;

    ClaimTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @param value is the String value of the enum to search.
     * @return corresponding ClaimTypeEnum, null if not found.
     */
    public static ClaimTypeEnum getClaimTypeEnumFromString(String value) {
        // This is a linear scan over values() using exact, case-sensitive equals. So
        // "inventoryphoto" and a null argument both fall through to null.
        for (ClaimTypeEnum cte : ClaimTypeEnum.values()) {
            if (cte.getValue().equals(value)) {
                return cte;
            }
        }
        // Callers must check for null: setClaimTypesFromDealerInfo skips and logs a claim whose
        // string does not match.
        return null;
    }
}
