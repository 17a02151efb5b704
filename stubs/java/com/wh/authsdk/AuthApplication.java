/* Stand-in for an outside SDK whose work nothing here uses. */
package com.wh.authsdk;

import android.content.Context;

public class AuthApplication {
    public static void attach(Context context) {
        android.util.Log.i("AuthApplication", "attach " + context.getPackageName());
    }
}
