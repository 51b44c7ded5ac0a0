/*
 * Runs the real activity once per invocation as a Robolectric test. Each line is passed raw to
 * UnityCallSystem, so a line without valid JSON and a "type" is only logged.
 */
package com.zalbetro.theprincess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): Android launches the activity, the game sends each line of the
 * file named by -Dmessages, then the activity is closed. The log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Prints every Log call, including module logs and the UnityPlayer sends, to stdout.
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        String messages = System.getProperty("messages");
        // Without the property only start-up and close-down run.
        if (messages != null)
            for (String line : Files.readAllLines(Paths.get(messages)))
                controller.get().UnityCallSystem(line);
        // Drives onPause, onStop and onDestroy, so every module sees these in list order.
        controller.pause().stop().destroy();
    }
}
