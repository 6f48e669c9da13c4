/*
 * Returning true adds the offered item; the adapter passes its current items list alongside it.
 */
package com.dalneno.corelib.rv;

import java.util.List;

/**
 * Decides, item by item, whether a loaded page's item joins the adapter's items (e.g. to drop
 * items already shown).
 */
public interface ItemProvider<T> {

    boolean addUniqueWallpaper(List<T> items, T item);
}
