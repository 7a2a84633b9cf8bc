// Stand-in for Unity's launcher activity (the engine is not rebuilt): it only hands itself to the
// plug-ins and shows the app's layout.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        // Unity shows its own player view here instead of an app layout.
        setContentView(getResources().getIdentifier("main", "layout", getPackageName()));
    }
}
