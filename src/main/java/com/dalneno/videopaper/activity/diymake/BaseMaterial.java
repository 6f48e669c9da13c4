/*
 * Holds a material's name and file path and serves them through MaterialData; the display name
 * repeats the name, the file path repeats the path, and the status code starts at "-1" unless a
 * caller overwrites the public field.
 */
package com.dalneno.videopaper.activity.diymake;

import android.support.annotation.NonNull;

import com.dalneno.corelib.bean.MaterialData;

public class BaseMaterial implements MaterialData {

    public String name, path;
    public String statusCode = "-1";

    public BaseMaterial(@NonNull String name, @NonNull String path) {
        this.name = name;
        this.path = path;

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getFilePath() {
        return path;
    }

    @Override
    public String getStatusCode() {
        return statusCode;
    }
}
