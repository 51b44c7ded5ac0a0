/*
 * Bridge for other SDK commands, held as one lazily created instance that GetInstance returns.
 * OnInit runs the base setup, then sets its own log tag and the message type "other". Calls from
 * Unity are parsed only to log the cmd, and activity and permission results are only logged.
 */
package com.sdk;

import android.content.Intent;
import android.util.Log;

import com.zalbetro.theprincess.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 其他类SDK入口
 */

public class MMLUtilActivity extends MMLBaseActivity {

    private static MMLUtilActivity instance = null;

    public static MMLUtilActivity GetInstance(){

        // The first call creates the instance; it has no activity until OnInit is called on it.
        if (null == instance){
            instance = new MMLUtilActivity();
        }

        return instance;
    }

    @Override
    public void OnInit(UnityPlayerActivity activity) {
        super.OnInit(activity);
        TAG = "MMLUtilActivity";
        Log.d(TAG, "OnInit");

        cmdType = "other";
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG,"onRequestPermissionsResult");

    }
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {

        Log.d(TAG, "code="+reqCode);
    }

    @Override
    public void UnityCallSystem(String message) {
        try {
            JSONTokener jsonParser = new JSONTokener(message);
             // Invalid JSON or a missing cmd prints the JSONException and returns.
             String cmdStr = ((JSONObject)jsonParser.nextValue()).getString("cmd");
            Log.d(TAG, "get cmd:"+cmdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



}
