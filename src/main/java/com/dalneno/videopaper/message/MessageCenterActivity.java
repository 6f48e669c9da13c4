/*
 * Shows a single TextView holding the message-centre title as its whole content, with no layout
 * file and no data.
 */
package com.dalneno.videopaper.message;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/** The message centre (a plain screen: its title). */
public class MessageCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.message_center);
        // The text view is the entire content, so it fills the window.
        setContentView(title);
    }
}
