/*
 * Previews a DIY edit before it is made: the user's image or video source under a template layer
 * and the template's texts, on a 720×1280 frame. initData reads the template and edit info from
 * the intent and picks one of two paths: with direct playback, the shared player plays the source
 * straight onto playerView; otherwise the screen waits for the texture, and startPreview builds a
 * VideoCombiner in renderPreview and starts a once-a-second checker that seeks the player back
 * into the clip range. A volume panel, built on first use, changes source and template volumes and
 * saves them to the edit info cache. The make button returns RESULT_OK to the caller.
 */
package com.dalneno.videopaper.activity.diymake;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.filmedit.VideoEditActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.VolumeView;
import com.ryo.convert.VideoCombiner;
import com.ryo.convert.util.AudioUtil;
import com.ryo.convert.util.TrackUtil;

import java.io.File;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.data.DiyEditInfoCache;

/**
 * DIY制作界面的预览界面
 */
public class DiyPreviewActivity extends BaseAppCompatActivity implements TextureView.SurfaceTextureListener, VolumeView.OnVolumeChangeListener {

    /**
     * Filled in by ButterKnife.bind in onCreate through the generated binder, and set back to null
     * by ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.root_view)
    ViewGroup rootView;
    @Bind(R.id.at_player_view)
    AutosizeTexture playerView;
    @Bind(R.id.voice_button)
    View voiceButton;
    @Bind(R.id.tv_make)
    View tvMake;

    /**
     * Built only the first time toggleVolumePanel(true) runs, then reused; volumePanelShown tracks
     * whether it is on screen.
     */
    private VolumeView volumePanel;
    private boolean volumePanelShown = false;
    /**
     * Volumes are percentages from 0 to 100 and are divided by 100 before reaching the player or
     * renderer, so 50 becomes a gain of 0.5.
     */
    private int originVolume = 50;
    private int templateVolume = 50;

    private boolean showVolumePanelOnStart;
    private boolean hasAudio;

    /**
     * Created only in renderPreview, so it stays null on the direct-playback path; onDestroy and
     * onTemplateVolumeChanged check for null.
     */
    private VideoCombiner previewRenderer;
    private TemplateBean template;
    private DiyMakeEditInfo editInfo;

    /**
     * The player manager is shared, so this tag marks this screen as the one that last started it;
     * onDestroy stops the player only while the tag still matches.
     */
    private String playerTag = "diy_preview";

