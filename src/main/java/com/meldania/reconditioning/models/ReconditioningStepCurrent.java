/*
 * Gson-mapped, Serializable nested object for a vehicle's current reconditioning step. Only
 * stepName is normalised to "" when Util.isNotValideFilterValue rejects it; note and daysInStep
 * are returned raw and may be null.
 */
package com.meldania.reconditioning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldania.util.Util;

import java.io.Serializable;

public class ReconditioningStepCurrent implements Serializable {

	@SerializedName("DaysInStep")
	@Expose
	private String daysInStep;
	@SerializedName("Note")
	@Expose
	private String note;
	@SerializedName("StepName")
	@Expose
	private String stepName;

	/**
	 * 
	 * @return The Note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * 
	 * @param note
	 *            The Note
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 
	 * @return The DaysInStep
	 */
	public String getDaysInStep() {
		return daysInStep;
	}

	/**
	 * 
	 * @param daysInStep
	 *            The DaysInStep
	 */
	public void setDaysInStep(String daysInStep) {
		this.daysInStep = daysInStep;
	}

	/**
	 * 
	 * @return The StepName
	 */
	public String getStepName() {
		return setValue(stepName);
	}

	/**
	 * 
	 * @param stepName
	 *            The StepName
	 */
	public void setStepName(String stepName) {
		this.stepName = stepName;
	}
	/**
	 * Returns "" for rejected values so Reconditioning.getStepName can call replace without a null
	 * check.
	 */
	private String setValue(String value){
		if(Util.isNotValideFilterValue(value)){
			return "";
		}else{
			return value;
		}
	}

}
