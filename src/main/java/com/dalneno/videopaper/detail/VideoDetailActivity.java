/*
 * Reads the ids and position extras and shows the id at that position as plain text in a view
 * built in code.
 */
package com.dalneno.videopaper.detail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The video detail screen that {@link DetailLauncher} opens: it names the item it was opened on.
 */
public class VideoDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long[] ids = getIntent().getLongArrayExtra("ids");
        int position = getIntent().getIntExtra("position", 0);
        TextView textView = new TextView(this);
        // A missing array or a position past its end leaves the text blank instead of throwing.
        if (ids != null && position < ids.length) {
            textView.setText(String.valueOf(ids[position]));
        }
        setContentView(textView);
    }
}
