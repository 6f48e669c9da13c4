/*
 * Shows an empty screen titled as the effects list, opened through start.
 */
package com.dalneno.videopaper.activity.effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.videopaper.R;

/**
 * Target screen of the mine page's effect tab: shows its title.
 */
public class EffectsListActivity extends Activity {

    public static void start(Context context) {
        // NEW_TASK lets start be called from a non-Activity context.
        Intent intent = new Intent(context, EffectsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.effects_list_title);
    }
}
