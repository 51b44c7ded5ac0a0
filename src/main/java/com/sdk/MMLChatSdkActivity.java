/*
 * Chat SDK bridge with empty hooks; OnInit only runs the base setup, so TAG and cmdType keep their
 * defaults and Unity calls are ignored.
 */
package com.sdk;

import com.zalbetro.theprincess.UnityPlayerActivity;

/**
 * 聊天SDK
 */
public class MMLChatSdkActivity extends MMLBaseActivity {
    @Override
    public void OnInit(UnityPlayerActivity activity) {
        super.OnInit(activity);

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
    public void UnityCallSystem(String str) {

    }

}
