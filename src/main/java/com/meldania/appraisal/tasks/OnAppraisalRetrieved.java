/*
 * Callback that receives a fetched Appraisal wrapped in AsyncTaskResult, with any error.
 */
package com.meldania.appraisal.tasks;

import com.meldania.appraisal.Appraisal;
import com.meldania.rest.AsyncTaskResult;

public interface OnAppraisalRetrieved {
	void appraisalFetched(AsyncTaskResult<Appraisal> result);
}
