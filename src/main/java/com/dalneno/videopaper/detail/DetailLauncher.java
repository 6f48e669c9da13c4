/*
 * Every launch path goes through buildIntent, so the ids and position extras are always set, and a
 * start from a context that is not an activity gets a new task. The variants only add source and
 * pageSize on top of that.
 */
package com.dalneno.videopaper.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.bean.BucketInfo;

import java.util.List;

/**
 * Opens the video detail screen ({@link VideoDetailActivity}) on a list of item ids at a position. Extras:
 * "ids" (long[]), "position" (int), "source" (int, where it was opened from) and, for a list the
 * screen goes on loading itself, "pageSize" (int).
 */
public class DetailLauncher {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DetailLauncher() {
    }

    public static void launch(Context context, long[] ids, int position) {
        context.startActivity(buildIntent(context, ids, position));
    }

    /**
     * Like the basic launch, but also puts the page size and the source into the intent.
     */
    public static void launchList(Context context, long[] ids, int position, int pageSize, int source) {
        Intent intent = buildIntent(context, ids, position);
        intent.putExtra("pageSize", pageSize);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Opens the items of list (by their ids) at the one tapped.
     */
    public static void launch(Context context, List<BucketInfo> list, BucketInfo current, int source) {
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).bucketId;
        }
        // indexOf compares with equals. When current is not in the list it returns -1, which max
        // turns into 0, so the screen opens at the first item.
        Intent intent = buildIntent(context, ids, Math.max(0, list.indexOf(current)));
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, long[] ids, int position) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("ids", ids);
        intent.putExtra("position", position);
        return intent;
    }
}
