/*
 * Plain mutable record of one vehicle's photo upload state. It holds the vehicle key, whether that
 * key belongs to an appraisal, the photos involved, whether an upload is running, the first
 * thumbnail URL and the photo count. It has no serialization annotations and no logic, so every
 * value is whatever the last setter stored.
 */
package com.meldania.appraisal.models;

import com.meldania.inventory.details.photos.Photos;

import java.util.ArrayList;

public class PhotoUploadCacheStatus {
    /**
     * Booleans start false and photoCount starts at 0 until set, while the object fields start
     * null.
     */
    private boolean isAppraisal;
    private String vehicleKey;
    private ArrayList<Photos> photos;
    private boolean isRunning;
    private String firstThumbnailUrl;
    private int photoCount;


    public boolean isAppraisal() {
        return isAppraisal;
    }

    public void setAppraisal(boolean appraisal) {
        isAppraisal = appraisal;
    }

    public String getVehicleKey() {
        return vehicleKey;
    }

    public void setVehicleKey(String vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photos> photos) {
        this.photos = photos;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public String getFirstThumbnailUrl() {
        return firstThumbnailUrl;
    }

    public void setFirstThumbnailUrl(String firstThumbnailUrl) {
        this.firstThumbnailUrl = firstThumbnailUrl;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
}
