/*
 * Serializable holder of a dealer's report flags (AutoCheck, Carfax) and a claim type with its
 * claim flag. The flags default to false and the claim type to "".
 */
package com.meldania.inventory.details;

import java.io.Serializable;

public class checkCarfaxDealer implements Serializable {
	
	/**
	 * A fixed UID keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 4068188167994381987L;

	private boolean hasAutoCheck = false;
	private boolean hasCarFax = false;
	private String ClaimType = "";
	private boolean HasClaim = false;

	public checkCarfaxDealer() {
	}
	
	/**
	 * Sets only the claim fields, so the report flags stay false. A null hasClaim throws on
	 * unboxing.
	 */
	public checkCarfaxDealer(String claimType, Boolean hasClaim) {
		this.ClaimType = claimType;
		this.HasClaim = hasClaim;
	}
	
	public boolean isHasAutoCheck() {
		return hasAutoCheck;
	}
	public void setHasAutoCheck(boolean hasAutoCheck) {
		this.hasAutoCheck = hasAutoCheck;
	}
	public boolean isHasCarFax() {
		return hasCarFax;
	}
	public void setHasCarFax(boolean hasCarFax) {
		this.hasCarFax = hasCarFax;
	}
	public String getClaimType() {
		return ClaimType;
	}
	public void setClaimType(String claimType) {
		ClaimType = claimType;
	}
	public boolean isHasClaim() {
		return HasClaim;
	}
	public void setHasClaim(boolean hasClaim) {
		HasClaim = hasClaim;
	}
}
