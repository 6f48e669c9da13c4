/*
 * Plain public-field holder with no logic; which fields are meaningful depends on whether the
 * entry is a file or a bucket.
 */
package com.dalneno.corelib.bean;

/**
 * A media entry of the device's gallery: an image or video file (path, mimeType, type; type
 * "camera" is the take-a-photo tile) in a bucket (folder: bucketId, bucketName), or a bucket
 * itself with its itemCount and the coverPath of its newest file.
 */
public class BucketInfo {

    public long bucketId;
    public String bucketName;
    public int itemCount;
    public String coverPath;
    public String path;
    public String type;
    public String mimeType;
}
