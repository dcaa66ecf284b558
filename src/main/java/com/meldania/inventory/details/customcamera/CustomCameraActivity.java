/*
 * Runs a full-screen still-photo screen on the legacy android.hardware.Camera API and hands the
 * saved JPEG's path back to the caller. The camera is opened in onResume by startcamera, which
 * picks a 4:3 picture size near the widest preview size, and is released in onPause; resetCam does
 * both in turn. A capture goes through jpegCallback, which shows the still in place of the live
 * surface, rotates it by the device orientation last reported by the orientation listener, and
 * writes it to the public Pictures directory. The save button then returns that file under the
 * extra "selectedItems" with RESULT_OK, while the reset button deletes it and reopens the camera.
 * The camera, pictureFile and CAMERA_ORIENTATION fields carry state between these callbacks, and
 * the static WIDTH, HEIGHT and failure flag outlive any one instance.
 */
package com.meldania.inventory.details.customcamera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

@TargetApi(11)
public class CustomCameraActivity extends Activity {

    private static final String TAG = "CamTestActivity";

    /**
     * Set after the first null from Camera.open so the reopen happens once; being static and only
     * ever set to true in this class, it stays set for later instances in the same process, which
     * then toast and finish on their first null.
     */
    private static boolean CAMERA_FAILD_FLAGE = false;

    Camera camera;
    ImageView previewImage;
    Preview preview;
    Button button_camera_capture;
    Button button_camera_image_save;
    Button button_camera_reset;
    /**
     * Latest capture, set by jpegCallback and read by the save and reset buttons; it still points
     * at the old path after reset deletes the file.
     */
    File pictureFile;
    private static final String CAMERA_RETRY_MESSAGE = "Unable to resume camera ,Please try again.";
    private static String FilePAth;
    // WIDTH & HEIGHT set the Default size of the camera.
    private static int WIDTH = 1024;
    /**
     * Changed only by reSizedcamera and reSizedcameraWithSupportedSize and read only in
     * startcamera's catch path; being static, values chosen in one instance carry into later ones.
     */
    private static int HEIGHT = 768;
    Context ctx;
    Activity act;

    SurfaceView surfaceView;
    /**
     * Raw degrees from the orientation listener, 0 to 359 or ORIENTATION_UNKNOWN (-1); normalize
     * buckets it only when a picture arrives.
     */
    protected int CAMERA_ORIENTATION;
    OrientationEventListener myOrientationEventListener;


    // Max height and width: camera sizes larger than this are resized.
    private static final int MAXWIDTH = 5000;
    private static final int MAXHEIGHT = 2000;

    // Max height and width after they will be resized.
    private static final int RESIZEMAXWIDTH = 3264;
    private static final int RESIZEMAXHEIGHT = 2448;

    ShutterCallback shutterCallback = new ShutterCallback() {
        public void onShutter() {
        }
    };

