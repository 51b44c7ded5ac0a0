/*
 * Ad SDK bridge whose hooks are all empty: OnInit only runs the base setup, storing the activity
 * and reading the channel resources, and calls from Unity are ignored.
 */
package com.sdk;

import com.zalbetro.theprincess.UnityPlayerActivity;

/**
 * Ad SDK 渠道类
 */
public class MMLAdSdkActivity extends MMLBaseActivity {
    /// onCreate 在这个函数初始化新建的对象
    @Override
    public void OnInit(UnityPlayerActivity activity) {
        super.OnInit(activity);
    }
    /// 在OnResume调用，释放还原的对象
    @Override
    public void OnResume() {

    }
    /// onPause 释放一些切出的资源
    @Override
    public void OnPause() {

    }
    @Override
    public void OnDestroy(){

    }
    /// Unity调过来的方法
    @Override
    public void UnityCallSystem(String str) {

    }


}
