/*
 * Stand-in for the sign-in service's account manager (com.baidu91.account): one local account,
 * signed in by LoginHelper.login and kept in the app's preferences (so each test starts signed
 * out).
 */
package com.baidu91.account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu91.account.login.model.UserInfo;
import com.dalneno.corelib.app.AppContext;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final long LOCAL_USER_ID = 10001L;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("local_account", Context.MODE_PRIVATE);
    }

    /** Signs the local account in (LoginHelper.login does this). */
    public void signIn() {
        prefs().edit().putBoolean("signed_in", true).apply();
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean("signed_in", false);
    }

    /** Signs in again with a kept session: true while the local account is signed in. */
    public boolean tryAutoLogin(Context context) {
        return isLoggedIn();
    }

    /** The signed-in account's id; 0 when signed out. */
    public long getUserId(Context context) {
        return isLoggedIn() ? LOCAL_USER_ID : 0;
    }

    /** The session token; null when signed out. */
    public String getToken() {
        return isLoggedIn() ? "local-" + LOCAL_USER_ID : null;
    }

    /** The signed-in account; null when signed out. */
    public UserInfo getUserInfo() {
        if (!isLoggedIn()) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userId = LOCAL_USER_ID;
        info.nickname = "本机用户";
        info.avatarUrl = "";
        return info;
    }
}
