package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;

/**
 * The screen that starts a recording; its source (e.g. 5: a topic page) is handed on to the
 * recorder through RecorderActivity.sourceType.
 */
public class StartRecordActivity extends BaseActivity {

    public static final String EXTRA_SOURCE_TYPE = "sourceType";

    public static void start(Context context, int sourceType) {
        Intent intent = new Intent(context, StartRecordActivity.class);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderActivity.sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 0);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.start_record_title);
        setContentView(text);
    }
}
