/*
 * Reads the stored id string and parses it into integers, skipping blank entries and keeping the
 * stored order.
 */
package com.dalneno.foregroundpaper;

import android.content.Context;

import com.dalneno.corelib.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The foreground-paper bundle's state: the ids of the enabled effects, kept in its preferences
 * ("effect_ids", comma separated, in the order they were enabled).
 */
public class ForegroundPaperManager {

    public static List<Integer> getEffectIds() {
        String ids = AppContext.getContext().getSharedPreferences("foreground_paper", Context.MODE_PRIVATE)
                .getString("effect_ids", "");
        List<Integer> list = new ArrayList<>();
        // An unset key gives "", which splits into one empty piece that is skipped, so the list is
        // empty; "3, ,5" gives [3, 5]. Entries must parse as integers.
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(Integer.parseInt(id.trim()));
            }
        }
        return list;
    }
}
