/*
 * Callback taking an Integer-wrapped result alongside the Appraisal that was created or updated.
 */
package com.meldania.appraisal.tasks;

import com.meldania.appraisal.Appraisal;
import com.meldania.rest.AsyncTaskResult;

public interface OnAppraisalCreatedOrUpdated {
	void taskComplete(AsyncTaskResult<Integer> appraisalResult, Appraisal appraisal);
}
