package com.ryo.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.dalneno.corelib.video.VideoPlayerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the video renderer (com.ryo.convert's VideoCombiner), which can't be had here.
 * It draws nothing: it records what it was given (sources, layers, texts, clip range, volumes,
 * output size, bitrate), reports progress and finish to its listener on the main thread, and
 * writes that record (JSON) as its output file. A preview (a source shown on a view) starts on
 * its own once configured and hands a surface for the source video to its callback. A source
 * file that can't be read ends with ERROR_SOURCE, an output that can't be written with
 * ERROR_OUTPUT; a video layer it can't read or an image layer without a bitmap is refused.
 */
public class VideoCombiner {

    public static final int ERROR_SOURCE = -1;
    public static final int ERROR_OUTPUT = -2;

    public interface SurfaceCallback {
        void onSurfaceReady(SurfaceHolder holder);
    }

    public interface CombineListener {
        void onFinish(VideoCombiner videoCombine, int errorCode);

        void onProgress(float progress);
    }

    private static JSONObject lastRecord;

    private final JSONObject record = new JSONObject();
    private final JSONArray layers = new JSONArray();
    private final JSONArray texts = new JSONArray();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String sourcePath;
    private SurfaceCallback surfaceCallback;
    private CombineListener listener;
    private volatile boolean released;

    public VideoCombiner(Context context) {
        put(record, "layers", layers);
        put(record, "texts", texts);
        lastRecord = record;
    }

    /** What the latest renderer was given, as it writes it to its output. */
    public static JSONObject getLastRecord() {
        return lastRecord;
    }

    public void setImageSource(String path, TextureView view) {
        sourcePath = path;
        put(record, "source", source("image", path));
        previewOn(view);
    }

    /** The source video is played by the player onto the surface handed to the callback. */
    public void setVideoSource(int displayWidth, int displayHeight, int width, int height, TextureView view,
                               VideoPlayerManager player, SurfaceCallback callback) {
        JSONObject source = source("video", null);
        put(source, "size", new JSONArray().put(displayWidth).put(displayHeight).put(width).put(height));
        put(record, "source", source);
        surfaceCallback = callback;
        previewOn(view);
    }

    /** The source video read by the renderer itself, for an output file. */
    public void setVideoSource(String path) {
        sourcePath = path;
        put(record, "source", source("video", path));
    }

    public void setVolume(float templateVolume, float originVolume) {
        put(record, "volumes", new JSONArray().put((Object) (double) templateVolume).put((Object) (double) originVolume));
    }

    public void setClipRange(long startTime, long endTime) {
        put(record, "clip", new JSONArray().put(startTime).put(endTime));
    }

    public void setEffect(int effect) {
        put(record, "effect", effect);
    }

    public void setOutputSize(int width, int height) {
        put(record, "size", new JSONArray().put(width).put(height));
    }

    public void setBitrate(int bitrate) {
        put(record, "bitrate", bitrate);
    }

    public void addVideoLayer(String path, String maskPath, Rect rect, float startTime, float endTime,
                              String audioPath, boolean mute) {
        if (!new File(path).canRead()) {
            throw new IllegalArgumentException("can't read the video layer " + path);
        }
        JSONObject layer = source("video", path);
        put(layer, "mask", maskPath);
        put(layer, "rect", rect.flattenToString());
        layers.put(layer);
    }

    public void addImageLayer(Rect rect, Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            throw new IllegalArgumentException("no bitmap for the image layer");
        }
        JSONObject layer = source("image", null);
        put(layer, "rect", rect.flattenToString());
        layers.put(layer);
    }

    public void addText(int x, int y, String text, int color, int size, int background, boolean bold,
                        int width, int height, int alignment) {
        JSONObject item = new JSONObject();
        put(item, "text", text);
        put(item, "position", new JSONArray().put(x).put(y).put(width).put(height));
        put(item, "color", color);
        put(item, "size", size);
        put(item, "background", background);
        put(item, "alignment", alignment);
        texts.put(item);
    }

    public void setCombineListener(CombineListener listener) {
        this.listener = listener;
    }

    /** Renders to the output file. */
    public void combine(String outputPath) {
        run(outputPath);
    }

    public void release() {
        released = true;
    }

    private void previewOn(TextureView view) {
        if (view == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceReady(new InputHolder(new Surface(new SurfaceTexture(0))));
                }
                VideoCombiner.this.run(null);
            }
        });
    }

    private void run(final String outputPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = 0;
                if (sourcePath != null && !new File(sourcePath).canRead()) {
                    error = ERROR_SOURCE;
                } else if (outputPath != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(outputPath);
                        out.write(record.toString().getBytes("UTF-8"));
                        out.close();
                    } catch (Exception e) {
                        error = ERROR_OUTPUT;
                    }
                }
                for (int i = 1; i <= 4 && error == 0; i++) {
                    report(i / 4F, 0);
                    // Rendering takes its time: a quarter of it between reports.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                report(-1, error);
            }
        }).start();
    }

    private void report(final float progress, final int error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (progress >= 0) {
                    listener.onProgress(progress);
                } else {
                    listener.onFinish(VideoCombiner.this, error);
                }
            }
        });
    }

    private static JSONObject source(String type, String path) {
        JSONObject source = new JSONObject();
        put(source, "type", type);
        put(source, "path", path);
        return source;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The holder of the surface the renderer reads the source video from. */
    private static class InputHolder implements SurfaceHolder {
        private final Surface surface;

        InputHolder(Surface surface) {
            this.surface = surface;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect();
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
