package com.meldania.inventory.details.customcamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

import timber.log.Timber;

/**
 * Connects the camera to the SurfaceView of the capture screen: the camera given to setCamera
 * draws its preview on that surface once the surface exists. The view itself draws nothing; the
 * activity adds it over the surface to keep the screen on.
 */
public class Preview extends View implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private boolean mSurfaceCreated;

    public Preview(Context context, SurfaceView surfaceView) {
        super(context);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * null detaches the camera, before the activity releases it.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null && mSurfaceCreated) {
            setPreviewDisplay();
        }
    }

    private void setPreviewDisplay() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException exception) {
            Timber.e(exception, "Camera preview display");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        if (mCamera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
    }
}
