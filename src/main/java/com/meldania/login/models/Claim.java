/*
 * Holds one claim as the web service sends it: a type string, a granted flag and a permission
 * string. CurrentDealerInfo turns each one into a typed ClaimType.
 */
package com.meldania.login.models;

public class Claim {

    private String ClaimType;
    private boolean HasClaim;
    private String ClaimPermissionType;

    public String getClaimType() {
        return ClaimType;
    }

    public boolean isHasClaim() {
        return HasClaim;
    }

    public void setClaimType(String claimType) {
        ClaimType = claimType;
    }

    public void setHasClaim(boolean hasClaim) {
        HasClaim = hasClaim;
    }

    public String getClaimPermissionType() {
        return ClaimPermissionType;
    }

    public void setClaimPermissionType(String claimPermissionType) {
        ClaimPermissionType = claimPermissionType;
    }
}
