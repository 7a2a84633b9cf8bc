// Stand-in for Unity's player (the engine is not rebuilt): only the members that the plug-ins call.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The game's activity, set by UnityPlayerActivity when it is created. */
    public static Activity currentActivity;

    /** Makes each message to the game visible: it is logged under the tag UnitySendMessage. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // No game object receives the message, unlike Unity, which calls that method on it.
        Log.i("UnitySendMessage", gameObject + "." + method + " " + message);
    }
}
