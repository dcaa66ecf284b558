/*
 * Sends brochure share requests on the IntentService worker thread. Each intent carries a path
 * suffix and a quoted message, which onHandleIntent appends to the server's vehicle/VehicleDesign/
 * endpoint and posts through PostUrlRawData. Any result other than a 200 without an error flag,
 * including a thrown exception, posts a failure toast through the handler. setHandler and
 * setPostUrlRawData can replace these two collaborators; otherwise each is created on first use.
 */
package com.meldania.inventory.details.send;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meldania.BuildConfig;
import com.meldania.util.Constants;
import com.meldania.util.base_async.AsyncTaskResult;
import com.meldania.util.base_async.PostUrlRawData;

import java.text.MessageFormat;

public class VehicleDetailsShareService extends IntentService {
	

	public static final String PARAM_URL = "urlParam";
	public static final String MESSAGE = "Message";
	public static final String FFAILED_MSG="Brochure failed to send";
	public static final String EMAIL_SENT_MSG = "Email has been sent";
	private Handler handler;
	private PostUrlRawData postUrlRawData;
	
	public VehicleDetailsShareService() {
		super("VehicleDetailsShareService");
	}

	@Override
	protected void onHandleIntent(@NonNull Intent intent) {
		String urlParam = intent.getStringExtra(PARAM_URL);
		String message = intent.getStringExtra(MESSAGE);
		String myURL = MessageFormat.format("{0}vehicle/VehicleDesign/{1}", BuildConfig.SERVER, urlParam);
		// Unless one was set by setHandler, the handler is created on first use and bound to the
		// main thread.
		if(handler == null){
			handler = new Handler(Looper.getMainLooper());
		}
		if(postUrlRawData == null){
			postUrlRawData = new PostUrlRawData();
		}
		// Created before the call so the catch block has a result object to flag when the post
		// throws.
		AsyncTaskResult<String> asyncTaskResult = new AsyncTaskResult<String>();
		try{
			asyncTaskResult = postUrlRawData.postDataJsonWithStatusCode(myURL, message);
		} catch(Exception e){
			asyncTaskResult.setError(true);
			asyncTaskResult.setException(e);
		}
		if(asyncTaskResult.getResponseCode() == 200 && !asyncTaskResult.isError()){
			//Do nothing
		} else {			
			// The toast is posted to the handler's thread because this method runs on the worker
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					final Context context = getApplicationContext();
					if(context != null){
						Constants.showToastLongTime(context, FFAILED_MSG);							
					}
				}
			});
		}
	}
	
	/*	replaces the handler used to show the failure toast*/
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/*	replaces the poster used to send the share request*/
	public void setPostUrlRawData(PostUrlRawData postUrlRawData){
		this.postUrlRawData = postUrlRawData;
	}

	
}
