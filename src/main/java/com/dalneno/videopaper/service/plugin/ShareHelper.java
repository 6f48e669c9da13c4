/*
 * Builds an ACTION_SEND text intent whose text is the message plus the picture URL. It carries the
 * type, token and id as extras and opens it in a chooser.
 */
package com.dalneno.videopaper.service.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares an item of the app (type 1: a topic) through Android's share sheet: the text and
 * picture URL as the shared text, the item's type, id and the user's token as extras.
 */
public class ShareHelper {

    public static final String EXTRA_TYPE = "share_type";
    public static final String EXTRA_TOKEN = "share_token";
    public static final String EXTRA_ID = "share_id";

    public static void share(Context context, int type, String text, String picUrl, String token,
                             String id) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The picture URL goes on its own line after the text, and is left out when empty or null.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(picUrl) ? text : text + "\n" + picUrl);
        send.putExtra(EXTRA_TYPE, type);
        send.putExtra(EXTRA_TOKEN, token);
        send.putExtra(EXTRA_ID, id);
        // A null title leaves the chooser's heading to the system.
        Intent chooser = Intent.createChooser(send, null);
        // NEW_TASK lets this start from a context that is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
