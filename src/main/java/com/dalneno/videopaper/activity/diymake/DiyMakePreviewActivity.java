/*
 * Builds a black full-screen player surface with an optional share label in the top right, then
 * plays the "path" extra through the shared VideoPlayerManager. Because the player is shared, this
 * screen stops whatever was playing and stamps its own tag. On destroy it stops playback only if
 * that tag is still its own, leaving alone a player another screen has since taken.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.view.ShareMenuDialog;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * Plays a DIY-made video, looping; its share button opens the share menu.
 */
public class DiyMakePreviewActivity extends BaseAppCompatActivity {

    private static final String TAG = "diy_made_preview";

    public static void start(Context context, boolean autoPlay, String videoPath, boolean showShare, String templateId) {
        Intent intent = new Intent(context, DiyMakePreviewActivity.class);
        intent.putExtra("auto_play", autoPlay);
        intent.putExtra("path", videoPath);
        intent.putExtra("show_share", showShare);
        intent.putExtra("template_id", templateId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        AutosizeTexture playerView = new AutosizeTexture(this);
        root.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView share = new TextView(this);
        share.setText(R.string.diy_make_share);
        share.setTextColor(Color.WHITE);
        share.setPadding(48, 48, 48, 48);
        // The label shows when "show_share" is absent.
        share.setVisibility(getIntent().getBooleanExtra("show_share", true) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, carrying the share text resource.
                new ShareMenuDialog(DiyMakePreviewActivity.this).setShareText(getString(R.string.diy_share_text)).show();
            }
        });
        root.addView(share, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);

        // Ends playback owned by any other screen before this one takes the player.
        VideoPlayerManager.getInstance().stop();
        VideoPlayerManager.getInstance().setTag(TAG);
        // "auto_play" defaults to true, so the video starts at once unless the caller said
        // otherwise.
        VideoPlayerManager.getInstance().play(getIntent().getStringExtra("path"), playerView,
                getIntent().getBooleanExtra("auto_play", true), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag check keeps this screen's closing from stopping playback that a screen opened on
        // top has taken over.
        if (TAG.equals(VideoPlayerManager.getInstance().getTag())) {
            VideoPlayerManager.getInstance().stop();
        }
    }
}
