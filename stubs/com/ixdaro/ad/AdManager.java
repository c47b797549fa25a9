// Stand-in for the ad service (can't be had): no ad network here, so no video is ever ready and
// nothing shows; each call says so in the log.
package com.ixdaro.ad;

import android.util.Log;
import android.view.KeyEvent;

public class AdManager {
    private static final String TAG = "ad";
    private static AdManager instance;

    public static AdManager ins() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void onResume() { Log.d(TAG, "onResume"); }

    public void onPause() { Log.d(TAG, "onPause"); }

    public void onDestroy() { Log.d(TAG, "onDestroy"); }

    /** No ad is on screen to take the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean isAdVideoReady() {
        Log.d(TAG, "no ad network: no video ready");
        return false;
    }

    public void showAdVideo() { Log.d(TAG, "no ad network: no video shown"); }

    public void showInterAd() { Log.d(TAG, "no ad network: no interstitial shown"); }

    public void showBannerAd() { Log.d(TAG, "no ad network: no banner shown"); }
}
