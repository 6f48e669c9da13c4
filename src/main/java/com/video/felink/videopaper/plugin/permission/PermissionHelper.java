/*
 * Forwards runtime permission requests to ActivityCompat without adding any logic of its own.
 */
package com.video.felink.videopaper.plugin.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions; the grant is reported to the activity's onRequestPermissionsResult.
 */
public class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Returns at once. The requestCode comes back with the answer and is how the activity tells
     * its requests apart.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
