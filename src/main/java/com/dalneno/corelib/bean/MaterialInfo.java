/*
 * Accessors for the string keys and timestamp under which an implementation files its cached
 * material.
 */
package com.dalneno.corelib.bean;

/**
 * The keys a cached material is filed under.
 */
public interface MaterialInfo {

    String getLauncherKey();

    String getHashKey();

    String getCacheName();

    long getTimestamp();

    String getBucketKey();
}
