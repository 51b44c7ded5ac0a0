/*
 * Hosts the Unity engine view as the whole screen, creates nine SDK modules and passes every
 * lifecycle callback, activity result, permission result and new intent to each of them, always in
 * list order and always after the framework's own handling. JSON strings from the game enter
 * through UnityCallSystem and go to the channel module or the utility module by their "type"
 * field. SystemCallUnity sends strings the other way, to the engine object SDKManager. sdkList is
 * only built in onCreate, so every other callback relies on onCreate having run first.
 */
package com.zalbetro.theprincess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sdk.MMLAdSdkActivity;
import com.sdk.MMLBaseActivity;
import com.sdk.MMLChannelSdkActivity;
import com.sdk.MMLChatSdkActivity;
import com.sdk.MMLFeedbackSdkActivity;
import com.sdk.MMLPaySdkActivity;
import com.sdk.MMLSmsSdkActivity;
import com.sdk.MMLTrackSdkActivity;
import com.sdk.MMLUtilActivity;
import com.sdk.Push.MMLPushSdkActivity;
import com.unity3d.player.UnityPlayer;
import com.utils.CommandType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 游戏主Activity，承载Unity并驱动各个SDK
 */
public class UnityPlayerActivity extends Activity {
    private static final String TAG = "UnityPlayerActivity";
    /// Unity中接收消息的对象和方法
    private static final String UNITY_OBJECT = "SDKManager";
    private static final String UNITY_METHOD = "SystemCallUnity";

    /**
     * Protected so that tests in this package can check that this view is the content view.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * The same object as the first entry of sdkList; it is kept in a field because UnityCallSystem
     * routes "channel" messages to it.
     */
    protected MMLChannelSdkActivity channelSdk;
    protected MMLUtilActivity utilSdk;
    protected List<MMLBaseActivity> sdkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        channelSdk = new MMLChannelSdkActivity();
        // Taken from GetInstance rather than constructed; MMLBaseActivityTest calls GetInstance
        // after setup and expects its sends to reach the engine.
        utilSdk = MMLUtilActivity.GetInstance();
        // The order here is the order every callback reaches the modules. Arrays.asList gives a
        // fixed-size list, and the tests expect exactly nine entries.
        sdkList = Arrays.asList(channelSdk, utilSdk, new MMLAdSdkActivity(), new MMLChatSdkActivity(),
                new MMLFeedbackSdkActivity(), new MMLPaySdkActivity(), new MMLSmsSdkActivity(),
                new MMLTrackSdkActivity(), new MMLPushSdkActivity());
        // Runs after setContentView, so the engine view already exists when each module
        // initialises with this activity.
        for (MMLBaseActivity sdk : sdkList)
            sdk.OnInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (MMLBaseActivity sdk : sdkList)
            sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (MMLBaseActivity sdk : sdkList)
            sdk.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (MMLBaseActivity sdk : sdkList)
            sdk.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (MMLBaseActivity sdk : sdkList)
            sdk.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (MMLBaseActivity sdk : sdkList)
            sdk.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MMLBaseActivity sdk : sdkList)
            sdk.OnDestroy();
    }

    /**
     * Every module receives every result whatever its requestCode, so the request code is the only
     * way a module can tell which results are its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (MMLBaseActivity sdk : sdkList)
            sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (MMLBaseActivity sdk : sdkList)
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (MMLBaseActivity sdk : sdkList)
            sdk.onNewIntent(intent);
    }

    /// Unity调过来的方法，按消息的type交给对应的SDK
    public void UnityCallSystem(String message) {
        try {
            // getString throws JSONException for text that is not JSON or has no "type". For
            // example, "not json" is only logged in the catch below and the message is dropped.
            String type = new JSONObject(message).getString("type");
            // The whole raw string is passed on, not the parsed object. Any type other than the
            // two constants, such as "unknown", reaches no module and is only logged.
            if (CommandType.Channel.equals(type))
                channelSdk.UnityCallSystem(message);
            else if (CommandType.Other.equals(type))
                utilSdk.UnityCallSystem(message);
            else
                Log.e(TAG, "UnityCallSystem: unknown type " + type);
        } catch (JSONException e) {
            Log.e(TAG, "UnityCallSystem: " + e);
        }
    }

    /// 传消息给unity
    public void SystemCallUnity(String message) {
        // The message is passed through unchanged. With the tests' Log-based UnityPlayer it
        // appears as "SDKManager.SystemCallUnity: " followed by the JSON.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, message);
    }
}