    /**
     * Created on the main thread, so positionChecker and loopIfOutOfRange run there too.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms, even when the check throws, until onDestroy or the next
     * renderPreview removes it.
     */
    private Runnable positionChecker = new Runnable() {
        @Override
        public void run() {
            try {
                loopIfOutOfRange();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(positionChecker, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_preview);
        // Views must be bound before initData, which sets listeners on them and may add the volume
        // panel to rootView.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing is wrapped in a try so that a renderer failure cannot stop the player cleanup
        // and unbinding that follow.
        if (previewRenderer != null) {
            try {
                previewRenderer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (playerTag.equals(VideoPlayerManager.getInstance().getTag())) {
            VideoPlayerManager.getInstance().stop();
            VideoPlayerManager.getInstance().pause();
        }
        // Without this the self-reposting checker would keep running against the finished screen.
        handler.removeCallbacks(positionChecker);
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.img_close)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                //关闭
                Analytics.onEvent(AppContext.getContext(), 30000116, R.string.diy_make_preview_click_close);
                finish();
                break;
            default:
                break;
        }
    }


    private void initData() {
        template = getIntent().getParcelableExtra("template");
        editInfo = getIntent().getParcelableExtra("edit");
        // The extra key is spelled "showVolumnPanel"; callers must use that exact spelling.
        showVolumePanelOnStart = getIntent().getBooleanExtra("showVolumnPanel", false);
        // Either extra missing ends the screen at once, so no listeners are set and no playback
        // starts.
        if (template == null || editInfo == null) {
            ToastUtil.show(this, R.string.activity_null_intent);
            finish();
        } else {
            // Copies the saved volumes so that the panel and the player start from the last values
            // the user chose.
            originVolume = editInfo.videoVolume;
            templateVolume = editInfo.musicVolume;

            // 图片原素材没有原声
            if (80028 == editInfo.originType) {
                originVolume = 0;
            }

            //初始化播放器
            if (VideoEditActivity.useDirectPlayback()) {
                // On this path only originType 80029 gets played; any other type shows no playback
                // here.
                if (editInfo.originType == 80029) {
                    VideoPlayerManager.getInstance().play(editInfo.originPath, playerView, true, true);
                    VideoPlayerManager.getInstance().setTag(playerTag);
                    VideoPlayerManager.getInstance().setVolume(originVolume / 100F);
                }
            } else {
                // The renderer needs a live surface, so rendering waits for
                // onSurfaceTextureAvailable, which calls startPreview.
                playerView.setSurfaceTextureListener(this);
            }

            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(AppContext.getContext(), 30000116, R.string.diy_make_preview_click_volumn_setting);
                    toggleVolumePanel(true);
                }
            });
            tvMake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(AppContext.getContext(), 30000116, R.string.diy_make_preview_click_make);
                    // The caller receives RESULT_OK only from the make button; the close button
                    // finishes without a result, which leaves RESULT_CANCELED.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });


            hasAudio = false;
            // Template audio counts only for a video template with audio enabled whose file has
            // exactly one audio track; zero or two tracks both leave hasAudio false.
            if (template.isVideoTemplate() && template.audioEnabled) {
                hasAudio = (1 == AudioUtil.getAudioTrackCount(template.filePath));
            }

            // An image source (type 80028) with no template audio has no volume to adjust, so the
            // button is hidden.
            if (!hasAudio && editInfo.originType == 80028) {
                setVoiceButtonVisible(false);
            }
            if (showVolumePanelOnStart) {
                toggleVolumePanel(true);
            }
        }
    }


    private void startPreview() {
        // Any Throwable from renderPreview, errors included, shows a toast and closes the screen
        // instead of leaving a blank preview.
        try {
            renderPreview(template, editInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ToastUtil.show(this, R.string.diy_preview_error);
            finish();
        }
    }


    /**
     * 渲染预览效果
     *
     * @param templateBean 模板信息
     * @param editInfo     编辑信息
     */
    private void renderPreview(TemplateBean templateBean, final DiyMakeEditInfo editInfo) throws Throwable {
        //暂停播放器
        VideoPlayerManager.getInstance().pause();

        // The renderer is set up in order: source, volumes, clip range, effect, output size,
        // template layer, bitrate and texts, and only then its listener and the position checker.
        previewRenderer = new VideoCombiner(this);
        // Type 80028 is handled as a still image; every other type takes the video branch, which
        // measures the file first.
        if (80028 == editInfo.originType) {
            previewRenderer.setImageSource(editInfo.originPath, playerView);
        } else {
            //视频原素材
            int[] videoSize = getVideoSize(editInfo.originPath);
            // getVideoSize puts the rotated width and height in slots 0 and 1 and the stored ones
            // in 2 and 3; when the renderer's surface is ready, the source is played onto it in a
            // loop at the source volume.
            previewRenderer.setVideoSource(videoSize[0], videoSize[1], videoSize[2], videoSize[3], playerView, VideoPlayerManager.getInstance(), new VideoCombiner.SurfaceCallback() {
                @Override
                public void onSurfaceReady(SurfaceHolder holder) {
                    VideoPlayerManager.getInstance().playOnSurface(editInfo.originPath, holder, true, 0);
                    VideoPlayerManager.getInstance().setTag(playerTag);
                    VideoPlayerManager.getInstance().setLooping(true);
                    VideoPlayerManager.getInstance().setVolume(originVolume / 100F);
                }
            });
        }
        // The template gain comes first and the source gain second, the same order
        // onTemplateVolumeChanged uses.
        previewRenderer.setVolume(templateVolume / 100F, originVolume / 100F);
        previewRenderer.setClipRange(editInfo.startTime, editInfo.endTime);
        previewRenderer.setEffect(editInfo.effect);
        previewRenderer.setOutputSize(DiyMakeConfig.TEMP_WIDTH, DiyMakeConfig.TEMP_HEIGHT);

        if (templateBean.isVideoTemplate()) {
            // The template layer covers the whole 720×1280 output frame from its top-left corner,
            // the same rectangle the image branch uses.
            previewRenderer.addVideoLayer(templateBean.filePath, templateBean.maskPath, new Rect(0, 0, DiyMakeConfig.TEMP_WIDTH, DiyMakeConfig.TEMP_HEIGHT), 0.0F, 0.0F, null, false);
        } else {
            Bitmap templateBitmap = BitmapFactory.decodeFile(templateBean.filePath);
            previewRenderer.addImageLayer(new Rect(0, 0, DiyMakeConfig.TEMP_WIDTH, DiyMakeConfig.TEMP_HEIGHT), templateBitmap, false);
        }
        setPreviewBitrate(previewRenderer, editInfo.originPath, templateBean.filePath);
        if (templateBean.hasDanmuTexts()) {
            // For each template text slot the user's text at the same index is used when present
            // and non-empty, otherwise the template's default; a slot that ends up empty draws
            // nothing.
            for (int i = 0; i < templateBean.getDanmuTexts().size(); i++) {
                TemplateBean.DanmuText danmuText = templateBean.getDanmuTexts().get(i);
                String text = danmuText.text;
                if (i < editInfo.texts.size()) {
                    String infoValue = editInfo.texts.get(i);
                    if (!TextUtils.isEmpty(infoValue)) {
                        text = infoValue;
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    previewRenderer.addText((int) danmuText.x, (int) danmuText.y, text, danmuText.color, (int) danmuText.size, 0x4C000000, false,
                            danmuText.width, danmuText.height, danmuText.alignment
                    );
                }
            }
        }

        previewRenderer.setCombineListener(new VideoCombiner.CombineListener() {
            @Override
            public void onFinish(VideoCombiner videoCombine, int errorCode) {
                // An error code of 0 only logs; any other code closes the preview.
                if (errorCode == 0) {
                    Log.e("pdw", "preview finish");
                } else {
                    finish();
                }
            }

            @Override
            public void onProgress(float progress) {
                Log.e("pdw", "vc progress:" + progress);
            }
        });

        // Removing before posting keeps exactly one checker chain running if renderPreview runs
        // again.
        handler.removeCallbacks(positionChecker);
        handler.post(positionChecker);
    }

    /**
     * Returns {width, height, stored width, stored height} of a video, with the first pair swapped
     * for rotation; any failure, such as an empty path, a missing file or absent size metadata,
     * leaves all four values at -1.
     */
    private int[] getVideoSize(String fileName) {
        int[] result = new int[]{-1, -1, -1, -1};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (TextUtils.isEmpty(fileName)) {
                throw new RuntimeException("path must be not null !");
            }
            File file = new File(fileName);
            if (!file.exists()) {
                throw new RuntimeException("path file   not exists !");
            }
            retriever.setDataSource(file.getAbsolutePath());
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            result[2] = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            result[3] = Integer.valueOf(heightStr);

            int rotation = 0;
            try {
                // A missing or non-numeric rotation throws here and keeps rotation at 0, so the
                // size is still returned.
                rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Exception e) {
                // 没有旋转信息时按0处理
            }
            // Rotations 90 and 270 give odd quotients (1 and 3) and swap the sides; 0 and 180 do
            // not, so a 1920×1080 file rotated by 90 yields {1080, 1920, 1920, 1080}.
            if ((rotation / 90) % 2 == 1) {
                result[0] = result[3];
                result[1] = result[2];
            } else {
                result[0] = result[2];
                result[1] = result[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets the renderer bitrate to 1.2 times the higher of the source and template bitrates,
     * capped at 5,000,000 bits per second and passed on divided by 1000.
     */
    private void setPreviewBitrate(VideoCombiner previewRenderer, String path, String templatePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaMetadataRetriever templateRetriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String originBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            templateRetriever.setDataSource(templatePath);
            String templateBitrate = templateRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // A missing bitrate tag gives null, which Integer.valueOf rejects, so the catch
            // block's default applies; this includes an image source that has no bitrate metadata.
            int maxBitrate = Math.max(Integer.valueOf(originBitrate), Integer.valueOf(templateBitrate));
            // For example 2,000,000 and 3,000,000 give max 3,000,000, times 1.2 is 3,600,000,
            // under the cap, so 3600 is passed on; 4,500,000 would give 5,400,000 and be capped to
            // 5000.
            int bitrate = (int) (maxBitrate * 1.2F);
            int max = 5 * 1000 * 1000;
            bitrate = Math.min(bitrate, max);
            // A value of 0 or less is skipped, which leaves the renderer's own bitrate in place.
            if (bitrate > 0) {
                previewRenderer.setBitrate((int) (bitrate * 1.0F / 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to DEFAULT_BITRATE, which is on the same divided-by-1000 scale as the
            // computed value.
            previewRenderer.setBitrate(DiyMakeConfig.DEFAULT_BITRATE);
        } finally {
            try {
                retriever.release();
                templateRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Starts rendering only on the non-direct path, since only that path registers this
        // listener.
        startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Keeps playback inside the clip range: if the shared player's position is at or past endTime
     * or before startTime, it seeks back to startTime.
     */
    private void loopIfOutOfRange() {
        VideoPlayer player = VideoPlayerManager.getInstance().getPlayer();
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            // With startTime 2000 and endTime 8000, a position of 8200 jumps back to 2000; since
            // this runs once a second, playback can overrun endTime by up to about a second.
            if (currentPosition >= editInfo.endTime || currentPosition < editInfo.startTime) {
                player.seekTo((int) editInfo.startTime);
            }
        }
    }

    private void toggleVolumePanel(boolean show) {
        if (show) {
            // The sliders are set up only when the panel is first created, so later shows keep
            // whatever volumes the user set since then.
            if (volumePanel == null) {
                volumePanel = new VolumeView(this);
                volumePanel.setOnVolumeChangeListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.addView(volumePanel, params);

                // An image source, or a video with fewer than two tracks, has no source sound:
                // that slider is disabled and its volume forced to 0.
                if (editInfo.originType == 80028) {
                    volumePanel.setOriginVolumeEnabled(false);
                    originVolume = 0;
                } else if (TrackUtil.getTrackCount(editInfo.originPath) < 2) {
                    volumePanel.setOriginVolumeEnabled(false);
                    originVolume = 0;
                }
                // Without template audio the template slider is disabled and its volume forced to
                // 0.
                if (!hasAudio) {
                    volumePanel.setAudioVolumeEnabled(false);
                    templateVolume = 0;
                } else {
                    volumePanel.setAudioVolumeEnabled(true);
                }
            }
            // Both the slider start position and the current volumes are reset to the stored
            // values each time the panel opens.
            volumePanel.setInitProgress(originVolume, templateVolume);
            volumePanel.setVolumes(originVolume, templateVolume);
            volumePanel.show();
            volumePanelShown = true;
            // The voice button is hidden while the panel is open and shown again when the panel
            // closes.
            setVoiceButtonVisible(false);
        } else {
            // Hiding works only when the panel exists and is shown, so repeated hide calls do
            // nothing.
            if (volumePanel != null && volumePanelShown) {
                volumePanel.hide(volumePanel.getHeight());
                volumePanelShown = false;
                setVoiceButtonVisible(true);
            }
        }
    }

    @Override
    public void hideVolumePanel() {
        toggleVolumePanel(false);
    }

    @Override
    public void onVolumeChanged(int originVolume, int templateVolume) {
        toggleVolumePanel(false);
        this.originVolume = originVolume;
        this.templateVolume = templateVolume;
        editInfo.videoVolume = originVolume;
        editInfo.musicVolume = this.templateVolume;
        DiyEditInfoCache.getInstance().save(editInfo);
        Log.d("lh123", "originVolume:" + originVolume + ",templateVolume:" + templateVolume);
    }

    @Override
    public void onPlaybackVolumeChanged(int volume) {
        VideoPlayerManager.getInstance().setVolume(volume / 100F);
    }

    @Override
    public void onTemplateVolumeChanged(int volume) {
        if (previewRenderer != null) {
            previewRenderer.setVolume(volume / 100F, originVolume / 100F);
        }
    }

    private void setVoiceButtonVisible(boolean visible) {
        if (visible) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so hiding it does not shift other
            // views.
            voiceButton.setVisibility(View.INVISIBLE);
        }
    }
}
