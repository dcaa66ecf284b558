/*
 * Holds an item's photo set as Gson reads it from JSON: an operation key, a modified-date string,
 * a photo count and the list of Photo entries. getFirstPhotoUrl picks the first photo's _t100 URL
 * and is what InventoryDetailItem falls back to when it has no thumbnail URL of its own.
 */
package com.meldania.inventory.details.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class PhotoData implements Serializable {

    /**
     * Typed Integer rather than int, so a missing or null JSON value stays null instead of
     * becoming 0.
     */
    @Expose
    @SerializedName("BasedPhotoOperationKey")
    private Integer basedPhotoOperationKey;
    @Expose
    @SerializedName("ModifiedDate")
    private String modifiedDate;
    @Expose
    @SerializedName("PhotoCount")
    private long photoCount;
    /**
     * Starts empty, but a JSON null or setPhotos(null) can make it null, which getFirstPhotoUrl
     * guards against.
     */
    @Expose
    @SerializedName("Photos")
    private List<Photo> photos = new ArrayList<Photo>();

    /**
     * @return The basedPhotoOperationKey
     */
    public Integer getBasedPhotoOperationKey() {
        return basedPhotoOperationKey;
    }

    /**
     * @param basedPhotoOperationKey The BasedPhotoOperationKey
     */
    public void setBasedPhotoOperationKey(Integer basedPhotoOperationKey) {
        this.basedPhotoOperationKey = basedPhotoOperationKey;
    }

    /**
     * @return The modifiedDate
     */
    public String getModifiedDate() {
        return modifiedDate;
    }

    /**
     * @param modifiedDate The ModifiedDate
     */
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * @return The photoCount
     */
    public long getPhotoCount() {
        return photoCount;
    }

    /**
     * @param photoCount The PhotoCount
     */
    public void setPhotoCount(long photoCount) {
        this.photoCount = photoCount;
    }

    /**
     * @return The photos
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * @param photos The Photos
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * Uses only the list, never photoCount. It returns null for a null or empty list, and may also
     * return null when the first photo has no _t100 value.
     */
    public String getFirstPhotoUrl() {
        if (photos != null && photos.size() >= 1)
            return photos.get(0).get_t100();
        else
            return null;
    }

}
