/*
 * Callback told of a tapped list item: its parent, view, adapter position and view type.
 */
package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View itemView, int position, int viewType);
}
