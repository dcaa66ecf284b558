/*
 * Uploads a list of local image files one at a time to the server for one appraisal, starting each
 * upload only after the previous one has finished. startUploadOnAPhoto takes the path at the
 * current index, skips paths that are null or missing, and starts UploadPhotoWebApiAsync. Its
 * onPostExecute calls onUploadFinished, which records the result and calls startUploadOnAPhoto
 * with the next index. Once the index passes the end of the list, onFullUploadFinished shows a
 * toast and, outside the photo grid, reloads market inventory and the thumbnail. The static flag
 * Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING and the shared Photos list carry progress to other
 * screens through a broadcast.
 */
package com.meldania.appraisal.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.appraisal.Appraisal;
import com.meldania.inventory.details.photos.PhotoData;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.util.Constants;
import com.meldania.util.MyHttpClient;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/***
 * This class Uploads an array of images on server
 */
public class UploadPhotoTask {
    private static final String DEBUG_TAG = "UPWTLogTag";
    // IMAGE WIDTH AND HIGHT USED WHEN DOWNSCALING BEFORE UPLOAD
    private static int WIDTH = 1024, HIGHT = 768;
    //intent action name for broadcasting updates in the details screen as new images are added or uploaded
    public static final String BROADCAST_ACTION = "com.meldania.appraisal.tasks.broadcastphotoupdate";
    /**
     * Replaced with a new Intent for BROADCAST_ACTION on every sendUpdatesToUI call.
     */
    private Intent intent;
    // HOLDS ALL IMAGE PATH FOR UPLOADING
    ArrayList<String> imagePathsToUpload = new ArrayList<>();
    // LATEST UPLOADED IMAGE PATH
    String latestUploadedImage;
    Activity activity;
    String appraisalKey;
    ProgressDialog progress;
    ArrayList<String> pDataPhotos;
    /**
     * failedImagePaths gathers paths that were null, had no file or failed to upload; its size
     * sets the success count in onFullUploadFinished.
     */
    private ArrayList<String> failedImagePaths = new ArrayList<>(), finishedImagePaths = new ArrayList<>();
    /**
     * Index of the path being handled. It is set on each startUploadOnAPhoto call and read by
     * onUploadFinished when no helper came back.
     */
    private int onWhichOne = 0;
    Button roundIndicator;
    // THE MAIN APPRAISAL IMAGE
    ImageView carImage;
    String initialPhotoUrl;
    PhotoData pData;
    int marketRadius, mileage;
    String trim;
    //to know if we called upload task from photos screen
    boolean isFromPhotoGrid = false;
    AndroidWrapper androidWrapper;
    PicassoWrapper picassoWrapper;
    Appraisal appraisal;
    private ArrayList<Photos> photos;
    /**
     * Used from the appraisal details screen. Key, radius, mileage, trim, the first thumbnail URL
     * and the photo URL list all come from the appraisal, and isFromPhotoGrid stays false, so
     * completion reloads market inventory and the thumbnail.
     */
    public UploadPhotoTask(ArrayList<String> paths, Activity activity, ProgressDialog progress, Button iconText, ImageView photoIcon,
                    PhotoData pData, Appraisal appraisal, ArrayList<Photos> photos, PicassoWrapper picassoWrapper) {
        this.appraisal = appraisal;
        this.imagePathsToUpload = paths;
        this.pDataPhotos = appraisal.getPhotos();
        this.activity = activity;
        this.progress = progress;
        roundIndicator = iconText;
        carImage = photoIcon;
        initialPhotoUrl = appraisal.getFirstThumbnailUrl();
        appraisalKey = String.valueOf(appraisal.getAppraisalKey());
        this.pData = pData;
        marketRadius = appraisal.getMarketRadius();
        mileage = appraisal.getMileage();
        trim = appraisal.getTrim();
        this.photos = photos;
        this.picassoWrapper = picassoWrapper;
        this.androidWrapper = new AndroidWrapper();
    }
    /**
     * Used from the photo grid. marketRadius and mileage arrive as strings and are parsed with
     * Integer.valueOf, which throws NumberFormatException for text that is not a number.
     */
    public UploadPhotoTask(ArrayList<String> paths, Activity activity, ProgressDialog progress, String appraisalKey, String marketRadius, String mileage,
                    String trim, boolean isFromPhotoGrid, ArrayList<Photos> photos) {
        this.imagePathsToUpload = paths;
        this.activity = activity;
        this.progress = progress;
        this.appraisalKey = appraisalKey;
        this.marketRadius = Integer.valueOf(marketRadius);
        this.mileage = Integer.valueOf(mileage);
        this.trim = trim;
        this.isFromPhotoGrid = isFromPhotoGrid;
        this.photos = photos;
        this.androidWrapper = new AndroidWrapper();
    }

