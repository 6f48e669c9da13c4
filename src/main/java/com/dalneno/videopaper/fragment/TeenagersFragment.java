/*
 * Loads nothing and uses none of the visibility hooks; all of its work is a button built in code
 * whose click posts a bus event.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalneno.corelib.event.EventBus;
import com.dalneno.videopaper.R;

/**
 * The video tab's one page in teenagers mode: its button asks the host to open the teenagers
 * mode screen ("event_enter_teenagers_mode").
 */
public class TeenagersFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText(R.string.teenagers_enter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name alone carries the request, so no payload is sent.
                EventBus.getDefault().post("event_enter_teenagers_mode", null);
            }
        });
        return button;
    }
}
