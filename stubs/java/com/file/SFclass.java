/* Stand-in for an outside SDK whose work nothing here uses. */
package com.file;

import android.content.Context;

public class SFclass {
    public static void init(Context context, String dataFile, int mode, boolean flag) {
        android.util.Log.i("SFclass", "init " + dataFile);
    }
}
