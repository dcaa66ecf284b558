/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for these four fields,
 * and Serializable lets the whole object be passed between components.
 */
package com.meldania.inventory.details.models;

import com.meldania.inventory.details.photos.Photos;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class UploadPhotoDataInfo implements Serializable{

    private ArrayList<String> imagePathsToUpload;
    private ArrayList<Photos> photos;
    private boolean isFromPhotoGrid;
    private String vehicleKey;
}
