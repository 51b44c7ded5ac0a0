/*
 * Common base for the SDK bridges between the Unity player activity and Java. OnInit stores the
 * activity and reads the channel and use_sdk string resources. The SendMessage and SendListMessage
 * helpers build a JSON object of cmd, type and optional content, then pass its text to the
 * activity's SystemCallUnity. OnInit must run before any send, since the helpers use the stored
 * activity.
 */
package com.sdk;

import android.content.Intent;
import android.util.Log;

import com.zalbetro.theprincess.R;
import com.zalbetro.theprincess.UnityPlayerActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 基础类
 */
public abstract class MMLBaseActivity {
    /**
     * Null until OnInit assigns it.
     */
    protected UnityPlayerActivity mainActivity;
    /// 一些渠道信息，从配置文件中获取
    public String channel = "";
    public boolean isUseSdk = false;

    protected String TAG = "MMLBaseActivity";
    // message类型
    protected String cmdType = "";
    /// onCreate 在这个函数初始化新建的对象
    public void OnInit(UnityPlayerActivity activity){
        mainActivity = activity;

        channel = mainActivity.getString(R.string.channel);
        // True only when the use_sdk resource is exactly "true"; "TRUE" or " true" give false.
        isUseSdk = mainActivity.getString(R.string.use_sdk).equals("true");
    }
    public void onStart(){

    }
    /// 在OnResume调用，释放还原的对象
    public abstract void OnResume();
    public void onStop(){}
    public void onRestart(){}
    /// onPause 释放一些切出的资源
    public abstract void OnPause();
    /// onDestroy 释放要销毁的资源
    public abstract  void OnDestroy();
    public void onActivityResult(int reqCode, int resCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}
    public void onNewIntent(Intent intent){}
    /// unity调过来的方法
    public abstract  void UnityCallSystem(String cmdStr);

    // 返回渠道ID
    public String GetChannelId() {
        // Returns an empty string here unless a subclass overrides it.
        return "";
    }

    /**
     * 传不带参数的消息给unity
     *
     */
    protected void SendMessage(String cmd) {
        // cmd must be non-null; an empty cmd is only logged and nothing reaches Unity.
        if(cmd.isEmpty()) {
            Log.e(TAG, "Send message: cmd error.");
       } else {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("cmd", cmd);
                // type carries cmdType, which is empty unless a subclass sets it in OnInit, such
                // as "channel" or "other".
                jsonObj.put("type", cmdType);

                Log.d(TAG, "SendMessage: " + jsonObj.toString());
                mainActivity.SystemCallUnity(jsonObj.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
       }
    }

    /**
     * 传代参数的消息给unity
     *
     * @param contentMap --- 传给unity的参数--键值对
     */
    protected void SendMessage(String cmd, Map<String, String> contentMap) {
        if(cmd.isEmpty()) {
            Log.e(TAG, "Send message: cmd error.");
        } else {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("cmd", cmd);
                jsonObj.put("type", cmdType);

                JSONObject jsonContent = new JSONObject();
                // A null value leaves its key out of content, since org.json removes a key that is
                // put with null.
                for(Map.Entry<String, String> entry : contentMap.entrySet()) {
                    jsonContent.put(entry.getKey(), entry.getValue());
                }

                // Example: cmd "pay", map {id:"3"} and cmdType "channel" send
                // {"cmd":"pay","type":"channel","content":{"id":"3"}}.
                jsonObj.put("content", jsonContent);

                Log.d(TAG, "SendMessage: " + jsonObj.toString());
                mainActivity.SystemCallUnity(jsonObj.toString());
            } catch (JSONException e) {
                // Any JSONException drops the whole message: it is logged and nothing is sent.
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 传List类型参数的消息
     *
     * @param content --- <参数名,List<参数内容>>
     */
    protected void SendListMessage(String cmd, Map<String, List<Map<String,String>>> content) {
        if(cmd.isEmpty()) {
            Log.e(TAG, "Send message: cmd error.");
        } else {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("cmd", cmd);
                jsonObj.put("type", cmdType);

                JSONObject jsonContent = new JSONObject();

                for(Map.Entry<String, List<Map<String,String>>> listEntry : content.entrySet()) {

                    JSONArray jsonArray = new JSONArray();
                    // Each map in the list becomes one object in the array, in list order; an
                    // empty list gives [].
                    for(int i = 0; i < listEntry.getValue().size(); ++i) {
                        JSONObject jsonItem = new JSONObject();
                        for(Map.Entry<String,String> field : listEntry.getValue().get(i).entrySet()) {
                            jsonItem.put(field.getKey(), field.getValue());
                        }
                        jsonArray.put(jsonItem);
                    }

                    // Example: key "items" with the two maps {id:"1"} and {id:"2"} gives content
                    // {"items":[{"id":"1"},{"id":"2"}]}.
                    jsonContent.put(listEntry.getKey(), jsonArray);
                }

                jsonObj.put("content", jsonContent);

                Log.d(TAG, "SendMessage: " + jsonObj.toString());
                mainActivity.SystemCallUnity(jsonObj.toString());

            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

}
