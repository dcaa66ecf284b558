/*
 * Uploads a batch of photos for an appraisal on the IntentService worker thread, one photo at a
 * time and in list order. Each upload is a JPEG POST to the appraisal PhotoAdd endpoint, with no
 * operation key. startUploadOnAPhoto, uploadPhotoProcess and onUploadFinished call each other in a
 * chain, each step moving the index up by one until onFullUploadFinished runs. A photo counts as
 * failed when its path is null or missing, its request throws or returns a non-200 status, or a
 * 200 reply contains "error". Progress goes into the shared Constants.photoUploadCacheStatus and
 * is announced by broadcast.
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
import com.meldania.inventory.details.photos.Photos;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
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

import timber.log.Timber;

public class PhotoUploadServiceForAppraisal extends IntentService {

    /**
     * Used for both the progress broadcast and the completion broadcasts.
     */
    public static final String BROADCAST_ACTION = "com.meldania.appraisal.tasks.broadcastphotoupdate";

    private Intent intent;
    private ArrayList<Photos> photos;
    private static int WIDTH = 1024;
    private static int HIGHT = 768;
    AndroidWrapper androidWrapper;
    private UploadPhotoDataInfo uploadPhotoDataInfo;
    private ArrayList<String> imagePathsToUpload;
    private String vehicleKey;
    /**
     * Cleared in each onHandleIntent, because a queued intent reuses this instance.
     */
    private ArrayList<String> failedImagePaths = new ArrayList<>();
    private int onWhichOne = 0;

    public PhotoUploadServiceForAppraisal() {
        super("PhotoUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        androidWrapper = new AndroidWrapper();
        uploadPhotoDataInfo = (UploadPhotoDataInfo) intent.getSerializableExtra("UploadPhotoDataInfo");
        imagePathsToUpload = uploadPhotoDataInfo.getImagePathsToUpload();
        vehicleKey = uploadPhotoDataInfo.getVehicleKey();
        // Status changes are made on this list's items and written back by sendUpdatesToUI.
        photos = Constants.photoUploadCacheStatus.getPhotos();

        failedImagePaths.clear();
        // Returns only after every path is handled, since each step calls the next directly.
        startUploadOnAPhoto(imagePathsToUpload, 0);
    }

    /**
     * Walks imagePathsToUpload by index. Null paths and missing files are skipped and added to
     * failedImagePaths.
     */
    private void startUploadOnAPhoto(@NonNull ArrayList<String> imagePathsToUpload, int whichOne) {
        // Set again on each step, so an exception's clear lasts only until the next index starts.
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = true;
        onWhichOne = whichOne;
        // An empty list finishes here at index 0.
        if (whichOne >= imagePathsToUpload.size()) {
            onFullUploadFinished(failedImagePaths);
            return;
        }

        //mark the previous one to complete
        if (whichOne > 0 && photos != null) {
            // The first selected entry becomes complete and unselected, and the entry after it is
            // marked uploading. With entry 0 selected at index 1, entry 0 becomes complete and
            // entry 1 uploading.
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
            // The null path is added and counts as one failure.
            failedImagePaths.add(path);
            //get the next one
            startUploadOnAPhoto(imagePathsToUpload, whichOne+1);
        }
    }

    /**
     * Passes one photo's state to onUploadFinished; whichOne is the index the chain resumes after.
     */
    private static class UploadPhotoHelper {
        private int whichOne = -1;
        private String imagePath;
        private String resultFromUpload;
        private String vehicleKey;
        private boolean isRequestSuccess = false;
    }

    private void uploadPhotoProcess(@NonNull UploadPhotoHelper uploadPhotoHelper) {

        // Builds the server prefix, then "appraisal/PhotoAdd/" and the vehicle key, with no query
        // string.
        String uri = MessageFormat.format("{0}appraisal/PhotoAdd/{1}", "" + BuildConfig.SERVER,uploadPhotoHelper.vehicleKey);
        try {
            HttpPost httppost = new HttpPost(uri);

            httppost.setHeader("Content-Type", "image/jpeg");
            httppost.setHeader("Authorization", "Token " + Constants.userToken);
            httppost.setHeader("ApplicationType", Constants.DEVICE_TYPE);


            // A null bitmap makes compress throw, and the catch counts the path as failed.
            Bitmap bis = Util.decodeToLowResImage(androidWrapper, uploadPhotoHelper.imagePath, WIDTH, HIGHT);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bis.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] reqEntity = baos.toByteArray();
            // Freed once its bytes are copied out, before the network call.
            bis.recycle();


            httppost.setEntity(new ByteArrayEntity(reqEntity));
            // Each photo gets its own client, which is shut down in the finally block below.
            HttpClient httpClient = new MyHttpClient(IVMApplication.getInstance().getApplicationContext());
            HttpResponse response = httpClient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            // The server replies in UTF-8. Line breaks are dropped when the lines are
            // joined.
            String encoding = "UTF-8";
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                is.close();
                // Runs even if reading the body throws; that exception still reaches the outer
                // catch and marks the path failed.
                httpClient.getConnectionManager().shutdown();
            }
            uploadPhotoHelper.resultFromUpload = sb.toString();
            // Only status 200 is success, and other statuses go into failedImagePaths. An
            // exception also goes into failedImagePaths, and onUploadFinished still runs.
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

        // Runs after every outcome, so the chain always advances.
        onUploadFinished(uploadPhotoHelper);
    }

    private void onUploadFinished(@NonNull UploadPhotoHelper uploadPhotoHelper) {
        if (uploadPhotoHelper != null) {
            // A body containing "error" counts the photo as failed. Every body, including null
            // after an exception, moves on to the next index.
            if (uploadPhotoHelper.resultFromUpload != null && uploadPhotoHelper.resultFromUpload.contains("error")){
                // A non-200 reply was already added in uploadPhotoProcess. Checking success here
                // keeps a path from being added twice, so only a 200 reply containing "error" is
                // added now.
                if (uploadPhotoHelper.isRequestSuccess) {
                    failedImagePaths.add(uploadPhotoHelper.imagePath);
                }
            }

        }

        if (imagePathsToUpload != null && uploadPhotoHelper != null) {
            startUploadOnAPhoto(imagePathsToUpload, uploadPhotoHelper.whichOne+1);
        }

    }

    private void onFullUploadFinished(ArrayList<String> failedImagePaths) {
        // For example, 4 paths with 1 failure gives 3. A count of 0 clears the running flag and
        // sends the final broadcast, but shows no toast.
        Integer successfullyUploadedPhotosCount = imagePathsToUpload.size() - failedImagePaths.size();
        // This branch does not mark the last entry complete; it only publishes the final state.
        if (successfullyUploadedPhotosCount == 0) {
            Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
            try {
                sendUpdatesToUI(false);
            } catch (Exception e) {
                Timber.e(e,"Exception at onFullUploadFinished");
            }
            return;
        }
        // The singular string replaces this when exactly one photo succeeded.
        String toastString = getString(R.string.successfully_uploaded_with_count, successfullyUploadedPhotosCount);
        if (successfullyUploadedPhotosCount == 1) {
            toastString = getString(R.string.successfully_uploaded);
        }
        showToast(toastString);
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
        try {
            // An empty or null list throws here and is logged, and the final broadcast is then
            // skipped.
            photos.get(photos.size() - 1).setUploadStatus(Constants.UPLOAD_STATUS_COMPLETE);
            sendUpdatesToUI(false);
        } catch (Exception e) {
            Timber.e(e,"Exception at onFullUploadFinished");
        }
    }

    /**
     * Updates the shared cache before broadcasting, so receivers see current values. When
     * isRunning is false, the same action is broadcast a second time.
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
            intent = androidWrapper.newIntent(BROADCAST_ACTION);
            sendBroadcast(intent);
        }
    }

    private void showToast(String msg) {
        // onHandleIntent runs off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
