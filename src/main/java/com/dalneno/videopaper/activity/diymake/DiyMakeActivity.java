/*
 * Hosts DiyMakeFragment in the content area and forwards it activity results and back presses. On
 * a first start the fragment gets the intent's extras, or an empty bundle, as its arguments. After
 * a recreate, the restored fragment is found by id and reused.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.videopaper.fragment.DiyMakeFragment;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * Hosts the DIY maker: its intent's extras ("extra_type", "extra_temp_id", "extra_data") are the
 * fragment's arguments. Back goes to the maker first (an open panel, a running conversion).
 */
public class DiyMakeActivity extends BaseAppCompatActivity {

    private DiyMakeFragment fragment;

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, DiyMakeActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up first, so a recreated activity keeps its restored fragment instead of adding a
        // second one.
        fragment = (DiyMakeFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new DiyMakeFragment();
            Bundle arguments = getIntent().getExtras();
            // An empty bundle rather than null when there are no extras, so the fragment's
            // getArguments() is never null.
            fragment.setArguments(arguments != null ? arguments : new Bundle());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** The material picker is started from here (MaterialPickActivity.start): its result goes on to the maker. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment whatever its request code.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first say; only when it returns false does the default back handling
        // close the screen.
        if (!fragment.consumeBackPress()) {
            super.onBackPressed();
        }
    }
}
