/*
 * Hooks the push SDK into the base activity lifecycle; only OnInit does work, passing the activity
 * to the base class, while the other hooks are empty.
 */
package com.sdk.Push;

import com.zalbetro.theprincess.UnityPlayerActivity;
import com.sdk.MMLBaseActivity;

public class MMLPushSdkActivity extends MMLBaseActivity
{

    @Override
    public void OnInit(UnityPlayerActivity act)
    {
        super.OnInit(act);
    }

    @Override
    public void UnityCallSystem(String arg) {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnDestroy() {

    }

}
