/*
 * Uploads a list of local photo files for one vehicle to the server, one at a time, and updates
 * the shared photo data and on-screen image as each finishes. startUploadOnAPhoto picks the photo
 * at an index and starts an UploadPhotoWebApiAsync, which posts the JPEG and, on status 200, also
 * fetches the refresh endpoint. onPostExecute hands the result to onUploadFinished, and each path
 * calls startUploadOnAPhoto with the next index until the index passes the end, which triggers
 * onFullUploadFinished. Because each request URL carries DeletePhotosAsyncTask.photoOperationKey
 * and each response rewrites it, the uploads must run in this strict sequence.
 */
package com.meldania.inventory.details.photos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.UserTimingName;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadPhotoWebApiTask {

	private static final String DEBUG_TAG = "UPWTLogTag";
	/**
	 * WIDTH and HIGHT are the bounds passed to Util.decodeToLowResImage before each photo is
	 * compressed.
	 */
	private static int WIDTH = 1024;
	private static int HIGHT = 768;
	PhotoData pData;
	/**
	 * The constructor replaces this empty list with the caller's list, which is kept by reference
	 * and read by index throughout the chain.
	 */
	ArrayList<String> imagePathsToUpload = new ArrayList<String>();
	/**
	 * Gets every path that was skipped or whose upload failed; its size sets the success count in
	 * onFullUploadFinished.
	 */
	private ArrayList<String> failedImagePaths = new ArrayList<String>();
	private ArrayList<String> finishedImagePaths = new ArrayList<String>();
	Context ctx;
	Activity activity;
	ProgressDialog progress;
	Button roundIndicator;
	ImageView carImage;
	String vehicleKey;
	String initialPhotoUrl;
	/**
	 * Index of the photo currently being handled; executeUpload starts from its value, which is 0
	 * on a new instance.
	 */
	private int onWhichOne = 0;

	AndroidWrapper androidWrapper;

	public UploadPhotoWebApiTask(ArrayList<String> imagePathsToUpload, Activity activity, ProgressDialog progress,
			Button roundIndicator, ImageView carImage, PhotoData pData, String initialPhotoUrl) {
		this.imagePathsToUpload = imagePathsToUpload;
		this.pData = pData;
		this.vehicleKey = pData.getVehicleKey();
		this.activity = activity;
		this.progress = progress;
		this.roundIndicator = roundIndicator;
		this.carImage = carImage;
		this.initialPhotoUrl = initialPhotoUrl;
		androidWrapper = new AndroidWrapper();
	}

	public void executeUpload() {
		startUploadOnAPhoto(imagePathsToUpload, onWhichOne);
	}

	private void startUploadOnAPhoto(ArrayList<String> imagesPaths, int whichOne) {

		((IVMApplication) activity.getApplication()).UserTimingStart("Image Save", UserTimingName.CAMERA_SAVE);
		// Set at every step and cleared only in onFullUploadFinished, so it stays true for the
		// whole chain.
		Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = true;
		System.gc();
		onWhichOne = whichOne;
		// Ends the chain; with an empty list the first call lands here and reports zero successes.
		if (whichOne >= imagesPaths.size()) {
			onFullUploadFinished(finishedImagePaths, failedImagePaths);
			return;
		}

		if (!progress.isShowing()) {
			progress.dismiss();
		}

		String imPath = imagesPaths.get(whichOne);

		// A null entry or a missing file is recorded as failed and the next index is tried at
		// once, so a run of unusable paths is skipped within this same call.
		if (imPath != null) {

			File f = new File(imPath);
			if (f.exists()) {
				PrintLog.print(DEBUG_TAG, "starting to upload photo ");
				UploadPhotoHelper helper = new UploadPhotoHelper();
				helper.imagePath = imPath;
				helper.vehicleKey = vehicleKey;
				helper.whichOne = whichOne;
				new UploadPhotoWebApiAsync(helper).execute();
			} else {

				PrintLog.print(DEBUG_TAG, "failed no image file found on path starting on next one " + imPath);
				failedImagePaths.add(imPath);
				startUploadOnAPhoto(imagesPaths, whichOne + 1);
			}
		} else {
			PrintLog.print(DEBUG_TAG, "image is null " + imPath);
			failedImagePaths.add(imPath);
			startUploadOnAPhoto(imagesPaths, whichOne + 1);
		}
	}

	private void onFullUploadFinished(ArrayList<String> finished, ArrayList<String> failed) {

		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
		// Counts every path not recorded as failed; for example 5 paths with 2 failures gives 3
		// and the message "Successfully Uploaded 3 Photos".
		Integer successfullyUploadedCount = imagePathsToUpload.size() - failed.size();

		String msg = "Successfully Uploaded " + successfullyUploadedCount + " Photos";
		// With a count of zero, this returns before the toast and the image reload.
		if (successfullyUploadedCount.intValue() == 0) {
			Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
			((IVMApplication) activity.getApplication()).UserTimingEnd();
			return;
		} else if (successfullyUploadedCount.intValue() == 1) {
			msg = "Photo successfully uploaded";
		}

		Constants.showToast(activity, msg);

		Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
		((IVMApplication) activity.getApplication()).UserTimingEnd();
		try {
			android.os.Handler handler = new android.os.Handler();
			// After 2000 ms on the thread that made this Handler, shows initialPhotoUrl if it is
			// non-empty, otherwise the first photo's C640 URL from pData.
			handler.postDelayed(new Runnable() {
				public void run() {

					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext()).build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(config);
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_photo)
							.showImageOnFail(R.drawable.error_photo).showImageOnLoading(R.drawable.loading_photo)
							.cacheInMemory(false).build();

					if (!initialPhotoUrl.equals("") && initialPhotoUrl.length() > 0) {
						imageLoader.displayImage(initialPhotoUrl, carImage, options);
					} else if (!imagePathsToUpload.isEmpty() && pData != null && !pData.getPhotos().isEmpty()) {
						// auto select the first photo
						imageLoader.displayImage(pData.getPhotos().get(0).getC640(), carImage, options);
					}

				}
			}, 2000);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Always called from onPostExecute with a non-null result whose request returned status 200.
	 */
	private void onUploadFinished(final UploadPhotoHelper uploadedImage) {
		try {
			// Any occurrence of "error" in the raw upload body counts as a failure; the next photo
			// starts and the method returns early.
			if (uploadedImage != null && uploadedImage.resultFromUpload != null
					&& (uploadedImage.resultFromUpload.contains("error"))) {
				failedImagePaths.add(uploadedImage.imagePath);
				startUploadOnAPhoto(imagePathsToUpload, uploadedImage.whichOne + 1);
				return;
			}

			JSONObject resultUrlOperation = new JSONObject(uploadedImage.resultFromUpload);

			// A null m_Item1 in the upload reply marks this photo failed, but the chain still
			// continues below.
			if (resultUrlOperation.isNull("m_Item1")) {

				PrintLog.print(DEBUG_TAG, "failed to upload image " + uploadedImage.imagePath);
				failedImagePaths.add(uploadedImage.imagePath);
			} else {

				// These flags and the operation key are first set from the upload reply, then
				// overwritten by the refresh reply just after.
				Constants.BLOCK_ADD_DELETE = resultUrlOperation.getBoolean("m_Item3");
				Constants.BLOCK_REORDER = resultUrlOperation.getBoolean("m_Item4");

				PrintLog.print(DEBUG_TAG, "uploaded sucessfully after checking result setting operation key");

				DeletePhotosAsyncTask.photoOperationKey = "" + resultUrlOperation.getInt("m_Item2");

				// If the refresh call returned "-1" or "", this parse throws; the catch below logs
				// it and the next photo still starts.
				JSONObject refreshResult = new JSONObject(uploadedImage.resultFromRefreshApi);

				Constants.BLOCK_ADD_DELETE = refreshResult.getBoolean("m_Item3");
				Constants.BLOCK_REORDER = refreshResult.getBoolean("m_Item4");
				if (!refreshResult.isNull("m_Item5")) {
					DeletePhotosAsyncTask.photoOperationKey = "" + refreshResult.getString("m_Item5");
				} else {
					PrintLog
							.print(DEBUG_TAG,
									"got some result from refresh api clearing poperation key and setting the photos");
					DeletePhotosAsyncTask.photoOperationKey = "";
				}

				JSONArray thumbnail = refreshResult.getJSONArray("m_Item1");
				ArrayList<Photos> t100 = new ArrayList<Photos>();

				// These flags now hold the refresh values; if either is true only one photo, using
				// the upload URL for both sizes, is appended; otherwise the whole list is rebuilt
				// from the refresh arrays.
				if (Constants.BLOCK_ADD_DELETE || Constants.BLOCK_REORDER) {

					PrintLog.print(DEBUG_TAG, "got no result from refresh api so just adding the photo url from upload result");

					Photos photo = new Photos();
					photo.setC640(resultUrlOperation.getString("m_Item1"));
					photo.setT100(resultUrlOperation.getString("m_Item1"));
					photo.setVechileKey(vehicleKey);
					pData.addPhoto(photo);
				} else {
					JSONArray photos = refreshResult.getJSONArray("m_Item2");
					// Thumbnails from m_Item1 and full-size URLs from m_Item2 are paired by index,
					// so m_Item2 needs at least as many entries as m_Item1 or getString throws.
					for (int i = 0; i < thumbnail.length(); i++) {
						Photos photo = new Photos();
						photo.setT100(thumbnail.getString(i));
						photo.setC640(photos.getString(i));
						photo.setVechileKey(vehicleKey);
						t100.add(photo);
					}
					pData.setPhotos(t100);
				}

				android.os.Handler handler = new android.os.Handler();
				// After 1500 ms, shows the last photo in pData and increments the number shown on
				// roundIndicator, e.g. "3" becomes "4"; the button text must parse as an integer.
				handler.postDelayed(new Runnable() {
					public void run() {

						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext()).build();
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.init(config);
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_photo)
								.showImageOnFail(R.drawable.error_photo).showImageOnLoading(R.drawable.loading_photo)
								.cacheInMemory(false).build();
						int temp = pData.getPhotos().size();

						imageLoader.displayImage(pData.getPhotos().get(temp - 1).getC640(), carImage, options);
						
						Log.d("upload_photo_fragment", "crashed "+ pData.getPhotos().get(temp - 1).getC640().toString());

						int curr = Integer.valueOf((String) roundIndicator.getText());
						curr++;
						roundIndicator.setText(curr + "");
					}
				}, 1500);
			}
		} catch (Exception ex) {
			Log.d("upload_photo_fragment", "crashed on updating photos urls " + ex.toString());
		}
		// Reached after both success and caught exceptions, so one bad reply does not stop the
		// remaining uploads.
		if (imagePathsToUpload != null) {
			if (uploadedImage != null) {
				startUploadOnAPhoto(imagePathsToUpload, uploadedImage.whichOne + 1);
			}
		}
	}

	/**
	 * Carries one photo's inputs from the UI thread to the background task and its raw replies
	 * back.
	 */
	static class UploadPhotoHelper {
		public String imagePath;
		public String vehicleKey;
		public String resultFromUpload;
		public String resultFromRefreshApi;
		/**
		 * Index of this photo in imagePathsToUpload; the next upload uses whichOne + 1.
		 */
		public int whichOne = -1;
		public boolean requestSuccess = false;
	}

	public class UploadPhotoWebApiAsync extends AsyncTask<String, String, UploadPhotoHelper> {

		/**
		 * These values are read once when the task is constructed; the refresh request uses token,
		 * while the upload header reads Constants.userToken again at run time.
		 */
		String httpHeaderField = BuildConfig.HOST_NAME.toString();
		String dealerToken = Constants.userToken;
		String token = "Token " + dealerToken;
		UploadPhotoHelper uploadingPhoto;

		public UploadPhotoWebApiAsync(UploadPhotoHelper uploadingPhoto) {
			this.uploadingPhoto = uploadingPhoto;
		}

		@Override
		protected UploadPhotoHelper doInBackground(String... params) {

			// The operation key here is whatever the previous upload's reply left in
			// DeletePhotosAsyncTask.photoOperationKey.
			String url = BuildConfig.SERVER + "Vehicle/Photo/" + uploadingPhoto.vehicleKey + "/"
					+ Constants.isMobilePhotoTemporary + "?photoOperationKey=" + DeletePhotosAsyncTask.photoOperationKey;

			PrintLog.print(DEBUG_TAG, url);

			HttpPost httppost = null;
			try {

				httppost = new HttpPost(url);
				httppost.setHeader("Content-Type", "image/jpeg");
				httppost.setHeader("Authorization", "Token " + Constants.userToken);
				httppost.setHeader("ApplicationType", Constants.DEVICE_TYPE);

				Bitmap bitmap = Util.decodeToLowResImage(androidWrapper, uploadingPhoto.imagePath, WIDTH, HIGHT);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				// The bitmap is compressed as JPEG at quality 50 into memory and recycled once its
				// bytes are copied.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				byte[] byte_arr = stream.toByteArray();
				bitmap.recycle();

				ByteArrayEntity byte_entity = new ByteArrayEntity(byte_arr);
				httppost.setEntity(byte_entity);

				MyHttpClient myClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());

				HttpResponse response = myClient.execute(httppost);

				InputStream is = response.getEntity().getContent();
				// The body is read as UTF-8. readLine drops line breaks, so the joined string
				// has none.
				StringBuilder sb = new StringBuilder();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					is.close();
				}
				uploadingPhoto.resultFromUpload = sb.toString();
				// The refresh request runs only on status 200, still on the background thread. Any
				// other status leaves requestSuccess false, and onPostExecute then records a failure
				// and moves on.
				if (response.getStatusLine().getStatusCode() == 200) {
					uploadingPhoto.requestSuccess = true;
					uploadingPhoto.resultFromRefreshApi = getDataFromRefreshApi(uploadingPhoto.vehicleKey);
				} else {
					uploadingPhoto.requestSuccess = false;
				}

				return uploadingPhoto;
			} catch (final Exception e) {
				PrintLog.print(DEBUG_TAG, e.toString());
				// Any exception yields null, which onPostExecute records as a failure.
				return null;
			}
		}

		@Override
		protected void onPostExecute(final UploadPhotoHelper result) {
			if (result != null && result.requestSuccess) {
				onUploadFinished(result);
			} else {
				// Uses the task's own helper rather than result, since result is null when
				// doInBackground threw.
				failedImagePaths.add(uploadingPhoto.imagePath);
				startUploadOnAPhoto(imagePathsToUpload, uploadingPhoto.whichOne + 1);
			}

		}

		/**
		 * Runs on the background thread inside doInBackground; returns the body text, "-1" if the
		 * request fails, or "" if reading fails.
		 */
		protected String getDataFromRefreshApi(String vehicleKey) {

			String url = BuildConfig.SERVER + "Vehicle/RefreshPhotos/" + vehicleKey;
			PrintLog.print(DEBUG_TAG, url);

			BasicHttpParams httpParameters = new BasicHttpParams();
			// Timeouts are in milliseconds: 15 seconds to connect and 35 seconds of socket
			// inactivity.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 35000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
			httpClient.setParams(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("ContentType", "application/json; charset=UTF-8");
			httpGet.setHeader("cache", "false");
			httpGet.setHeader("host", httpHeaderField);
			httpGet.setHeader("userAgent", "Fiddler");
			httpGet.setHeader("authorization", token);
			httpGet.setHeader("contentLength", "0");
			httpGet.setHeader("accept", "application/json");
			httpGet.setHeader("ApplicationType", Constants.DEVICE_TYPE);

			InputStream _inputStream;
			try {
				_inputStream = httpClient.execute(httpGet).getEntity().getContent();
			} catch (Exception ex) {
				Log.d(DEBUG_TAG, "failed getting data exception " + ex.toString());
				return "-1";
			}

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(_inputStream, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				return sb.toString();
			} catch (Exception ex) {
				Log.d(DEBUG_TAG, "failed reading exception " + ex.toString());
				return "";
			} finally {
				try {
					_inputStream.close();
				} catch (Exception ignored) {
				}
				// Each call creates its own client, so its connection manager is shut down once
				// the body has been read.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
