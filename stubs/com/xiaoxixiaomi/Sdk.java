// Stand-in for the channel SDK (can't be had): init answers success a moment later on the main
// looper, as the SDK's start would; exit answers success at once.
package com.xiaoxixiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Sdk {
    public static final long INIT_MILLIS = 500;
    private static Sdk instance;

    public static Sdk getInstance() {
        if (instance == null) instance = new Sdk();
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d("channel", "init " + productCode);
        new Handler(Looper.getMainLooper()).postDelayed(() -> Platform.getInstance().initNotifier.onSuccess(), INIT_MILLIS);
    }

    public void exit(Activity activity) {
        Platform.getInstance().exitNotifier.onSuccess();
    }
}
