package com.meldania.login.models;

/**
 * These Strings need to match the Web Service string values.
 */
public enum ClaimPermissionTypeEnum {
    READ("Read"), CREATE("Create"), UPDATE("Update"), DELETE("Delete");

    private String value;

    ClaimPermissionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @param value is the String value of the enum to search.
     * @return corresponding ClaimPermissionTypeEnum, null if not found.
     */
    public static ClaimPermissionTypeEnum getClaimPermissionTypeEnumFromString(String value) {
        // The match is exact and case-sensitive. A null or unknown value returns null, and
        // CurrentDealerInfo then logs and drops that claim.
        for (ClaimPermissionTypeEnum cpte : ClaimPermissionTypeEnum.values()) {
            if (cpte.getValue().equals(value)) {
                return cpte;
            }
        }
        return null;
    }
}
