/*
 * Makes, without showing, a toast bound to the application context rather than the caller's.
 */
package com.dalneno.corelib.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastBuilder {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
