/*
 * Read-only accessors; implementations decide how the name, paths and status code are derived.
 */
package com.dalneno.corelib.bean;

/**
 * A DIY material: a named file on the device.
 */
public interface MaterialData {

    String getName();

    String getDisplayName();

    String getPath();

    String getFilePath();

    String getStatusCode();
}
