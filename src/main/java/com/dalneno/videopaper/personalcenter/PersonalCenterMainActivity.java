/*
 * Shows a single text view naming the tab chosen by the int extra "startab": 1 gives the upvote
 * label, and any other value, or no extra, gives the publish label.
 */
package com.dalneno.videopaper.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The user's personal centre: tab 0 is what the user published, tab 1 what the user upvoted
 * (extra "startab").
 */
public class PersonalCenterMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tab = new TextView(this);
        tab.setText(getIntent().getIntExtra("startab", 0) == 1
                ? R.string.personal_center_tab_upvote : R.string.personal_center_tab_publish);
        setContentView(tab);
    }
}
