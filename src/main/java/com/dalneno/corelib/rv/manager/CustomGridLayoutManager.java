/*
 * A GridLayoutManager subclass that adds no behaviour; its constructor passes the context and span
 * count to the parent.
 */
package com.dalneno.corelib.rv.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
