/*
 * Stand-in for the sign-in service's login screens (com.baidu91.account): login signs the one
 * local account in and reports result 0 to the callback.
 */
package com.baidu91.account.login.helper;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.app.AppContext;

public class LoginHelper {

    /** The login's end: onResult(resultCode, source), 0 is signed in. */
    public static class LoginCallback {
        protected final Context context;

        public LoginCallback(Context context) {
            this.context = context;
        }

        public void onResult(int resultCode, int source) {
        }
    }

    /** The callback of a login that needs nothing more done after it. */
    public static class DefaultLoginListener extends LoginCallback {
        public DefaultLoginListener(Context context) {
            super(context);
        }
    }

    public static void login(Context context, final LoginCallback callback) {
        LoginManager.getInstance().signIn();
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(0, 0);
                }
            }
        });
    }

    /** The result of the automatic sign-in at start: 0 signed in, -1 not. */
    public static int getAutoLoginResult(Context context) {
        return LoginManager.getInstance().tryAutoLogin(context) ? 0 : -1;
    }
}
