/*
 * Gives instance methods for creating Android framework objects and calling a few static helpers,
 * so code that holds an AndroidWrapper reaches intents, handlers, bitmaps, EXIF data and dialogs
 * through one object. It holds no state, and each method builds a new object or forwards its
 * arguments directly.
 */
package com.meldania.wrappers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.meldania.inventory.details.photos.ThumbnailDetailsUpdateRunnable;
import com.meldania.util.Constants;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.io.IOException;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class AndroidWrapper {
    public void showAlertDialog(@NonNull final Activity activity, @NonNull String text) {
        Constants.showAlertDialog(activity, text);
    }

    /**
     * Builds an explicit intent aimed at the given class, while newIntent builds one that is
     * resolved by its action string.
     */
    public Intent returnIntent(@NonNull final Context context, @NonNull final Class<?> clss) {
        return new Intent(context, clss);
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper and throws if that thread has
     * none, so call this from a thread with a Looper, such as the main thread.
     */
    public Handler newHandler() {
        return new Handler();
    }

    @NonNull
    public ThumbnailDetailsUpdateRunnable newThumbnailDetailsUpdateRunnable(@NonNull Context context
                                                                          , @NonNull ImageView imageView
                                                                          , @NonNull String path
                                                                          , @NonNull PicassoWrapper picassoHelper) {
        return new ThumbnailDetailsUpdateRunnable(context, imageView, path, picassoHelper);
    }

    public Intent newIntent(@NonNull String action) {
        return new Intent(action);
    }

    @NonNull
    public BitmapFactory.Options getBitmapOptions() {
        return new BitmapFactory.Options();
    }

    /**
     * Returns null, after logging, when the file can't be read, so callers must check the result
     * before reading tags.
     */
    public ExifInterface getExifInterface(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            Timber.e(e, "error on getting ExifInterface");
            return null;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public Bitmap getDecodedFile(@NonNull String filePath, @NonNull BitmapFactory.Options options) {
        // BitmapFactory.decodeFile returns null when the file can't be decoded, and also when
        // options.inJustDecodeBounds is true, in which case only the size fields of options are
        // filled.
        return BitmapFactory.decodeFile(filePath, options);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    public Bitmap createScaledBitmap(@NonNull Bitmap bitmap, int dstWidth, int dstHeight, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
    }

    @NonNull
    public Matrix getPhotoMatrix() {
        return new Matrix();
    }

    @NonNull
    public Bitmap createBitmap(@NonNull Bitmap source, @NonNull Matrix m, boolean filter) {
        // Transforms the whole source, from (0, 0) to its full width and height, by m; for
        // example, a 90-degree rotation of a 400x300 bitmap yields a 300x400 one.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, filter);
    }

    @NonNull
    public AlertDialog.Builder getAlertDialog(@NonNull Context context) {
        return new AlertDialog.Builder(context);
    }
}
