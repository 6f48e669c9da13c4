/*
 * Reads the backend's unread-message count for the current user and reduces it to a yes or no.
 */
package com.dalneno.videopaper.notice.helper;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.videopaper.net.ApiClient;

import java.util.Collections;

public class MessageHelper {

    /**
     * Whether the signed-in user has unread messages, as the backend counts them; false when
     * signed out or when the backend can't be reached. Blocks: call it off the main thread.
     */
    public static boolean hasUnread(Context context) {
        long userId = LoginManager.getInstance().getUserId(context);
        // A user id of 0 counts as signed out and skips the request.
        if (userId == 0) {
            return false;
        }
        try {
            // The code field isn't checked; a missing data or count, or an answer that isn't JSON,
            // falls into the catch and reads as no unread messages.
            return ApiClient.get("messages/unread", Collections.singletonMap("userId", String.valueOf(userId)))
                    .getJSONObject("data").getInt("count") > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
