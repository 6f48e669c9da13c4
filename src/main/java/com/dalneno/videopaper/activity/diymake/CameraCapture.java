/*
 * Launches the system camera to shoot a photo into a temp directory and turns the result into an
 * intent carrying the saved file's path. takePhoto either starts the camera at once or asks for
 * camera and storage permissions. When it asks, the host must forward the permission callback to
 * handlePermissionResult, which starts the camera once everything is granted. The host must also
 * forward onActivityResult to handleActivityResult, which reads the photoUri stored when the
 * camera was started.
 */
package com.dalneno.videopaper.activity.diymake;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import com.dalneno.corelib.config.PathConfig;
import com.video.felink.videopaper.plugin.permission.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;

public class CameraCapture {

    private Activity activity;
    private String saveDir = PathConfig.SOURCE_TEMP_DIR;
    /**
     * Set each time the camera is started and cleared once a result has been turned into an
     * intent; null means no capture is pending.
     */
    private Uri photoUri;

    public static final int REQUEST_CODE = 10000;

    public CameraCapture(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the output URI when the camera starts, or Uri.EMPTY when permissions were missing
     * and a request was made instead.
     */
    public Uri takePhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return startCameraIntent();
        } else {
            PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
        return Uri.EMPTY;
    }

    public Intent handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    // Rebuilds the local file from the save directory plus the URI's last path
                    // segment, which is taken as the file name.
                    File file = new File(saveDir, photoUri.getLastPathSegment());
                    if (file.exists()) {
                        try {
                            // Copies the photo into the media store and then asks the scanner to
                            // index the file; a missing file during the copy is only logged.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), "");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                        Intent intent = new Intent("inner_intent");
                        intent.putExtra("data", file.getAbsolutePath());
                        intent.putExtra("type", "image/jpg");

                        // Clearing the URI means a repeated result for the same request returns
                        // null.
                        photoUri = null;
                        return intent;
                    }
                }
            }
        }
        return null;
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            boolean allow = true;
            // An empty grantResults array leaves allow true, so the camera still starts.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }

            if (allow) {
                startCameraIntent();
            }
        }
    }

    private Uri startCameraIntent() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = createPhotoUri();

        imageCaptureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(imageCaptureIntent, REQUEST_CODE);
        photoUri = uri;
        return uri;
    }

    private Uri createPhotoUri() {
        // Names have one-second resolution, so two captures within the same second get the same
        // file name.
        CharSequence timestamp = DateFormat.format("yyyy-MM-dd-HH-mm_ss", System.currentTimeMillis());
        String fileName = timestamp + ".jpg";
        File result = new File(saveDir, fileName);
        File parent = result.getParentFile();
        if (!parent.exists()) parent.mkdirs();
        // Below Android N the camera gets a plain file URI; from N on it gets a FileProvider URI
        // whose authority is the package name plus ".fileProvider", since file URIs can't be
        // passed to other apps there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(result) :
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", result);
    }
}
