/*
 * Sends plain text through ACTION_SEND pinned to one target package, using the package constants
 * below. When no activity in that package accepts it, a toast says the app is not installed. One
 * instance is shared and holds the application context.
 */
package com.dalneno.videopaper.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.videopaper.R;

/**
 * Shares a text to one app (QQ, WeChat, Douyin, Weibo) with Android's share intent aimed at that
 * app's package.
 */
public class ShareManager {

    public static final String QQ = "com.tencent.mobileqq";
    public static final String WECHAT = "com.tencent.mm";
    public static final String DOUYIN = "com.ss.android.ugc.aweme";
    public static final String WEIBO = "com.sina.weibo";

    /**
     * The shared instance, guarded by the synchronized getInstance.
     */
    private static ShareManager instance;

    private final Context context;

    private ShareManager(Context context) {
        this.context = context;
    }

    public static synchronized ShareManager getInstance(Context context) {
        // Only the application context is stored, so no activity is retained. The instance is
        // rebuilt if a different application context is ever passed.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShareManager(context.getApplicationContext());
        }
        return instance;
    }

    public void shareToQq(String text) {
        share(QQ, text);
    }

    public void shareToWechat(String text) {
        share(WECHAT, text);
    }

    public void shareToDouyin(String text) {
        share(DOUYIN, text);
    }

    public void shareToWeibo(String text) {
        share(WEIBO, text);
    }

    private void share(String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage skips the chooser and aims at that one app. If the app is missing,
        // startActivity throws ActivityNotFoundException, which is turned into a toast.
        intent.setPackage(packageName);
        // NEW_TASK is needed because the stored context is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.share_app_not_installed);
        }
    }
}
