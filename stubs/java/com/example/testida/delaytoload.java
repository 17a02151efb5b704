/* Stand-in for an outside SDK whose work nothing here uses. */
package com.example.testida;

public class delaytoload {
    public static void startup(boolean enabled) {
        android.util.Log.i("delaytoload", "startup " + enabled);
    }
}
