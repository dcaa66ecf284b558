/*
 * Holds a listing's photo block from JSON: a count, a modified-date string, an untyped key and the
 * list of Photo entries. Item.getFirstPhotoUrl falls back to getFirstPhotoUrl here when no
 * thumbnail URL was supplied.
 */
package com.meldania.search_results.advanced.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoData implements Serializable {

    @Expose
    @SerializedName("BasedPhotoOperationKey")
    private Object basedPhotoOperationKey;
    @Expose
    @SerializedName("ModifiedDate")
    private String modifiedDate;
    @Expose
    @SerializedName("PhotoCount")
    private long photoCount;
    /**
     * Starts as an empty list, but an explicit JSON null or setPhotos(null) makes it null.
     */
    @Expose
    @SerializedName("Photos")
    private List<Photo> photos = new ArrayList<>();

    public Object getBasedPhotoOperationKey() {
        return basedPhotoOperationKey;
    }

    public void setBasedPhotoOperationKey(Object basedPhotoOperationKey) {
        this.basedPhotoOperationKey = basedPhotoOperationKey;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(long photoCount) {
        this.photoCount = photoCount;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * Returns the first photo's _t100, or null when the list is null or empty. photoCount is not
     * consulted, so a count of 5 with an empty list still gives null.
     */
    public String getFirstPhotoUrl() {
        if (photos != null && photos.size() >= 1)
            return photos.get(0).get_t100();
        else
            return null;
    }

}
