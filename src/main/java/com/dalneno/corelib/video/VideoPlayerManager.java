/*
 * Keeps one process-wide VideoPlayer. Every play call goes through open, which releases the
 * previous player, makes a fresh one and prepares it asynchronously; onPrepared seeks and starts
 * it only if autoPlay still holds. Callbacks compare player with the instance they were made for,
 * so events of a replaced player change nothing. stop releases the player and clears the tag and
 * listener.
 */
package com.dalneno.corelib.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.video.VideoListener;

/**
 * The app's one shared video player: plays one video at a time on a TextureView or a surface.
 * The tag tells which screen started the playback, so a screen stops only its own.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    /**
     * Null before the first open, after stop, and after an open that failed.
     */
    private VideoPlayer player;
    private String tag;
    private VideoListener videoListener;
    /**
     * Read only when preparation completes, so it can still change between open and onPrepared.
     */
    private boolean autoPlay;
    /**
     * The unmuted level that setMute restores; open resets it to 1.
     */
    private float volume = 1F;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The current player, null when nothing is loaded. */
    public VideoPlayer getPlayer() {
        return player;
    }

    /** Plays the video on the view; the picture shows once the view has its surface. */
    public void play(String path, final AutosizeTexture view, boolean autoPlay, boolean looping) {
        // Null when the source couldn't be set; the view is then left untouched.
        final VideoPlayer current = open(path, autoPlay, looping, 0);
        if (current == null) {
            return;
        }
        // A texture that already exists is used at once; otherwise the listener waits for it.
        if (view.isAvailable()) {
            current.setSurface(new Surface(view.getSurfaceTexture()));
        } else {
            view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Skips a texture that arrives after another open has replaced this player.
                    if (player == current) {
                        current.setSurface(new Surface(surface));
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release its texture when it is
                    // destroyed.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        current.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Feeds the view's aspect-ratio sizing, then passes the size on with rotation 0
                // and pixel ratio 1.
                view.setVideoSize(width, height);
                if (videoListener != null) {
                    videoListener.onVideoSizeChanged(width, height, 0, 1F);
                }
            }
        });
    }

    /** Plays the video on the surface of the holder, from the position (ms). */
    public void playOnSurface(String path, SurfaceHolder holder, boolean autoPlay, int position) {
        VideoPlayer current = open(path, autoPlay, false, position);
        if (current != null) {
            current.setDisplay(holder);
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** 0..1; also unmutes. */
    public void setVolume(float volume) {
        this.volume = volume;
        setMute(false);
    }

    public void setMute(boolean mute) {
        if (player != null) {
            // Muting sends 0 but keeps volume, so setVolume(0.4F), setMute(true), setMute(false)
            // plays at 0.4 again.
            float level = mute ? 0F : volume;
            player.setVolume(level, level);
        }
    }

    /** Told of the current playback's video size and first rendered frame. */
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void pause() {
        // Cleared even when nothing is playing yet, so onPrepared won't start a playback that was
        // paused during preparation.
        autoPlay = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Ends the playback and frees the player. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when no player exists, so no screen still matches the old tag.
        tag = null;
        videoListener = null;
    }

    private VideoPlayer open(String path, boolean autoPlay, boolean looping, final int position) {
        // Only one player exists at a time; the old one is released before the new one replaces
        // it.
        if (player != null) {
            player.release();
        }
        this.autoPlay = autoPlay;
        // Each playback starts at full volume; a level set before open is not carried over.
        volume = 1F;
        final VideoPlayer current = new VideoPlayer();
        // Assigned before preparing, so the callbacks' player == current checks match this
        // playback.
        player = current;
        current.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks before starting, so playOnSurface resumes at its position; 0 starts from
                // the beginning.
                if (position > 0) {
                    mp.seekTo(position);
                }
                // Both conditions are read at prepare time, so a pause or a newer open in between
                // prevents the start.
                if (VideoPlayerManager.this.autoPlay && player == current) {
                    mp.start();
                }
            }
        });
        current.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null && player == current) {
                    videoListener.onRenderedFirstFrame();
                }
                return false;
            }
        });
        try {
            current.setDataSource(path);
            current.setLooping(looping);
            current.prepareAsync();
            return current;
        } catch (Exception e) {
            e.printStackTrace();
            current.release();
            player = null;
            return null;
        }
    }
}
