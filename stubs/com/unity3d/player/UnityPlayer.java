package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. It holds only what this
 * project calls: the view that the activity shows, the current activity, and UnitySendMessage,
 * which logs what the game would receive.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity delivers this to the named GameObject; here it is only logged.
        Log.d("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
