/*
 * Keeps the logged-in dealer's DealerInfo and a parsed claim list in static fields, shared by the
 * whole process. setDealerInfo stores the dealer, rebuilds the claim list from its Claims and sets
 * Constants.IS_INVENTORY_APPRAISAL_ENABLED. When appraisal is disabled, it also rewrites the
 * landing pages from the READ claims for sourcing and reconditioning, and then hands the result to
 * Util.saveDealerInfoSharedPreferences. hasClaim answers permission checks from the list, and
 * onDealerLogout empties both fields.
 */
package com.meldania.login.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldania.R;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class CurrentDealerInfo {

    private static final String DEBUG_TAG_CLAIMS = "CurrentDealerClaimTypes";

    /**
     * Null means no dealer is set in memory, for example before login or after onDealerLogout.
     */
    private static DealerInfo dealerInfo; //Dealer information
    /**
     * Has at most one entry per pair of type and permission, because addClaim merges duplicates.
     */
    private static ArrayList<ClaimType> dealerClaimTypes = new ArrayList<>(); //Array list of claims for the current dealer.

    /**
     * When the field is null, this returns Util's result without storing it in the field and
     * without rebuilding dealerClaimTypes. hasClaim therefore stays false until setDealerInfo
     * runs.
     */
    public static DealerInfo getDealerInfo(@NonNull Context context) {
        if (dealerInfo == null) {
            return Util.getDealerInfoSharedPreferences(context);
        } else {
            return dealerInfo;
        }
    }

    /**
     * The order matters: the field is assigned and the claims are loaded before
     * setDealerInfoByFeature, which reads both. dealerInfo must be non-null, since its name,
     * claims and appraisal flag are read before anything else.
     */
    public static void setDealerInfo(DealerInfo dealerInfo, Context context) {
        CurrentDealerInfo.dealerInfo = dealerInfo;
        setClaimTypesFromDealerInfo(dealerInfo);
        Constants.IS_INVENTORY_APPRAISAL_ENABLED = !dealerInfo.isDisableInventoryAppraisal();
        if (!Constants.IS_INVENTORY_APPRAISAL_ENABLED)
            setDealerInfoByFeature(context);
        // The save comes last, so the stored copy includes any landing pages rewritten above.
        Util.saveDealerInfoSharedPreferences(CurrentDealerInfo.dealerInfo, context);
    }

    /**
     * Rebuilds the landing pages from READ claims, with auction listed before reconditioning.
     * Reconditioning stays the default only if it was already the default and is still allowed.
     * Otherwise auction is the default if sourcing is readable, and if not, the default is an
     * empty string. getDefaultLandingPage must not return null here.
     */
    private static void setDealerInfoByFeature(Context context) {
        ArrayList<String> landingPages = new ArrayList<>();
        boolean hasReadSourcingClaim = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ);
        boolean hasReadReconditioningClaim = CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_INVENTORY_RECONDITIONING_STEPS, ClaimPermissionTypeEnum.READ);

        if (hasReadSourcingClaim) {
            landingPages.add(context.getString(R.string.auction));
        }
        if (hasReadReconditioningClaim) {
            landingPages.add(context.getString(R.string.reconditioning));
        }
        CurrentDealerInfo.dealerInfo.setLandingPages(landingPages);

        if (dealerInfo.getDefaultLandingPage().equalsIgnoreCase(context.getString(R.string.reconditioning)) && hasReadReconditioningClaim) {
            CurrentDealerInfo.dealerInfo.setDefaultLandingPage(context.getString(R.string.reconditioning));
        } else if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_SOURCING, ClaimPermissionTypeEnum.READ)) {
            CurrentDealerInfo.dealerInfo.setDefaultLandingPage(context.getString(R.string.auction));
        } else {
            CurrentDealerInfo.dealerInfo.setDefaultLandingPage("");
        }
    }

    /**
     * Merges by the pair of type and permission: a later duplicate overwrites the earlier flag.
     * For example, DealerSourcing/Read sent as true and then false ends up stored as false.
     */
    private static void addClaim(ClaimType claim) {
        for (ClaimType ct : dealerClaimTypes) {
            if (ct.getClaimTypeEnum() == claim.getClaimTypeEnum()
                    && ct.getClaimPermissionTypeEnum() == claim.getClaimPermissionTypeEnum()) {
                ct.setHasClaim(claim.isHasClaim());
                return;
            }
        }
        dealerClaimTypes.add(claim);
    }

    /**
     * Returns the flag of the first matching pair. A pair that is absent, including every pair
     * when the list is empty, counts as not granted.
     */
    public static boolean hasClaim(ClaimTypeEnum claimTypeEnum, ClaimPermissionTypeEnum claimPermissionTypeEnum) {
        for (ClaimType ct : dealerClaimTypes) {
            if (ct.getClaimTypeEnum() == claimTypeEnum
                    && ct.getClaimPermissionTypeEnum() == claimPermissionTypeEnum) {
                return ct.isHasClaim();
            }
        }
        return false;
    }

    /**
     * Removes all claim types of the current dealer.
     */
    public static void clearClaimTypes() {
        dealerClaimTypes.clear();
    }

    /**
     * Iterates the claims from the current dealer and stores them on the list of ClaimType
     */
    public static void setClaimTypesFromDealerInfo(DealerInfo dealerInfo) {
        PrintLog.print(DEBUG_TAG_CLAIMS, "Dealer Name: " + dealerInfo.getDealerName() + " DealerLotKey: " + dealerInfo.getDealerLotKey());
        // The list is cleared first so claims from a previously loaded dealer do not survive.
        // getClaims must not be null, or the loop below throws.
        clearClaimTypes();
        for (Claim claim : dealerInfo.getClaims()) {
            ClaimType currentDealerClaimType = new ClaimType();

            String claimTypeStr = claim.getClaimType();
            boolean hasClaim = claim.isHasClaim();
            String claimPermissionTypeEnum = claim.getClaimPermissionType();
            PrintLog.print(DEBUG_TAG_CLAIMS, "ClaimType: " + claimTypeStr + " HasClaim: " + hasClaim + " ClaimPermissionType: " + claimPermissionTypeEnum);
            ClaimTypeEnum claimTypeEnum = ClaimTypeEnum.getClaimTypeEnumFromString(claimTypeStr);
            ClaimPermissionTypeEnum claimPermissionEnum = ClaimPermissionTypeEnum.getClaimPermissionTypeEnumFromString(claimPermissionTypeEnum);
            // Both strings must resolve. A claim with an unknown type or permission is logged and
            // dropped, so hasClaim returns false for it.
            if (claimTypeEnum != null && claimPermissionEnum != null) {
                currentDealerClaimType.setClaimTypeEnum(claimTypeEnum);
                currentDealerClaimType.setHasClaim(hasClaim);
                currentDealerClaimType.setClaimPermissionTypeEnum(claimPermissionEnum);
                addClaim(currentDealerClaimType);
            } else {
                PrintLog.print(DEBUG_TAG_CLAIMS, "Error: Null value on Enum or permission enum for " + claimTypeStr);
            }
        }
    }

    /**
     * After this, getDealerInfo falls back to Util, and hasClaim returns false for every pair.
     */
    public static void onDealerLogout() {
        clearClaimTypes();
        dealerInfo = null;
    }
}
