/*
 * Copies the "sourceType" extra into the static RecorderActivity.sourceType, then shows a plain
 * label. The value is set in onCreate, so code that reads the static field sees the source of the
 * latest caller.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;

/**
 * The screen that starts a recording (a plain screen); "sourceType" tells where the ask came
 * from (1: the video tab, 5: a topic page); it is handed on to the recorder as
 * RecorderActivity.sourceType.
 */
public class StartRecordActivity extends AppCompatActivity {

    public static void start(Context context, int sourceType) {
        Intent intent = new Intent(context, StartRecordActivity.class);
        intent.putExtra("sourceType", sourceType);
        // NEW_TASK lets callers pass a non-activity context, such as the one MainActivity forwards
        // from its record callback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to 0 when the extra is missing.
        RecorderActivity.sourceType = getIntent().getIntExtra("sourceType", 0);
        TextView text = new TextView(this);
        text.setText(R.string.main_record);
        setContentView(text);
    }
}
