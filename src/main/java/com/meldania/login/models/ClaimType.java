/*
 * Typed form of a Claim, built by CurrentDealerInfo only when both strings match a known enum
 * constant. The pair of claimTypeEnum and claimPermissionTypeEnum is the key used for lookups, and
 * hasClaim is the answer stored under that key.
 */
package com.meldania.login.models;

public class ClaimType {

    private ClaimTypeEnum claimTypeEnum;
    private boolean hasClaim;
    private ClaimPermissionTypeEnum claimPermissionTypeEnum;

    public ClaimTypeEnum getClaimTypeEnum() {
        return claimTypeEnum;
    }

    public boolean isHasClaim() {
        return hasClaim;
    }

    public void setClaimTypeEnum(ClaimTypeEnum claimTypeEnum) {
        this.claimTypeEnum = claimTypeEnum;
    }

    public void setHasClaim(boolean hasClaim) {
        this.hasClaim = hasClaim;
    }

    public ClaimPermissionTypeEnum getClaimPermissionTypeEnum() {
        return claimPermissionTypeEnum;
    }

    public void setClaimPermissionTypeEnum(ClaimPermissionTypeEnum claimPermissionTypeEnum) {
        this.claimPermissionTypeEnum = claimPermissionTypeEnum;
    }
}
