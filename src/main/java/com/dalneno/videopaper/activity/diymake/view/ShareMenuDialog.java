/*
 * Bottom dialog with four share targets; each tap sends the stored share text through ShareManager
 * and records an analytics event with the shared id 30000117 and a label for that target. The
 * content and window are set up in onCreate. shareText is read at tap time, so setShareText must
 * be called before a target is tapped, and it returns the dialog for chaining.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.share.ShareManager;

public class ShareMenuDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String shareText;

    public ShareMenuDialog(Context ctx) {
        // The default theme is the full-screen dialog style.
        this(ctx, R.style.Dialog_Fullscreen);
        this.context = ctx;
        setupDialog();
    }

    public ShareMenuDialog(Context ctx, int themeResId) {
        super(ctx, themeResId);
        this.context = ctx;
        setupDialog();
    }

    private void setupDialog() {
        // Touching outside the content or pressing back closes the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildContentView();
        configureWindow();
    }

    private void buildContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.diy_make_preview_share_menu, null);
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_douyin).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        setContentView(contentView);
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is set to the full screen width and the window is pinned to the bottom edge;
        // height stays as the theme defines it.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_qq:
                // When setShareText was never called, a null shareText is passed on as it is.
                ShareManager.getInstance(v.getContext().getApplicationContext()).shareToQq(shareText);
                Analytics.onEvent(v.getContext(), 30000117, R.string.diy_preview_share_qq);
                break;
            case R.id.tv_share_wechat:
                ShareManager.getInstance(v.getContext().getApplicationContext()).shareToWechat(shareText);
                Analytics.onEvent(v.getContext(), 30000117, R.string.diy_preview_share_wechat);
                break;
            case R.id.tv_share_douyin:
                ShareManager.getInstance(v.getContext().getApplicationContext()).shareToDouyin(shareText);
                Analytics.onEvent(v.getContext(), 30000117, R.string.diy_preview_share_douyin);
                break;
            case R.id.tv_share_weibo:
                ShareManager.getInstance(v.getContext().getApplicationContext()).shareToWeibo(shareText);
                Analytics.onEvent(v.getContext(), 30000117, R.string.diy_preview_share_weibo);
                break;
        }
    }

    public ShareMenuDialog setShareText(String text) {
        this.shareText = text;
        return this;
    }


}
