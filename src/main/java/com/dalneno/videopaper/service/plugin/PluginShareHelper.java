/*
 * Builds an ACTION_SEND text intent with the title as subject and the title plus description as
 * text. It adds the share type and id as extras and opens it in a chooser titled from resources.
 */
package com.dalneno.videopaper.service.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.videopaper.R;

/**
 * Shares an item of the app (type 3: a DIY template) through Android's share chooser: its title
 * and description as the text.
 */
public class PluginShareHelper {

    public static final String EXTRA_SHARE_TYPE = "share_type";
    public static final String EXTRA_SHARE_ID = "share_id";

    public static void share(Context context, int type, String imageUrl, String title, String description, String id) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // An empty or null description leaves the title alone. Otherwise, title "A" and
        // description "B" give "A\nB".
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(description) ? title : title + "\n" + description);
        send.putExtra(EXTRA_SHARE_TYPE, type);
        send.putExtra(EXTRA_SHARE_ID, id);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_to));
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so the context passed in may be a
        // non-activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
