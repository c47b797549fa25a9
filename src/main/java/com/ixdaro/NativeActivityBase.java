/*
 * Unity host activity that forwards lifecycle, activity-result, permission and key events to the
 * ad manager, the analytics manager and the SDK manager singletons. Analytics is initialised once
 * in onCreate, after the Unity player's own setup. Resume, pause and destroy are passed to both
 * managers after the superclass call. Key presses go to the ad manager first and reach Unity only
 * when it declines them.
 */
package com.ixdaro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;
import com.ixdaro.ad.AdManager;
import com.ixdaro.analytics.AnalyticsManager;

/**
 * Unity Activity Simple overrides
 */
public class NativeActivityBase extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the window's content is kept out of the display cutout region.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }

        // sdk init
        AnalyticsManager.ins().initAnalytics(this, Config.CHANNEL_SDK);
    }

    protected void onResume() {
        super.onResume();
        AdManager.ins().onResume();
        AnalyticsManager.ins().onResume();
    }

    protected void onPause() {
        super.onPause();
        AdManager.ins().onPause();
        AnalyticsManager.ins().onPause();
    }

    /**
     * 官方文档描述：
     * 当你从一个Activity中启动了另外一个Activity，当第二个Activity关闭的时候，
     * 你可能想从第二个Activity获取返回值，这种情况下，当你启动第二个Activity时，
     * 应该采用startActivityForResult(Intent,int)方法，并且在第二个Activity中，利用方法 setResult(int)
     * 或者setResult(int,Intent)来设置返回数据，第二个Activity关闭后，我们可以通过重载
     * onActivityResult(int,int,Intent)的方法来处理第二个Activity返回的数据。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManagerImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManagerImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the ad manager consumes the key, false is returned and the superclass never sees
        // the event, so Unity does not get that key press.
        if (AdManager.ins().onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sdk destroy
        AdManager.ins().onDestroy();
        AnalyticsManager.ins().onDestroy();
    }
}
