package com.meldania.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Makes File objects, so screens can be handed one in their arguments and tests a replacement.
 */
public class FileWrapper implements Parcelable {

    public FileWrapper() {
    }

    public File newFile(File parent, String child) {
        return new File(parent, child);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<FileWrapper> CREATOR = new Creator<FileWrapper>() {
        @Override
        public FileWrapper createFromParcel(Parcel in) {
            return new FileWrapper();
        }

        @Override
        public FileWrapper[] newArray(int size) {
            return new FileWrapper[size];
        }
    };
}
