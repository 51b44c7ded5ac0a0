/*
 * Checks the activity's start-up view and modules, the routing of game messages, and the
 * forwarding of results. It does this by reading what the modules and UnityPlayer write to
 * Robolectric's log.
 */
package com.zalbetro.theprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.sdk.MMLBaseActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private final UnityPlayerActivity activity =
            Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    /**
     * Returns only the message texts for one tag, in logging order. MMLBaseActivityTest reuses it,
     * and every expected list begins with the entries written during that test's own setup.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void startShowsTheEngineAndInitialisesEveryModule() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        // Set when the engine view was constructed in onCreate.
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(9, activity.sdkList.size());
        for (MMLBaseActivity sdk : activity.sdkList) {
            // After OnInit every module reports channel "default" and has isUseSdk set.
            assertEquals("default", sdk.channel);
            assertTrue(sdk.isUseSdk);
        }
    }

    @Test
    public void gameMessagesReachTheModuleOfTheirType() {
        activity.UnityCallSystem("{\"cmd\":\"NativeCommand.ChannelLogin\",\"type\":\"channel\"}");
        activity.UnityCallSystem("{\"cmd\":\"share\",\"type\":\"other\"}");
        // This line and the bad JSON below reach neither module, so each module logs only one
        // command after OnInit.
        activity.UnityCallSystem("{\"cmd\":\"lost\",\"type\":\"unknown\"}");
        activity.UnityCallSystem("not json");
        assertEquals(List.of("OnInit", "get cmd:NativeCommand.ChannelLogin"), logs("MMLChannelSdkActivity"));
        assertEquals(List.of("OnInit", "get cmd:share"), logs("MMLUtilActivity"));
    }

    @Test
    public void resultsReachTheModules() {
        // The utility module logs the request code of the result ("code=7"); the permission result
        // follows it in order.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertEquals(List.of("OnInit", "code=7", "onRequestPermissionsResult"), logs("MMLUtilActivity"));
    }
}
