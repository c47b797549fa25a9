// Stand-in for the analytics service (can't be had): each call is only logged.
package com.ixdaro.analytics;

import android.app.Activity;
import android.util.Log;

public class AnalyticsManager {
    private static final String TAG = "analytics";
    private static AnalyticsManager instance;

    public static AnalyticsManager ins() {
        if (instance == null) instance = new AnalyticsManager();
        return instance;
    }

    public void initAnalytics(Activity activity, String channel) { Log.d(TAG, "init " + channel); }

    public void onResume() { Log.d(TAG, "onResume"); }

    public void onPause() { Log.d(TAG, "onPause"); }

    public void onDestroy() { Log.d(TAG, "onDestroy"); }
}
