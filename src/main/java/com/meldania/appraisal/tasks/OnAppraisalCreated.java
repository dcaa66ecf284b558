/*
 * Callback that receives a wrapped Appraisal result together with the Appraisal it concerns.
 */
package com.meldania.appraisal.tasks;

import com.meldania.appraisal.Appraisal;
import com.meldania.rest.AsyncTaskResult;

public interface OnAppraisalCreated {
	void taskComplete(AsyncTaskResult<Appraisal> appraisalResult, Appraisal appraisal);
}
