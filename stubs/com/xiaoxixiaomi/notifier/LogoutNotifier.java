// Stand-in for the channel SDK (can't be had): answers a logout.
package com.xiaoxixiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
