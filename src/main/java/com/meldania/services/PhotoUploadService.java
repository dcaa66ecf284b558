/*
 * Uploads a batch of photos for one vehicle on the IntentService worker thread, one photo at a
 * time and in list order. onHandleIntent reads the paths and vehicle key from the serialized
 * UploadPhotoDataInfo extra. startUploadOnAPhoto, uploadPhotoProcess and onUploadFinished then
 * call each other in a chain, each step moving the index up by one until it passes the end and
 * onFullUploadFinished runs. Progress is written into the shared photo list held by
 * Constants.photoUploadCacheStatus and announced by broadcast. The global running flag and the
 * photoOperationKey stored on DeletePhotosAsyncTask are shared with other code, and
 * failedImagePaths sets the final success count.
 */
package com.meldania.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.inventory.details.models.UploadPhotoDataInfo;
import com.meldania.inventory.details.photos.DeletePhotosAsyncTask;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

import timber.log.Timber;

public class PhotoUploadService extends IntentService {
    private static final String DEBUG_TAG = "PostUploadPhoto";
    /**
     * Sent after each status update; on completion a second broadcast with ".inventorydetails"
     * appended follows this one.
     */
    public static final String BROADCAST_ACTION = "com.meldania.inventory.tasks.broadcastphotoupdate";

    private Intent intent;
    private ArrayList<Photos> photos;
    /**
     * Width and height handed to Util.decodeToLowResImage for every photo before JPEG compression.
     */
    private static int WIDTH = 1024;
    private static int HIGHT = 768;
    AndroidWrapper androidWrapper;
    private UploadPhotoDataInfo uploadPhotoDataInfo;
    private ArrayList<String> imagePathsToUpload;
    private String vehicleKey;
    /**
     * Instance state, so it is cleared at the start of each onHandleIntent; a queued second intent
     * then does not count the first batch's failures.
     */
    private ArrayList<String> failedImagePaths = new ArrayList<>();
    /**
     * Index of the path being handled; uploadPhotoProcess reads it to decide whether to reset the
     * operation key.
     */
    private int onWhichOne = 0;