    public void executeUpload(){
        // Starts the chain at onWhichOne, which is 0 for a new instance.
        startUploadOnAPhoto(imagePathsToUpload, onWhichOne);
    }

    private void startUploadOnAPhoto(ArrayList<String> paths, int position) {
        // Set again on every step, because a failed request in doInBackground clears it part way
        // through the chain.
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = true;
        System.gc();
        onWhichOne = position;
        // End of the chain. For example, with 3 paths the call with position 3 goes to
        // onFullUploadFinished.
        if (position >= paths.size()) {
            onFullUploadFinished(finishedImagePaths, failedImagePaths);
            return;
        }
        // From the second path onward, the first selected photo is marked complete and deselected,
        // and the photo after it is marked uploading. For example, if photos[1] is selected,
        // photos[1] becomes complete, photos[2] becomes uploading, and a broadcast goes out with
        // running true.
        if (position > 0 && photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).isSelected()) {
                    photos.get(i).setSelected(false);
                    photos.get(i).setUploadStatus(Constants.UPLOAD_STATUS_COMPLETE);
                    if (photos.size() > i + 1) {
                        photos.get(i + 1).setUploadStatus(Constants.UPLOAD_STATUS_UPLOADING);
                    }
                    sendUpdatesToUI(true);
                    break;
                }
            }
        }
        if (progress != null && !progress.isShowing()) {
            progress.dismiss();
        }
        final String path = paths.get(position);
        if (path != null) {
            File checkFile = new File(path);
            if (checkFile.exists()) {
                PrintLog.print(DEBUG_TAG, "starting to upload photo ");
                UploadPhotoHelper uploadingPhoto = new UploadPhotoHelper();
                uploadingPhoto.imagePath = path;
                uploadingPhoto.appraisalKey = appraisalKey;
                uploadingPhoto.whichOne = position;
                // Returns at once. The chain continues on the main thread in onPostExecute, then
                // onUploadFinished.
                new UploadPhotoWebApiAsync(uploadingPhoto).execute();
            } else {
                PrintLog.print(DEBUG_TAG, "failed no image file found on path starting on next one " + path);
                failedImagePaths.add(path);
                // Missing files are skipped by a direct recursive call, with no network request.
                startUploadOnAPhoto(paths, position + 1);
            }
        } else {
            PrintLog.print(DEBUG_TAG, "image is null " + path);
            failedImagePaths.add(path);
            startUploadOnAPhoto(paths, position + 1);
        }
    }

    /**
     * Reached once per chain, after every path has been tried.
     */
    private void onFullUploadFinished(ArrayList<String> success, ArrayList<String> failedPaths) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (!isFromPhotoGrid) {
            GetMarketInventory();
        }
        // A result of 0 returns before the toast and the thumbnail refresh. When isFromPhotoGrid
        // is false, the flag below is then cleared only by addPhotosData after the market
        // inventory fetch; otherwise it is cleared here.
        Integer totalUploaded = imagePathsToUpload.size() - failedPaths.size();
        // For example, 4 paths with 1 failure give 3, and the toast reads "Successfully Uploaded 3
        // Photos".
        if (totalUploaded == 0) {
            if (isFromPhotoGrid) {
                Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
            }
            return;
        }
        String message = "Successfully Uploaded " + totalUploaded + " Photos";
        if (totalUploaded == 1) {
            message = "Photo successfully uploaded";
        }
        Constants.showToast(activity, message);
        if (!isFromPhotoGrid) {
            if (initialPhotoUrl.length() <= 0) {
                if (pDataPhotos != null && !pDataPhotos.isEmpty()) {
                    initialPhotoUrl = pDataPhotos.get(0);
                }
            }
            if (activity != null && carImage != null) {
                Handler handler = androidWrapper.newHandler();
                // The thumbnail refresh is posted with a 2000 ms delay.
                handler.postDelayed(androidWrapper.newThumbnailDetailsUpdateRunnable(activity, carImage, initialPhotoUrl
                        , picassoWrapper), 2000);
            }
        }
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
        try {
            // The last photo is marked complete, and the final broadcast reports running false. If
            // photos is null or empty, the exception is swallowed and no broadcast is sent.
            photos.get(photos.size() - 1).setUploadStatus(Constants.UPLOAD_STATUS_COMPLETE);
            sendUpdatesToUI(false);
        } catch (Exception e) {
        }
    }

    //send broadcast to all subscribed receivers
    private void sendUpdatesToUI(boolean processRunning) {
        // Receivers of the broadcast read the shared cache rather than the intent, so the cache is
        // filled first. photos must be non-empty, because entry 0 supplies the thumbnail URL.
        Constants.photoUploadCacheStatus.setRunning(processRunning);
        Constants.photoUploadCacheStatus.setPhotos(photos);
        Constants.photoUploadCacheStatus.setVehicleKey(appraisalKey);
        Constants.photoUploadCacheStatus.setAppraisal(true);
        Constants.photoUploadCacheStatus.setPhotoCount(photos.size());
        Constants.photoUploadCacheStatus.setFirstThumbnailUrl(photos.get(0).getT100());
        intent = new Intent(BROADCAST_ACTION);
        activity.sendBroadcast(intent);
    }

    private void GetMarketInventory() {
        // For example, key 55, radius 100 and mileage 30000 give SERVER +
        // "Appraisal/55/MarketInventory/100/30000".
        String url = BuildConfig.SERVER + "Appraisal/" + appraisalKey + "/MarketInventory/" + marketRadius + "/" + mileage;
        String postCompData = "";
        // The post body is empty unless comparison JSON has been stored in Constants.
        if (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
            postCompData = Constants.getCompDataPostJsonObjectForAppraisalDetails;
        }
        GetMarketInventoryNoRestClientTask item = new GetMarketInventoryNoRestClientTask(activity, url, postCompData, false,
                new GetMarketInventoryNoRestClientTask.OnMarketInventoryDataFetched() {
                    @Override
                    public void onMarketInventoryDataFetched(Appraisal appraisal) {
                        // Copies the fetched photo count and URLs into the appraisal this task
                        // holds, so the details screen sees the new photos.
                        if (appraisal != null && appraisal.getPhotos() != null) {
                            UploadPhotoTask.this.appraisal.setPhotoCount(appraisal.getPhotoCount());
                            UploadPhotoTask.this.appraisal.setPhotos(appraisal.getPhotos());
                        }
                        addPhotosData(appraisal);
                    }
                });
        item.execute();
    }

    /**
     * Rebuilds pData's photo list from the fetched URLs, using each URL for both the T100 and C640
     * sizes. The background flag is cleared even when nothing was fetched.
     */
    private void addPhotosData(Appraisal appraisal) {
        if (appraisal != null && appraisal.getPhotos() != null) {
            ArrayList<Photos> photos = new ArrayList<>();
            for (int i = 0; i < appraisal.getPhotos().size(); i++) {
                Photos photo = new Photos();
                // This line and the C640 one below call getPhotos() on appraisal, which holds the
                // value of the same name for this constructor; a null pData here would throw.
                photo.setT100(appraisal.getPhotos().get(i).toString());
                photo.setC640(appraisal.getPhotos().get(i).toString());
                photo.setVechileKey(String.valueOf(appraisal.getAppraisalKey()));
                photos.add(photo);
            }
            pData.setPhotos(photos);
        }
        Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
    }

    // Responsible for Uploading photo on background thread
    public class UploadPhotoWebApiAsync extends AsyncTask<String, String, UploadPhotoHelper> {
        UploadPhotoHelper uploadingPhoto;
        public UploadPhotoWebApiAsync(UploadPhotoHelper uploadingPhoto) {
            this.uploadingPhoto = uploadingPhoto;
        }

        @Override
        protected UploadPhotoHelper doInBackground(String... param) {
            String change = "";
            // The image bytes go in the raw POST body to PhotoAdd/<appraisalKey>, with the user
            // token in the Authorization header.
            String url = BuildConfig.SERVER + "appraisal/" + "PhotoAdd/" + uploadingPhoto.appraisalKey;
            PrintLog.print(DEBUG_TAG, url);
            try {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "image/jpeg");
                httpPost.setHeader("Authorization", "Token " + Constants.userToken);
                httpPost.setHeader("ApplicationType", Constants.DEVICE_TYPE);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // Decoded at reduced size using the WIDTH and HIGHT bounds, then compressed to
                // JPEG at quality 50. The bitmap is recycled once its bytes are copied out.
                Bitmap source = Util.decodeToLowResImage(androidWrapper, uploadingPhoto.imagePath, WIDTH, HIGHT);
                source.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                byte[] byte_arr = bao.toByteArray();
                source.recycle();
                HttpEntity entity = new ByteArrayEntity(byte_arr);
                httpPost.setEntity(entity);
                MyHttpClient httpclient = new MyHttpClient(IVMApplication.getInstance()
                        .getApplicationContext());
                HttpResponse response = httpclient
                        .execute(httpPost);
                HttpEntity r_entity = response.getEntity();
                InputStream is = r_entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Response lines are joined with no separators between them.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                change = sb.toString();
                uploadingPhoto.resultFromUpload = change;
                // The status code is stored alongside the body, and onUploadFinished treats only
                // 200 as success.
                uploadingPhoto.statusCode = response.getStatusLine().getStatusCode();
                return uploadingPhoto;
            } catch (Exception e) {
                PrintLog.print(DEBUG_TAG, e.toString());
                Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING = false;
                return null;
            }
        }
        @Override
        protected void onPostExecute(UploadPhotoHelper result) {
            onUploadFinished(result);
        }
    }

    /**
     * Carries one upload's input path and key, and its outcome, between the background thread and
     * onUploadFinished.
     */
    static class UploadPhotoHelper {
        public String imagePath, appraisalKey;
        public String resultFromUpload;
        /**
         * whichOne is -1 until startUploadOnAPhoto sets it to the index of the path.
         */
        public int statusCode, whichOne = -1;
    }

    private void onUploadFinished(UploadPhotoHelper uPhoto) {
        // Only a 200 response records the photo. A failed request or any other status counts
        // the path as failed and moves on to the next path.
        if (uPhoto == null || uPhoto.statusCode != 200) {
            // Uses onWhichOne rather than the helper, because the helper is null when the request
            // threw.
            failedImagePaths.add(imagePathsToUpload.get(onWhichOne));
            startUploadOnAPhoto(imagePathsToUpload, onWhichOne + 1);
            return;
        }
        try {
            if (!isFromPhotoGrid) {
                latestUploadedImage = "file://" + uPhoto.imagePath;
                if (pDataPhotos == null) {
                    pDataPhotos = new ArrayList<>();
                }
                pDataPhotos.add(latestUploadedImage);
            }
        } catch (Exception e) {
            PrintLog.print(DEBUG_TAG, "upload_photo_fragment crashed on updating photos urls " + e.toString());
        }
        if(imagePathsToUpload != null && uPhoto != null) {
            // Continues from the helper's own index, which matches onWhichOne because only one
            // upload runs at a time.
            startUploadOnAPhoto(imagePathsToUpload, uPhoto.whichOne + 1);
        }
    }
}
