// Stand-in for the channel SDK (can't be had): init and exit, answered at once with success.
package com.xiaoxixiaomi;

import android.app.Activity;
import android.util.Log;

public class Sdk {
    private static Sdk instance;

    public static Sdk getInstance() {
        if (instance == null) instance = new Sdk();
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d("channel", "init " + productCode);
        if (Platform.getInstance().initNotifier != null) Platform.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        if (Platform.getInstance().exitNotifier != null) Platform.getInstance().exitNotifier.onSuccess();
    }
}
