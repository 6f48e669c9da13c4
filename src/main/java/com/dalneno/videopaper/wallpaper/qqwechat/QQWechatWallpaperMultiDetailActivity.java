/*
 * Activity that takes the "initList" parcelable list and the "resId" string from its intent. It
 * finds the bean whose id equals resId and shows that bean's title as the whole screen.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperQQWechatBean;

import java.util.ArrayList;

/**
 * A QQ/WeChat wallpaper's detail (a plain screen: the title of the wallpaper "resId" out of the
 * list "initList" it was opened with).
 */
public class QQWechatWallpaperMultiDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String resId = getIntent().getStringExtra("resId");
        ArrayList<WallpaperQQWechatBean> list = getIntent().getParcelableArrayListExtra("initList");
        TextView title = new TextView(this);
        // Every bean is checked, so if several share the id, the last one's title wins. With no
        // match, the text stays empty.
        for (WallpaperQQWechatBean bean : list) {
            if (bean.id.equals(resId)) {
                title.setText(bean.title);
            }
        }
        setContentView(title);
    }
}
