/*
 * Does the DIY maker's background and file work for a DiyMakeFragment view. Template lookups and
 * zip downloads run on ThreadUtil's workers and report back only through post, which moves to the
 * main thread and drops results once the view is detached. A template becomes usable in order:
 * parse fills its remote fields, downloadTemplate unpacks its zip into files/diy_template/<id>,
 * and isTemplateReady fills its local paths and texts from that folder. convertVideo needs those
 * local fields; it feeds the material, the template layer and the texts to VideoCombiner and, on
 * success, records the output as a local video.
 */
package com.dalneno.videopaper.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.videopaper.activity.diymake.DiyMakeConfig;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyPreviewActivity;
import com.dalneno.videopaper.fragment.DiyMakeFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.net.ApiClient;
import com.ryo.convert.VideoCombiner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.error.RequestError;

/**
 * The DIY maker's work: templates from the backend (one by id, or a style's list), their zips
 * downloaded and unzipped to the device (picture or video, mask, texts.json), the preview screen,
 * and the conversion through the renderer into a DIY video kept on the device.
 */
public class DiyMakePresenter extends BasePresenter<DiyMakeFragment> {

    /**
     * Asks diy/template with id=tempId; the answer's data is one object, delivered through
     * setTemplate.
     */
    public void loadTemplateById(Activity activity, final String tempId, int uiStyle) {
        load("diy/template", "id", tempId, false);
    }

    /**
     * Asks diy/templates with style=uiStyle; data is an array, delivered whole through
     * setTemplateList.
     */
    public void loadTemplateList(Activity activity, int uiStyle) {
        load("diy/templates", "style", String.valueOf(uiStyle), true);
    }

