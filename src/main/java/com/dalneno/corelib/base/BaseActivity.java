package com.dalneno.corelib.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's plain screens: an AppCompatActivity (support toolbar, app theme).
 */
public class BaseActivity extends AppCompatActivity {
}
