/*
 * Declares the two modes, display and edit, that list screens switch between.
 */
package com.dalneno.videopaper.activity;

/**
 * Holds the display modes of the "my" list screens.
 */
public class MySubscribeActivity {

    public enum EditMode {
        MODE_DISPLAY,
        MODE_EDIT
    }
}