    public PhotoUploadService() {
        // The name passed to IntentService names its worker thread.
        super("PhotoUploadService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no batch, so nothing is uploaded and no broadcast is sent.
        if (intent == null) {
            return;
        }
        androidWrapper = new AndroidWrapper();
        uploadPhotoDataInfo = (UploadPhotoDataInfo) intent.getSerializableExtra("UploadPhotoDataInfo");
        imagePathsToUpload = uploadPhotoDataInfo.getImagePathsToUpload();
        vehicleKey = uploadPhotoDataInfo.getVehicleKey();
        // Later status changes are made on the items of this list and written back to the cache by
        // sendUpdatesToUI.
        photos = Constants.photoUploadCacheStatus.getPhotos();
        failedImagePaths.clear();

        // Returns only after every path has been handled, because each step calls the next
        // directly rather than queueing it.
        startUploadOnAPhoto(imagePathsToUpload, 0);
    }

    /**
     * Walks imagePathsToUpload by index. A null path or a file that no longer exists is skipped
     * and is added to failedImagePaths.
     */
    private void startUploadOnAPhoto(@NonNull ArrayList<String> imagePathsToUpload, int whichOne) {
        // Set again on every step, so a clear done by an exception in uploadPhotoProcess lasts
        // only until the next index starts.
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = true;
        onWhichOne = whichOne;
        // An empty path list reaches this at index 0 and goes straight to onFullUploadFinished.
        if (whichOne >= imagePathsToUpload.size()) {
            onFullUploadFinished(failedImagePaths);
            return;
        }

        //mark the previous one to complete
        if (whichOne > 0 && photos != null) {
            // Progress follows the selected flag, not whichOne: the first selected entry becomes
            // complete and unselected, and the entry after it is marked uploading. For example,
            // with entries 0 to 2 and entry 0 selected, reaching index 1 marks entry 0 complete
            // and entry 1 uploading. Nothing here selects entry 1, so a later index finds no
            // selected entry unless other code sets one.
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).isSelected()) {
                    photos.get(i).setSelected(false);
                    photos.get(i).setUploadStatus(Constants.UPLOAD_STATUS_COMPLETE);
                    if (photos.size() > i + 1){
                        photos.get(i + 1).setUploadStatus(Constants.UPLOAD_STATUS_UPLOADING);
                    }
                    sendUpdatesToUI(true);
                    break;
                }
            }
        }

        String path = imagePathsToUpload.get(whichOne);
        if (path != null) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                UploadPhotoHelper uploadPhotoHelper = new UploadPhotoHelper();
                uploadPhotoHelper.imagePath = path;
                uploadPhotoHelper.vehicleKey = vehicleKey;
                uploadPhotoHelper.whichOne = whichOne;
                uploadPhotoProcess(uploadPhotoHelper);
            } else {
                failedImagePaths.add(path);
                //get the next one
                startUploadOnAPhoto(imagePathsToUpload, whichOne+1);
            }
        } else {
            // The null path itself is added, so it still counts as one failure in the final count.
            failedImagePaths.add(path);
            //get the next one
            startUploadOnAPhoto(imagePathsToUpload, whichOne+1);
        }
    }

    /**
     * Carries one photo's state from uploadPhotoProcess to onUploadFinished; whichOne is the index
     * the chain resumes after.
     */
    private static class UploadPhotoHelper {
        private int whichOne = -1;
        private String imagePath;
        private String resultFromUpload;
        private String vehicleKey;
        private boolean isRequestSuccess = false;
    }

    private void uploadPhotoProcess(@NonNull UploadPhotoHelper uploadPhotoHelper) {
        // Only the request for index 0 sends the stored key, and every later index sends "-1". The
        // key parsed from a response in onUploadFinished therefore reaches a request only when a
        // later upload starts at index 0.
        if (onWhichOne != 0) {
            DeletePhotosAsyncTask.photoOperationKey = "-1";
        }

        // For example, "12.0" becomes "12".
        DeletePhotosAsyncTask.photoOperationKey = DeletePhotosAsyncTask.photoOperationKey.replace(".0", "");
        // Produces the server prefix, then "Vehicle/Photo/", the vehicle key, "/", the
        // temporary-photo setting, and the operation key as a query parameter.
        String uri = MessageFormat.format("{0}Vehicle/Photo/{1}/{2}?photoOperationKey={3}", "" + BuildConfig.SERVER,uploadPhotoHelper.vehicleKey, Constants.isMobilePhotoTemporary, DeletePhotosAsyncTask.photoOperationKey);

        try {
            HttpPost httppost = new HttpPost(uri);
            PrintLog.print(DEBUG_TAG, uri);

            httppost.setHeader("Content-Type", "image/jpeg");
            httppost.setHeader("Authorization", "Token " + Constants.userToken);
            httppost.setHeader("ApplicationType", Constants.DEVICE_TYPE);


            // If decoding returns null, the compress call below throws, and the catch counts the
            // path as failed.
            Bitmap bis = Util.decodeToLowResImage(androidWrapper, uploadPhotoHelper.imagePath, WIDTH, HIGHT);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bis.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] reqEntity = baos.toByteArray();
            // Released once its bytes are in reqEntity, so the bitmap memory is not held through
            // the network call.
            bis.recycle();


            httppost.setEntity(new ByteArrayEntity(reqEntity));
            // A new client is built for every photo.
            HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpResponse response = httpClient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            // The server replies in UTF-8. readLine drops line breaks, so the body becomes one
            // joined string.
            String encoding = "UTF-8";
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            uploadPhotoHelper.resultFromUpload = sb.toString();
            Timber.d("resultFromUploadPhoto : %s", onWhichOne + " position = " + uploadPhotoHelper.resultFromUpload);
            // Only status 200 counts as success, and any other status adds the path to
            // failedImagePaths. An exception also adds the path there and clears the running flag,
            // and onUploadFinished still runs.
            if (response.getStatusLine().getStatusCode() == 200) {
                uploadPhotoHelper.isRequestSuccess = true;
            } else {
                uploadPhotoHelper.isRequestSuccess = false;
                failedImagePaths.add(uploadPhotoHelper.imagePath);
            }

        } catch (Exception e) {
            Timber.e(e,"Exceptio at photo upload process");
            failedImagePaths.add(uploadPhotoHelper.imagePath);
            Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
        }

        // Runs after success, a non-200 status and an exception alike, so the chain always
        // advances.
        onUploadFinished(uploadPhotoHelper);
    }

    private void onUploadFinished(@NonNull UploadPhotoHelper uploadPhotoHelper) {
        try {
            if (uploadPhotoHelper != null) {
                // A body containing "error" skips the parsing below, and the next photo still
                // starts.
                if (uploadPhotoHelper.resultFromUpload == null || !uploadPhotoHelper.resultFromUpload.contains("error")){
                    // A body that does not parse as JSON throws here, and the catch below logs it;
                    // the block flags and key then keep their previous values.
                    JSONObject jo = new JSONObject(uploadPhotoHelper.resultFromUpload);

                    // org.json's get throws when m_Item1 is absent, so such a reply also ends in
                    // the catch. Item 2 becomes the next operation key as a decimal string, and
                    // items 3 and 4 set the global add/delete and reorder block flags.
                    if (jo.get("m_Item1") != null) {
                        Constants.BLOCK_ADD_DELETE = jo.getBoolean("m_Item3");
                        Constants.BLOCK_REORDER = jo.getBoolean("m_Item4");
                        DeletePhotosAsyncTask.photoOperationKey = jo.getInt("m_Item2") + "";
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Exception at onUploadFinished");
        }

        if (imagePathsToUpload != null && uploadPhotoHelper != null) {
            // Continues with the index after this helper's.
            startUploadOnAPhoto(imagePathsToUpload, uploadPhotoHelper.whichOne+1);
        }

    }

    private void onFullUploadFinished(ArrayList<String> failedImagePaths) {
        // For example, 5 paths with 2 failures gives 3. A count of 0 shows no toast, but the
        // running flag is still cleared and the final broadcast is still sent.
        Integer successfullyUploadedPhotosCount = imagePathsToUpload.size() - failedImagePaths.size();
        if (successfullyUploadedPhotosCount != 0){
            // The plural string is used for counts above 1; a count of exactly 1 uses the singular
            // string instead.
            String toastString = getString(R.string.successfully_uploaded_with_count, successfullyUploadedPhotosCount);
            if (successfullyUploadedPhotosCount == 1) {
                toastString = getString(R.string.successfully_uploaded);
            }
            showToast(toastString);
        }
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
        try {
            // Marks the last list entry complete. An empty or null photo list throws here and is
            // logged, and then the final broadcast is not sent.
            photos.get(photos.size() - 1).setUploadStatus(Constants.UPLOAD_STATUS_COMPLETE);
            sendUpdatesToUI(false);
        } catch (Exception e) {
            Timber.e(e,"Exception at onFullUploadFinished");
        }
    }

    /**
     * Writes the running flag, list, key, count and the first entry's T100 thumbnail into the
     * shared cache before broadcasting. Receivers that read the cache on receipt therefore see the
     * current values.
     */
    private void sendUpdatesToUI(boolean isRunning) {
        Constants.photoUploadCacheStatus.setRunning(isRunning);
        Constants.photoUploadCacheStatus.setPhotos(photos);
        Constants.photoUploadCacheStatus.setVehicleKey(uploadPhotoDataInfo.getVehicleKey());
        Constants.photoUploadCacheStatus.setAppraisal(false);
        Constants.photoUploadCacheStatus.setPhotoCount(photos.size());
        Constants.photoUploadCacheStatus.setFirstThumbnailUrl(photos.get(0).getT100());

        intent = androidWrapper.newIntent(BROADCAST_ACTION);
        sendBroadcast(intent);
        if (!isRunning) {
            intent = androidWrapper.newIntent(BROADCAST_ACTION + ".inventorydetails");
            sendBroadcast(intent);
        }
    }

    private void showToast(String msg) {
        // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
