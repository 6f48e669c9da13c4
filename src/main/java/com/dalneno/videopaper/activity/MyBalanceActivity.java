/*
 * Puts a MyBalanceRewardFragment for the "showType" extra (0 when absent) into the content area.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalneno.videopaper.fragment.MyBalanceRewardFragment;

/**
 * The balance rewards of one show type (the intent's int extra "showType"): hosts
 * {@link MyBalanceRewardFragment}.
 */
public class MyBalanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after a recreate, the fragment manager restores the existing
        // fragment, and adding one again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    MyBalanceRewardFragment.newInstance(getIntent().getIntExtra("showType", 0))).commit();
        }
    }
}
