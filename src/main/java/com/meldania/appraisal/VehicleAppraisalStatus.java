/*
 * Maps appraisal status codes 1 and 2 to ACTIVE and DELETED and back.
 */
package com.meldania.appraisal;

public enum VehicleAppraisalStatus {
	ACTIVE(1), DELETED(2);

	private int status;

	VehicleAppraisalStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any code other than 1 or 2 returns null.
	 */
	public static VehicleAppraisalStatus toVehicleAppraisalStatus(int status) {
		switch (status) {
		case 1:
			return ACTIVE;
		case 2:
			return DELETED;
		default:
			return null;
		}
	}

}
