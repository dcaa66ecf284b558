/*
 * Fetches the competitive data search facets from a URL and hands them to a listener. onPreExecute
 * shows a non-cancelable loading dialog, doInBackground posts to the URL and parses the JSON array
 * into Facet objects, and onPostExecute dismisses that dialog before calling the listener. Network
 * and parse failures are caught and returned as an AsyncTaskResult with the error flag and
 * exception set.
 */
package com.meldania.appraisal.compdata.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldania.R;
import com.meldania.appraisal.compdata.models.Facet;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.BaseAsyncTask;
import com.meldania.util.base_async.PostUrlRawData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetCompetitiveDataSearchValuesTask extends
    BaseAsyncTask<String, Void, ArrayList<Facet>>
{
  private static final String DEBUG_TAG = "GetCompetitiveDataSearchValuesTask";
  private Context context;
  private ProgressDialogCustom progressDialogCustom;
  /**
   * Called from onPostExecute with the result, success or error.
   */
  OnCompetitiveDataSearchValuesAcquired acquired;

  public static interface OnCompetitiveDataSearchValuesAcquired
  {
    public void onCompetitiveDataSearchValues(
        final AsyncTaskResult<ArrayList<Facet>> asyncTaskType);
  }

  public GetCompetitiveDataSearchValuesTask(final Context context,
      final OnCompetitiveDataSearchValuesAcquired acquired)
  {
    super();
    this.context = context;
    this.acquired = acquired;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.progressDialogCustom = new ProgressDialogCustom(context);
    progressDialogCustom.setCancelable(false);
    progressDialogCustom.setMessage(context.getString(R.string.loading));
    progressDialogCustom.show();
  }

  @Override
  protected void onPostExecute(final AsyncTaskResult<ArrayList<Facet>> result)
  {
    super.onPostExecute(result);
    this.progressDialogCustom.dismiss();

    acquired.onCompetitiveDataSearchValues(result);
  }

  @Override
  protected AsyncTaskResult<ArrayList<Facet>> doInBackground(
      final String... params)
  {
    // Only the first parameter is used; it is read before the try block, so a call with no
    // parameters throws instead of returning an error result.
    final String url = params[0];
    final AsyncTaskResult<ArrayList<Facet>> resultOut = new AsyncTaskResult<ArrayList<Facet>>();
    final PostUrlRawData postUrlRawData = new PostUrlRawData();
    // The anonymous TypeToken subclass keeps the element type so Gson builds Facet objects rather
    // than generic maps.
    final Type itemsType = new TypeToken<ArrayList<Facet>>()
    {
    }.getType();
    try
    {
      final String result = postUrlRawData.postDataJson(url, null);

      final Gson gson = new Gson();
      final ArrayList<Facet> listIn = gson.fromJson(result, itemsType);
      resultOut.setResult(listIn);
      resultOut.setError(false);
    }
    catch (final Exception e)
    {
      resultOut.setError(true);
      resultOut.setException(e);
    }
    return resultOut;
  }
}
