/*
 * Callback that receives CompetitiveData wrapped in AsyncTaskResult, including its error state.
 */
package com.meldania.appraisal.tasks;

import com.meldania.appraisal.CompetitiveData;
import com.meldania.rest.AsyncTaskResult;

public interface OnCompititiveVehicleDataRetrieved {
	void compititiveVehicleDataFetched(AsyncTaskResult<CompetitiveData> result);
}
