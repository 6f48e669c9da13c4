/*
 * Builds its only view in code, an EditText with the search hint, and uses it as the whole screen.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.dalneno.videopaper.R;

/** The search screen (a plain screen: its search box). */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = new EditText(this);
        input.setHint(R.string.search_hint);
        setContentView(input);
    }
}
