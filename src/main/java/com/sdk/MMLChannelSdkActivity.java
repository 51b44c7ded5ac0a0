/*
 * Channel SDK bridge that tags its messages to Unity with type "channel" and, when Unity calls it,
 * only parses the JSON text and logs its cmd value.
 */
package com.sdk;

import android.util.Log;

import com.zalbetro.theprincess.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 渠道类SDK入口
 */
public class MMLChannelSdkActivity extends MMLBaseActivity{

    @Override
    public void OnInit(UnityPlayerActivity activity) {
        super.OnInit(activity);
        TAG = "MMLChannelSdkActivity";
        Log.d(TAG, "OnInit");

        cmdType = "channel";
    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnDestroy(){

    }

    @Override
    public void UnityCallSystem(String message) {
        try {
            JSONTokener jsonParser = new JSONTokener(message);
            // If the text is not valid JSON or lacks cmd, the JSONException is printed and nothing
            // else happens.
            String cmdStr = ((JSONObject)jsonParser.nextValue()).getString("cmd");
            Log.d(TAG, "get cmd:"+cmdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
