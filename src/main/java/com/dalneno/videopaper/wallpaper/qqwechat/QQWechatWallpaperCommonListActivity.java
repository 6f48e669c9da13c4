/*
 * Activity that shows only the "extra_title" intent string in a single TextView as its whole
 * content.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * A list of QQ/WeChat wallpapers, e.g. a collection (page type 7, "extra_res_id") (a plain
 * screen: its title "extra_title").
 */
public class QQWechatWallpaperCommonListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // Without an "extra_title" extra, the text is null and the screen stays empty.
        title.setText(getIntent().getStringExtra("extra_title"));
        setContentView(title);
    }
}
