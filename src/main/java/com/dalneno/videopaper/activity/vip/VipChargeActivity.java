/*
 * Shows the VIP charge fragment as the whole content of the screen; start launches it from another
 * activity.
 */
package com.dalneno.videopaper.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalneno.videopaper.fragment.VipChargeFragment;

/**
 * The VIP page: hosts {@link VipChargeFragment}.
 */
public class VipChargeActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VipChargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the framework has restored the fragment
        // already.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new VipChargeFragment()).commit();
        }
    }
}
