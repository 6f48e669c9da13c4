/*
 * Describes a local video as material, adding a timestamp and two keys derived from the name:
 * hashKey is the decimal form of name.hashCode() and cacheName is PathHasher.hash of the name, not
 * of the path.
 */
package com.dalneno.videopaper.activity.diymake;

import android.support.annotation.NonNull;

import com.dalneno.corelib.bean.MaterialInfo;
import com.dalneno.videopaper.maker.util.PathHasher;

public class VideoItem extends BaseMaterial implements MaterialInfo {

    public String hashKey, cacheName;
    public long timestamp;
    /**
     * Launcher and bucket keys start as fixed defaults that callers may overwrite.
     */
    public String launcherKey = "video_launcher";
    public String bucketKey = "video_bucket";


    public VideoItem(@NonNull String name, @NonNull String path, long timestamp) {
        super(name, path);
        this.hashKey = String.valueOf(name.hashCode());
        this.cacheName = PathHasher.hash(name);
        this.timestamp = timestamp;
    }

    @Override
    public String getLauncherKey() {
        return launcherKey;
    }

    @Override
    public String getHashKey() {
        return hashKey;
    }

    @Override
    public String getCacheName() {
        return cacheName;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getBucketKey() {
        return bucketKey;
    }
}
