/*
 * Shows one effect's name. start packs the whole EffectInfo into the intent as a Serializable
 * extra, and onCreate reads it back into a plain TextView.
 */
package com.dalneno.videopaper.activity.effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * An effect's page: shows its name.
 */
public class EffectDetailsActivity extends Activity {

    public static final String EXTRA_EFFECT = "extra_effect";

    public static void start(Context context, EffectInfo info) {
        Intent intent = new Intent(context, EffectDetailsActivity.class);
        // With NEW_TASK the launch also works from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_EFFECT, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        // The extra must be set, as start does, or the cast result is null.
        name.setText(((EffectInfo) getIntent().getSerializableExtra(EXTRA_EFFECT)).name);
        setContentView(name);
    }
}
