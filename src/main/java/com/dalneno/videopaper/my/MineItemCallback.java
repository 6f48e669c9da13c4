/*
 * One callback that takes a tab's items as a plain BaseItem array.
 */
package com.dalneno.videopaper.my;

import com.dalneno.corelib.bean.BaseItem;

/**
 * Receives the items of one mine tab that {@link com.dalneno.videopaper.my.loader.MineItemLoader} loads.
 */
public interface MineItemCallback {
    void onItemsLoaded(BaseItem[] items);
}
