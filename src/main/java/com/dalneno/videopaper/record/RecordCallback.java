/*
 * Callback interface for a record request, with the context and an int source.
 */
package com.dalneno.videopaper.record;

import android.content.Context;

/** Told when the user asks to record a video; source tells where the ask came from. */
public interface RecordCallback {
    void onRecordClick(Context context, int source);
}
