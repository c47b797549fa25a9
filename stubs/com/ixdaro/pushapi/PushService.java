// Stand-in for the push service (can't be had): a plain service that nothing binds to.
package com.ixdaro.pushapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