    /**
     * Passed to takePicture with the shutter callback; both do nothing, so only jpegCallback acts
     * on a capture.
     */
    PictureCallback rawCallback = new PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // Raw data is not used.
        }

    };

    // Used for handling captured image.
    PictureCallback jpegCallback = new PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            // Full-resolution decode (inSampleSize 1) in RGB_565, two bytes per pixel instead of
            // four, so a 3264x2448 frame takes about 16 MB rather than 32 MB.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap preview_bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, options);


            // Swaps the live surface for this decoded still, which is shown unrotated.
            setimageView(preview_bitmap);

            // A second decode of the same bytes supplies the bitmap that is rotated and written.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, options);

            Bitmap rotatedBitmap = null;
            // Only a device held at 270 keeps the sensor orientation. Every other bucket,
            // including unknown orientation, is turned 90 degrees more than its own angle, so at 0
            // or 180 a 3264x2448 capture is saved as 2448x3264.
            if (normalize(CAMERA_ORIENTATION) == 270) {
                Matrix matrix = new Matrix();

                matrix.postRotate(0);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } else {

                Matrix matrix = new Matrix();
                // With normalized angle a the turn is (90 + a) % 360: 0 gives 90, 90 gives 180,
                // 180 gives 270.
                matrix.postRotate((90 + normalize(CAMERA_ORIENTATION)) % 360);
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }

            // The path is fixed before encoding, so pictureFile names the new file even if the
            // write below fails.
            pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                return;
            }


            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // Quality 100 JPEG; a failed close also counts as a failed write, so the user is
                // asked to retry instead of being offered the file.
                boolean written = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    Timber.e(e, "onPictureTaken IOException- jpeg");
                    written = false;
                }
                if (rotatedBitmap != null) {
                    // Cleanup
                    rotatedBitmap.recycle();
                }

                // Only a written file reveals save and reset; otherwise resetUI reopens the camera
                // and restores the capture button.
                if (written) {
                    showView(button_camera_image_save);
                    showView(button_camera_reset);
                } else {
                    Constants.showToast(ctx, getString(R.string.please_try_again));
                    resetUI();
                }

            } catch (FileNotFoundException e) {

                // FileOutputStream throws this when the path cannot be opened, for example when
                // the Pictures directory is missing or not writable; the capture is dropped and
                // the camera restarted.
                Timber.e(e, "onPictureTaken FileNotFoundException- jpeg");
                Constants.showToast(ctx, getString(R.string.please_try_again));
                resetUI();
            }




        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        myOrientationEventListener.disable();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        act = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.custom_camera_surface);

        // Stores each reading unrounded; rounding to a quarter turn happens only at capture time.
        myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                CAMERA_ORIENTATION = orientation;
            }
        };


        // Without an orientation sensor the activity finishes, as saved-picture rotation depends
        // on it; finish does not return, so the setup below still runs in this call.
        if (myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.enable();
            myOrientationEventListener.enable();
        } else {
            finish();
        }


        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        preview = new Preview(this, surfaceView);
        preview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        ((FrameLayout) findViewById(R.id.custom_camera_frameLayout))
                .addView(preview);
        preview.setKeepScreenOn(true);

        button_camera_capture = (Button) findViewById(R.id.button_camera_capture);
        button_camera_image_save = (Button) findViewById(R.id.button_camera_image_save);
        button_camera_reset = (Button) findViewById(R.id.button_camera_reset);
        previewImage = (ImageView) findViewById(R.id.previewImage);

        hideView(previewImage);

        showView(button_camera_capture);
        invisibleView(button_camera_image_save);
        invisibleView(button_camera_reset);


        button_camera_capture
                .setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        // takePicture stops the live preview and later calls jpegCallback;
                        // INVISIBLE rather than GONE keeps the layout from shifting.
                        camera.takePicture(shutterCallback, rawCallback,
                                jpegCallback);
                        invisibleView(button_camera_capture);
                    }
                });


        button_camera_image_save
                .setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        exitCustomCamera(pictureFile);
                    }
                });


        button_camera_reset
                .setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        // Deletes the unsaved capture, then releases and reopens the camera
                        // because takePicture left the preview stopped, and restores the
                        // pre-capture buttons.
                        deleteImage(pictureFile);
                        resetCam();

                        showView(button_camera_capture);
                        invisibleView(button_camera_image_save);
                        invisibleView(button_camera_reset);
                        hideView(previewImage);
                        showView(surfaceView);

                    }
                });
    }


    private void hideView(View v) {

        // GONE takes the view out of layout; the preview image and surface use it to swap places.
        v.setVisibility(View.GONE);
    }


    protected void invisibleView(View v) {

        v.setVisibility(View.INVISIBLE);
    }


    protected void showView(View v) {

        v.setVisibility(View.VISIBLE);
    }


    protected void deleteImage(File pictureFile2) {

        // Does nothing for null; the boolean from delete is not examined.
        if (pictureFile2 != null && pictureFile2.getAbsolutePath() != null) {
            new File(pictureFile2.getAbsolutePath()).delete();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the release in onPause, so the camera is held only while this activity is in
        // the foreground.
        startcamera();

        ((IVMApplication) getApplication()).UserTimingEnd();

    }

    @Override
    protected void onPause() {

        // Nulling the field lets startcamera and resetCam treat the camera as closed and makes a
        // pause after a failed open skip release.
        if (camera != null) {
            camera.stopPreview();
            preview.setCamera(null);
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * Same release steps as onPause followed by a fresh open; startcamera also calls this for its
     * single retry after Camera.open returns null.
     */
    private void resetCam() {

        if (camera != null) {
            camera.stopPreview();
            preview.setCamera(null);
            camera.release();
            camera = null;
        }

        startcamera();
    }

    /**
     * After setParameters rejects a size, looks past that size's position in the descending list
     * for narrower sizes whose width/height in integer division equals 16 / 9, which is 1; the
     * first such size is skipped and the second is copied into WIDTH and HEIGHT. Example: list
     * 2592x1944, 1600x1200 with 2592 rejected; 1600/1200 is 1, it is the first hit so it is only
     * noted, the loop ends and WIDTH and HEIGHT keep their prior values.
     */
    private void reSizedcameraWithSupportedSize(
            int selectedCameraSizeWidth, int selectedCameraSizeHeight,
            List<Camera.Size> pictureSizes) {

        boolean firstSuperBreak = false;
        int firstSuperTempPos = -1;
        for (int pos = 0; pos < pictureSizes.size(); pos++) {

            if (pictureSizes.get(pos).width == selectedCameraSizeWidth
                    && pictureSizes.get(pos).height == selectedCameraSizeHeight) {

                firstSuperTempPos = pos;
            } else {

                // Sizes before the rejected one are passed over because firstSuperTempPos stays -1
                // until its match is found.
                if (firstSuperTempPos != -1) {

                    int temp1 = selectedCameraSizeWidth;

                    if (pictureSizes.get(pos).width < temp1) {

                        if (pictureSizes.get(pos).width
                                / pictureSizes.get(pos).height == 16
                                / 9) {

                            // first time not accepting and continue looping
                            // ..
                            if (firstSuperBreak) {
                                WIDTH = pictureSizes.get(pos).width;
                                HEIGHT = pictureSizes.get(pos).height;
                                break;
                            } else {

                                firstSuperBreak = true;
                            }

                        }

                    }
                }
            }
        }

    }


    private void startcamera() {

        try {
            // With no argument this opens the first back-facing camera; it returns null when there
            // is none and throws a RuntimeException when the camera is busy, which the outer catch
            // turns into a toast and finish.
            camera = Camera.open(); // attempt to get a Camera instance

            if (camera != null) {

                Parameters mCamParam = null;
                mCamParam = camera.getParameters();
                Size selectedCameraSize = camera.getParameters()
                        .getPictureSize();

                // Only adjusts WIDTH and HEIGHT for very large default sizes; the size actually
                // applied comes from the candidate loop below.
                reSizedcamera(selectedCameraSize.width,
                        selectedCameraSize.height);

                // These settings live in mCamParam and reach the camera only through a successful
                // setParameters below.
                mCamParam.set("jpeg-quality", 100);
                mCamParam.setPictureFormat(PixelFormat.JPEG);

                List<Camera.Size> pictureSizes = mCamParam
                        .getSupportedPictureSizes();
                List<Size> previewSizes = mCamParam.getSupportedPreviewSizes();

                //sort list
                Collections.sort(pictureSizes, new Comparator<Size>() {

                    public int compare(Size o1, Size o2) {
                        if (o1.width < o2.width) {
                            return 1;
                        } else if (o1.width > o2.width) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                Collections.sort(previewSizes, new Comparator<Size>() {

                    public int compare(Size o1, Size o2) {
                        if (o1.width < o2.width) {
                            return 1;
                        } else if (o1.width > o2.width) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });


                // At most two 4:3 sizes, widest first, tried in turn; an empty list leaves the
                // loop unrun, so no setParameters call is made and the camera keeps its own
                // parameters.
                List<Size> sortedPictureSizes1 = getSrotedNearestPictureSizes(pictureSizes, previewSizes);

                for (Size size : sortedPictureSizes1) {
                    mCamParam.setPictureSize(size.width, size.height);
                    if (mCamParam.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        mCamParam.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }

                    try {
                        // setParameters throws a RuntimeException for values the driver rejects;
                        // the first accepted candidate ends the loop.
                        camera.setParameters(mCamParam);
                        // now we have a supported size so exit
                        break;
                    } catch (Exception e) {
                        // Refills mCamParam after a rejection, including a fallback size from
                        // WIDTH and HEIGHT; the next iteration replaces the picture size with its
                        // own candidate before calling setParameters again.
                        mCamParam.set("jpeg-quality", 100);
                        mCamParam.setPictureFormat(PixelFormat.JPEG);

                        // look for another supported size
                        reSizedcameraWithSupportedSize(size.width, size.height, sortedPictureSizes1);
                        mCamParam.setPictureSize(WIDTH, HEIGHT);
                        if (mCamParam.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            mCamParam.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        }
                    }


                }

                // Preview starts whether or not any candidate was accepted.
                camera.startPreview();
                preview.setCamera(camera);
            } else {
                // A null camera triggers one reopen through resetCam, which calls back into this
                // method; a second null ends the activity.
                if (!(CAMERA_FAILD_FLAGE)) {
                    CAMERA_FAILD_FLAGE = true;
                    resetCam();
                } else {
                    Constants.showToast(this, CAMERA_RETRY_MESSAGE);
                    this.finish();
                }
            }
        } catch (NullPointerException e) {

            Constants.showToast(this, CAMERA_RETRY_MESSAGE);
            this.finish();
        } catch (Exception e) {
            // Also reached when previewSizes is empty, since get(0) in
            // getSrotedNearestPictureSizes throws IndexOutOfBoundsException.
            Constants.showToast(this, CAMERA_RETRY_MESSAGE);
            this.finish();
        }

    }


    // 4:3 picture sizes nearest to the largest preview size.
    private List<Size> getSrotedNearestPictureSizes(List<Size> pictureSizes, List<Size> previewSizes) {

        List<Size> applicablePictureSizes = applicablePictureSizes(pictureSizes);

        // Index 0 is the widest preview size only because startcamera sorted the list by
        // descending width first; callers must keep that order.
        Size previewSizePortrait = previewSizes.get(0);

        List<Size> nearestToPreview = getNearestToPreview(applicablePictureSizes, previewSizePortrait);


        return nearestToPreview;
    }


    // only 4:3 photo sizes

    private List<Size> applicablePictureSizes(List<Size> pictureSizes) {
        // Keeps sizes whose width/height in double equals 4.0/3.0; both divisions round the same
        // exact ratio, so 3264x2448 and 1600x1200 pass while 1920x1080 or a size one pixel off,
        // such as 2592x1945, is dropped. Input order, and so the descending sort, is kept.
        List<Size> mutablepictureSizes = new ArrayList<Camera.Size>();
        for (Size _size : pictureSizes) {
            double w = _size.width, h = _size.height;
            double Aspect1 = w / h;
            double Aspect2 = 4.0 / 3.0;
            if (Aspect1 == Aspect2) {

                mutablepictureSizes.add(_size);

            }

        }
        return mutablepictureSizes;
    }


    /**
     * Walks the descending 4:3 list counting sizes at least as wide as the preview; at the first
     * narrower one it returns the smallest size still at least as wide, if any, then that narrower
     * size. Example: widths 3264, 2592, 1600 against a 1920-wide preview give 2592 then 1600. If
     * the widest is already narrower only it is returned; if none is narrower the list is empty.
     */
    private List<Size> getNearestToPreview(List<Size> applicablePictureSizes, Size previewSizePortrait) {


        List<Size> allSizes = new ArrayList<Size>();

        int nearestIndex = 0;
        for (Size _size : applicablePictureSizes) {
            int i = (_size.width - previewSizePortrait.width);
            if (!(i >= 0)) {
                if (nearestIndex > 0) {
                    allSizes.add(applicablePictureSizes.get(nearestIndex - 1));
                }
                //add last one too
                allSizes.add(applicablePictureSizes.get(nearestIndex));
                break;
            } else {
                nearestIndex++;
            }
        }

        return allSizes;
    }


    private void reSizedcamera(int selectedCameraSizeWidth,
                               int selectedCameraSizeHeight) {

        // Needs both tests: 5248x3936 qualifies and sets 3264x2448, 4160x3120 does not, and
        // otherwise the previous static values stay.
        if (selectedCameraSizeWidth > MAXWIDTH
                && selectedCameraSizeHeight > MAXHEIGHT) {

            WIDTH = RESIZEMAXWIDTH;
            HEIGHT = RESIZEMAXHEIGHT;


        }
    }


    private void refreshGallery(File imageFile) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }


    /**
     * Names the file IMG_ plus a yyyyMMdd_HHmmss stamp in the default time zone; with one-second
     * resolution, two captures in the same second share a path and the second write replaces the
     * first. The directory is not created here.
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        FilePAth = mediaStorageDir.getPath() + File.separator + "IMG_"
                + timeStamp + ".jpg";
        return mediaFile;

    }


    protected void setimageView(Bitmap myBitmap2) {

        showView(previewImage);
        hideView(surfaceView);
        previewImage.setImageBitmap(myBitmap2);
        // FIT_XY stretches the still to fill the view without keeping its aspect ratio.
        previewImage.setScaleType(ScaleType.FIT_XY);
    }


    protected void exitCustomCamera(File pictureFile2) {
        // pictureFile must be non-null here; it is, because the save button becomes visible only
        // after jpegCallback has written the file.
        Intent intent = new Intent();

        ArrayList<String> selectedFiles = new ArrayList<String>();
        selectedFiles.add(pictureFile2.getAbsolutePath().toString());

        intent.putExtra("selectedItems", selectedFiles);

        setResult(RESULT_OK, intent);
        finish();
    }


    private int normalize(int orientation) {
        // Buckets degrees into quarter turns centred on 0, 90, 180 and 270: 46 gives 90, 300 gives
        // 270, and ORIENTATION_UNKNOWN (-1) meets the first test and gives 0.
        if (orientation > 315 || orientation <= 45) {
            return 0;
        }

        if (orientation > 45 && orientation <= 135) {
            return 90;
        }

        if (orientation > 135 && orientation <= 225) {
            return 180;
        }

        if (orientation > 225 && orientation <= 315) {
            return 270;
        }

        return 0;
    }


    private void resetUI() {
        // Failure path for jpegCallback: reopens the camera, since the preview stopped at
        // takePicture, and restores the pre-capture buttons and live surface.
        resetCam();
        showView(button_camera_capture);
        invisibleView(button_camera_image_save);
        invisibleView(button_camera_reset);
        hideView(previewImage);
        showView(surfaceView);
    }

}
