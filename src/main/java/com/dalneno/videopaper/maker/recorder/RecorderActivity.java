/*
 * The static field is shared across the whole process, so it holds whatever the last writer set,
 * and it returns to 0 only when the process starts again.
 */
package com.dalneno.videopaper.maker.recorder;

import com.dalneno.corelib.base.BaseActivity;

/**
 * The video recorder. sourceType tells where the recording was started from (0: nowhere in
 * particular, 5: a topic page); StartRecordActivity sets it, the topic page resets it on resume.
 */
public class RecorderActivity extends BaseActivity {
    public static int sourceType = 0;
}
