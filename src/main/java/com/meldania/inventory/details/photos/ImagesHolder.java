/*
 * Describes one device image and its album (bucket). Static helpers reduce a flat image list to
 * one entry per bucket name, label each bucket with its image count, and filter images by bucket.
 * Equality and hashing use only bucketName, which is what lets set-based deduplication group
 * images by album.
 */
package com.meldania.inventory.details.photos;

import com.meldania.util.PrintLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ImagesHolder implements Serializable {

    private static final String DEBUG_TAG = "ImagesHolder";
    public String bucketName;
    public String path;
    public long id;
    public long miniThumbId;
    public String thumbnailPath;
    /**
     * Display label that changeBucketNamesWithCount builds from the name and its count; empty
     * until then.
     */
    public String alteredBucketName = "";
    public boolean isSelected=false;
    public int selectedRank=0;

    public boolean equals(Object o) {
        ImagesHolder bucketsHolder = (ImagesHolder) o;

        return bucketName.equals(bucketsHolder.bucketName);

    }

    public int hashCode() {
        return bucketName.hashCode();
    }

    /**
     * Because equals and hashCode look only at bucketName, the LinkedHashSet keeps the first
     * holder seen for each name, in list order. For images in buckets Camera, Camera, Screens, the
     * result holds two entries: Camera, then Screens.
     */
    public static Set<ImagesHolder> getUniqueBucketNames(ArrayList<ImagesHolder> all_bucket_names) {
        Set<ImagesHolder> uniqueBucKetNames = new LinkedHashSet();
        uniqueBucKetNames.addAll(all_bucket_names);
        return uniqueBucKetNames;
    }

    public static ArrayList<ImagesHolder> changeBucketNamesWithCount(ArrayList<ImagesHolder> uniqueBuckets, ArrayList<ImagesHolder> all_images) {

        ArrayList<ImagesHolder> uniqueBucketsWithCount = new ArrayList<>();
        for (ImagesHolder holder : uniqueBuckets) {
            Integer thisBucketCount = getThisBucketCount(holder, all_images);
            ImagesHolder changedHolder = new ImagesHolder();
            changedHolder.path = holder.path;
            changedHolder.bucketName = holder.bucketName;
            // For example, a bucket named Camera matched by three images gets the label "Camera
            // (3)". The copy keeps path and bucketName but not id, thumbnail or selection fields.
            changedHolder.alteredBucketName = holder.bucketName + " (" + thisBucketCount + ")";
            uniqueBucketsWithCount.add(changedHolder);
        }

        return uniqueBucketsWithCount;
    }

    /**
     * Counts, by a linear scan, the images whose bucketName equals the given holder's, logging
     * every comparison whether or not it matches.
     */
    public static Integer getThisBucketCount(ImagesHolder forThisHolder, ArrayList<ImagesHolder> all_images) {
        Integer thisBucketCount = 0;
        for (ImagesHolder image : all_images) {
            PrintLog.print(DEBUG_TAG, "IMAGES_CHECK_AT_"+image.bucketName+" / "+forThisHolder.bucketName);
            if (forThisHolder.bucketName.equals(image.bucketName)) {
                thisBucketCount++;
                PrintLog.print(DEBUG_TAG, "IMAGES_EQUAL_"+image.bucketName+" / "+forThisHolder.bucketName);
            } else {
                PrintLog.print(DEBUG_TAG, "IMAGES_NOT_EQUAL_"+image.bucketName+" / "+forThisHolder.bucketName);
            }
        }
        return thisBucketCount;
    }


    /**
     * Returns the images whose bucketName equals the bucket's, in their original order; an empty
     * input gives an empty list.
     */
    public static ArrayList<ImagesHolder> getOnlyImagesOfThisAlbum(ImagesHolder bucket, ArrayList<ImagesHolder> all_images) {
        ArrayList<ImagesHolder> bucketImages=new ArrayList<>();
        for (ImagesHolder image : all_images) {
            if (image.bucketName.equals(bucket.bucketName)) {
                bucketImages.add(image);
            }
        }
        System.gc();
        return bucketImages;

    }

}
