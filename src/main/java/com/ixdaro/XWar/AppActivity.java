/*
 * Starts the channel SDK when the activity is created and, on its init success, tells the bridge,
 * so a pending or later init call can complete.
 */
package com.ixdaro.XWar;

import android.os.Bundle;
import android.util.Log;

import com.ixdaro.Config;
import com.ixdaro.NativeActivityBase;
import com.ixdaro.SDKManager;
import com.ixdaro.SDKManagerImpl;
import com.xiaoxixiaomi.Platform;
import com.xiaoxixiaomi.Sdk;
import com.xiaoxixiaomi.notifier.InitNotifier;

/**
 * The game activity: starts the channel SDK, whose init success readies the bridge.
 */
public class AppActivity extends NativeActivityBase
{
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Registered before init is started, so the notifier is in place when the result arrives.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            // The cast holds because getInstance always creates an SDKManagerImpl.
            @Override
            public void onSuccess() {
                ((SDKManagerImpl) SDKManager.getInstance()).quickInitSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                // Only logs; quickInitSuccess is not called on this path.
                Log.e("AppActivity", "channel SDK init failed: " + message + " " + trace);
            }
        });
        Sdk.getInstance().init(this, Config.QUICKSDK_PRODUCT_CODE, Config.QUICKSDK_PRODUCT_KEY);
    }
}
