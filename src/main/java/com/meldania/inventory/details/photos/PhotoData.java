package com.meldania.inventory.details.photos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photo list of one vehicle or appraisal as the photo screens pass it around (intent extra
 * "photos_urls_list"). Unlike the Gson model details.models.PhotoData, it holds Photos entries.
 */
public class PhotoData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Photos> photos = new ArrayList<Photos>();
    private String vehicleKey;
    private String basedPhotoOperationKey;
    private int photoCount;

    public void addPhoto(Photos photo) {
        photos.add(photo);
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photos> photos) {
        this.photos = photos;
    }

    public String getVehicleKey() {
        return vehicleKey;
    }

    public void setVehicleKey(String vehicleKey) {
        this.vehicleKey = vehicleKey;
    }

    public void setBasedPhotoOperationKey(String basedPhotoOperationKey) {
        this.basedPhotoOperationKey = basedPhotoOperationKey;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
}
