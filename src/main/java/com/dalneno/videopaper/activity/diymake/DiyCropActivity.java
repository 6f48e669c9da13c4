package com.dalneno.videopaper.activity.diymake;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.videopaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Shows the picked picture or video and answers RESULT_OK with a {@link CropResult} under
 * {@link #CROP_IMAGE_EXTRA_RESULT}: the whole area, and for a video 0 to its duration. A file it
 * can't read answers {@link #RESULT_CROP_ERROR}.
 */
public class DiyCropActivity extends AppCompatActivity {

    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final int RESULT_CROP_ERROR = 204;
    static final String EXTRA_TYPE = "extra_type";
    static final String EXTRA_PATH = "extra_path";

    /**
     * Set in onCreate before any view exists and read by the done button; it is null only on the
     * error path, which finishes before the button is made.
     */
    private CropResult result;

    /**
     * Started from the host activity, like MaterialPickActivity, so the result returns there.
     */
    public static void start(Fragment fragment, CropResult.MediaType type, String path, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), DiyCropActivity.class);
        // Enums are Serializable, so the type is read back with getSerializableExtra.
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PATH, path);
        fragment.getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = readMaterial((CropResult.MediaType) getIntent().getSerializableExtra(EXTRA_TYPE),
                getIntent().getStringExtra(EXTRA_PATH));
        // Finishes before setContentView, so an unreadable file shows nothing.
        if (result == null) {
            setResult(RESULT_CROP_ERROR);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 gives the preview all the space the button leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setId(R.id.btn_crop_done);
        done.setText(R.string.diy_crop_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(CROP_IMAGE_EXTRA_RESULT, result));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
        // The prefix must match AppImageDownloader.VIDEO_THUMB, which is package-private in
        // another package, so it is spelled out here.
        ImageLoader.getInstance().displayImage(result.type == CropResult.MediaType.PIC
                ? result.uri.toString() : "videothumb://" + result.path, preview);
    }

    private static CropResult readMaterial(CropResult.MediaType type, String path) {
        // Rejects a missing type or path and anything that is not an existing regular file, such
        // as a directory.
        if (type == null || path == null || !new File(path).isFile())
            return null;
        CropResult crop = new CropResult();
        crop.uri = Uri.fromFile(new File(path));
        crop.path = path;
        crop.type = type;
        int width;
        int height;
        if (type == CropResult.MediaType.PIC) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so the size is known without loading pixels; an undecodable
            // file leaves the size at -1, and the check below rejects it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // extractMetadata returns null for a missing key, and parseInt(null) then throws
                // into the catch.
                width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                crop.startTime = 0;
                // The kept span starts as the whole video, e.g. a 15 s clip gives 0 to 15000.
                crop.endTime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
            } catch (Exception e) {
                // An unreadable source makes setDataSource throw, which also ends here with null.
                return null;
            }
        }
        // A zero or negative size means the file could not be measured.
        if (width <= 0 || height <= 0)
            return null;
        // The whole frame, e.g. a 1080x1920 picture gives (0,0)-(1080,1920).
        crop.cropArea.set(0, 0, width, height);
        return crop;
    }
}