    /** Whether the template's files are unzipped on the device; fills its local paths and texts. */
    public boolean isTemplateReady(TemplateBean template) {
        // Only the presence of texts.json is tested; the media paths below are derived from the
        // template type.
        File dir = templateDir(template);
        File texts = new File(dir, "texts.json");
        if (!texts.exists()) {
            return false;
        }
        try {
            template.localPath = dir.getPath();
            // Video templates use template.mp4 plus mask.mp4, picture templates use template.png,
            // and maskPath is reset to null for pictures.
            template.filePath = new File(dir, template.isVideoTemplate() ? "template.mp4" : "template.png").getPath();
            template.maskPath = template.isVideoTemplate() ? new File(dir, "mask.mp4").getPath() : null;
            byte[] bytes = new byte[(int) texts.length()];
            FileInputStream in = new FileInputStream(texts);
            in.read(bytes);
            in.close();
            JSONArray array = new JSONArray(new String(bytes, "UTF-8"));
            // Cleared first, so calling this again, as downloadTemplate and useLocalTemplate both
            // do, doesn't duplicate the texts.
            template.getDanmuTexts().clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                TemplateBean.DanmuText text = new TemplateBean.DanmuText();
                text.text = json.optString("text");
                text.hint = json.optString("hint");
                text.maxLength = json.optInt("maxLength");
                // A missing x, y or size reads as NaN through optDouble; a missing int field reads
                // as 0.
                text.x = (float) json.optDouble("x");
                text.y = (float) json.optDouble("y");
                text.width = json.optInt("width");
                text.height = json.optInt("height");
                text.color = json.optInt("color");
                text.size = (float) json.optDouble("size");
                text.alignment = json.optInt("alignment");
                template.getDanmuTexts().add(text);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void useLocalTemplate(TemplateBean template) {
        // When the files aren't there nothing is reported; the caller gets no failure callback.
        if (getView() != null && isTemplateReady(template)) {
            getView().onMakeNowFinished(template);
        }
    }

    /** Downloads the template's zip with progress, unzips it and reports the template ready. */
    public void downloadTemplate(Activity activity, final TemplateBean template) throws IOException {
        // Built before the worker starts, so a missing base URL throws IOException to the caller
        // instead of reaching onMakeNowFailed.
        final String url = ApiClient.url("diy/zip/" + template.id + ".zip", null);
        // Called directly, not through post, so it needs an attached view on the calling thread.
        getView().onMakeNowStart(String.valueOf(template.id));
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is streamed through Progress straight into unzip, never held in
                    // memory whole.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    unzip(new Progress(connection.getInputStream(), connection.getContentLength()), templateDir(template));
                    // Re-reads the unpacked folder, which also fills the template's paths and
                    // texts before onMakeNowFinished.
                    if (!isTemplateReady(template)) {
                        throw new IOException("template zip without texts.json");
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            getView().onMakeNowFinished(template);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure (HTTP status, I/O, unzip or a missing texts.json) is
                            // reported with code -1 and the exception.
                            getView().onMakeNowFailed(-1, e);
                        }
                    });
                }
            }
        });
    }

    /** Opens the preview for a result; "make" there answers RESULT_OK. */
    public void previewMake(Activity activity, TemplateBean template, DiyMakeEditInfo info, boolean showVolumePanel, int requestCode) {
        // The receiving screen reads these three extras by these exact keys; template and info go
        // in as extras, so they must be Parcelable or Serializable.
        Intent intent = new Intent(activity, DiyPreviewActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("edit", info);
        intent.putExtra("showVolumnPanel", showVolumePanel);
        // Started from the fragment, so the result goes to the fragment's onActivityResult with
        // this requestCode.
        getView().startActivityForResult(intent, requestCode);
    }

    /** Renders the material into the template, keeping the result as a DIY video (type 4). */
    public void convertVideo(Activity activity, final TemplateBean template, DiyMakeEditInfo info) {
        VideoCombiner combiner = new VideoCombiner(activity);
        // originType 80028 selects the still-image source; every other type is treated as video.
        if (info.originType == 80028) {
            combiner.setImageSource(info.originPath, null);
        } else {
            combiner.setVideoSource(info.originPath);
        }
        // Volumes come in as 0..100 and go out as 0..1, e.g. 80 becomes 0.8; musicVolume is passed
        // first, videoVolume second.
        combiner.setVolume(info.musicVolume / 100F, info.videoVolume / 100F);
        combiner.setClipRange(info.startTime, info.endTime);
        combiner.setEffect(info.effect);
        combiner.setOutputSize(DiyMakeConfig.TEMP_WIDTH, DiyMakeConfig.TEMP_HEIGHT);
        combiner.setBitrate(DiyMakeConfig.DEFAULT_BITRATE);
        // The template layer covers the whole output frame.
        Rect rect = new Rect(0, 0, DiyMakeConfig.TEMP_WIDTH, DiyMakeConfig.TEMP_HEIGHT);
        if (template.isVideoTemplate()) {
            combiner.addVideoLayer(template.filePath, template.maskPath, rect, 0F, 0F, null, false);
        } else {
            combiner.addImageLayer(rect, BitmapFactory.decodeFile(template.filePath), false);
        }
        ArrayList<TemplateBean.DanmuText> texts = template.getDanmuTexts();
        for (int i = 0; i < texts.size(); i++) {
            TemplateBean.DanmuText text = texts.get(i);
            // For each slot the user's text wins when present and non-empty, otherwise the
            // template's default is used; e.g. template texts [A, B] with info.texts ["", X] give
            // A, then X.
            String value = i < info.texts.size() && !TextUtils.isEmpty(info.texts.get(i)) ? info.texts.get(i) : text.text;
            // A slot left empty on both sides is skipped.
            if (!TextUtils.isEmpty(value)) {
                // x, y and size are truncated to int, so a NaN from a missing field becomes 0.
                combiner.addText((int) text.x, (int) text.y, value, text.color, (int) text.size, 0x4C000000, false,
                        text.width, text.height, text.alignment);
            }
        }
        File dir = new File(AppContext.getContext().getFilesDir(), "diy");
        dir.mkdirs();
        // The millisecond timestamp gives each render of a template its own file instead of
        // overwriting the last.
        final String output = new File(dir, "diy_" + template.id + "_" + System.currentTimeMillis() + ".mp4").getPath();
        combiner.setCombineListener(new VideoCombiner.CombineListener() {
            @Override
            public void onFinish(VideoCombiner videoCombine, int errorCode) {
                // Released on every finish, before the view check, so a detached view doesn't
                // leave the combiner held.
                videoCombine.release();
                if (getView() == null) {
                    return;
                }
                if (errorCode == 0) {
                    VideoItem item = new VideoItem();
                    // The local record points at the output file, reusing the template's cover as
                    // its thumbnail and the template's id as its identifier.
                    item.type = 4;
                    item.videoUrl = output;
                    item.videoThumb = template.coverUrl;
                    item.identifier = String.valueOf(template.id);
                    LocalVideoManager.getInstance().add(item);
                    getView().onConvertSuccess(output);
                } else {
                    // The combiner's error code becomes the RequestError's code.
                    getView().onConvertFailure(new RequestError(errorCode, "convert failed"));
                }
            }

            @Override
            public void onProgress(float progress) {
                if (getView() != null) {
                    // Progress from 0 to 1 becomes a whole-percent string, e.g. 0.427 gives "42".
                    getView().onConvertProgress(String.valueOf((int) (progress * 100)));
                }
            }
        });
        combiner.combine(output);
    }

    /**
     * Fetches on a worker and delivers exactly one callback through post: the template list or
     * single template on success, otherwise onTemplateDataError.
     */
    private void load(final String path, final String key, final String value, final boolean list) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                RequestError error;
                try {
                    JSONObject answer = ApiClient.get(path, Collections.singletonMap(key, value));
                    if (answer.optInt("code", -1) == 0) {
                        final ArrayList<TemplateBean> templates = new ArrayList<>();
                        // A single-object answer is wrapped in a one-element array so both shapes
                        // share the parse loop; a missing or wrongly typed data throws and becomes
                        // error -1.
                        JSONArray array = list ? answer.getJSONArray("data") : new JSONArray().put(answer.getJSONObject("data"));
                        for (int i = 0; i < array.length(); i++) {
                            templates.add(parse(array.getJSONObject(i)));
                        }
                        // An empty result, even with code 0, is reported as an error with code 0
                        // and "no template".
                        if (!templates.isEmpty()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (list) {
                                        getView().setTemplateList(templates);
                                    } else {
                                        getView().setTemplate(templates.get(0));
                                    }
                                }
                            });
                            return;
                        }
                        error = new RequestError(0, "no template");
                    } else {
                        // A backend refusal keeps the backend's own code and msg.
                        error = new RequestError(answer.optInt("code", -1), answer.optString("msg"));
                    }
                } catch (Exception e) {
                    // Network and JSON failures use code -1 with the exception's text.
                    error = new RequestError(-1, String.valueOf(e));
                }
                // error is assigned on several paths, so it isn't effectively final; the anonymous
                // Runnable can only capture this final copy.
                final RequestError failure = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        getView().onTemplateDataError(failure);
                    }
                });
            }
        });
    }

    /**
     * Sets only remote fields; local paths and texts wait for isTemplateReady. A missing id or
     * type reads as 0 and a missing URL as null.
     */
    private static TemplateBean parse(JSONObject json) {
        TemplateBean template = new TemplateBean();
        template.id = json.optInt("id");
        template.title = json.optString("title");
        template.type = json.optInt("type");
        template.iconUrl = json.optString("iconUrl", null);
        template.coverUrl = json.optString("coverUrl", null);
        template.videoUrl = json.optString("videoUrl", null);
        template.vipOnly = json.optBoolean("vipOnly");
        template.hasMusic = json.optBoolean("hasMusic");
        // Audio starts enabled exactly when the template has music.
        template.audioEnabled = template.hasMusic;
        return template;
    }

    /**
     * One folder per template id in the app's private files directory, e.g. id 42 gives
     * files/diy_template/42; downloading and the readiness check both rely on this same path.
     */
    private static File templateDir(TemplateBean template) {
        return new File(AppContext.getContext().getFilesDir(), "diy_template/" + template.id);
    }

    /** Runs on the main thread while a view is attached. */
    private void post(final Runnable runnable) {
        // The view is checked again at run time, because it may detach between posting and
        // running; a detached view drops the result silently.
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    runnable.run();
                }
            }
        });
    }

    private static void unzip(InputStream zip, File dir) throws IOException {
        // Creates the folder, and diy_template above it, if missing; files with the same names are
        // overwritten.
        dir.mkdirs();
        ZipInputStream in = new ZipInputStream(zip);
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // No parent folders are created for entries, so the zip's files must sit at its
                // top level.
                if (entry.isDirectory()) {
                    continue;
                }
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // This reads only the current entry's data and returns -1 at the entry's end.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
            }
            // The rest (the zip's directory) is read too, so the progress reaches the end.
            while (zip.read(new byte[1024]) > 0) {
            }
        } finally {
            // Closing the ZipInputStream also closes the wrapped Progress stream and, through it,
            // the connection's input.
            in.close();
        }
    }

    /** Reads the download, reporting each chunk's progress to the view. */
    private class Progress extends FilterInputStream {
        /**
         * The byte count from Content-Length, -1 when the server sends none; the view receives it
         * as it is.
         */
        private final long total;
        /**
         * The stream is wrapped right after the response headers arrive, so speed is measured from
         * then.
         */
        private final long start = System.currentTimeMillis();
        private long transferred;

        Progress(InputStream in, long total) {
            super(in);
            this.total = total;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Reads are capped at 1024 bytes, so updates come at most a KB apart, with one posted
            // Runnable per read.
            final int n = super.read(b, off, Math.min(len, 1024));
            if (n > 0) {
                // Copied into a final because the posted Runnable may run after later reads have
                // advanced transferred.
                final long done = transferred += n;
                // Average speed since start in KB/s, bytes × 1000 / elapsed ms / 1024; e.g.
                // 2,048,000 bytes after 4000 ms gives 500KB/s. The max with 1 avoids dividing by
                // zero in the first millisecond.
                final String speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start) / 1024 + "KB/s";
                post(new Runnable() {
                    @Override
                    public void run() {
                        getView().onMakeNowProgress(done, total, speed);
                    }
                });
            }
            // Returns the wrapped stream's count unchanged, -1 at the end, so ZipInputStream sees
            // the same data.
            return n;
        }
    }
}
