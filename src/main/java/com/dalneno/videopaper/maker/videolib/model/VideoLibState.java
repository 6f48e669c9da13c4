/*
 * Holds one static int shared by the whole process; it reads 0 until something writes it.
 */
package com.dalneno.videopaper.maker.videolib.model;

/**
 * State of the video library shared by the maker's screens; the picker sets it to 0 when a
 * material is picked.
 */
public class VideoLibState {

    public static int state;

    private VideoLibState() {
    }
}
