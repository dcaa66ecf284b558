/*
 * Sets or clears the deleted flag of one advanced recent search off the UI thread, through
 * RecentSearhDataSource.
 */
package com.meldania.recent_search.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class RecentSearchAlterDeleteAsync extends AsyncTask<Object, Object, Object>
{
	private Context context;
	

	public RecentSearchAlterDeleteAsync(Context context) {
		this.context = context;
	}
	

	@Override
	protected Object doInBackground(Object... params)
	{
		
		// Expects params[0] as the row _ID and params[1] as the flag; 1 disables the row, 0
		// enables it, any other value changes nothing, and a null flag throws on unboxing.
		Integer _id = (Integer)params[0];
		Integer isDeleted=(Integer) params[1];
		Log.d("----------------", _id+"-----"+isDeleted);

		
		RecentSearhDataSource recentSearhDataSource=new RecentSearhDataSource();

		
		if(isDeleted==1){
			recentSearhDataSource.disableItemAdvanced(context, _id);
		}else if(isDeleted==0){
			recentSearhDataSource.enableItemAdvanced(context, _id);
		}

		

		return true;
	}


	@Override
	protected void onPostExecute(Object result)
	{

		
	}

}
