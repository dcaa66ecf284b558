/*
 * Callback that receives the wrapped string result of archiving an appraisal.
 */
package com.meldania.appraisal.tasks;

import com.meldania.rest.AsyncTaskResult;

public interface OnAppraisalArchived {
	void appraisalArchived(AsyncTaskResult<String> result);
}
