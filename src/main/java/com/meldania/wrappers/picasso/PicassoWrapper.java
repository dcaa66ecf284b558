/*
 * Wraps Picasso image loading behind an object that keeps the current Picasso instance and the
 * request being built. The intended order is the constructor or a with call, then one load, then
 * any modifiers, and finally into. Each step after load works on the shared requestCreator and
 * only logs a warning, doing nothing else, when that field is null. The two-argument load(String,
 * ImageView) bypasses that field and starts a request at once.
 */
package com.meldania.wrappers.picasso;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.meldania.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class PicassoWrapper {
    /**
     * Set by the constructor and replaced by either with; only the load methods and invalidate
     * read it, so replacing it does not affect a request already built.
     */
    private Picasso picasso;
    /**
     * This field is kept across calls. A skipped load clears it, so into does not run an older
     * request.
     */
    private RequestCreator requestCreator;

    public PicassoWrapper(Context context) {
        picasso = Picasso.with(context);
    }

    /**
     * Starts a request immediately and leaves requestCreator untouched, so it can't be combined
     * with the chained modifiers.
     */
    public void load(String url, ImageView imageView) {
        // Picasso refuses an empty path; a null one only shows the placeholder.
        if (url != null && Util.isNullOrWhitespace(url)) {
            Timber.w("path is empty");
            return;
        }
        picasso.load(url).into(imageView);
    }

    public PicassoWrapper with(@NonNull Context context) {
        picasso = Picasso.with(context);
        return this;
    }

    /**
     * Builds a separate Picasso instance carrying the listener instead of reusing the shared one
     * from Picasso.with, so loads made afterwards through this wrapper report failures to that
     * listener.
     */
    public PicassoWrapper with(@NonNull final Context context, @NonNull final Picasso.Listener listener) {
        picasso = new Picasso.Builder(context)
                .listener(listener)
                .build();
        return this;
    }

    /**
     * Runs the request from the last successful load. requestCreator is not cleared afterwards, so
     * a second into repeats the same request with the same options.
     */
    public void into(@NonNull final Target target) {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return;
        }
        requestCreator.into(target);
    }

    public void into(@NonNull final ImageView imageView) {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return;
        }
        requestCreator.into(imageView);
    }

    public void into(@NonNull final ImageView imageView, @Nullable final Callback callback) {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return;
        }
        requestCreator.into(imageView, callback);
    }

    /**
     * Replaces any request built earlier, dropping the options that were set on it.
     */
    public PicassoWrapper load(@NonNull File file) {
        if(picasso == null) {
            Timber.w("'with' was not called");
            return this;
        }
        requestCreator = picasso.load(file);
        return this;
    }

    public PicassoWrapper load(@DrawableRes int resourceId) {
        if(picasso == null) {
            Timber.w("'with' was not called");
            return this;
        }
        requestCreator = picasso.load(resourceId);
        return this;
    }

    /**
     * A null or blank path, as judged by Util.isNullOrWhitespace, or a missing picasso clears
     * requestCreator, so the following modifiers and into only log instead of running an older
     * request; for example, load(" ").into(view) leaves view unchanged.
     */
    public PicassoWrapper load(@Nullable String path) {
        if(picasso == null || Util.isNullOrWhitespace(path)) {
            if(picasso == null) {
                Timber.w("'with' was not called");
            }
            else {
                Timber.w("path is null or empty");
            }
            requestCreator = null;
            return this;
        }
        requestCreator = picasso.load(path);
        return this;
    }

    /**
     * Works like load(String), except that only null is rejected and a Uri is not checked for
     * emptiness.
     */
    public PicassoWrapper load(@Nullable Uri uri) {
        if(picasso == null || uri == null) {
            if(picasso == null) {
                Timber.w("'with' was not called");
            }
            else {
                Timber.w("path is null or empty");
            }
            requestCreator = null;
            return this;
        }
        requestCreator = picasso.load(uri);
        return this;
    }

    public PicassoWrapper placeholder(@DrawableRes int placeholderResId) {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator = requestCreator.placeholder(placeholderResId);
        return this;
    }

    public PicassoWrapper error(@DrawableRes int errorResId) {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator = requestCreator.error(errorResId);
        return this;
    }

    public PicassoWrapper noFade() {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator.noFade();
        return this;
    }

    /**
     * Sizes are in pixels and pass straight to Picasso, which rejects negative values and a 0x0
     * pair.
     */
    public PicassoWrapper resize(int targetWidth, int targetHeight) {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator.resize(targetWidth, targetHeight);
        return this;
    }

    /**
     * fit waits until the target view has been measured, so it works only with the into overloads
     * that take an ImageView, not with a Target.
     */
    public PicassoWrapper fit() {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator.fit();
        return this;
    }

    public PicassoWrapper centerCrop() {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator.centerCrop();
        return this;
    }

    public PicassoWrapper centerInside() {
        if(requestCreator == null) {
            Timber.w("'load' was not called");
            return this;
        }
        requestCreator.centerInside();
        return this;
    }

    /**
     * Removes the cached image for path from Picasso's memory cache so that the next load of that
     * path fetches it again; call it before load when the file at path has changed.
     */
    public void invalidate(@NonNull String path) {
        picasso.invalidate(path);
    }
}
