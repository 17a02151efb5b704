/* Stand-in for the Unity engine's player. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("Unity");
        // Shows only a text label, whereas Unity's own player activity hosts the running engine's
        // view.
        setContentView(placeholder);
    }
}
