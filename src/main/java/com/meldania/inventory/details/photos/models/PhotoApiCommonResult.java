/*
 * Carries the outcome of each photo task back from doInBackground: a status flag, the exception
 * behind a failure, and the photo list. On failure the photos may be null or may still be set, so
 * read taskStatus first.
 */
package com.meldania.inventory.details.photos.models;

import com.meldania.inventory.details.photos.Photos;

import java.util.ArrayList;

public class PhotoApiCommonResult {
    private boolean taskStatus;
    private Exception exception;
    private ArrayList<Photos> photos;

    public boolean isTaskStatus() {
        return taskStatus;
    }

    public Exception getException() {
        return exception;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

    public void setTaskStatus(boolean taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setPhotos(ArrayList<Photos> photos) {
        this.photos = photos;
    }
}
