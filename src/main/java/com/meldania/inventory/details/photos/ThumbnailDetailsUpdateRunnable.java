/*
 * A Runnable that loads one image path into an ImageView through the Picasso wrapper. It checks
 * all of its inputs when created and does the actual load when run.
 */
package com.meldania.inventory.details.photos;

import android.content.Context;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.wrappers.picasso.PicassoWrapper;

import lombok.NonNull;

public class ThumbnailDetailsUpdateRunnable implements Runnable {
    private ImageView imageView;
    private String imgPath;
    private Context context;
    PicassoWrapper picassoWrapper;
    /**
     * Each argument is checked for null here, and a null throws NullPointerException with the
     * argument's name. This makes a bad call fail when the task is created rather than later, when
     * it runs.
     */
    public ThumbnailDetailsUpdateRunnable(@NonNull  Context context,
                                          @NonNull  ImageView imageView,
                                          @NonNull  String imgPath,
                                          @NonNull PicassoWrapper picassoWrapper) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (imageView == null) {
            throw new NullPointerException("imageView");
        }
        if (imgPath == null) {
            throw new NullPointerException("imgPath");
        }
        if (picassoWrapper == null) {
            throw new NullPointerException("picassoWrapper");
        }
        this.imageView = imageView;
        this.imgPath = imgPath;
        this.context = context;
        this.picassoWrapper=picassoWrapper;
    }

    /**
     * Loads the path through the wrapper and shows no_photo if the load fails. fit() waits for the
     * view's size and resizes to it, and centerCrop() fills that size and crops the overflow.
     */
    @Override
    public void run() {
        picassoWrapper.with(context).load(imgPath)
                .error(R.drawable.no_photo).fit().centerCrop().into(imageView);
    }
}
