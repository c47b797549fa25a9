// Stand-in for the channel SDK (can't be had): answers the SDK's init.
package com.xiaoxixiaomi.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
