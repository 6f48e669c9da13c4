/*
 * Shows a single button that flips the teenagers-mode switch kept by TeenagersModeManager, then
 * posts the new state on the event bus and closes. The label is chosen once in onCreate from the
 * stored state. The click reads the stored state again instead of trusting the label.
 */
package com.dalneno.teenagers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dalneno.corelib.event.EventBus;
import com.dalneno.videopaper.R;

/**
 * The teenagers mode screen: its button turns the mode on or off and tells the app
 * ("event_teenagers_mode_change" with "TeenagersModeIsOpenKey").
 */
public class TeenagersMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button button = new Button(this);
        button.setText(TeenagersModeManager.getInstance().isTeenagersModeOn(this) ? R.string.teenagers_turn_off : R.string.teenagers_turn_on);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the negation of what is stored at click time, e.g. stored false
                // gives on = true.
                boolean on = !TeenagersModeManager.getInstance().isTeenagersModeOn(TeenagersMainActivity.this);
                TeenagersModeManager.getInstance().setTeenagersMode(TeenagersMainActivity.this, on);
                Bundle data = new Bundle();
                data.putBoolean("TeenagersModeIsOpenKey", on);
                // Posted after the save, so a listener that asks TeenagersModeManager sees the
                // same value as the bundle.
                EventBus.getDefault().post("event_teenagers_mode_change", data);
                // Closing at once means the button label never has to be updated after a change.
                finish();
            }
        });
        setContentView(button);
    }
}
