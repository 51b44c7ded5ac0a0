/*
 * Checks that the utility module's send helpers wrap a command into JSON with "cmd", then
 * "type":"other", then "content" only when a map is given, with nested lists becoming arrays. The
 * test reads the result from the UnityPlayer log.
 */
package com.sdk;

import static com.zalbetro.theprincess.UnityPlayerActivityTest.logs;
import static org.junit.Assert.assertEquals;

import com.zalbetro.theprincess.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MMLBaseActivityTest {
    @Test
    public void modulesSendJsonToTheEngine() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        MMLUtilActivity util = MMLUtilActivity.GetInstance();
        util.SendMessage("login");
        util.SendMessage("pay", Map.of("uid", "7"));
        util.SendListMessage("items", Map.of("list", List.of(Map.of("id", "1"), Map.of("id", "2"))));
        // An empty command produces no log entry, which is why only three lines are expected.
        util.SendMessage("");

        assertEquals(List.of(
                "SDKManager.SystemCallUnity: {\"cmd\":\"login\",\"type\":\"other\"}",
                "SDKManager.SystemCallUnity: {\"cmd\":\"pay\",\"type\":\"other\",\"content\":{\"uid\":\"7\"}}",
                "SDKManager.SystemCallUnity: {\"cmd\":\"items\",\"type\":\"other\","
                        + "\"content\":{\"list\":[{\"id\":\"1\"},{\"id\":\"2\"}]}}"), logs("UnityPlayer"));
    }
}
