/*
 * A callback interface with a single method that takes no arguments and returns nothing.
 */
package com.dalneno.corelib.rv;

/**
 * Asked by an {@link EnhanceRecyclerAdapter} for its next page when the list is scrolled to its end.
 */
public interface OnReloadListener {

    void onReload();
}
