/*
 * A TextView that shows the header text for type 3. Other types leave its text as it was.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The line above a wallpaper list that tells what the list holds (type 3: QQ/WeChat wallpapers).
 */
public class WallpaperHeaderView extends TextView {

    public WallpaperHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWallpaperType(int type) {
        if (type == 3) {
            setText(R.string.wallpaper_header_qqwechat);
        }
    }
}
