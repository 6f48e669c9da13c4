/*
 * Builds a backend page URL through ApiClient, adding the sub page and the signed-in user's id as
 * query parameters.
 */
package com.dalneno.videopaper.url;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.videopaper.net.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UrlHelper {

    /**
     * The address of the backend's web page with the id (e.g. 318, the news), for the sub page
     * and the signed-in user; null while no backend is set.
     */
    public static String buildUrl(Context context, int pageId, int sub) {
        Map<String, String> params = new HashMap<>();
        params.put("sub", String.valueOf(sub));
        // The user id is whatever LoginManager returns, turned into text.
        params.put("userId", String.valueOf(LoginManager.getInstance().getUserId(context)));
        try {
            return ApiClient.url("page/" + pageId, params);
        } catch (IOException e) {
            // Any IOException from ApiClient.url yields null, so callers must handle a null URL.
            return null;
        }
    }
}
