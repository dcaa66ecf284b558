package com.meldania.util.base_async;

import android.os.AsyncTask;

import java.io.Serializable;

/**
 * A base class for {@link android.os.AsyncTask} whose result is wrapped
 * in an {@link AsyncTaskResult}.
 * <p/>
 * Subclasses of <tt>BaseAsyncTask</tt> only must extend this class
 * instead of extending <tt>AsyncTask</tt> directly.
 *
 * @param <Params>   the type of the parameters getting sent to the task upon execution
 * @param <Progress> the type of the progress units published during the background computation
 * @param <Result>   the type of the result of the background computation, wrapped in
 *                   an {@link AsyncTaskResult}
 */

public abstract class BaseAsyncTask<Params, Progress, Result extends Serializable> extends AsyncTask<Params, Progress, AsyncTaskResult<Result>> {

}
